/*
 * Changes the base point-to-point propagation only through getSkyDistance, which returns the
 * distance given at construction. computeVisibility in the superclass then extends the terrain
 * profile that far beyond the target.
 */
package com.luciad.tea;

/**
 * The terrain-analysis module's point-to-point radar propagation against the sky, written from what
 * the Lucy visibility add-ons call: a target is visible when the line of sight clears the terrain
 * and, beyond the target, the terrain within the sky distance stays below the continued line of
 * sight, so the target is seen against the sky rather than against the terrain behind it.
 */
public class TLcdP2PRadarPropagationFunctionSkyBackground extends TLcdP2PRadarPropagationFunction {

  private final double skyDistance;

  /**
   * @param aEarthRepresentationMode  the shape of the earth
   * @param aTerrainElevationProvider the terrain
   * @param aRefractionFactor         the factor by which the radius of the earth is scaled
   * @param aSkyDistance              the distance in meters behind the target that must be free of terrain
   */
  public TLcdP2PRadarPropagationFunctionSkyBackground(TLcdEarthRepresentationMode aEarthRepresentationMode, ALcdTerrainElevationProvider aTerrainElevationProvider,
                                                      double aRefractionFactor, double aSkyDistance) {
    super(aEarthRepresentationMode, aTerrainElevationProvider, aRefractionFactor);
    // Assigned after super returns; getSkyDistance is only called from computeVisibility, never
    // from the constructor, so it never sees the field unset.
    skyDistance = aSkyDistance;
  }

  /**
   * Package-private override: only code in this package can change the sky distance this way.
   */
  @Override
  double getSkyDistance() {
    return skyDistance;
  }
}
