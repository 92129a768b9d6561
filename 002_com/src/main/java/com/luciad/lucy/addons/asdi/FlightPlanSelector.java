/*
 * Picks the flight-plan context out of a context array using the same classification as
 * AsdiCustomizerFactory. It returns null for input that is not such an array, for an array that
 * fails classification, and for one without a flight plan.
 */
package com.luciad.lucy.addons.asdi;

class FlightPlanSelector implements com.luciad.util.c.c {
    @Override
    public Object morph(Object aObject) {
      if (aObject instanceof com.luciad.lucy.util.context.TLcyDomainObjectContext[]) {
        com.luciad.lucy.util.context.TLcyDomainObjectContext[] symbolAdapters = (com.luciad.lucy.util.context.TLcyDomainObjectContext[]) aObject;
        int[] modelIndexes = AsdiCustomizerFactory.classifyModels(symbolAdapters);
        if (modelIndexes != null) {
          // Slot 1 is the flight-plan slot.
          int index = modelIndexes[1];
          if (index >= 0) {
            return symbolAdapters[index];
          }
        }
      }
      return null;
    }
  }
