/*
 * Layer operation factory that passes operation creation to the delegate only for GXY layers of
 * the format wrapper's format, and returns null for every other layer.
 */
package com.luciad.lucy.format;

import com.luciad.util.operation.LayerOperationFactory;
import com.luciad.util.operation.Operation;
import com.luciad.util.operation.OperationConfigurationException;
import com.luciad.util.operation.OperationCreationException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.Map;

class GuardedLayerOperation implements LayerOperationFactory {

  private final LayerOperationFactory delegate;
  final TLcySafeGuardFormatWrapper formatWrapper;

  GuardedLayerOperation( TLcySafeGuardFormatWrapper formatWrapper, LayerOperationFactory delegate ) {
    this.formatWrapper = formatWrapper;
    this.delegate = delegate;
  }

  @Override
  public Operation createOperation( ILcdLayer layer, ILcdView view, Map<String, Object> layerProperties, Map<String, Object> contextProperties )
      throws OperationCreationException, OperationConfigurationException {
    // The instanceof test comes first because isGXYLayerOfFormat takes an ILcdGXYLayer. A non-GXY
    // layer or a null one goes straight to null before any cast.
    if ( layer instanceof ILcdGXYLayer && formatWrapper.isGXYLayerOfFormat( (ILcdGXYLayer) layer ) ) {
      return delegate.createOperation( layer, view, layerProperties, contextProperties );
    }
    // The checked exceptions can come only from the delegate call; rejected layers get null
    // without an exception.
    return null;
  }
}
