/*
 * Forwards halo support, heights, length, range painting, cursor painting and reset to one wrapped
 * inner pattern, so subclasses override only what they change. setParent sets the parent on both
 * this object and the inner pattern. Equality and hashing add the inner pattern to the superclass
 * result.
 */
package com.luciad.internal.view.paint.pattern;

import com.luciad.internal.view.paint.PatternCursor;
import java.awt.Graphics2D;

public class PatternBaseSupport extends Pattern2 {

  private final Pattern2 inner;

  /**
   * The constructor is package-private, so only classes in this package can create or extend this
   * class directly.
   */
  PatternBaseSupport(Pattern2 inner) {
    this.inner = inner;
  }

  public Pattern2 getInner() {
    return inner;
  }

  @Override
  public boolean supportsHalo() {
    return inner.supportsHalo();
  }

  @Override
  public void setParent(Pattern2 parent) {
    super.setParent(parent);
    inner.setParent(parent);
  }

  @Override
  public void reset() {
    inner.reset();
  }

  @Override
  public double getMaxHeight() {
    return inner.getMaxHeight();
  }

  @Override
  public double getMinHeight() {
    return inner.getMinHeight();
  }

  @Override
  public double scaledLength(double mapScale) {
    return inner.scaledLength(mapScale);
  }

  @Override
  protected void paintRange(Graphics2D g, RenderMode mode, double min, double max) {
    inner.paintRange(g, mode, min, max);
  }

  @Override
  public boolean paintNext(Graphics2D g, RenderMode mode, PatternCursor pc) {
    return inner.paintNext(g, mode, pc);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    PatternBaseSupport that = (PatternBaseSupport) o;

    return inner.equals(that.inner);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + inner.hashCode();
    return result;
  }
}
