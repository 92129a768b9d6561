/*
 * Adapts a BaseStyleRenderer to PassPainter so that DepthPeeler can paint it once for each peel
 * pass.
 */
package com.luciad.internal.view.depthpeel;

import com.luciad.internal.view.paintable.BaseStyleRenderer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.data.vertex.VertexBatch;

import java.awt.Dimension;

class PainterEntry implements PassPainter {

  final BaseStyleRenderer painter;

  /**
   * Wraps {@link BaseStyleRenderer}, allowing to be used by {@link DepthPeeler}.
   */
  public PainterEntry(BaseStyleRenderer painter) {
    this.painter = painter;
  }

  @Override
  public boolean isOpaque() {
    return painter.isOpaque();
  }

  @Override
  public void paintPass(VertexBatch vertexBatch, TLspPaintPass key, boolean labels, TLspContext lView, ILcdGLDrawable context, int pass, int reg, int passTexSlot, Dimension screenSize) {
    // Hands the pass index, the two texture slots and the screen size to the renderer before it
    // paints. DepthPeeler supplies its front and back texture slots here. The progress returned by
    // createPainter on the next line is discarded.
    painter.onResize(true, pass, reg, passTexSlot, screenSize);
    //noinspection ResultOfMethodCallIgnored
    painter.createPainter(vertexBatch, key, labels, lView, context);
  }
}
