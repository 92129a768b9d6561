/*
 * Accepts only context arrays that classify successfully and contain no flight-plan context, that
 * is, a track with at most one other model.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.util.ILcdFilter;

class TrackOnlyFilter implements ILcdFilter {
  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof com.luciad.lucy.util.context.TLcyDomainObjectContext[]) {
      com.luciad.lucy.util.context.TLcyDomainObjectContext[] symbolAdapters = (com.luciad.lucy.util.context.TLcyDomainObjectContext[]) aObject;

      int[] modelIndexes = AsdiCustomizerFactory.classifyModels(symbolAdapters);
      // For example, {0, -1, 1} is accepted, while {0, 1, -1} is rejected because a flight plan is
      // present.
      return modelIndexes != null && modelIndexes[1] < 0;
    }
    return false;
  }
}
