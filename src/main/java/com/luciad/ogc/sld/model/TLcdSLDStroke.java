/*
 * Holds a stroke: CSS parameters kept by name in insertion order, plus an optional graphic stroke.
 * Setting a parameter to null removes it, so the map never holds null values.
 */
package com.luciad.ogc.sld.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Stroke element of Symbology Encoding: how a line is drawn: CSS parameters such as stroke, stroke-width, stroke-opacity, stroke-dasharray, and an optional repeated graphic.
 */
public class TLcdSLDStroke {

  /**
   * The LinkedHashMap keeps parameters in the order they were first set. Setting an existing name
   * again replaces its value without changing its position.
   */
  private final Map<String, TLcdSLDParameterValue> fCssParameters = new LinkedHashMap<>();
  private TLcdSLDGraphic fGraphicStroke;

  /**
   * Creates a stroke without parameters.
   */
  public TLcdSLDStroke() {
  }

  /**
   * Returns the graphic repeated along the line, or {@code null}.
   */
  public TLcdSLDGraphic getGraphicStroke() {
    return fGraphicStroke;
  }

  public void setGraphicStroke(TLcdSLDGraphic aGraphicStroke) {
    fGraphicStroke = aGraphicStroke;
  }

  /**
   * Returns the value of the CSS parameter with the given name, or {@code null} if it is not set.
   */
  public TLcdSLDParameterValue getCssParameter(String aName) {
    return fCssParameters.get(aName);
  }

  /**
   * Sets the value of the CSS parameter with the given name; {@code null} removes the parameter.
   */
  public void setCssParameter(String aName, TLcdSLDParameterValue aValue) {
    // Because null removes the entry, getCssParameter returns null both for a name never set and
    // for one cleared this way.
    if (aValue == null) {
      fCssParameters.remove(aName);
    } else {
      fCssParameters.put(aName, aValue);
    }
  }
}
