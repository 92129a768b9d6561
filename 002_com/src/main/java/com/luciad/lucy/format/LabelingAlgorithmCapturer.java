/*
 * Runnable meant to run on an asynchronous GXY layer: it looks up a labeling algorithm for one
 * label and puts the result in a caller-supplied one-element array, which the caller reads once
 * run has finished.
 */
package com.luciad.lucy.format;

import com.luciad.view.LabelIdentifier;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class LabelingAlgorithmCapturer implements ILcdGXYAsynchronousLayerRunnable {
  final TLcyAsynchronousFormatWrapper$MyLabelingAlgorithmProvider provider;
  final LabelIdentifier labelContext;
  final LabelingAlgorithm[] algorithms;

  LabelingAlgorithmCapturer( TLcyAsynchronousFormatWrapper$MyLabelingAlgorithmProvider provider, LabelIdentifier labelContext,
                             LabelingAlgorithm[] algorithms ) {
    this.provider = provider;
    this.labelContext = labelContext;
    this.algorithms = algorithms;
  }

  @Override
  public void run( ILcdGXYLayer layer ) {
    // The layer passed to run is not used; the identifier is rebuilt around provider.layer,
    // keeping the domain object, label index and sub-label index from the captured context.
    LabelIdentifier context = new LabelIdentifier( provider.layer, labelContext.getDomainObject(), labelContext.getLabelIndex(),
                                                   labelContext.getSubLabelIndex() );
    // The array works as an out-parameter, so it must hold at least one slot.
    algorithms[ 0 ] = provider.provider.getLabelingAlgorithm( context );
  }
}
