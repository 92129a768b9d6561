/*
 * Wraps a GL format in two decorators: the asynchronous paint wrapper inside, the safeguard
 * wrapper outside.
 */
package com.luciad.internal.lucy.format.opengl;

import com.luciad.lucy.format.opengl.ALcyGLFormat;
import com.luciad.lucy.format.opengl.TLcySafeGuardGLFormatWrapper;

public class TLinInternalGLFormatTool {

  public static ALcyGLFormat createFormatWrapper(ALcyGLFormat pFormat) {
    ALcyGLFormat format = new AsynchronousPaintFormatWrapper(pFormat);
    // The safeguard wrapper is outermost, so calls pass through it before reaching the
    // asynchronous paint wrapper.
    format = new TLcySafeGuardGLFormatWrapper(format);
    return format;
  }
}
