/*
 * Whenever the inner component is resized, sets the primary view's drawable and render style to
 * that size times the resolution scale. The drawable must be a ResizableDrawable.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.ResizableDrawable;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeSyncListener extends ComponentAdapter {

  final double scale;
  final AbstractLightspeedView view;
  final HighResolutionHolder holder;

  ResizeSyncListener(HighResolutionHolder holder, double scale, AbstractLightspeedView primaryView) {
    this.holder = holder;
    this.scale = scale;
    this.view = primaryView;
  }

  @Override
  public void componentResized(ComponentEvent e) {
    Component primaryInner = e.getComponent();
    int w = primaryInner.getWidth();
    int h = primaryInner.getHeight();
    // The casts truncate: an 801 by 600 component at scale 0.5 gives 400 by 300.
    int sw = (int) (w * scale);
    int sh = (int) (h * scale);
    ((ResizableDrawable) view.getGLDrawable()).setSize(sw, sh);
    view.getRenderStyle().setSize(sw, sh);
  }
}
