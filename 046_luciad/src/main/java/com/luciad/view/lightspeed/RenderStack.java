/*
 * Keeps a stack of render surfaces and tells a context-bound observer about each push and pop
 * before the stack itself changes.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.view.render.target.StackObserver;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Stack;

/**
 * A stack of render targets.
 */
class RenderStack extends Stack {
  private StackObserver stackObserver;

  RenderStack(ILcdGLDrawable aContext) {
    stackObserver = new StackObserver(aContext);
  }

  public RenderSurface pushEntry(RenderSurface aItem) {
    stackObserver.onPush(aItem);
    return (RenderSurface) super.push(aItem);
  }

  public RenderSurface popEntry() {
    stackObserver.onPop();
    return (RenderSurface) super.pop();
  }

  /**
   * Inherited push and pop are routed through the entry methods so the observer sees every change;
   * push therefore accepts only RenderSurface items.
   */
  @Override
  public Object pop() {
    return popEntry();
  }

  @Override
  public Object push(Object aItem) {
    return pushEntry((RenderSurface) aItem);
  }
}
