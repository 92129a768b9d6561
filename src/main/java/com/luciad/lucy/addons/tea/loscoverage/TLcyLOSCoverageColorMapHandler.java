package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AltitudeModeComboBox;
import com.luciad.internal.lucy.addons.tea.PropertyColorMapCustomizer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.util.TLcdColorMap;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * <p>Support class that handles the set up of a line-of-sight color map based on the selected
 * propagation and altitude mode.
 * When the altitude mode or the propagation changes, it also updates the default color map
 * accordingly.</p>
 */
class TLcyLOSCoverageColorMapHandler extends PropertyColorMapCustomizer {
  // Properties for the override values for the color maps
  private ALcyProperties properties;
  // Properties for the default values for the color maps
  private ALcyProperties defaultSystemProperties;
  private String propertyPrefix;
  // Keeps track of whether the color map starts with a gradient so that the value can be restored when the line-of-sight
  // output format switches to 'raster'
  private boolean wasGradient = false;
  // Keeps track of the base color of the color map so that it can be restored when the line-of-sight output
  // format switches away from 'raster'
  private Color defaultColor = Color.black;
  TLcdColorMap defaultColorMap;

  /**
   * The three listeners reach this handler only through weak references, so registering them on
   * the properties does not keep the handler alive.
   */
  private OutputFormatListener outputFormatListener = new OutputFormatListener(this);
  private PropagationListener propagationListener = new PropagationListener(this);
  private AltitudeModeListener altitudeModeListener = new AltitudeModeListener(this);

  public TLcyLOSCoverageColorMapHandler(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, ALcyProperties aDefaultSystemProperties,
                                        String aPrefix, String aPropertyName, TLcdColorMap aDefaultValue) {
    super(aLucyEnv, aProperties, aPropertyName, aDefaultValue);
    properties = aProperties;
    defaultSystemProperties = aDefaultSystemProperties;
    propertyPrefix = aPrefix;
    defaultColorMap = aDefaultValue;

    String propagation = PropagationProperties.getSelectedPropagation(properties, propertyPrefix);
    // A null old value means no altitude-mode listener is removed. This call only sets the
    // property name and the listener for the propagation that is selected at start-up.
    onPropagationChanged(null, propagation);

    properties.addPropertyChangeListener(PropagationProperties.getSelectedPropagationKey(propertyPrefix), propagationListener);

    // A missing output format is treated as "raster".
    setOutputFormat(aProperties.getString("TLcyLOSCoverageAddOn.layer.tea.outputFormat", null));
    aProperties.addPropertyChangeListener("TLcyLOSCoverageAddOn.layer.tea.outputFormat", outputFormatListener);

    // Whenever the color map changes, this records its first color, used as the base color when it
    // is discrete. While the gradient can be toggled, it also records whether the map is a
    // gradient, so both can be restored on the next output format switch.
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        TLcdColorMap color_map = getColorMap();
        if (!color_map.isGradient()) {
          defaultColor = color_map.getColor(0);
        }
        if (isGradientToggleable()) {
          wasGradient = color_map.isGradient();
        }
      }
    });
  }

  public void setOutputFormat(String aOutputFormat) {
    if (aOutputFormat == null) {
      aOutputFormat = "raster";
    }
    setGradientToggleable("raster".equals(aOutputFormat));
  }

  @Override
  public void setGradientToggleable(boolean aGradientToggleable) {
    TLcdColorMap color_map = getColorMap();
    // Toggling works by adding or removing the color at index 0. Switching to raster drops the
    // base color that was inserted earlier. Switching away puts the base color back in front.
    if (color_map != null && wasGradient) {
      if (aGradientToggleable) {
        // switch to gradient
        color_map.removeColor(0);
      } else {
        // switch to discrete colors
        color_map.insertColor(0, defaultColor);
      }
      setObject(color_map);
    } else if (color_map != null && color_map.isGradient() && !aGradientToggleable) {
      // The default color map is a gradient, but we don't want that, so turn it off
      color_map.insertColor(0, defaultColor);
      setObject(color_map);
    }

    super.setGradientToggleable(aGradientToggleable);
    // Notify listeners so that the customizer is refreshed
    firePropertyChange(null, null, null);
  }


  private void updateDefaultColorMap() {
    // Update the default color map based on selected propagation and altitude mode.
    String propertyName = getPropertyName();
    if (propertyName != null) {
      // Uses the constructor's default color map when the system properties hold no entry for this
      // name.
      TLcdColorMap defaultColorMap = (TLcdColorMap)defaultSystemProperties.get(propertyName, this.defaultColorMap);
      setDefaultColorMap(defaultColorMap);
    }
  }

  private void onPropagationChanged(Object aOldValue, Object aNewValue) {
    if (aOldValue != null) {
      String propagation = (String) aOldValue;
      // The "fixedHeight" propagation has no altitude-mode key, so no altitude listener was
      // registered for it.
      if (!"fixedHeight".equals(propagation)) {
        String altitude_mode_key = PropagationProperties.getAltitudeModeKey(propertyPrefix, propagation);
        properties.removePropertyChangeListener(altitude_mode_key, altitudeModeListener);
      }
    }

    if (aNewValue != null) {
      String propagation = (String) aNewValue;

      if (!"fixedHeight".equals(propagation)) {
        String altitude_mode_key = PropagationProperties.getAltitudeModeKey(propertyPrefix, propagation);

        // Make sure the color map is updated when the altitude mode changes
        properties.removePropertyChangeListener(altitude_mode_key, altitudeModeListener);
        properties.addPropertyChangeListener(altitude_mode_key, altitudeModeListener);

        TLcdCoverageAltitudeMode altitude_mode = PropagationProperties.getAltitudeMode(properties, propertyPrefix, propagation);
        String altitude_mode_str = AltitudeModeComboBox.toConfigurationValue(altitude_mode);
        // The name is prefix + propagation + "." + altitude mode + ".colorMap", so each
        // propagation and altitude mode pair has its own color map property.
        setPropertyName(propertyPrefix + propagation + "." + altitude_mode_str + "." + "colorMap");
      } else {
        // With no property name, updateDefaultColorMap leaves the default color map as it is.
        setPropertyName(null);
      }

      updateDefaultColorMap();
    }
  }

  private void onAltitudeModeChanged(Object aOldValue, Object aNewValue) {
    if (aNewValue != null) {
      // The propagation is read from the properties, because the event only carries the altitude
      // mode.
      String propagation = PropagationProperties.getSelectedPropagation(properties, propertyPrefix);

      TLcdCoverageAltitudeMode altitude_mode = (TLcdCoverageAltitudeMode) aNewValue;
      String altitude_mode_str = AltitudeModeComboBox.toConfigurationValue(altitude_mode);
      setPropertyName(propertyPrefix + propagation + "." + altitude_mode_str + "." + "colorMap");
      updateDefaultColorMap();
    }
  }

  private static class OutputFormatListener implements PropertyChangeListener {
    private WeakReference reference = null;

    public OutputFormatListener(TLcyLOSCoverageColorMapHandler aObject) {
      reference = new WeakReference<>(aObject);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      TLcyLOSCoverageColorMapHandler object = (TLcyLOSCoverageColorMapHandler)reference.get();
      // The handler was garbage collected, so the listener removes itself from the source that
      // fired the event.
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        object.setOutputFormat((String) aEvent.getNewValue());
      }
    }
  }

  private static class PropagationListener implements PropertyChangeListener {
    private WeakReference reference = null;

    public PropagationListener(TLcyLOSCoverageColorMapHandler aObject) {
      reference = new WeakReference<>(aObject);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      TLcyLOSCoverageColorMapHandler object = (TLcyLOSCoverageColorMapHandler)reference.get();
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        object.onPropagationChanged(aEvent.getOldValue(), aEvent.getNewValue());
      }
    }
  }

  private static class AltitudeModeListener implements PropertyChangeListener {
    private WeakReference reference = null;

    public AltitudeModeListener(TLcyLOSCoverageColorMapHandler aObject) {
      reference = new WeakReference<>(aObject);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      TLcyLOSCoverageColorMapHandler object = (TLcyLOSCoverageColorMapHandler)reference.get();
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        object.onAltitudeModeChanged(aEvent.getOldValue(), aEvent.getNewValue());
      }
    }
  }

}
