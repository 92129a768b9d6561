/*
 * Runs a selection action whose filter asks the LOS manager whether a selected domain object is
 * covered, and on activation asks the manager to update coverage for each selected object.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Acts on exactly one selected domain object, and only if the LOS manager reports a coverage for
 * it.
 */
class LineOfSightAction extends com.luciad.view.ALcdObjectSelectionAction {

  private final TLcyLOSManager losManager;

  public LineOfSightAction( ILcdView aComponent, TLcyLOSManager aLosManager ) {
    // The lambda is cast to an intersection type so the filter object is also Serializable.
    super(
        aComponent,
        new CoverageFilterListener( aComponent, aLosManager, (ILcdFilter<TLcdDomainObjectContext> & Serializable) aAemContext -> aLosManager.isCoveredBy( aAemContext ) ),
        1, 1,
        true
    );
    // A null manager fails here with NullPointerException, only after the superclass constructor
    // has run.
    losManager = Objects.requireNonNull( aLosManager );
  }

  @Override
  protected void actionPerformed( ActionEvent aActionEvent, List<TLcdDomainObjectContext> aObjects ) {
    // Each selected context is passed to updateCoverage, in list order.
    aObjects.forEach( losManager::updateCoverage );
  }
}
