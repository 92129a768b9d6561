/*
 * Submits a paint runnable, with a message, to the paint executor reached by casting the view's
 * services to the internal services type.
 */
package com.luciad.internal.view.lightspeed.util;

import com.luciad.internal.lightspeed.ILinInternalViewServices;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;

/**
 * Runs the given runnable on the paint executor.
 */
public class TLinLspViewThreadInvocationUtil {

  public static void invokeLater(ILinLspPaintRunnable aViewRunnable, ILspView aView, String aMessage) {
    TLspViewServices services = aView.getServices();
    // When the view has no services, the runnable is dropped and never runs.
    if (services == null) {
      return;
    }
    ((ILinInternalViewServices) services).getPaintExecutor().submit(aViewRunnable, aMessage);
  }
}
