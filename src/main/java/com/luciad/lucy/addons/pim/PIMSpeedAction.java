/*
 * Format-bar action that shows and edits the speed of selected PIMTrack objects and the default
 * speed used for new tracks. The base class's untyped hooks (getPropertyValue, setPropertyValue
 * and the ForNewObjects pair) cast their arguments and forward to typed methods, which read or
 * write either the track or the shared PimTrackDefaults. Two listeners keep the UI consistent: one
 * reselects the combo box entry when the defaults fire "speed", the other installs the
 * environment's speed format when the default speed format or unit changes. The constructor
 * registers both, so a null PimTrackDefaults fails at construction.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.ALinSetNumberAction;
import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.text.ParseException;

/**
 * Action used to modify the speed of a (list of) selected PIMTrack(s).
 */
class PIMSpeedAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
    extends ALinSetNumberAction {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PimFloatGXYFormatBar.class.getName());
  private final PimTrackDefaults pimStyle;
  private ALcyProperties properties;

  public PIMSpeedAction(S aView,
                        ILcdFilter<T> aLayerFilter,
                        ALcyFormatBar aFormatBar,
                        ILcyLucyEnv aLucyEnv,
                        ALcyProperties aProperties,
                        PimTrackDefaults aPIMStyle) {
    // The action starts with the environment's current default speed format;
    // DefaultSpeedFormatListener replaces it later when that setting changes.
    super(aView, aLayerFilter, aFormatBar, aLucyEnv, aLucyEnv.getDefaultSpeedFormat());
    properties = aProperties;
    pimStyle = aPIMStyle;
    pimStyle.addPropertyChangeListener(new SpeedSyncListener());
    aLucyEnv.addPropertyChangeListener(new DefaultSpeedFormatListener(aLucyEnv, this));
  }

  /**
   * Narrows any Number to float, losing precision for large or very precise doubles.
   */
  protected Float convertToFloat(Number aValue) {
    return aValue.floatValue();
  }

  protected boolean isValidObjectForAction(Object aObject, ILcdLayer aLayer) {
    return aObject instanceof PIMTrack;
  }

  /**
   * Returns the default speed only if every point's speed equals it exactly (float comparison);
   * otherwise returns -1. Example: default 10 with point speeds 10, 10, 12 gives -1. A track with
   * no points returns its default speed.
   */
  protected Float getCommonSpeed(PIMTrack aObject) {
    float result = aObject.getDefaultSpeed();
    for (int i = 0; i < aObject.getPointCount(); i++) {
      if (aObject.getSpeed(i) != result) {
        return -1F;
      }
    }
    return result;
  }

  /**
   * Builds the preset speed list from the configured doubles, 300 when none are configured. Each
   * value is divided by 3.6 and then formatted and parsed again, so it keeps only the precision
   * the number format shows; 300 gives 83.33... before rounding. If parsing fails, a warning is
   * logged and that entry and all later ones stay null.
   */
  protected Number[] getNumbers() {
    double[] doubles = properties.getDoubleArray("TLcyPIMTrackAddOn.setSpeedAction.defaultSpeeds", new double[]{300});
    Number[] result = new Number[doubles.length];
    try {
      Format format = getNumberFormat();
      for (int i = 0; i < doubles.length; i++) {
        result[i] = (Number) format.parseObject(format.format(doubles[i] / 3.6));
      }
    } catch (ParseException e) {
      sLogger.warn("Exception", e);
    }
    return result;
  }

  protected Float getDefaultSpeed(ILcdLayer aLayer) {
     return pimStyle.getSpeed();
  }

  /**
   * Writes the same value to the default speed and every point, so a later getCommonSpeed returns
   * this value instead of -1.
   */
  protected void setSpeed(PIMTrack aObject, Float aNewValue) {
    aObject.setDefaultSpeed(aNewValue);
    for (int i = 0; i < aObject.getPointCount(); i++) {
      aObject.setSpeed(i, aNewValue);
    }
  }

  protected void setDefaultSpeed(ILcdLayer aLayer, Float aNewValue) {
    pimStyle.setSpeed(aNewValue);
  }

  @Override
  protected Number fromDouble(Number number) {
    return convertToFloat(number);
  }

  @Override
  protected void updatePropertyValueForNewObjects(ILcdLayer layer, Object o) {
    setDefaultSpeed(layer, (Float) o);
  }

  @Override
  protected Object getPropertyValueForNewObjects(ILcdLayer layer) {
    return getDefaultSpeed(layer);
  }

  @Override
  protected void setPropertyValue(Object o, Object o1) {
    setSpeed((PIMTrack) o, (Float) o1);
  }

  @Override
  protected Object getPropertyValue(Object o) {
    return getCommonSpeed((PIMTrack) o);
  }

  /**
   * Reacts only to the "speed" property, so a default speed changed elsewhere also shows in this
   * action's combo box.
   */
  private class SpeedSyncListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      if ("speed".equals(evt.getPropertyName())) {
        TLinValidatingComboBox box = getComboBox();
        box.setSelectedItem(evt.getNewValue());
      }
    }
  }

  /**
   * Static, so it holds no implicit reference to the enclosing action; the action is passed to the
   * superclass and handed back as the first argument of propertyChangeImpl.
   */
  private static class DefaultSpeedFormatListener extends WeakPropertyChangeListener {

    public DefaultSpeedFormatListener(ILcyLucyEnv aLucyEnv, PIMSpeedAction aAction) {
      super(aLucyEnv, aAction);
    }

    /**
     * Both the format and the user speed unit affect how speeds are shown, so either change
     * reinstalls the environment's current default speed format.
     */
    public void updateNumberFormat(PIMSpeedAction aToModify, PropertyChangeEvent aEvent) {
      if ("defaultSpeedFormat".equals(aEvent.getPropertyName()) ||
          "defaultUserSpeedUnit".equals(aEvent.getPropertyName())) {
        aToModify.setNumberFormat(getLucyEnv().getDefaultSpeedFormat());
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      updateNumberFormat((PIMSpeedAction) o, event);
    }
  }
}
