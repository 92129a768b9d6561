/*
 * Describes a line style as fixed dimensions plus mutable rendering options and two element lists.
 * Equality covers every field. Because equals and hashCode read the mutable fields and the live
 * lists, a change to an instance alters its hash code even after it has been stored in a
 * hash-based collection.
 */
package com.luciad.internal.format.s101.view.geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Interval length, width and token are fixed, while transparency, cap, join and offset can
 * change. The constructor copies the dash and symbol elements into its own lists, so later edits
 * to the caller's lists do not show here. The getters return those internal lists live.
 */
public final class LineSpec {

  private final double intervalLength;
  private final double width;
  private final String token;
  private double transparency = 0.0;
  private LineCap cap = LineCap.Butt;
  private LineJoin join = LineJoin.Miter;
  private double offset;
  private final List<DashSegment> dashes = new ArrayList<>();
  private final List<PointSymbol> symbols = new ArrayList<>();

  /**
   * The offset defaults to 0.0 with this constructor.
   */
  public LineSpec(double intervalLength, double width, String token, List<DashSegment> dashes, List<PointSymbol> symbols) {
    this(intervalLength, width, token, dashes, symbols, 0.0);
  }

  public LineSpec(double intervalLength, double width, String token, List<DashSegment> dashes, List<PointSymbol> symbols, double offset) {
    this.intervalLength = intervalLength;
    this.width = width;
    this.token = token;
    // addAll throws NullPointerException for a null list, so callers pass empty lists instead; the
    // element objects are shared rather than copied, so later setter calls on a PointSymbol do
    // show here.
    this.dashes.addAll(dashes);
    this.symbols.addAll(symbols);
    this.offset = offset;
  }

  public double getIntervalLength() {
    return intervalLength;
  }

  public double getWidth() {
    return width;
  }

  public String getToken() {
    return token;
  }

  public List<DashSegment> getDashes() {
    return dashes;
  }

  public List<PointSymbol> getSymbols() {
    return symbols;
  }

  public double getTransparency() {
    return transparency;
  }

  public void setTransparency(double transparency) {
    this.transparency = transparency;
  }

  public LineCap getCap() {
    return cap;
  }

  public void setCap(LineCap cap) {
    this.cap = cap;
  }

  public LineJoin getJoin() {
    return join;
  }

  public void setJoin(LineJoin join) {
    this.join = join;
  }

  public double getOffset() {
    return offset;
  }

  public void setOffset(double offset) {
    this.offset = offset;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof LineSpec other) {
      // Doubles use Double.compare, so NaN equals NaN and 0.0 differs from -0.0, matching the
      // boxed hashing below; the lists compare in order through DashSegment.equals and
      // PointSymbol.equals.
      return Double.compare(this.intervalLength, other.intervalLength) == 0
             && Double.compare(this.width, other.width) == 0
             && Objects.equals(this.token, other.token)
             && Double.compare(this.transparency, other.transparency) == 0
             && this.cap == other.cap
             && this.join == other.join
             && Double.compare(this.offset, other.offset) == 0
             && Objects.equals(this.dashes, other.dashes)
             && Objects.equals(this.symbols, other.symbols);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares; List.hashCode folds in each element's hash
    // by position, so reordering dashes changes the result.
    return Objects.hash(intervalLength, width, token, transparency, cap, join, offset, dashes, symbols);
  }
}
