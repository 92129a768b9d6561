/*
 * Abstract bridge between this library's OpenCL code and a Java OpenCL library, with one lazily
 * created process-wide instance. The synchronized getInstance creates the binding reflectively
 * through its no-argument constructor and keeps it; subclasses supply availability, the function
 * table, context creation and image formats, while each instance owns one direct-buffer factory.
 */
package com.luciad.internal.view.opencl.binding;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.TLcdGLNIOBufferFactory;

import java.util.List;

/**
 * Connects the OpenCL code of this library to an OpenCL library for Java: it hands out the OpenCL
 * functions ({@link #getCL()}), creates contexts and image formats, and the native buffers that
 * OpenCL calls take.
 * <p>
 * {@link #getInstance()} gives the binding in use: the class named by the system property
 * {@value #BINDING_CLASS_PROPERTY} when it is set, else the LWJGL binding.
 */
public abstract class ALinCLBinding {

  /**
   * The system property that names the binding class to use.
   */
  public static final String BINDING_CLASS_PROPERTY = "com.luciad.view.opencl.binding";

  private static final String DEFAULT_BINDING = "com.luciad.internal.view.opencl.binding.TLinLWJGLCLBinding";

  /**
   * Guarded by the class lock taken in getInstance; stays null while creation fails.
   */
  private static ALinCLBinding sInstance;

  /**
   * Created with the instance and returned for every request made through getNIOBufferFactory.
   */
  private final TLcdGLNIOBufferFactory fNIOBufferFactory = new TLcdGLNIOBufferFactory();

  /**
   * @return the binding in use, or null when no binding can be created (OpenCL is then not
   *         available)
   */
  public static synchronized ALinCLBinding getInstance() {
    // A failed creation leaves sInstance null, so each later call tries again with the property
    // value current at that time.
    if (sInstance == null) {
      sInstance = createBinding(System.getProperty(BINDING_CLASS_PROPERTY, DEFAULT_BINDING));
    }
    return sInstance;
  }

  private static ALinCLBinding createBinding(String aClassName) {
    try {
      // The class needs an accessible no-argument constructor, and the cast fails for classes that
      // do not extend this one.
      return (ALinCLBinding) Class.forName(aClassName).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
      return null;
    }
  }

  /**
   * @return true when the OpenCL library this binding calls can be used here
   */
  public abstract boolean isAvailable();

  /**
   * @return the OpenCL functions of this binding
   */
  public abstract ILinCL getCL();

  /**
   * @return the factory of java.nio buffers that OpenCL can read directly
   */
  public TLcdGLNIOBufferFactory getNIOBufferFactory() {
    return fNIOBufferFactory;
  }

  /**
   * Creates an OpenCL context on one device of a platform.
   *
   * @param aGLDrawable the OpenGL drawable whose context the OpenCL context shares, or null
   * @param aPlatformID the platform id
   * @param aDeviceID   the device id
   * @return the id of the new context
   */
  public abstract long createContext(ILcdGLDrawable aGLDrawable, long aPlatformID, long aDeviceID);

  /**
   * @return the image format with the given OpenCL channel order and channel data type
   */
  public abstract ILinCLImageFormat createImageFormat(int aChannelOrder, int aChannelType);

  /**
   * Lists the image formats that a context supports for the given memory flags and image type
   * (e.g. CL_MEM_OBJECT_IMAGE2D).
   *
   * @return the supported formats, empty when there are none
   */
  public abstract List<ILinCLImageFormat> getSupportedImageFormats(long aContextID, long aFlags, int aImageType);
}
