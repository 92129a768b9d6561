package com.luciad.internal.format.s101.view.geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Offset, width and token are fixed, while scale, cap, join and spacing can change. The
 * constructor copies the dash and symbol elements into its own lists, so later edits to the
 * caller's lists do not show here. The getters return those internal lists live.
 */
public final class LineSpec {

  private final double startOffset;
  private final double width;
  private final String token;
  private double scale = 0.0;
  private LineCap cap = LineCap.Butt;
  private LineJoin join = LineJoin.Miter;
  private double spacing;
  private final List<DashSegment> dashes = new ArrayList<>();
  private final List<PointSymbol> symbols = new ArrayList<>();

  /**
   * Spacing defaults to 0.0 with this constructor.
   */
  public LineSpec(double startOffset, double width, String token, List<DashSegment> dashes, List<PointSymbol> symbols) {
    this(startOffset, width, token, dashes, symbols, 0.0);
  }

  public LineSpec(double startOffset, double width, String token, List<DashSegment> dashes, List<PointSymbol> symbols, double spacing) {
    this.startOffset = startOffset;
    this.width = width;
    this.token = token;
    this.dashes.addAll(dashes);
    this.symbols.addAll(symbols);
    this.spacing = spacing;
  }

  public double getStartOffset() {
    return startOffset;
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

  public double getScale() {
    return scale;
  }

  public void setScale(double scale) {
    this.scale = scale;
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

  public double getSpacing() {
    return spacing;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  /**
   * Equality and hash cover the mutable fields and both lists. Changing any of them while an
   * instance is a hash key breaks lookups.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof LineSpec other) {
      return Double.compare(this.startOffset, other.startOffset) == 0
             && Double.compare(this.width, other.width) == 0
             && Objects.equals(this.token, other.token)
             && Double.compare(this.scale, other.scale) == 0
             && this.cap == other.cap
             && this.join == other.join
             && Double.compare(this.spacing, other.spacing) == 0
             && Objects.equals(this.dashes, other.dashes)
             && Objects.equals(this.symbols, other.symbols);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash(startOffset, width, token, scale, cap, join, spacing, dashes, symbols);
  }
}
