/*
 * Swing action that removes the color map level at the arrow editor's selected index, plus the
 * color at that index, and is enabled only while an arrow is selected and more than one level
 * remains.
 */
package com.luciad.gui.swing;

import com.luciad.gui.TLcdIconFactory;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RemoveLevelAction extends ColorMapAction {

  public RemoveLevelAction(TLcdColorMapCustomizer aCustomizer) {
    super(aCustomizer, "Remove selected level");
    setIcon(TLcdIconFactory.create("remove_item"));

    getCustomizer().getArrowEditor().addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // A null property name may signal that several properties changed, so the enabled state is
        // refreshed in that case too.
        if (evt.getPropertyName() == null || "selectedArrowIndex".equals(evt.getPropertyName())) {
          updateEnabledState();
        }
      }
    });
  }

  @Override
  protected boolean shouldBeEnabled() {
    int selected_arrow = getCustomizer().getArrowEditor().getSelectedArrowIndex();
    return selected_arrow != -1 && getColorMap().getLevelCount() > 1;
  }

  @Override
  public void actionPerformed(ActionEvent e1) {
    int selected_arrow = getCustomizer().getArrowEditor().getSelectedArrowIndex();
    if (selected_arrow != -1 && getColorMap().getLevelCount() > 1) {
      getColorMap().removeLevel(selected_arrow);
      // The color at the same index is removed as well, so levels and colors keep the same
      // indices.
      getColorMap().removeColor(selected_arrow);
    }
  }
}
