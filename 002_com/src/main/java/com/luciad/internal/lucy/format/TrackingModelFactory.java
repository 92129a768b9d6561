/*
 * Model factory decorator that delegates creation and then, for models the wrapper's filter
 * accepts, registers the model with ModelFormatRegistry against the wrapper internals and starts
 * tracking it as a new model; rejected models are returned untracked.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.model.ModelFormatRegistry;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFactory;

class TrackingModelFactory implements ModelFactory {

  private final ModelFactory delegate;
  final TLcyMutableFileFormatWrapperInternal internal;

  public TrackingModelFactory(TLcyMutableFileFormatWrapperInternal aInternal, ModelFactory aDelegate) {
    internal = aInternal;
    delegate = aDelegate;
  }

  @Override
  public ILcdModel createModel(ILcdModelDescriptor modelDescriptor, ILcdModelReference ref) {
    ILcdModel model = delegate.createModel(modelDescriptor, ref);
    if (internal.modelFilter.accept(model)) {
      ModelFormatRegistry.register(internal, model);
      internal.startTracking(model, /* aNewModel */ true);
    }
    return model;
  }
}
