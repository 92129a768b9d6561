/*
 * Passes a style id and a shape to the PlaceholderVisitor base and keeps an owning LayerPainter
 * and a Lightspeed context. paint then draws through the context's model-to-world transformation
 * and a surface adapter built for each call.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.util.render.Painter;
import com.luciad.internal.view.atmosphere.LightspeedSurfaceAdapter;
import com.luciad.internal.view.shader.expression.PlaceholderVisitor;
import com.luciad.view.lightspeed.TLspContext;

class GroupedShapePainter extends PlaceholderVisitor {
  final TLspContext view;
  final LayerPainter owner;

  GroupedShapePainter(LayerPainter owner, Object styleId, com.luciad.shape.ILcdShape shape, TLspContext view) {
    super(styleId, shape);
    this.owner = owner;
    this.view = view;
  }

  public <T> void paint(Painter painter) {
    super.paintTransformed(painter, view.getModelXYZWorldTransformation(), new LightspeedSurfaceAdapter(view));
  }
}
