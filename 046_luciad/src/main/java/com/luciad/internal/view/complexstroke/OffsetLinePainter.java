package com.luciad.internal.view.complexstroke;

import com.luciad.internal.view.state.TextureBindState;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.gl.context.PaintContext;
import com.luciad.view.lightspeed.LightspeedView2;
import com.luciad.view.lightspeed.graphics.vertex.VertexBinder;
import com.luciad.view.lightspeed.transform.RenderParams;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.transform.ViewXYZWorldTransformation3D;

/**
 * Texture state that also binds the vertex binder, relative to the origin of the current transformation, while painting.
 */
class OffsetLinePainter extends TextureBindState {
  private LightspeedView2 lineStyle;
  private RenderParams geometry;
  private VertexBinder painter;
  private ILcdPoint shape;

  OffsetLinePainter(SpriteAtlas atlas, VertexBinder painter, LightspeedView2 lineStyle, RenderParams geometry) {
    super(atlas);
    this.geometry = geometry;
    this.painter = painter;
    this.lineStyle = lineStyle;
  }

  @Override
  public void onPaintStart(PaintContext paintContext) {
    // The origin is taken at paint start, so the binder uses the transformation current for this
    // paint. It is kept until onPaintEnd so that unbind receives the same point that bind did.
    shape = extractShape(geometry);
    painter.bind(paintContext, lineStyle, shape);
    // The vertex binder is bound before the texture state and unbound after it, so the two are
    // released in reverse order.
    super.onPaintStart(paintContext);
  }

  @Override
  public void onPaintEnd(PaintContext paintContext) {
    super.onPaintEnd(paintContext);
    painter.unbind(paintContext, lineStyle, shape);
    shape = null;
  }

  /**
   * Any parameter that is not a ViewProjections is cast to ViewXYZWorldTransformation3D, so other
   * types throw ClassCastException.
   */
  public static ILcdPoint extractShape(RenderParams renderParams) {
    if (renderParams instanceof ViewProjections) {
      return (((ViewProjections) renderParams).getWorldOrigin());
    } else {
      return ((ViewXYZWorldTransformation3D) renderParams).getReference();
    }
  }
}
