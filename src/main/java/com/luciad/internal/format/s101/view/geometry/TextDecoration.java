package com.luciad.internal.format.s101.view.geometry;

/**
 * Mutable placement settings. Defaults are origin (0,0), Relative placement at 0.5, VisibleParts,
 * GlobalGeometry, PortrayalCRS with rotation 0.0, and scale 1.0. Setters replace whole objects.
 */
public class TextDecoration {
  private Point2D2 origin = new Point2D2(0, 0);
  private DecorationStyle placement = new DecorationStyle(OffsetMode.Relative, 0.5);
  private DecorationWeight clip = DecorationWeight.VisibleParts;
  private GeometryMode geometryMode = GeometryMode.GlobalGeometry;
  private SymbolOrientation orientation = new SymbolOrientation();
  private double scaleFactor = 1.0;

  public Point2D2 getOrigin() {
    return origin;
  }

  public void setOrigin(Point2D2 origin) {
    this.origin = origin;
  }

  public DecorationStyle getPlacement() {
    return placement;
  }

  public void setPlacement(DecorationStyle placement) {
    this.placement = placement;
  }

  public DecorationWeight getClip() {
    return clip;
  }

  public void setClip(DecorationWeight clip) {
    this.clip = clip;
  }

  public GeometryMode getGeometryMode() {
    return geometryMode;
  }

  public void setGeometryMode(GeometryMode geometryMode) {
    this.geometryMode = geometryMode;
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
