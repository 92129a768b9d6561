/*
 * Pushes S-52 display setting changes onto a GXY layer's painter settings. The layer is handed to
 * the WeakPropertyChangeListener superclass. propertyChangeImpl receives it as an Object and
 * forwards it, together with the event, to updatePainterSettings. That method saves the display
 * settings into fresh painter settings and applies them only when they differ from the layer's
 * current ones.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.S52DisplaySettings;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.internal.lucy.style.PainterSettings;
import com.luciad.internal.lucy.style.PainterSettingsProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.PainterSettingsApplier;
import com.luciad.util.WeakPropertyChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;

class S52PainterSettingsListener extends WeakPropertyChangeListener<ILcdGXYLayer> {
  private final ILcyLucyEnv lucyEnv;

  S52PainterSettingsListener(ILcdGXYLayer gxyLayer, ILcyLucyEnv lucyEnv) {
    super(gxyLayer);
    this.lucyEnv = lucyEnv;
  }

  protected void updatePainterSettings(ILcdGXYLayer gxyLayer, PropertyChangeEvent e) {
    // The event source must be an S52DisplaySettings; a change fired by any other source fails
    // with a ClassCastException.
    S52DisplaySettings displaySettings = (S52DisplaySettings)e.getSource();
    PainterSettingsApplier painterSettingsApplier = new PainterSettingsApplier(this.lucyEnv);
    PainterSettingsProvider settingsProvider = new PainterSettingsProvider();
    // New painter settings are created for every event, so no state is carried over from one
    // change to the next.
    PainterSettings painterSettings = settingsProvider.createSettings();
    // The display settings are written under the "layer.s52painter." prefix into the painter
    // settings' properties, which is where the applier compares and applies them.
    S52SettingsStore.saveSettings(displaySettings, "layer.s52painter.", painterSettings.getProperties());
    // Skipping the apply step when nothing differs keeps an unchanged event from restyling the
    // layer.
    if (painterSettingsApplier.isChanged(painterSettings, gxyLayer)) {
      painterSettingsApplier.apply(painterSettings, gxyLayer);
    }

  }

  protected void propertyChangeImpl(Object gxyLayer, PropertyChangeEvent e) {
    this.updatePainterSettings((ILcdGXYLayer)gxyLayer, e);
  }
}
