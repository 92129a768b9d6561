package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * <p>
 * A paintable layer is a specialized layer that can paint into a {@link ILspView view}.
 * </p>
 *
 * <p>
 * Interaction capabilities are not part of the paintable layer. These capabilities are added by the
 * {@link ILspInteractivePaintableLayer}.
 * </p>
 *
 * @see ILspInteractivePaintableLayer
 */
public interface ILspPaintableLayer extends ILspLayer {

  /**
   * Paints the given {@link TLspPaintRepresentationState} of this layer for the given view
   * in the given {@link TLspPaintPhase}.
   *
   * @param aRecipe       the drawable to paint in
   * @param aPaintPhase   the current {@link TLspPaintPhase paint phase}
   * @param aTargetPaint  the paint representation state to paint
   * @param aLayerContext the view in which this layer will paint
   *
   * @return the paint progress
   *
   * @see TLspPaintPhase TLspPaintPhase
   * @see TLspPaintProgress TLspPaintProgress
   */
  TLspPaintProgress paint( ILcdGLDrawable aRecipe, TLspPaintPhase aPaintPhase, TLspPaintRepresentationState aTargetPaint, ILspView aLayerContext );

  /**
   * Returns the required {@code TLspOpenGLProfile} for the LuciadLightspeed layer
   * @return the required {@code TLspOpenGLProfile} for the LuciadLightspeed layer
   */
  TLspOpenGLProfile getRequiredOpenGLProfile();
}
