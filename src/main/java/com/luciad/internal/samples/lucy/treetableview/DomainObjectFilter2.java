package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

/**
 * Simple filter. Only accepts object entries that wrap data objects.
 */
class DomainObjectFilter2 implements ILcdFilter {

  /**
   * A null entry is rejected rather than causing an exception.
   */
  public boolean acceptsDomainObject(TLcyDomainObjectContext aObjectHolder) {
    return aObjectHolder != null && aObjectHolder.getDomainObject() instanceof ILcdDataObject;
  }

  @Override
  public boolean accept(Object aObject) {
    // A non-TLcyDomainObjectContext argument throws ClassCastException. Null passes the cast and is
    // rejected.
    return acceptsDomainObject((TLcyDomainObjectContext) aObject);
  }
}
