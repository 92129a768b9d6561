/*
 * Destroys a detached Lightspeed buffer view under the owner's buffer lock, so no concurrent paint
 * touches it.
 */
package com.luciad.view.gxy.buffered;

class DestroyBufferTask implements Runnable {
  final LightspeedBufferView buffers;
  final PaintBufferQueue owner;

  DestroyBufferTask(PaintBufferQueue aOwner, LightspeedBufferView aBuffers) {
    owner = aOwner;
    buffers = aBuffers;
  }

  @Override
  public void run() {
    synchronized (owner.bufferLock) {
      buffers.destroy();
    }
  }
}
