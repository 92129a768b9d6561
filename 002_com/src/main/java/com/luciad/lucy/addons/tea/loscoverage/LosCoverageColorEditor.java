/*
 * Color editor whose property name follows the height mode and, for heights other than
 * fixedHeight, the altitude mode stored under a prefix. The height-mode listener is registered
 * once, and the altitude-mode listener moves to the key of each new height. Both listeners are
 * weak, so the properties do not keep the editor alive.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.AltitudeModes;
import com.luciad.internal.lucy.gui.editors.AbstractColorEditor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.tea.TLcdCoverageAltitudeMode;

import java.awt.Color;

class LosCoverageColorEditor extends AbstractColorEditor {

  private ALcyProperties properties;
  private String prefix;
  private String suffix;

  private WeakHeightListener heightListener = new WeakHeightListener(this);
  private WeakAltitudeModeListener altitudeListener = new WeakAltitudeModeListener(this);

  public LosCoverageColorEditor(ILcyLucyEnv aLucyEnv,
                                ALcyProperties aProperties,
                                String aPrefix,
                                String aSuffix,
                                Color aColor) {
    // The property name starts as null and is set by the onHeightChanged call that follows.
    super(aLucyEnv, aProperties, null, aColor);

    properties = aProperties;
    prefix = aPrefix;
    suffix = aSuffix;

    // Called with the current height before the listener is added, so the name is valid even if no
    // change event ever arrives.
    onHeightChanged(null, PropagationKeys.getHeightMode(properties, prefix));
    properties.addPropertyChangeListener(PropagationKeys.getHeightModeKey(prefix), heightListener);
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
        // Removing first means repeated calls with the same height, such as the constructor call
        // followed by an event, leave one registration.
        properties.removePropertyChangeListener(key, altitudeListener);
        properties.addPropertyChangeListener(key, altitudeListener);
        String altitudeMode = AltitudeModes.toKey(PropagationKeys.getAltitudeMode(properties, prefix, height));
        // For prefix p., height h, altitude key a and suffix s the name is p.h.a.s; fixedHeight
        // gives p.fixedHeight.s.
        setPropertyName(prefix + height + "." + altitudeMode + "." + suffix);
      } else {
        setPropertyName(prefix + height + "." + suffix);
      }
    }
  }

  final void onAltitudeModeChanged(Object oldValue, Object newValue) {
    if (newValue != null) {
      String height = PropagationKeys.getHeightMode(properties, prefix);
      String altitudeMode = AltitudeModes.toKey((TLcdCoverageAltitudeMode) newValue);
      setPropertyName(prefix + height + "." + altitudeMode + "." + suffix);
    }
  }
}
