/*
 * Helpers for the POL styling code: a set of type names stored as map keys, and color lookup for
 * one geometry.
 */
package com.luciad.lucy.addons.decoders.opengl;

import com.luciad.format.pol.ILcdPOLColorTable;
import com.luciad.format.pol.ILcdPOLGeometry;
import com.luciad.format.pol.ILcdPOLTypeTable;

import java.awt.Color;
import java.util.HashMap;

/**
 * Utility class for styling POL layers.
 */
class POLStyleUtil {
  private static final Object PRESENT = new Object();

  /**
   * Duplicate names collapse into one key; an empty array gives an empty map.
   */
  static HashMap<String, Object> createTypeSet(String[] aTypes) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    for (String type : aTypes) {
      map.put(type, PRESENT);
    }
    return map;
  }

  static Color findColor(ILcdPOLGeometry geometry, ILcdPOLTypeTable aTypeTable, ILcdPOLColorTable aColorTable) {
    int colorIndex;
    // A color set on the geometry takes precedence; otherwise the type table's color index for its
    // type is used.
    if (!geometry.isSetColor()) {
      colorIndex = aTypeTable.getTypeColorIndex(geometry.getType());
    }
    else {
      colorIndex = geometry.getColorIndex();
    }
    Color color = aColorTable.getColor(colorIndex);

    // Black is the fallback when the color table has no color for the index.
    if (color == null) {
      color = Color.black;
    }
    return color;
  }
}
