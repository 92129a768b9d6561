/*
 * Model measure provider factory decorator that delegates only for models the wrapper accepts as
 * its format.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.MeasureProvider;

class TLcySafeGuardFormatWrapper$SafeModelMeasureProviderFactory implements ILcdModelMeasureProviderFactory {
  private ILcdModelMeasureProviderFactory factory;

  TLcySafeGuardFormatWrapper$SafeModelMeasureProviderFactory(TLcySafeGuardFormatWrapper aWrapper, ILcdModelMeasureProviderFactory aFactory) {
    wrapper = aWrapper;
    factory = aFactory;
  }

  @Override
  public MeasureProvider createMeasureProvider(ILcdModel aModel) {
    // Other models, and null because isModelOfFormat is false for it, yield null instead of a
    // provider.
    return wrapper.isModelOfFormat(aModel) ? factory.createMeasureProvider(aModel) : null;
  }

  final TLcySafeGuardFormatWrapper wrapper;
}
