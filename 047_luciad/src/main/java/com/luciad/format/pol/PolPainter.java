/*
 * Paints POL entries by choosing a line color per object before handing the object to ShapeEditor.
 * setObject takes the entry's explicit color index, or otherwise looks up its type in the type
 * table. It maps that index through the palette to a color and sets the mode from whether the
 * entry is closed. The palette and the type table must both be set before a PolEntry reaches
 * setObject.
 */
package com.luciad.format.pol;

import com.luciad.util.Buffer3;
import com.luciad.view.graphics.ColorStyle;
import com.luciad.view.graphics.Style;
import com.luciad.view.gxy.editor.ShapeEditor;

import java.awt.Color;

/**
 * Painter for the shapes in .pol files. It is backed by a {@link PolTypeTable} to determine the
 * correct color.
 */
public class PolPainter extends ShapeEditor {

  /**
   * The constructor installs this same instance as the line style, so recoloring it in setObject
   * changes what the superclass paints.
   */
  private ColorStyle lineStyle = new ColorStyle(Color.black, Color.magenta);
  private PolPalette colorScheme;
  private PolTypeTable colorIndexMap;

  public PolPainter() {
    setLineStyle(lineStyle);
    setFillStyle(new ColorStyle(Color.black, Color.magenta));
  }

  public PolPalette getColorScheme() {
    return colorScheme;
  }

  public void setColorScheme(PolPalette aColorScheme) {
    colorScheme = aColorScheme;
  }

  public PolTypeTable getColorIndexMap() {
    return colorIndexMap;
  }

  public void setColorIndexMap(PolTypeTable aColorIndexMap) {
    colorIndexMap = aColorIndexMap;
  }

  @Override
  public void setObject(Object aObject) {
    if (aObject instanceof PolEntry) {
      PolEntry segment = (PolEntry) aObject;

      int idx;
      if (!segment.isColorSet()) {
        // Entries without an explicit color take their index from the type table, looked up by
        // their type text.
        idx = colorIndexMap.indexOfType(segment.getType());
      } else {
        idx = segment.getColorIndex();
      }
      Color lcolor = colorScheme.getColor(idx);
      // A palette that returns no color for the index leaves the line black.
      if (lcolor == null) {
        lcolor = Color.black;
      }

      // Closed and open entries differ only in mode, 0 versus 4; both get the same resolved color.
      if (segment.isClosed()) {
        setMode(0);
        lineStyle.setDefaultColor(lcolor);
      } else {
        setMode(4);
        lineStyle.setDefaultColor(lcolor);
      }
    }
    super.setObject(aObject);
  }

  @Override
  public void setLineStyle(Style aLineStyle) {
    // Only a ColorStyle is accepted, because setObject recolors through setDefaultColor. Any other
    // style, or null, throws.
    if (aLineStyle instanceof ColorStyle) {
      lineStyle = (ColorStyle) aLineStyle;
      super.setLineStyle(lineStyle);
    } else {
      throw new IllegalArgumentException("The TLcdPolPainter only accepts (non null) TLcdGXYPainterColorStyles as line style.");
    }
  }

  @Override
  public Object clone() {
    PolPainter result = (PolPainter) super.clone();
    // The line style is cloned so recoloring one painter does not change the other. The palette
    // and type table are copied only when they are Buffer3; otherwise the clone shares them with
    // the original.
    result.setLineStyle((ColorStyle) lineStyle.clone());
    if (colorScheme instanceof Buffer3) {
      result.colorScheme = (PolPalette) ((Buffer3) colorScheme).clone();
    }
    if (colorIndexMap instanceof Buffer3) {
      result.colorIndexMap = (PolTypeTable) ((Buffer3) colorIndexMap).clone();
    }
    return result;
  }
}
