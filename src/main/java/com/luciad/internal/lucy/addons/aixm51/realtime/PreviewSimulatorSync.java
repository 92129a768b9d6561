/*
 * Keeps the snapshot mode of each AIXM51SimulatorModel in a preview add-on in line with that
 * add-on's simulator model filters. register creates at most one listener per add-on, stores it in
 * a static map and attaches it to each filter that is a change source. Whenever such a filter
 * changes, stateChanged re-evaluates every simulator model of the add-on.
 */
package com.luciad.internal.lucy.addons.aixm51.realtime;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdChangeEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Enables or disables snapshots on AIXM51SimulatorModel based on the simulator model filters that are applied on the preview add-on instance.
 */
public final class PreviewSimulatorSync implements ILcdChangeListener {

  private final TLcyPreviewAddOn fPreviewAddOn;
  /**
   * Keyed by add-on, so each add-on gets exactly one listener no matter how often register is
   * called.
   */
  private static final Map<TLcyPreviewAddOn, PreviewSimulatorSync> addOnSyncs = new ConcurrentHashMap<TLcyPreviewAddOn, PreviewSimulatorSync>();

  private final static Object registryLock = new Object();

  private PreviewSimulatorSync(TLcyPreviewAddOn aPreviewAddOn) {
    fPreviewAddOn = aPreviewAddOn;
  }

  @Override
  public void stateChanged(TLcdChangeEvent aChangeEvent) {
    for (int i = 0; i < fPreviewAddOn.getSimulatorModelCount(); i++) {
      ILcdSimulatorModel simulatorModel = fPreviewAddOn.getSimulatorModel(i);

      if (simulatorModel instanceof AIXM51SimulatorModel) {

        // A model keeps snapshots only if every filter accepts it; with no filters at all, enabled
        // stays true and snapshots are turned on.
        boolean enabled = true;

        for (int j = 0; j < fPreviewAddOn.getSimulatorModelFilterCount(); j++) {
          if (!fPreviewAddOn.getSimulatorModelFilter(j).accept(simulatorModel)) {
            enabled = false;
            break;
          }
        }
        if(enabled) {
          ((AIXM51SimulatorModel) simulatorModel).enableSnapshots();
        } else {
          ((AIXM51SimulatorModel) simulatorModel).disableSnapshots();
        }

      }
    }
  }

  public static void register(TLcyPreviewAddOn previewAddOn) {
    //use double-checked locking to avoid claiming the lock often
    if (!addOnSyncs.containsKey(previewAddOn)) {
      // The second containsKey check inside the lock stops two threads that both passed the first
      // check from creating two listeners for the same add-on.
      synchronized (registryLock) {
        if (!addOnSyncs.containsKey(previewAddOn)) {
          PreviewSimulatorSync listener = new PreviewSimulatorSync(previewAddOn);
          addOnSyncs.put(previewAddOn, listener);

          //add listeners to all existing filters
          for (int i = 0; i < previewAddOn.getSimulatorModelFilterCount(); i++) {
            // Only filters present at registration time and implementing ILcdChangeSource are
            // listened to; filters added later are not observed by this loop.
            ILcdFilter<ILcdSimulatorModel> filter = previewAddOn.getSimulatorModelFilter(i);
            if (filter instanceof ILcdChangeSource) {
              ((ILcdChangeSource)filter).addChangeListener(listener);
            }
          }

        }
      }
    }
  }
}
