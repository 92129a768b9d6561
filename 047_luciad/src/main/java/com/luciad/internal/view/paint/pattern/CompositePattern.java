/*
 * Holds an ordered list of child patterns and answers queries by combining the children's answers.
 * Halo, closed, scaled and relative are true if any child says so, and asType returns the first
 * non-null child result. Heights are the extremes over the children. The wavy flag is computed
 * once in the constructor and is true only when every child is wavy, so later changes to the
 * stored list do not update it. setParent passes the same parent to all children.
 */
package com.luciad.internal.view.paint.pattern;

import java.util.List;

/**
 * Base class for patterns that merely combine/contain other patterns.
 *
 */
public abstract class CompositePattern extends Pattern2 {
  private final List<Pattern2> patterns;
  private final boolean uniform;

  protected CompositePattern(List<Pattern2> patterns) {
    this.patterns = patterns;

    // Starting at true means an empty list counts as wavy; the first non-wavy child makes it false
    // for good.
    boolean uniform = true;
    for (int i = 0; i < patterns.size(); i++) {
      if (uniform && !patterns.get(i).isWavy()) {
        uniform = false;
      }
    }

    this.uniform = uniform;
  }

  @Override
  public boolean supportsHalo() {
    return patterns.stream().anyMatch(Pattern2::supportsHalo);
  }

  @Override
  public <T> T asType(Class<T> type) {
    for (Pattern2 pattern : patterns) {
      T subType = pattern.asType(type);
      if (subType != null) {
        return subType;
      }
    }
    return null;
  }

  @Override
  public void setParent(Pattern2 parent) {
    // A composite is never recorded as its own parent, because passing itself clears the parent.
    // The children receive that same value, not this composite.
    if (parent == this) {
      parent = null;
    }
    super.setParent(parent);

    for (Pattern2 pattern : patterns) {
      pattern.setParent(parent);
    }
  }

  public List<Pattern2> getPatterns() {
    return patterns;
  }

  @Override
  public void reset() {
    for (int i = 0, n = getPatterns().size(); i < n; i++) {
      getPatterns().get(i).reset();
    }
  }

  @Override
  public double getMinHeight() {
    double min = Double.POSITIVE_INFINITY;
    for (int i = 0, n = getPatterns().size(); i < n; i++) {
      // InverseSampleMapper children are left out of the height bounds. If every child is
      // excluded, or there are none, the infinity sentinel remains and 0 is returned.
      if (!(getPatterns().get(i) instanceof InverseSampleMapper)) {
        min = Math.min(min, getPatterns().get(i).getMinHeight());
      }
    }

    if (min == Double.POSITIVE_INFINITY) {
      return 0;
    } else {
      return min;
    }
  }

  @Override
  public double getMaxHeight() {
    double max = Double.NEGATIVE_INFINITY;
    for (int i = 0, n = getPatterns().size(); i < n; i++) {
      if (!(getPatterns().get(i) instanceof InverseSampleMapper)) {
        max = Math.max(max, getPatterns().get(i).getMaxHeight());
      }
    }

    if (max == Double.NEGATIVE_INFINITY) {
      return 0;
    } else {
      return max;
    }
  }

  @Override
  public boolean isWavy() {
    return uniform;
  }

  @Override
  public boolean isClosed() {
    for (int i = 0; i < patterns.size(); i++) {
      if (patterns.get(i).isClosed()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isScaled() {
    for (int i = 0; i < patterns.size(); i++) {
      if (patterns.get(i).isScaled()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isRelative() {
    for (Pattern2 pattern : patterns) {
      if (pattern.isRelative()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CompositePattern that = (CompositePattern) o;

    // Equality compares the children list and the cached wavy flag without consulting the
    // superclass.
    if (uniform != that.uniform) return false;
    return patterns.equals(that.patterns);
  }

  @Override
  public int hashCode() {
    int result = patterns.hashCode();
    result = 31 * result + (uniform ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < patterns.size(); i++) {
      sb.append(patterns.get(i).toString());
      if (i < patterns.size() - 1) {
        sb.append(",");
      }
    }
    return sb.toString();
  }
}
