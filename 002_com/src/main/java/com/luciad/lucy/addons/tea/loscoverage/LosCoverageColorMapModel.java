/*
 * Color map editor whose property name, and with it the color map loaded from settings, follows
 * the height and altitude modes under a prefix. Its first color also depends on whether output is
 * raster. Weak listeners on the properties call onHeightChanged, onAltitudeModeChanged and
 * setOutputFormat. A ColorMapChangeListener on this model updates defaultColor and opaqueMap after
 * changes, and setRasterOutput uses those two fields to clear or restore color 0.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AltitudeModes;
import com.luciad.internal.lucy.addons.tea.ColorMapEditor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;
import com.luciad.util.ColorMap;

import java.awt.Color;

class LosCoverageColorMapModel extends ColorMapEditor {
  private ALcyProperties properties;
  private ALcyProperties settings;
  private String prefix;

  /**
   * Fallback passed to settings.get when nothing is stored under the current property name.
   */
  ColorMap colorMap;

  /**
   * Both fields are written by ColorMapChangeListener; defaultColor stays black until a map with a
   * set first color is seen.
   */
  boolean opaqueMap = false;
  Color defaultColor = Color.black;

  private WeakOutputFormatListener outputFormatListener = new WeakOutputFormatListener(this);
  private WeakColorMapHeightListener heightListener = new WeakColorMapHeightListener(this);
  private WeakColorMapAltitudeListener altitudeListener = new WeakColorMapAltitudeListener(this);

  public LosCoverageColorMapModel(ILcyLucyEnv aLucyEnv,
                                  ALcyProperties aProperties,
                                  ALcyProperties aSettings,
                                  String aPrefix,
                                  String aSuffix,
                                  ColorMap aColorMap) {
    super(aLucyEnv, aProperties, aSuffix, aColorMap);

    properties = aProperties;
    settings = aSettings;
    prefix = aPrefix;
    colorMap = aColorMap;

    onHeightChanged(null, PropagationKeys.getHeightMode(properties, prefix));
    properties.addPropertyChangeListener(PropagationKeys.getHeightModeKey(prefix), heightListener);

    setOutputFormat(properties.getString("TLcyLOSCoverageAddOn.layer.tea.outputFormat", null));
    properties.addPropertyChangeListener("TLcyLOSCoverageAddOn.layer.tea.outputFormat", outputFormatListener);

    // We need to check the colormap when it is edited.
    addPropertyChangeListener(new ColorMapChangeListener(this));
  }

  public void setOutputFormat(String aFormat) {
    // Null counts as raster; any other string except exactly raster, for example vector, turns
    // raster output off.
    if (aFormat == null) {
      aFormat = "raster";
    }
    setRasterOutput("raster".equals(aFormat));
  }

  @Override
  public void setRasterOutput(boolean aFlag) {
    ColorMap cm = getColorMap();

    // With opaqueMap set, raster output clears color 0 and other output puts defaultColor back.
    // Otherwise a cleared first color is refilled only when leaving raster, for example with black
    // on a fresh model.
    if (cm != null && opaqueMap) {
      if (aFlag) {
        cm.clearColor(0);
      } else {
        cm.setColor(0, defaultColor);
      }

      setObject(cm);
    } else if (cm != null && cm.isFirstColorCleared()) {
      if (!aFlag) {
        cm.setColor(0, defaultColor);
        setObject(cm);
      }
    }

    // Do this afterwards
    super.setRasterOutput(aFlag);

    //update the gui
    firePropertyChange(null, null, null);
  }

  private void updateColorMapSettings() {
    String propertyName = getPropertyName();
    if (propertyName != null) {
      // The constructor's colorMap is used when settings hold nothing under this name; a null
      // name, as with fixedHeight, loads nothing.
      ColorMap cm = (ColorMap) settings.get(propertyName, colorMap);
      applyColorMap(cm);
    }
  }

  final void onHeightChanged(Object oldValue, Object newValue) {
    if (oldValue != null) {
      String height = (String) oldValue;
      if (!"fixedHeight".equals(height)) {
        String key = PropagationKeys.getAltitudeModeKey(prefix, height);
        properties.removePropertyChangeListener(key, altitudeListener);
      }
    }

    if (newValue != null) {
      String height = (String) newValue;
      if (!"fixedHeight".equals(height)) {
        String key = PropagationKeys.getAltitudeModeKey(prefix, height);
        // Removing first keeps the same key from being registered twice.
        properties.removePropertyChangeListener(key, altitudeListener);
        properties.addPropertyChangeListener(key, altitudeListener);
        String altitudeMode = AltitudeModes.toKey(PropagationKeys.getAltitudeMode(properties, prefix, height));
        // For prefix p., height h and altitude key a this gives p.h.a.colorMap.
        setPropertyName(prefix + height + "." + altitudeMode + ".colorMap");
      } else {
        // With fixedHeight no altitude listener is kept and the name becomes null, so
        // updateColorMapSettings skips loading.
        setPropertyName(null);
      }

      updateColorMapSettings();
    }
  }

  final void onAltitudeModeChanged(Object oldValue, Object newValue) {
    if (newValue != null) {
      // The height is read from the properties again because the event carries only the new
      // altitude mode.
      String height = PropagationKeys.getHeightMode(properties, prefix);
      String altitudeMode = AltitudeModes.toKey((TLcdCoverageAltitudeMode) newValue);
      setPropertyName(prefix + height + "." + altitudeMode + ".colorMap");

      updateColorMapSettings();
    }
  }
}
