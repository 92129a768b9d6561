package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.at;
import com.luciad.model.TLcdModelChangedEvent;

/**
 *
 * A model change listener for the visibility add-on.
 *
 * It updates the 'from' and 'to' objects stored in the add-on properties and asks the add-on
 * to recompute when cached objects are affected.
 *
 */

class ModelChangeHandler extends com.luciad.model.b<TLcyVisibilityAddOn> {
  public ModelChangeHandler(TLcyVisibilityAddOn aLcyVisibilityAddOn) {
    super(aLcyVisibilityAddOn);
  }

  protected void applyModelChange(TLcyVisibilityAddOn aLcyVisibilityAddOn, TLcdModelChangedEvent aModelEvent) {
    // Get current 'from' and 'to' adapters
    com.luciad.lucy.util.context.TLcyDomainObjectContext[] from = at.m(aLcyVisibilityAddOn.getProperties(), "TLcyVisibilityAddOn.layer.tea.from.");
    com.luciad.lucy.util.context.TLcyDomainObjectContext[] to = at.m(aLcyVisibilityAddOn.getProperties(), "TLcyVisibilityAddOn.layer.tea.to.");

    // Update the stored 'from' and 'to' objects for the whole model
    if ((aModelEvent.getCode() & 8) != 0) {
      at.a(aLcyVisibilityAddOn.getProperties(), "TLcyVisibilityAddOn.layer.tea.from.", aModelEvent.getModel());
      at.a(aLcyVisibilityAddOn.getProperties(), "TLcyVisibilityAddOn.layer.tea.to.", aModelEvent.getModel());
    }

    // Update the stored 'from' and 'to' objects affected by the event
    if ((aModelEvent.getCode() & 4) != 0) {
      at.a(aLcyVisibilityAddOn.getProperties(), "TLcyVisibilityAddOn.layer.tea.from.", aModelEvent);
      at.a(aLcyVisibilityAddOn.getProperties(), "TLcyVisibilityAddOn.layer.tea.to.", aModelEvent);
    }

    // Remove the model's objects from the cache and recompute if any were cached
    if ((aModelEvent.getCode() & 0x10) != 0) {
      // The non-short-circuit | makes sure both the 'to' and 'from' caches are cleared even when
      // the first call already returns true.
      if ((at.a(aLcyVisibilityAddOn.Taw, to, aModelEvent.getModel())
          |
          at.a(aLcyVisibilityAddOn.Taw, from, aModelEvent.getModel()))) {
        // The add-on recomputes only when at least one cached entry was removed.
        aLcyVisibilityAddOn.dBG();
      }
    }

    // Remove the event's objects from the cache and recompute if any were cached
    if ((aModelEvent.getCode() & 1) != 0) {
      if ((at.a(aLcyVisibilityAddOn.Taw, to, aModelEvent)
          |
          at.a(aLcyVisibilityAddOn.Taw, from, aModelEvent))) {
        aLcyVisibilityAddOn.dBG();
      }
    }
  }

  protected void modelChangedImpl(Object aSource, TLcdModelChangedEvent aModelEvent) {
    applyModelChange((TLcyVisibilityAddOn) aSource, aModelEvent);
  }
}
