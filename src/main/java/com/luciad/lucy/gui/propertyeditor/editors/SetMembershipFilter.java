/*
 * Accepts null or any value the set contains, so an unset value always passes.
 */
package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.util.ILcdFilter;

import java.util.Set;

class SetMembershipFilter implements ILcdFilter {

  private final Set<?> values;

  public SetMembershipFilter(Set<?> aValues) {
    values = aValues;
  }

  @Override
  public boolean accept(Object aObject) {
    return aObject == null || values.contains(aObject);
  }
}
