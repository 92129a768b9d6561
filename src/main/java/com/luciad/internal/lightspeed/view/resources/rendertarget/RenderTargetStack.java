/*
 * Keeps the render targets bound on one drawable as a stack: pushing binds the new target, popping
 * unbinds the top one, and a no-op target sits at the bottom from construction.
 */
package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.lightspeed.util.opengl.rendertarget.ILspRenderTarget;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Stack;

public class RenderTargetStack {

  private Stack<ILspRenderTarget> fStack = new Stack<ILspRenderTarget>();

  private ILcdGLDrawable drawable;

  public RenderTargetStack(ILcdGLDrawable aGLAutoDrawable) {
    drawable = aGLAutoDrawable;
    // Start with a no-op render target at the bottom of the stack.
    pushRenderTarget(new NullRenderTarget());
  }

  public void pushRenderTarget(ILspRenderTarget aRenderTarget) {
    fStack.push(aRenderTarget);
    aRenderTarget.bind(drawable);
  }

  public ILspRenderTarget popRenderTarget() {
    // Popping also removes the bottom no-op target; a pop on the then empty stack throws
    // EmptyStackException.
    ILspRenderTarget target = fStack.pop();
    target.unbind(drawable);
    return target;
  }

}
