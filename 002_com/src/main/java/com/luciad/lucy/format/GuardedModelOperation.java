/*
 * Model operation factory that creates operations only for models the format wrapper recognizes.
 * It passes creation to the delegate for those models and returns null otherwise.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.util.operation.ModelOperationFactory;
import com.luciad.util.operation.Operation;
import com.luciad.util.operation.OperationConfigurationException;
import com.luciad.util.operation.OperationCreationException;

import java.util.Map;

class GuardedModelOperation implements ModelOperationFactory {

  private final ModelOperationFactory delegate;
  final TLcySafeGuardFormatWrapper formatWrapper;

  GuardedModelOperation( TLcySafeGuardFormatWrapper formatWrapper, ModelOperationFactory delegate ) {
    this.formatWrapper = formatWrapper;
    this.delegate = delegate;
  }

  @Override
  public Operation createOperation( ILcdModel model, Map<String, Object> layerProperties, Map<String, Object> contextProperties )
      throws OperationCreationException, OperationConfigurationException {
    // Only the model is checked. The layer and context property maps reach the delegate unchanged,
    // and a rejected model returns null without asking the delegate.
    if ( formatWrapper.isModelOfFormat( model ) ) {
      return delegate.createOperation( model, layerProperties, contextProperties );
    }
    return null;
  }
}
