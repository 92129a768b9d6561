/*
 * Number selector for the speed of PimTrajectory objects, with values held as Float. The default
 * speed lives in the PimSpeedSettings passed in: readValue and writeValue go to it, and a listener
 * registered in the constructor moves the combo selection whenever that model reports a new
 * "speed". For a selection, toValue reports a speed only when every point agrees, and applyValue
 * writes the chosen speed to the trajectory default and to each point. The number format comes
 * from the environment and is replaced when the speed format or unit preference changes.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.internal.lucy.gui.AbstractNumberSelector;

import java.text.Format;
import java.text.ParseException;

/**
 * <p>Lets user fix characteristic speed of trajectory.</p>
 */
class SpeedEditor<S extends com.luciad.view.ILcdView & com.luciad.view.y, T extends com.luciad.view.ILcdLayer>
        extends AbstractNumberSelector {
  private static com.luciad.util.logging.ILcdLogger sLogger =
          com.luciad.util.logging.TLcdLoggerFactory.getLogger(PimFloatSegmentLayer.class.getName());
  private final PimSpeedSettings speedModel;
  /**
   * Preferences that supply the preset speed list in getPresetNumbers.
   */
  private ALcyProperties settings;


  /**
   * <p>Builds a double value editor for a trajectory.</p>
   */
  public SpeedEditor(S aView, com.luciad.util.ILcdFilter<T> aFilter, ALcyFormatBar aMessage,
                     ILcyLucyEnv aLucyEnv, ALcyProperties aProperties,
                     PimSpeedSettings aSpeedModel) {
    super(aView, aFilter, aMessage, aLucyEnv, aLucyEnv.getDefaultSpeedFormat());
    settings = aProperties;
    speedModel = aSpeedModel;
    speedModel.addPropertyChangeListener(new SpeedSelectionSyncListener(this));

    // ensure the speed format matches preference
    aLucyEnv.addPropertyChangeListener(new SpeedFormatUpdater(aLucyEnv, this));
  }


  protected Float toFloat(Number aValue) {
    return aValue.floatValue();
  }


  protected boolean accepts(Object o, com.luciad.view.ILcdLayer aLayer) {
    return o instanceof PimTrajectory;
  }


  /**
   * Gives the default speed when every point speed equals it exactly, else -1. For example,
   * default 250 with point speeds 250, 250, 200 gives -1, and a trajectory with no points gives
   * 250.
   */
  protected Float uniformSpeed(PimTrajectory aTrajectory) {
    float speed = aTrajectory.getDefaultSpeed();
    for (int i = 0, step = aTrajectory.getPointCount(); i < step; i++) {
      if (aTrajectory.getSpeed(i) != speed) {
        return -1.0F;
      }
    }
    return Float.valueOf(speed);
  }


  protected Number[] getPresetNumbers() {
    // use the already implemented preference to populate the list
    double[] values = settings.getDoubleArray("TLcyPIMTrackAddOn.setSpeedAction.defaultSpeeds", new double[]{300});
    Number[] speeds = new Number[values.length];
    try {
      Format format = getFormat();
      for (int i = 0; i < values.length; i++) {
        // Each preset is divided by 3.6, then formatted and parsed back, so it keeps only the
        // precision the format prints: 300 gives 83.333..., rounded to the displayed digits.
        speeds[i] = (Number) format.parseObject(format.format(values[i] / 3.6));
      }
    } catch (ParseException e) {
      // On a parse failure the loop stops, so that entry and all later ones stay null in the
      // returned array.
      sLogger.warn("Exception", e);
    }
    return speeds;
  }


  protected Float getSpeed(com.luciad.view.ILcdLayer aLayer) {
    return speedModel.getSpeed();
  }


  protected void applySpeed(PimTrajectory aTrajectory, Float aValue) {
    aTrajectory.setDefaultSpeed(aValue);
    for (int i = 0, step = aTrajectory.getPointCount(); i < step; i++) {
      aTrajectory.setSpeed(i, aValue);
    }
  }


  protected void storeSpeed(com.luciad.view.ILcdLayer aLayer, Float aValue) {
    speedModel.setSpeed(aValue);
  }


  // implementation of AbstractNumberSelector


  protected Number convertNumber(Number aValue) {
    return toFloat(aValue);
  }


  protected void writeValue(com.luciad.view.ILcdLayer aLayer, Object aValue) {
    storeSpeed(aLayer, (Float) aValue);
  }


  protected Object readValue(com.luciad.view.ILcdLayer aLayer) {
    return getSpeed(aLayer);
  }


  protected void applyValue(Object aSelection, Object aValue) {
    applySpeed((PimTrajectory) aSelection, (Float) aValue);
  }


  protected Object toValue(Object aSelection) {
    return uniformSpeed((PimTrajectory) aSelection);
  }
}
