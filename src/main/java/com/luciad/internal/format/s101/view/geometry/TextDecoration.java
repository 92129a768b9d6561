/*
 * Holds the text placement settings that StyleAttributes creates once and hands out through
 * getPlacementSettings, so callers change that one instance through its setters. Getters return
 * the held objects themselves, so in-place edits to them show here.
 */
package com.luciad.internal.format.s101.view.geometry;

/**
 * Mutable placement settings. Defaults are local offset (0,0), Relative line placement at 0.5,
 * VisibleParts area placement, GlobalGeometry area CRS, PortrayalCRS with rotation 0.0, and scale
 * 1.0. Setters replace whole objects.
 */
public class TextDecoration {
  private Point2D2 localOffset = new Point2D2(0, 0);
  /**
   * DecorationStyle fixes mode and offset, so moving off 0.5 needs a new instance passed to
   * setLinePlacement, while end offset and visible parts can be set on the returned object.
   */
  private DecorationStyle linePlacement = new DecorationStyle(OffsetMode.Relative, 0.5);
  private DecorationWeight areaPlacement = DecorationWeight.VisibleParts;
  private GeometryMode areaCrs = GeometryMode.GlobalGeometry;
  private SymbolOrientation orientation = new SymbolOrientation();
  private double scaleFactor = 1.0;

  public Point2D2 getLocalOffset() {
    return localOffset;
  }

  public void setLocalOffset(Point2D2 localOffset) {
    this.localOffset = localOffset;
  }

  public DecorationStyle getLinePlacement() {
    return linePlacement;
  }

  /**
   * Stores the argument as given, with no null check, like every setter here.
   */
  public void setLinePlacement(DecorationStyle linePlacement) {
    this.linePlacement = linePlacement;
  }

  public DecorationWeight getAreaPlacement() {
    return areaPlacement;
  }

  public void setAreaPlacement(DecorationWeight areaPlacement) {
    this.areaPlacement = areaPlacement;
  }

  public GeometryMode getAreaCrs() {
    return areaCrs;
  }

  public void setAreaCrs(GeometryMode areaCrs) {
    this.areaCrs = areaCrs;
  }

  public SymbolOrientation getOrientation() {
    return orientation;
  }

  public void setOrientation(SymbolOrientation orientation) {
    this.orientation = orientation;
  }

  public double getScaleFactor() {
    return scaleFactor;
  }

  public void setScaleFactor(double scaleFactor) {
    this.scaleFactor = scaleFactor;
  }
}
