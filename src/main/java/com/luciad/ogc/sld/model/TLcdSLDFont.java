/*
 * Keeps named CSS parameters in first-set order in a LinkedHashMap, with the same set-or-remove
 * rule as TLcdSLDFill. Names are not checked, so any string is accepted.
 */
package com.luciad.ogc.sld.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Font element of Symbology Encoding: the font of a label: CSS parameters such as font-family, font-style, font-weight and font-size.
 */
public class TLcdSLDFont {

  private final Map<String, TLcdSLDParameterValue> fCssParameters = new LinkedHashMap<>();

  /**
   * Creates a font without parameters.
   */
  public TLcdSLDFont() {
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
    // Removing on null keeps null out of the map, so getCssParameter returning null always means
    // the name is not set.
    if (aValue == null) {
      fCssParameters.remove(aName);
    } else {
      fCssParameters.put(aName, aValue);
    }
  }
}
