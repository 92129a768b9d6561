package com.luciad.internal.view.core.context;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Runnable that is executed with a {@link TLspContext} context.
 */
public abstract class ContextRunnable implements Runnable {

  /*
   * If true, we first attempt to retrieve the context through ViewScaleUtils; if not available, we'll use the layer state.
   * If false, we only make use of the layer state.
   */
  private final boolean useCachedContext;
  /**
   * Must be set through setContext before run(); otherwise resolveContext throws a
   * NullPointerException.
   */
  private TLspContext context;

  protected ContextRunnable(boolean useCachedContext) {
    this.useCachedContext = useCachedContext;
  }

  /**
   * Sets the {@link TLspContext} that is to be used when the {@link #run()} method is called.
   *
   * @param aContext the state providing context of the execution.
   */
  public void setContext(TLspContext aContext) {
    context = aContext;
  }

  /**
   * Resolves the {@link TLspContext} on which this runnable acts.
   */
  public TLspContext resolveContext() {
    return findContext(context, useCachedContext);
  }

  /**
   * With aUseCachedState, the parent reference from ViewScaleUtils wins. When it is absent or not
   * requested, a fresh AsyncLayerContext is taken from the context's layer and view.
   */
  private static TLspContext findContext(TLspContext aContext, boolean aUseCachedState) {
    if (aContext == null) {
      throw new NullPointerException("ALinRunnableWithContext: a context should be set before executing the runnable");
    }

    TLspContext usedContext = null;
    if (aUseCachedState) {
      usedContext = ViewScaleUtils.getParentReference(aContext);
    }
    // If we don't use a cached context, or there is none, use the layer.
    if (usedContext == null) {
      usedContext = AsyncLayerContext.forLayerView(aContext.getLayer(), aContext.getView());
    }
    return usedContext;
  }

  @Override
  public final void run() {
    // The resolved context may be another instance than the one passed to setContext().
    TLspContext usedContext = resolveContext();
    // runWithContext is skipped when no context resolves.
    if (usedContext != null) {
      runWithContext(usedContext);
    }
  }

  /**
   * Called in {@link #run()} when a context is available.
   *
   * @param aContext a context
   */
  protected abstract void runWithContext(TLspContext aContext);
}
