/*
 * Fills GL textures from image tiles, either by a direct pixel copy or by running OpenCL
 * processing into textures shared between OpenCL and OpenGL. Both createTexture and updateTextures
 * build a processing node for the image and region, and whether that node is a leaf decides the
 * path. A leaf node gets a plain GLTexture filled from channel 0's GPU image. Any other node gets
 * a CLGLTexture that must be acquired from GL, written by OpenCL and released before GL can use it
 * again. The pointer buffer of memory object ids is reused between calls and is only touched
 * inside the synchronized updateTextures.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.jogamp.common.nio.PointerBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.engine.opencl.OpenCLEngine;
import com.luciad.internal.imaging.engine.opencl.OpenClResourcePool;
import com.luciad.internal.imaging.engine.opencl.ImageChunkProcessor;
import com.luciad.internal.imaging.engine.opencl.program.ClImageNode;
import com.luciad.internal.imaging.gpu.GpuImageBridge;
import com.luciad.internal.imaging.gpu.GpuImageTypeMapper;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Rectangle;
import java.util.ArrayList;

public class CLTextureUpdater extends OpenCLEngine implements TextureUpdater {

  /**
   * Direct buffer of OpenCL memory object ids, grown by ensureGlObjectIds and kept for later
   * batches.
   */
  private PointerBuffer glObjectIds;

  public CLTextureUpdater( TLinCLContext aCLContext, OpenClResourcePool aGPUResourcePool ) {
    super( aCLContext, aGPUResourcePool );
  }

  @Override
  public GLTexture createTexture( ALcdBasicImage aImage, Rectangle aROI, TextureConfig aTextureConfig, ImageChunkProcessor.ChunkContext aContext ) {
    OpenCLEngine.EngineContext context = (OpenCLEngine.EngineContext) aContext;
    ClImageNode node = createNode( aImage, aROI, context );

    GpuImageTypeMapper provider = getTypeMapper();
    GpuImageBridge.GpuImageType gpuImageType = provider.getGpuImageTypeForBands( aImage.getConfiguration().getSemantics() );
    GpuImageTypeMapper.GlImageType glImageType = provider.getGlImageType( gpuImageType );

    // A leaf node needs no OpenCL processing, so a GL-only texture is enough; otherwise the
    // texture also needs an OpenCL image view of the same storage.
    if ( isLeafNode( node ) ) {
      return new GLTexture( aROI.width, aROI.height, glImageType, aTextureConfig );
    } else {
      GpuImageTypeMapper.ClImageType clImageType = provider.getClImageType( gpuImageType );
      return new CLGLTexture( aROI.width, aROI.height, glImageType, clImageType, aTextureConfig );
    }
  }

  @Override
  public synchronized void updateTextures( ArrayList<TextureUpdateRequest> aParameters,
                                           ILcdGLDrawable aGLDrawable ) {
    // Requests are sorted by the same leaf test that createTexture used, so each request goes down
    // the path that matches the texture type it was given.
    ArrayList<TextureUpdateRequest> clFilterParams = new ArrayList<TextureUpdateRequest>( aParameters.size() );
    ArrayList<TextureUpdateRequest> directCopyParams = new ArrayList<TextureUpdateRequest>( aParameters.size() );

    for ( int i = 0; i < aParameters.size(); i++ ) {
      TextureUpdateRequest params = aParameters.get( i );
      OpenCLEngine.EngineContext context = (OpenCLEngine.EngineContext) params.getContext();
      ClImageNode node = createNode( params.getImage(), params.getRoi(), context );
      if ( isLeafNode( node ) ) {
        directCopyParams.add( params );
      } else {
        clFilterParams.add( params );
      }
    }

    // All filtered requests share one acquire/release pair, and they run before the direct copies.
    if ( !clFilterParams.isEmpty() ) {
      acquireAndFilter( clFilterParams, aGLDrawable );
    }
    if ( !directCopyParams.isEmpty() ) {
      copyDirect( directCopyParams, aGLDrawable );
    }
  }

  private void acquireAndFilter( ArrayList<TextureUpdateRequest> aParameters, ILcdGLDrawable aGLDrawable ) {
    CLCommandQueue commandQueue = getCLContext().getCommandQueue();
    // The ids are written into the last slots before the limit. For example, with 5 requests and a
    // limit of 16 they fill slots 11 to 15.
    PointerBuffer glObjectIds = ensureGlObjectIds( aParameters.size() );
    int glObjectIdsStartPos = glObjectIds.limit() - aParameters.size();

    glObjectIds.position( glObjectIdsStartPos );
    for ( int i = 0; i < aParameters.size(); i++ ) {
      TextureUpdateRequest params = aParameters.get( i );
      TLinCLGLTextureResource glTexture = (TLinCLGLTextureResource) params.getGlTexture();
      glObjectIds.put( glTexture.getCLImage().getMemObject().getID() );
    }
    // Rewinding to the first id makes the acquire call see exactly the ids written above.
    glObjectIds.position( glObjectIdsStartPos );
    // GL must give up these textures before OpenCL writes into them; the uploads below depend on
    // this acquire.
    commandQueue.putAcquireGLObjects( glObjectIds, null, null );

    try {
      for ( int i = 0; i < aParameters.size(); i++ ) {
        TextureUpdateRequest params = aParameters.get( i );

        TLinCLGLTextureResource glTexture = (TLinCLGLTextureResource) params.getGlTexture();
        uploadToClImage(
            params.getImage(),
            params.getRoi(),
            params.getContext(),
            glTexture.getCLImage() );
      }
    } finally {
      // The position is set again so the release covers the same ids as the acquire. The release
      // sits in finally so a failed upload does not leave textures held by OpenCL.
      glObjectIds.position( glObjectIdsStartPos );
      commandQueue.putReleaseGLObjects( glObjectIds, null, null );
      // Blocks until the queued work and the release are done, so GL reads finished pixels in the
      // loop below.
      commandQueue.finish();
    }

    for ( int i = 0; i < aParameters.size(); i++ ) {
      TextureUpdateRequest params = aParameters.get( i );

      TLinCLGLTextureResource glTexture = (TLinCLGLTextureResource) params.getGlTexture();
      // The textures are finished and marked complete only after the queue has drained.
      glTexture.afterCL( aGLDrawable );
      glTexture.markComplete();
    }
  }

  private void copyDirect( ArrayList<TextureUpdateRequest> aParameters, ILcdGLDrawable aGLDrawable ) {
    for ( int i = 0; i < aParameters.size(); i++ ) {
      TextureUpdateRequest params = aParameters.get( i );
      OpenCLEngine.EngineContext context = (OpenCLEngine.EngineContext) params.getContext();
      ClImageNode node = context.getNode();
      // The channel image covers the node's extended rectangle, so the ROI is shifted into its
      // coordinates. For example, an extended x of 96 and a ROI x of 128 give a sub-image starting
      // at column 32.
      Rectangle gpuImageRectangle = node.getExtendedRectangle();
      Rectangle roi = params.getRoi();
      GpuImageBridge.GpuImage gpuImage = context.getChannel( 0 ).getGpuImage();
      GpuImageBridge.GpuImage subGPUImage = extractSubImage(
          gpuImage,
          roi.x - gpuImageRectangle.x, roi.y - gpuImageRectangle.y,
          roi.width, roi.height
      );
      params.getGlTexture().setGLPixels( subGPUImage.getBuffer(), aGLDrawable );
      params.getGlTexture().markComplete();
    }
  }

  private static boolean isLeafNode( ClImageNode aNode ) {
    return aNode.isLeaf();
  }

  private PointerBuffer ensureGlObjectIds( int aMinCapacity ) {
    if ( glObjectIds == null || glObjectIds.capacity() < aMinCapacity ) {
      // The capacity is rounded up to a multiple of 16 so that small changes in batch size do not
      // reallocate each time.
      glObjectIds = PointerBuffer.allocateDirect( roundUp( aMinCapacity, 16 ) );
    }
    return glObjectIds;
  }

  private static int roundUp( int aValue, int aIncrement ) {
    // Integer ceiling to a multiple. For example, roundUp(17, 16) = (17 + 15) / 16 * 16 = 32, and
    // roundUp(16, 16) = 16.
    return ( ( aValue + aIncrement - 1 ) / aIncrement ) * aIncrement;
  }
}
