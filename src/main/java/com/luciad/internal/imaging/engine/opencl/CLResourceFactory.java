/*
 * Creates OpenCL images and buffers in one fixed CL context, and creates, fills and destroys GL
 * textures on a drawable. Each CL allocation also takes a direct byte buffer segment from a shared
 * pool and hands both the segment and the pool to the wrapper it returns. Every CL call receives
 * the flags chosen through MemoryAccess and writes its error code into a per-thread one-int
 * buffer, which is checked before the wrapper is built. The GL methods accept a null drawable and
 * fall back to the drawable given at construction.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.gpu.GpuImageTypeRegistry.CLImageType;
import com.luciad.internal.lightspeed.view.resources.GLSyncManager;
import com.luciad.internal.view.lightspeed.painter.raster.texture.CLGLTexture;
import com.luciad.internal.view.lightspeed.painter.raster.texture.GLTexture;
import com.luciad.internal.view.lightspeed.painter.raster.texture.GLTextureKey;
import com.luciad.internal.view.lightspeed.painter.raster.texture.TextureUploader;
import com.luciad.internal.view.lightspeed.resources.opencl.CLHelper;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.internal.view.lightspeed.util.buffer.SegmentedBufferPool;
import com.luciad.internal.view.opencl.binding.ALinCLBinding;
import com.luciad.internal.view.opencl.binding.ILinCL;
import com.luciad.util.ILcdDisposable;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class CLResourceFactory {
  private static final ALinCLBinding binding = CLHelper.getBinding();
  private static final ILinCL cl = CLHelper.getCL();

  public enum MemoryAccess {
    // OpenCL memory flags, each combined with CL_MEM_ALLOC_HOST_PTR
    READ_ONLY(20), READ_WRITE(17);
    private final int memType;

    MemoryAccess(int aMemType) {
      memType = aMemType;
    }

    private int getMemType() {
      return memType;
    }
  }

  /**
   * Each thread gets its own one-int buffer for the OpenCL error code, so creations on different
   * threads never overwrite each other's code; every call rewinds it before passing it in.
   */
  private ThreadLocal<IntBuffer> errorBuffer = ThreadLocal.withInitial(() -> binding.getNIOBufferFactory().newIntBuffer(1));
  private final SegmentedBufferPool bufferPool;
  private final TLinCLContext clContext;
  private final ILcdGLDrawable glDrawable;
  private final GLSyncManager glSync;

  public CLResourceFactory(SegmentedBufferPool aBufferPool, TLinCLContext aCLContext, ILcdGLDrawable aGLDrawable, GLSyncManager aGLSync) {
    bufferPool = aBufferPool;
    clContext = aCLContext;
    glDrawable = aGLDrawable;
    glSync = aGLSync;
  }

  /**
   * Compares by identity, so only the very context object given at construction matches.
   */
  public boolean isContext(TLinCLContext aClContext) {
    return clContext == aClContext;
  }

  public ClImage createImage2D(int aWidth, int aHeight, CLImageType aImageType, int aBytes, MemoryAccess aMem) {
    // aBytes sizes only the host-side pool segment; the CL image itself is sized by width, height
    // and format.
    ByteBuffer directBuffer = bufferPool.allocateByteBufferPoolSegment(aBytes);
    // With a null host pointer the row pitch must be 0, and OpenCL allocates the image memory
    // itself according to the flags from aMem.
    long id = cl.clCreateImage2D(
        clContext.getID(),
        aMem.getMemType(), aImageType.getCLImageFormat(),
        aWidth,
        aHeight,
        0L, (ByteBuffer) null, errorBuffer.get().rewind());
    // Reads the code written by the call above on this same thread's buffer, then fails with the
    // given message if creation did not succeed.
    CLHelper.checkCreated(id, errorBuffer.get(), "Could not create 2D CL image");
    return new ClImage(id, aWidth, aHeight, aImageType, directBuffer, bufferPool);
  }

  public ClImage3D createImage3D(int aWidth, int aHeight, int aDepth, CLImageType aImageType, int aBytes, MemoryAccess aMem) {
    ByteBuffer directBuffer = bufferPool.allocateByteBufferPoolSegment(aBytes);
    // Same steps as the 2D case with an added depth; both row pitch and slice pitch are 0 because
    // no host pointer is given.
    long id = cl.clCreateImage3D(
        clContext.getID(),
        aMem.getMemType(), aImageType.getCLImageFormat(),
        aWidth,
        aHeight, aDepth,
        0L, 0L, (ByteBuffer) null, errorBuffer.get().rewind());
    CLHelper.checkCreated(id, errorBuffer.get(), "Could not create 3D CL image");
    return new ClImage3D(id, aWidth, aHeight, aDepth, aImageType, directBuffer, bufferPool);
  }

  public ClBuffer createBuffer(int aSize, MemoryAccess aMem) {
    ByteBuffer byteBuffer = bufferPool.allocateByteBufferPoolSegment(aSize);
    // Unlike the images, the CL buffer is sized by aSize, the same count used for the pool
    // segment.
    long bufferID = cl.clCreateBuffer(
        clContext.getID(), aMem.getMemType(),
        aSize,
        errorBuffer.get().rewind());
    CLHelper.checkCreated(bufferID, errorBuffer.get(), "Could not create CL buffer.");

    return new ClBuffer(aSize, bufferID, byteBuffer, bufferPool);
  }

  public GLTexture createTexture(GLTextureKey aKey, ILcdGLDrawable aGLDrawable) {
    aGLDrawable = resolveDrawable(aGLDrawable);
    // Shared CL/GL texture keys are rejected; only plain GL textures are created here.
    if (aKey instanceof CLGLTexture) {
      throw new UnsupportedOperationException("CL/GL interop is not supported.");
    }
    return TextureUploader.createTexture(aKey, null, aGLDrawable, glSync);
  }

  public void setGLPixels(GLTexture aTexture, Buffer aBuffer, ILcdGLDrawable aGLDrawable) {
    aGLDrawable = resolveDrawable(aGLDrawable);
    aTexture.setGLPixels(aBuffer, aGLDrawable);
  }

  // Frees the given resource: GL resources are destroyed on the drawable, anything else is disposed.
  public void destroyResource(Object aResource, ILcdGLDrawable aGLDrawable) {
    // A resource that is neither an ALspGLResource nor an ILcdDisposable makes the cast below
    // throw ClassCastException.
    if (aResource instanceof ALspGLResource) {
      aGLDrawable = resolveDrawable(aGLDrawable);
      ((ALspGLResource) aResource).destroy(aGLDrawable);
    } else {
      ((ILcdDisposable) aResource).dispose();
    }
  }

  /**
   * A non-null argument always wins; null selects the drawable supplied at construction.
   */
  private ILcdGLDrawable resolveDrawable(ILcdGLDrawable aGLDrawable) {
    return aGLDrawable != null ? aGLDrawable : glDrawable;
  }

}
