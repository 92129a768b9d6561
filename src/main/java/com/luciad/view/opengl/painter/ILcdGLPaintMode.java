package com.luciad.view.opengl.painter;

/**
 * Tells an {@link ILcdGLPainter} how to paint an object in the current pass: as selected or not,
 * its body or its labels, and whether the pass paints for the screen or for selecting objects.
 */
public interface ILcdGLPaintMode {

  /**
   * @return true when the object is to be painted as selected
   */
  boolean isPaintAsSelected();

  /**
   * @return true when this pass paints the labels of the objects
   */
  boolean isPaintingLabels();

  /**
   * @return true when this pass paints the objects themselves
   */
  boolean isPaintingObjects();

  /**
   * @return true when this pass paints to find the objects under a point, not for the screen
   */
  boolean isSelecting();
}
