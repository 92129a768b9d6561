/*
 * Adds to the generic layer what the OpenGL view needs to paint it: a painter for its objects, a
 * label painter that may be null, and world bounds that are asked per view. Labels have two
 * separate flags: isLabeledSupported says whether labels can be shown, and isLabeled whether they
 * are switched on.
 */
package com.luciad.view.opengl;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPainter;

/**
 * A layer of an {@link ILcdGLView}: it shows the objects of a model with an
 * {@link ILcdGLPainter}, and may show their labels.
 */
public interface ILcdGLLayer extends ILcdLayer {

  /**
   * @return the painter that paints the objects of this layer
   */
  ILcdGLPainter getPainter();

  /**
   * @return true when this layer can show labels
   */
  boolean isLabeledSupported();

  /**
   * @return true when this layer shows the labels of its objects
   */
  boolean isLabeled();

  void setLabeled(boolean aLabeled);

  /**
   * @return the painter that paints the labels of the objects of this layer, or null when it has
   *         none
   */
  ILcdGLLabelPainter getLabelPainter();

  /**
   * @return the bounds, in world coordinates, of the objects of this layer in the given view, or
   *         null when they have none
   */
  ILcdBounds getBounds(ILcdGLView aGLView);
}
