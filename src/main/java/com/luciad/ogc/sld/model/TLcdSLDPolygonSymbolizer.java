/*
 * Holds the settings of a polygon symbolizer: an outline stroke, a fill and an optional geometry
 * element, each of which may be null. The superclass receives the polygon data type through the
 * no-argument constructor.
 */
package com.luciad.ogc.sld.model;

/**
 * Draws the geometry of a feature as an area, with a fill and an outline stroke.
 */
public class TLcdSLDPolygonSymbolizer extends ALcdSLDSymbolizer {

  private TLcdSLDStroke fStroke;
  private TLcdSLDFill fFill;
  private TLcdSLDGeometry fGeometry;

  /**
   * Creates a polygon symbolizer without stroke or fill, drawing the default geometry.
   */
  public TLcdSLDPolygonSymbolizer() {
    super(TLcdSEDataTypes.POLYGON_SYMBOLIZER_TYPE);
  }

  /**
   * Creates a polygon symbolizer.
   *
   * @param aStroke   the outline stroke, or {@code null} for none.
   * @param aFill     the fill, or {@code null} for none.
   * @param aGeometry the geometry to draw, or {@code null} for the default geometry.
   */
  public TLcdSLDPolygonSymbolizer(TLcdSLDStroke aStroke, TLcdSLDFill aFill, TLcdSLDGeometry aGeometry) {
    // Chaining to the no-argument constructor means both constructors pass the polygon symbolizer
    // data type to the superclass. The fields are set after that call, so all three arguments are
    // stored as given, nulls included.
    this();
    fStroke = aStroke;
    fFill = aFill;
    fGeometry = aGeometry;
  }

  public TLcdSLDStroke getStroke() {
    return fStroke;
  }

  public void setStroke(TLcdSLDStroke aStroke) {
    fStroke = aStroke;
  }

  public TLcdSLDFill getFill() {
    return fFill;
  }

  public void setFill(TLcdSLDFill aFill) {
    fFill = aFill;
  }

  /**
   * Returns the geometry to draw, or {@code null} for the feature's default geometry.
   */
  public TLcdSLDGeometry getGeometry() {
    return fGeometry;
  }

  public void setGeometry(TLcdSLDGeometry aGeometry) {
    fGeometry = aGeometry;
  }
}
