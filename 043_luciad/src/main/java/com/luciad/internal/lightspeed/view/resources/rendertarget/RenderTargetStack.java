package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.lightspeed.util.opengl.rendertarget.ILspRenderTarget;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Stack;

/**
 * Keeps a stack of ILspRenderTarget instances.
 */
public class RenderTargetStack {

  private Stack<ILspRenderTarget> fStack = new Stack<ILspRenderTarget>();
  private ILcdGLDrawable drawable;

  public RenderTargetStack(ILcdGLDrawable aGLAutoDrawable) {
    drawable = aGLAutoDrawable;
    // A no-op target is pushed first, so the stack bottom stands for the onscreen target. A pop
    // that matches every push never leaves the stack empty.
    push(new NoOpRenderTarget());
  }

  /**
   * Pushes the given render target on top of the stack.
   * The render target's <code>bind</code> method is called.
   */
  public void push(ILspRenderTarget aRenderTarget) {
    // The target is pushed before it is bound, so peek returns it during bind.
    fStack.push(aRenderTarget);
    aRenderTarget.bind(drawable);
  }

  /**
   * Pops the render target on top of the stack.
   * The render target's <code>unbind</code> method is called.
   * The method returns the render target that was just removed.
   */
  public ILspRenderTarget pop() {
    // Popping more often than pushing raises EmptyStackException, since the base no-op target is
    // also removed.
    ILspRenderTarget target = fStack.pop();
    target.unbind(drawable);
    return target;
  }

  /**
   * Returns, but does not remove, the render target on the top of the stack.
   */
  public ILspRenderTarget peek() {
    return fStack.peek();
  }

}
