package com.luciad.view.lightspeed.services.terrain;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeListener;

/**
 * Provides control over the terrain support of a view: the background styling, the elevation, height providers,
 * terrain intersection and draping of objects on the terrain.
 */
public interface ILspTerrainSupport {

  /**
   * Returns the styler that is used for the background layer.
   *
   * @return The background styler.
   */
  public ILspStyler getBackgroundStyler();

  /**
   * Allows to change the styler that is used for the background layer.
   *
   * @param aStyler The background styler.
   */
  public void setBackgroundStyler(ILspStyler aStyler);

  /**
   * Returns whether the elevation (mesh deformation) of the terrain is enabled.
   *
   * @return <code>true</code> if elevation is enabled, else <code>false</code>.
   */
  public boolean isElevationEnabled();

  /**
   * Switches the elevation of the terrain on or off.
   *
   * @param aEnabled <code>true</code> for using terrain sources to drape the objects on, else use a flat layout.
   *
   * @see #isElevationEnabled()
   */
  public void setElevationEnabled(boolean aEnabled);

  /**
   * Returns the height provider for the current view ({@link #getDrapingView()}).
   *
   * @param aReference Reference the source point of the coordinates of where to get a height for.
   * @param aAbsoluteHeight <code>true</code> if the Z values of the point should be used as absolute height relative to the reference ellipsoid, or <code>false</code>
   *                        if relative to the draping surface.
   * @return the height provider for this view
   */
  public ILcdHeightProvider getViewDependentHeightProvider(ILcdGeoReference aReference, boolean aAbsoluteHeight);

  /**
   * Returns a height provider for the given model reference and model height.
   *
   * @param aModelReference the model reference.
   * @param aModelHeight the model height.
   * @return the height provider.
   */
  public ILcdHeightProvider getModelHeightProvider(ILcdGeoReference aModelReference, double aModelHeight);

  /**
   * Returns the {@link com.luciad.earth.tileset.ILcdEarthTileSet} that provides the terrain elevation.
   *
   * @return The elevation tile set that is used by this terrain.
   */
  public ILcdEarthTileSet getElevationTileSet();

  /**
   * Snaps a point to the terrain.
   *
   * @param aPoint A point in world coordinates.
   * @param aContext in which context the point should be set on the terrain.
   *
   * @return The point on the terrain.
   */
  public ILcdPoint getPointOnTerrain(ILcdPoint aPoint, TLspContext aContext);

  /**
   * Intersects the ray starting at {@code aWorldOrigin} and pointing towards {@code aWorldDestination} with the terrain of the {@code aContext} and returns the
   * intersection point or {@code null} if there is none. The returned points location depends on the given {@code aContext}.
   *
   * @param aWorldOrigin  the start of the ray in world space.
   * @param aWorldDestination  a point on the ray in world space.
   * @param aContext  the context in which to perform the intersection test.
   *
   * @return the point on the terrain, or {@code null} if there was no hit.
   */
  ILcdPoint intersectTerrain(ILcdPoint aWorldOrigin, ILcdPoint aWorldDestination, TLspContext aContext);

  /**
   * Intersects the ray starting at {@code aWorldOrigin} and pointing towards {@code aWorldDestination} with the terrain of the {@code aContext} and returns the
   * intersection point or {@code null} if there is none. The returned points location depends on the given {@code aContext}.
   *
   * @param aWorldOrigin  the start of the ray in world space.
   * @param aWorldDestination  a point on the ray in world space.
   * @param aForceUseTerrain  whether to force the search for the terrain; ignored by the default implementation
   * @param aContext  the context in which to perform the intersection test.
   *
   * @return the point on the terrain, or {@code null} if there was no hit.
   */
  default ILcdPoint intersectTerrain(ILcdPoint aWorldOrigin, ILcdPoint aWorldDestination, boolean aForceUseTerrain, TLspContext aContext) {
    // Drops aForceUseTerrain and delegates to the three-argument overload, so unless an
    // implementation overrides this method, both overloads return the same point.
    return intersectTerrain(aWorldOrigin, aWorldDestination, aContext);
  }

  /**
   * Returns the draping context matching the given view context.
   *
   * @param aViewContext The view context for which to return the corresponding draping context.
   */
  public TLspContext getDrapingContext(TLspContext aViewContext);

  /**
   * Converts a point from the draping context to the given view context.
   *
   * @param aPointInViewContextSFCT The point to convert.
   * @param aViewContext The view context.
   * @param aResultInDrapingContext The editable result.
   */
  public void convertFromDrapingContextSFCT(ILcdPoint aPointInViewContextSFCT, TLspContext aViewContext, ILcd3DEditablePoint aResultInDrapingContext);

  /**
   * Returns the point to use for draping for the given point in the given view context.
   *
   * @param aPoint The source point.
   * @param aViewContext The view context in which the given point is defined.
   *
   * @return The converted point.
   */
  public ILcdPoint getViewPointForDraping(ILcdPoint aPoint, TLspContext aViewContext);

  /**
   * Returns the bounds to use to perform draping of the given footprint.
   *
   * @param aFootprintInViewContext  the bounds to drape on the terrain.
   * @param aViewContext  the view context.
   *
   * @return The footprint to use with the draping system.
   */
  public ILcdBounds getViewBoundsForDraping(ILcdBounds aFootprintInViewContext, TLspContext aViewContext);

  /**
   * Returns the view that is used for draping.
   *
   * @return the view which is used to calculate the draping result, or <code>null</code> if there is no such view.
   */
  public ILspView getDrapingView();

  /**
   * Listeners registered here receive property changes; terrain changes use the separate terrain
   * change listeners below.
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Removes a listener added through addPropertyChangeListener.
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Adds a {@link ILspTerrainChangeListener} to listen to changes in the terrain of the view.
   *
   * @param aTerrainChangeListener The {@link ILspTerrainChangeListener} to add
   */
  public void addTerrainChangeListener(ILspTerrainChangeListener aTerrainChangeListener);

  /**
   * Removes a {@link ILspTerrainChangeListener} to listen to changes in the terrain of the view.
   *
   * @param aTerrainChangeListener The {@link ILspTerrainChangeListener} to remove
   */
  public void removeTerrainChangeListener(ILspTerrainChangeListener aTerrainChangeListener);

  /**
   * Returns whether the objects are draped on the terrain surface.
   *
   * @return drape the objects on the terrain or not.
   */
  public boolean isDrapingOnTerrain();
}
