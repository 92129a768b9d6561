/*
 * Plain holder for one named style: background, text and border colors, selectable and editable
 * flags, and a description. All of these are public fields set by the constructor.
 */
package com.luciad.lucy.addons.map;

import java.awt.Color;

class StyleSettings {
  public Color backgroundColor;
  public Color textColor;
  public boolean selectable;
  public boolean editable;
  public Color borderColor;
  public String description;
  public String name;

  /**
   * The parameter order differs from the field order: the border color comes before the two flags.
   */
  public StyleSettings( String aName, Color aBackgroundColor, Color aTextColor, Color aBorderColor, boolean aSelectable, boolean aEditable, String aDescription
  ) {
    name = aName;
    backgroundColor = aBackgroundColor;
    textColor = aTextColor;
    borderColor = aBorderColor;
    selectable = aSelectable;
    editable = aEditable;
    description = aDescription;
  }


}
