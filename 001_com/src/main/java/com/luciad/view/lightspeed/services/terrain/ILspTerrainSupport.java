package com.luciad.view.lightspeed.services.terrain;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;

import java.beans.PropertyChangeListener;

/**
 * <p>
 * Interface that allows access to the terrain representation within a {@link ILspView}.
 * This interface gives fast access to world coordinates on the terrain. It is possible
 * to find out world coordinates for points on the terrain and get a height provider for
 * a given geo reference
 * </p>
 *
 * <p>
 * Note that support for terrain in a view is by default dependent on the presence
 * of a {@link com.luciad.view.lightspeed.services.terrain.TLspDrapingRaster}
 * with {@link com.luciad.view.lightspeed.services.terrain.TLspDrapingRaster#TERRAIN_DRAPING_LEVEL}
 * in the view.
 * </p>
 *
 */
public interface ILspTerrainSupport {

  /**
   * Returns true in case the terrain elevation data influences the z values of points within the view.
   * Listeners can be added to detect when this flag changes.
   *
   * @return Returns true in case the terrain elevation data influences the z values of points within the view
   */
  boolean isElevationEnabled();

  /**
   * Returns a view dependent height provider that allows you to retrieve the
   * view dependent elevation of the terrain for the given geo reference. The height provider
   * needs to be refreshed manually when the view changes since it takes the view parameters
   * into account.
   *
   * @param aGeoReference the geo reference corresponding with the points that will be used
   *                      to query the terrain
   * @param aRaw if true the raw terrain data is returned without taking the elevation
   *             exaggeration into account. Otherwise the returned height value is the
   *             true elevation on the terrain
   * @return a view dependent height provider for the terrain, or <code>null</code> if no terrain is present
   */
  ILcdHeightProvider getViewDependentHeightProvider(ILcdGeoReference aGeoReference, boolean aRaw);

  /**
   * Returns a (non-view dependent) height provider that allows you to retrieve the
   * elevation of the terrain at the given zoom level for the given geo reference.
   * Note that this height provider does not take any view parameters into account,
   * and as such it might not exactly return the elevation for what is visible on
   * the screen.
   *
   * @param aGeoReference the geo reference corresponding with the points that will be used
   *                      to query the terrain
   * @param aZoomLevel the zoom level for which the elevation data is returned
   * @return a height provider for the terrain, or <code>null</code> if no terrain is present
   */
  ILcdHeightProvider getModelHeightProvider(ILcdGeoReference aGeoReference, double aZoomLevel);

  /**
   * Returns a world coordinate screen point for a given point on the terrain in the graphics context of the view.
   * If there is no terrain, or if insufficient terrain data is present, <code>null</code> is returned.
   *
   * @param aOutputWorldXYZPoint when a result point is provided, it will be used to store the result,
   *                             otherwise a new point will be created for storing the result
   * @param aContext the view context
   *
   * @return ILcdPoint x = xPixelNormalizedScreen and y = yPixelNormalizedScreen, or <code>null</code>
   */
  ILcdPoint getPointOnTerrain(ILcdPoint aOutputWorldXYZPoint, TLspContext aContext);

  /**
   * Intersects the terrain by a ray given by the provided arguments. If they terrain is not present or there is no
   * intersection, <code>null</code> is returned.
   *
   * @param aRayStart the start ray position in the graphics context of the view.
   * @param aDirection the view direction of the ray in the graphics context of the view.
   * @param aContext the view context
   * @return ILcdPoint x = xPixelNormalizedScreen and y = yPixelNormalizedScreen.
   */
  ILcdPoint intersectTerrain(ILcdPoint aRayStart, ILcdPoint aDirection, TLspContext aContext);

  /**
   * In case terrain draping is necessary, it is required to have a raster with
   * TLspDrapingRaster.TERRAIN_DRAPING_LEVEL present in the view. In this case, a
   * ILspTerrainSupport can be used to retrieve the drapable context when drapables ought to
   * be drapped on the terrain. Otherwise, you can specify your own level in a
   * TLspDrapingRaster, and define your own drapable context to use.
   * Using this context ensures that the ELSPDrapable will be added to the terrain source view graphics,
   * and therefore be ready to drape on terrain, in the current view.
   * In case there is no terrain raster present, the default draping context will be returned
   *
   * @param aInContext in case you have a specific layer ordering you want to specify, you can provide an input context that at least specifies the _view
   * @return the draping context
   */
  TLspContext getDrapingContext(TLspContext aInContext);

  /**
   * Calculates a 2D view bounds that minimally bounds the terrain in 2D.
   * If there is no elevation, the bounds in rectangular 2D coordinates is returned.
   * This method takes into account the elevation data (e.g. min/max height of the elevation data) to
   * calculate the view bounds. If there is no terrain, the bounds are returned
   *
   * @param aOutViewBounds the bounds in which the retrieved bounds will be stored
   * @param aContext the view context
   *
   * @return the bounds
   */
  ILcdBounds getViewBoundsForDraping(ILcdBounds aOutViewBounds, TLspContext aContext);

  /**
   * Returns the drapable view used for draping. This can become null if there is no elevation on
   * the terrain while draping on terrain is enabled.
   * @return the view used to determine the draping context.
   */
  ILspView getDrapingView();

  /**
   * Draping at times relies on a temporarily created view. This method allows you to convert a
   * screen location (x, y, z)-information from this coordinate system, to other view coordinate
   * systems. Where possible, this conversion is exact, but in some cases projections are used.
   *
   * @param aOldWorldScreenPoint the point expressed in the view coordinate system used for draping.
   * @param aNewContext the view in a different coordinate system to where the location should be projected.
   * @param aOutNewWorldScreenPoint an optional point to store the result.
   */
  void convertFromDrapingContextSFCT(ILcdPoint aOldWorldScreenPoint, TLspContext aNewContext, ILcd3DEditablePoint aOutNewWorldScreenPoint);

  /**
   * Add a property change listener to this ILspTerrainSupport.
   *
   * @param aListener the listener to add
   */
  void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Remove a property change listener from the ILspTerrainSupport
   *
   * @param aListener the listener to remove
   */
  void removePropertyChangeListener(PropertyChangeListener aListener);


  /**
   * Add a change listener to this ILspTerrainSupport which can listen to events
   * that are fired when the terrain changes.
   *
   * @param aListener the listener to add
   */
  void addTerrainChangeListener(ILspTerrainChangeListener aListener);

  /**
   * Remove a terrain change listener from the ILspTerrainSupport
   *
   * @param aListener the listener to remove
   */
  void removeTerrainChangeListener(ILspTerrainChangeListener aListener);

  /**
   * Returns true or false depending if the drapable should be drapped on the elevation.
   * @return true or false depending if the drapable should be drapped on the elevation.
   *
   * If there is on elevation in the view this will return false.
   */
  boolean isDrapingOnTerrain();
}
