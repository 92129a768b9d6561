/*
 * Builds customizer panels for an array of domain-object contexts that holds one track model, at
 * most one flight-plan model and at most one other model. classifyModels maps each context to a
 * slot by the kind of its model. The accept filter given to the superclass calls classifyModels
 * again on the same array, and so do TrackOnlyFilter and the selectors, so they all agree on which
 * element is the track and which is the flight plan. Without a flight plan, one wrapped track
 * panel is returned; otherwise two named panels go into a tabbed container.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.internal.lucy.addons.c.l;
import com.luciad.internal.lucy.gui.a.G;
import com.luciad.lucy.gui.a.b_2;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.a.n;
import com.luciad.lucy.gui.a.o;

class AsdiCustomizerFactory extends b_2 {

  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  /**
   * These are the slots of the int array returned by classifyModels, and -1 in a slot means no
   * context of that kind was found.
   */
  private static final int TRACK_INDEX = 0;
  private static final int FLIGHT_PLAN_INDEX = 1;
  private static final int OTHER_INDEX = 2;

  public AsdiCustomizerFactory(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super(new CustomizerAcceptFilter(aLucyEnv));
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // The cast and the indexing below assume the array already passed CustomizerAcceptFilter,
    // which requires classifyModels to return non-null.
    com.luciad.lucy.util.context.TLcyDomainObjectContext[] symbolAdapters = (com.luciad.lucy.util.context.TLcyDomainObjectContext[]) aObject;

    int[] modelIndexes = classifyModels(symbolAdapters);
    n asdiCustomizerPanelFactory = new n(fLucyEnv);
    // A negative flight-plan slot means there is none; for example, contexts [track, other]
    // classify as {0, -1, 1} and take this branch.
    if (modelIndexes[FLIGHT_PLAN_INDEX] < 0) {
      return new G(new TrackOnlyFilter(), asdiCustomizerPanelFactory.createCustomizerPanel(symbolAdapters[modelIndexes[TRACK_INDEX]]), new TrackSelector());

    }
    else {
      o tabbedPane = new o();
      G trackCustomizer = new G(new SecondIndexFilter(), asdiCustomizerPanelFactory.createCustomizerPanel(symbolAdapters[modelIndexes[TRACK_INDEX]]), new TrackSelector());
      trackCustomizer.putValue("Name", com.luciad.lucy.util.language.TLcyLang.getString("Track"));
      G flightPlanCustomizer = new G(new SecondIndexFilter(), asdiCustomizerPanelFactory.createCustomizerPanel(symbolAdapters[modelIndexes[FLIGHT_PLAN_INDEX]]), new FlightPlanSelector());
      flightPlanCustomizer.putValue("Name", com.luciad.lucy.util.language.TLcyLang.getString("Flight plan"));

      tabbedPane.addCustomizerPanel(trackCustomizer);
      tabbedPane.addCustomizerPanel(flightPlanCustomizer);
      return tabbedPane;
    }
  }

  /**
   * Returns null for arrays of length 0 or 1, for a context whose model fails all three tests, for
   * two contexts in the same slot, or when no track is present. For example, [flightPlan, track]
   * gives {1, 0, -1}. The tests run in order, so a model that passes the first one counts as a
   * track even if it would pass a later one.
   */
  static int[] classifyModels(com.luciad.lucy.util.context.TLcyDomainObjectContext[] aKeys) {
    if (aKeys.length > 1) {
      int[] indexes = {-1, -1, -1};
      for (int i = 0; i < aKeys.length; i++) {
        com.luciad.lucy.util.context.TLcyDomainObjectContext lcyGenericAdapter = aKeys[i];
        int index;
        if (l.dn(lcyGenericAdapter.getModel())) {
          index = TRACK_INDEX;
        } else if (l.do__2(lcyGenericAdapter.getModel())) {
          index = FLIGHT_PLAN_INDEX;
        } else if (l.dp(lcyGenericAdapter.getModel())) {
          index = OTHER_INDEX;
        } else {
          return null;
        }

        if (indexes[index] != -1) {
          return null;
        }
        indexes[index] = i;
      }
      if (indexes[TRACK_INDEX] >= 0) {
        return indexes;
      }
    }
    return null;
  }
}
