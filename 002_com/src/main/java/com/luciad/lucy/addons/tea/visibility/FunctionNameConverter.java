/*
 * Formats a value for display by passing its toString() text to the wrapper's getDisplayName and
 * returning that name; a null value fails, since toString() is called on it directly.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.format.ValueFormatter;

/**
 * Creates the equivalent <code>String</code> value
 * of the given <code>Object</code>.
 */
class FunctionNameConverter extends ValueFormatter {
  private DomainObjectWrapper valueResolver;

  public FunctionNameConverter( DomainObjectWrapper aValueResolver ) {
    valueResolver = aValueResolver;
  }

  @Override
  public String format( Object value ) {
    return valueResolver.getDisplayName( value.toString() );
  }

}
