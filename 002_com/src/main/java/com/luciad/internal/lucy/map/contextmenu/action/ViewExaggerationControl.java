/*
 * Binds SliderControl to a Lightspeed view. The slider value is the view's bEK() value, and slider
 * changes are written back with iz. One ExaggerationPropertyListener is added to the view on
 * attach and removed on detach, so that view changes refresh the sliders.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeListener;

/**
 * Implementation of SliderControl, which modifies the exaggeration factor of the lightspeed map.
 */
class ViewExaggerationControl extends SliderControl<ILspView> {
  /**
   * Using one shared instance lets detach remove exactly the listener that attach added.
   */
  private final PropertyChangeListener viewListener = new ExaggerationPropertyListener(this);

  public ViewExaggerationControl(double minValue, double maxValue, String title, com.luciad.lucy.ILcyLucyEnv lucyEnv) {
    super(minValue, maxValue, title, lucyEnv);
  }

  protected double getExaggerationFactor(ILspView model) {
    return model.bEK();
  }

  protected void setExaggerationFactor(double value, ILspView model) {
    model.iz(value);
  }

  protected void attachListener(ILspView model) {
    model.addPropertyChangeListener(viewListener);
  }

  protected void detachListener(ILspView model) {
    model.removePropertyChangeListener(viewListener);
  }

  @Override
  protected void detachModel(ILspView model) {
    detachListener(model);
  }

  @Override
  protected void attachModel(ILspView model) {
    attachListener(model);
  }

  @Override
  protected void applyValue(double value, ILspView model) {
    setExaggerationFactor(value, model);
  }

  @Override
  protected double modelToValue(ILspView model) {
    return getExaggerationFactor(model);
  }
}
