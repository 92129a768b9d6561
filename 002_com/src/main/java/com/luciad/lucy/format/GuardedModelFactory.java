/*
 * Model factory that creates models through a delegate, checks that each result belongs to the
 * format wrapper's format, and registers the model with ModelFormatRegistry under that wrapper.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.model.ModelFormatRegistry;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFactory;

class GuardedModelFactory implements ModelFactory {

  private final ModelFactory delegate;
  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedModelFactory( TLcySafeGuardFormatWrapper formatWrapper, ModelFactory delegate ) {
    this.formatWrapper = formatWrapper;
    this.delegate = delegate;
  }

  @Override
  public ILcdModel createModel( ILcdModelDescriptor descriptor, ILcdModelReference reference ) throws IllegalArgumentException {
    ILcdModel model = delegate.createModel( descriptor, reference );
    // A model the wrapper does not recognize causes IllegalArgumentException and is neither
    // registered nor returned.
    if ( !formatWrapper.isModelOfFormat( model ) ) {
      throw new IllegalArgumentException(
          "Model factory[" + delegate + "] created model[" + model + "] for which isModelOfFormat returned false" );
    }
    // Registration comes after the check, so this path registers only models the wrapper accepted.
    ModelFormatRegistry.register( formatWrapper, model );
    return model;
  }
}
