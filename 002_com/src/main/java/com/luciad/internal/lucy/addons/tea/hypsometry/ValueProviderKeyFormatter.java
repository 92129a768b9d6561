/*
 * Formats a value provider key for display by passing its string form to the factory's
 * toLayerPropertyName.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.lucy.addons.tea.hypsometry.HypsometryModelFactory;

class ValueProviderKeyFormatter extends com.luciad.internal.lucy.format2.StringValueFormat {

  private final HypsometryModelFactory keys;

  public ValueProviderKeyFormatter( HypsometryModelFactory aKeys ) {
    keys = aKeys;
  }

  @Override
  public String formatValue( Object o ) {
    return keys.toLayerPropertyName( o.toString() );
  }
}
