/*
 * Connects terrain dummy layers to a TerrainModel's image and geometry tile sets. addLayer builds
 * an image tile set from the GXY layer behind an accepted dummy layer and wraps it. It then stores
 * the tile set in layerTileSets, adds it to the model's composite image tile set under a write
 * lock, and adds the dummy layer to the geometry tile set. removeLayer undoes these steps and
 * disposes the tile set. The lookup and visibility methods read layerTileSets, so they only work
 * for layers that went through addLayer. Each successful add or remove ends with
 * notifyTerrainChanged on the model.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.raster.TLcdEarthGXYViewTileSet;
import com.luciad.internal.earth.view.gxy.TLinEarthGXYRasterPainterUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TerrainBlackBox {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TerrainBlackBox.class.getName() );

  private final TerrainModel terrainNode;
  private GXYLayerVisibilitySync layerHandler;
  /**
   * Keyed by the dummy layer passed to addLayer. The value is the outermost wrapper: a
   * SynchronizedTileSetWrapper, or a SingleThreadedTileSetWrapper around one.
   */
  private Map<ILcdLayer, ILcdEarthTileSet> layerTileSets = new HashMap<>();
  /**
   * Values of TerrainDummyLayer.getType that isValidLayer lets through. addLayer and removeLayer
   * refuse any other layer by returning false without changing anything.
   */
  private static final int[] acceptedTypes = new int[]{1, 2};
  private PropertyChangeSupport propertyChangeSupport;
  private DummyLayerLinker terrainTracker;

  TerrainBlackBox( TerrainModel aTerrainNode, ILcyLucyEnv aLucyEnv ) {
    terrainNode = aTerrainNode;
    layerHandler = new GXYLayerVisibilitySync( this, terrainNode.getGeometryTileSet(), terrainNode.getLayerOrder(), aLucyEnv );
    terrainTracker = new DummyLayerLinker( terrainNode );
    propertyChangeSupport = new PropertyChangeSupport( this );
  }

  /**
   * Returns false, without changes, when the layer is not a TerrainDummyLayer of an accepted type.
   * Otherwise asynchronous painting is turned off on the wrapped GXY layer and its children before
   * any tile set is made from it.
   */
  public boolean addLayer( ILcdLayer aLayer ) {
    if ( isValidLayer( aLayer ) ) {

      ILcdGXYLayer layer = ( (TerrainDummyLayer) aLayer ).getLayer();
      disableAsynchronous( layer );

      //remove the child layers of a non-empty layer tree
      if ( layer instanceof ILcdLayerTreeNode ) {
        if ( !TLcdLayerTreeNodeUtil.isEmptyNode( layer ) ) {
          ( (ILcdLayerTreeNode) layer ).removeAllLayers();
        }
      }

      // The layer gets an image tile set and a place in the geometry tile set only when
      // isEmptyNode reports false. The visibility sync, the tracker registration and the change
      // notification below run either way.
      if ( !TLcdLayerTreeNodeUtil.isEmptyNode( layer ) ) {

        // Determine the painter mode for the layer
        int mode;
        // Painter modes are 1 for raster dummy layers (TYPE_TILESET), 2 for earth models, and 3 for
        // everything else.
        boolean isRaster = ( ( (TerrainDummyLayer) aLayer ).getType() == TerrainDummyLayer.TYPE_TILESET );
        // For example, a dummy layer of TYPE_TILESET gets mode 1 even if its model descriptor is
        // an ILcdEarthModelDescriptor, because the raster test is checked first.
        if ( isRaster ) {
          mode = 1;
        } else if ( aLayer.getModel().getModelDescriptor() instanceof ILcdEarthModelDescriptor ) {
          mode = 2;
        } else {
          mode = 3;
        }

        // The coverage argument is null here, so the new tile set uses the image coverage of its
        // own view tile set.
        ILcdEarthTileSet imageTileSet = createTileSet2( layer, mode, null );

        //wrap the image tile set together with its layer
        imageTileSet = new SynchronizedTileSetWrapper( imageTileSet, layer );

        // The provider check looks at the layer inside an asynchronous wrapper, so a
        // GXYLayerProvider behind such a wrapper is still found.
        ILcdGXYLayer baseLayer = layer instanceof ILcdGXYAsynchronousLayerWrapper ? ( (ILcdGXYAsynchronousLayerWrapper) layer ).getGXYLayer() : layer;
        if ( baseLayer instanceof GXYLayerProvider ) {
          // Coverage 0 of the first tile set is kept, so each tile set the single-threaded wrapper
          // creates later reuses it instead of getting its own.
          ILcdEarthRasterTileSetCoverage coverage = (ILcdEarthRasterTileSetCoverage) imageTileSet.getTileSetCoverage( 0 );
          GXYLayerProvider multiThreadedCapable = (GXYLayerProvider) baseLayer;
          imageTileSet = new SingleThreadedTileSetWrapper( imageTileSet, multiThreadedCapable, mode, coverage );
        }

        // The stored value is the outermost wrapper, which is the object removeLayer later looks
        // up in the composite image tile set.
        layerTileSets.put( aLayer, imageTileSet );

        // The composite image tile set is only changed while holding the model's write lock.
        // Try-with-resources releases the lock even if adding throws.
        try ( TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock( terrainNode ) ) {
          terrainNode.getImageTileSet().addImageLayer( imageTileSet, null, null, null );
        }
        terrainNode.getGeometryTileSet().addLayer( ( (TerrainDummyLayer) aLayer ) );
      }
      layerHandler.register( (TerrainDummyLayer) aLayer, layer );
      terrainTracker.registerDummyLayer( (TerrainDummyLayer) aLayer, layer );
      terrainNode.notifyTerrainChanged();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns false for layers that isValidLayer rejects. Layers without a stored tile set skip the
   * image step but are still removed from the geometry tile set. Throws IllegalArgumentException
   * when a stored tile set is not in the composite image tile set; by then the layer is already
   * unregistered and dropped from the map.
   */
  public boolean removeLayer( ILcdLayer aLayer ) {
    if ( isValidLayer( aLayer ) ) {
      TerrainDummyLayer dummyLayer = (TerrainDummyLayer) aLayer;

      layerHandler.unregister( dummyLayer );
      terrainTracker.unregisterDummyLayer( dummyLayer );

      ILcdEarthTileSet viewTileSet = layerTileSets.remove( dummyLayer );
      if ( viewTileSet != null ) {
        int index = terrainNode.indexOfImageLayer( viewTileSet );
        if ( index == -1 ) {
          throw new IllegalArgumentException( "Tileset was not present in composite image tileset." );
        }
        try ( TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock( terrainNode ) ) {
          terrainNode.getImageTileSet().removeImageLayer( index );
        }
        // Disposed only after the tile set has left the composite and the write lock is released.
        viewTileSet.dispose();
      }
      terrainNode.getGeometryTileSet().removeLayer( (TerrainDummyLayer) aLayer );

      terrainNode.notifyTerrainChanged();
      return true;
    } else {
      return false;
    }
  }

  public void dispose() {
    // Keys are copied to a list first, because removing from the HashMap while iterating its key
    // set would throw ConcurrentModificationException.
    Iterator<ILcdLayer> iterator = layerTileSets.keySet().iterator();
    List<ILcdLayer> layers = new ArrayList<>();
    while ( iterator.hasNext() ) {
      ILcdLayer layer = iterator.next();
      layers.add( layer );
    }
    for ( ILcdLayer layer : layers ) {
      ILcdEarthTileSet viewTileSet = layerTileSets.remove( layer );
      viewTileSet.dispose();
    }
    propertyChangeSupport = null;
  }

  /**
   * Builds a GXY view tile set over the whole world, using the model's level count and level-0
   * grid, a transparent background and an oversampling factor of 1. It wraps that tile set in an
   * ImageAssetTileSet with the given mode; a null coverage falls back to the view tile set's own
   * image coverage.
   */
  private ImageAssetTileSet createTileSet2( ILcdGXYLayer aLayer, int aMode, ILcdEarthRasterTileSetCoverage aCoverage ) {
    TLcdEarthGXYViewTileSet tileSet = new TLcdEarthGXYViewTileSet( TerrainModel.WORLD_BOUNDS, terrainNode.getLevels(),
                                                                   terrainNode.getLevel0Rows(), terrainNode.getLevel0Columns(), 256 );
    tileSet.setBackgroundColor( TerrainModel.TRANSPARENT_COLOR );
    tileSet.setImageType( 2 );
    tileSet.setOverSamplingFactor( 1 );
    return new ImageAssetTileSet( tileSet, terrainNode.getGeodeticReference(), aCoverage == null ? tileSet.getImageCoverage() : aCoverage, aLayer, aMode, TerrainModel.WORLD_BOUNDS );
  }

  private boolean isValidLayer( ILcdLayer aLayer ) {
    return ( aLayer instanceof TerrainDummyLayer ) && isAcceptedType( ( (TerrainDummyLayer) aLayer ).getType() );
  }

  private boolean isAcceptedType( int aType ) {
    for ( int acceptedId : acceptedTypes ) {
      if ( acceptedId == aType ) return true;
    }
    return false;
  }

  public TerrainModel getTerrainNode() {
    return terrainNode;
  }

  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    propertyChangeSupport.addPropertyChangeListener( listener );
  }

  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    propertyChangeSupport.removePropertyChangeListener( listener );
  }

  public ILcdEarthTileSet getTileSet( ILcdLayer aDummyLayer ) {
    return layerTileSets.get( aDummyLayer );
  }

  /**
   * Returns null when the tile set is not one stored by addLayer; containsValue scans every stored
   * entry. Otherwise it first removes the single-threaded wrapper, if there is one, then the
   * synchronized wrapper, and returns the ImageAssetTileSet inside. Any other wrapper type throws
   * IllegalArgumentException.
   */
  public ImageAssetTileSet getRasterTileSet( ILcdEarthTileSet tileSet ) {
    if ( !layerTileSets.containsValue( tileSet ) ) {
      return null;
    } else {
      if ( tileSet instanceof SingleThreadedTileSetWrapper ) {
        tileSet = ( (SingleThreadedTileSetWrapper) tileSet ).getSingleThreadedTileSet();
      }
      if ( tileSet instanceof SynchronizedTileSetWrapper ) {
        ILcdEarthTileSet imageAssetTileSet = ( (SynchronizedTileSetWrapper) tileSet ).getDelegateTileSet();
        return (ImageAssetTileSet) imageAssetTileSet;
      } else {
        throw new IllegalArgumentException( "Tileset not recognized" );
      }
    }
  }

  /**
   * Both visibility methods expect aDummyLayer to have a stored tile set. isLayerVisible reports
   * whether all assets of the raster tile set are present, not a stored visibility flag.
   */
  public void setLayerVisible( GXYLayerHolder aDummyLayer, boolean aVisibility ) {
    getRasterTileSet( layerTileSets.get( aDummyLayer ) ).setLayerVisible( aVisibility );
  }

  public boolean isLayerVisible( GXYLayerHolder aDummyLayer ) {
    return getRasterTileSet( layerTileSets.get( aDummyLayer ) ).allAssetsPresent();
  }

  /**
   * Turns off asynchronous mode on an asynchronous wrapper and then works on the layer inside it.
   * If setAsynchronous is interrupted, the error is logged and the wrapper itself is inspected
   * instead. A TLcdGXYLayer gets asynchronous tile requests disabled on its painter provider, and
   * each child of a layer tree node is handled the same way recursively.
   */
  private void disableAsynchronous( ILcdGXYLayer aLayer ) {
    ILcdGXYLayer delegateLayer = aLayer;
    if ( aLayer instanceof ILcdGXYAsynchronousLayerWrapper ) {
      try {
        ( (ILcdGXYAsynchronousLayerWrapper) aLayer ).setAsynchronous( false );
        delegateLayer = ( (ILcdGXYAsynchronousLayerWrapper) aLayer ).getGXYLayer();
      } catch ( InterruptedException e ) {
        sLogger.error( "Could not set asynchronous to false for layer " + aLayer.getLabel(), e );
      }
    }
    if ( delegateLayer instanceof TLcdGXYLayer ) {
      ILcdGXYPainterProvider provider = ( (TLcdGXYLayer) delegateLayer ).getGXYPainterProvider();
      TLinEarthGXYRasterPainterUtil.disableAsynchronousTileRequests( provider );
    }
    if ( aLayer instanceof ILcdLayerTreeNode ) {
      ILcdLayerTreeNode node = (ILcdLayerTreeNode) aLayer;
      Enumeration layers = node.layers();
      while ( layers.hasMoreElements() ) {
        disableAsynchronous( (ILcdGXYLayer) layers.nextElement() );
      }
    }
  }

  /**
   * Tile set that keeps a GXYLayerProvider together with the mode and coverage of the first tile
   * set, so createTileSet can build further ImageAssetTileSets for the provider's current GXY
   * layer.
   */
  private class SingleThreadedTileSetWrapper extends DelegatingEarthTileSet {

    private final ILcdEarthTileSet singleThreadedTileSet;
    private final GXYLayerProvider layer;
    private final int mode;
    private final ILcdEarthRasterTileSetCoverage coverage;

    public SingleThreadedTileSetWrapper( ILcdEarthTileSet aSingleThreadedTileSet, GXYLayerProvider aLayer, int aMode, ILcdEarthRasterTileSetCoverage aCoverage ) {
      singleThreadedTileSet = aSingleThreadedTileSet;
      layer = aLayer;
      mode = aMode;
      coverage = aCoverage;
    }

    public ILcdEarthTileSet getSingleThreadedTileSet() {
      return singleThreadedTileSet;
    }

    @Override
    protected ILcdEarthTileSet createTileSet() {
      // Returns null when the provider has no GXY layer. Otherwise the layer is made synchronous
      // first, as in addLayer, and the saved coverage is reused.
      ILcdGXYLayer gxyLayer = layer.getGXYLayer();
      if ( gxyLayer != null ) {
        disableAsynchronous( gxyLayer );
        return createTileSet2( gxyLayer, mode, coverage );
      }
      return null;
    }
  }
}
