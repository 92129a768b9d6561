/*
 * Renders each combo box entry as its map name instead of the map object itself; a null entry
 * renders as an empty string.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

class MapNameRenderer extends BasicComboBoxRenderer {
  final MapComboBox owner;

  MapNameRenderer(MapComboBox aOwner) {
    owner = aOwner;
  }

  public Component getListCellRendererComponent(JList aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus) {
    // The cast expects every item to be a map component; any other value throws
    // ClassCastException.
    ILcyGenericMapComponent map = (ILcyGenericMapComponent) aValue;
    return super.getListCellRendererComponent(aList, map == null ? "" : map.getMapName(), aIndex, aIsSelected, aCellHasFocus);
  }
}
