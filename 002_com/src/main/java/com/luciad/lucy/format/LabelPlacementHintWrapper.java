/*
 * Wraps a label placement source so that the hints it returns carry a labeling provider bound to
 * the asynchronous format wrapper. Wrapped layers are unwrapped before the delegate is asked. Null
 * hints, hints without a provider, and hints whose provider is already wrapped are returned
 * unchanged.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.map.labeling.LabelPlacementHint;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.wrapper.WrappedGXYLayer;

class LabelPlacementHintWrapper implements LabelPlacementSource {

  final TLcyAsynchronousFormatWrapper wrapper;

  private final LabelPlacementSource delegate;

  LabelPlacementHintWrapper( TLcyAsynchronousFormatWrapper aFormatWrapper, LabelPlacementSource aSource ) {
    wrapper = aFormatWrapper;
    delegate = aSource;
  }

  @Override
  public LabelPlacementHint getLabelPlacementHint( ILcdGXYLayer aLayer ) {
    // The inner layer is what both the delegate and the new provider see, so the provider's later
    // identity check compares against the inner layer.
    if ( aLayer instanceof WrappedGXYLayer ) {
      aLayer = ( ( WrappedGXYLayer ) aLayer ).getGXYLayer();
    }

    LabelPlacementHint labelPlacementHint = delegate.getLabelPlacementHint( aLayer );
    if (labelPlacementHint == null) return null;

    ILcdGXYLabelLabelingAlgorithmProvider labelingProvider = labelPlacementHint.getLabelingProvider();
    // The instanceof test stops a hint from being wrapped twice. The new hint keeps the original
    // style and placement name.
    if (labelingProvider != null && !(labelingProvider instanceof TLcyAsynchronousFormatWrapper$MyLabelingAlgorithmProvider)) {
      return new LabelPlacementHint(new TLcyAsynchronousFormatWrapper$MyLabelingAlgorithmProvider( wrapper, labelingProvider, aLayer
      ), labelPlacementHint.getStyle(), labelPlacementHint.getPlacementName());
    }

    return labelPlacementHint;
  }
}
