/*
 * Paints the line vertex arrays of icon styles with OpenGL alpha testing, so each fragment is
 * either kept whole or discarded instead of being blended. paint first decides whether the style
 * is dual pass. A single-pass style is drawn only in the pass that matches its own transparency. A
 * dual-pass style is drawn in both passes, with the alpha function splitting fragments between
 * them at one threshold. The enable state is pushed before setAlphaTest and popped after the
 * arrays are submitted, so the alpha test never outlives the call. prepare does no work.
 */
package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.internal.lightspeed.view.resources.vertexarray.TLinDefaultVertexArrayRenderer;
import com.luciad.internal.view.lightspeed.painter.shape.icon.DualPassIconStyle;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconAtlas;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconStyle;
import com.luciad.internal.view.lightspeed.painter.shape.icon.ScalableIconStyle;
import com.luciad.internal.view.lightspeed.painter.shape.line.LineRenderer;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePaintingHints;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * This line painter is used to paint icon styles. It uses alpha testing so that painted elements are either
 * fully transparent or fully opaque. For dual pass icon styles, or when the layer's shape painter uses maximum
 * quality hints, the elements are painted in two passes: the opaque pass paints the nearly opaque fragments and
 * the transparent pass paints the remaining ones.
 */
public class AlphaTestLinePainter implements LineRenderer {

  /**
   * Nothing is prepared ahead of time; all state is set and restored inside paint.
   */
  @Override
  public void prepare(ILspVertexArray aLinesArray, ALspStyle aStyle, boolean aDrapeAutoElevation, boolean aDepthPeelingEnabled, TLspContext aContext) {
  }

  @Override
  public void paint(final ILcdGLDrawable aGLDrawable,
                    ILspVertexArray aVertexArray,
                    ALspStyle aStyle,
                    TLspPaintPass aPass,
                    boolean aDrapeAutoElevation,
                    boolean aDepthPeelingEnabled,
                    final TLspContext aContext) {

    // Dual pass holds for DualPassIconStyle, or for a layer whose body painter is a
    // TLspShapePainter with maximum quality hints.
    boolean dualPass = isDualPass(aContext, aStyle);
    if (!dualPass) {
      // Each single-pass style is drawn exactly once: transparent styles only in the transparent
      // pass and opaque styles only in the opaque pass.
      if (aStyle.isTransparent() && aPass.getPaintOpacity().equals(TLspPaintPhase.PaintOpacity.OPAQUE)) {
        return;
      }
      if (!aStyle.isTransparent() && aPass.getPaintOpacity().equals(TLspPaintPhase.PaintOpacity.TRANSPARENT)) {
        return;
      }
    }
    // 8192 is GL_ENABLE_BIT
    aGLDrawable.getGL().glPushAttrib(8192);
    // This must come after the push so that the glEnable it performs is undone by the matching
    // pop.
    setAlphaTest(aGLDrawable, dualPass, aStyle, aPass);

    ILspVertexArrayRenderer renderer = aContext.getView().getServices().getVertexArrayRenderer();
    // At a combined scale of exactly 1.0 the array is submitted once with the atlas state as
    // already set up; any other scale goes through ScaledAtlasState.
    if (TLinContextUtilities.getCombinedScaleFactor(aContext) == 1.0) {
      // The default renderer's overload also receives the stereo setting of the current paint
      // phase.
      if (renderer instanceof TLinDefaultVertexArrayRenderer) {
        TLinDefaultVertexArrayRenderer defaultVertexArrayRenderer = (TLinDefaultVertexArrayRenderer) renderer;
        defaultVertexArrayRenderer.submitVertexArray(aGLDrawable, aContext.getView(),
                                                     aPass.getPaintPhase().getPaintStereo(),
                                                     aVertexArray);
      } else {
        renderer.submitVertexArray(aGLDrawable, aContext.getView(), aVertexArray);
      }
    } else {
      // The cast relies on StyleGLStateFactory.linePainter, which returns this painter only for
      // IconStyle instances.
      IconStyle atlasStyle = (IconStyle) aStyle;
      IconAtlas atlas = atlasStyle.getIconAtlas();
      // Only a ScalableIconStyle carries a scale, read from its original TLspIconStyle; every
      // other icon style uses 1.
      double iconScale = (atlasStyle instanceof ScalableIconStyle ? ((TLspIconStyle) atlasStyle.getOriginalStyle()).getScale() : 1);
      ScaledAtlasState scaledAtlasState = new ScaledAtlasState(atlas, iconScale, aContext.getView());
      // The same vertex array is drawn once per atlas state, each time with that state selected,
      // set up and cleaned up around the submission.
      for (int i = 0; i < scaledAtlasState.getStateCount(); i++) {
        scaledAtlasState.selectIndex(i);
        scaledAtlasState.setUp(aGLDrawable);
        if (renderer instanceof TLinDefaultVertexArrayRenderer) {
          ((TLinDefaultVertexArrayRenderer) renderer).submitVertexArray(aGLDrawable, aContext.getView(),
                                                                        aPass.getPaintPhase().getPaintStereo(),
                                                                        aVertexArray);
        } else {
          renderer.submitVertexArray(aGLDrawable, aContext.getView(), aVertexArray);
        }
        scaledAtlasState.cleanUp(aGLDrawable);
      }
    }
    aGLDrawable.getGL().glPopAttrib();

  }

  // 3008 is GL_ALPHA_TEST, 513 is GL_LESS and 518 is GL_GEQUAL
  private void setAlphaTest(ILcdGLDrawable aGLDrawable, boolean aDualPass, ALspStyle aStyle, TLspPaintPass aPaintPass) {
    ILcdGL gl = aGLDrawable.getGL();
    // In dual pass the transparent pass keeps alpha below 0.999 and the opaque pass keeps alpha of
    // at least 0.999. A fragment with alpha 0.5 is drawn only in the transparent pass, and one
    // with alpha 1.0 only in the opaque pass.
    float alphaThreshold = 0.999f;
    if (aDualPass) {
      if (aPaintPass.getPaintPhase().getPaintOpacity() == TLspPaintPhase.PaintOpacity.TRANSPARENT) {
        gl.glEnable(3008);
        gl.glAlphaFunc(513, alphaThreshold);
      } else if (aPaintPass.getPaintPhase().getPaintOpacity() == TLspPaintPhase.PaintOpacity.OPAQUE) {
        gl.glEnable(3008);
        gl.glAlphaFunc(518, alphaThreshold);
      }
    } else {
      // For single pass, scalable styles use a cutoff of one tenth of the modulation alpha. Alpha
      // 255 gives 0.1 and alpha 128 gives about 0.0502. Other styles keep 0.999, so only nearly
      // opaque fragments survive.
      if (aStyle instanceof ScalableIconStyle) {
        TLspIconStyle originalStyle = (TLspIconStyle) ((ScalableIconStyle) aStyle).getOriginalStyle();
        alphaThreshold = originalStyle.getModulationColor().getAlpha() / 255f * 0.1f;
      }
      gl.glEnable(3008);
      gl.glAlphaFunc(518, alphaThreshold);
    }
  }

  private boolean isDualPass(TLspContext aContext, ALspStyle aStyle) {
    if (aStyle instanceof DualPassIconStyle) {
      return true;
    } else if (aContext.getLayer() instanceof TLspLayer &&
               ((TLspLayer) aContext.getLayer()).getPainter(TLspPaintRepresentation.BODY) instanceof TLspShapePainter) {
      TLspShapePainter painter = (TLspShapePainter) ((TLspLayer) aContext.getLayer()).getPainter(TLspPaintRepresentation.BODY);
      // This compares by reference against the MAX_QUALITY constant.
      return painter.getHints() == TLspShapePaintingHints.MAX_QUALITY;
    } else {
      return false;
    }
  }
}
