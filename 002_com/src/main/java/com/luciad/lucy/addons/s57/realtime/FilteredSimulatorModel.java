package com.luciad.lucy.addons.s57.realtime;

import com.luciad.format.s52.S52Display;
import com.luciad.internal.format.s57.S57ModelUtil;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.SimulatorModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Simulator model for an S-57 model. Its date is delegated to the S-52 display of the model.
 * <p/>
 * The begin and end date follow the dates found in the view that shows the model. Whenever they
 * change, the <code>"beginDate"</code> and <code>"endDate"</code> property changes are fired.
 */
public class FilteredSimulatorModel implements SimulatorModel {

  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  private final S52Display filter;

  private Date beginDate;
  private Date endDate;

  Timer filterTimer;
  WeakReference<ILcdLayer> modelView;
  WeakReference<ILcdView> view;

  /**
   * The model is held weakly, so getModel returns null once nothing else references it.
   */
  final WeakReference<ILcdModel> model;
  final ILcyLucyEnv env;

  private long lastFilterTime = 0;
  /**
   * Range updates that come closer together than this are ignored.
   */
  private static final long MIN_UPDATE_INTERVAL_MS = 500;

  /**
   * Creates a new model based on the supplied root model.
   *
   * @param aRootModel  the model whose data is going to be filtered
   * @param aBeginDate  the begin date of the data to accept, may be <code>null</code>
   * @param aEndDate    the end date of the data to accept, may be <code>null</code>
   */
  public FilteredSimulatorModel(ILcyLucyEnv aEnv, ILcdModel aRootModel, Date aBeginDate, Date aEndDate) {
    env = aEnv;
    filter = S52SettingsStore.getOrCreateDisplay(aEnv, S57ModelUtil.findS57Model(aRootModel));
    model = new WeakReference<ILcdModel>(aRootModel);
    beginDate = aBeginDate;
    endDate = aEndDate;
    // A non-daemon timer keeps the JVM alive until it is cancelled.
    filterTimer = new Timer("S57FilterThread", false);
    // Scans every 200 ms starting now, on the timer thread; each run hands its work to the event
    // thread.
    filterTimer.scheduleAtFixedRate(new ModelViewScanTask(this), 0, 200);

    // Without the preview add-on, only the scan runnable cancels the timer.
    TLcyPreviewAddOn previewAddOn = aEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    if (previewAddOn != null) {
      previewAddOn.addSimulatorListener(new PreviewCloseListener(this, previewAddOn));
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public ILcdModel[] getTrackModels() {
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

  @Override
  public void setDate(Date aDate) {
    // The date is not stored here; it is read from and written to the S-52 display.
    filter.setDate(aDate);
  }

  @Override
  public Date getDate() {
    return filter.getDate();
  }

  public Object getModel() {
    return model.get();
  }

  final void updateDateRange(List<Date> daysInView) {
    // Needs at least two dates and more than 500 ms since the previous call. lastFilterTime is
    // updated even when the call is skipped.
    if (System.currentTimeMillis() - lastFilterTime > MIN_UPDATE_INTERVAL_MS && daysInView != null && daysInView.size() > 1) {
      // Sorts the caller's list in place. The earliest and latest dates become begin and end, for
      // example [t3, t1, t9] gives begin t1 and end t9.
      Collections.sort(daysInView);

      Date newBeginDate = daysInView.get(0);
      Date newEndDate = daysInView.get(daysInView.size() - 1);

      final Date oldBeginDate = beginDate;
      final Date oldEndDate = endDate;

      beginDate = newBeginDate;
      endDate = newEndDate;

      if (beginDate != oldBeginDate || endDate != oldEndDate) {
        // When either end changed, both events fire with their old and new values.
        propertyChangeSupport.firePropertyChange("beginDate", oldBeginDate, beginDate);
        propertyChangeSupport.firePropertyChange("endDate", oldEndDate, endDate);
      }
      // The caller's list is emptied after use.
      daysInView.clear();
    }
    lastFilterTime = System.currentTimeMillis();
  }
}
