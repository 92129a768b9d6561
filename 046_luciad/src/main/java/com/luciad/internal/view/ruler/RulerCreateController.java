/*
 * Creation factory for ruler measurements that wraps an optional delegate factory. It pins
 * creation to the ruler's own layer, handles earlier measurements before each new one, and stores
 * the created measurement in the owner. Point limits, paint representation, and finish or cancel
 * handling go to the delegate when one is set, otherwise to the base class.
 */
package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.creation.EditorFactory;
import com.luciad.view.lightspeed.measure.Measurement;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;

class RulerCreateController extends EditorFactory {

  RulerCreateController(RulerController aLspRulerManager, EditorFactory aCreateController) {
    owner = aLspRulerManager;
    delegate = aCreateController;
  }

  @Override
  public ILspInteractivePaintableLayer getLayer(ILspView aLspView) {
    // A delegate may not supply its own layer, and a non-null answer from it is rejected with an
    // exception.
    if (delegate == null || delegate.getLayer(aLspView) == null) {
      return owner.layer;
    }
    else {
      throw new RuntimeException("The ruler controller's ALspCreateControllerModel#getLayer MUST return null.");
    }
  }

  @Override
  public TLspPaintRepresentation getPaintRepresentation(ILspInteractivePaintableLayer aLayer, ILspView aLspView) {
    if (delegate != null) {
      return delegate.getPaintRepresentation(aLayer, aLspView);
    }
    else {
      return TLspPaintRepresentation.BODY;
    }
  }

  @Override
  public Object create(ILspView aLspView, ILspLayer aLayer) {
    // Earlier measurements are handled first with the keep flag, and when they are kept, the
    // layer's selection is also emptied.
    owner.clearElementsUndoable(owner.keepMeasurements);
    if (owner.keepMeasurements) {
      owner.layer.clearSelection(0);
    }
    if (delegate != null) {
      Object obj = delegate.create(aLspView, aLayer);
      // If the delegate returns null, a default RulerMeasurement is used; any result that is not a
      // Measurement is an error.
      if (obj == null) {
        owner.currentMeasurement = new RulerMeasurement(owner);
      }
      else if (obj instanceof Measurement) {
        owner.currentMeasurement = (Measurement) obj;
      }
      else {
        throw new RuntimeException("The object created by a ruler controller's ALspCreateControllerModel must be an instance of ALspMeasurement");
      }
    }
    else {
      owner.currentMeasurement = new RulerMeasurement(owner);
    }
    // Listeners are notified only after currentMeasurement is set, so they see the new one.
    owner.fireChangeEvent();
    return owner.currentMeasurement;
  }

  @Override
  public void canceled(TLspEditContext aContext) {
    // On cancel, the measurement is replaced with a fresh RulerMeasurement before the delegate or
    // base class is told.
    owner.currentMeasurement = new RulerMeasurement(owner);
    if (delegate != null) {
      delegate.canceled(aContext);
    }
    else {
      super.canceled(aContext);
    }
  }

  @Override
  public void finished(TLspEditContext aContext) {
    if (delegate != null) {
      delegate.finished(aContext);
    }
    else {
      super.finished(aContext);
    }
  }

  @Override
  public int getMinimumPointCount(TLspEditContext aContext) {
    if (delegate != null) {
      return delegate.getMinimumPointCount(aContext);
    }
    else {
      return super.getMinimumPointCount(aContext);
    }
  }

  @Override
  public int getMaximumPointCount(TLspEditContext aContext) {
    if (delegate != null) {
      return delegate.getMaximumPointCount(aContext);
    }
    else {
      return super.getMaximumPointCount(aContext);
    }
  }

  final EditorFactory delegate;
  final RulerController owner;
}
