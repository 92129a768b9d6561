/*
 * Keeps named CSS parameters and a graphic fill that is fixed by the constructor, since it has no
 * setter. The constructor routes its color and opacity through setCssParameter, so null arguments
 * leave those parameters absent instead of storing them as null.
 */
package com.luciad.ogc.sld.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Fill element of Symbology Encoding: how an area is filled: CSS parameters such as fill and fill-opacity, and an optional graphic fill.
 */
public class TLcdSLDFill {

  /**
   * A LinkedHashMap keeps the parameters in the order they were first set. Setting a name again
   * replaces its value but keeps its position.
   */
  private final Map<String, TLcdSLDParameterValue> fCssParameters = new LinkedHashMap<>();
  private TLcdSLDGraphic fGraphicFill;

  /**
   * Creates a fill without parameters.
   */
  public TLcdSLDFill() {
  }

  /**
   * Creates a fill.
   *
   * @param aGraphicFill the graphic fill, or {@code null}.
   * @param aFill        the fill color ("fill" parameter), or {@code null}.
   * @param aFillOpacity the fill opacity ("fill-opacity" parameter), or {@code null}.
   */
  public TLcdSLDFill(TLcdSLDGraphic aGraphicFill, TLcdSLDParameterValue aFill, TLcdSLDParameterValue aFillOpacity) {
    fGraphicFill = aGraphicFill;
    setCssParameter("fill", aFill);
    setCssParameter("fill-opacity", aFillOpacity);
  }

  /**
   * Returns the graphic that fills the area, or {@code null}.
   */
  public TLcdSLDGraphic getGraphicFill() {
    return fGraphicFill;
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
    // Null means removal, so the map never holds null values, and a null from getCssParameter
    // always means the name is not set.
    if (aValue == null) {
      fCssParameters.remove(aName);
    } else {
      fCssParameters.put(aName, aValue);
    }
  }
}
