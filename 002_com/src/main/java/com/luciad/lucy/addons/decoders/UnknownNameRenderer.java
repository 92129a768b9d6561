/*
 * Wraps the type combo's original renderer and substitutes the label "<unknown>" for an
 * empty-string entry, passing every other entry through unchanged. Only the displayed text
 * changes; the combo still holds and returns "".
 */
package com.luciad.lucy.addons.decoders;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class UnknownNameRenderer implements ListCellRenderer {
  final PolFeatureCustomizer fPolFeatureCustomizer;
  final ListCellRenderer fDelegate;

  UnknownNameRenderer(PolFeatureCustomizer aPolFeatureCustomizer, ListCellRenderer aListCellRenderer) {
    fPolFeatureCustomizer = aPolFeatureCustomizer;
    fDelegate = aListCellRenderer;
  }

  @Override
  public Component getListCellRendererComponent(JList aJList, Object aObject, int aInt, boolean aBoolean, boolean aBoolean1) {
    if (aObject instanceof String && "".equals(aObject)) {
      return fDelegate.getListCellRendererComponent(aJList, "<unknown>", aInt, aBoolean, aBoolean1);
    } else {
      return fDelegate.getListCellRendererComponent(aJList, aObject, aInt, aBoolean, aBoolean1);
    }
  }
}
