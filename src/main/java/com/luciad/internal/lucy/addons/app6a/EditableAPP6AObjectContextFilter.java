/*
 * Filter that is true only for domain object contexts whose domain object is an editable APP-6
 * coded symbol. It is false for null and for every other kind of object, since instanceof rejects
 * null.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6ACoded;
import com.luciad.util.ILcdFilter;

/**
 * Accepts the domain object contexts whose domain object is an editable APP-6 symbol: the objects
 * that the APP-6 object customizer panel edits.
 */
public class EditableAPP6AObjectContextFilter implements ILcdFilter<Object> {

  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof TLcyDomainObjectContext &&
           ((TLcyDomainObjectContext) aObject).getDomainObject() instanceof ILcdEditableAPP6ACoded;
  }
}
