/*
 * Labeling algorithm provider tied to one layer. For that layer it asks the wrapped provider
 * directly. For any other layer it runs a LabelingAlgorithmCallback on the layer runner through
 * invokeAndWait and returns the value the callback stores in a one-element array.
 */
package com.luciad.lucy.format;

import com.luciad.view.LabelAreaContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;

class TLcyAsynchronousFormatWrapper$MyLabelingAlgorithmProvider implements com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider<LabelingAlgorithm> {

  ILcdGXYLabelLabelingAlgorithmProvider<LabelingAlgorithm> provider;
  ILcdGXYLayer layer;

  final TLcyAsynchronousFormatWrapper formatWrapper;

  TLcyAsynchronousFormatWrapper$MyLabelingAlgorithmProvider( TLcyAsynchronousFormatWrapper aFormatWrapper,
                                                             ILcdGXYLabelLabelingAlgorithmProvider aLabelingProvider, ILcdGXYLayer aLayer ) {
    formatWrapper = aFormatWrapper;
    provider = aLabelingProvider;
    layer = aLayer;
  }

  @Override
  public LabelingAlgorithm getLabelingAlgorithm( LabelAreaContext aGxyLabelAreaContext ) {
    // This is a reference comparison, so an equal but distinct layer object takes the layer-runner
    // path.
    if ( aGxyLabelAreaContext.getLayer() == layer ) {
      return provider.getLabelingAlgorithm( aGxyLabelAreaContext );
    }

    // for any other layer, the algorithm is looked up on the layer runner
    final LabelingAlgorithm[] result = {null};
    try {
      // invokeAndWait blocks until the callback has run, so result[0] is read only after the
      // callback has had its chance to fill it.
      formatWrapper.getLucyEnv().getAsynchronousSupport().getLayerRunner().invokeAndWait( ( ( com.luciad.view.gxy.ILcdGXYLayer ) aGxyLabelAreaContext.getLayer() ),
                                                                                         new LabelingAlgorithmCallback( this, aGxyLabelAreaContext, result ) );
    } catch ( InterruptedException e ) {
      // Restores the interrupt flag for callers. result[0] may then still be null, and that null
      // is returned.
      Thread.currentThread().interrupt();
    }
    return result[ 0 ];
  }
}
