/*
 * Paints a list of patterns one after another along the x axis and reports their summed length.
 * Direct range painting translates the graphics along x after each part and restores the saved
 * transform at the end. Cursor painting stops once the cursor is finished. When isEnded() holds
 * and the parts do not fit inline, paintNext paints a remainder up to the cursor position plus the
 * total length. Otherwise it paints each part in turn.
 */
package com.luciad.internal.view.paint.pattern;

import com.luciad.internal.view.paint.PatternCursor;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * Concatenation of different patterns.
 */
public class AppendPattern extends CompositePattern {
  public AppendPattern(List<Pattern2> patterns) {
    super(patterns);
    // The superclass has already stored the list by the time it is rejected, but no instance with
    // zero parts leaves the constructor.
    if (patterns.isEmpty()) {
      throw new IllegalArgumentException("TLcdPatternFactory.append: List of patterns to append must be of length >= 1.");
    }
  }

  @Override
  public double scaledLength(double mapScale) {
    return getPatterns().stream().mapToDouble(pattern -> pattern.scaledLength(mapScale)).sum();
  }

  @Override
  protected void paintRange(Graphics2D g, RenderMode mode, double min, double max) {
    AffineTransform tx = g.getTransform();

    for (Pattern2 pattern : getPatterns()) {
      pattern.paintRange(g, mode, min, max);
      g.translate(pattern.scaledLength(min), 0);
    }

    g.setTransform(tx);
  }

  @Override
  public void paintExtent(Graphics2D g, RenderMode mode, PatternCursor pc, double min, double max) {
    double mapScale = pc.getScale();

    double patternPosition = pc.getPosition();
    double start = min;

    List<Pattern2> patterns = getPatterns();
    for (int i = 0; i < patterns.size() && !pc.isFinished(); i++) {
      Pattern2 pattern = patterns.get(i);

      // patternPosition is where the cursor is expected to be once this part is done; as soon as
      // that passes max, the part is cut off at max and the loop ends.
      patternPosition += pattern.scaledLength(mapScale);

      if (patternPosition > max) {
        pattern.paintExtent(g, mode, pc, start, max);
        break;
      } else if (pattern.isRelative() && start != pc.getPosition()) {
        pattern.paintExtent(g, mode, pc, start, max);
      } else {
        pattern.paintNext(g, mode, pc);
      }
      // Each later part starts where the cursor stopped, so the relative-part branch can only see
      // a difference on the first part, when min is not the cursor position.
      start = pc.getPosition();
    }
  }

  @Override
  public boolean paintNext(Graphics2D g, RenderMode mode, PatternCursor pc) {
    double mapScale = pc.getScale();
    double length = scaledLength(mapScale);

    // Because of &&, paintInline is evaluated only when isEnded() is true, and its check moves the
    // cursor inside a group.
    if (isEnded() && !paintInline(g, pc)) {
      paintRemainder(g, mode, pc, pc.getPosition() + length);
      return true;
    }

    boolean result = true;
    for (int i = 0; i < getPatterns().size() && !pc.isFinished(); i++) {
      // paintNext is called before the &&, so every part is still painted after one returns false;
      // the result is false if any part returned false.
      result = getPatterns().get(i).paintNext(g, mode, pc) && result;
    }

    return result;
  }

  /**
   * Checks whether all patterns fit inline, i.e. without segmentation.
   *
   * @return {@code true} if all patterns fit inline
   */
  private boolean paintInline(Graphics2D g, PatternCursor pc) {
    double mapScale = pc.getScale();

    // can we still fit everything in?
    if (scaledLength(mapScale) > pc.getRemaining() + 1e-8) {
      return false;
    }

    pc.beginGroup();

    // check that every pattern can be painted without segmentation
    boolean result = true;
    for (int i = 0; result && i < getPatterns().size(); i++) {
      Pattern2 pattern = getPatterns().get(i);
      result = pattern.isPaintable(pc);
      if (result) {
        pc.advance(pattern.scaledLength(mapScale));
      }
    }

    pc.endGroup();
    return result;
  }

  @Override
  public String toString() {
    return "Append[" + super.toString() + "]";

  }
}
