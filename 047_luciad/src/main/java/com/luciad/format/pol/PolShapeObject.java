/*
 * A model layer for POL data that only adds a palette reference, stored and returned as given and
 * not read by this class.
 */
package com.luciad.format.pol;

import com.luciad.model.ILcdModel;
import com.luciad.view.graphics.ModelGXYLayer;

/**
 * Layer class for a PolShape.
 */
public class PolShapeObject extends ModelGXYLayer {

  private PolPalette colorScheme;

  public PolShapeObject() {
  }

  public PolShapeObject(ILcdModel aModel)  {
    super(aModel);
  }

  public PolPalette getColorScheme() {
    return colorScheme;
  }

  public void setColorScheme(PolPalette aColorScheme) {
    colorScheme = aColorScheme;
  }
}
