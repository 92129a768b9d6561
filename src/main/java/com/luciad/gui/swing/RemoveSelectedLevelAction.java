package com.luciad.gui.swing;

import com.luciad.gui.TLcdGUIIcon;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <p>Action that removes the selected level/color.</p>
 * <p>This action is enabled if there is more than one
 * level in the color map and a color is selected.
 */
class RemoveSelectedLevelAction extends ColorMapAction {

  public RemoveSelectedLevelAction(TLcdColorMapCustomizer aCustomizer) {
    super(aCustomizer, "Remove selected level");
    setIcon(new TLcdGUIIcon((short) 105));
    getCustomizerOptions().addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // A null property name signals that any property may have changed, so availability is
        // recomputed then too.
        if (evt.getPropertyName() == null || "selectedArrowIndex".equals(evt.getPropertyName())) {
          updateEnabled();
        }
      }
    });
  }

  protected boolean isActionAvailable() {
    int selected_arrow = getCustomizerOptions().getSelectedArrowIndex();
    // -1 means no arrow is selected, and the last remaining level may never be removed.
    return selected_arrow != -1 && getColorMap().getLevelCount() > 1;
  }

  public void actionPerformed(ActionEvent event) {
    int selected_arrow = getCustomizerOptions().getSelectedArrowIndex();
    // These checks repeat isActionAvailable, so a call with no selection or a single level changes
    // nothing.
    if (selected_arrow != -1) {
      if (getColorMap().getLevelCount() > 1) {
        // Level and color are removed at the same index, keeping the rest of the map paired.
        getColorMap().removeLevel(selected_arrow);
        getColorMap().removeColor(selected_arrow);
      }
    }
  }
}
