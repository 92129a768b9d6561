/*
 * Restores a customizer's color map to the customizer's default map by clearing it in place and
 * then copying over the default's levels, colors and master opacity. The action is enabled only
 * while a default map exists. A listener on the customizer's "defaultColorMap" property
 * re-evaluates that whenever the default changes.
 */
package com.luciad.gui.swing;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.util.TLcdColorMap;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>Action that reverts a color map to its default
 * coloring.</p>
 *
 */
class RevertToDefaultAction extends ColorMapAction {
  public RevertToDefaultAction(TLcdColorMapCustomizer aCustomizer) {
    super(aCustomizer, "Revert to default coloring");
    setIcon(new TLcdGUIIcon((short) 8));
    aCustomizer.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if ("defaultColorMap".equals(evt.getPropertyName())) {
          updateEnabled();
        }
      }
    });
  }

  protected boolean isActionAvailable() {
    return getCustomizer().getDefaultColorMap() != null;
  }

  public void actionPerformed(ActionEvent e) {
    // Remove all entries and reinsert the default ones,
    // then also revert the master opacity.
    TLcdColorMap colorMap = getCustomizer().getColorMap();
    // Clearing first means every insert below goes into an empty map, so index i of the result
    // matches index i of the default.
    colorMap.removeAll();
    TLcdColorMap defaultMap = getCustomizer().getDefaultColorMap();
    for (int i = 0; i < defaultMap.getLevelCount(); i++) {
      colorMap.insertLevel(i, defaultMap.getLevel(i));
    }
    for (int i = 0; i < defaultMap.getColorCount(); i++) {
      colorMap.insertColor(i, defaultMap.getColor(i));
    }
    colorMap.setMasterOpacity(getCustomizer().getDefaultColorMap().getMasterOpacity());
  }
}
