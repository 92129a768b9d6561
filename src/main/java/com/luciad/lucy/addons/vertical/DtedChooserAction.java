package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Action that allows to set the raster level of the vertical view model.
 * It is represented as a combo box through the
 * {@link ILcyCustomizableRepresentationAction customizable representation action} interface.
 */
class DtedChooserAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  /**
   * Order matters: a label's index equals the raster level passed to the model, so the selected
   * index maps straight to a level.
   */
  private static final Object[] rasterLevelLabels = new Object[]{
      "DMED", "DTED 0", "DTED 1", "DTED 2",
  };

  private VerticalViewModel verticalViewModel;

  /**
   * @param aVVModel the model of the vertical view that will be controlled by this action
   */
  public DtedChooserAction(VerticalViewModel aVVModel) {
    verticalViewModel = aVVModel;
    putValue("LuciadMapActionID", "TLcyVerticalViewAddOn.dtedChooserAction");
  }

  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    final JComboBox rasterLevelBox = new JComboBox(rasterLevelLabels);
    rasterLevelBox.setSelectedIndex(verticalViewModel.getRasterLevel());
    rasterLevelBox.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        int level = 0;
        Object i = e.getItem();
        // Finds the label index; ends at length when no label matches.
        while (level < rasterLevelLabels.length) {
          // compared by identity, Object.equals() is not used
          if (i == rasterLevelLabels[level]) {
            break;
          }
          level++;
        }
        // The level range is 0 to 3; the change guard stops updates that would echo back from the
        // model listener below.
        if (e.getStateChange() == ItemEvent.SELECTED && level < 4 && verticalViewModel.getRasterLevel() != level) {
          verticalViewModel.setRasterLevel(level);
          verticalViewModel.update();
        }
      }
    });
    // Keeps the combo box in step when the raster level changes elsewhere; the equality check
    // avoids re-firing the item listener.
    verticalViewModel.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        int rasterLevel = verticalViewModel.getRasterLevel();
        Object itemToSelect = rasterLevelLabels[rasterLevel];
        if (!itemToSelect.equals(rasterLevelBox.getSelectedItem())) {
          rasterLevelBox.setSelectedItem(itemToSelect);
        }
      }
    });
    return TLcyAlwaysFitJToolBar.createToolBarPanel(rasterLevelBox);
  }

  public void actionPerformed(ActionEvent e) {
    // only acts on the embedded JComboBox
  }
}
