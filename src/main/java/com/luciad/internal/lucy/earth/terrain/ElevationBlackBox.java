package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.terrain.TLcdEarthTerrainHeightTileSet;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.height.ILcdModelHeightProviderFactory;
import com.luciad.view.ILcdLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for calculating the terrain topography.
 */
public class ElevationBlackBox {

  private TLcdEarthTerrainHeightTileSet heightTileSet;

  private ILcyLucyEnv fLucyEnv;

  /**
   * Initializes this black box.
   *
   * @param aLucyEnv used to retrieve the services to calculate the height (see ILcdModelHeightProviderFactory)
   */
  ElevationBlackBox( ILcyLucyEnv aLucyEnv, TerrainModel aGeneralTerrainModel ) {
    fLucyEnv = aLucyEnv;
    initTileSet( aGeneralTerrainModel );
  }

  /**
   * Instantiates the elevation tileset.
   *
   * @param aGeneralTerrainModel keeps tracks of the pyramid details.
   */
  private void initTileSet( TerrainModel aGeneralTerrainModel ) {
    List<ILcdModelHeightProviderFactory> factories = fLucyEnv.getServices( ILcdModelHeightProviderFactory.class );
    // The first level count is capped at 32 and the full count is passed next. With 40 pyramid
    // levels this gives 32 and 40; with 20 levels both are 20. The factories used are the ones
    // registered when this object is constructed.
    heightTileSet = new TLcdEarthTerrainHeightTileSet(
            TerrainModel.WORLD_BOUNDS,
            factories,
            Math.min( 32, aGeneralTerrainModel.getLevels() ),
            aGeneralTerrainModel.getLevels(),
            aGeneralTerrainModel.getLevel0Rows(),
            aGeneralTerrainModel.getLevel0Columns(),
            17, 256, 64,
            aGeneralTerrainModel.getGeodeticReference()
    );
  }

  /**
   * Returns the earth geometry tileset.
   *
   * @return the terrain height tileset
   */
  public ILcdEarthTileSet getGeometryTileSet() {
    return heightTileSet;
  }

  /**
   * Returns the raster tileset coverage which is used for texturing.
   *
   * @return ILcdEarthRasterTileSetCoverage to calculate the tiles.
   */
  public ILcdEarthRasterTileSetCoverage getGeometryTileSetCoverage() {
    return heightTileSet.getGeometryTileSetCoverage();
  }

  /**
   * Returns the raster tileset coverage which is used for calculating the height.
   *
   * @return ILcdEarthRasterTileSetCoverage to calculate the tiles.
   */
  public ILcdEarthRasterTileSetCoverage getElevationTileSetCoverage() {
    return heightTileSet.getElevationTileSetCoverage();
  }

  /**
   * Adds a layer.
   *
   * @param aDummyLayer the dummy layer to add
   */
  public void addLayer( TerrainDummyLayer aDummyLayer ) {
    // Verify which factories are registered and set this list on the provider.
    List<ILcdModelHeightProviderFactory> factories = fLucyEnv.getServices( ILcdModelHeightProviderFactory.class );
    // The factory list is fetched again on every add, so factories registered after construction
    // are used. It is set before the layer is added so the new layer is computed with the current
    // list.
    heightTileSet.setModelHeightProviderFactories( factories );
    heightTileSet.addLayer( aDummyLayer );
  }

  /**
   * Removes a layer from the elevation calculation.
   *
   * @param aDummyLayer the dummy layer to remove.
   */
  public void removeLayer( TerrainDummyLayer aDummyLayer ) {
    heightTileSet.removeLayer( aDummyLayer );
  }

  /**
   * Reorders the layer.
   *
   * @param aOrderedList list with the new order.
   */
  public void reorder( List<TerrainDummyLayer> aOrderedList ) {
    List<ILcdLayer> layerList = new ArrayList<>( aOrderedList.size() );
    layerList.addAll( aOrderedList );
    // The tile set receives the order reversed: the first element of aOrderedList ends up last.
    Collections.reverse( layerList );
    heightTileSet.reorder( layerList );
  }

  /**
   * Disposes the height tileset of the black box.
   */
  public void dispose() {
    // After dispose every other method throws NullPointerException, so a disposed black box cannot
    // be used again.
    heightTileSet.dispose();
    heightTileSet = null;
  }

  /**
   * Sets the visibility of the layer.
   *
   * @param aVisible boolean attribute.
   * @param aDummyLayer the dummy layer to add or remove.
   */
  public void setLayerVisible( boolean aVisible, TerrainDummyLayer aDummyLayer ) {
    // Visibility is expressed as membership. Hiding removes the layer from the height tile set, so
    // containsLayer and getLayers no longer report it.
    if ( aVisible ) {
      heightTileSet.addLayer( aDummyLayer );
    } else {
      heightTileSet.removeLayer( aDummyLayer );
    }

  }

  /**
   * Checks if the layer was added to the blackbox.
   *
   * @param aDummyLayer the dummy layer to check
   * @return true if present
   */
  public boolean containsLayer( TerrainDummyLayer aDummyLayer ) {
    return heightTileSet.containsLayer( aDummyLayer );
  }

  /**
   * Every layer in the height tile set is cast to TerrainDummyLayer, and any other layer type
   * there makes this throw ClassCastException. A new list is returned, so changing it leaves the
   * tile set untouched.
   */
  public List<TerrainDummyLayer> getLayers() {
    List<ILcdLayer> layers = heightTileSet.getAllLayers();
    List<TerrainDummyLayer> dummyLayers = new ArrayList<>( layers.size() );
    for ( ILcdLayer layer : layers ) {
      TerrainDummyLayer dummyLayer = (TerrainDummyLayer) layer;
      dummyLayers.add( dummyLayer );
    }
    return dummyLayers;
  }
}
