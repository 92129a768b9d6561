/*
 * Holds the settings of a mark graphic: a shape name, a fill and a stroke. Each one can be set
 * through the constructor or a setter, may be null, and is not validated here.
 */
package com.luciad.ogc.sld.model;

/**
 * A graphic drawn as a well-known shape ("square", "circle", "triangle", "star", "cross", "x", ...)
 * with a fill and a stroke.
 */
public class TLcdSLDMark {

  private String fWellKnownName;
  private TLcdSLDFill fFill;
  private TLcdSLDStroke fStroke;

  /**
   * Creates a mark without a shape name, fill or stroke.
   */
  public TLcdSLDMark() {
  }

  /**
   * Creates a mark.
   *
   * @param aWellKnownName the name of the shape.
   * @param aFill          the fill, or {@code null} for none.
   * @param aStroke        the stroke, or {@code null} for none.
   */
  public TLcdSLDMark(String aWellKnownName, TLcdSLDFill aFill, TLcdSLDStroke aStroke) {
    // The name is stored as given, with no check against the listed shapes. A null fill or stroke
    // stays null, which callers read as no fill or no stroke.
    fWellKnownName = aWellKnownName;
    fFill = aFill;
    fStroke = aStroke;
  }

  public String getWellKnownName() {
    return fWellKnownName;
  }

  public void setWellKnownName(String aWellKnownName) {
    fWellKnownName = aWellKnownName;
  }

  public TLcdSLDFill getFill() {
    return fFill;
  }

  public void setFill(TLcdSLDFill aFill) {
    fFill = aFill;
  }

  public TLcdSLDStroke getStroke() {
    return fStroke;
  }

  public void setStroke(TLcdSLDStroke aStroke) {
    fStroke = aStroke;
  }
}
