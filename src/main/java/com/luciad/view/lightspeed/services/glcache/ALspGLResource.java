package com.luciad.view.lightspeed.services.glcache;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Abstract base class for OpenGL resources.
 * <p/>
 * To load OpenGL resources and cache them, use {@link ILspGLResourceCache}.
 * <p/>
 * At a minimum a subclass must implement {@link #getBytes()}, and it should override
 * {@link #destroy(ILcdGLDrawable)} to clean up the resource.
 * <p/>
 * The lifecycle of the resource should be:
 * <ul>
 * <li>Create a new ALspGLResource</li>
 * <li>bind(...) the resource while it is in use</li>
 * <li>unbind(...) the resource when it is no longer in use</li>
 * <li>destroy(...) the resource when it is safe to do so</li>
 * </ul>
 * A destroyed resource can no longer be bound or unbound.
 */
public abstract class ALspGLResource {

  private String sourceString;

  /**
   * Counts bind calls minus unbind calls; isBound reports true while this is positive.
   */
  private int bindCount = 0;

  /**
   * {@code true} if and only if the resource has been destroyed
   */
  private boolean destroyed = false;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALspGLResource.class.getName());

  /**
   * Creates a new instance
   *
   * @param aSourceString a description of the resource
   */
  protected ALspGLResource(String aSourceString) {
    this.sourceString = aSourceString;
  }

  /**
   * Destroys the GL resources identified by this instance.
   *
   * @param aGLDrawable the drawable from which this instance was instantiated.
   */
  public void destroy(ILcdGLDrawable aGLDrawable) {
    // Subclasses that override this should call super so that later bind and unbind calls are
    // rejected.
    this.destroyed = true;
  }

  /**
   * Returns the number of bytes associated with the GL resource.
   * <p/>
   * This method should return a nonzero value only when the resource is loaded and ready to use.
   * Otherwise it should return {@code 0}.
   *
   * @return the number of bytes associated with the GL resource. Can be {@code 0} if the
   *         resource is not loaded.
   */
  public abstract long getBytes();

  /**
   * Returns a string which provides an identification for the resource which is to be loaded.
   * Informative only, not used for actual loading.
   *
   * @return the source string associated with the GL resource. For example, an image string.
   */
  public String getSourceString() {
    return sourceString;
  }

  /**
   * Returns a string representation of this GL resource.
   *
   * @return a String representation of this GL resource.
   */
  @Override
  public String toString() {
    // Converts bytes to megabytes, e.g. 2097152 bytes gives 2.0MB.
    return this.getSourceString() + " -> " + super.toString() + " : " + this.getBytes() / (1024 * 1024.0) + "MB";
  }

  /**
   * Method to be called by the user when they start using the resource.
   * If the user forgets to call unbind, the resource stays marked as bound.
   *
   * @param aGLDrawable the current GL context
   */
  public void bind(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new RuntimeException("GL resources should not be used after they have been destroyed.");
    }
    bindCount++;
    // Reaching 100 outstanding binds usually means unbind calls are missing; this only logs and
    // does not fail.
    if (bindCount >= 100) {
      sLogger.warn("Binding a resource for the 100th time, this should only happen if you use the same resource in a 100 views, which is unlikely. Please verify you call unbind for the resource: " + this);
    }
  }

  /**
   * Method to be called by the user when they no longer use the resource.
   *
   * @param aGLDrawable the current GL context
   */
  public void unbind(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new RuntimeException("GL resources should not be used after they have been destroyed.");
    }
    // The decrement happens before the check, so an unbalanced unbind throws and leaves the count
    // at -1.
    bindCount--;

    if (bindCount < 0) {
      throw new IllegalStateException("Unbinding resource that was not bound anymore: " + this);
    }
  }

  /**
   * Check whether the resource is currently marked as used
   *
   * @return whether the resource is bound at the moment.
   */
  public boolean isBound() {
    return bindCount > 0;
  }
}
