package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.ILspView;

/**
 * This {@code Layer} subtype implements a painter on the layer itself.
 */
public interface PaintableLayer extends Layer {

  /**
   * Paints this layer.
   *
   * @param context        the context containing the current canvas
   * @param paintState     the paint state
   * @param paintRepresentationState the paint representation state being painted
   * @param view           the view to be painted in.
   * @return an object indicating whether or not anything has actually been painted
   */
  com.luciad.view.lightspeed.G paint(com.luciad.view.c.a.l context, com.luciad.view.lightspeed.C paintState, S paintRepresentationState, ILspView view);

  /**
   * Indicates which OpenGL profile is required for this layer.
   *
   * @return the OpenGL profile that is needed.
   */
  com.luciad.view.lightspeed.A getRequiredOpenGLProfile();

}
