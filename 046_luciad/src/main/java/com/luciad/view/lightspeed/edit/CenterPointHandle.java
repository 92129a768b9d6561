package com.luciad.view.lightspeed.edit;

import com.luciad.shape.shape3D.Shape3D;
import com.luciad.view.lightspeed.edit.handle.PointEditHandleTool;

/**
 * This class implements the center handle for the {@link SphereEditor}.
 * It is a point handle that is located at the center of the shape.
 */
class CenterPointHandle extends PointEditHandleTool {

  /**
   * Fields are assigned before the superclass constructor runs, so overridden methods reached from
   * that constructor already see owner and shape.
   */
  final SphereEditor owner;
  final Shape3D shape;


  /**
   * Creates an instance
   * @param editedObject the edited object
   * @param editableObject The initial location of this handle
   * @param modelReference the model reference of this handle
   */
  CenterPointHandle(SphereEditor aOwner, Object editedObject, com.luciad.shape.ILcdPoint editableObject, com.luciad.model.ILcdModelReference modelReference, Shape3D aShape) {
    owner = aOwner;
    shape = aShape;
    super(editedObject, editableObject, modelReference);
  }

  @Override
  public com.luciad.shape.ILcdPoint getPoint() {
    return shape.getCenter();
  }
}
