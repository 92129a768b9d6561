/*
 * Each call answers for one manager and view pair, so both must be passed every time.
 */
package com.luciad.internal.lucy.addons.tea.los.support;

import com.luciad.lucy.addons.tea.lineofsight.TLcyLOSManager;
import com.luciad.view.lightspeed.ILspView;

/**
 * Tells code outside the line-of-sight add-on's package whether a line-of-sight manager is still
 * computing coverages for a view.
 */
public interface LosProvider {

  boolean isBusy(TLcyLOSManager aManager, ILspView aView);
}
