package com.luciad.lucy.addons.pim;

import java.beans.PropertyChangeEvent;

import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * Updates the format of a speed editor when the corresponding preference changed.
 */
class SpeedFormatUpdater extends WeakPropertyListener {
  public SpeedFormatUpdater(ILcyLucyEnv aLucy, SpeedEditor aControl) {
    super(aLucy, aControl);
  }

  @Override
  public void propertyChangeImpl(Object aSource, PropertyChangeEvent aEvent) {
    // The source is cast to SpeedEditor, matching the control type the constructor accepts.
    updateSpeedFormat((SpeedEditor) aSource, aEvent);
  }

  public void updateSpeedFormat(SpeedEditor aReceiver, PropertyChangeEvent aEvent) {
    // Only the speed format and speed unit preferences reformat the editor; every other
    // environment change is ignored.
    if (("defaultSpeedFormat".equals(aEvent.getPropertyName()) ||
         "defaultUserSpeedUnit".equals(aEvent.getPropertyName()))) {
      // install default speedformat as defined by the lucy environment
      aReceiver.setFormat(getLucyEnv().getDefaultSpeedFormat());
    }
  }
}
