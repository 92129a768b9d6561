/*
 * Restores the default coloring by rewriting the current color map in place. It clears the map,
 * copies levels and then colors index by index from the default map, and finally copies master
 * opacity and level inclusion.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;

import com.luciad.gui.Icons;
import com.luciad.util.ColorMap;

class RevertDefaultColoringAction extends ColorMapAction {
  public RevertDefaultColoringAction(ColorMapHolder editor) {
    super(editor, "Revert to default coloring");
    setIcon(Icons.getIconFromUri("undo"));

    editor.addPropertyChangeListener(new DefaultColorMapListener(this));
  }

  @Override
  protected boolean isAvailable() {
    // Enabled only while a default map exists.
    return getModel().getDefaultColorMap2() != null;
  }

  public void actionPerformed(ActionEvent e) {
    ColorMap target = getModel().getColorMap();
    // Working in place keeps the same ColorMap object, so anything registered on it sees the
    // changes.
    target.removeAll();
    ColorMap copy = getModel().getDefaultColorMap2();
    for (int i = 0; i < copy.getLevelCount(); i++) {
      target.insertLevel(i, copy.getLevel(i));
    }
    for (int i = 0; i < copy.getColorCount(); i++) {
      target.insertColor(i, copy.getColor(i));
    }
    target.setMasterOpacity(getModel().getDefaultColorMap2().getMasterOpacity());
    target.setLevelInclusion(getModel().getDefaultColorMap2().getLevelInclusion());
  }
}
