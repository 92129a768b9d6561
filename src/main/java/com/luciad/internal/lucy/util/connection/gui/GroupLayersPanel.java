/*
 * Shows one check box that sets, on the current ServiceInfo, whether one layer is created per
 * dataset or all selected datasets are grouped into one layer; checked means grouped.
 * setServiceInfo loads the inverted flag into the box and enables it, or disables and clears it
 * for null. User toggles write the inverted value back and fire a change event to registered
 * listeners.
 */
package com.luciad.internal.lucy.util.connection.gui;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel showing a check box to determine whether one or several layers should be
 * created for the selection.
 */
final class GroupLayersPanel implements ILcdChangeSource {
  private final JPanel panel;
  private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  private ServiceConnectionHandler.ServiceInfo serviceInfo;
  final JCheckBox checkBox;

  /**
   * Creates a new panel, optionally visible.
   *
   * @param aMultipleDatasetsInSingleLayerSupported whether a layer may contain multiple datasets
   */
  GroupLayersPanel(boolean aMultipleDatasetsInSingleLayerSupported) {
    BorderLayout layout = new BorderLayout();
    layout.setHgap(10);
    this.panel = new JPanel(layout);

    checkBox = new JCheckBox(TLcyLang.getString("Group all selected layers into a single layer on the map."));
    panel.add(checkBox);
    checkBox.setEnabled(false);
    checkBox.setSelected(false);
    // The enabled check skips changes made by updateUI while the box is disabled, so nothing is
    // written to a null service info.
    checkBox.addItemListener(event -> {
      if (checkBox.isEnabled()) {
        serviceInfo.setCreateSingleLayerPerDataset(!checkBox.isSelected());
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
    });

    // When grouping is unsupported the panel is hidden, but it is still built and updated.
    panel.setVisible(aMultipleDatasetsInSingleLayerSupported);
  }

  public void setServiceInfo(ServiceConnectionHandler.ServiceInfo aServiceInfo) {
    serviceInfo = aServiceInfo;
    updateUI();
  }

  public JComponent getComponent() {
    return panel;
  }

  private void updateUI() {
    if (serviceInfo == null) {
      // Disabling first means the following setSelected is ignored by the item listener.
      checkBox.setEnabled(false);
      checkBox.setSelected(false);
    } else {
      // Selecting before enabling avoids a write-back when coming from a null service info. If the
      // state changes while the box is already enabled, the listener writes the same value back
      // and fires a change event.
      checkBox.setSelected(!serviceInfo.isCreateSingleLayerPerDataset());
      checkBox.setEnabled(true);
    }
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }
}
