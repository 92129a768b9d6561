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
    // The pending count is read before painting so it can be compared with the count after the
    // paint call.
    int pendingTiles = 0;
    TLcdEarthTileContext context = getTileContext(aObject);
    if (context != null) {
      pendingTiles = context.getPendingTileCount();
    }

    super.paint(aGLDrawable, aObject, aMode, aContext);
    updatePendingProgress(aObject, pendingTiles);
  }

  /**
   * This reacts only to transitions across zero. Going from 0 to non-zero starts an indeterminate
   * progress. Going from non-zero to 0 ends the running progress. When the count stays zero or
   * stays non-zero, nothing changes.
   */
  private void updatePendingProgress(Object aObject, int aPendingTiles) {
    TLcdEarthTileContext context = getTileContext(aObject);
    if (context != null) {
      if (aPendingTiles == 0 && context.getPendingTileCount() != 0) {
        progress = TLcdStatusEvent.startIndeterminateProgress(fStatusEventSupport.asListener(), this, "Tiles pending");
      } else if (aPendingTiles != 0 && context.getPendingTileCount() == 0 && progress != null) {
        progress.end();
        progress = null;
      }
    }
  }
}
