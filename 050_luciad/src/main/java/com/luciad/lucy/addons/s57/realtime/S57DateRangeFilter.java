/*
 * Keeps the begin and end dates of an S-57 model and routes the current date into S-52 display
 * settings chosen by the model's product type. The constructor starts a 200 ms timer that runs
 * S57FindViewTask. Once the view showing the model is found, S57ViewAttachTask registers an
 * S57DateRangeCallback, whose calls reach updateDateRange. New bounds are announced as beginDate
 * and endDate property events. The model, layer and view are held only weakly, and the timer is
 * cancelled either by the attach task or by S57PreviewListener.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.i.e;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.internal.lucy.addons.exchange.q;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.d;
import com.luciad.model.ILcdModel;
import com.luciad.view.A;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * <p>Date filter for S-57 data.</p>
 *
 * <p>The current date is applied to the S-52 display settings of the model. The begin and end
 * dates are updated from the dates collected for the layer of the model.</p>
 */
public class S57DateRangeFilter
    implements e {

  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  private Date beginDate;
  private Date endDate;

  private final TLcdS52DisplaySettings displaySettings;

  /**
   * Package-private so the view tasks and the preview listener can cancel it; its thread is not a
   * daemon.
   */
  Timer timer;

  //Wait at minimum 0.5 seconds between updates.
  private long lastUpdate = 0;
  private static final long UPDATE_INTERVAL_MS = 500;

  /**
   * Written by S57FindViewTask when a matching layer is found; null before that.
   */
  WeakReference<ILcdLayer> layer;
  WeakReference<A> view;
  final WeakReference<ILcdModel> modelRef;
  final d lucyEnv;

  public S57DateRangeFilter(d lucyEnv, ILcdModel model, Date beginDate, Date endDate) {
    this.lucyEnv = lucyEnv;
    this.displaySettings = q.a(lucyEnv, TLinS57Util.getProductType(model));

    this.modelRef =  new WeakReference<ILcdModel>(model);
    this.beginDate = beginDate;
    this.endDate = endDate;

    timer = new Timer("S57FilterThread",false);
      timer.scheduleAtFixedRate(new S57FindViewTask(this),
                                0,
                                200);

    TLcyPreviewAddOn addOn = lucyEnv.O(TLcyPreviewAddOn.class);

    // Without the preview add-on, only S57ViewAttachTask can stop the timer.
    if (addOn != null) {
      addOn.a(new S57PreviewListener(this, addOn));
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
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
  public void setDate(Date date) {
    // The current date has no field of its own here; it is kept in the display settings.
    displaySettings.setDateFilterValue(date);
  }

  @Override
  public Date getDate() {
    return displaySettings.getDateFilterValue();
  }

  public Object getModel() {
    return modelRef.get();
  }

  final void updateDateRange(List<Date> dates) {
    // lastUpdate is reset after every call, whether processed or not. So with calls at 0, 300 and
    // 600 ms, only the first is processed. Its start value of 0 always lets the first call
    // through.
    if (System.currentTimeMillis() - lastUpdate > UPDATE_INTERVAL_MS) {

      if (dates != null) {
        // A single date gives no range and stays in the list.
        if (dates.size() > 1) {

          Collections.sort(dates);

          Date newBeginDate = dates.get(0);
          Date newEndDate = dates.get(dates.size() - 1);

          Date oldBeginDate = beginDate;
          Date oldEndDate = endDate;

          beginDate = newBeginDate;
          endDate = newEndDate;

          if (beginDate != oldBeginDate || endDate != oldEndDate) {
            changeSupport.firePropertyChange("beginDate",
                                             oldBeginDate,
                                             beginDate);
            changeSupport.firePropertyChange("endDate",
                                             oldEndDate,
                                             endDate);
          }

          dates.clear();
        }
      }
    }
    lastUpdate = System.currentTimeMillis();

  }
}
