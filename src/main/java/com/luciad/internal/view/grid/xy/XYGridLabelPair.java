/*
 * Immutable holder for the x and y label scale ranges chosen for one view, produced by
 * XYGridLabeler.getLabelPair and read by getLabels.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.internal.view.adaptivegrid.ScaleRange;

import java.util.Objects;

public class XYGridLabelPair {
  private final ScaleRange<XYGridStyleTarget> xLabels;
  private final ScaleRange<XYGridStyleTarget> yLabels;

  public XYGridLabelPair(ScaleRange<XYGridStyleTarget> xLabels, ScaleRange<XYGridStyleTarget> yLabels) {
    this.xLabels = xLabels;
    this.yLabels = yLabels;
  }

  public ScaleRange<XYGridStyleTarget> getXLabels() {
    return xLabels;
  }

  public ScaleRange<XYGridStyleTarget> getYLabels() {
    return yLabels;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    XYGridLabelPair that = (XYGridLabelPair) o;
    // Equality and hash cover both ranges, with null ranges equal to each other, so two pairs
    // built from the same ranges compare equal.
    return Objects.equals(xLabels, that.xLabels) &&
           Objects.equals(yLabels, that.yLabels);
  }

  @Override
  public int hashCode() {
    return Objects.hash(xLabels, yLabels);
  }
}
