/*
 * Swing panel that shows a TLinS52DisplaySettingsCustomizer in a borderless scroll pane for the
 * TLcdS52DisplaySettings set as its object. setObject moves a CustomizerPropertyListener from the
 * old settings to the new ones, so changes made to the current settings elsewhere refresh the
 * customizer. updateCustomizerPanelFromObject hands the current settings to the customizer.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.internal.format.s52.TLinS52DisplaySettingsCustomizer;
import com.luciad.internal.samples.common.ap;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.a_2;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * A customizer panel for <code>TLcdS52DisplaySettings</code>.
 */
class DisplaySettingsCustomizerPanel extends a_2 {

  final TLinS52DisplaySettingsCustomizer customizer;

  // Refreshes the customizer when the edited settings change.
  private final PropertyChangeListener settingsListener = new CustomizerPropertyListener(this);

  public DisplaySettingsCustomizerPanel(ILcyLucyEnv aLucyEnv, String aPaneTitlePrefix) {
    // The superclass gets a DisplaySettingsFilter, which accepts only TLcdS52DisplaySettings
    // instances.
    super(new DisplaySettingsFilter());

    setLayout(new BorderLayout());

    customizer = new TLinS52DisplaySettingsCustomizer(false);

    JScrollPane scrollPane = new ap(customizer);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
    add(scrollPane, BorderLayout.CENTER);
  }


  @Override
  protected boolean applyChangesImpl() {
    // The customizer edits the display settings directly, so there is nothing left to apply.
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // The cast relies on the object being a TLcdS52DisplaySettings or null; a null object is
    // passed on unchanged.
    TLcdS52DisplaySettings displaySettings = (TLcdS52DisplaySettings) getObject();
    customizer.setS52DisplaySettings(displaySettings);
  }

  @Override
  public void setObject(Object object) {
    // Detaching from the previous settings first stops a replaced object from still refreshing
    // this panel. When the same object is set again, this also keeps the listener from being added
    // twice.
    if (getObject() instanceof TLcdS52DisplaySettings) {
      ((TLcdS52DisplaySettings) getObject()).removePropertyChangeListener(settingsListener);
    }

    super.setObject(object);

    if (getObject() instanceof TLcdS52DisplaySettings) {
      ((TLcdS52DisplaySettings) getObject()).addPropertyChangeListener(settingsListener);
    }
  }
}
