/*
 * Swing customizer that shows an S52DisplaySettings in an S52DisplaySettingsPanel inside a
 * borderless scroll pane. setObject moves the property listener from the old settings object to
 * the new one, so only the settings currently shown can trigger a refresh.
 * updateCustomizerPanelFromObject passes the current object to the panel. applyChangesImpl writes
 * nothing and reports success.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.S52DisplaySettings;
import com.luciad.internal.format.s52.S52DisplaySettingsPanel;
import com.luciad.internal.samples.common.ComponentScrollPane;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.AbstractObjectCustomizer;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

class S52DisplaySettingsCustomizer extends AbstractObjectCustomizer {
  final S52DisplaySettingsPanel settingsPanel;
  /**
   * Kept in a field so that the exact instance added in setObject can be removed again later;
   * removing a newly created listener would not match the one that was added.
   */
  private final PropertyChangeListener propertyListener = new CustomizerPropertyListener(this);

  public S52DisplaySettingsCustomizer(ILcyLucyEnv lucyEnv, String objectCustomizerId) {
    super(new S52CustomizerModel());
    this.setLayout(new BorderLayout());
    this.settingsPanel = new S52DisplaySettingsPanel(false);
    JScrollPane scrollPane = new ComponentScrollPane(this.settingsPanel);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
    this.add(scrollPane, "Center");
  }

  @Override
  protected boolean applyChangesImpl() {
    // Reports success without copying anything from the panel back into the object.
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Assumes the current object is an S52DisplaySettings; any other non-null type fails here with
    // a ClassCastException.
    S52DisplaySettings displaySettings = (S52DisplaySettings)this.getObject();
    this.settingsPanel.setS52DisplaySettings(displaySettings);
  }

  @Override
  public void setObject(Object object) {
    // The listener must be detached before super.setObject runs, because after that call getObject
    // returns the new object and the old one would keep notifying this customizer.
    if (this.getObject() instanceof S52DisplaySettings) {
      ((S52DisplaySettings)this.getObject()).removePropertyChangeListener(this.propertyListener);
    }

    super.setObject(object);
    // The instanceof test skips null and non-S52 objects, so the customizer can hold them without
    // listening to anything.
    if (this.getObject() instanceof S52DisplaySettings) {
      ((S52DisplaySettings)this.getObject()).addPropertyChangeListener(this.propertyListener);
    }

  }
}
