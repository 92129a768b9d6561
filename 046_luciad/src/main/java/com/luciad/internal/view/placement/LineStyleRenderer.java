/*
 * GL state that sets a fixed colour and a scaled line width for vertical lines, then resets them
 * to white and width 1. The colour is copied once in the constructor. The width is recomputed in
 * every setUp from the style's width times the parent view's combined scale, so it follows scale
 * changes between frames.
 */
package com.luciad.internal.view.placement;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.style.VerticalLineStyle;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;

public class LineStyleRenderer implements ILspGLState {

  private VerticalLineStyle lineStyle;
  private float[] colorComponents = new float[4];
  private WeakReference<ILspView> viewRef;

  public LineStyleRenderer(VerticalLineStyle lineStyle, ILspView aLightspeedView) {
    this.lineStyle = lineStyle;
    this.viewRef = new WeakReference<ILspView>(ViewScaleUtils.getParentView(aLightspeedView));
    lineStyle.getColor().getComponents(colorComponents);
  }

  @Override
  public void setUp(ILcdGLDrawable aPaintContext) {
    ILcdGL aGL = aPaintContext.getGL();
    aGL.glColor4fv(colorComponents);
    double scale = ViewScaleUtils.getCombinedScale(viewRef.get());
    // For example, a 2-pixel style width at combined scale 1.5 draws 3-pixel lines.
    aGL.glLineWidth((float) (lineStyle.getLineWidth() * scale));
  }

  @Override
  public void cleanUp(ILcdGLDrawable aPaintContext) {
    ILcdGL aGL = aPaintContext.getGL();
    aGL.glColor4f(1, 1, 1, 1);
    aGL.glLineWidth(1);
  }
}
