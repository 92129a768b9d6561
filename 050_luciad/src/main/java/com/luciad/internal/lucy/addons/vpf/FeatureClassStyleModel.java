package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFLayerFactoryModel;

import java.awt.Color;
import java.awt.Frame;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EventObject;

/**
 * Special factory model for the feature class style dialogs.
 */
class FeatureClassStyleModel extends TLcdVPFLayerFactoryModel {

  // Property change support
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * Pops up a color chooser dialog for the given feature class
   */
  public void pickFeatureClassColor(com.luciad.lucy.d aLucyEnv, EventObject aEvent, TLcdVPFFeatureClass aFeatureClass) {
    // find the parent frame for the dialog
    Frame parent = com.luciad.gui.r.bP(aEvent.getSource());
    // Without a parent frame no dialog is shown and nothing changes.
    if (parent != null) {
      // Get the feature class foreground
      Color oldColor = getForeground(aFeatureClass);
      Color color = com.luciad.internal.lucy.gui.af.a(aLucyEnv, parent, "", oldColor, false);
      // pick a color and set it on the feature class
      if (color != null) {
        // A null color leaves the style untouched and fires no event. Colors are keyed by
        // lowercased description, so "Roads" and "roads" share one color.
        fForegrounds.put(aFeatureClass.getDescription().toLowerCase(), color);
        FeatureClassStyleEvent evt = new FeatureClassStyleEvent(this,
            "featureClassStyle",
            oldColor,
            color,
            aFeatureClass);
        // PropertyChangeSupport drops the event when the old and new colors are equal and
        // non-null.
        changeSupport.firePropertyChange(evt);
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
