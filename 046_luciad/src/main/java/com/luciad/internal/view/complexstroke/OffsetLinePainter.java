package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.state.TextureBindState;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.graphics.vertex.VertexBinder;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Texture state that also binds the vertex binder, relative to the origin of the current transformation, while painting.
 */
class OffsetLinePainter extends TextureBindState {
  private ILspView lineStyle;
  private ALspViewXYZWorldTransformation geometry;
  private VertexBinder painter;
  private ILcdPoint shape;

  OffsetLinePainter(SpriteAtlas atlas, VertexBinder painter, ILspView lineStyle, ALspViewXYZWorldTransformation geometry) {
    super(atlas);
    this.geometry = geometry;
    this.painter = painter;
    this.lineStyle = lineStyle;
  }

  @Override
  public void onPaintStart(ILcdGLDrawable paintContext) {
    // The origin is taken at paint start, so the binder uses the transformation current for this
    // paint. It is kept until onPaintEnd so that unbind receives the same point that bind did.
    shape = extractShape(geometry);
    painter.bind(paintContext, lineStyle, shape);
    // The vertex binder is bound before the texture state and unbound after it, so the two are
    // released in reverse order.
    super.onPaintStart(paintContext);
  }

  @Override
  public void onPaintEnd(ILcdGLDrawable paintContext) {
    super.onPaintEnd(paintContext);
    painter.unbind(paintContext, lineStyle, shape);
    shape = null;
  }

  /**
   * Any parameter that is not a ViewProjections is cast to TLspViewXYZWorldTransformation3D, so other
   * types throw ClassCastException.
   */
  public static ILcdPoint extractShape(ALspViewXYZWorldTransformation renderParams) {
    if (renderParams instanceof ViewProjections) {
      return (((ViewProjections) renderParams).getWorldOrigin());
    } else {
      return ((TLspViewXYZWorldTransformation3D) renderParams).getReferencePoint();
    }
  }
}
