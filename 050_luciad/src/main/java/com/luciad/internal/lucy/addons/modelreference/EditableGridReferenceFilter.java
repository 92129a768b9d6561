/*
 * Accepts only TLcyGridReference objects whose isEditable() returns true. Null and every other
 * type are rejected.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.lucy.addons.modelreference.TLcyGridReference;
import com.luciad.util.ObjectFilter;

class EditableGridReferenceFilter implements ObjectFilter {

  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof TLcyGridReference && ((TLcyGridReference) aObject).isEditable();
  }
}
