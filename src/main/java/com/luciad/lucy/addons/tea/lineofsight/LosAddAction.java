/*
 * Adds a line-of-sight coverage for the selected domain object contexts. The selection filter
 * wraps manager::canAddLOSCoverageFor in a CoverageFilterListener, so the action is re-evaluated
 * whenever a coverage is added or removed in the view. A failure whose message reports a missing
 * elevation becomes a warning status message; any other exception is rethrown.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.ALcdObjectSelectionAction;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.List;

/**
 * Action that adds a line-of-sight coverage for each of the given domain object contexts.
 */
final class LosAddAction extends ALcdObjectSelectionAction {
  private final TLcyLOSManager manager;
  private final ILcyLucyEnv lucyApp;

  public LosAddAction(ILcdView aLayer, final TLcyLOSManager aManager, ILcyLucyEnv aLucyApp) {
    // The intersection cast makes the method reference serializable.
    super(aLayer, new CoverageFilterListener(aLayer, aManager, (ILcdFilter<TLcdDomainObjectContext> & Serializable) aManager::canAddLOSCoverageFor), 1, 1, true);
    manager = aManager;
    lucyApp = aLucyApp;
  }

  protected void actionPerformed(ActionEvent aEvent, List<TLcdDomainObjectContext> aCoveredContexts) {
    try {
      // Contexts are handled in list order; once one throws, the contexts after it get no
      // coverage.
      aCoveredContexts.forEach(manager::addCoverage);
    } catch (Exception e) {
      // Only the message text is matched; an exception with a null message is rethrown.
      if (e.getMessage() != null && e.getMessage().contains("Not a correct elevation value found for the computation point.")) {
        // getting this message means there is no ground under the coverage
        TLcdStatusEvent.sendMessage(lucyApp, this, com.luciad.lucy.util.language.TLcyLang.getString("No elevation data was found for a coverage."), TLcdStatusEvent.Severity.WARNING);
      } else {
        // This compiles because the try body throws only unchecked exceptions, so the rethrow is
        // precise.
        throw e;
      }
    }
  }
}
