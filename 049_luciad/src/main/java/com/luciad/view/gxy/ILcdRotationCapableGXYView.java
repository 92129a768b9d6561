package com.luciad.view.gxy;

/**
 * A view whose world can be shown rotated.
 */
public interface ILcdRotationCapableGXYView extends ILcdGXYView {

  double getRotation();

  void setRotation(double aRotation);

  /**
   * Sets the rotation; a view that tells adjusting changes apart overrides this, the others
   * handle it as a plain rotation change.
   */
  default void setRotation(double aRotation, boolean aAdjusting) {
    setRotation(aRotation);
  }
}
