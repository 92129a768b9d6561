package com.luciad.internal.lucy.addons.modelreference;

import com.jgoodies.binding.value.ValueModel;
import com.luciad.internal.lucy.binding.BindingModel;

/**
 * ValueModel factory to build complex value models on top of the UTM grid reference model
 */
class UtmValueModelFactory extends BindingModel {

  final UtmOptionsPanel owner;

  public UtmValueModelFactory(UtmOptionsPanel aOwner, ValueModel aInput) {
    super(aInput);
    owner = aOwner;
  }

  public UtmValueModelFactory(UtmOptionsPanel aOwner, ValueModel aSourceModel, ValueModel aAdditionalModel) {
    super(aSourceModel, aAdditionalModel);
    owner = aOwner;
  }

  @Override
  public ValueModel createValueModel(Object aArgument) {
    // The argument must be a non-null Integer, one of UtmPropertyValueModel.ZONE or
    // NORTHERN_HEMISPHERE. Other ints fail only when the model is read or written.
    int value = ((Integer) aArgument).intValue();
    return new UtmPropertyValueModel(owner, getSourceModel(), value);
  }
}
