/*
 * Property keys for the LAS pane, all built from the add-on's short prefix followed by .LAS_.
 * EDL_KEY holds the lighting object at runtime, and the four EDL_ entries hold its parts once
 * EyeDomeLightingPreferenceCodec has split it.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.lucy.util.AbstractLucyTool;

/**
 * Different keys for the LAS pane.
 */
class LasPreferenceKeys {

  private static final String KEY_PREFIX = AbstractLucyTool.getShortPrefix( TLcyLspLASFormatAddOn.class ) + ".LAS_";

  static final String STYLE_KEY = KEY_PREFIX + "style";

  static final String EDL_KEY = KEY_PREFIX + "edl";
  static final String EDL_ENABLED_KEY = KEY_PREFIX + "edl_enabled";
  static final String EDL_WINDOW_KEY = KEY_PREFIX + "edl_window";
  static final String EDL_STRENGTH_KEY = KEY_PREFIX + "edl_strength";
  static final String EDL_COLOR_KEY = KEY_PREFIX + "edl_color";
}
