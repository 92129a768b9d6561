/*
 * Keeps an ImageMeasureProvider's samplers in step with its model: on each model change it
 * collects samplers again from the event's model and swaps in a new bindings array.
 */
package com.luciad.util.measure;

import com.luciad.internal.imaging.sampling.Sampler;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.WeakModelListener;

/**
 * Listens to model changes, to make sure the correct bindings are used when sampling.
 */
class ImageMeasureModelListener extends WeakModelListener {

  public ImageMeasureModelListener(ImageMeasureProvider aReceiver) {
    super(aReceiver);
  }

  protected void updateBindings(ImageMeasureProvider aReceiver, TLcdModelChangedEvent aEvent) {
    // collectBindings detaches this listener and reattaches it only if some sampler was found, so
    // after this call a model with no supported images stops notifying.
    aReceiver.bindings = aReceiver.collectBindings(aEvent.getModel()).toArray(new Sampler[0]);
  }

  @Override
  protected void modelChangedImpl(Object aReceiver, TLcdModelChangedEvent aEvent) {
    updateBindings((ImageMeasureProvider)aReceiver, aEvent);
  }

}
