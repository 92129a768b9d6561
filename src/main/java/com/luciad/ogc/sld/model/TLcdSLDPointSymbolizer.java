/*
 * Holds the settings of a point symbolizer: the graphic to draw and an optional geometry element.
 * The superclass constructor tags it with the point symbolizer data type.
 */
package com.luciad.ogc.sld.model;

/**
 * Draws a graphic (marks or images) at the location of a feature.
 */
public class TLcdSLDPointSymbolizer extends ALcdSLDSymbolizer {

  /**
   * Null until set, in which case the symbolizer carries no graphic.
   */
  private TLcdSLDGraphic fGraphic;
  private TLcdSLDGeometry fGeometry;

  /**
   * Creates a point symbolizer without graphic, drawing at the default geometry.
   */
  public TLcdSLDPointSymbolizer() {
    super(TLcdSEDataTypes.POINT_SYMBOLIZER_TYPE);
  }

  public TLcdSLDGraphic getGraphic() {
    return fGraphic;
  }

  public void setGraphic(TLcdSLDGraphic aGraphic) {
    fGraphic = aGraphic;
  }

  /**
   * Returns the geometry to draw at, or {@code null} for the feature's default geometry.
   */
  public TLcdSLDGeometry getGeometry() {
    return fGeometry;
  }

  public void setGeometry(TLcdSLDGeometry aGeometry) {
    fGeometry = aGeometry;
  }
}
