/*
 * Wraps a TLcdSimulatorModelList in two layers. The inner RangeSnapshot holds the range read at
 * the last refresh and passes date and track model calls straight to the list. A
 * FilteredSimulatorModel built on that snapshot owns the filter range and the date. The adapter's
 * getters and setters delegate to the filtered model, and its property changes are re-fired to the
 * adapter's own listeners except while refresh runs. refresh records all five dates, writes the
 * new range into the snapshot and settles the date, and only then fires one event per date from
 * the recorded and current values.
 */
package com.luciad.internal.lucy.addons.previewer.model;

import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.realtime.TLcdSimulatorModelList;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

/**
 * Presents a {@link TLcdSimulatorModelList} as one simulator model with a filter range, through a
 * {@link FilteredSimulatorModel}. The minimum and maximum dates are the range of the list, the begin
 * and end dates the filter range within it, and the date is kept within the filter range.
 * <p>
 * The list is read again only on {@link #refresh()}, which is to be called after the list changed.
 * While the list has no complete range (no models, or no begin or end date), the range is empty: it
 * begins and ends at the current date, which is the time of creation until a date is set. Changes
 * are reported as "minimumDate", "maximumDate", "beginDate", "endDate" and "date" property changes.
 */
public class SimulatorModelListAdapter implements ILcdSimulatorModel {

  /**
   * Read for its range only in refresh. Its date and track models are reached live, through the
   * snapshot and getTrackModels.
   */
  private final TLcdSimulatorModelList fSimulatorModelList;
  private final RangeSnapshot fRange = new RangeSnapshot();
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private final FilteredSimulatorModel fFilteredModel;
  /**
   * While true, the events of the filtered model are not passed on: refresh fires its own, from the
   * dates seen before and after.
   */
  private boolean fRefreshing = false;
  /**
   * Whether the last refresh found a complete range. refresh compares the old and new value to
   * catch the moment the list first gets a range, which moves the date to the list's begin.
   */
  private boolean fListHasRange = false;

  /**
   * The snapshot starts as a zero-length range at the current time. The forwarding listener is
   * added before the first refresh, and no outside listener can be registered yet, so that
   * refresh's events reach nobody.
   */
  public SimulatorModelListAdapter(TLcdSimulatorModelList aSimulatorModelList) {
    fSimulatorModelList = aSimulatorModelList;
    Date now = new Date();
    fRange.setRange(now, now);
    fFilteredModel = new FilteredSimulatorModel(fRange);
    fFilteredModel.addPropertyChangeListener(aEvent -> {
      if (!fRefreshing) {
        fPropertyChangeSupport.firePropertyChange(aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue());
      }
    });
    refresh();
  }

  /**
   * Reads the range of the list again, lets the filter range follow it, and keeps the date within
   * the filter range.
   */
  public void refresh() {
    // The old values are read before anything changes. PropertyChangeSupport drops an event whose
    // old and new values are equal and non-null, so only dates that really moved are reported.
    Date oldMinimum = getMinimumDate();
    Date oldMaximum = getMaximumDate();
    Date oldBegin = getBeginDate();
    Date oldEnd = getEndDate();
    Date oldDate = getDate();

    Date begin = fSimulatorModelList.getBeginDate();
    Date end = fSimulatorModelList.getEndDate();
    boolean listHadRange = fListHasRange;
    // A range whose begin equals its end still counts. A missing date, or a begin after the end,
    // counts as no range.
    fListHasRange = begin != null && end != null && !begin.after(end);
    if (!fListHasRange) {
      // The empty range is pinned at the current date, or at the old begin when no date is set.
      // For example, if the list loses its last model while the date is 10:00, begin, end and date
      // all stay at 10:00.
      Date current = oldDate != null ? oldDate : oldBegin;
      begin = current;
      end = current;
    }
    fRefreshing = true;
    try {
      fRange.setRange(begin, end);
      // When the list gets a range, the date starts at its begin. Otherwise a date that is unset
      // or outside the range is brought within the filter range. Either way the models of the list
      // get that date.
      fFilteredModel.setDate(fListHasRange && !listHadRange ? begin : fFilteredModel.getDate());
    } finally {
      // Cleared in finally, so an exception from the filtered model or the list cannot leave
      // forwarding switched off for good.
      fRefreshing = false;
    }

    fPropertyChangeSupport.firePropertyChange("minimumDate", oldMinimum, getMinimumDate());
    fPropertyChangeSupport.firePropertyChange("maximumDate", oldMaximum, getMaximumDate());
    fPropertyChangeSupport.firePropertyChange("beginDate", oldBegin, getBeginDate());
    fPropertyChangeSupport.firePropertyChange("endDate", oldEnd, getEndDate());
    fPropertyChangeSupport.firePropertyChange("date", oldDate, getDate());
  }

  /**
   * Returns the begin date of the list.
   */
  public Date getMinimumDate() {
    return fFilteredModel.getSimulatorBeginDate();
  }

  /**
   * Returns the end date of the list.
   */
  public Date getMaximumDate() {
    return fFilteredModel.getSimulatorEndDate();
  }

  /**
   * Returns the begin of the filter range.
   */
  @Override
  public Date getBeginDate() {
    return fFilteredModel.getBeginDate();
  }

  /**
   * Returns the end of the filter range.
   */
  @Override
  public Date getEndDate() {
    return fFilteredModel.getEndDate();
  }

  public void setFilterBeginDate(Date aDate) {
    fFilteredModel.setFilterBeginDate(aDate);
  }

  public void setFilterEndDate(Date aDate) {
    fFilteredModel.setFilterEndDate(aDate);
  }

  @Override
  public Date getDate() {
    return fFilteredModel.getDate();
  }

  @Override
  public void setDate(Date aDate) {
    fFilteredModel.setDate(aDate);
  }

  @Override
  public ILcdModel[] getTrackModels() {
    // Read from the list on every call, so the track models are current without a refresh, unlike
    // the range.
    return fSimulatorModelList.getTrackModels();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * The list as the filtered model sees it: the range read at the last refresh, and the date and
   * track models of the list itself.
   */
  private class RangeSnapshot implements ILcdSimulatorModel {
    private final PropertyChangeSupport fRangeSupport = new PropertyChangeSupport(this);
    private Date fBegin;
    private Date fEnd;

    void setRange(Date aBegin, Date aEnd) {
      Date oldBegin = fBegin;
      Date oldEnd = fEnd;
      fBegin = aBegin;
      fEnd = aEnd;
      fRangeSupport.firePropertyChange("beginDate", oldBegin, aBegin);
      fRangeSupport.firePropertyChange("endDate", oldEnd, aEnd);
    }

    @Override
    public ILcdModel[] getTrackModels() {
      return fSimulatorModelList.getTrackModels();
    }

    @Override
    public Date getBeginDate() {
      return fBegin;
    }

    @Override
    public Date getEndDate() {
      return fEnd;
    }

    @Override
    public void setDate(Date aDate) {
      // The snapshot stores no date of its own. It reads and writes the list's date.
      fSimulatorModelList.setDate(aDate);
    }

    @Override
    public Date getDate() {
      return fSimulatorModelList.getDate();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aListener) {
      fRangeSupport.addPropertyChangeListener(aListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aListener) {
      fRangeSupport.removePropertyChangeListener(aListener);
    }
  }
}
