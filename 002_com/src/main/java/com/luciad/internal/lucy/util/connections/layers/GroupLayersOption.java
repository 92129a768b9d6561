package com.luciad.internal.lucy.util.connections.layers;

import com.luciad.lucy.util.language.Language;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ChangeSupport;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class contains a JPanel with a checkbox to group the selected layers into a single layer.
 */
final class GroupLayersOption implements com.luciad.util.ChangeSource {

  private final JPanel panel;
  final JCheckBox groupCheckBox;
  private final ChangeSupport changeSupport = new ChangeSupport();
  private ServiceInfo model;

  /**
   * Creates a new instance of this class.
   *
   * @param groupLayers <code>true</code> to show the option.
   */
  GroupLayersOption(boolean groupLayers) {
    BorderLayout layout = new BorderLayout();
    layout.setHgap(10);
    panel = new JPanel(layout);
    groupCheckBox = new JCheckBox(Language.getString("Group all selected layers into a single layer on the map."));
    panel.add(groupCheckBox);
    // Disabled and unselected until a model is set. The listener ignores events while disabled, so
    // the state set here is never written to a model.
    groupCheckBox.setEnabled(false);
    groupCheckBox.setSelected(false);
    groupCheckBox.addItemListener(e -> {
      if (groupCheckBox.isEnabled()) {
        // The checkbox indicates whether the layer should be grouped, but we implement it using the visible option.
        model.setVisible(!groupCheckBox.isSelected());
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    });
    // Only hides the panel; the checkbox still works when a model is set.
    panel.setVisible(groupLayers);
  }

  /**
   * Sets the model of this instance.
   *
   * @param model The new model.
   */
  public void setModel(ServiceInfo model) {
    this.model = model;
    updateUI();
  }

  /**
   * Returns the panel to embed.
   *
   * @return The panel to embed.
   */
  public JComponent getPanel() {
    return panel;
  }

  /**
   * Updates the UI according to the model.
   */
  private void updateUI() {
    if (model == null) {
      // No model: disabled, so clearing the selection writes nothing back.
      groupCheckBox.setEnabled(false);
      groupCheckBox.setSelected(false);
    } else {
      // Selected before enabling. When the previous model was null, this update is not written
      // back to the new model.
      groupCheckBox.setSelected(!model.isVisible());
      groupCheckBox.setEnabled(true);
    }
  }

  @Override
  public void addChangeListener(com.luciad.util.ILcdChangeListener listener) {
    changeSupport.addChangeListener(listener);
  }

  @Override
  public void removeChangeListener(com.luciad.util.ILcdChangeListener listener) {
    changeSupport.removeChangeListener(listener);
  }
}
