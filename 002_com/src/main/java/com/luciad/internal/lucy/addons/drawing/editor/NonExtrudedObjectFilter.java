/*
 * Accepts handled contexts whose shape is not extruded, the complement of ExtrudedObjectFilter
 * within the handled set; the handled check runs first and guards the cast.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

class NonExtrudedObjectFilter implements ILcdFilter {
  final CompositeCustomizerFactory owner;

  NonExtrudedObjectFilter(CompositeCustomizerFactory aOwner) {
    owner = aOwner;
  }

  @Override
  public boolean accept(Object aObject) {
    return owner.handledFilter.accept(aObject) && !CompositeCustomizerFactory.isExtrudedContext((TLcyDomainObjectContext) aObject);
  }
}
