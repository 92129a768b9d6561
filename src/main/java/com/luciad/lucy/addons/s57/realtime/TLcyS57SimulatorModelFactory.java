/*
 * Builds simulator models for S-57 data that drive the S-52 date filter. For each
 * S57SimulatorModel, setDate and getDate read and write the date filter value of display settings
 * obtained from the environment, not a field of the model. Each model starts a timer that, every
 * 200 ms on the AWT thread, looks for a map layer whose model is the simulated one. Once it finds
 * that layer, it collects the layer's dates into the begin/end range and stops the timer. The
 * timer also stops when the environment state differs from 1, or when the previewer sends the
 * event the listener checks for.
 */
package com.luciad.lucy.addons.s57.realtime;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.internal.samples.decoder.ecdis.common.LayerDateCollector;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.ILcyPreviewAddOnListener;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOnEvent;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ILcdFunction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Realtime factory for S-57 data
 */
final class TLcyS57SimulatorModelFactory
    implements ILcySimulatorModelFactory {
  private final ILcyLucyEnv fLucyEnv;

  public TLcyS57SimulatorModelFactory(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateSimulatorModel(ILcdModel aModel) {
    // A model is accepted only if DisplaySettingsProvider.allModelsAreS57 returns true for it.
    return DisplaySettingsProvider.allModelsAreS57(aModel);
  }

  @Override
  public ILcdSimulatorModel createSimulatorModel(ILcdModel aModel) {
    return createModelWithDates(aModel, null, null);
  }

  /**
   * Null dates mean no range yet; updateDateRange can fill the range in later.
   */
  public ILcdSimulatorModel createModelWithDates(ILcdModel aModel, Date aBeginDate, Date aEndDate){
    return new S57SimulatorModel(fLucyEnv, aModel, aBeginDate, aEndDate);
  }

  public static class S57SimulatorModel
      implements ILcdSimulatorModel {

    /**
     * Minimum gap between two updateDateRange calls that may change the range.
     */
    private final static long MIN_UPDATE_INTERVAL_MS = 500L;

    private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

    private final TLcdS52DisplaySettings displaySettings;

    private Date beginDate, endDate;

    /**
     * Created with isDaemon false, so this thread keeps the JVM alive until the timer is
     * cancelled.
     */
    private Timer timer;

    /**
     * Weak references keep this model from holding the layer or view alive. A null viewRef means
     * the layer has not been found yet.
     */
    private WeakReference<ILcdLayer> layerRef;
    private WeakReference<ILcdView> viewRef;
    /**
     * getSimulatedModel returns null once the model has been garbage collected.
     */
    private final WeakReference<ILcdModel> model;
    private final ILcyLucyEnv fLucyEnv;

    /**
     * Starting at 0 lets the first updateDateRange call pass the interval check.
     */
    private long lastUpdateTime = 0L;

    public S57SimulatorModel(ILcyLucyEnv aLucyEnv, ILcdModel aModel, Date aBeginDate, Date aEndDate) {
      fLucyEnv = aLucyEnv;
      displaySettings = DisplaySettingsProvider.getOrCreateDisplaySettings(aLucyEnv);

      model = new WeakReference<>(aModel);

      beginDate = aBeginDate;
      endDate = aEndDate;

      timer = new Timer("S57FilterThread", false);
      // The first run is immediate, and later runs follow every 200 ms until the timer is
      // cancelled.
      timer.scheduleAtFixedRate(new LayerSyncTask(), 0, 200);

      TLcyPreviewAddOn previewAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
      if (previewAddOn != null) {
        previewAddOn.addPreviewAddOnListener(new ILcyPreviewAddOnListener() {
          @Override
          public void previewAddOnChange(TLcyPreviewAddOnEvent ev) {
            // Stop the timer and this listener once the previewer reports event type 2 for this model.
            if (ev.getType() == 2 && ev.getSimulatorModel() == S57SimulatorModel.this) {
              timer.cancel();
              previewAddOn.removePreviewAddOnListener(this);
            }
          }
        });
      }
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
      // There are no track models; simulation works only through the date filter.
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
      displaySettings.setDateFilterValue(aDate);
    }

    @Override
    public Date getDate() {
      return displaySettings.getDateFilterValue();
    }

    public Object getSimulatedModel() {
      return model.get();
    }

    private void updateDateRange(List<Date> aDateList) {
      // Only update when more than MIN_UPDATE_INTERVAL_MS passed since the previous call.
      if (System.currentTimeMillis() - lastUpdateTime > MIN_UPDATE_INTERVAL_MS && aDateList != null && aDateList.size() > 1) {
        // The caller's list is sorted in place and then cleared, so the first and last entries are
        // the earliest and latest dates. For example, [t3, t1, t2] gives a begin of t1 and an end
        // of t3.
        Collections.sort(aDateList);
        Date aBeginDate = aDateList.get(0);
        Date aEndDate = aDateList.get(aDateList.size()-1);

        Date oldBeginDate = beginDate;
        Date oldEndDate = endDate;

        beginDate = aBeginDate;
        endDate = aEndDate;

        // This compares references, so new Date objects always pass. PropertyChangeSupport itself
        // skips an event whose old and new values are equal and non-null.
        if(beginDate != oldBeginDate || endDate != oldEndDate) {
          fPropertyChangeSupport.firePropertyChange("beginDate", oldBeginDate, beginDate);
          fPropertyChangeSupport.firePropertyChange("endDate", oldEndDate, endDate);
        }
        aDateList.clear();
      }
      lastUpdateTime = System.currentTimeMillis();
    }

    private class LayerSyncTask
        extends TimerTask {

      /**
       * Finds the layer in the given view with the model to simulate.
       */
      private void findModelLayer() {
        // The first layer, over all map components, whose model is the same object as the
        // simulated model wins.
        List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> mapComponents = fLucyEnv.getCombinedMapManager().getMapComponents();
        ILcdModel model = S57SimulatorModel.this.model.get();
        for (ILcyGenericMapComponent mapComponent : mapComponents) {
          ILcdView mainView = mapComponent.getMainView();
          if (mainView instanceof ILcdLayered) {
            ILcdLayered layered = (ILcdLayered) mainView;
            for (int i = 0; i < layered.layerCount(); i++) {
              if (layered.getLayer(i).getModel() == model) {
                layerRef = new WeakReference<>(layered.getLayer(i));
                viewRef = new WeakReference<>(mainView);
                return;
              }
            }
          }
        }
      }

      @Override
      public void run() {
        // invokeAndWait blocks the timer thread until the AWT work is done, so two runs never
        // overlap.
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            if(fLucyEnv.getLucyEnvState() != 1){
              timer.cancel();
              return;
            }

            // The search runs only while no layer has been found. After dates have been collected
            // once, the timer is cancelled below.
            if (viewRef == null) {
              findModelLayer();
              if (viewRef == null) {
                return;
              }
              ILcdView view = viewRef.get();
              // Do nothing if the view is disposed.
              if (view == null) {
                return;
              }

              if (view instanceof ILcdLayered) {
                // The callback passes each list of dates to updateDateRange and returns false.
                LayerDateCollector.collectDates((ILcdLayered) view, layerRef.get(), new ILcdFunction() {
                  @Override
                  public boolean applyOn(Object aObject) throws IllegalArgumentException {
                    updateDateRange((List<Date>) aObject);
                    return false;
                  }
                });
              } else {
                throw new RuntimeException("View should be an instance of ILcdLayered. " + view);
              }
              timer.cancel();
            }
          }
        });
      }
    }
  }
}
