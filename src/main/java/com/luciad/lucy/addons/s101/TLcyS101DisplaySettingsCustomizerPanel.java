/*
 * Shows a DisplaySettingsPanel inside a borderless scroll pane for editing a DisplaySettings
 * object. setObject moves one property change listener from the previous settings to the new ones.
 * updateCustomizerPanelFromObject points the editor at the current settings. applyChangesImpl has
 * no separate apply step and always reports success.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.samples.common.PreferredSizeScrollPane;
import com.luciad.internal.samples.decoder.panel.DisplaySettingsPanel;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

class TLcyS101DisplaySettingsCustomizerPanel extends ALcyCustomizerPanel {

  final DisplaySettingsPanel settingsEditor;

  public TLcyS101DisplaySettingsCustomizerPanel() {
    // The filter accepts only DisplaySettings; the intersection cast makes the lambda Serializable
    // as well as an ILcdFilter.
    super((ILcdFilter & Serializable) o -> o instanceof DisplaySettings);
    setLayout(new BorderLayout());
    // The editor starts on its own new DisplaySettings, not on the customized object, until
    // updateCustomizerPanelFromObject passes that object in.
    settingsEditor = new DisplaySettingsPanel(new DisplaySettings());
    JScrollPane scroll = new PreferredSizeScrollPane(settingsEditor);
    scroll.setBorder(BorderFactory.createEmptyBorder());
    scroll.setViewportBorder(BorderFactory.createEmptyBorder());
    add(scroll, BorderLayout.CENTER);
  }

  @Override
  protected boolean applyChangesImpl() {
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    DisplaySettings settings = (DisplaySettings) getObject();
    settingsEditor.setDisplaySettings(settings);
  }

  /**
   * One listener instance is kept, so the instance removed in setObject is the one added earlier.
   */
  private final PropertyChangeListener settingsListener = new CustomizerPanelUiUpdater(this);

  @Override
  public void setObject(Object object) {
    // Detaching before super.setObject stops the old settings from notifying this panel; attaching
    // afterwards covers the new settings, and objects of other types get no listener.
    if (getObject() instanceof DisplaySettings) {
      ((DisplaySettings) getObject()).removePropertyChangeListener(settingsListener);
    }
    super.setObject(object);
    if (getObject() instanceof DisplaySettings) {
      ((DisplaySettings) getObject()).addPropertyChangeListener(settingsListener);
    }
  }
}
