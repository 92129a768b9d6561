/*
 * Paints icon-style content through the view's paint operator under an OpenGL alpha test. It first
 * skips any pass whose opacity does not match the style's transparency, unless only depth is being
 * laid down. Alpha-test state is pushed before painting and popped afterwards. When the
 * world-to-pixel scale is not 1 and the render target is not the display, painting is repeated per
 * batch of a PaintBatch. That batch is cached in the view's paint cache under the placement source
 * key and the world transformation, and rebuilt when it no longer matches the context or the icon
 * scale.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.lightspeed.view.engine.operator.VertexPaintOperator;
import com.luciad.internal.view.complexstroke.ElevationHelper;
import com.luciad.internal.view.engine.style.paintable.icon.AlphaExempt;
import com.luciad.internal.view.engine.style.paintable.icon.ComplexIcon;
import com.luciad.internal.view.placement.IconStyle;
import com.luciad.internal.view.engine.style.paintable.icon.PlacementSource;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.util.cache.KeyedCache;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.PainterKind;
import com.luciad.view.lightspeed.quality.RenderQuality;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.render.paint.PaintOperator;
import com.luciad.view.lightspeed.render.paint.PaintRequest;
import com.luciad.view.lightspeed.style.BaseIconStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.transformation.RenderTarget;

public class StylePainter implements ElevationHelper {

  public StylePainter() {
  }

  /**
   * Does nothing, and all work happens in paint.
   */
  @Override
  public void preparePainting(PaintRequest aBuffer, ALspStyle aStyle, boolean aRequestElevated, boolean aPrepareSelection, TLspContext aLayerViewRef) {
  }

  @Override
  public void paint(ILcdGLDrawable aPaintContext, PaintRequest aBuffer, ALspStyle aStyle, TLspPaintPass aKey, boolean aRequestElevated, boolean aPrepareSelection, TLspContext aLayerViewRef) {

    //check whether alpha test is necessary to execute, depending on whether we are painting transparent or opaque
    boolean depthOnly = isDepthOnly(aLayerViewRef, aStyle);
    // A transparent style skips OPAQUE passes and an opaque style skips TRANSPARENT passes.
    // Returning before glPushAttrib means there is no attribute state to pop.
    if (!depthOnly &&
        ((aStyle.isTransparent() && aKey.getPaintOpacity().equals(PaintOpacity.OPAQUE)) ||
         (!aStyle.isTransparent() && aKey.getPaintOpacity().equals(PaintOpacity.TRANSPARENT)))) {
      return; //nothing to paint
    }

    //use alpha test if needed (depending on style or if only used to lay down depth)
    // 8192: enable bit
    aPaintContext.getGL().glPushAttrib(8192);
    applyAlphaTest(aPaintContext, depthOnly, aStyle, aKey);

    // Both branches below hand the same paint request to this operator. A VertexPaintOperator also
    // receives the paint phase flags.
    PaintOperator pp = aLayerViewRef.getView().getRenderState().getPaintOperator();
    // Reaching this branch requires the style to be an IconStyle, because of the cast below. For a
    // ComplexIcon, the base style's scale becomes part of the batch match.
    if (ViewScaleUtils.getWorldToPixelScale(aLayerViewRef) != 1d && aLayerViewRef.getViewXYZWorldTransformation().getTargetType() != RenderTarget.DISPLAY) {
      IconStyle aStyle1 = (IconStyle) aStyle;
      PlacementSource aSource = aStyle1.getPlacement();
      double scale = 1d;
      if (aStyle instanceof ComplexIcon) {
        ComplexIcon icon = (ComplexIcon)aStyle;
        BaseIconStyle baseStyle = (BaseIconStyle)icon.getBaseStyle();
        scale = baseStyle.getScale();
      }

      Object[] key = new Object[]{aSource.getKey(), aLayerViewRef.getViewXYZWorldTransformation()};
      KeyedCache cache = aLayerViewRef.getView().getRenderState().getPaintCache();
      PaintBatch buffer = (PaintBatch) cache.get(key);
      // A cached batch is reused only when it exists and matches the current context and scale.
      // Otherwise a new batch is built and stored under the same key.
      if (buffer == null || !buffer.matches(aLayerViewRef, scale)) {
        buffer = new PaintBatch(aSource, scale, aLayerViewRef.getView());
        cache.put(key, buffer);
      }

      //paint buffer size scaling
      for (int i = 0; i < buffer.getBatchCount(); i++) {
        buffer.selectBatch(i);
        buffer.begin(aPaintContext);
        if (pp instanceof VertexPaintOperator) {
          ((VertexPaintOperator)pp).paint(aPaintContext, aLayerViewRef.getView(), aKey.getPaintPhase().getFlags(), aBuffer);
        } else {
          pp.paint(aPaintContext, aLayerViewRef.getView(), aBuffer);
        }
        buffer.end(aPaintContext);
      }
    } else {
      if (pp instanceof VertexPaintOperator) {
        //convey the flags to the paint operator with this interface
        ((VertexPaintOperator)pp).paint(aPaintContext, aLayerViewRef.getView(), aKey.getPaintPhase().getFlags(), aBuffer);
      } else {
        pp.paint(aPaintContext, aLayerViewRef.getView(), aBuffer);
      }
    }

    // Restores the alpha-test state that applyAlphaTest changed after the push above.
    aPaintContext.getGL().glPopAttrib();
  }

  /**
   * In depth-only mode, the TRANSPARENT pass keeps fragments below the 0.999 alpha threshold and
   * the OPAQUE pass keeps those at or above it. Any other opacity leaves the alpha test off.
   */
  private void applyAlphaTest(ILcdGLDrawable aPaintContext, boolean aDepthOnly, ALspStyle aStyle, TLspPaintPass aKey) {
    ILcdGL gl = aPaintContext.getGL();
    float ALPHA_TEST_THRESHOLD = 0.999f;
    // 3008: alpha test; 513: less; 518: greater or equal
    if (aDepthOnly) {
      if (aKey.getPaintPhase().getPaintOpacity() == PaintOpacity.TRANSPARENT) {
        gl.glEnable(3008);
        gl.glAlphaFunc(513, ALPHA_TEST_THRESHOLD);
      } else if (aKey.getPaintPhase().getPaintOpacity() == PaintOpacity.OPAQUE) {
        gl.glEnable(3008);
        gl.glAlphaFunc(518, ALPHA_TEST_THRESHOLD);
      }
    } else {
      // Outside depth-only mode, only fragments at or above the threshold pass. A ComplexIcon
      // lowers the threshold to a tenth of its base colour's alpha, so alpha 255 gives 0.1 and
      // alpha 128 gives about 0.05.
      float alphaFunc = ALPHA_TEST_THRESHOLD;
      if (aStyle instanceof ComplexIcon) {
        ComplexIcon icon = (ComplexIcon)aStyle;
        BaseIconStyle baseStyle = (BaseIconStyle)icon.getBaseStyle();
        alphaFunc = baseStyle.getColor().getAlpha() / 255f * 0.1f;
      }
      gl.glEnable(3008);
      gl.glAlphaFunc(518, alphaFunc);
    }
  }

  /**
   * AlphaExempt styles always count as depth-only. Otherwise only a managed layer whose painter is
   * a RenderingDelegate at NICEST quality does, and everything else returns false.
   */
  private boolean isDepthOnly(TLspContext aLayerViewRef, ALspStyle aStyle) {
    if (aStyle instanceof AlphaExempt) {
      return true;
    } else {
      if (aLayerViewRef.getLayer() instanceof ManagedPaintLayer) {
        if (((ManagedPaintLayer)aLayerViewRef.getLayer()).getPainter(PainterKind.PAINTER) instanceof RenderingDelegate) {
          return ((RenderingDelegate)((ManagedPaintLayer)aLayerViewRef.getLayer()).getPainter(PainterKind.PAINTER)).getQuality() == RenderQuality.NICEST;
        }
      }
    }
    return false;
  }

}
