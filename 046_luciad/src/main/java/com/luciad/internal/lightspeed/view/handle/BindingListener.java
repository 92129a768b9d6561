package com.luciad.internal.lightspeed.view.handle;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.opengl.binding.BindingCallback;
import com.luciad.view.opengl.context.RenderContext;

/**
 * Listener that is informed when a {@link RenderContext} starts or stops being used for a {@link ILspView}.
 */
public interface BindingListener extends BindingCallback {
  /**
   * Is called once at the moment a new view is used
   *
   * @param p The {@link RenderContext} used to paint the new <code>view</code>.
   * @param view The <code>view</code> this {@link RenderContext} is now painting.
   */
  void onAttach(RenderContext p, ILspView view);

  /**
   * Counterpart of onAttach. It is called when the render context stops painting the view.
   */
  void onDetach(RenderContext p, ILspView view);

  /**
   * @return The listeners order.
   */
  int getOrder();
}
