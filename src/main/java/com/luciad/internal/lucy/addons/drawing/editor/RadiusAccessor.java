package com.luciad.internal.lucy.addons.drawing.editor;

/**
 * Gives uniform access to two editable values of different shape types.
 */
interface RadiusAccessor {

  /**
   * Which values A and B are depends on the implementing adapter.
   */
  double getA();

  double getB();

  void setA(double aA);

  void setB(double aB);
}
