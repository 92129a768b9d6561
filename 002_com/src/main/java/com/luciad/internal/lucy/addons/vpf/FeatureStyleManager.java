/*
 * Lets a user pick a color for a feature class in a dialog parented to the frame of the event's
 * source, stores the chosen color under the class's lowercased description, and notifies
 * registered listeners with a FeatureClassStyleEvent.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.awt.Color;
import java.awt.Frame;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EventObject;

class FeatureStyleManager extends com.luciad.format.vpf.P {

  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public void pickFeatureClassColor(com.luciad.lucy.ILcyLucyEnv aLucyEnv, EventObject aEvent, com.luciad.format.vpf.D aFCD) {
    Frame window = com.luciad.gui.TLcdAWTUtil.findParentFrame(aEvent.getSource());
    // Without a parent frame no dialog is shown and nothing changes.
    if (window != null) {

      Color initialColor = o(aFCD);
      Color c = com.luciad.internal.lucy.gui.af.a(
          aLucyEnv, 
          window, 
          "",
          initialColor, 
          false);
      // A null result means no color was chosen, so nothing is stored or fired.
      if (c != null) {
        // Lowercased keys make descriptions that differ only in case share one color.
        lmS.put(aFCD.getDescription().toLowerCase(), c);
        FeatureClassStyleEvent fcse = new FeatureClassStyleEvent(this, "featureClassStyle", initialColor, c, aFCD);
        changeSupport.firePropertyChange(fcse);
      }
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

}
