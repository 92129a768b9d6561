/*
 * Builds OpenGL textures for image tiles in one of two ways: by running OpenCL image operations
 * into textures shared with OpenGL, or by uploading the tile's pixels directly when the operation
 * node is a leaf. createTexture looks at the operation node for a region and returns either a
 * plain GLTextureKey or a CLGLTexture that also carries a CL image type. processTextures fills in
 * the contents later, sorting tiles by the same leaf test. It runs the OpenCL group first and the
 * direct uploads second. One pointer buffer is kept across calls to pass shared GL object IDs to
 * the command queue.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.engine.opencl.ClImageOperations;
import com.luciad.internal.imaging.engine.opencl.OpenCLImageEngine;
import com.luciad.internal.imaging.engine.opencl.OpenClResourcePool;
import com.luciad.internal.imaging.engine.opencl.program.ClImageNode;
import com.luciad.internal.imaging.gpu.GpuImageBridge;
import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry;
import com.luciad.internal.view.lightspeed.resources.opencl.CLCommandQueue;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.internal.view.opencl.binding.ALinCLBinding;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdPointerBuffer;

import java.awt.Rectangle;
import java.nio.Buffer;
import java.util.ArrayList;

public class CLTextureGenerator extends OpenCLImageEngine implements CLTextureProvider {

  /**
   * Holds the CL image IDs passed to acquire and release; it is replaced only when too small, and
   * the synchronized processTextures serializes its use on that path.
   */
  private ILcdPointerBuffer pointerBuffer;

  public CLTextureGenerator(TLinCLContext aCLContext, OpenClResourcePool aGPUResourcePool) {
    super(aCLContext, aGPUResourcePool);
  }

  /**
   * Returns the texture description for the given image region. The texture contents are filled in by
   * {@link #processTextures(ArrayList, ILcdGLDrawable)}.
   */
  public GLTextureKey createTexture(ALcdBasicImage aImage, Rectangle aROI, TextureConfig aTextureConfig, ClImageOperations.TileListener aContext) {
    // The listener must be the engine's RequestContext; any other TileListener type fails here
    // with a ClassCastException.
    OpenCLImageEngine.RequestContext context = (OpenCLImageEngine.RequestContext) aContext;
    ClImageNode node = getOperationNode(aImage, aROI, context);

    GpuImageTypeRegistry provider = getGpuImageTypes();
    // The pixel type is chosen from the band semantics of the image configuration and then mapped
    // to a GL texture format.
    GpuImageBridge.GpuImageType type = provider.getGpuImageTypeForBands(aImage.getConfiguration().getSemantics());
    GpuImageTypeRegistry.GLImageType glImageType = provider.findGLImageType(type);

    // A leaf node has no operators to run, so only the GL format is needed for an upload as-is;
    // otherwise the texture also needs the matching CL image type so OpenCL can write into it.
    if (isDirectCopy(node)) {
      return new GLTextureKey(aROI.width, aROI.height, glImageType, aTextureConfig);
    } else {
      GpuImageTypeRegistry.CLImageType clImageType = provider.findCLImageType(type);
      return new CLGLTexture(aROI.width, aROI.height, glImageType, clImageType, aTextureConfig);
    }
  }

  /**
   * Create textures using the provided parameters. {@link #createTexture} must
   * be used to create the texture prior to calling this method.
   * @param aParameters the texture parameters
   * @param aGLDrawable the OpenGL drawable
   */
  public synchronized void processTextures( ArrayList<CLTextureProvider.TileTextureParams> aParameters, ILcdGLDrawable aGLDrawable ) {
    //split list into cl filtered and non filtered(raw/direct copy)
    ArrayList<CLTextureProvider.TileTextureParams> clFilterParams = new ArrayList<CLTextureProvider.TileTextureParams>(aParameters.size());
    ArrayList<CLTextureProvider.TileTextureParams> directCopyParams = new ArrayList<CLTextureProvider.TileTextureParams>(aParameters.size());

    // Uses the same leaf test as createTexture, so each tile takes the path that matches the kind
    // of texture created for it earlier.
    for (int i = 0; i < aParameters.size(); i++) {
      CLTextureProvider.TileTextureParams params = aParameters.get(i);
      OpenCLImageEngine.RequestContext context = (OpenCLImageEngine.RequestContext) params.getContext();
      ClImageNode node = getOperationNode(params.getImage(), params.getROI(), context);

      if (isDirectCopy(node)) {
        directCopyParams.add(params);
      } else {
        clFilterParams.add(params);
      }
    }

    // Filtered tiles are processed before direct copies, and an empty group is skipped, so the
    // queue is never acquired or drained with nothing to do.
    if (!clFilterParams.isEmpty()) {
      runClFilters(clFilterParams, aGLDrawable);
    }

    if (!directCopyParams.isEmpty()) {
      copyDirect(directCopyParams,aGLDrawable);
    }
  }

  private void runClFilters(ArrayList<CLTextureProvider.TileTextureParams> aParameters, ILcdGLDrawable aGLDrawable) {
    CLCommandQueue commandQueue = getCLContext().getCommandQueue();
    // The IDs go into the last aParameters.size() slots before the limit; for example, with a
    // limit of 16 and 3 tiles they occupy positions 13, 14 and 15.
    ILcdPointerBuffer glObjectIds = getPointerBuffer(aParameters.size());
    int glObjectIdsStartPos = glObjectIds.limit() - aParameters.size();
    glObjectIds.position(glObjectIdsStartPos);

    for (int i = 0; i < aParameters.size(); i++) {
      CLTextureProvider.TileTextureParams params = aParameters.get(i);
      TLinCLGLTextureResource glTexture = (TLinCLGLTextureResource) params.getTexture();
      glObjectIds.put(glTexture.getCLImage().getID());
    }

    // The puts advanced the position, so it is reset to make the queue read exactly the IDs from
    // the start slot up to the limit; the same reset precedes the release.
    glObjectIds.position(glObjectIdsStartPos);
    // The GL textures must be acquired by OpenCL before the renders write into their CL images.
    commandQueue.acquireGlObjects(glObjectIds);

    try {
      for (int i = 0; i < aParameters.size(); i++) {
        CLTextureProvider.TileTextureParams params = aParameters.get(i);
        TLinCLGLTextureResource glTexture = (TLinCLGLTextureResource) params.getTexture();
        renderToImage(params.getImage(), params.getROI(), params.getContext(), glTexture.getCLImage());
      }
    } finally {
      glObjectIds.position(glObjectIdsStartPos);
      commandQueue.releaseGlObjects(glObjectIds);
      commandQueue.finish();
    }

    // Reached only when every render succeeded; each texture runs its GL-side step and is then
    // marked complete.
    for (int i = 0; i < aParameters.size(); i++) {
      CLTextureProvider.TileTextureParams params = aParameters.get(i);
      TLinCLGLTextureResource glTexture = (TLinCLGLTextureResource) params.getTexture();
      glTexture.afterCL(aGLDrawable);
      glTexture.setComplete(true);
    }
  }

  private void copyDirect(ArrayList<CLTextureProvider.TileTextureParams> aParameters, ILcdGLDrawable aGLDrawable) {
    for (int i=0; i<aParameters.size(); i++){
      CLTextureProvider.TileTextureParams params = aParameters.get(i);
      OpenCLImageEngine.RequestContext context = (OpenCLImageEngine.RequestContext) params.getContext();
      ClImageNode node = context.getNode();

      Rectangle gpuImageRectangle = node.getRectangle();
      Rectangle roi = params.getROI();

      // The ROI is taken relative to the node's rectangle in the chunk image; for example, a node
      // at (256,0) and an ROI of (300,10,64,64) give a 64x64 sub-image at offset (44,10).
      GpuImageBridge.GpuImage gpuImage = context.getChunkImage(0).getImage();
      GpuImageBridge.GpuImage subGPUImage = subImage(gpuImage, roi.x - gpuImageRectangle.x, roi.y - gpuImageRectangle.y, roi.width, roi.height);

      // The sub-image buffer is converted into a buffer type the GL binding accepts before the
      // upload.
      Buffer buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().makeCompatible(subGPUImage.getBuffer());
      params.getTexture().setGLPixels(buffer, aGLDrawable);
      params.getTexture().setComplete(true);
    }
  }

  private static boolean isDirectCopy(ClImageNode aNode) {
    return aNode.isLeaf();

  }

  // Reuses the pointer buffer, growing it in steps of 16 when too small
  private ILcdPointerBuffer getPointerBuffer(int aMinCapacity) {
    // Rounding up limits reallocations; for example, 17 tiles allocate 32 slots, and the next 18
    // to 32 tiles reuse that buffer.
    if( pointerBuffer == null || pointerBuffer.capacity() < aMinCapacity ) {
      pointerBuffer = ALinCLBinding.getInstance().getNIOBufferFactory().newPointerBuffer(roundUp(aMinCapacity, 16));;
    }
    return pointerBuffer;
  }

  private static int roundUp(int aValue, int aIncrement){
    // Integer ceiling to a multiple of aIncrement: (17+15)/16*16 gives 32, while 16 stays 16.
    return (aValue + aIncrement - 1)/aIncrement * aIncrement;
  }
}
