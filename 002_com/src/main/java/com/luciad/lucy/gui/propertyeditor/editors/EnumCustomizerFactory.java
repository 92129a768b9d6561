/*
 * Factory for combo-box panels over a fixed set of values: a holder's value must be null or a set
 * member to be accepted, and each panel lists the set's elements in the set's iteration order.
 */
package com.luciad.lucy.gui.propertyeditor.editors;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ValueHolder2;

import java.util.Set;

class EnumCustomizerFactory extends FilteredCustomizerFactory {

  private final Set<?> values;

  public EnumCustomizerFactory(ILcdFilter<ValueHolder2> aFilter, Set<?> aSet, ILcyLucyEnv aLucyEnv) {
    super(aFilter, new SetMembershipFilter(aSet), aLucyEnv);
    values = aSet;
  }

  @Override
  protected BaseCustomizerPanel createPanel(Object aObject, ILcdFilter aValueFilter) {
    return new ComboBoxCustomizerPanel(aValueFilter, values.toArray(), getLucyEnv());
  }
}
