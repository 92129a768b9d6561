/*
 * Keeps an altitude text field in step with the environment's preferences. When the altitude
 * format or user altitude unit property changes, the Format inside the field's
 * InternationalFormatter is replaced by the environment's current default altitude format. The
 * field arrives as the source of propertyChangeImpl.
 */
package com.luciad.lucy.addons.pim;

import java.beans.PropertyChangeEvent;

import javax.swing.JFormattedTextField;
import javax.swing.text.InternationalFormatter;

import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * Updates the format of an altitude formatted text field when the corresponding preference changed.
 */
class AltitudeFormatBinding extends WeakPropertyListener {
  public AltitudeFormatBinding(ILcyLucyEnv aLucy, JFormattedTextField aControl) {
    super(aLucy, aControl);
  }

  @Override
  public void propertyChangeImpl(Object aSource, PropertyChangeEvent aEvent) {
    updateFormatter((JFormattedTextField) aSource, aEvent);
  }

  public void updateFormatter(JFormattedTextField aTextField,
                              PropertyChangeEvent aEvent) {
    if ("defaultAltitudeFormat".equals(aEvent.getPropertyName()) || "defaultUserAltitudeUnit".equals(aEvent.getPropertyName())) {
      // Expects the field to use an InternationalFormatter or a subclass of it.
      InternationalFormatter myFormatter =
              (InternationalFormatter) aTextField.getFormatter();
      myFormatter.setFormat(getLucyEnv().getDefaultAltitudeFormat());
      // install re-renders the field's current value with the new format.
      myFormatter.install(aTextField);
    }
  }
}
