/*
 * Adds each object passed to applyOn to the given model, wrapping elevated shapes and valued
 * contours as magnetic north data objects and adding anything else as is.
 */
package com.luciad.format.magneticnorth;

import com.luciad.contour.ValuedContour;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ElevatedShape;
import com.luciad.util.ILcdFunction;

/**
 * Applicable used to add contours to the model.
 */
class ModelElementAdder implements ILcdFunction {

  private ILcdModel model;

  public ModelElementAdder(ILcdModel aModel) {
    model = aModel;
  }

  @Override
  public boolean applyOn(Object aObject) throws IllegalArgumentException {
    // The ElevatedShape test comes first, so it decides for any object that is of both kinds.
    if (aObject instanceof ElevatedShape) {
      model.addElement(new PointDataObject(this, (ElevatedShape) aObject, MagneticNorthDataModel.MAGNETIC_NORTH_TYPE), 1);
    } else if (aObject instanceof ValuedContour) {
      model.addElement(new ValuedShapeDataObject(this, (ValuedContour) aObject, MagneticNorthDataModel.MAGNETIC_NORTH_TYPE), 1);
    } else {
      model.addElement(aObject, 1);
    }
    return true;
  }
}
