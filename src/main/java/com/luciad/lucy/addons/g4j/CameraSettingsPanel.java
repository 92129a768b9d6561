/*
 * Lays out pitch, azimuth and roll angle controls and an altitude slider with captions in a grid,
 * and hands them out through getters to the controller that drives the camera. The slider takes
 * and returns metres but displays and stores values in the environment's default user altitude
 * unit. Listeners keep its unit and tick labels current when that default changes or when its
 * range changes. An Activatable set later is activated when the panel becomes showing and
 * deactivated when it stops showing.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.G4JAddOnListener;
import com.luciad.internal.lucy.addons.g4j.ModelServiceLocator;
import com.luciad.internal.lucy.addons.glmap.gui.DoubleSlider;
import com.luciad.internal.lucy.gui.anglecontrol.TLinAngleControl;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdAltitudeUnit;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class CameraSettingsPanel extends JPanel {

  private TLinAngleControl pitchControl;
  private TLinAngleControl yawControl;
  private TLinAngleControl rollControl;
  private AltitudeSlider zoomControl;
  private Activatable panelController;

  public CameraSettingsPanel(TLcyG4JAddOn aAddon) {
    // Pitch is limited to 0–90 degrees, while yaw and roll are effectively unbounded.
    pitchControl = new TLinAngleControl(TLinAngleControl.Type.PITCH, 0.0, 90.0);
    yawControl = new TLinAngleControl(TLinAngleControl.Type.YAW, -Double.MAX_VALUE, Double.MAX_VALUE);
    rollControl = new TLinAngleControl(TLinAngleControl.Type.ROLL, -Double.MAX_VALUE, Double.MAX_VALUE);

    AddOnModel addonModel = ModelServiceLocator.getModel(aAddon);

    zoomControl = new AltitudeSlider(addonModel.getLucyEnv().getDefaultUserAltitudeUnit());
    // Range and value are given in metres; the AltitudeSlider overrides convert them into the
    // current user unit.
    zoomControl.setMinimum(1.0);
    zoomControl.setMaximum(100000.0);
    zoomControl.setValue(100000.0);
    zoomControl.setOrientation(SwingConstants.HORIZONTAL);
    updateAltitudeSlider();

    // The label table depends on the range, so it is rebuilt whenever the minimum or maximum
    // property changes, including after a unit switch.
    zoomControl.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equalsIgnoreCase("minimum") || evt.getPropertyName().equalsIgnoreCase("maximum")) {
          updateAltitudeSlider();
        }
      }
    });

    // A single listener watches both the environment, for unit changes, and the add-on, so it can
    // unregister itself on uninstall.
    AddOnListener listener = new AddOnListener();
    addonModel.getLucyEnv().addPropertyChangeListener(listener);
    aAddon.addListener(listener);

    // activate/deactivate the controller when this panel is shown/hidden
    addHierarchyListener(new HierarchyListener() {
      @Override
      public void hierarchyChanged(HierarchyEvent aEvent) {
        if ((aEvent.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
          if (isShowing()) {
            if (panelController != null) {
              panelController.activate();
            }
          } else {
            if (panelController != null) {
              panelController.deactivate();
            }
          }
        }
      }
    });

    JLabel pitch_label = new JLabel(TLcyLang.getString("Pitch"));
    pitch_label.setHorizontalAlignment(SwingConstants.CENTER);

    JLabel yaw_label = new JLabel(TLcyLang.getString("Azimuth"));
    yaw_label.setHorizontalAlignment(SwingConstants.CENTER);

    JLabel roll_label = new JLabel(TLcyLang.getString("Roll"));
    roll_label.setHorizontalAlignment(SwingConstants.CENTER);

    JLabel height_label = new JLabel(TLcyLang.getString("Altitude above sea level"));
    height_label.setHorizontalAlignment(SwingConstants.CENTER);

    // Position the components in a grid.
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    Insets insets = new Insets(0, 3, 0, 3);
    c.insets = insets;

    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = 0;
    // Angle columns get a small horizontal weight, and the slider column (0.9) takes most of the
    // extra width. Row 1 has weighty 1.0, so the caption row absorbs extra height.
    c.weightx = 0.05;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.EAST;
    add(pitchControl, c);

    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0.05;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.NORTH;
    add(pitch_label, c);

    c.fill = GridBagConstraints.NONE;
    c.gridx = 1;
    c.gridy = 0;
    c.weightx = 0.05;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.CENTER;
    add(yawControl, c);

    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 0.05;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.NORTH;
    add(yaw_label, c);

    c.fill = GridBagConstraints.NONE;
    c.gridx = 2;
    c.gridy = 0;
    c.weightx = 0.05;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.CENTER;
    add(rollControl, c);

    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 2;
    c.gridy = 1;
    c.weightx = 0.05;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.NORTH;
    add(roll_label, c);

    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 3;
    c.gridy = 0;
    c.weightx = 0.9;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.SOUTH;
    add(zoomControl, c);

    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 3;
    c.gridy = 1;
    c.weightx = 0.9;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.NORTH;
    add(height_label, c);
  }

  private void updateAltitudeSlider() {
    // Builds tick labels suffixed with the current unit's short name and turns label painting on.
    Hashtable labels = zoomControl.createLabelTable(false, zoomControl.getAltitudeUnit().getUnitShortName());
    zoomControl.setLabelTable(labels);
    zoomControl.setPaintLabels(true);
  }

  public TLinAngleControl getPitchControl() {
    return pitchControl;
  }

  public TLinAngleControl getYawControl() {
    return yawControl;
  }

  public TLinAngleControl getRollControl() {
    return rollControl;
  }

  public DoubleSlider getAltitudeSlider() {
    return zoomControl;
  }

  public Activatable getPanelController() {
    return panelController;
  }

  public void setPanelController(Activatable aPanelController) {
    panelController = aPanelController;
  }

  /**
   * Stores values in user units in the base slider, while its public getters and setters use
   * metres. For a unit with a to-metre factor of 0.3048, setValue(100000) stores about 328084.
   */
  private class AltitudeSlider extends DoubleSlider {


    private TLcdAltitudeUnit altitudeUnit;

    public AltitudeSlider(TLcdAltitudeUnit aAltitudeUnit) {
      altitudeUnit = aAltitudeUnit;
    }


    public TLcdAltitudeUnit getAltitudeUnit() {
      return altitudeUnit;
    }

    public void setAltitudeUnit(TLcdAltitudeUnit aAltitudeUnit) {


      // Min, max and value are read in metres under the old unit before switching. Re-setting them
      // afterwards keeps the same metre values, now stored in the new unit.
      double min = getMinimum();
      double max = getMaximum();
      double value = getValue();

      altitudeUnit = aAltitudeUnit;

      setMinimum(min);
      setMaximum(max);
      setValue(value);
    }


    @Override
    public double getValue() {
      return toMetres(super.getValue());
    }

    @Override
    public void setValue(final double aValue) {
      super.setValue(toUserUnits(aValue));
    }

    @Override
    public double getMinimum() {
      return toMetres(super.getMinimum());
    }

    @Override
    public void setMinimum(final double minimum) {
      super.setMinimum(toUserUnits(minimum));
    }

    @Override
    public double getMaximum() {
      return toMetres(super.getMaximum());
    }

    @Override
    public void setMaximum(final double maximum) {
      super.setMaximum(toUserUnits(maximum));
    }

    private double toUserUnits(final double aMeters) {
      return aMeters / getAltitudeUnit().getToMetreFactor();
    }

    private double toMetres(final double aUserDistance) {
      return aUserDistance * getAltitudeUnit().getToMetreFactor();
    }
  }

  private class AddOnListener implements G4JAddOnListener, PropertyChangeListener {

    @Override
    public void onInstall(TLcyG4JAddOn aG4JAddOn) {
    }

    @Override
    public void onUninstall(TLcyG4JAddOn aG4JAddOn) {
      ModelServiceLocator.getModel(aG4JAddOn).getLucyEnv().removePropertyChangeListener(this);
      aG4JAddOn.removeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only the environment's default altitude unit is handled. The update is queued onto the
      // Swing event thread because the property event may arrive on another thread.
      if (evt.getPropertyName().equals("defaultUserAltitudeUnit")) {
        final TLcdAltitudeUnit current_unit = (TLcdAltitudeUnit) evt.getNewValue();
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            zoomControl.setAltitudeUnit(current_unit);
            updateAltitudeSlider();
          }
        });
      }
    }
  }
}
