package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.util.LayerFilter;

import java.util.Set;

class SetMembershipFilter implements LayerFilter {

  private final Set<?> values;

  public SetMembershipFilter(Set<?> aValues) {
    values = aValues;
  }

  @Override
  public boolean accept(Object aObject) {
    // Null is always accepted, which matches an empty combo box selection.
    return aObject == null || values.contains(aObject);
  }
}
