/*
 * Shows each map component in the combo box by its display name, and passes an empty string for a
 * null entry so the base renderer draws a blank cell.
 */
package com.luciad.internal.lucy.map;

import com.luciad.lucy.map.ILcyMapComponent;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

class MapComponentRenderer extends BasicComboBoxRenderer {
  final MapComponentComboBox owner;

  MapComponentRenderer(MapComponentComboBox aOwner) {
    super();
    owner = aOwner;
  }

  public Component getListCellRendererComponent(JList aList, Object aObject, int aInt, boolean aBoolean, boolean aBoolean1) {
    ILcyMapComponent lObj = (ILcyMapComponent) aObject;
    return super.getListCellRendererComponent(aList, (lObj == null) ? "" : lObj.getDisplayName(), aInt, aBoolean, aBoolean1);
  }

}
