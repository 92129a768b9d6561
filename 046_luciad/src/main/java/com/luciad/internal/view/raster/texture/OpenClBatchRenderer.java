/*
 * Builds texture keys and uploads batches of tile results, splitting each batch by whether the
 * tile's graph is a leaf. Leaf tiles are cropped out of the first region result and uploaded as
 * plain GL data. Other tiles have their CL images acquired together, run the CL filter into the
 * texture's CL image, and then get mipmaps. One native buffer of CL image handles is reused across
 * batches, and renderBatch is synchronized so only one batch at a time writes it.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.imaging.RasterSource;
import com.luciad.internal.imaging.conversion.ChannelFormat;
import com.luciad.internal.imaging.conversion.ClImageType;
import com.luciad.internal.imaging.conversion.GLImageType;
import com.luciad.internal.imaging.conversion.ImageTypeRegistry;
import com.luciad.internal.imaging.conversion.LspImage;
import com.luciad.internal.imaging.engine.opencl.GpuResourcePool;
import com.luciad.internal.imaging.engine.opencl.OpenClImageEngine;
import com.luciad.internal.imaging.engine.opencl.RenderParams;
import com.luciad.internal.imaging.engine.opencl.TileResultStore;
import com.luciad.internal.imaging.engine.opencl.graph.TileNode;
import com.luciad.internal.view.opencl.ClCommandQueue;
import com.luciad.internal.view.opencl.ClUtil;
import com.luciad.internal.view.opencl.OpenClContext;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.NativeBuffer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;
import java.nio.Buffer;
import java.util.ArrayList;

/**
 * Uploads tiles to GL textures, running the CL filter graph for tiles that need processing.
 */
public class OpenClBatchRenderer extends OpenClImageEngine implements TileRenderer {

  private NativeBuffer batchBuffer;

  public OpenClBatchRenderer(OpenClContext context, GpuResourcePool textureStore) {
    super(context, textureStore);
  }

  @Override
  public TextureKey createKey(RasterSource raster, Rectangle region, TextureConfig config, RenderParams params) {
    // params must be a TileResultStore; the graph built from it decides whether the key needs a CL
    // image type.
    TileNode root = buildTileGraph(raster, region, (TileResultStore) params);

    ImageTypeRegistry imageCache = getImageCache();
    ChannelFormat channelFormat = imageCache.getImageTypeFor(raster.getImage().getSampleModels());
    GLImageType glImageType = imageCache.findGlImageTypeFor(channelFormat);

    // A leaf needs no filtering, so a plain key of the region size suffices; otherwise the key
    // also carries the CL image type for the channel format.
    if (isLeaf(root)) {
      return new TextureKey(region.width, region.height, glImageType, config);
    } else {
      ClImageType clImageType = imageCache.findClImageTypeFor(channelFormat);

      return new TextureKeyWithSource(region.width, region.height, glImageType, clImageType, config);
    }

  }

  @Override
  public synchronized void renderBatch(ArrayList<TileResult> batch, ILcdGLDrawable drawable) {
    ArrayList<TileResult> clBatch = new ArrayList<>(batch.size());
    ArrayList<TileResult> glBatch = new ArrayList<>(batch.size());

    for (int i = 0; i < batch.size(); i++) {
      TileResult item = batch.get(i);

      // getClImage here holds a TileResultStore, which the cast requires.
      TileResultStore results = (TileResultStore) item.getClImage();
      TileNode node = buildTileGraph(item.getRaster(), item.getBounds(), results);
      if (isLeaf(node)) {
        // Can be uploaded directly
        glBatch.add(item);
      } else {
        // Needs CL filter
        clBatch.add(item);
      }
    }

    // Filtered tiles are processed before direct uploads, and an empty group is skipped so no
    // queue work is issued for it.
    if (!clBatch.isEmpty()) {
      uploadBatch(clBatch, drawable);
    }

    if (!glBatch.isEmpty()) {
      renderIndividually(glBatch, drawable);
    }
  }

  private void uploadBatch(ArrayList<TileResult> batch, ILcdGLDrawable drawable) {
    ClCommandQueue queue = getClView().getCommandQueue();

    NativeBuffer textureHandles = ensureBuffer(batch.size());
    // The handles go into the last batch.size() slots of the buffer; with capacity 16 and a batch
    // of 5, writing starts at position 11.
    int oldPositon = textureHandles.capacity() - batch.size();
    textureHandles.setPosition(oldPositon);

    // Write the CL image handles to the buffer
    for (int i = 0; i < batch.size(); i++) {
      ClGlTexture texture = (ClGlTexture) batch.get(i).getTexture();
      textureHandles.put(texture.getClImage().getHandle());
    }

    // Reset to the first written handle before the buffer is handed to the queue.
    textureHandles.setPosition(oldPositon);
    queue.acquireGLObject(textureHandles);
    // The finally releases the GL objects and finishes the queue even if a filter throws, so the
    // release always pairs with the acquire above.
    try {
      for (int i = 0; i < batch.size(); i++) {
        TileResult result = batch.get(i);
        ClGlTexture texture = (ClGlTexture) result.getTexture();
        runFilter(result.getRaster(), result.getBounds(), result.getClImage(), texture.getClImage());
      }
    } finally {
      textureHandles.setPosition(oldPositon);
      queue.releaseGLObject(textureHandles);
      queue.finish();
    }

    // Mipmaps are generated and textures enabled only after queue.finish has waited for the
    // filters.
    for (int i = 0; i < batch.size(); i++) {
      ClGlTexture texture = (ClGlTexture) batch.get(i).getTexture();

      texture.generateMipmaps(drawable);
      texture.enable();
    }
  }

  private void renderIndividually(ArrayList<TileResult> glBatch, ILcdGLDrawable drawable) {
    for (int i = 0; i < glBatch.size(); i++) {
      TileResult item = glBatch.get(i);

      TileResultStore results = (TileResultStore) item.getClImage();
      // The tile is cropped relative to the context's tile bounds: a tile at 512,256 in a context
      // at 256,256 gives offsets 256,0 with the tile's own width and height.
      Rectangle imageBounds = results.getContext().getTileBounds();
      Rectangle tileBounds = item.getBounds();
      LspImage slice = cropImage(results.getRegionResult(0).getImage(), tileBounds.x - imageBounds.x, tileBounds.y - imageBounds.y, tileBounds.width,
                                 tileBounds.height);
      Buffer dataBuffer = ALcdGLBinding.getInstance().getNIOBufferFactory().makeCompatible(slice.getBuffer());

      item.getTexture().upload(dataBuffer, drawable);
      item.getTexture().enable();
    }
  }

  private static boolean isLeaf(TileNode root) {
    return root.isLeaf();
  }

  /**
   * Reallocates only when the current buffer's limit is too small, rounding the size up to a
   * multiple of 16; a batch of 20 allocates 32 slots, and a later batch of 25 reuses them while
   * the limit is still 32.
   */
  private NativeBuffer ensureBuffer(int size) {
    if (this.batchBuffer == null || this.batchBuffer.limit() < size) {
      this.batchBuffer = ClUtil.getLibrary().getMemory().allocate(roundUp(size, 16));
    }
    return this.batchBuffer;
  }

  /**
   * Integer ceiling to a multiple of y: roundUp(20, 16) is (35 / 16) * 16 = 32, while a multiple
   * such as 16 stays 16.
   */
  private static int roundUp(int x, int y) {
    return ((x + y - 1) / y) * y;
  }

}
