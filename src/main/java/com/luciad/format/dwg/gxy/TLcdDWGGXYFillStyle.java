/*
 * Sets only the color for filling DWG areas, reusing the parent's color lookup, so fills get no
 * stroke, weight or dash.
 */
package com.luciad.format.dwg.gxy;

import com.luciad.format.dwg.ILcdDWGShape;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Fills DWG areas in the color of the entity (else of its layer); selected ones in the selection color.
 */
public class TLcdDWGGXYFillStyle extends TLcdDWGGXYLineStyle {

  public TLcdDWGGXYFillStyle(Color[] aColorTable, Color aSelectionColor) {
    super(aColorTable, aSelectionColor);
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    // Assumes the object is a DWG shape; the selected bit of the mode overrides its color.
    aGraphics.setColor((aMode & ILcdGXYPainter.SELECTED) != 0 ? getSelectionColor() : retrieveColor((ILcdDWGShape) aObject));
  }
}
