package com.luciad.internal.view.raster.texture;

import com.luciad.imaging.RasterSource;
import com.luciad.internal.imaging.conversion.GLImageType;
import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.util.concurrent.ExecutorTask;
import com.luciad.internal.util.concurrent.ResultListener;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;
import java.nio.Buffer;
import java.util.ArrayList;

/**
 * This task is triggered after a chunk of data is loaded. The {@link LspImage} is uploaded to a {@code GlTexture}
 */
class BatchedLoadTask extends ExecutorTask<LspImage, TextureEntry> {

  private final RasterSource raster;
  private final Rectangle region;
  private final TextureConfig params;

  final FallbackRasterEngine engine;

  public BatchedLoadTask(FallbackRasterEngine engine, RasterSource raster, Rectangle region, TextureConfig params) {
    super(engine.glExecutor);
    this.engine = engine;
    this.raster = raster;
    this.region = region;
    this.params = params;
  }

  /**
   * Runs this task alone as a one-element batch. collectResults later reads the decoded image
   * through getInput.
   */
  @Override
  protected void doLoad(LspImage input, ResultListener<TextureEntry> callback) {
    ArrayList<Runnable> op = new ArrayList<>(1);
    op.add(this);
    this.engine.batchScheduler.executeBatch(op);
  }

  /**
   * Creates a new {@code Texture} from the loaded image. Runs inside a GL action.
   *
   * @param image    Image to upload
   * @param callback Listener of this task
   * @param drawable Context used for the upload
   */
  public TextureEntry createTexture(LspImage image, ResultListener<TextureEntry> callback, ILcdGLDrawable drawable) {
    GLImageType imageType = this.engine.rasterFactory.findGlImageTypeFor(image.getImageType());
    // The key uses the decoded image's size and type, not the requested region.
    TextureKey key = new TextureKey(image.getWidth(), image.getHeight(), imageType, this.params);

    Buffer bytes = ALcdGLBinding.getInstance().getNIOBufferFactory().makeCompatible(image.getBuffer());
    GlTexture texture = this.engine.textureStore.uploadTexture(key, bytes, drawable);

    return new TextureEntry(this.raster, this.region, texture, this.engine.disposeHandler);
  }

  /**
   * A listener receives either onResult or onError, never both. On error, any entry that was
   * created is recycled first so its texture is not kept. A null entry without an error is passed
   * on as a null result.
   */
  public void deliverResult(TextureEntry entry, Throwable err) {
    ResultListener<TextureEntry> callback = getListener();
    if (err == null) {
      callback.onResult(entry);
    } else {
      if (entry != null) {
        entry.recycle(null);
      }
      callback.onError(err);
    }
  }
}
