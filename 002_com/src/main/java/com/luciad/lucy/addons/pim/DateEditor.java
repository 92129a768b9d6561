/*
 * Combo-box editor for the start date of PimTrajectory objects, built on PropertyComboEditor,
 * whose hooks readValue, writeValue, toValue and applyValue are routed to the typed date methods
 * below. The default date is kept in the PimSpeedSettings passed in rather than per layer. A
 * selected trajectory's start date is read through fromDate and written back as the plain Date
 * taken from the LabeledValue.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.gui.LabeledValue;
import com.luciad.internal.lucy.gui.PropertyComboEditor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;

/**
 * <p>Lets user fix nominal date of flight.</p>
 */
class DateEditor<S extends com.luciad.view.ILcdView & com.luciad.view.y, T extends com.luciad.view.ILcdLayer>
        extends PropertyComboEditor {
  /**
   * Settings object given by the caller; the layer arguments are ignored, so every layer reads and
   * writes this one default start date.
   */
  private final PimSpeedSettings dateModel;


  /**
   * <p>Builds a date editor for a trajectory.</p>
   */
  public DateEditor(S aView, com.luciad.util.ILcdFilter<T> aFilter, ALcyFormatBar aMessage,
                    ILcyLucyEnv aLucyEnv, PimSpeedSettings aDateModel) {
    super(aView, aFilter, aMessage, aLucyEnv);
    dateModel = aDateModel;
  }


  protected boolean accepts(Object o, com.luciad.view.ILcdLayer aLayer) {
    // applyValue and toValue cast their selection to PimTrajectory, so they expect only objects
    // this check admits.
    return o instanceof PimTrajectory;
  }


  protected LabeledValue getDateValue(PimTrajectory aTrajectory) {
    // fromDate wraps the raw start date as a combo item; applyDate reverses this with getDate().
    return fromDate(aTrajectory.getStartDate());
  }


  protected LabeledValue getDefaultDate(com.luciad.view.ILcdLayer aLayer) {
    return dateModel.getStartDate();
  }


  protected void applyDate(PimTrajectory aTrajectory, LabeledValue aValue) {
    aTrajectory.setStartDate(aValue.getDate());
  }


  protected void storeDate(com.luciad.view.ILcdLayer aLayer, LabeledValue aValue) {
    dateModel.setStartDate(aValue);
  }


  // implementation of PropertyComboEditor


  protected void writeValue(com.luciad.view.ILcdLayer aLayer, Object aValue) {
    storeDate(aLayer, (LabeledValue) aValue);
  }


  protected Object readValue(com.luciad.view.ILcdLayer aLayer) {
    return getDefaultDate(aLayer);
  }


  protected void applyValue(Object aSelection, Object aValue) {
    applyDate((PimTrajectory) aSelection, (LabeledValue) aValue);
  }


  protected Object toValue(Object aSelection) {
    return getDateValue((PimTrajectory) aSelection);
  }
}
