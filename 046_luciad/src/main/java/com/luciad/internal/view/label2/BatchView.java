/*
 * Adapts one z-order group of label batches to the z-ordered painting interface: its order and
 * topmost status come from the group's options, and painting delegates to the group together with
 * the manager's shared texture allocator.
 */
package com.luciad.internal.view.label2;

import com.luciad.internal.view.label.placement.ZOrderedItem;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;

class BatchView extends ZOrderedItem {
  final LabelBatchManager2 batch;
  final LabelBatchManager manager;

  BatchView(LabelBatchManager manager, LabelBatchManager2 batch) {
    this.manager = manager;
    this.batch = batch;
  }

  @Override
  public int getZOrder() {
    return batch.getOptions().getZOrder();
  }

  @Override
  public boolean isTopmost() {
    return batch.getOptions().isElevated();
  }

  @Override
  public void paint(ILcdGLDrawable paintContext, TLspPaintPass key, TLspContext context) {
    batch.paint(paintContext, manager.textureAllocator);
  }
}
