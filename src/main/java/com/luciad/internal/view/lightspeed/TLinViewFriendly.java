/*
 * A single process-wide accessor, set once, maps a view to its TLinViewSupport. The assert methods
 * and isPaintThread look up the support through it and leave the thread question to that support.
 * A null view, or a view without support, passes the asserts without any check.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.internal.util.ILinAccessor;
import com.luciad.view.lightspeed.ILspView;

import java.awt.EventQueue;

/**
 * Static methods to reach the {@link TLinViewSupport} of an {@code ILspView}. Before these methods
 * can be used, an accessor must be set with {@link #setViewSupportAccessor(ILinAccessor)} (done by
 * {@code TLspViewServices}).
 *
 * @see ILinAccessor
 */
public class TLinViewFriendly {

  /**
   * Set once for the whole process; null until setViewSupportAccessor runs.
   */
  private static ILinAccessor<ILspView, TLinViewSupport> viewSupportAccessor;

  public static void setViewSupportAccessor(ILinAccessor<ILspView, TLinViewSupport> aViewSupportAccessor) {
    // A second call fails even with the same accessor; a first call with null leaves the field
    // unset, so a later call still succeeds.
    if (viewSupportAccessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    viewSupportAccessor = aViewSupportAccessor;
  }

  public static ILinAccessor<ILspView, TLinViewSupport> getViewSupportAccessor() {
    return viewSupportAccessor;
  }

  /**
   * Asserts that the given view is used on its own thread. Nothing is checked for a view that is
   * gone (null) or that has no view support.
   *
   * @param aView the view whose thread is checked
   */
  public static void assertCurrentThread(ILspView aView) {
    if (aView == null) {
      return;
    }
    // The assert methods use the accessor without a null check, so setViewSupportAccessor must
    // have run before them; only isPaintThread tolerates an unset accessor.
    TLinViewSupport viewSupport = viewSupportAccessor.access(aView);
    if (viewSupport != null) {
      viewSupport.assertCurrentThread(false);
    }
  }

  /**
   * Asserts that aAccessedObject of the given view is used on the view's own thread. Nothing is
   * checked for a view that is gone (null) or that has no view support.
   *
   * @param aView           the view whose thread is checked
   * @param aAccessedObject the object that is accessed, named in the assertion message
   */
  public static void assertCurrentThread(ILspView aView, Object aAccessedObject) {
    if (aView == null) {
      return;
    }
    TLinViewSupport viewSupport = viewSupportAccessor.access(aView);
    if (viewSupport != null) {
      viewSupport.assertCurrentThread(false, aAccessedObject);
    }
  }

  /**
   * Returns whether the current thread is the paint thread of the given view: the thread on which
   * the view may be used, as its view support checks it. A view without view support is painted on
   * the event dispatch thread.
   *
   * @param aView the view whose paint thread is checked
   * @return true if the current thread is the paint thread of the view
   */
  public static boolean isPaintThread(ILspView aView) {
    if (aView == null) {
      // A null view is never on its paint thread.
      return false;
    }
    // An unset accessor is treated like a view without support, so the answer then falls back to
    // whether the current thread is the event dispatch thread.
    TLinViewSupport viewSupport = viewSupportAccessor == null ? null : viewSupportAccessor.access(aView);
    if (viewSupport == null) {
      return EventQueue.isDispatchThread();
    }
    return viewSupport.isCurrentThreadAllowed();
  }
}
