/*
 * Draws a model layer and then, on top of it, its model's bounds as a red hatched box with a red
 * outline. The box is drawn only while the layer is visible and shouldPaint reports either that
 * the view is outside the layer's scale range or that the projection center falls on an excluded
 * tile. The bounds are read under a resource lock and are skipped if missing, undefined or
 * degenerate.
 */
package com.luciad.internal.view.overlay;

import com.luciad.internal.util.EnumUtils;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.model.ILcdModel;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.view.TileIndex;
import com.luciad.view.ZoomAnchor;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.HatchPattern;
import com.luciad.view.graphics.HatchStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LineStyle;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.gxy.editor.AbstractGXYShapeEditor;
import com.luciad.view.gxy.editor.BoundsEditor;

import java.awt.Color;
import java.awt.Graphics;
import java.util.EnumSet;

class HighlightPainter extends ModelGXYLayer {

  /**
   * One editor per layer, reused for every paint; paintBounds points it at the current bounds each
   * time.
   */
  private AbstractGXYShapeEditor highlightStyle = createHighlightStyle();

  public HighlightPainter(ILcdModel model) {
    super(model);
  }

  @Override
  public void paint(Graphics g, int level, ILcdGXYView view) {
    super.paint(g, level, view);

    DeltaGXYContext gxyContext = new DeltaGXYContext(view, this);
    if (shouldPaint(view)) {
      if (isVisible()) {
        paintBounds(g, level, getModel(), gxyContext);
      }
    }
  }

  private boolean shouldPaint(ILcdGXYView gxyContext) {
    boolean toBig = false;

    if (!ViewUtil.isVisibleAtScale(this, gxyContext)){
      toBig = true;
    }
    if (getModelQueryConfiguration().getTileIndex(gxyContext.getCenterByType(ZoomAnchor.PROJECTION_CENTER)) ==  TileIndex.EXCLUDED) {
      toBig = true;
    }

    return toBig;
  }


  private void paintBounds(Graphics g, int level, ILcdModel model, ILcdGXYContext labelContext) {
    if(!(model instanceof ILcdBounded)){
      return;
    }
    ILcdBounds bounds;
    // The lock is held only while the bounds are read and is released before painting.
    try (Releasable lock = ResourceTracker.acquire(model)) {
      bounds = ((ILcdBounded) model).getBounds();
    }

    if(bounds == null){
      return;
    }

    // Widths or heights below 1e-12 count as empty, e.g. a model holding one point has zero width
    // and paints nothing.
    if (!AbstractBounds.isDefined(bounds) || bounds.getWidth() < 0.000000000001 || bounds.getHeight() < 0.000000000001) {
      return;
    }

    // Flag 8 is cleared from the level before it is turned into a paint mode for the editor.
    level = EnumUtils.clearFlag(level, 8);

    highlightStyle.setObject(bounds);
    highlightStyle.paint(g, ShapeRenderState.toPaintMode(level, this), labelContext);
  }

  private AbstractGXYShapeEditor createHighlightStyle() {
    BoundsEditor boundsEditor = new BoundsEditor();
    boundsEditor.setMode(2);
    boundsEditor.setSelectionMode(2);

    boundsEditor.setFillStyle(new HatchPattern(EnumSet.of(HatchStyle.SLASH), Color.RED, Color.RED.brighter()));

    LineStyle lineStyle = new LineStyle();
    lineStyle.setColor(Color.RED.darker());
    lineStyle.setSelectionColor(Color.RED);
    lineStyle.setLineWidth(2.0);
    lineStyle.setSelectionLineWidth(2.0);
    lineStyle.setAntiAliasing(true);

    boundsEditor.setLineStyle(lineStyle);

    return boundsEditor;
  }
}
