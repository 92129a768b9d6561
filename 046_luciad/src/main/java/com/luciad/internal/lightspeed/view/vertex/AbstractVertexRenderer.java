package com.luciad.internal.lightspeed.view.vertex;

import com.luciad.internal.view.render.capture.RenderCapture;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintStereo;
import com.luciad.view.lightspeed.render.vertex.ILspIndexedVertexArray;
import com.luciad.view.lightspeed.render.vertex.ILspNonIndexedVertexArray;
import com.luciad.view.lightspeed.render.vertex.ILspRenderer;
import com.luciad.view.lightspeed.render.vertex.ILspVertexArray;
import com.luciad.view.lightspeed.render.vertex.ILspVertexRange;
import com.luciad.view.lightspeed.render.vertex.LspAttributeType;
import com.luciad.view.lightspeed.shader.effect.api.LspEffect;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Stack;

/**
 * Base for vertex renderers. While a bounds capture entered via enterBounds is open, per-array
 * captures are suppressed so only the outer one is recorded.
 */
public abstract class AbstractVertexRenderer implements ILspRenderer {
  static final double MIN_SCALE = 0.1;

  private ILcdPoint bounds = null;

  @Override
  public void onBeginFrame(ILcdGLDrawable pPaintContext) {
  }

  @Override
  public void onEndFrame(ILcdGLDrawable pPaintContext) {
  }

  /**
   * Strictly greater, so a scale of exactly 0.1 counts as below the minimum.
   */
  boolean isAboveMinScale(ALspViewXYZWorldTransformation aRenderParams) {
    return aRenderParams.getScale() > MIN_SCALE;
  }

  /**
   * Locks the array for the whole render; the finally block unlocks it even if capture or doRender
   * throws.
   */
  protected void renderLocked(ILspView aView, ALspViewXYZWorldTransformation aVRenderParams, ILcdGLDrawable aPaintContext, ILspVertexArray aVArray, ILspVertexRange aVRange, boolean aIsTranslucent) {
    try {
      aVArray.lock();
      // Capture per vertex array only when no enclosing bounds capture is active
      if (bounds == null) {
        RenderCapture.begin(aPaintContext, aVArray.getBounds(), aVRenderParams);
      }
      doRender(aView, aVRenderParams, aPaintContext, aVArray, aVRange, aIsTranslucent);
      if (bounds == null) {
        RenderCapture.end(aPaintContext, aVArray.getBounds(), aVRenderParams);
      }
    } finally {
      aVArray.unlock();
    }
  }

  /**
   * Renders the vertex data. The vertex array is locked for the duration of this call.
   */
  protected abstract void doRender(ILspView aView, ALspViewXYZWorldTransformation aVRenderParams, ILcdGLDrawable aPaintContext, ILspVertexArray aVArray, ILspVertexRange aVRange, boolean pIsTranslucent);

  /**
   * Maps an attribute type to the GL constant for its data type; throws IllegalArgumentException
   * on types not listed.
   */
  protected static int toGlType(LspAttributeType aAttributeType) {
    switch (aAttributeType) {
      case BYTE:
        return 5121; // GL_UNSIGNED_BYTE
      case SHORT:
        return 5123; // GL_UNSIGNED_SHORT
      case INT:
        return 5125; // GL_UNSIGNED_INT
      case FLOAT:
        return 5126; // GL_FLOAT
      // DOUBLE maps to the same GL_FLOAT constant as FLOAT.
      case DOUBLE:
        return 5126; // GL_FLOAT
      default:
        throw new IllegalArgumentException("Unrecognized attribute type [" + aAttributeType + "]");
    }
  }

  /**
   * Opens a capture around the given bounds and suppresses per-array captures until exitBounds;
   * calls are not nested, since exitBounds resets to null.
   */
  @Override
  public final void enterBounds(ILcdGLDrawable pPaintContext, ILspView aView, ILcdPoint aVArray) {
    bounds = aVArray;
    RenderCapture.begin(pPaintContext, aVArray, aView.getViewXYZWorldTransformation());
  }

  @Override
  public final void exitBounds(ILcdGLDrawable pPaintContext, ILspView aView, ILcdPoint aVArray) {
    bounds = null;
    RenderCapture.end(pPaintContext, aVArray, aView.getViewXYZWorldTransformation());
  }

  ILcdPoint getBounds() {
    return bounds;
  }

  /**
   * Effects are begun in push order and ended in reverse order by popEffect; each push needs one
   * matching pop.
   */
  @Override
  public final void pushEffect(ILcdGLDrawable pPaintContext, LspEffect aEffect) {
    effectStack.push(aEffect);
    aEffect.begin(pPaintContext);
  }

  @Override
  public final void popEffect(ILcdGLDrawable paintContext) {
    // Throws EmptyStackException if there was no matching push.
    LspEffect lspEffect = effectStack.pop();
    lspEffect.end(paintContext);
  }

  private Stack<LspEffect> effectStack = new Stack<>();

  @Override
  public void render(ILcdGLDrawable aPaintContext, ILspView aView, ILspVertexArray aVertexArray) {
    renderStereo(aPaintContext, aView, PaintStereo.NON_STEREO, aVertexArray, null, true);
  }

  /**
   * Only non-indexed or indexed arrays are accepted; anything else throws before locking.
   */
  void renderStereo(ILcdGLDrawable aPaintContext, ILspView aView, PaintStereo aStereoMode, ILspVertexArray aVertexArray, ILspVertexRange aVertexRange, boolean aTranslucencyPass) {
    if (!(aVertexArray instanceof ILspNonIndexedVertexArray) && !(aVertexArray instanceof ILspIndexedVertexArray)) {
      throw new IllegalArgumentException("Can only render instances of ILspNonIndexedVertexArray or ILspIndexedVertexArray, but got: " + aVertexArray);
    }

    ALspViewXYZWorldTransformation vRenderParams = aView.getViewXYZWorldTransformation();
    // Eye-specific params are used only for stereo on a 3D world transformation; otherwise the
    // view's params are used as they stand.
    if (aStereoMode != PaintStereo.NON_STEREO && vRenderParams instanceof TLspViewXYZWorldTransformation3D) {
      vRenderParams = ((TLspViewXYZWorldTransformation3D) vRenderParams).getStereoTransformation(aStereoMode);
    }
    renderLocked(aView, vRenderParams, aPaintContext, aVertexArray, aVertexRange, aTranslucencyPass);
  }

}
