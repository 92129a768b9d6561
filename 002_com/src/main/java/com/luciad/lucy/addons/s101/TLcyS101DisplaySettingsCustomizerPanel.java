/*
 * Customizer panel that shows an S-101 display settings object in a scrollable settings view and
 * keeps the view in step with it. setObject moves the change listener from the old settings to the
 * new ones, and each change then refreshes the view.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.b.m;
import com.luciad.internal.samples.common.ap;
import com.luciad.lucy.gui.a.a_2;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

class TLcyS101DisplaySettingsCustomizerPanel extends a_2 {
  final com.luciad.internal.samples.decoder.b.b.a settingsView;
  /**
   * A single listener instance per panel, so setObject removes exactly the object it added
   * earlier.
   */
  private final PropertyChangeListener changeListener = new DisplaySettingsChangeListener(this);

  public TLcyS101DisplaySettingsCustomizerPanel() {
    //noinspection Convert2MethodRef
    super((G & Serializable) (aObject) -> aObject instanceof m);

    setLayout(new BorderLayout());
    // The view starts on a fresh m until updateCustomizerPanelFromObject hands it the customized
    // object.
    settingsView = new com.luciad.internal.samples.decoder.b.b.a(new m());
    JScrollPane aScrollPane = new ap(settingsView);
    aScrollPane.setBorder(BorderFactory.createEmptyBorder());
    aScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
    add(aScrollPane, BorderLayout.CENTER);
  }

  @Override
  protected boolean applyChangesImpl() {
    // Always reports success and does no work of its own.
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    m objectToCustomize = (m) getObject();
    settingsView.e(objectToCustomize);
  }

  @Override
  public void setObject(Object aObject) {
    // Detaches from the previous object before the superclass replaces it, so the old settings
    // stop refreshing this panel.
    if (getObject() instanceof m) {
      m settings = (m) getObject();
      settings.removePropertyChangeListener(changeListener);
    }

    super.setObject(aObject);

    // Objects that are not an m, including null, leave the panel with no listener attached.
    if (getObject() instanceof m) {
      m settings = (m) getObject();
      settings.addPropertyChangeListener(changeListener);
    }
  }

}
