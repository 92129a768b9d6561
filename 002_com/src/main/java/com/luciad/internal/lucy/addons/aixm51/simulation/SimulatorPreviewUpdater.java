package com.luciad.internal.lucy.addons.aixm51.simulation;

import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.simulation.SimulatorModel;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.DynamicFilter;
import com.luciad.util.ILcdFilter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listener class that invokes the {@link com.luciad.internal.lucy.addons.aixm51.simulation.AixmSimulatorModel#activate()}
 * and {@link com.luciad.internal.lucy.addons.aixm51.simulation.AixmSimulatorModel#deactivate()} methods when the preview filter settings change state.
 */
public final class SimulatorPreviewUpdater implements ILcdChangeListener {

  /**
   * Mapping between {@link TLcyPreviewAddOn preview addons} and the {@link com.luciad.internal.lucy.addons.aixm51.simulation.SimulatorPreviewUpdater}
   * instance listening to the filter in the previewer of the former.
   */
  private static volatile Map<TLcyPreviewAddOn, SimulatorPreviewUpdater> instances = new ConcurrentHashMap<>();

  /**
   * The {@code TLcyPreviewAddOn}.
   */
  private final TLcyPreviewAddOn fPreviewAddOn;

  /**
   * Instances are only created through register, one per preview add-on.
   */
  private SimulatorPreviewUpdater(TLcyPreviewAddOn previewAddOn) {
    this.fPreviewAddOn = previewAddOn;
  }

  /**
   * Listen to the state of the dynamic filters in the preview add on.
   * It activates the {@link com.luciad.internal.lucy.addons.aixm51.simulation.AixmSimulatorModel} if all filters accept it,
   * or deactivates if not.
   */
  @Override
  public void stateChanged(TLcdChangeEvent aEvent) {
    // Reevaluates every AIXM simulator model on each filter change; activate and deactivate ignore
    // calls that do not change the state.
    for (int i = 0; i < fPreviewAddOn.getSimulatorModelCount(); i++) {
      SimulatorModel model = fPreviewAddOn.getSimulatorModel(i);
      if (model instanceof AixmSimulatorModel) {
        boolean accept = true;
        for (int j = 0; j < fPreviewAddOn.getFilterCount(); j++) {
          ILcdFilter filter = fPreviewAddOn.getFilter(j);
          // A model is active only if every filter accepts it; with no filters it is always
          // activated.
          accept &= filter.accept(model);
          if(!accept) {
            break;
          }
        }
        if(accept) {
          ((AixmSimulatorModel) model).activate();
        } else {
          ((AixmSimulatorModel) model).deactivate();
        }
      }
    }

  }

  /**
   * Registers a {@link com.luciad.internal.lucy.addons.aixm51.simulation.SimulatorPreviewUpdater} to the given {@code TLcyPreviewAddOn}.
   * @param aPreviewAddOn TLcyPreviewAddOn
   */
  public static void register(TLcyPreviewAddOn aPreviewAddOn) {
    // computeIfAbsent keeps one listener per add-on even when registration happens concurrently.
    instances.computeIfAbsent(aPreviewAddOn, addOn -> {
      SimulatorPreviewUpdater listener = new SimulatorPreviewUpdater(addOn);
      // Only filters present at registration are listened to; filters added later do not trigger
      // updates.
      for (int j = 0; j < addOn.getFilterCount(); j++) {
        ILcdFilter filter = addOn.getFilter(j);
        // Filters that are not DynamicFilters cannot report changes, so they are only evaluated
        // when another filter changes.
        if (filter instanceof DynamicFilter) {
          ((DynamicFilter) filter).addChangeListener(listener);
        }
      }
      return listener;
    });
  }
}
