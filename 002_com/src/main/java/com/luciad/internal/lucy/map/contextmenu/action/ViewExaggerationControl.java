package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.view.lightspeed.k_2;

import java.beans.PropertyChangeListener;

/**
 * Implementation of SliderControl, which modifies the exaggeration factor of the lightspeed map.
 */
class ViewExaggerationControl extends SliderControl<k_2> {
  /**
   * A single listener instance is kept, so detachModel removes exactly the listener that
   * attachModel added.
   */
  private final PropertyChangeListener viewListener = new ExaggerationPropertyListener(this);

  public ViewExaggerationControl(double minValue, double maxValue, String title, com.luciad.lucy.d lucyEnv) {
    super(minValue, maxValue, title, lucyEnv);
  }

  protected double getExaggerationFactor(k_2 model) {
    return model.bEK();
  }

  protected void setExaggerationFactor(double value, k_2 model) {
    model.iz(value);
  }

  protected void attachListener(k_2 model) {
    model.addPropertyChangeListener(viewListener);
  }

  protected void detachListener(k_2 model) {
    model.removePropertyChangeListener(viewListener);
  }

  @Override
  protected void detachModel(k_2 model) {
    detachListener(model);
  }

  @Override
  protected void attachModel(k_2 model) {
    attachListener(model);
  }

  /**
   * Writes the slider value to the view. The view then fires a factor change, which flows back to
   * updateSliders through ExaggerationPropertyListener.
   */
  @Override
  protected void applyValue(double value, k_2 model) {
    setExaggerationFactor(value, model);
  }

  @Override
  protected double modelToValue(k_2 model) {
    return getExaggerationFactor(model);
  }
}
