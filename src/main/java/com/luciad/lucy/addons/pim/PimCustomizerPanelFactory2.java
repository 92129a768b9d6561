/*
 * Offers a customizer panel only in military mode, and only for a domain-object context whose
 * object is a TrajectoryTrack held in a PIM preview model, as the shared static filter checks.
 * createCustomizerPanel repeats that check and throws IllegalArgumentException for anything else;
 * each accepted call builds a new PimMs2525bCustomizerPanel that receives the same filter
 * instance.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

class PimCustomizerPanelFactory2 implements ILcyCustomizerPanelFactory {

  private static final PimTrackContextFilter contextFilter = new PimTrackContextFilter();

  private boolean militaryMode;

  public PimCustomizerPanelFactory2( boolean aMilitaryMode ) {
    militaryMode = aMilitaryMode;
  }

  public boolean canCreateCustomizerPanel( Object aObject ) {
    // The filter runs first; militaryMode is fixed at construction, so a factory built with false
    // never accepts any object.
    return contextFilter.accept( aObject ) && militaryMode;
  }

  public ILcyCustomizerPanel createCustomizerPanel( Object aInfo ) {
    if ( !canCreateCustomizerPanel( aInfo ) ) {
      throw new IllegalArgumentException( "Can't create customizer." );
    }
    return new PimMs2525bCustomizerPanel( contextFilter );
  }

  private static class PimTrackContextFilter implements ILcdFilter {
    public boolean accept( Object aObject ) {
      if ( aObject instanceof TLcyDomainObjectContext ) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
        return ( context.getDomainObject() instanceof TrajectoryTrack &&
                 TLcyPIMRealTimeFormat.isPIMPreviewModel( context.getModel() ) );
      }
      return false;
    }
  }
}
