package com.luciad.view.opengl.binding;

/**
 * A job that runs on an {@link ILcdGLDrawable} while its OpenGL context is current; see
 * {@link ILcdGLDrawable#invokeLater(ILcdGLRunnable)} and
 * {@link ILcdGLDrawable#invokeAndWait(ILcdGLRunnable)}.
 */
public interface ILcdGLRunnable {

  /**
   * Runs this job on the given drawable.
   *
   * @return true when the drawable's buffers should be swapped afterwards, false otherwise
   */
  boolean run(ILcdGLDrawable aGLDrawable);
}
