/*
 * Binds and unbinds the advanced line shader program as a GL state. The program comes from the
 * view's GL resource cache and is created and stored there on first use. The view is held through
 * a WeakReference, so program() returns null once the view has been collected. Every binder equals
 * every other binder and all share one hash code, so collections of states treat any two binders
 * as the same state.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.painter.shape.shader.AdvancedLineProgram;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.lightspeed.platforminfo.opengl.shader.ShaderProgram;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;

public class AdvancedLineBinder implements ILspGLState {
  private static final TLinIdentityString PROGRAM_KEY = new TLinIdentityString("AdvancedLineProgram");
  private final WeakReference<ILspView> viewRef;

  private ShaderProgram getOrCreateProgram(ILspView view) {
    // The key pairs the view, wrapped in a WeakValueRef, with the fixed PROGRAM_KEY, so each view
    // has its own cache entry.
    Object key[] = new Object[]{new WeakValueRef<>(view), PROGRAM_KEY};
    ShaderProgram program = (ShaderProgram) view.getServices().getGLResourceCache().getForKeys(key);
    if (program == null) {
      program = new AdvancedLineProgram(view);
      view.getServices().getGLResourceCache().putForKeys(key, program);
    }
    return program;
  }

  public AdvancedLineBinder(TLspContext ref) {
    viewRef = new WeakReference<ILspView>(ref.getView());
  }

  public ShaderProgram program() {
    ILspView view = viewRef.get();
    if (view == null) {
      return null;
    } else {
      return getOrCreateProgram(view);
    }
  }

  @Override
  public void setUp(ILcdGLDrawable ctx) {
    program().bind(ctx);
  }

  @Override
  public void cleanUp(ILcdGLDrawable ctx) {
    program().unbind(ctx);
  }

  @Override
  public int hashCode() {
    return AdvancedLineBinder.class.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    return o == this || o instanceof AdvancedLineBinder;
  }
}
