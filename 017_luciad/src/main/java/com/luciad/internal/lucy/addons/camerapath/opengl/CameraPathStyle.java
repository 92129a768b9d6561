/*
 * Styles both the camera path line and its head by combining a color style and a line style. Their
 * color and width are looked up on each call from flags derived from the paint mode. setUp fills
 * both inner styles from CameraPathStyleParams, applies them and changes the GL depth function,
 * keeping the previous value in a one-slot array. cleanUp restores that value and then undoes the
 * inner styles in reverse order. Each setUp must therefore be followed by its cleanUp before the
 * next setUp on the same instance.
 */
package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.internal.lucy.addons.camerapath.gxy.CameraPathStyleParams;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLTransparencyAlphaCapable;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLLineStyle;

import java.beans.PropertyChangeListener;

/**
 * OpenGL style implementation to style camera paths in three dimensions.
 * <p>
 * The color and line width depend on the paint mode: selection and inner or outer painting.
 */
class CameraPathStyle implements ILcdGLTransparencyAlphaCapable, ILcdGLStyle {

  private TLcdGLColorStyle colorStyle;
  private TLcdGLLineStyle lineStyle;
  /**
   * One slot, because glGetIntegerv writes into an array; it holds the depth function from setUp
   * until cleanUp.
   */
  private int[] savedDepthFunc;

  public CameraPathStyle() {
    this.colorStyle = new TLcdGLColorStyle();
    this.lineStyle = new TLcdGLLineStyle();
    // Used for depth function saving
    this.savedDepthFunc = new int[1];
    lineStyle.setSmooth(true);
    lineStyle.setStipple(false);
  }

  /**
   * Listeners are added only to the color style, which also holds the transparency alpha.
   */
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    colorStyle.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    colorStyle.removePropertyChangeListener(aPropertyChangeListener);
  }

  public void setUp(ILcdGLDrawable aGLDrawable,
                    Object aObject,
                    ILcdGLPaintMode aGLPaintMode,
                    ILcdGLStyleMode aGLStyleMode,
                    ILcdGLContext aGLContext) {
    // Color and width are set again on every setUp, so one instance can serve selected, inner and
    // outer passes in turn.
    int mode = computeModeFlags(aGLPaintMode);
    colorStyle.setColor(CameraPathStyleParams.getColor(mode));
    colorStyle.setUp(aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext);
    lineStyle.setWidth(CameraPathStyleParams.getLineWidth(mode));
    lineStyle.setUp(aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext);

    // Save the current depth function (GL_DEPTH_FUNC) and switch to GL_LESS.
    aGLDrawable.getGL().glGetIntegerv(2932, savedDepthFunc);
    aGLDrawable.getGL().glDepthFunc(513);
  }

  public void cleanUp(ILcdGLDrawable aGLDrawable,
                      Object aObject,
                      ILcdGLPaintMode aGLPaintMode,
                      ILcdGLStyleMode aGLStyleMode,
                      ILcdGLContext aGLContext) {
    // Restored first, the reverse of setUp, so the caller's depth test is back in place before the
    // inner styles clean up.
    aGLDrawable.getGL().glDepthFunc(savedDepthFunc[0]);
    lineStyle.cleanUp(aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext);
    colorStyle.cleanUp(aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext);
  }

  public float getTransparencyAlpha() {
    return colorStyle.getTransparencyAlpha();
  }

  public void setTransparencyAlpha(float aTransparencyAlpha) {
    colorStyle.setTransparencyAlpha(aTransparencyAlpha);
  }

  private int computeModeFlags(ILcdGLPaintMode aGLPaintMode) {
    // Bit 1 is always set. Example: a selected inner pass gives 1 | 0x20 | 0x1000 = 0x1021, and a
    // plain mode that is not an InnerPaintMode and not selected gives 1.
    int mode = 1;
    if (aGLPaintMode.isPaintAsSelected()) {
      mode |= 0x20;
    }
    if (aGLPaintMode instanceof InnerPaintMode) {
      if (((InnerPaintMode) aGLPaintMode).getPaintAsInner()) {
        mode |= 0x1000;
      }
      else {
        mode |= 0x2000;
      }
    }
    return mode;
  }
}
