/*
 * Keeps a FilteredModel's element collection in step with its wrapped model; the FilteredModel
 * constructor registers one instance. For each event it clears or re-filters the collection
 * according to the bKS() bits. It then re-filters added or changed elements and drops removed
 * ones, all with argument 1, and finally fires the collected changes.
 */
package com.luciad.internal.model;

import com.luciad.model.TLcdModelChangedEvent;

import java.util.Enumeration;
import java.util.Map;

class SourceChangeListener
    implements com.luciad.model.ILcdModelListener {

  final FilteredModel owner;

  SourceChangeListener(FilteredModel owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void modelChanged(TLcdModelChangedEvent aEvent) {
    // try-with-resources closes the token from mk whether or not the update throws.
    try (com.luciad.util.b.c token = com.luciad.util.b.b.mk(owner.sourceModel)){
      Map elementcodes = FilteredModel.snapshot(aEvent);

      int alleventIndices = aEvent.bKS();
      TLcdModelChangedEvent elementsForCollection = new TLcdModelChangedEvent(owner.sourceModel,
              alleventIndices,
              elementcodes);

      // The clear for bit 8 runs before the bit-0x10 pass and the element loop, so elements added
      // by those steps are not cleared again.
      if ((alleventIndices & 8) != 0) {
        owner.clearElements(1);
      }
      if ((alleventIndices & 0x10) != 0) {
        Enumeration e = owner.wrappedModel.elements();
        while (e.hasMoreElements()) {
          owner.updateElement(null, owner.reference, e.nextElement(), false, 1, 1);
        }
        owner.allElementsChanged(1);
      }
      for (Enumeration e = elementsForCollection.elements();
           e.hasMoreElements(); ) {
        Object modelElement = e.nextElement();
        Integer elementevent = (Integer) elementcodes.get(modelElement);
        // Codes 2 and 1 go through updateElement with aChanged true, which adds, removes or
        // reports a change depending on the match. Code 3 removes the element without filtering.
        if (elementevent == 2 || elementevent == 1) {
          owner.updateElement(
              null, owner.reference, modelElement,
              true,
              elementevent,
              1);
        }
        else if (elementevent == 3) {
          owner.removeFromCollection(modelElement, 1);
        }
      }
    } finally {
      // This sits in finally, so the collected changes are fired even if a step above throws.
      owner.elementCollection.fireCollectedModelChanges();
    }
  }
}
