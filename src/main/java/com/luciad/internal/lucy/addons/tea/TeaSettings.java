/*
 * Holds shared constants: a geodetic reference on a default datum, property key names and the
 * default quality choices.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;

/**
 * Utility class with constants that are used from the other classes in this package.
 */
public class TeaSettings {

  public static final ILcdGeodeticReference GEODETIC_REFERENCE = new TLcdGeodeticReference(new TLcdGeodeticDatum());  public static final String LAYER_PREFIX_KEY = "layer.tea.";
  public static final String GUI_PREFIX_KEY = "gui.";
  public static final String AUTO_UPDATE_KEY = "autoUpdate";
  public static final String QUALITY_ITEMS_KEY = "quality.items";
  public static final String QUALITY_DESCRIPTIONS_KEY = "quality.descriptions";
  public static final String LINKED_LAYER_KEY = "gui.linkedLayer";

  public static final double QUALITY_VALUE_DEFAULT = 1.0e3;
  /**
   * Each default quality item pairs by index with the description below it; the default quality
   * value equals the second item.
   */
  public static final double[] QUALITY_ITEMS_VALUE_DEFAULT = new double[]{10.0e3, 1.0e3, 100.0e0, 30.0e0};
  /**
   * The {0} in each description is a placeholder that is filled in wherever the text is formatted.
   */
  public static final String[] QUALITY_DESCRIPTIONS_VALUE_DEFAULT = new String[]{
      "{0}/step ~ DMED",
      "{0}/step ~ DTED0",
      "{0}/step ~ DTED1",
      "{0}/step ~ DTED2"
  };

  public static final String SPEEDUP_ENABLED_KEY = "useOpenCLSpeedup";
}
