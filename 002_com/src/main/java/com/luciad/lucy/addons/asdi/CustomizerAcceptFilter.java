/*
 * Decides whether AsdiCustomizerFactory can handle an object. The object must be a domain-object
 * context array that classifyModels accepts, and a new n factory must be able to build a panel for
 * the track context and, when one is present, for the flight-plan context.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.util.ILcdFilter;

class CustomizerAcceptFilter implements ILcdFilter {
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  public CustomizerAcceptFilter(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof com.luciad.lucy.util.context.TLcyDomainObjectContext[]) {
      com.luciad.lucy.util.context.TLcyDomainObjectContext[] symbolAdapters = (com.luciad.lucy.util.context.TLcyDomainObjectContext[]) aObject;

      int[] modelIndexes = AsdiCustomizerFactory.classifyModels(symbolAdapters);
      if (modelIndexes != null) {
        com.luciad.lucy.gui.a.n factory = new com.luciad.lucy.gui.a.n(fLucyEnv);
        // Index 0 is the track slot and index 1 the flight-plan slot; a negative flight-plan slot
        // skips the second check, so a track-only array needs just one panel.
        return factory.canCreateCustomizerPanel(symbolAdapters[modelIndexes[0]]) &&
               (modelIndexes[1] < 0 ||
                factory.canCreateCustomizerPanel(symbolAdapters[modelIndexes[1]]));
      }
    }
    return false;
  }
}
