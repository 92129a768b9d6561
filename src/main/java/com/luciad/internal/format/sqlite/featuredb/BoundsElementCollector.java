/*
 * Serves as a per-element callback over a model. applyOn asks the encoder whether an element lies
 * in the bounds, using the given interaction helper, and adds it to the output model if it does.
 * The four collaborators are fixed at construction, so one collector serves one bounds check into
 * one output.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopologyMultiShape;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

/**
 * Collects the elements of a model that lie in the export bounds of a feature database encoder
 * into the model that is exported.
 */
class BoundsElementCollector implements ILcdFunction {

  private final ALcdFeatureDatabaseModelEncoder encoder;
  private final ILcdBounds bounds;
  private final ALin2DBasicBinaryTopologyMultiShape interactionHelper;
  private final TLcdVectorModel output;

  BoundsElementCollector(ALcdFeatureDatabaseModelEncoder aEncoder, ILcdBounds aBounds, ALin2DBasicBinaryTopologyMultiShape aInteractionHelper, TLcdVectorModel aOutput) {
    encoder = aEncoder;
    bounds = aBounds;
    interactionHelper = aInteractionHelper;
    output = aOutput;
  }

  @Override
  public boolean applyOn(Object aElement) {
    if (encoder.isInBounds(aElement, bounds, interactionHelper)) {
      // NO_EVENT adds the element without notifying the output model's listeners of each addition.
      output.addElement(aElement, ILcdModel.NO_EVENT);
    }
    // True is returned for every element, whether it was added or not, so no element ends the walk
    // early.
    return true;
  }
}
