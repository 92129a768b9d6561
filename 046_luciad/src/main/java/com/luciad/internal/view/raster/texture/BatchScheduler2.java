/*
 * Cost policy and batch runner for ClGlRasterLoader's throttled executor. Inside one GL context
 * invocation, a batch first flushes textures, then uploads tiles, then calls renderBatch once over
 * every upload. It then finishes GL and completes each tile task with its result and any error.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.view.opengl.binding.ILcdGL;

import java.util.ArrayList;

/**
 * Estimates the cost of background tasks and executes them in batches.
 */
class BatchScheduler2 implements CostPolicy {

  public static final double CHEAP_COST = 1.0;
  public static final double IMAGE_COST = 0.1;

  final ClGlRasterLoader loader;

  BatchScheduler2(ClGlRasterLoader loader) {
    this.loader = loader;
  }

  @Override
  public double estimateCost(Runnable task) {
    if (task instanceof ClTileTask) {
      return CHEAP_COST;
    }

    else if (task instanceof BatchFlushTask) {
      return IMAGE_COST;
    }

    return Double.MAX_VALUE;
  }

  @Override
  public void executeBatch(final ArrayList<Runnable> tasks) {
    ILcdGL ctx = loader.context.getContext();

    ctx.invoke(gl -> {
      Throwable error = null;
      final ArrayList<TileResult> images = new ArrayList<TileResult>(tasks.size());

      try {
        // Flushes run first, so textures released by flush tasks are back in the pool before any
        // tile in the same batch acquires one.
        prepareBatch(tasks, ctx);
        collectResults(tasks, images, ctx);
        if (!images.isEmpty())
          loader.renderer.renderBatch(images, ctx);
      }
      catch (RuntimeException e) {
        // Errors are caught rather than rethrown; they reach the tile tasks through finishBatch's
        // callbacks.
        error = e;
      }
      catch (Error e) {
        error = e;
      }
      finally {
        // finish GL before completing the tasks
        ctx.getGL().glFinish();
        finishBatch(tasks, images, error, ctx);

      }

      return false;
    });

    // Runs after the GL invocation has returned.
    loader.clQueue.logStats();
  }

  private void prepareBatch(ArrayList<Runnable> tasks, ILcdGL ctx) {
    for (int i = 0; i < tasks.size(); i++) {
      Runnable rawtask = tasks.get(i);
      if (rawtask instanceof BatchFlushTask) {
        BatchFlushTask btask = (BatchFlushTask)rawtask;
        btask.flushTile(ctx);
      }
    }
  }

  public void collectResults(ArrayList<Runnable> tasks, ArrayList<TileResult> images, ILcdGL ctx) {
    for (int i = 0; i < tasks.size(); ++i) {
      Runnable rawtask = tasks.get(i);
      if (rawtask instanceof ClTileTask) {
        ClTileTask task = (ClTileTask)rawtask;
        TileResult tileResult = task.uploadTile(ctx);
        images.add(tileResult);
      }
    }
  }

  /**
   * Results match tile tasks by order. For example, if the second of three tile uploads throws,
   * results holds one entry: the first task gets it, and the other two get null, each along with
   * the error.
   */
  public void finishBatch(ArrayList<Runnable> rawtasks, ArrayList<TileResult> results, Throwable error, ILcdGL ctx) {
    int index = 0;
    for (int i = 0; i < rawtasks.size(); ++i) {
      Runnable rawtask = rawtasks.get(i);
      if (rawtask instanceof ClTileTask) {
        try {
          ClTileTask task = (ClTileTask)rawtask;
          TileResult image = null;
          if (index < results.size()) {
            image = results.get(index++);
          }
          task.complete(image, error, ctx);
        }
        catch (Throwable e) {
          ClGlRasterLoader.LOG.error("Unexpected error while processing image", e);
        }
      }
    }
  }
}
