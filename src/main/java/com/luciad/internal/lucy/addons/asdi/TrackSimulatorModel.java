/*
 * Fits trajectories into the simulator base with one track per trajectory, made by the overridable
 * createTrack. A track's span runs from the time of the trajectory's first point to that of its
 * last point. Its move always succeeds, so a track is shown for every date in its span. lastTime
 * is package-level so the flight plan simulator can use the same end time for its histories.
 */
package com.luciad.internal.lucy.addons.asdi;

import com.luciad.format.asdi.TLcdASDITrack;
import com.luciad.format.asdi.TLcdASDITrajectory;
import com.luciad.format.asdi.TLcdASDITrajectoryModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Simulates the flights of a model of ASDI trajectories: a track a trajectory, at its place at the
 * simulated date.
 */
public abstract class TrackSimulatorModel extends ASDISimulatorModel<TLcdASDITrajectory, TLcdASDITrack> {

  public void setTrajectoryModel(ILcdModel aTrajectoryModel) {
    setStaticModel(aTrajectoryModel);
  }

  public ILcdModel getTrajectoryModel() {
    return getStaticModel();
  }

  /**
   * @return the track that flies aTrajectory
   */
  protected TLcdASDITrack createTrack(TLcdASDITrajectory aTrajectory) {
    return new TLcdASDITrack(aTrajectory);
  }

  protected abstract AsdiSimulatedModelDescriptor createModelDescriptor(ILcdModel aTrajectoryModel, TLcdASDITrajectoryModelDescriptor aTrajectoryModelDescriptor);

  @Override
  protected ILcdModelDescriptor createTrackModelDescriptor(ILcdModel aStaticModel) {
    // Passes both the model and its descriptor, which must be a trajectory model descriptor for
    // the cast.
    return createModelDescriptor(aStaticModel, (TLcdASDITrajectoryModelDescriptor) aStaticModel.getModelDescriptor());
  }

  @Override
  protected TLcdASDITrack createObject(TLcdASDITrajectory aStaticElement) {
    return createTrack(aStaticElement);
  }

  @Override
  protected long getBeginTime(TLcdASDITrajectory aStaticElement) {
    // The span comes from the first and last points only, with no scan of the points between them.
    return aStaticElement.getTime(0);
  }

  @Override
  protected long getEndTime(TLcdASDITrajectory aStaticElement) {
    return lastTime(aStaticElement);
  }

  static long lastTime(TLcdASDITrajectory aTrajectory) {
    // The last point sits at index getPointCount() - 1; for example, with 5 points the end is the
    // time of point 4.
    return aTrajectory.getTime(aTrajectory.getPointCount() - 1);
  }

  @Override
  protected boolean update(TLcdASDITrack aObject, long aTime) {
    aObject.setTime(aTime);
    // Always returning true keeps the track in the model for its whole span; only the span test in
    // setDate removes it.
    return true;
  }
}
