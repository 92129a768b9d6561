package com.luciad.view.lightspeed.services.glcache;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Base class for all OpenGL resources that need to be handled by a resource cache,
 * {@link ILspGLResourceCache}.
 */
public abstract class ALspGLResource {

  /**
   * Label used to group resources, e.g. for per-source byte totals in the cache; shown first in
   * toString.
   */
  private String sourceString;
  /**
   * Net number of bind calls not yet matched by unbind; isBound is true only while it is above
   * zero.
   */
  private int bindCount = 0;
  private boolean destroyed = false;
  /**
   * Reaching this many outstanding binds only logs a warning; binding still proceeds.
   */
  private static final int bindWarningThreshold = 100;
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALspGLResource.class.getName());

  protected ALspGLResource(String aSourceString) {
    sourceString = aSourceString;
  }

  /**
   * Destroys this GL resource.
   * @param aGLDrawable the OpenGL drawable.
   */
  public void destroy(ILcdGLDrawable aGLDrawable){
     // Only sets the flag; after this, bind and unbind throw instead of touching the resource.
     destroyed = true;
  }

  /**
   *
   * The number of bytes occupied in video memory by this resource.
   *
   * @return The number of bytes occupied by this resource.
   */
  public abstract long getBytes();

  public String getSourceString() {
    return sourceString;
  }

  @Override
  public String toString() {
    // Bytes divided by 1024*1024, so 3145728 bytes prints as 3.0MB.
    return getSourceString() + " -> " + super.toString() + " : " + getBytes() / (1024.0 * 1024.0) + "MB";
  }

  /**
   * Must be called when a GL resource is to BE USED.
   *
   * @param aGLDrawable the OpenGL drawable.
   */
  public void bind(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new RuntimeException("GL resources should not be used after they have been destroyed.");
    }
    // Counted before the check, so the warning first fires on the 100th bind and repeats on every
    // bind after it.
    bindCount++;
    if (bindCount >= bindWarningThreshold) {
      sLogger.warn("Binding a resource for the " + bindWarningThreshold + "th time, this should only happen if you use the same resource in a " + bindWarningThreshold + " views, which is unlikely. Please verify you call unbind for the resource: " + this);
    }
  }

  /**
   * Must be called when a GL resource is done being used.
   *
   * @param aGLDrawable the OpenGL drawable.
   */
  public void unbind(ILcdGLDrawable aGLDrawable) {
    if (destroyed) {
      throw new RuntimeException("GL resources should not be used after they have been destroyed.");
    }
    // Decremented before the check, so an unmatched unbind leaves the count at -1 when it throws.
    bindCount--;
    if (bindCount < 0) {
      throw new IllegalStateException("Unbinding resource that was not bound anymore: " + this);
    }
  }

  /**
   * Returns whether this resource is actively being used.
   *
   * @return <tt>true</tt> if this resource is actively being used, <tt>false</tt> otherwise.
   */
  public boolean isBound() {
    return bindCount > 0;
  }
}
