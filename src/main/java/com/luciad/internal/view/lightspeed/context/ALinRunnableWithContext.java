package com.luciad.internal.view.lightspeed.context;

import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Class available to run {@link Runnable} instances with an {@link com.luciad.view.lightspeed.TLspContext} defined.
 * <p/>
 * If user's Runnable class is required to run with an up-to-date context, it should be extend {@link ALinRunnableWithContext}.
 * More precisely, it should at least ensure that {@link #setContext(com.luciad.view.lightspeed.TLspContext)} is
 * called with an up-to-date context, before the runnable instance is passed to some thread to be executed.
 * <p/>
 * To retrieve the up-to-date context, user can use {@link #createAsynchronousContext()}, which will create the best
 * context available for the asynchronous code. Either :
 * <ul>
 * <li>An asynchronous draping context derived from the one set using {@link #setContext(com.luciad.view.lightspeed.TLspContext)}'s method, for draping runnables.</li>
 * <li>A standard asynchronous context for the layer and view of the set context otherwise.</li>
 * </ul>
 */

public abstract class ALinRunnableWithContext implements Runnable {

  private final boolean drapingContext;
  private TLspContext context;

  /**
   * Creates a new ALinRunnableWithContext.
   *
   * @param aDrapingContext If {@code true} : is a draping context, otherwise is not a draping context.
   */
  protected ALinRunnableWithContext(boolean aDrapingContext) {
    drapingContext = aDrapingContext;
  }

  /**
   * Set the context that can be used in the Runnable. Should be set before executing.
   *
   * @param aContext The context for this drawing task.
   */
  public void setContext(TLspContext aContext) {
    context = aContext;
  }

  /**
   * Create the asynchronous context by obtaining it from the MainContext or from the last state available for the 'context'.
   * <p/>
   * It will try to create the best context available. More precisely, it will create the draping context if this context
   * is a draping runnable, and standard context otherwise.
   */
  public TLspContext createAsynchronousContext() {
    return createContext(context, drapingContext);
  }

  /**
   * Create the best context for this instance.
   *
   * @param aContext        The context from which the asynchronous context is created from.
   * @param aDrapingContext TRUE if it is a draping context, FALSE otherwise.
   * @return A newly created asynchronous context.
   */
  private static TLspContext createContext(TLspContext aContext, boolean aDrapingContext) {
    // A context must have been set before run or createAsynchronousContext is called; otherwise
    // this fails fast.
    if (aContext == null) {
      throw new NullPointerException("ALinRunnableWithContext: a context should be set before executing the runnable");
    }

    TLspContext context = null;

    // Draping creation may return null, and in that case the code falls back to the standard
    // asynchronous context.
    if (aDrapingContext) {
      context = TLinContextUtilities.createAsyncDrapingContextFromMainContext(aContext);
    }

    if (context == null) {
      context = TLinAsynchronousContext.get(
          aContext.getLayer(),
          aContext.getView()
      );
    }

    return context;
  }

  /**
   * Execute the code.
   */
  public final void run() {
    // A fresh context is built on every run, so a context set once is reused as the source but
    // never shared across executions.
    TLspContext context = createAsynchronousContext();

    // The createContext path shown never returns null, so this guard only protects
    // run(TLspContext) from a null argument.
    if (context != null) {
      run(context);
    }
  }

  /**
   * Execute the concrete code that requires a context.
   *
   * @param aContext The context.
   */
  protected abstract void run(TLspContext aContext);

}
