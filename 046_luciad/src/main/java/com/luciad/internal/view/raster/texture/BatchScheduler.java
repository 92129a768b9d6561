/*
 * Ranks queued GL operations and runs a batch of them inside one GL action. estimateCost gives
 * texture uploads a cost of 1, texture disposals 0.5 and any other operation Double.MAX_VALUE.
 * executeBatch first releases the textures of the disposals, then uploads the image of every load
 * task and waits on glFinish. Finally it hands each load task its texture entry together with any
 * error caught along the way, so listeners are notified even when the GL work fails.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.view.opengl.binding.GlAction;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;

/**
 * Cost policy and executor for batches of GL operations.
 */
class BatchScheduler implements CostPolicy {
  public static final double HIGH_PRIORITY = 1d;
  public static final double LOW_PRIORITY = 0.5d;

  final FallbackRasterEngine engine;

  BatchScheduler(FallbackRasterEngine engine) {
    this.engine = engine;
  }

  @Override
  public double estimateCost(Runnable cellOperation) {
    if (cellOperation instanceof BatchedLoadTask) {
      return HIGH_PRIORITY;
    } else if (cellOperation instanceof DeferredTextureDispose) {
      return LOW_PRIORITY;
    } else {
      return Double.MAX_VALUE;
    }
  }

  @Override
  public void executeBatch(final ArrayList<Runnable> functions) {
    // A one-element array lets the lambda record the caught error, since a captured local must be
    // effectively final.
    final Throwable[] executionError = new Throwable[]{null};
    final ArrayList<TextureEntry> glBatch = new ArrayList<>(functions.size());

    final ILcdGLDrawable l1 = this.engine.glDrawable;
    this.engine.glDrawable.execute((GlAction) l -> {
      try {
        prepareDeferred(functions, l1);
        collectResults(functions, glBatch, l1);
        // Block until all GL commands have completed
        l1.getGL().glFinish();
      } catch (RuntimeException|Error ex) {
        executionError[0] = ex;
      } finally {
        // In finally so that every load task's listener gets a result or the error, whether or not
        // the GL work threw.
        completeBatch(functions, glBatch, executionError[0]);
      }
      return false;
    });

    // Logs the texture store statistics once per batch, after execute returns.
    this.engine.textureStore.logStats();
  }

  /**
   * Disposes the textures of the deferred dispose operations in the batch.
   */
  private void prepareDeferred(ArrayList<Runnable> functions, ILcdGLDrawable drawable) {
    for (int i = 0; i < functions.size(); i++) {
      Runnable op = functions.get(i);

      if (op instanceof DeferredTextureDispose) {
        ((DeferredTextureDispose) op).disposeTexture(drawable);
      }
    }
  }

  /**
   * Appends one entry per BatchedLoadTask in batch order, so completeBatch can pair tasks and
   * entries by position; if createTexture throws partway, results holds only the entries created
   * before that.
   */
  public void collectResults(ArrayList<Runnable> batch, ArrayList<TextureEntry> results, ILcdGLDrawable drawable) {
    for (int i = 0; i < batch.size(); i++) {
      Runnable op = batch.get(i);

      if (op instanceof BatchedLoadTask) {
        BatchedLoadTask task = (BatchedLoadTask) op;
        LspImage image = (LspImage) task.getInput();

        // Wrap the loaded image in a texture reference
        TextureEntry entry = task.createTexture(image, task.getListener(), drawable);
        results.add(entry);
      }
    }
  }

  /**
   * Walks the load tasks in the same order as collectResults and pairs the n-th load task with the
   * n-th result; tasks past results.size() get null. For example, if the third of five uploads
   * throws, tasks three to five receive null plus the error. Each delivery is caught on its own,
   * so one failing listener does not stop the rest.
   */
  public void completeBatch(ArrayList<Runnable> batch, ArrayList<TextureEntry> results, Throwable executionError) {
    int index = 0;
    for (int i = 0; i < batch.size(); i++) {
      Runnable op = batch.get(i);

      if (op instanceof BatchedLoadTask) {
        try {
          BatchedLoadTask task = (BatchedLoadTask) op;
          TextureEntry result = index < results.size() ? results.get(index++) : null;
          task.deliverResult(result, executionError);
        } catch (Throwable ex) {
          FallbackRasterEngine.logger.error("Unexpected error while processing image", ex);
        }
      }
    }
  }
}
