/*
 * Splits each batch of objects into two groups using an abstract per-object predicate, and lets
 * one of two wrapped stylers style each group with the same collector and context. The constructor
 * registers one shared forwarding listener on both wrapped stylers. A style change in either of
 * them is refired by this styler to its own listeners. Subclasses only decide, per object, which
 * styler applies.
 */
package com.luciad.view.lightspeed.style.styler;

import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A styler that hands each object to one of two stylers: a special styler for the objects that
 * {@link #isUseSpecialStyler} selects, and a regular styler for all other objects. Style changes
 * of either styler are passed on to the listeners of this styler.
 */
public abstract class ALspToggleStyler extends ALspStyler {

  private final ILspStyler regularStyler;
  private final ILspStyler specialStyler;

  /**
   * @param aRegularStyler the styler for the objects for which {@link #isUseSpecialStyler} is false
   * @param aSpecialStyler the styler for the objects for which {@link #isUseSpecialStyler} is true
   */
  protected ALspToggleStyler(ILspStyler aRegularStyler, ILspStyler aSpecialStyler) {
    regularStyler = aRegularStyler;
    specialStyler = aSpecialStyler;
    // One forwarder instance is shared so that, when both stylers are the same object, it is
    // registered only once below and each change is refired once.
    ILspStyleChangeListener forwarder = new ILspStyleChangeListener() {
      @Override
      public void styleChanged(TLspStyleChangeEvent aEvent) {
        fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
      }
    };
    regularStyler.addStyleChangeListener(forwarder);
    if (specialStyler != regularStyler) {
      specialStyler.addStyleChangeListener(forwarder);
    }
  }

  /**
   * Whether the given object is styled by the special styler.
   *
   * @param aObject  the object
   * @param aContext the context
   * @return true for the special styler, false for the regular one
   */
  protected abstract boolean isUseSpecialStyler(Object aObject, TLspContext aContext);

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    List<Object> regular = new ArrayList<Object>(aObjects.size());
    List<Object> special = new ArrayList<Object>();
    for (Object object : aObjects) {
      if (isUseSpecialStyler(object, aContext)) {
        special.add(object);
      } else {
        regular.add(object);
      }
    }
    // A wrapped styler is called only for a non-empty group, so an empty input calls neither. The
    // regular group is always submitted before the special group.
    if (!regular.isEmpty()) {
      regularStyler.style(regular, aStyleCollector, aContext);
    }
    if (!special.isEmpty()) {
      specialStyler.style(special, aStyleCollector, aContext);
    }
  }
}
