/*
 * Returns a texture to the GPU pool when no current GL context is at hand. run hands the task to
 * the batch scheduler as a one-element batch, and the scheduler's prepareBatch then calls
 * flushTile with the batch's context so that the texture can be released.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.view.opengl.binding.ILcdGL;

import java.util.ArrayList;

/**
 * A task for moving textures back to the GPU resource pool.
 */
class BatchFlushTask implements Runnable {

  private final ClGlRasterLoader loader;
  private final GlTexture tile;

  public BatchFlushTask(ClGlRasterLoader loader, GlTexture tile) {
    this.loader = loader;
    this.tile = tile;
  }

  @Override
  public void run() {
    ArrayList<Runnable> tasks = new ArrayList<Runnable>(1);
    tasks.add(this);
    loader.batchScheduler.executeBatch(tasks);
  }

  public void flushTile(ILcdGL ctx) {
    loader.clQueue.releaseTexture(tile, ctx);
  }

  private static boolean initialized;

  static void initialize() {
    initialized = true;
  }
}
