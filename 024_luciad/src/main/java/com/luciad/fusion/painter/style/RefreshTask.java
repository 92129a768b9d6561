/*
 * Runnable that invalidates the layer on the view captured when it was scheduled, so that view
 * repaints with the new feature data.
 */
package com.luciad.fusion.painter.style;

import com.luciad.view.gxy.ILcdGXYView;

class RefreshTask implements Runnable {
    final FusionVectorLayer owner;
    final ILcdGXYView view;

    RefreshTask(FusionVectorLayer owner, ILcdGXYView view) {
      this.owner = owner;
      this.view = view;
    }

    @Override
    public void run() {
      view.invalidateLayer(owner, true, owner, "new feature data retrieved");
    }
  }
