/*
 * Builds value models for UTM grid reference properties. The property name must be an Integer
 * index, which is passed on with the editor and the bean channel to a new UtmPropertyValueModel.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.jgoodies.binding.value.ValueModel;
import com.luciad.internal.lucy.binding.BeanValueModelFactory;

class UtmPropertyModelFactory extends BeanValueModelFactory {

  final UtmReferenceEditor panel;

  public UtmPropertyModelFactory(UtmReferenceEditor aPanel, ValueModel aSubject) {
    super(aSubject);
    panel = aPanel;
  }

  public UtmPropertyModelFactory(UtmReferenceEditor aPanel, ValueModel aProvider, ValueModel aSelectionInHolder) {
    super(aProvider, aSelectionInHolder);
    panel = aPanel;
  }

  @Override
  public ValueModel createValueModel(Object aPropertyName) {
    // A key that is not an Integer throws ClassCastException. A null key throws
    // NullPointerException on unboxing.
    int property = (Integer) aPropertyName;
    return new UtmPropertyValueModel(panel, getBeanChannel(), property);
  }
}
