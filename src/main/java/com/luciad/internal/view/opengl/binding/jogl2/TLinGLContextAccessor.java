package com.luciad.internal.view.opengl.binding.jogl2;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.TLcdGLDebugGL;
import com.luciad.view.opengl.binding.TLcdGLPassThroughGL;
import com.luciad.view.opengl.binding.TLcdGLTraceGL;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLContext;

/**
 * Provides access to the OpenGL context of an {@link ILcdGLDrawable}.
 */
public class TLinGLContextAccessor {

  /**
   * Static helpers only; the private constructor keeps the class from being instantiated.
   */
  private TLinGLContextAccessor() {
  }

  /**
   * Returns the OpenGL context of the given {@link ILcdGLDrawable}, falling back to the current context.
   *
   * @param aGlDrawable the {@link ILcdGLDrawable} for which the OpenGL context is requested
   * @return the OpenGL context of the given {@link ILcdGLDrawable}, or the current context if none is found
   */
  public static GLContext getGLContext( ILcdGLDrawable aGlDrawable ) {
    // Look for the GLContext wrapped by the ILcdGL exposed by the drawable.
    ILcdGL gl = aGlDrawable.getGL();
    // Unwrapping only succeeds when the innermost delegate is the JOGL-backed GL; any other
    // innermost type yields null here.
    GLContext glContext = findContext( gl );
    if ( glContext != null ) {
      return glContext;
    } else {
      // If the wrapped GLContext instance could not be found in the ILcdGL instance hierarchy, fall
      // back to the context that has been made current.
      return GLContext.getCurrent();
    }
  }

  /**
   * Helper method that recursively looks through the given ILcdGL argument and all of its nested ILcdGL objects
   * to find a GLContext.
   *
   * @param aGl An {@link ILcdGL} from which we want to retrieve the {@link GLContext} itself,
   *            or any of the {@link com.luciad.view.opengl.binding.ILcdGL} instances it is
   *            wrapping (in case the <code>aGl</code> provided is a
   *            {@link com.luciad.view.opengl.binding.TLcdGLPassThroughGL},
   *            {@link com.luciad.view.opengl.binding.TLcdGLDebugGL} or
   *            {@link com.luciad.view.opengl.binding.TLcdGLTraceGL})
   * @return The {@link GLContext}, or null if none is found
   */
  private static GLContext findContext( ILcdGL aGl ) {
    // Each wrapper type is unwrapped through its delegate until a JOGL-backed GL or an unknown
    // type is reached, so wrappers may be nested in any order and to any depth.
    if ( aGl instanceof TLcdGLPassThroughGL ) {
      return findContext( ( (TLcdGLPassThroughGL) aGl ).getDelegate() );
    } else if ( aGl instanceof TLcdGLDebugGL ) {
      return findContext( ( (TLcdGLDebugGL) aGl ).getDelegate() );
    } else if ( aGl instanceof TLcdGLTraceGL ) {
      return findContext( ( (TLcdGLTraceGL) aGl ).getDelegate() );
    } else if ( aGl instanceof LcdGLAdapter ) {
      return ( (LcdGLAdapter) aGl ).getGL2().getContext();
    }
    // Reached for null input and for any ILcdGL type not listed above.
    return null;
  }

  /**
   * Creates a LuciadLightspeed JOGL GL wrapper for the given JOGL GL object.
   * @param aGL a JOGL GL
   * @return a LuciadLightspeed GL wrapping the JOGL GL
   */
  public static ILcdGL createJOGLGLForTesting( GL2 aGL ) {
    return new LcdGLAdapter( aGL );
  }

  /**
   * Returns a JOGL {@link GLAutoDrawable} from a given {@link ILcdGLDrawable}, or {@code null} if no JOGL drawable can be found.
   *
   * @param aGLDrawable the {@link ILcdGLDrawable}.
   * @return a corresponding JOGL {@link GLAutoDrawable}, or {@code null}.
   */
  public static GLAutoDrawable getGLAutoDrawable( ILcdGLDrawable aGLDrawable ) {
    // Only the two drawable types handled here can yield a JOGL drawable; every other type gives
    // null.
    if ( aGLDrawable instanceof AutoDrawableWrapper ) {
      return ( (AutoDrawableWrapper) aGLDrawable ).getAutoDrawable();
    } else if ( aGLDrawable instanceof JoglOffScreenDrawable ) {
      return ( (JoglOffScreenDrawable) aGLDrawable ).getAutoDrawable();
    }
    return null;
  }
}
