package com.luciad.internal.lucy.addons.earth.opengl.layer;

import com.luciad.earth.view.opengl.terrain.TLcdEarthGLTerrainPainter;
import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * A terrain painter that notifies a status listener when tiles are pending.
 */
public class PendingTilePainter extends TLcdEarthGLTerrainPainter implements EarthTilePainter {

  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  private TLcdStatusEvent.Progress progress;

  public void addStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.removeStatusListener(aStatusListener);
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    super.paint(aGLDrawable, aObject, aMode, aContext);
    updatePendingProgress(aObject);
  }

  /**
   * This reacts to the current pending count. A non-zero count without a running progress starts
   * an indeterminate progress. A zero count ends the running progress. Otherwise nothing changes.
   */
  private void updatePendingProgress(Object aObject) {
    TLcdEarthTileContext context = getTileContext(aObject);
    if (context != null) {
      if (progress == null && context.getPendingTileCount() != 0) {
        progress = TLcdStatusEvent.startIndeterminateProgress(fStatusEventSupport.asListener(), this, "Tiles pending");
      } else if (context.getPendingTileCount() == 0 && progress != null) {
        progress.end();
        progress = null;
      }
    }
  }
}
