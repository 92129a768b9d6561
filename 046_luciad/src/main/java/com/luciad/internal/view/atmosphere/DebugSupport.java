/*
 * Forwards debug-check violations, from code that holds only an ILspView, to the internal
 * LightspeedViewImpl behind it, which records them as failed assertions. A single static friendly
 * accessor maps each view to its implementation. It is registered once, and getAccessor triggers
 * that registration lazily. report and reportWithObject do nothing while checks are disabled or
 * suppressed, or when no implementation can be found. isReportingDisabled uses the same lookup.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.internal.util.DebugSettings;
import com.luciad.internal.util.FriendlyAccessor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.LightspeedView3;
import com.luciad.view.lightspeed.TLspViewServices;

public class DebugSupport {

  private static final Logger LOGGER = LoggerFactory.getLogger(DebugSupport.class.getName());

  /**
   * Shared by all views and null until registration; whichever accessor registers first stays for
   * the life of the class.
   */
  private static FriendlyAccessor<ILspView, LightspeedViewImpl> accessor;

  public static void setAccessor(FriendlyAccessor<ILspView, LightspeedViewImpl> accessor) {
    // Registration is allowed once only; a second call throws instead of replacing the mapping.
    if (DebugSupport.accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    DebugSupport.accessor = accessor;
  }

  public static FriendlyAccessor<ILspView, LightspeedViewImpl> getAccessor() {
    if (accessor == null) {
      // Loading the class registers the accessor.
      try {
        Class.forName(TLspViewServices.class.getName(), true, LightspeedView3.class.getClassLoader());
      } catch (Exception e) {
        // The failure is only logged, and execution continues to the return below with whatever
        // accessor is registered, possibly still null.
        LOGGER.error("Initialization of TLspViewServices failed.", e);
      }
    }
    return accessor;
  }

  private DebugSupport() {
  }

  public static void report(ILspView pLightspeedView, String pViolationExplanation) {
    reportWithObject(pLightspeedView, null, pViolationExplanation);
  }

  public static void reportWithObject(ILspView pLightspeedView, Object pObjectInViolation, String pViolationExplanation) {
    if (DebugSettings.CHECKS_ENABLED && !DebugSettings.CHECKS_SUPPRESSED) {
      if (pLightspeedView == null) {
        return;
      }

      // A view with no implementation behind it maps to null and is silently ignored below.
      LightspeedViewImpl lspView3D = getAccessor().access(pLightspeedView);
      if (lspView3D == null) {
        return;
      }

      if (pObjectInViolation == null) {
        // Passing a constant false makes the assertion always fail, so the explanation is always
        // reported.
        lspView3D.assertCondition(false, pViolationExplanation);
      } else {
        lspView3D.assertConditionFor(false, pObjectInViolation, pViolationExplanation);
      }
    }
  }

  public static boolean isReportingDisabled(ILspView pLightspeedView) {
    if (pLightspeedView == null) {
      return true;
    }

    LightspeedViewImpl lspView3D = getAccessor().access(pLightspeedView);
    if (lspView3D == null) {
      return true;
    }

    // A null view or a view without an implementation counts as disabled (true); otherwise the
    // answer is whatever verifyState returns.
    return lspView3D.verifyState();
  }
}
