/*
 * Factory for the aircraft performance customizer panel. A single static TrajectoryFilter both
 * decides which objects the factory handles and is handed to every panel it creates.
 * createCustomizerPanelImpl ignores its argument and builds a new panel with the stored
 * environment.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

/**
 * ILcyCustomizerPanelFactory creating the <code>AircraftPerformanceCustomizerPanel</code>
 */
class AircraftPerformanceCustomizerPanelFactory extends ALcyCustomizerPanelFactory {
  private static final ILcdFilter trajectoryFilter = new TrajectoryFilter();
  private final ILcyLucyEnv fLucyEnv;

  public AircraftPerformanceCustomizerPanelFactory( ILcyLucyEnv aLucyEnv ) {
    super( trajectoryFilter );
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl( Object aObject ) {
    return new com.luciad.lucy.addons.aps.AircraftPerformanceCustomizerPanel( trajectoryFilter, fLucyEnv );
  }

  /**
   * Accepts only domain object contexts that hold a procedure trajectory and have both a view and
   * a layer.
   */
  private static class TrajectoryFilter extends ProcedureTrajectoryModelFilter {
    @Override
    public boolean accept( Object aObject ) {
      if ( aObject instanceof TLcyDomainObjectContext ) {
        TLcyDomainObjectContext context = ( TLcyDomainObjectContext ) aObject;
        if ( context.getDomainObject() instanceof TLcdProcedureTrajectory
                && context.getView() != null && context.getLayer() != null ) {
          // The parent filter is applied to the context's model, not to the context itself.
          return super.accept( context.getModel() );
        }
      }
      return false;
    }
  }

}
