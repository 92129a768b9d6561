/*
 * Accepts an object only if it is a TLcyDomainObjectContext whose domain object the factory's
 * SldDomainObjectSupplier can handle; anything else, null included, is rejected, and both other
 * filters build on it.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

class HandledObjectFilter implements ILcdFilter {
  final CompositeCustomizerFactory owner;

  HandledObjectFilter(CompositeCustomizerFactory aOwner) {
    owner = aOwner;
  }

  @Override
  public boolean accept(Object aObject) {
    if(aObject instanceof TLcyDomainObjectContext) {
      TLcyDomainObjectContext entry = (TLcyDomainObjectContext) aObject;
      return owner.format.canHandle(entry.getDomainObject());
    }
    return false;
  }
}
