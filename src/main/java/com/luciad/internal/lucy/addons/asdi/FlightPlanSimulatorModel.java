/*
 * Fits flight plan histories into the simulator base. Each history gets one flight plan object
 * built from it. Its span runs from the earliest first point to the latest last point among its
 * trajectories. Moving it to a time is the flight plan's setTime, whose result decides whether the
 * plan is in the track model then. Subclasses only build the track model descriptor from the
 * history model's descriptor.
 */
package com.luciad.internal.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDIFlightPlan;
import com.luciad.format.asdi.TLcdASDIFlightPlanHistory;
import com.luciad.format.asdi.TLcdASDIFlightPlanHistoryModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Simulates the flight plans of a model of ASDI flight plan histories: a flight plan a flight, the
 * one valid at the simulated date, at the position of the flight then.
 */
public abstract class FlightPlanSimulatorModel extends ASDISimulatorModel<TLcdASDIFlightPlanHistory, TLcdASDIFlightPlan> {

  public void setFlightPlanHistoryModel(ILcdModel aFlightPlanHistoryModel) {
    setStaticModel(aFlightPlanHistoryModel);
  }

  public ILcdModel getFlightPlanHistoryModel() {
    return getStaticModel();
  }

  protected abstract AsdiSimulatedModelDescriptor createModelDescriptor(TLcdASDIFlightPlanHistoryModelDescriptor aFlightPlanHistoryModelDescriptor);

  @Override
  protected ILcdModelDescriptor createTrackModelDescriptor(ILcdModel aStaticModel) {
    // The cast requires the static model's descriptor to be a flight plan history model
    // descriptor.
    return createModelDescriptor((TLcdASDIFlightPlanHistoryModelDescriptor) aStaticModel.getModelDescriptor());
  }

  @Override
  protected TLcdASDIFlightPlan createObject(TLcdASDIFlightPlanHistory aStaticElement) {
    return new TLcdASDIFlightPlan(aStaticElement);
  }

  @Override
  protected long getBeginTime(TLcdASDIFlightPlanHistory aStaticElement) {
    // A history without trajectories begins at Long.MAX_VALUE and ends at Long.MIN_VALUE, so no
    // date lies in its span and it is never shown. It also leaves the simulator's begin and end
    // unchanged.
    return aStaticElement.getTrajectories().stream().mapToLong(t -> t.getTime(0)).min().orElse(Long.MAX_VALUE);
  }

  @Override
  protected long getEndTime(TLcdASDIFlightPlanHistory aStaticElement) {
    return aStaticElement.getTrajectories().stream().mapToLong(TrackSimulatorModel::lastTime).max().orElse(Long.MIN_VALUE);
  }

  @Override
  protected boolean update(TLcdASDIFlightPlan aObject, long aTime) {
    // A false result takes the plan out of the track model even inside the history's span.
    return aObject.setTime(aTime);
  }
}
