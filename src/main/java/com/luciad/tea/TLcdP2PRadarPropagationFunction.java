/*
 * Decides whether one target is visible from one observer by building a TerrainProfile between
 * them and asking it for the visibility. Both altitudes are first converted to mean sea level with
 * the same terrain provider, whatever mode each is given in. The refraction factor and the step
 * size are passed on to the profile unchanged. getSkyDistance is the single point a subclass
 * overrides to make the terrain behind the target matter.
 */
package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's point-to-point radar propagation, written from what the Lucy
 * visibility add-ons call: a target is visible when the straight ray from the observer to it clears
 * the terrain of the elevation provider, on an earth whose radius is scaled by the refraction factor
 * (a factor of 4/3 is the usual radio refraction, 1 none). Where the terrain that decides is
 * unknown, the visibility is uncertain.
 */
public class TLcdP2PRadarPropagationFunction implements ILcdP2PPropagationFunction {

  private final ALcdTerrainElevationProvider terrainElevationProvider;
  private final double refractionFactor;

  /**
   * @param aEarthRepresentationMode  the shape of the earth: the only one there is, a sphere with a fixed radius
   * @param aTerrainElevationProvider the terrain
   * @param aRefractionFactor         the factor by which the radius of the earth is scaled
   */
  public TLcdP2PRadarPropagationFunction(TLcdEarthRepresentationMode aEarthRepresentationMode, ALcdTerrainElevationProvider aTerrainElevationProvider,
                                         double aRefractionFactor) {
    terrainElevationProvider = aTerrainElevationProvider;
    refractionFactor = aRefractionFactor;
  }

  public TLcdVisibilityInterpretation computeVisibility(ILcdPoint aObserver, double aObserverAltitude, TLcdCoverageAltitudeMode aObserverAltitudeMode,
                                                        ILcdPoint aTarget, double aTargetAltitude, TLcdCoverageAltitudeMode aTargetAltitudeMode,
                                                        ILcdGeoReference aReference, double aStepSize) {
    // The profile is rebuilt on every call, so the terrain is sampled along this observer-target
    // pair at the given step size.
    TerrainProfile profile = new TerrainProfile(terrainElevationProvider, aObserver, aTarget, aReference, aStepSize, getSkyDistance(), refractionFactor);
    // Observer and target altitudes may use different modes; both end up as mean sea level before
    // they are compared with the terrain.
    return profile.visibility(TerrainProfile.altitudeAboveSeaLevel(terrainElevationProvider, aObserver, aReference, aObserverAltitude, aObserverAltitudeMode),
                              TerrainProfile.altitudeAboveSeaLevel(terrainElevationProvider, aTarget, aReference, aTargetAltitude, aTargetAltitudeMode));
  }

  /**
   * The distance in meters beyond the target in which the terrain must stay below the line of sight;
   * 0: the terrain behind the target does not matter.
   */
  double getSkyDistance() {
    // With 0, the profile stops at the target.
    return 0;
  }
}
