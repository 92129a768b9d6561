/*
 * Combines child simulator models behind one interface. The list keeps its own date and copies
 * every date it is given down to each child. Its range is recomputed from the children whenever
 * one is added or removed, or reports a new begin or end date. The children's own "date" events
 * are not listened to, so a date set directly on a child leaves the list's date unchanged.
 */
package com.luciad.realtime;

import com.luciad.model.ILcdModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An {@link ILcdSimulatorModel} made of a list of simulator models. Its begin date is the earliest
 * begin date of the models, its end date the latest end date (null while no model has one), its
 * track models are those of all models, and setting its date sets the date of every model.
 * Changes of the range and the date are reported as "beginDate", "endDate" and "date" property
 * changes.
 */
public class TLcdSimulatorModelList implements ILcdSimulatorModel {

  /**
   * Kept in order of addition, which is also the order of the track models returned.
   */
  private final List<ILcdSimulatorModel> fSimulatorModels = new ArrayList<>();
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private final PropertyChangeListener fRangeListener = new RangeListener();

  private Date fBeginDate;
  private Date fEndDate;
  private Date fDate;

  /**
   * Adds a simulator model; it is moved to the current date of this list, if there is one.
   */
  public void addSimulatorModel(ILcdSimulatorModel aSimulatorModel) {
    fSimulatorModels.add(aSimulatorModel);
    aSimulatorModel.addPropertyChangeListener(fRangeListener);
    // A new child joins at the shared date before the range is recomputed. A list without a date
    // leaves the child at its own date.
    if (fDate != null) {
      aSimulatorModel.setDate(fDate);
    }
    updateRange();
  }

  public void removeSimulatorModel(ILcdSimulatorModel aSimulatorModel) {
    // Removing a model that is not in the list changes no listener and fires no range event.
    if (fSimulatorModels.remove(aSimulatorModel)) {
      aSimulatorModel.removePropertyChangeListener(fRangeListener);
      updateRange();
    }
  }

  public int getSimulatorModelCount() {
    return fSimulatorModels.size();
  }

  public ILcdSimulatorModel getSimulatorModel(int aIndex) {
    return fSimulatorModels.get(aIndex);
  }

  @Override
  public ILcdModel[] getTrackModels() {
    // Builds a new array on every call from each child's array in turn, so changing the result
    // does not touch the children.
    List<ILcdModel> trackModels = new ArrayList<>();
    for (ILcdSimulatorModel simulatorModel : fSimulatorModels) {
      for (ILcdModel trackModel : simulatorModel.getTrackModels()) {
        trackModels.add(trackModel);
      }
    }
    return trackModels.toArray(new ILcdModel[0]);
  }

  @Override
  public Date getBeginDate() {
    return fBeginDate;
  }

  @Override
  public Date getEndDate() {
    return fEndDate;
  }

  /**
   * Sets the date of every simulator model in this list.
   */
  @Override
  public void setDate(Date aDate) {
    Date old = fDate;
    fDate = aDate;
    // Iterates over a copy, so a child or listener that adds or removes models during setDate
    // cannot break the loop. The list's own event fires last, after every child holds the new
    // date.
    for (ILcdSimulatorModel simulatorModel : new ArrayList<>(fSimulatorModels)) {
      simulatorModel.setDate(aDate);
    }
    fPropertyChangeSupport.firePropertyChange("date", old, aDate);
  }

  @Override
  public Date getDate() {
    return fDate;
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  private void updateRange() {
    Date begin = null;
    Date end = null;
    for (ILcdSimulatorModel simulatorModel : fSimulatorModels) {
      Date modelBegin = simulatorModel.getBeginDate();
      Date modelEnd = simulatorModel.getEndDate();
      // Example: children spanning 100..200 and 150..300 ms give begin 100 and end 300. Missing
      // dates are skipped, and with no dates at all the range is null.
      if (modelBegin != null && (begin == null || modelBegin.before(begin))) {
        begin = modelBegin;
      }
      if (modelEnd != null && (end == null || modelEnd.after(end))) {
        end = modelEnd;
      }
    }
    Date oldBegin = fBeginDate;
    Date oldEnd = fEndDate;
    fBeginDate = begin;
    fEndDate = end;
    // Both dates are stored before either event fires, so listeners see a consistent range.
    fPropertyChangeSupport.firePropertyChange("beginDate", oldBegin, begin);
    fPropertyChangeSupport.firePropertyChange("endDate", oldEnd, end);
  }

  private class RangeListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      if ("beginDate".equals(aEvent.getPropertyName()) || "endDate".equals(aEvent.getPropertyName())) {
        updateRange();
      }
    }
  }
}
