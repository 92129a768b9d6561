/*
 * Turns a NetCDF filtered model whose Date axis varies into a simulator model, where the
 * simulation date drives the model's time filter. The factory accepts only TLcdNetCDFFilteredModel
 * instances whose time axis holds more than one value. NetCDFSimulatorModel takes its begin and
 * end dates from the union of the time-axis values. It fires property changes when these are
 * refreshed and refreshes them on every change to the underlying model. setDate narrows the time
 * filter to a single instant under the model's write lock, and getDate reads back the lower bound
 * of that filter.
 */
package com.luciad.lucy.addons.netcdf.realtime;

import com.luciad.format.netcdf.TLcdNetCDFFilteredModel;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.multidimensional.ILcdDimension;
import com.luciad.multidimensional.TLcdDimensionAxis;
import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * Simulator model factory for NetCDF models
 */
class TLcyNetCDFSimulatorModelFactory implements ILcySimulatorModelFactory {

  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    if (!(aModel instanceof TLcdNetCDFFilteredModel)) {
      return false;
    }
    TLcdNetCDFFilteredModel model = (TLcdNetCDFFilteredModel) aModel;
    return hasTimeVariation(model);
  }

  /**
   * There is no check here: the argument must be a TLcdNetCDFFilteredModel, or a
   * ClassCastException follows, and the constructor then reads its time axis.
   */
  public ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    return new NetCDFSimulatorModel((TLcdNetCDFFilteredModel) aModel);
  }

  private static boolean hasTimeVariation(TLcdNetCDFFilteredModel aModel) {
    TLcdDimensionAxis<Date> timeAxis = aModel.retrieveDimensionAxis(Date.class, null);
    if (timeAxis == null) {
      return false;
    }
    ILcdDimension<Date> axisValues = aModel.getDimension(timeAxis);
    // A missing dimension or a single time value leaves nothing to step through, so both are
    // rejected.
    if (axisValues == null || axisValues.getUnionOfValues().isSingleValue()) {
      return false;
    }
    return true;
  }

  /**
   * This is the ILcdSimulatorModel implementation returned by TLcyNetCDFSimulatorModelFactory.
   */
  public static class NetCDFSimulatorModel implements ILcdSimulatorModel {
    private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
    private final TLcdNetCDFFilteredModel simulatedModel;
    private TLcdDimensionAxis<Date> timeAxis;
    private Date beginDate;
    private Date endDate;

    public NetCDFSimulatorModel(TLcdNetCDFFilteredModel aModel) {

      simulatedModel = aModel;
      // The listener is registered before the first refresh, so every later model change re-reads
      // the begin and end dates.
      simulatedModel.addModelListener(new WeakSimulatorModelListener(this));
      refreshDates();
    }

    private void refreshDates() {
      timeAxis = simulatedModel.retrieveDimensionAxis(Date.class, null);
      // This relies on a Date axis being present, which canCreateSimulatorModel checks before
      // creation.
      ILcdDimension<Date> axisValues = simulatedModel.getDimension(timeAxis);
      Date oldBeginDate = beginDate;
      Date oldEndDate = endDate;
      beginDate = axisValues.getUnionOfValues().getMin();
      endDate = axisValues.getUnionOfValues().getMax();
      // PropertyChangeSupport fires only when the old and new values differ, so the first refresh
      // always notifies (from null) and later ones notify only when a bound actually moves.
      fPropertyChangeSupport.firePropertyChange("beginDate", oldBeginDate, beginDate);
      fPropertyChangeSupport.firePropertyChange("endDate", oldEndDate, endDate);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public ILcdModel[] getTrackModels() {
      // Empty array: this simulator drives a filter and exposes no track models.
      return new ILcdModel[0];
    }

    @Override
    public Date getBeginDate() {
      return beginDate;
    }

    @Override
    public Date getEndDate() {
      return endDate;
    }

    public TLcdNetCDFFilteredModel getSimulatedModel() {
      return simulatedModel;
    }

    public void setDate(Date aDate) {
      // A single-value interval at aDate, for example [T, T] for a date T.
      TLcdDimensionInterval<Date> interval = TLcdDimensionInterval.createSingleValue(Date.class, aDate);
      // try-with-resources releases the write lock before the finally block runs, so the collected
      // model changes are fired after the lock has been released.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(simulatedModel)){
        simulatedModel.setFilterParameter(timeAxis, interval, 1);
      } finally {
        simulatedModel.fireCollectedModelChanges();
      }
    }

    public Date getDate() {
      // Because setDate stores a single-value interval, its minimum is the date last set.
      TLcdDimensionInterval interval = simulatedModel.getFilterParameter(timeAxis);
      return (Date) interval.getMin();
    }

    private static class WeakSimulatorModelListener extends ALcdWeakModelListener<NetCDFSimulatorModel> {
      private WeakSimulatorModelListener(NetCDFSimulatorModel aSimulatorModel) {
        super(aSimulatorModel);
      }

      @Override
      protected void modelChangedImpl(NetCDFSimulatorModel aModel, TLcdModelChangedEvent aEvent) {
        handleModelChanged(aModel, aEvent);
      }

      protected void handleModelChanged(NetCDFSimulatorModel aSimulatorModel, TLcdModelChangedEvent aModelChangedEvent) {
        // If the model has lost its time variation, this throws IllegalArgumentException from the
        // model listener; otherwise the dates are refreshed.
        if (!hasTimeVariation(aSimulatorModel.simulatedModel)) {
          throw new IllegalArgumentException("Can not handle NetCDF filtered model");
        }
        aSimulatorModel.refreshDates();
      }
    }
  }
}
