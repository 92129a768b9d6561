/*
 * Fetches the wrapped layer's labeling algorithm for one label and returns a clone of it, or null
 * when there is none.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.layerstate.ResultTask;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;

class LabelingAlgorithmTask extends ResultTask {

  LabelingAlgorithmTask( LabelLocationLayer aOwner, ObjectLocator aLabel ) {
    fOwner = aOwner;
    fLabel = aLabel;
  }

  @Override
  public Object compute() {
    try {
      LabelingAlgorithm algorithm = ( (EditableLabelsLayer) fOwner.getGXYLayer() )
          .getGXYLabelingAlgorithm( fLabel );
      if ( algorithm == null ) {
        return null;
      }
      // The clone keeps the caller from sharing the instance held by the wrapped layer.
      LabelingAlgorithm copy = (LabelingAlgorithm) algorithm.clone();
      if ( copy == null ) {
        throw new RuntimeException( "Cannot clone algorithm " + algorithm.getClass() );
      }
      return copy;
    }
    catch ( Throwable thrown ) {
      // Whatever is thrown, checked or not, propagates unchanged. The throw form makes the
      // compiler treat this as the end of the method.
      throw rethrow( thrown );
    }
  }

  // Rethrows any throwable, checked or not, without wrapping it.
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException rethrow( Throwable aThrown ) throws T {
    // T is erased, so this cast does no runtime check, and a checked exception can escape compute
    // even though compute declares none.
    throw (T) aThrown;
  }

  final ObjectLocator fLabel;
  final LabelLocationLayer fOwner;
}
