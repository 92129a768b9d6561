package com.luciad.view.gxy;

/**
 * A view whose world can be shown rotated.
 */
public interface ILcdRotationCapableGXYView extends ILcdGXYView {

  double getRotation();

  void setRotation(double aRotation);
}
