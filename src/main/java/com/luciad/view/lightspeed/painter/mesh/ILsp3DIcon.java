package com.luciad.view.lightspeed.painter.mesh;

import com.luciad.shape.ILcdBounded;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Interface for 3D models that are used as icon in LuciadLightspeed.
 *
 * @see TLsp3DMeshPainter
 */
public interface ILsp3DIcon extends ILcdBounded {

  /**
   * Paints the 3D icon.
   *
   * @param aIconTransformationState The transformation state for the icon, to be used when painting
   * @param aGLDrawable              The current GL context
   * @param aPaintPass               The current paint pass
   * @param aContext                 The paint context
   */
  void paint( ILspGLState aIconTransformationState, ILcdGLDrawable aGLDrawable, TLspPaintPass aPaintPass, TLspContext aContext );
}
