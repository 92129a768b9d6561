/*
 * Creates OpenCL images and buffers in one CL context, creates GL textures for CL/GL exchange, and
 * releases either kind. Each create call takes a pooled host ByteBuffer, makes the native create
 * call through the shared bindings with a per-thread error-code slot, checks the handle and the
 * error code, then hands the handle, buffer and allocator to the wrapper object. GL-side calls
 * take an optional drawable and fall back to the default drawable given to the constructor.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.conversion.ClImageType;
import com.luciad.internal.view.opencl.ClUtil;
import com.luciad.internal.view.engine.compute.opencl.OpenClContext;
import com.luciad.internal.view.bindings.opencl.OpenClFunctions;
import com.luciad.internal.view.bindings.opencl.OpenClLibrary;
import com.luciad.internal.view.buffers.PooledBufferAllocator;
import com.luciad.internal.view.raster.texture.GlTexture;
import com.luciad.internal.view.raster.texture.TextureKey;
import com.luciad.internal.view.raster.texture.TextureKeyWithSource;
import com.luciad.internal.view.raster.texture.TextureUtil;
import com.luciad.internal.lightspeed.view.context.LightspeedContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.resource.cache.CacheEntry;
import com.luciad.util.Disposable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class ClResourceFactory {


    private final static OpenClLibrary bufferPool = ClUtil.getLibrary();
    private final static OpenClFunctions clBindings = ClUtil.getFunctions();
    /**
     * Each thread gets one int that receives the native error code. Every create call rewinds it
     * so the binding writes at position zero, and ClUtil.checkError reads it right after.
     */
    private ThreadLocal<IntBuffer> errorCodeBuffer = ThreadLocal.withInitial(() -> bufferPool.getAllocator().allocateIntBuffer(1));

    private final PooledBufferAllocator memoryAllocator;

    private final OpenClContext clContextHolder;
    private final ILcdGLDrawable defaultReference;
    private final LightspeedContext lightspeedContext;

    public ClResourceFactory(PooledBufferAllocator memoryAllocator, OpenClContext clContextHolder, ILcdGLDrawable defaultContextReference, LightspeedContext context) {
        this.memoryAllocator = memoryAllocator;
        this.clContextHolder = clContextHolder;
        this.defaultReference = defaultContextReference;
        this.lightspeedContext = context;
    }

    /**
     * Compares by reference, so two distinct holder objects count as different contexts.
     */
    public boolean isSameContext(OpenClContext clContext){
        return clContextHolder == clContext;
    }

    public ClImage create2dImage(int width, int height, ClImageType imageType, int size, MemoryAccess access) {

        // The host buffer is not passed to the CL call, which gets a null host pointer and a zero
        // pitch. It only travels with the returned image.
        ByteBuffer byteBuffer = memoryAllocator.allocateByteBuffer(size);

        long imageHandle = clBindings.createImage2D(
                clContextHolder.getContextHandle(),
                access.getValue(),
                imageType.getClFormat(),
                width,
                height,
                0L,
                (ByteBuffer)null,
                errorCodeBuffer.get().rewind()
        );

        // Runs before the image object is built, so a returned ClImage always wraps a handle that
        // passed this check.
        ClUtil.checkError(imageHandle, errorCodeBuffer.get(),"Could not create 2D CL image");

        return new ClImage(imageHandle, width, height, imageType, byteBuffer, memoryAllocator);
    }

    public ClImage3D create3dImage(int width, int height, int depth, ClImageType imageType, int size, MemoryAccess access) {

        ByteBuffer byteBuffer = memoryAllocator.allocateByteBuffer(size);

        // Same sequence as create2dImage, with an added depth and two zero pitches.
        long imageHandle = clBindings.createImage3D(
                clContextHolder.getContextHandle(),
                access.getValue(),
                imageType.getClFormat(),
                width,
                height,
                depth,
                0L,
                0L,
                (ByteBuffer)null,
                errorCodeBuffer.get().rewind()
        );

        ClUtil.checkError(imageHandle, errorCodeBuffer.get(),"Could not create 3D CL image");

        return new ClImage3D(imageHandle, width, height, depth, imageType, byteBuffer, memoryAllocator);
    }

    public ClByteBuffer createBuffer(int size, MemoryAccess access) {

        ByteBuffer byteBuffer = memoryAllocator.allocateByteBuffer(size);

        // The CL buffer and the pooled host buffer get the same byte size; for example, size 4096
        // gives both 4096 bytes.
        long bufferHandle = clBindings.createBuffer(
                clContextHolder.getContextHandle(),
                access.getValue(),
                size,
                errorCodeBuffer.get().rewind()
        );

        ClUtil.checkError(bufferHandle, errorCodeBuffer.get(),"Could not create CL buffer.");

        return new ClByteBuffer(size, bufferHandle, byteBuffer, memoryAllocator);
    }

    public GlTexture createInteropResource(TextureKey key, ILcdGLDrawable context) {
        context = this.resolveContext(context);
        // Keys that carry source data are refused. Any other key gets a texture created with null
        // data on the resolved drawable, which writeInterop can fill later.
        if (key instanceof TextureKeyWithSource) {
            throw new UnsupportedOperationException("CL/GL interop is not supported.");
        } else {
            return TextureUtil.createTexture(key, null, context, this.lightspeedContext);
        }
    }

    public void writeInterop(GlTexture texture, Buffer buffer, ILcdGLDrawable context) {
        context = this.resolveContext(context);
        texture.upload(buffer, context);
    }

    /**
     * A CacheEntry is destroyed against the resolved drawable. Any other object must be Disposable
     * or the cast throws ClassCastException, and a null image reaches dispose() and throws
     * NullPointerException.
     */
    public void release(Object image, ILcdGLDrawable context) {
        if (image instanceof CacheEntry) {
            context = this.resolveContext(context);
            ((CacheEntry)image).destroy(context);
        } else {
            ((Disposable)image).dispose();
        }

    }

    private ILcdGLDrawable resolveContext(ILcdGLDrawable context) {
        return context != null ? context : this.defaultReference;
    }
}
