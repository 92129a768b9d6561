package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.addons.asdi.AsdiLayerMediator;
import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import javax.swing.Action;

/**
 * Customizer panel factory for ASDI domain objects.
 * This customizer panel factory can morph a selection of a track model domain object, optionally together with a
 * flight plan model domain object, into a customizer panel with one composite customizer panel/composite customizer
 * tabbed pane per model.
 */
class AsdiCustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  private ILcyLucyEnv fLucyEnv;

  public AsdiCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(new CompositeSelectionFilter(aLucyEnv));
    fLucyEnv = aLucyEnv;
  }

  /*
   * Main creation method of this customizer panel factory instance.
   */
  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // The cast cannot fail here because the filter passed to the super constructor only accepts
    // TLcyDomainObjectContext arrays whose track and flight plan parts both have a composite
    // customizer panel.
    TLcyDomainObjectContext[] selection = (TLcyDomainObjectContext[]) aObject;
    // Never null at this point: the same selection already passed CompositeSelectionFilter, which
    // rejects any selection for which this lookup returns null.
    int[] trackFPRIndices = findTrackAndFlightPlanIndices(selection);

    TLcyCompositeCustomizerPanelFactory cc = new TLcyCompositeCustomizerPanelFactory(fLucyEnv);

    // track only selection
    if (trackFPRIndices[FLIGHT_PLAN_INDEX] < 0) {
      // With no flight plan, the panel shows only the track, and TrackOnlyFilter lets it accept a
      // later selection only while that selection still has no flight plan.
      return new MorphingCustomizerPanel(new TrackOnlyFilter(),
                                         cc.createCustomizerPanel(selection[trackFPRIndices[TRACK_INDEX]]),
                                         new TrackMorpher());
    }

    // combined selection
    TLcyCompositeCustomizerTabbedPane comp = new TLcyCompositeCustomizerTabbedPane();

    // Both tabs take FlightPlanFilter, so a combined panel only morphs to selections that still
    // hold a track and a flight plan. A track-only selection needs a new panel.
    MorphingCustomizerPanel track_cp = new MorphingCustomizerPanel(new FlightPlanFilter(),
                                                                   cc.createCustomizerPanel(selection[trackFPRIndices[TRACK_INDEX]]),
                                                                   new TrackMorpher());
    track_cp.putValue(Action.NAME, TLcyLang.getString("Track"));

    MorphingCustomizerPanel fp_cp = new MorphingCustomizerPanel(new FlightPlanFilter(),
                                                                cc.createCustomizerPanel(selection[trackFPRIndices[FLIGHT_PLAN_INDEX]]),
                                                                new FlightPlanMorpher());
    fp_cp.putValue(Action.NAME, TLcyLang.getString("Flight plan"));

    // The tab order follows the insertion order, so the track tab comes first.
    comp.addCustomizerPanel(track_cp);
    comp.addCustomizerPanel(fp_cp);

    return comp;
  }

  /**
   * Filter that is used by this customizer panel factory to determine the availability of a customizer panel.
   */
  private static class CompositeSelectionFilter implements ILcdFilter {

    private ILcyLucyEnv fLucyEnv;

    public CompositeSelectionFilter(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext[]) {
        TLcyDomainObjectContext[] selection = (TLcyDomainObjectContext[]) aObject;
        // The index lookup runs first so the more expensive customizer check only happens for
        // arrays with at least two elements, exactly one track, no duplicates and no unknown
        // models.
        int[] trackFPRIndices = findTrackAndFlightPlanIndices(selection);
        if (trackFPRIndices != null) {
          TLcyCompositeCustomizerPanelFactory cc = new TLcyCompositeCustomizerPanelFactory(fLucyEnv);
          // The track must always be customizable, and the flight plan only has to be customizable
          // when it is present.
          return cc.canCreateCustomizerPanel(selection[trackFPRIndices[TRACK_INDEX]]) &&
                 (trackFPRIndices[FLIGHT_PLAN_INDEX] < 0 ||
                  cc.canCreateCustomizerPanel(selection[trackFPRIndices[FLIGHT_PLAN_INDEX]]));
        }
      }
      return false;
    }
  }

  private static final int TRACK_INDEX = 0;
  private static final int FLIGHT_PLAN_INDEX = 1;
  /**
   * This slot is filled but only read by the duplicate check, so it limits a selection to at most
   * one object of a known other model.
   */
  private static final int OTHER_INDEX = 2;

  /**
   * Tries to determine the types of objects in the given array, and returns the index of each object type.
   * - The first element in the result array is the index of the object which represents a track object.
   * - The second element in the result array is the index of the object which represents a flight plan object.
   * - The third element in the result array is the index of the object that represents any other known model.
   */
  private static int[] findTrackAndFlightPlanIndices(TLcyDomainObjectContext[] aContexts) {
    // A single-element array returns null, even when it holds a track, because this factory only
    // handles a track selected together with other ASDI objects. For example, {track, flightPlan}
    // gives {0, 1, -1}.
    if (aContexts.length > 1) {

      int[] indices = new int[]{-1, -1, -1};
      for (int i = 0; i < aContexts.length; i++) {
        TLcyDomainObjectContext context = aContexts[i];

        int index;
        if (AsdiLayerMediator.isTrackModel(context.getModel())) {
          index = TRACK_INDEX;
        } else if (AsdiLayerMediator.isFlightPlanModel(context.getModel())) {
          index = FLIGHT_PLAN_INDEX;
        } else if (AsdiLayerMediator.isOtherModel(context.getModel())) {
          index = OTHER_INDEX;
        } else {
          // atypical: the given selection contains an object of an unknown model
          return null;
        }

        // A second object of the same kind rejects the whole selection rather than picking one of
        // them.
        if (indices[index] == -1) {
          indices[index] = i;
        } else {
          // atypical: the given selection contains more than one object of the same type
          return null;
        }
      }

      // Without a track the result is null, so callers may index TRACK_INDEX without checking it
      // for -1.
      if (indices[TRACK_INDEX] >= 0) {
        return indices;
      }
    }

    return null;
  }

  /**
   * Morphing function for the track domain object.
   */
  private static class TrackMorpher implements ILcdMorphingFunction {

    @Override
    public Object morph(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext[]) {
        TLcyDomainObjectContext[] selection = (TLcyDomainObjectContext[]) aObject;
        int[] trackFPRIndices = findTrackAndFlightPlanIndices(selection);
        if (trackFPRIndices != null) {
          int track_index = trackFPRIndices[TRACK_INDEX];
          // This is always true once the lookup returned non-null. The check only guards the array
          // access.
          if (track_index >= 0) {
            return selection[track_index];
          }
        }
      }

      return null;
    }
  }

  /**
   * Morphing function for the flight plan domain object.
   */
  private static class FlightPlanMorpher implements ILcdMorphingFunction {

    @Override
    public Object morph(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext[]) {
        TLcyDomainObjectContext[] selection = (TLcyDomainObjectContext[]) aObject;
        int[] trackFPRIndices = findTrackAndFlightPlanIndices(selection);
        if (trackFPRIndices != null) {
          int fp_index = trackFPRIndices[FLIGHT_PLAN_INDEX];
          if (fp_index >= 0) {
            return selection[fp_index];
          }
        }
      }

      return null;
    }
  }

  /**
   * Filter that accepts selections containing a flight plan.
   */
  private static class FlightPlanFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext[]) {
        TLcyDomainObjectContext[] selection = (TLcyDomainObjectContext[]) aObject;
        int[] trackFPRIndices = findTrackAndFlightPlanIndices(selection);
        if (trackFPRIndices != null) {
          return trackFPRIndices[FLIGHT_PLAN_INDEX] >= 0;
        }
      }

      return false;
    }
  }

  /**
   * Filter that accepts selections without a flight plan.
   */
  private static class TrackOnlyFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext[]) {
        TLcyDomainObjectContext[] selection = (TLcyDomainObjectContext[]) aObject;
        int[] trackFPRIndices = findTrackAndFlightPlanIndices(selection);
        if (trackFPRIndices != null) {
          return trackFPRIndices[FLIGHT_PLAN_INDEX] < 0;
        }
      }

      return false;
    }
  }
}
