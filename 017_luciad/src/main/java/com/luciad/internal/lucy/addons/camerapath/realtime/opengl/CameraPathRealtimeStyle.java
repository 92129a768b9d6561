/*
 * OpenGL style for realtime camera paths. setUp derives a mode flag word from the paint mode and
 * uses it to pick the color and line width from CameraPathSimulatorLineStyle. It then applies the
 * wrapped color and line styles and changes the depth function. cleanUp restores the depth
 * function and undoes the wrapped styles in reverse order. setUp and cleanUp must be called in
 * pairs on the same context, because the saved depth value lives in a field shared between them.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.opengl;

import com.luciad.internal.lucy.addons.camerapath.opengl.InnerPaintMode;
import com.luciad.internal.lucy.addons.camerapath.realtime.gxy.CameraPathSimulatorLineStyle;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLTransparencyAlphaCapable;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLLineStyle;

import java.beans.PropertyChangeListener;

class CameraPathRealtimeStyle implements ILcdGLTransparencyAlphaCapable, ILcdGLStyle {
  private TLcdGLColorStyle colorStyle = new TLcdGLColorStyle();
  private TLcdGLLineStyle lineStyle = new TLcdGLLineStyle();

  /**
   * One-element buffer that glGetIntegerv fills in setUp and cleanUp reads back; a second setUp
   * before cleanUp overwrites it.
   */
  private int savedDepthFunc[] = new int[1];

  public CameraPathRealtimeStyle() {
    lineStyle.setSmooth(true);
    lineStyle.setStipple(false);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Listeners go only to the color style, so changes to the line style never reach them through
    // this object.
    colorStyle.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    colorStyle.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLStyleMode aGLStyleMode, ILcdGLContext aGLContext) {
    int mode = buildModeFlags(aGLPaintMode);
    colorStyle.setColor(CameraPathSimulatorLineStyle.colorFor(mode));
    colorStyle.setUp(aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext);

    lineStyle.setWidth(CameraPathSimulatorLineStyle.lineWidthFor(mode));
    lineStyle.setUp(aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext);

    // Save GL_DEPTH_FUNC (2932) and switch to GL_LEQUAL (515)
    aGLDrawable.getGL().glGetIntegerv(2932, savedDepthFunc);
    aGLDrawable.getGL().glDepthFunc(515);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLStyleMode aGLStyleMode, ILcdGLContext aGLContext) {
    // Restored first, reversing setUp, whose last step was the depth change.
    aGLDrawable.getGL().glDepthFunc(savedDepthFunc[0]);

    lineStyle.cleanUp(aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext);
    colorStyle.cleanUp(aGLDrawable, aObject, aGLPaintMode, aGLStyleMode, aGLContext);
  }

  @Override
  public float getTransparencyAlpha() {
    return colorStyle.getTransparencyAlpha();
  }

  @Override
  public void setTransparencyAlpha(float aTransparencyAlpha) {
    colorStyle.setTransparencyAlpha(aTransparencyAlpha);
  }

  private int buildModeFlags(ILcdGLPaintMode aGLPaintMode) {
    // The low bit is always set. For example, a selected InnerPaintMode painting as inner gives 1
    // | 0x20 | 0x1000 = 0x1021, while a plain unselected mode gives 1.
    int mode = 1;
    if (aGLPaintMode.isPaintAsSelected()) {
      // selected
      mode |= 0x20;
    }
    if (aGLPaintMode instanceof InnerPaintMode) {
      if (((InnerPaintMode) aGLPaintMode).getPaintAsInner()) {
        // inner
        mode |= 0x1000;
      } else {
        // outer
        mode |= 0x2000;
      }
    }

    return mode;
  }
}
