package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.view.TLcdS101DisplaySettings;
import com.luciad.internal.samples.common.ap;
import com.luciad.lucy.gui.customizer.a_2;
import com.luciad.util.G;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

class TLcyS101DisplaySettingsCustomizerPanel extends a_2 {

  final com.luciad.internal.samples.decoder.ecdis.s101.a settingsEditor;

  public TLcyS101DisplaySettingsCustomizerPanel() {
    // The intersection cast makes the lambda serializable; a plain lambda would not be.
    super((G & Serializable) o -> o instanceof TLcdS101DisplaySettings);
    setLayout(new BorderLayout());
    // The editor starts on a fresh settings object. updateCustomizerPanelFromObject later points
    // it at the edited one.
    settingsEditor = new com.luciad.internal.samples.decoder.ecdis.s101.a(new TLcdS101DisplaySettings());
    JScrollPane scroll = new ap(settingsEditor);
    scroll.setBorder(BorderFactory.createEmptyBorder());
    scroll.setViewportBorder(BorderFactory.createEmptyBorder());
    add(scroll, BorderLayout.CENTER);
  }

  @Override
  protected boolean applyChangesImpl() {
    // Nothing is copied on apply, and it always reports success.
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    TLcdS101DisplaySettings settings = (TLcdS101DisplaySettings) getObject();
    settingsEditor.c(settings);
  }

  /**
   * Field initializers run after super(...) and before the rest of the constructor body, so this
   * is set before callers can reach setObject.
   */
  private final PropertyChangeListener settingsListener = new CustomizerPanelUiUpdater(this);

  @Override
  public void setObject(Object object) {
    // The listener is removed before super.setObject, while getObject still returns the old
    // object. Only the current settings then update the panel.
    if (getObject() instanceof TLcdS101DisplaySettings) {
      ((TLcdS101DisplaySettings) getObject()).removePropertyChangeListener(settingsListener);
    }
    super.setObject(object);
    if (getObject() instanceof TLcdS101DisplaySettings) {
      ((TLcdS101DisplaySettings) getObject()).addPropertyChangeListener(settingsListener);
    }
  }
}
