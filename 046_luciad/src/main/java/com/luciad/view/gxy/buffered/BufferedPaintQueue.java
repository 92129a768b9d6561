/*
 * Specializes the generic asynchronous paint queue so that every buffer set it creates is a
 * PaintBufferQueue, which can hold Lightspeed off-screen buffers next to the GXY ones.
 */
package com.luciad.view.gxy.buffered;

import com.luciad.internal.view.gxy.asynchronous.AbstractPaintQueue;
import com.luciad.internal.view.gxy.asynchronous.BufferSet;
import com.luciad.util.logging.Logger;
import com.luciad.view.gxy.GXYView;
import com.luciad.view.gxy.asynchronous.AsynchronousPaintQueue;

class BufferedPaintQueue extends AbstractPaintQueue {
  final LightspeedPaintQueue owner;

  BufferedPaintQueue(LightspeedPaintQueue aOwner, GXYView aView, int aRetainZoomLevelCount,
                     double aRetainZoomPadding, int aNumTilesHorizontally,
                     int aNumTilesVertically, Logger aLogger, AsynchronousPaintQueue aParent) {
    super(aView, aRetainZoomLevelCount, aRetainZoomPadding, aNumTilesHorizontally,
          aNumTilesVertically, aLogger, aParent);
    owner = aOwner;
  }

  /**
   * The base queue calls this whenever it needs a buffer set; each set is bound to the owner,
   * which it later asks about software rendering and uses to schedule buffer destruction.
   */
  protected BufferSet createBufferSet(GXYView aView, boolean aGraphicsCacheEnabled, Object aRendererKey) {
    return new PaintBufferQueue(owner, aView, aRendererKey);
  }
}
