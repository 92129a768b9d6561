/*
 * Creates customizer panels for PIM tracks. A shared filter accepts only domain-object contexts
 * whose object is a PIMTrack and whose model is a trajectory model. For accepted input, the
 * factory builds a tabbed composite holding a general editor and a geometry customizer, plus an
 * MS-2525b panel when military mode was set at construction.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerTabbedPane;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

/**
 * Customizer panel factory that creates composite panels containing all customizer panels relevant to PIM elements.
 */
class PimCustomizerPanelFactory implements ILcyCustomizerPanelFactory {

  /**
   * The filter keeps no state, so one static instance is reused by the check and by every panel
   * created.
   */
  private static final PIMContextFilter pimFilter = new PIMContextFilter();

  private ILcyLucyEnv fLucyEnv;
  private boolean militaryMode;

  public PimCustomizerPanelFactory( ILcyLucyEnv aLucyEnv, boolean aMilitaryMode ) {
    fLucyEnv = aLucyEnv;
    militaryMode = aMilitaryMode;
  }

  public boolean canCreateCustomizerPanel( Object aObject ) {
    return pimFilter.accept( aObject );
  }

  public ILcyCustomizerPanel createCustomizerPanel( Object aInfo ) {
    // Callers are expected to check canCreateCustomizerPanel first. Input the filter rejects
    // raises IllegalArgumentException instead of returning null.
    if ( !canCreateCustomizerPanel( aInfo ) ) {
      throw new IllegalArgumentException( "Can't create customizer." );
    }
    TLcyCompositeCustomizerTabbedPane comp = new TLcyCompositeCustomizerTabbedPane();

    TLcyPIMTrackCustomEditor general_cust =
        new TLcyPIMTrackCustomEditor(  pimFilter, fLucyEnv );
    comp.addCustomizerPanel( general_cust );

    PimTrackCustomizer geometry_cust = new PimTrackCustomizer( fLucyEnv, pimFilter );
    comp.addCustomizerPanel( geometry_cust );
    // Panels are added in order, so in military mode the MS-2525b tab comes third.
    if ( militaryMode ) {
      comp.addCustomizerPanel( new PimMs2525bCustomizerPanel( pimFilter ) );
    }

    return comp;
  }

  /**
   * Filter that accepts <code>TLcyDomainObjectContext</code>s containing <code>PIMTrack</code>s, belonging to a trajectory model.
   */
  private static class PIMContextFilter implements ILcdFilter {

    public boolean accept( Object aObject ) {
      if ( aObject instanceof TLcyDomainObjectContext ) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
        // Both conditions must hold. A PIMTrack in a non-trajectory model is rejected, and so is
        // any object that is not a TLcyDomainObjectContext, including null.
        return context.getDomainObject() instanceof PIMTrack &&
               TLcyPIMFormat.isTrajectoryModel( context.getModel() );
      } else {
        return false;
      }
    }
  }
}
