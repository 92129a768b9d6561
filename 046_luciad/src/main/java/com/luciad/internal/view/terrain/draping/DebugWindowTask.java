/*
 * Lazily builds a debug window the first time it runs and requests a repaint of its view on every
 * run; it is queued onto the Swing event thread. The window holds a component view that shares the
 * painting drawable's GL context and profile, fitted to a geodetic grid reference, with a
 * DebugPostRenderer attached. The view and frame are stored on the owning painter, so later runs
 * reuse them.
 */
package com.luciad.internal.view.terrain.draping;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ViewFactory;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.platforminfo.ViewFitter;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;

import javax.swing.JFrame;

class DebugWindowTask implements Runnable {
  final ILspView view;
  final ILcdGLDrawable renderContext;
  final TerrainDrapingPainter owner;

  DebugWindowTask(TerrainDrapingPainter aOwner, ILspView aView, ILcdGLDrawable aRenderContext) {
    owner = aOwner;
    view = aView;
    renderContext = aRenderContext;
  }

  @Override
  public void run() {
    if (owner.debugView == null) {
      ILspView anView = view.getServices().getViewSupport().getSourceView();
      // Width is fixed at 600 pixels and the height keeps the source view's aspect ratio, e.g. an
      // 800x600 source gives 600x450; integer division truncates, and a source width of zero would
      // throw.
      owner.debugView = ViewFactory.create()
          .size(600, (600 * anView.getHeight()) / anView.getWidth())
          .glProfile(renderContext.getGLProfile())
          .sharedContext(renderContext).buildComponentView();
      owner.debugView.getComponent().setPreferredSize(new Dimension(600, (600 * anView.getHeight()) / anView.getWidth()));
      ViewFitter.fitNewGlobeToView(owner.debugView, new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()), false);
      owner.debugView.addPostRenderListener(new DebugPostRenderer(this));
      owner.debugView.getServices().getViewSupport().setPaintRequest((ILspStyler) null);
      owner.debugFrame = new JFrame();
      owner.debugFrame.getContentPane().add(owner.debugView.getComponent());
      // Closing the debug frame disposes only that frame.
      owner.debugFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      owner.debugFrame.pack();
      owner.debugFrame.setVisible(true);
    }
    owner.debugView.invalidate(true, this, "DEBUG");
  }
}
