/*
 * Accepts only contexts the factory's handled filter accepts and whose domain object's shape is
 * extruded; the handled check runs first, so non-context objects are rejected before the cast.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

class ExtrudedObjectFilter implements ILcdFilter {
  final CompositeCustomizerFactory owner;

  ExtrudedObjectFilter(CompositeCustomizerFactory aOwner) {
    owner = aOwner;
  }

  @Override
  public boolean accept(Object aObject) {
    return owner.handledFilter.accept(aObject) && CompositeCustomizerFactory.isExtrudedContext((TLcyDomainObjectContext) aObject);
  }
}
