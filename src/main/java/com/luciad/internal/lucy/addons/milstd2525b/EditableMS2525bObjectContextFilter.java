/*
 * Accepts an object only when it is a TLcyDomainObjectContext whose domain object implements
 * ILcdEditableMS2525bCoded, and rejects everything else.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.util.ILcdFilter;

/**
 * Accepts the domain object contexts whose domain object is an editable MIL-STD 2525 symbol: the
 * objects that the MIL-STD 2525 object customizer panel edits.
 */
public class EditableMS2525bObjectContextFilter implements ILcdFilter<Object> {

  @Override
  public boolean accept(Object aObject) {
    // The instanceof test guards the cast, so other objects and null return false instead of
    // throwing.
    return aObject instanceof TLcyDomainObjectContext &&
           ((TLcyDomainObjectContext) aObject).getDomainObject() instanceof ILcdEditableMS2525bCoded;
  }
}
