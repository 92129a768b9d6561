package com.luciad.lucy.addons.previewer;

import com.luciad.simulation.SimulatorModel;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSource;
import com.luciad.util.ChangeSupport;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Filter that rejects simulator models that are null or for which both the begin date
 * and the end date are null.
 */
class ValidDateFilter implements ILcdFilter<SimulatorModel>, ChangeSource, PropertyChangeListener {

  private ChangeSupport changeSupport = new ChangeSupport();

  /**
   * A model with only one of its two dates is still accepted.
   */
  public boolean hasDates(SimulatorModel layer) {
    return layer != null &&
           (layer.getBeginDate() != null || layer.getEndDate() != null);
  }

  @Override
  public void addChangeListener(ILcdChangeListener listener) {
    changeSupport.addChangeListener(listener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener listener) {
    changeSupport.removeChangeListener(listener);
  }

  //fires a change event whenever a begin or end date of a model changes

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only date changes fire, because these are what can change a model's acceptance.
    if ("beginDate".equals(evt.getPropertyName()) || "endDate".equals(evt.getPropertyName())) {
      changeSupport.fire(new TLcdChangeEvent(this));
    }
  }

  @Override
  public boolean accept(SimulatorModel model) {
    return hasDates(model);
  }
}
