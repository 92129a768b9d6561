/*
 * Resolves one binding lazily and keeps it in a static field for the life of the process. The
 * first getInstance call creates it by reflection and logs its name, and every later call returns
 * that same object. When no binding can be created, getInstance throws and the field stays null,
 * so the next call tries again.
 */
package com.luciad.view.opengl.binding;

/**
 * Connects the OpenGL painting of this library to an OpenGL library for Java (e.g. JOGL): it
 * creates the drawables and the buffers that OpenGL calls take.
 * <p>
 * {@link #getInstance()} gives the binding in use: the class named by the system property
 * {@value #BINDING_CLASS_PROPERTY} when it is set, else the first of the known bindings that is
 * available on the class path.
 */
public abstract class ALcdGLBinding {

  /**
   * The system property that names the binding class to use.
   */
  public static final String BINDING_CLASS_PROPERTY = "com.luciad.view.opengl.binding";

  /**
   * Tried in this order when no class is configured; a candidate is used only if it can be created
   * and isAvailable returns true.
   */
  private static final String[] KNOWN_BINDINGS = {
      "com.luciad.view.opengl.binding.jogl2.TLcdJOGL2GLBinding"
  };

  /**
   * Guarded by the synchronized getInstance, so concurrent first calls cannot create two bindings.
   */
  private static ALcdGLBinding sInstance;

  /**
   * Each binding owns a single NIO buffer factory, created with the binding and returned by
   * getNIOBufferFactory.
   */
  private final TLcdGLNIOBufferFactory fNIOBufferFactory = new TLcdGLNIOBufferFactory();

  /**
   * @return the binding in use
   * @throws IllegalStateException when no binding is available
   */
  public static synchronized ALcdGLBinding getInstance() {
    if (sInstance == null) {
      String configured = System.getProperty(BINDING_CLASS_PROPERTY);
      // A configured class is used without checking isAvailable, and if it cannot be created the
      // call throws instead of falling back to the known bindings.
      if (configured != null) {
        ALcdGLBinding binding = createBinding(configured);
        if (binding == null) {
          throw new IllegalStateException("The OpenGL binding [" + configured + "] set in " + BINDING_CLASS_PROPERTY + " cannot be created");
        }
        sInstance = binding;
      } else {
        for (String className : KNOWN_BINDINGS) {
          ALcdGLBinding binding = createBinding(className);
          if (binding != null && binding.isAvailable()) {
            sInstance = binding;
            break;
          }
        }
        if (sInstance == null) {
          throw new IllegalStateException("No OpenGL binding is available");
        }
      }
      TLcdGLBindingLog.debug(sInstance, "Using the OpenGL binding " + sInstance.getName());
    }
    return sInstance;
  }

  /**
   * Returns null instead of throwing when the class is missing, is not a binding, has no
   * no-argument constructor, or fails while being initialized or constructed, so that getInstance
   * can move on to the next candidate.
   */
  private static ALcdGLBinding createBinding(String aClassName) {
    try {
      return (ALcdGLBinding) Class.forName(aClassName).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
      TLcdGLBindingLog.debug("The OpenGL binding [" + aClassName + "] cannot be created: " + e);
      return null;
    }
  }

  /**
   * @return the name of this binding, e.g. "JOGL2"
   */
  public abstract String getName();

  /**
   * @return true when the OpenGL library this binding calls can be used here
   */
  public abstract boolean isAvailable();

  public abstract ILcdGLDrawableFactory getGLDrawableFactory();

  public abstract ILcdGLBufferFactory getBufferFactory();

  /**
   * @return the factory of java.nio buffers that OpenGL can read directly
   */
  public TLcdGLNIOBufferFactory getNIOBufferFactory() {
    return fNIOBufferFactory;
  }
}
