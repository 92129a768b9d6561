/*
 * Holds the settings of a line symbolizer: an optional stroke and an optional geometry element.
 * The superclass constructor tags it with the line symbolizer data type. Both fields start as
 * null; a null geometry means the feature's default geometry is drawn.
 */
package com.luciad.ogc.sld.model;

/**
 * Draws the geometry of a feature as a line, with a stroke.
 */
public class TLcdSLDLineSymbolizer extends ALcdSLDSymbolizer {

  /**
   * Null until set; this class supplies no default stroke of its own.
   */
  private TLcdSLDStroke fStroke;
  private TLcdSLDGeometry fGeometry;

  /**
   * Creates a line symbolizer without stroke, drawing the default geometry.
   */
  public TLcdSLDLineSymbolizer() {
    super(TLcdSEDataTypes.LINE_SYMBOLIZER_TYPE);
  }

  public TLcdSLDStroke getStroke() {
    return fStroke;
  }

  public void setStroke(TLcdSLDStroke aStroke) {
    fStroke = aStroke;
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
