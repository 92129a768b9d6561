/*
 * Exposes OpenCL through LWJGL. A static initializer decides once, when the class loads, whether
 * OpenCL can be used, and the instance methods build contexts, image format descriptors and format
 * lists on top of that. On Linux the OpenCL library must be found on disk before LWJGL is
 * initialized. On other platforms initialization is simply attempted, and any throwable from it
 * marks OpenCL unavailable. Callers should check isAvailable before creating contexts.
 */
package com.luciad.internal.view.opencl;

import static org.lwjgl.system.MemoryUtil.NULL;

import com.luciad.internal.SystemSettings;
import com.luciad.internal.view.compute.opencl.CLBinding;
import com.luciad.internal.view.compute.opencl.ImageFormatDescriptor;
import com.luciad.internal.view.compute.opencl.OpenCLFunctions;
import com.luciad.internal.view.opengl.binding.lwjgl.GLBufferAllocator;
import com.luciad.internal.view.opengl.binding.lwjgl.ImageFormatKey;
import com.luciad.internal.view.opengl.binding.lwjgl.glx.NativeLibraryLoader;
import com.luciad.util.PlatformInfo;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gl.api.GLContext;
import com.luciad.view.gl.api.NativeBufferFactory;
import com.luciad.view.gl.api.PointerBufferSource;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.PointerBuffer;
import org.lwjgl.opencl.CL;
import org.lwjgl.opencl.CL10;
import org.lwjgl.opencl.CLImageFormat;
import org.lwjgl.system.Configuration;
import org.lwjgl.system.MemoryStack;

public class CLPlatform extends CLBinding {

  private static final Logger LOGGER = LoggerFactory.getLogger(CLBinding.class);
  /**
   * Set only by the static initializer and shared by all instances.
   */
  private static boolean clAvailable;
  private GLBufferAllocator bufferFactory = new GLBufferAllocator(true);

  static {
    clAvailable = false;
    // The disable setting wins over everything else, so CL.create is never called when it is on.
    if ((Boolean) SystemSettings.getSetting("com.luciad.disableAllOpenCL", false, LOGGER).getValue()) {
      clAvailable = false;
    } else {
      // Explicit init keeps LWJGL from loading OpenCL on its own, so the library name below can be
      // set before CL.create runs.
      Configuration.OPENCL_EXPLICIT_INIT.set(true);
      if (PlatformInfo.isLinux()) {
        String library = NativeLibraryLoader.findNativeLibrary("libOpenCL.so");
        if (library != null) {
          Configuration.OPENCL_LIBRARY_NAME.set(library);
          clAvailable = true;
        }
      } else {
        clAvailable = true;
      }
      if (clAvailable) {
        try {
          // Catching Throwable also covers errors such as a native library that fails to link, not
          // only exceptions.
          CL.create();
        } catch (Throwable t) {
          clAvailable = false;
        }
      }
    }
  }

  public boolean isAvailable() {
    return clAvailable;
  }

  public String getName() {
    return null;
  }

  public OpenCLFunctions createContextFactory() {
    return new ClFunctions();
  }

  public NativeBufferFactory getBufferFactory() {
    return bufferFactory;
  }

  public long createContext(GLContext sharedContext, long platformId, long deviceId) {
    // One slot each for the platform key, its id and the terminating zero. With no shared context
    // the size is 3; the four extra slots for a shared context are never filled, because that
    // branch throws.
    int contextPropertiesSize = (2 + (sharedContext == null ? 0 : 4) + 1);
    NativeBufferFactory bufferFactory = getBufferFactory();
    // Property list: platform key and id, terminated by a zero entry
    PointerBufferSource contextProperties = bufferFactory.createPointerBuffer(contextPropertiesSize);
    contextProperties.putAddress(CL10.CL_CONTEXT_PLATFORM).putAddress(platformId);
    if (sharedContext != null) {
      throw new UnsupportedOperationException("Sharing GL context with CL context is not supported");
    } else {
      contextProperties.putAddress(NULL);
    }
    contextProperties.setPosition(contextPropertiesSize);

    PointerBufferSource deviceBuffer = bufferFactory.createPointerBuffer(1);
    deviceBuffer.putAddress(deviceId);

    IntBuffer status = bufferFactory.createIntBuffer(1);
    PointerBuffer properties = (PointerBuffer) contextProperties.get();
    // Rewinding the underlying LWJGL buffer makes the native call read the list from its first
    // entry.
    properties.rewind();
    long context = createContextFactory().clCreateContext(
        contextProperties,
        deviceId,
        null,
        NULL,
        status
    );
    // A zero handle means failure, and the error code that the call left in status goes into the
    // exception message.
    if (context == 0) {
      throw new RuntimeException("Could not create CL context. (code=" + status.get(0) + ")");
    }
    return context;
  }

  public ImageFormatDescriptor createImageFormat(int channelOrder, int channelType) {
    // create() allocates memory that is not tied to a MemoryStack frame, so the struct can outlive
    // this call inside the returned key.
    CLImageFormat clImageFormat = CLImageFormat.create();
    clImageFormat.set(channelOrder, channelType);
    return new ImageFormatKey(clImageFormat);
  }

  /**
   * Uses the two-call OpenCL query. The first call, with a null buffer, only reports the count,
   * and the second fills a buffer of that size. A count of zero returns an empty list without the
   * second call. The stack frame from stackPush is popped when the try block ends, which frees the
   * count buffer.
   */
  public List<ImageFormatDescriptor> listImageFormats(long context, int flags, int memObjectType) {
    try (MemoryStack stack = MemoryStack.stackPush()) {
      IntBuffer numImageFormats = stack.callocInt(1);
      CL10.clGetSupportedImageFormats(context, flags, memObjectType, null, numImageFormats);
      List<ImageFormatDescriptor> imageFormats = new ArrayList<>();
      int numFormats = numImageFormats.get(0);
      if (numFormats > 0) {
        CLImageFormat.Buffer formatBuffer = CLImageFormat.create(numFormats);
        CL10.clGetSupportedImageFormats(context, flags, memObjectType, formatBuffer, numImageFormats);
        for (int i = 0; i < numFormats; i++) {
          CLImageFormat format = formatBuffer.get(i);
          imageFormats.add(new ImageFormatKey(format));
        }
        return imageFormats;
      }
      return imageFormats;
    }
  }
}
