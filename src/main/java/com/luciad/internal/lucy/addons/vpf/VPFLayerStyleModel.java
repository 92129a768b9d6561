package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFLayerFactoryModel;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ColorChooserPanel;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Color;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EventObject;

/**
 * Layer factory model that also stores foreground colors per feature class and reports changes as
 * property change events.
 */
class VPFLayerStyleModel extends TLcdVPFLayerFactoryModel {
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  public static class FeatureClassStyleEvent extends PropertyChangeEvent {

    private TLcdVPFFeatureClass featureClass;

    public FeatureClassStyleEvent(Object aSource, String aPropertyName, Object aOldValue, Object aNewValue, TLcdVPFFeatureClass aVPFFeatureClass) {
      super(aSource, aPropertyName, aOldValue, aNewValue);
      featureClass = aVPFFeatureClass;
    }

    public TLcdVPFFeatureClass getVPFFeatureClass() {
      return featureClass;
    }
  }

  /**
   * Show a Color Chooser dialog and set the returned foreground in the hashtable for the given feature class.
   * @param aLucyEnv    the currently used ILcyLucyEnv.
   * @param aEventObject a EventObject instance pointing to the source UI component used to open the color chooser.
   * @param aVPFFeatureClass the selected VPF feature class.
   */
  public void chooseForeground(ILcyLucyEnv aLucyEnv, EventObject aEventObject, TLcdVPFFeatureClass aVPFFeatureClass) {
    // Without a parent frame for the event source no dialog opens and nothing changes.
    Frame frame = TLcdAWTUtil.findParentFrame(aEventObject.getSource());

    if (frame != null) {
      Color initial_color = getForeground(aVPFFeatureClass);

      Color chosen_color = ColorChooserPanel.showColorDialog(aLucyEnv, frame, "", initial_color, false);
      // A cancelled dialog returns null and leaves the stored color untouched.
      if (chosen_color != null) {
        // Colors are keyed by the lowercased feature class description, so classes whose
        // descriptions differ only in case share one color.
        fForegrounds.put(aVPFFeatureClass.getDescription().toLowerCase(), chosen_color);
        // The event carries the feature class so listeners can restyle just the affected layers.
        FeatureClassStyleEvent evt = new FeatureClassStyleEvent(this, "featureClassStyle", initial_color, chosen_color, aVPFFeatureClass);
        fPropertyChangeSupport.firePropertyChange(evt);
      }

    }
  }

  /**
   * Register a PropertyChangeListener with this model.
   *
   * @param aPropertyChangeListener a PropertyChangeListener.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  /**
   * Unregisters a PropertyChangeListener from this model.
   *
   * @param aPropertyChangeListener a PropertyChangeListener.
   */
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }
}
