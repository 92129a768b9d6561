/*
 * Turns a model of decoded ASTERIX trajectories into a playable simulation. The abstract nested
 * model is built once from a trajectory model and makes one track per non-empty trajectory. The
 * time range is fixed at construction. Each setDate call then moves every track along its
 * trajectory. It adds a track to the live track model while the date falls inside its trajectory
 * and removes it outside. Subclasses supply the track model's descriptor and the track objects.
 * The constructor calls both hooks, so they must not depend on subclass fields that are not yet
 * set.
 */
package com.luciad.internal.samples.decoder.asterix;

import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.format.asterix.TLcdASTERIXTrajectory;
import com.luciad.format.asterix.TLcdASTERIXTrajectoryModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.realtime.TLcdTrackModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Simulation of decoded ASTERIX trajectories.
 */
public final class TrajectorySimulation {

  /**
   * Never instantiated; the class only groups the nested simulator model.
   */
  private TrajectorySimulation() {
  }

  /**
   * Plays back a model of ASTERIX trajectories: it makes one track a trajectory, and the
   * simulation date moves each track to its trajectory's position at that date. A track is in the
   * track model while its trajectory covers the date. The simulation runs from the start of the
   * earliest trajectory to the end of the latest one.
   */
  public abstract static class TrajectorySimulatorModel implements ILcdSimulatorModel {

    private final ILcdModel fTrajectoryModel;
    private final TLcdTrackModel fTrackModel;
    /**
     * Holds every track, including those currently outside the track model, so setDate can bring a
     * track back when the date re-enters its trajectory.
     */
    private final List<TLcdASTERIXTrack> fTracks = new ArrayList<>();
    private final PropertyChangeSupport fChangeSupport = new PropertyChangeSupport(this);
    private final Date fBeginDate;
    private final Date fEndDate;
    /**
     * The current simulation date; it starts at the begin date and is replaced on each setDate
     * call.
     */
    private Date fDate;

    /**
     * @param aTrajectoryModel a model that {@link #canSimulate(ILcdModel) can be simulated}
     */
    protected TrajectorySimulatorModel(ILcdModel aTrajectoryModel) {
      fTrajectoryModel = aTrajectoryModel;
      // A model that is not bounded gets the whole world: longitude −180 and latitude −90, with a
      // width of 360 and a height of 180 degrees.
      fTrackModel = new TLcdTrackModel(aTrajectoryModel instanceof ILcdBounded ? ((ILcdBounded) aTrajectoryModel).getBounds()
                                                                               : new TLcdLonLatBounds(-180, -90, 360, 180));
      fTrackModel.setModelReference(aTrajectoryModel.getModelReference());
      fTrackModel.setModelDescriptor(createModelDescriptor(aTrajectoryModel.getModelDescriptor()));
      // These sentinels let the first non-empty trajectory set both ends through Math.min and
      // Math.max.
      long begin = Long.MAX_VALUE;
      long end = Long.MIN_VALUE;
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aTrajectoryModel)) {
        for (Enumeration elements = aTrajectoryModel.elements(); elements.hasMoreElements(); ) {
          TLcdASTERIXTrajectory trajectory = (TLcdASTERIXTrajectory) elements.nextElement();
          // A trajectory without points gets no track and does not widen the time range.
          if (trajectory.getPointCount() > 0) {
            fTracks.add(createTrack(trajectory));
            begin = Math.min(begin, trajectory.getBeginTime());
            end = Math.max(end, trajectory.getEndTime());
          }
        }
      }
      // With no usable trajectory, both dates are epoch 0, so the simulation has zero length
      // instead of MAX_VALUE/MIN_VALUE dates.
      fBeginDate = new Date(fTracks.isEmpty() ? 0 : begin);
      fEndDate = new Date(fTracks.isEmpty() ? 0 : end);
      fDate = fBeginDate;
    }

    /**
     * @return whether the model holds ASTERIX trajectories
     */
    public static boolean canSimulate(ILcdModel aModel) {
      // Only the descriptor type is checked; the constructor still casts every element to
      // TLcdASTERIXTrajectory.
      return aModel != null && aModel.getModelDescriptor() instanceof TLcdASTERIXTrajectoryModelDescriptor;
    }

    public ILcdModel getTrajectoryModel() {
      return fTrajectoryModel;
    }

    /**
     * @param aTrajectoryModelDescriptor the descriptor of the trajectory model
     * @return the descriptor of the track model
     */
    protected abstract ILcdModelDescriptor createModelDescriptor(ILcdModelDescriptor aTrajectoryModelDescriptor);

    /**
     * @return the track that follows the given trajectory
     */
    protected abstract TLcdASTERIXTrack createTrack(TLcdASTERIXTrajectory aTrajectory);

    @Override
    public ILcdModel[] getTrackModels() {
      // A new one-element array is returned on each call; it always holds the same track model.
      return new ILcdModel[]{fTrackModel};
    }

    @Override
    public Date getBeginDate() {
      return fBeginDate;
    }

    @Override
    public Date getEndDate() {
      return fEndDate;
    }

    @Override
    public Date getDate() {
      return fDate;
    }

    @Override
    public void setDate(Date aDate) {
      Date oldDate = fDate;
      fDate = aDate;
      // All additions, changes and removals use FIRE_LATER, so listeners get one batch. The
      // resource lock closes before the finally block, so the batch fires after the write lock is
      // released.
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(fTrackModel)) {
        for (TLcdASTERIXTrack track : fTracks) {
          // A negative index means the trajectory does not cover the date.
          int index = track.getTrajectory().getIndexForTimeStamp(aDate.getTime());
          // Membership is read before the update so the code can choose between changing, adding
          // or removing the track.
          boolean inModel = fTrackModel.contains(track);
          // Every track is updated with its index, including a negative one, before the model is
          // adjusted.
          track.updateForIndex(index);
          if (index >= 0) {
            if (inModel) {
              fTrackModel.elementChanged(track, ILcdModel.FIRE_LATER);
            } else {
              fTrackModel.addElement(track, ILcdModel.FIRE_LATER);
            }
          } else if (inModel) {
            fTrackModel.removeElement(track, ILcdModel.FIRE_LATER);
          }
        }
      } finally {
        fTrackModel.fireCollectedModelChanges();
      }
      // PropertyChangeSupport sends no event when the old and new dates are equal and not null.
      fChangeSupport.firePropertyChange("date", oldDate, aDate);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aListener) {
      fChangeSupport.addPropertyChangeListener(aListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aListener) {
      fChangeSupport.removePropertyChangeListener(aListener);
    }
  }
}
