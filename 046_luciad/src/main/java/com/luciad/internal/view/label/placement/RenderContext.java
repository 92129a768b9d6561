/*
 * Bundles a curved-label painter, text style, scale and label renderer for one text block, and
 * wraps that block in a RenderContextItem that holds a reference back to this context.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.label2.LabelRenderer;
import com.luciad.view.lightspeed.style.TLspTextStyle;

/**
 * Holds the state that is shared while rendering a text block.
 */
class RenderContext {

  final TLspTextStyle viewState;
  final double scale;
  final LabelRenderer renderTarget;
  final ZOrderedItem renderer;
  final CurvedLabelPainter parent;

  RenderContext(CurvedLabelPainter parent, TLspTextStyle viewState, double scale, LabelRenderer renderTarget, ObjectKeyedItem fromTextBlock) {
    this.parent = parent;
    this.viewState = viewState;
    this.scale = scale;
    this.renderTarget = renderTarget;
    // Runs last, so every other field is already assigned when this context is handed to
    // RenderContextItem.
    this.renderer = createRenderer(fromTextBlock);
  }

  private ZOrderedItem createRenderer(ObjectKeyedItem fromTextBlock) {
    return new RenderContextItem(this, fromTextBlock);
  }

}
