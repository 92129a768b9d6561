package com.luciad.lucy.addons.tea.controller;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.tea.ILcdAltitudeProvider;

/**
 * Controls altitude provider creation for the terrain controller add-on.
 *
 */
public class TLcyTEAControllerBackEnd extends ALcyTEABackEnd {

  /**
   * Creates a new TLcyTEAControllerBackEnd
   *
   * @param aLucyEnv the Lucy environment
   */
  public TLcyTEAControllerBackEnd(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv);
  }

  @Override
  public ILcdModelDescriptor createModelDescriptor(ALcyProperties aProperties) {
    // This back-end only supplies altitude providers, so creating a model descriptor is not
    // supported.
    throw new UnsupportedOperationException();
  }

  /**
   * Overridable factory method for the terrain elevation provider.
   *
   * @param aProperties The properties; not used by this implementation.
   * @return A TLcdGXYViewBasedTerrainElevationProvider.
   */
  @Override
  public ILcdAltitudeProvider createAltitudeProvider(ALcyProperties aProperties) {
    // The properties are ignored. TerrainProfileControllerAction rejects any result that is not a
    // TLcdGXYViewBasedTerrainElevationProvider, so overrides must return that type.
    return new ViewBasedElevationProvider(getLucyEnv());
  }
}
