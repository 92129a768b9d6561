/*
 * Builds 3D terrain layers for OpenGL views, either by decoding an existing terrain model or by
 * running a TLcdTerrainPreprocessor over the map component's elevation data and the layers of its
 * main GXY view. Preprocessing writes to a destination path, or, in createInMemoryLayer, to a
 * TerrainStreamFactory that the decoder then reads back. startPreprocessing, finishPreprocessing
 * and cancelPreprocessing share one lock, so only one run is active and a cancel can be detected
 * once the run ends. Main-view layers are cloned and prepared so they paint at any scale, either
 * into precomputed texture tiles or into an off-screen texture drawn on demand. The decoders
 * installed on each layer's paintable factory record decoded terrains and the latest texture in
 * shared fields and fire a "terrain" property change; paintables are disposed on a view's next
 * render when bound or released.
 */
package com.luciad.internal.lucy.addons.g4j.layermanagement;

import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.format.raster.terrain.ILcdMultiLevelTiledTerrain;
import com.luciad.format.raster.terrain.TLcdTerrainModelDecoder;
import com.luciad.format.raster.terrain.TLcdTerrainModelDescriptor;
import com.luciad.format.raster.terrain.opengl.ILcdGLMultiLevelTileGrid;
import com.luciad.format.raster.terrain.opengl.TLcdGLTerrainPainter;
import com.luciad.format.raster.terrain.opengl.paintable.ILcdGLTerrainPaintable;
import com.luciad.format.raster.terrain.opengl.paintable.TLcdGLAllInMemoryTerrainTileFactory;
import com.luciad.format.raster.terrain.opengl.paintable.TLcdGLLazyLoadedTerrainTileFactory;
import com.luciad.format.raster.terrain.opengl.paintable.TLcdGLTerrainGeometryDecoder;
import com.luciad.format.raster.terrain.opengl.paintable.TLcdGLTerrainPaintableFactory;
import com.luciad.format.raster.terrain.opengl.texture.ILcdGLCompositeTerrainTextureChangeListener;
import com.luciad.format.raster.terrain.opengl.texture.ILcdGLTerrainTexture;
import com.luciad.format.raster.terrain.opengl.texture.ILcdGLTerrainTextureDecoder;
import com.luciad.format.raster.terrain.opengl.texture.TLcdGLCompositeTerrainTexture;
import com.luciad.format.raster.terrain.opengl.texture.TLcdGLOffScreenGXYViewTextureDecoder;
import com.luciad.format.raster.terrain.opengl.texture.TLcdGLOffscreenGXYViewTerrainTexture;
import com.luciad.format.raster.terrain.opengl.texture.TLcdGLTerrainTextureDecoder;
import com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider;
import com.luciad.format.raster.terrain.preprocessor.ILcdTextureGenerator;
import com.luciad.format.raster.terrain.preprocessor.TLcdGXYViewTextureGenerator;
import com.luciad.format.raster.terrain.preprocessor.TLcdTerrainPreprocessor;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.G4JElevationProviderFactory;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.workspace.GXYLayerCodec;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.g4j.layermanagement.ILcyG4JElevationProviderFactory;
import com.luciad.lucy.addons.g4j.layermanagement.TLcyG4JTerrainLayer;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerEncoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.TLcdGXYAsynchronousLayerWrapper;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLViewEvent;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Serves as the GL layer factory for terrain models, and also holds the resolution and texture
 * settings that preprocessing reads when a run starts.
 */
class TerrainResolution implements ILcdGLLayerFactory {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TerrainResolution.class.getName());

  static int minTextureExponent = 7;
  static int maxTextureExponent = 11;

  static int maxGeometryLevel = 13;

  static int minElevationExponent = 9;
  static int maxElevationExponent = 15;

  static int maxTextureTileExponent = 11;
  static int maxElevationTileExponent = 14;

  // Default texture/elevation map resolution exponent (in exponent of a 2 power)
  static int defaultTextureResolutionExponent = 10;
  static int defaultElevationResolutionExponent = 9;

  // Texture tile count exponent is (texture resolution exponent - textureTileCountExponentOffset)
  static int textureTileCountExponentOffset = 9;

  // Texture tile exponent for on-the-fly textures
  static int onTheFlyTextureTileExponent = 10;

  // Geometry tile resolution, geometry tile count exponent is (elevation map resolution exponent - geometryTileResolution)
  static int geometryTileResolution = 7;

  /**
   * Per-instance exponents start from the defaults 10 and 9, that is 1024 and 512. runPreprocessor
   * turns both into tile counts, and createOffScreenTextureDecoder uses the texture exponent for
   * its on-the-fly tiles.
   */
  private int textureResolutionExponent = defaultTextureResolutionExponent;
  private int elevationMapResolutionExponent = defaultElevationResolutionExponent;

  /**
   * Listeners get a "terrain" event on every add, remove or clear. Old and new values are both
   * null, and PropertyChangeSupport still fires in that case, because it only suppresses events
   * whose non-null old and new values are equal.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );


  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    fPropertyChangeSupport.addPropertyChangeListener( listener );
  }

  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    fPropertyChangeSupport.removePropertyChangeListener( listener );
  }

  /**
   * Only stored and returned here. Whether geometry is loaded all in memory or lazily depends on
   * the method that builds the layer, not on this value.
   */
  private TerrainProcessingMode terrainProcessingMode = TerrainProcessingMode.ALL_IN_MEMORY;
  /**
   * When null, every layer of the main view is used; otherwise only layers it accepts are cloned
   * into textures.
   */
  private ILcdFilter visibleLayersFilter;

  /**
   * Optional. When set, runPreprocessor passes it to the preprocessor, intersected with the grid
   * bounds if the world reference has them.
   */
  private ILcdBounds areaOfInterest;

  /**
   * Attached to the preprocessor only while preprocessTerrain runs.
   */
  private ILcdStatusListener statusListener;

  /**
   * Supplies the elevation provider and the main GXY view. It must be set before preprocessing or
   * before an off-screen texture decoder is built; release sets it to null.
   */
  private ILcyMapComponent mapComponent;

  // When true, textures are draped on the fly
  private boolean useOnTheFlyTextures;
  /**
   * Passed to the texture generator, so it affects only preprocessed textures.
   */
  private boolean compressTextures;

  /**
   * Maps each GL layer to the paintable its geometry decoder produced; addTerrain, removeTerrain
   * and clearTerrains keep it in step with terrains.
   */
  private HashMap terrainByLayer;
  private ArrayList terrains;

  /**
   * Last texture produced by any decoder here. In a CompositeTextureDecoder the on-the-fly decoder
   * runs last, so this field then holds the off-screen texture, not the composite.
   */
  private ILcdGLTerrainTexture texture;

  /**
   * Guards preprocessor and preprocessingCancelled, which cancelPreprocessing may change from
   * another thread while a run is in progress.
   */
  private final Object lock = new Object();
  private TLcdTerrainPreprocessor preprocessor;
  private boolean preprocessingCancelled;
  /**
   * Created by createTextureGenerator and set back to null at the end of each runPreprocessor.
   */
  private ArrayList clonedLayers;

  private ILcyG4JElevationProviderFactory elevationProviderFactory;
  private AddOnModel addOnModel;
  private ILcdXYZWorldReference worldReference;

  /**
   * Starts with a G4JElevationProviderFactory, which setElevationProviderFactory can replace.
   */
  public TerrainResolution( AddOnModel aAddOnModel ) {
    terrainByLayer = new HashMap();
    terrains = new ArrayList();
    elevationProviderFactory = new G4JElevationProviderFactory();
    addOnModel = aAddOnModel;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }

  public void setMapComponent( ILcyMapComponent aMapComponent ) {
    this.mapComponent = aMapComponent;
  }

  public ILcdFilter getVisibleLayersFilter() {
    return visibleLayersFilter;
  }

  public void setVisibleLayersFilter( ILcdFilter aVisibleLayersFilter ) {
    this.visibleLayersFilter = aVisibleLayersFilter;
  }

  public int getTextureResolutionExponent() {
    return textureResolutionExponent;
  }

  public void setTextureResolutionExponent( int aResolutionExponent ) {
    this.textureResolutionExponent = aResolutionExponent;
  }

  public int getElevationMapResolutionExponent() {
    return elevationMapResolutionExponent;
  }

  public void setElevationMapResolutionExponent( int aResolutionExponent ) {
    elevationMapResolutionExponent = aResolutionExponent;
  }

  public TerrainProcessingMode getTerrainProcessingMode() {
    return terrainProcessingMode;
  }

  public void setTerrainProcessingMode( TerrainProcessingMode aTerrainProcessingMode ) {
    this.terrainProcessingMode = aTerrainProcessingMode;
  }

  public void setAreaOfInterest( ILcdBounds aWorldBounds ) {
    this.areaOfInterest = aWorldBounds;
  }

  public ILcdXYZWorldReference getWorldReference() {
    return worldReference;
  }

  public void setWorldReference( ILcdXYZWorldReference aTerrainReference ) {
    this.worldReference = aTerrainReference;
  }

  public int getTerrainCount() {
    return terrains.size();
  }

  /**
   * Valid indices run from 0 to getTerrainCount() minus one; any other index throws
   * IllegalArgumentException with the index in the message.
   */
  public ILcdGLTerrainPaintable getTerrain( int aIndex ) {
    if ( aIndex >= 0 && aIndex < terrains.size() ) {
      return (ILcdGLTerrainPaintable) terrains.get( aIndex );
    }
    throw new IllegalArgumentException( "Index " + aIndex + " is invalid." );
  }

  /**
   * A paintable already in the list is ignored, so the map entry and the event happen only for new
   * paintables.
   */
  private void addTerrain( ILcdGLLayer aLayer, ILcdGLTerrainPaintable aTerrain ) {
    if ( !terrains.contains( aTerrain ) ) {
      terrains.add( aTerrain );
      terrainByLayer.put( aLayer, aTerrain );
      fPropertyChangeSupport.firePropertyChange( "terrain", null, null );
    }
  }

  /**
   * Removes the paintable from both structures and fires the event even when neither contained it.
   */
  private void removeTerrain( ILcdGLLayer aLayer, ILcdGLTerrainPaintable aTerrain ) {
    terrains.remove( aTerrain );
    terrainByLayer.remove( aLayer );
    fPropertyChangeSupport.firePropertyChange( "terrain", null, null );
  }

  private void clearTerrains() {
    terrains.clear();
    terrainByLayer.clear();
    fPropertyChangeSupport.firePropertyChange( "terrain", null, null );
  }

  public ILcdGLTerrainTexture getTexture() {
    return texture;
  }

  public ILcdStatusListener getStatusListener() {
    return statusListener;
  }

  public void setStatusListener( ILcdStatusListener aStatusListener ) {
    statusListener = aStatusListener;
  }

  /**
   * Returns null when isValidModel rejects the model. Otherwise each layer gets its own paintable
   * factory: geometry loads lazily from the model's source through a plain input stream factory,
   * and textures come either from the preprocessed files alone or, with on-the-fly textures
   * enabled, from those combined with an off-screen drawing of the main view.
   */
  @Override
  public ILcdGLLayer createLayer( ILcdModel aModel, ILcdGLView aGLView ) {
    TLcyG4JTerrainLayer layer = null;

    if ( isValidModel( aModel, aGLView ) ) {
      layer = new TLcyG4JTerrainLayer( aModel );
      TLcdGLTerrainPaintableFactory paintableFactory = new TLcdGLTerrainPaintableFactory();
      paintableFactory.setGeometryDecoder( new PaintableGeometryDecoder( false, layer, new TLcdInputStreamFactory() ) );

      if ( useOnTheFlyTextures ) {
        paintableFactory.setTextureDecoder( new CompositeTextureDecoder( layer, new TLcdInputStreamFactory() ) );
      }
      else {
        paintableFactory.setTextureDecoder( new PreprocessedTextureDecoder( new TLcdInputStreamFactory() ) );
      }
      TLcdGLTerrainPainter painter = layer.getTerrainPainter();
      painter.setPaintableFactory( paintableFactory );
      // The label is set after the decoders are created. LabelProgressListener reads the label
      // only when a texture is decoded, so it picks up this value.
      layer.setLabel( aModel.getModelDescriptor().getDisplayName() );
    }
    return layer;
  }

  /**
   * Accepts only non-null models whose descriptor is a TLcdTerrainModelDescriptor; the view is not
   * consulted.
   */
  @Override
  public boolean isValidModel( ILcdModel aModel, ILcdGLView aGLView ) {
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdTerrainModelDescriptor;
  }

  // This creates a texture decoder that draws on demand
  private TLcdGLOffScreenGXYViewTextureDecoder createOffScreenTextureDecoder( final ILcdGLLayer aLayer ) {

    // Anonymous subclass that sets up each decoded texture with the main view's background, a
    // progress listener on the layer label, and clones of the accepted main-view layers.
    TLcdGLOffScreenGXYViewTextureDecoder textureDecoder = new TLcdGLOffScreenGXYViewTextureDecoder() {
      // Read when the decoder is built, so mapComponent must already be set at that point.
      private ILcdGXYView mainView = mapComponent.getMainGXYView();

      @Override
      public ILcdGLTerrainTexture decodeTexture( ILcdMultiLevelTiledTerrain aTerrain, String aSourceName, ILcdGLView aGLView ) {
        // The cast relies on the superclass returning an off-screen GXY view terrain texture.
        TLcdGLOffscreenGXYViewTerrainTexture texture = (TLcdGLOffscreenGXYViewTerrainTexture) super.decodeTexture( aTerrain, aSourceName, aGLView );
        texture.setBackground( mainView.getBackground() );
        texture.addStatusListener( new LabelProgressListener( aLayer ) );

        // Layers are added in the main view's order, and clones that come back null are skipped.
        for ( int i = 0; i < mainView.layerCount(); i++ ) {
          ILcdGXYLayer layer = (ILcdGXYLayer) mainView.getLayer( i );

          // Check if layer is filtered
          if ( visibleLayersFilter == null || visibleLayersFilter.accept( layer ) ) {
            ILcdGXYLayer clonedLayer = cloneLayer( layer );
            if ( clonedLayer != null ) {
              texture.addGXYLayer( clonedLayer );
            }
          }
        }
        // The view reference is cleared after the first decode, so a decoder instance reads the
        // main view only once.
        mainView = null;

        texture.setLODChooser( addOnModel.getTextureLODChooser() );
        // Stores the texture in the shared field that getTexture returns.
        TerrainResolution.this.texture = texture;
        return texture;
      }
    };
    textureDecoder.setDisplayName( "Texture" );
    // Tiles on the fly are 2^onTheFlyTextureTileExponent wide, so the tile count per side is
    // 2^(resolution - 10). With the default 10 that is 1 << 0 = 1 tile of 1024. Java masks shift
    // counts to five bits, so the exponent is kept at zero or more, giving a single tile for
    // lower resolutions.
    int textureTileCountExponent = Math.max( 0, textureResolutionExponent - onTheFlyTextureTileExponent );
    textureDecoder.setTextureResolution( 1 << textureTileCountExponent, onTheFlyTextureTileExponent );
    return textureDecoder;
  }

  /**
   * Returns a copy for painting into terrain textures: raster layers go through a layer codec and
   * other layers through cloneGenericLayer. A wrapped asynchronous layer is cloned inside
   * invokeAndWaitOnGXYLayer, so the work runs on the layer the paint facade hands to the runnable.
   */
  ILcdGXYLayer cloneLayer( ILcdGXYLayer aLayer ) {
    // The one-element array lets the anonymous runnable pass its result out. It starts as the
    // input layer, so that layer is what comes back if the wait is interrupted.
    final ILcdGXYLayer[] clonedLayer = new ILcdGXYLayer[]{ aLayer };

    if ( aLayer instanceof TLcdGXYAsynchronousLayerWrapper ) {
      try {
        addOnModel.getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer( aLayer, new ILcdGXYAsynchronousLayerRunnable() {
          @Override
          public void run( ILcdGXYLayer aGXYLayer ) {
            if ( isRasterLayer( aGXYLayer ) ) {
              clonedLayer[ 0 ] = cloneLayerWithCodec( aGXYLayer );
            }
            else {
              clonedLayer[ 0 ] = cloneGenericLayer( aGXYLayer );
            }
          }
        } );
      }
      catch ( InterruptedException e ) {
        // ignore
      }
    }
    else {
      if ( isRasterLayer( aLayer ) ) {
        clonedLayer[ 0 ] = cloneLayerWithCodec( aLayer );
      }
      else {
        clonedLayer[ 0 ] = cloneGenericLayer( aLayer );
      }
    }
    return clonedLayer[ 0 ];
  }

  /**
   * Decodes the model at aSource and hands it to createLayer, so the result is null when the
   * decoded model is not a terrain model.
   */
  public ILcdGLLayer loadTerrainLayer( String aSource, ILcdGLView aGLView ) throws IOException {
    TLcdTerrainModelDecoder decoder = new TLcdTerrainModelDecoder();
    ILcdModel model = decoder.decode( aSource );
    return createLayer( model, aGLView );
  }

  /**
   * Schedules the layer's paintable for disposal at the view's next render, forces that render
   * with display(), then drops the paintable from the bookkeeping and fires a "terrain" event. A
   * layer with no recorded paintable is left untouched.
   */
  public void bindTerrainToView( ILcdGLView aView, ILcdGLLayer aLayer ) {
    ILcdGLTerrainPaintable terrain = (ILcdGLTerrainPaintable) terrainByLayer.get( aLayer );
    if ( terrain != null ) {
      registerDisposeOnRender( aView, terrain );
      aView.getGLDrawable().display();
      removeTerrain( aLayer, terrain );
    }
  }

  /**
   * Order matters here. Disposers are registered for every paintable before the layers are removed
   * and display() is called, so the forced render disposes them inside the view's render cycle.
   * Afterwards terrains and terrainByLayer are null, so the terrain accessors of this instance can
   * no longer be used.
   */
  public void release( ILcdGLView aView ) {
    mapComponent = null;

    for ( int i = 0; i < terrains.size(); i++ ) {
      registerDisposeOnRender( aView, (ILcdGLTerrainPaintable) terrains.get( i ) );
    }
    for ( Iterator layers = terrainByLayer.keySet().iterator(); layers.hasNext(); ) {
      ILcdGLLayer layer = (ILcdGLLayer) layers.next();
      aView.removeLayer( layer );
    }
    aView.getGLDrawable().display();

    clearTerrains();
    terrains = null;

    terrainByLayer.clear();
    terrainByLayer = null;

    texture = null;

    preprocessor = null;
  }

  /**
   * A null view or paintable is ignored.
   */
  private void registerDisposeOnRender( final ILcdGLView aView, final ILcdGLTerrainPaintable aTerrain ) {
    if ( aTerrain != null && aView != null ) {
      aView.addViewListener( new PaintableDisposer( aView, aTerrain ) );
    }
  }

  /**
   * One-shot view listener: on the first preRender it unregisters itself and then disposes the
   * paintable with the view's drawable, so each registration disposes the paintable once.
   */
  private static class PaintableDisposer extends ALcdGLViewAdapter {
    private ILcdGLView view;
    private ILcdGLTerrainPaintable paintable;

    public PaintableDisposer( ILcdGLView aView, ILcdGLTerrainPaintable aTerrainPaintable ) {
      view = aView;
      paintable = aTerrainPaintable;
    }

    public void preRender( TLcdGLViewEvent aViewEvent ) {
      view.removeViewListener( this );
      paintable.dispose( view.getGLDrawable() );
    }
  }

  /**
   * Only one run may be active; a call while the field is set throws IllegalStateException. The
   * flag is reset so that a cancel from an earlier run does not carry over.
   */
  private TLcdTerrainPreprocessor startPreprocessing() {
    TLcdTerrainPreprocessor newPreprocessor;
    synchronized ( lock ) {
      if ( preprocessor != null ) {
        throw new IllegalStateException( "Already preprocessing" );
      }
      newPreprocessor = new TLcdTerrainPreprocessor();
      preprocessor = newPreprocessor;
      preprocessingCancelled = false;
    }
    return newPreprocessor;
  }

  /**
   * Called from finally blocks, so the field is cleared even when preprocessing throws. Returns
   * whether cancelPreprocessing was called during the run and resets that flag.
   */
  private boolean finishPreprocessing() {
    boolean wasCancelled;
    synchronized ( lock ) {
      preprocessor = null;
      wasCancelled = preprocessingCancelled;
      preprocessingCancelled = false;
    }
    return wasCancelled;
  }

  /**
   * Writes the terrain to aDestination and then decodes it from there with loadTerrainLayer. A
   * cancelled run returns null, and an exception from the preprocessor propagates after the state
   * is cleared. The local variable shadows the field, which changes only through
   * startPreprocessing and finishPreprocessing.
   */
  public ILcdGLLayer preprocessLayer( String aDestination, ILcdGLView aGLView ) throws IOException {
    boolean wasCancelled;
    TLcdTerrainPreprocessor preprocessor = startPreprocessing();
    try {
      runPreprocessor( preprocessor, aGLView, aDestination );
    }
    finally {
      wasCancelled = finishPreprocessing();
    }
    // If preprocessing was cancelled, just return null
    return ( wasCancelled ) ? null : loadTerrainLayer( aDestination, aGLView );
  }

  /**
   * Follows the same flow as preprocessLayer, but the preprocessor writes into a
   * TerrainStreamFactory and the decoder reads from that same instance, with "terrain/terrain.trn"
   * as the path on both sides. The paintable factory that createLayer installs is then replaced by
   * one whose geometry is loaded all in memory from the stream factory.
   */
  public ILcdGLLayer createInMemoryLayer( ILcdGLView aGLView ) throws IOException {
    TerrainStreamFactory ioStreamFactory = new TerrainStreamFactory();
    boolean wasCancelled;
    TLcdTerrainPreprocessor preprocessor = startPreprocessing();
    try {
      preprocessor.setOutputStreamFactory( ioStreamFactory );
      runPreprocessor( preprocessor, aGLView, "terrain/terrain.trn" );
    }
    finally {
      wasCancelled = finishPreprocessing();
    }
    // If preprocessing was cancelled, just return null
    if ( wasCancelled ) {
      return null;
    }

    TLcdTerrainModelDecoder decoder = new TLcdTerrainModelDecoder();
    decoder.setInputStreamFactory( ioStreamFactory );
    ILcdModel model = decoder.decode( "terrain/terrain.trn" );
    TLcyG4JTerrainLayer layer = (TLcyG4JTerrainLayer) createLayer( model, aGLView );
    layer.setLabel( model.getModelDescriptor().getDisplayName() );

    TLcdGLTerrainPaintableFactory paintableFactory = new TLcdGLTerrainPaintableFactory();
    paintableFactory.setGeometryDecoder( new PaintableGeometryDecoder( true, layer, ioStreamFactory ) );

    // With on-the-fly textures the preprocessor added no texture map, so only the off-screen
    // decoder is used here; createLayer, by contrast, combines both decoders.
    if ( useOnTheFlyTextures ) {
      TLcdGLOffScreenGXYViewTextureDecoder textureDecoder = createOffScreenTextureDecoder( layer );
      paintableFactory.setTextureDecoder( textureDecoder );
    }
    else {
      paintableFactory.setTextureDecoder( new PreprocessedTextureDecoder( ioStreamFactory ) );
    }
    TLcdGLTerrainPainter painter = layer.getTerrainPainter();
    painter.setPaintableFactory( paintableFactory );
    return layer;
  }

  /**
   * Appends the rounded-up percentage to the label the layer had when the listener was made. For a
   * value of 0.423 the label reads "Base (43%)". Any value above 0.99 rounds up to 100, which
   * restores the base label.
   */
  private static class LabelProgressListener implements ILcdStatusListener {
    private final String baseLabel;
    private final ILcdGLLayer layer;

    public LabelProgressListener( ILcdGLLayer aLayer ) {
      layer = aLayer;
      baseLabel = layer.getLabel();
    }

    @Override
    public void statusChanged( TLcdStatusEvent aEvent ) {
      int progress = (int) ( Math.ceil( 100.0 * aEvent.getValue() ) );
      if ( progress < 100 ) {
        layer.setLabel( baseLabel + " (" + progress + "%)" );
      }
      else {
        layer.setLabel( baseLabel );
      }
    }
  }

  /**
   * Configures aPreprocessor from the current settings and runs it. It throws
   * IllegalArgumentException when no elevation provider is found, or when textures are
   * preprocessed and no texture generator is available.
   */
  private void runPreprocessor( TLcdTerrainPreprocessor aPreprocessor, ILcdGLView aGLView, String aDestination ) throws IOException {
    ILcdElevationProvider elevationProvider = elevationProviderFactory.createElevationProvider( mapComponent );

    // No elevation data found... 
    if ( elevationProvider == null ) {
      // The message is both logged and thrown, so callers see the failure as an
      // IllegalArgumentException.
      sLogger.error( TLcyLang.getString( "No elevation data found" ) + "!" );
      throw new IllegalArgumentException( TLcyLang.getString( "No elevation data found" ) + "!" );
    }
    if ( areaOfInterest != null ) {
      // If we have a reference with bounds, intersect, otherwise just set the new area of interest bounds
      if ( worldReference instanceof TLcdGridReference && ( (TLcdGridReference) worldReference ).isBoundsAvailable() ) {
        TLcdGridReference grid = (TLcdGridReference) worldReference;
        ILcdBounds gridBounds = grid.get2DEditableBounds();
        ILcd2DEditableBounds terrainBounds = areaOfInterest.cloneAs2DEditableBounds();
        terrainBounds.setTo2DIntersection( gridBounds );
        // The preprocessor receives the intersection computed on terrainBounds, not the raw area
        // of interest.
        aPreprocessor.setAreaOfInterest( terrainBounds );
      }
      else {
        aPreprocessor.setAreaOfInterest( areaOfInterest );
      }
    }

    aPreprocessor.setDestination( aDestination );
    // The listener is removed in the finally block below, so repeated runs do not accumulate
    // registrations.
    if ( statusListener != null ) {
      aPreprocessor.addStatusListener( statusListener );
    }

    // Compute tile count
    int textureTileCountExponent = textureResolutionExponent - textureTileCountExponentOffset;
    // With the defaults, texture 10 gives a tile count exponent of 10 - 9 = 1, and elevation 9
    // gives 9 - 7 = 2, so geometry uses 4 tiles of resolution exponent 7. With texture 11 and
    // elevation 8, the geometry exponent 1 is raised to 2 and the tile resolution drops to 8 - 2 =
    // 6. Geometry tiles are therefore never fewer than texture tiles, and 4 × 2^6 still equals
    // 2^8.
    int tileResolution = geometryTileResolution;
    int geometryTileCountExponent = elevationMapResolutionExponent - tileResolution;
    if ( geometryTileCountExponent < textureTileCountExponent ) {
      geometryTileCountExponent = textureTileCountExponent;
      tileResolution = elevationMapResolutionExponent - geometryTileCountExponent;
    }

    // Set parameters in the preprocessor
    aPreprocessor.setXYZWorldReference( worldReference );
    // The tile count is 2 raised to the count exponent; Math.pow returns a double, hence the cast.
    aPreprocessor.setGeometryResolution( (int) Math.pow( 2, geometryTileCountExponent ), tileResolution );
    aPreprocessor.setElevationProvider( elevationProvider );

    // Called in both modes. Besides building the generator, it creates the clonedLayers list that
    // the finally block below iterates.
    ILcdTextureGenerator textureGenerator = createTextureGenerator( worldReference );
    if ( !useOnTheFlyTextures ) {
      if ( textureGenerator == null ) {
        sLogger.error( TLcyLang.getString( "No texture data found" ) + "!" );
        throw new IllegalArgumentException( TLcyLang.getString( "No texture data found" ) + "!" );
      }
      // Adds 2^(texture exponent - 9) tiles at tile exponent 9; with the default 10 that is 2
      // tiles, and 2 × 512 = 1024.
      aPreprocessor.addTexture( (int) Math.pow( 2, textureTileCountExponent ), textureTileCountExponentOffset, "Texture map", textureGenerator );
    }

    try {
      aPreprocessor.preprocessTerrain();
    }
    catch ( IOException e ) {
      throw e;
    }
    finally {
      if ( statusListener != null ) {
        aPreprocessor.removeStatusListener( statusListener );
      }
      // Each TLcdGXYLayer in clonedLayers has its model set to null, and the list is dropped;
      // createTextureGenerator creates a new one on the next run.
      for ( int i = 0; i < clonedLayers.size(); i++ ) {
        ILcdGXYLayer layer = (ILcdGXYLayer) clonedLayers.get( i );
        if ( layer instanceof TLcdGXYLayer ) {
          ( (TLcdGXYLayer) layer ).setModel( null );
        }
      }
      clonedLayers = null;
    }
  }

  /**
   * Does nothing when no run is active. The flag is set under the lock before cancel(), so
   * finishPreprocessing reports the run as cancelled and the caller returns null instead of
   * decoding.
   */
  public void cancelPreprocessing() {
    synchronized ( lock ) {
      if ( preprocessor != null ) {
        preprocessingCancelled = true;
        preprocessor.cancel();
      }
    }
  }

  /**
   * Builds a generator that renders the filtered, cloned main-view layers over the main view's
   * background in the given world reference, compressing textures when compressTextures is set.
   */
  private ILcdTextureGenerator createTextureGenerator( ILcdXYZWorldReference aWorldReference ) {
    TLcdGXYViewTextureGenerator generator = new TLcdGXYViewTextureGenerator();
    generator.setBackground( mapComponent.getMainGXYView().getBackground() );
    generator.setXYZWorldReference( aWorldReference );
    generator.setCompressTextures( compressTextures );

    // Now add all the layers that must be drawn onto the texture
    Enumeration layers = mapComponent.getMainGXYView().layers();
    clonedLayers = new ArrayList();
    while ( layers.hasMoreElements() ) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();

      // Check if layer is filtered
      if ( visibleLayersFilter == null || visibleLayersFilter.accept( layer ) ) {
        ILcdGXYLayer clone = cloneLayer( layer );
        if ( clone != null ) {
          generator.addGXYLayer( clone );
        }
      }
    }
    return generator;
  }

  /**
   * Changes only TLcdGXYLayer instances. Raster painters are forced to paint, and the two concrete
   * raster painter types also lose their paint cache and deferred sub-tile decoding. The layer
   * becomes visible with a zero minimum object size and a scale range of 0 to Double.MAX_VALUE, so
   * it paints at whatever scale a texture tile is rendered.
   */
  private void prepareLayerForTexture( ILcdGXYLayer aLayer ) {
    if ( aLayer instanceof TLcdGXYLayer ) {
      TLcdGXYLayer layer = (TLcdGXYLayer) aLayer;
      ILcdGXYPainterProvider painterProvider = layer.getGXYPainterProvider();
      if ( painterProvider instanceof ILcdRasterPainter ) {
        ILcdRasterPainter rasterPainter = (ILcdRasterPainter) painterProvider;
        rasterPainter.setForcePainting( true );
      }
      if ( painterProvider instanceof TLcdRasterPainter ) {
        TLcdRasterPainter rasterPainter = (TLcdRasterPainter) painterProvider;
        rasterPainter.setPaintCache( false );
        rasterPainter.setUseDeferredSubTileDecoding( false );
        rasterPainter.setForcePainting( true );
      }
      if ( painterProvider instanceof TLcdMultilevelRasterPainter ) {
        TLcdMultilevelRasterPainter rasterPainter = (TLcdMultilevelRasterPainter) painterProvider;
        rasterPainter.setPaintCache( false );
        rasterPainter.setUseDeferredSubTileDecoding( false );
        rasterPainter.setForcePainting( true );
      }
      layer.setVisible( true );
      layer.setMinimumObjectSizeForPainting( 0.0 );
      layer.setScaleRange( new TLcdInterval( 0.0, Double.MAX_VALUE ) );
    }
  }

  /**
   * Uses the first GXYLayerCodec that accepts the layer. The path is only an argument to
   * canEncodeGXYLayer and no file is written here. The same props and "clone" prefix are passed to
   * restoreLayer and then to createLayer.
   */
  private ILcdGXYLayer cloneLayerWithCodec( ILcdGXYLayer aLayer ) {
    // A new composite encoder is built on each call, and its encoders are checked in order.
    ILcyLucyEnv env = addOnModel.getLucyEnv();
    TLcyCompositeGXYLayerEncoder compositeGXYLayerEncoder = new TLcyCompositeGXYLayerEncoder( env );
    for ( int i = 0; i < compositeGXYLayerEncoder.getGXYLayerEncoderCount(); i++ ) {
      ILcdGXYLayerEncoder encoder = compositeGXYLayerEncoder.getGXYLayerEncoder( i );
      if ( encoder instanceof GXYLayerCodec ) {
        String dummy = new File( "temp.sty" ).getAbsolutePath();
        if ( encoder.canEncodeGXYLayer( aLayer, dummy ) ) {
          GXYLayerCodec codec = (GXYLayerCodec) encoder;
          ALcyProperties props = new TLcyStringProperties();
          codec.restoreLayer( aLayer, "clone", props );
          ILcdGXYLayer clone = codec.createLayer( aLayer.getModel(), "clone", props );
          prepareLayerForTexture( clone );
          return clone;
        }
      }
    }
    // When no codec accepts the layer, a TLcdGXYLayer is copied by hand, keeping its own label and
    // using a FASTEST pen and a prepared painter clone; any other layer type is returned as is,
    // still shared with the main view.
    if ( aLayer instanceof TLcdGXYLayer ) {
      // Just clone the model reference, painter and pen
      ILcdModel model = aLayer.getModel();
      TLcdGXYLayer gxyLayer = new TLcdGXYLayer();
      gxyLayer.setModel( model );
      gxyLayer.setLabel( aLayer.getLabel() );
      gxyLayer.setSelectable( aLayer.isSelectable() );
      gxyLayer.setEditable( aLayer.isEditable() );
      gxyLayer.setLabeled( aLayer.isLabeled() );
      gxyLayer.setVisible( true );
      ILcdGXYPen pen = GXYPenFactory.createPen( model.getModelReference(), ALcdGXYPen.Quality.FASTEST );
      gxyLayer.setGXYPen( pen );
      TLcdGXYLayer origLayer = (TLcdGXYLayer) aLayer;
      ILcdGXYPainterProvider origPainter = origLayer.getGXYPainterProvider();
      gxyLayer.setGXYPainterProvider( (ILcdGXYPainterProvider) origPainter.clone() );
      prepareLayerForTexture( gxyLayer );
      return gxyLayer;
    }
    return aLayer; // We just return the provided layer
  }

  /**
   * Unlike the codec path, this labels the copy with the model's display name and does not call
   * prepareLayerForTexture. Input that is not a TLcdGXYLayer is logged and yields null, which
   * callers skip.
   */
  private TLcdGXYLayer cloneGenericLayer( ILcdGXYLayer aLayer ) {
    if ( aLayer instanceof TLcdGXYLayer ) {
      // Just clone the model reference, painter and pen
      ILcdModel model = aLayer.getModel();
      TLcdGXYLayer gxyLayer = new TLcdGXYLayer();
      gxyLayer.setModel( model );
      gxyLayer.setLabel( model.getModelDescriptor().getDisplayName() );
      gxyLayer.setSelectable( aLayer.isSelectable() );
      gxyLayer.setEditable( aLayer.isEditable() );
      gxyLayer.setLabeled( aLayer.isLabeled() );
      gxyLayer.setVisible( true );
      gxyLayer.setGXYPen( GXYPenFactory.createPen( model.getModelReference(), ALcdGXYPen.Quality.FASTEST ) );
      ILcdGXYPainterProvider painterProvider = ( (TLcdGXYLayer) aLayer ).getGXYPainterProvider();
      gxyLayer.setGXYPainterProvider( (ILcdGXYPainterProvider) painterProvider.clone() );
      return gxyLayer;
    }
    sLogger.error( "Can only clone TLcdGXYLayer instances [" + aLayer.getClass().getName() + "]" );
    return null;
  }

  /**
   * Returns false when the layer has no model or the model has no descriptor; true only for
   * single-level or multilevel raster descriptors.
   */
  private boolean isRasterLayer( ILcdGXYLayer aLayer ) {
    boolean isRaster = false;
    ILcdModel model = aLayer.getModel();
    if ( model != null ) {
      ILcdModelDescriptor modelDescriptor = model.getModelDescriptor();
      if ( modelDescriptor != null ) {
        isRaster = modelDescriptor instanceof TLcdRasterModelDescriptor || modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor;
      }
    }
    return isRaster;
  }

  public void setUseOnTheFlyTextures( boolean aUseOnTheFlyTextures ) {
    this.useOnTheFlyTextures = aUseOnTheFlyTextures;
  }

  public boolean isUseOnTheFlyTextures() {
    return useOnTheFlyTextures;
  }

  public void setCompressTextures( boolean aCompressTextures ) {
    this.compressTextures = aCompressTextures;
  }

  public boolean isCompressTextures() {
    return compressTextures;
  }

  public ILcyG4JElevationProviderFactory getElevationProviderFactory() {
    return elevationProviderFactory;
  }

  public void setElevationProviderFactory( ILcyG4JElevationProviderFactory aElevationProviderFactory ) {
    this.elevationProviderFactory = aElevationProviderFactory;
  }

  /**
   * Geometry decoder that picks its tile factory on each decode and registers each decoded
   * paintable under its layer, which fires the "terrain" event.
   */
  private class PaintableGeometryDecoder extends TLcdGLTerrainGeometryDecoder {
    private boolean allInMemory;
    private ILcdGLLayer layer;
    private ILcdInputStreamFactory inputStreamFactory;

    public PaintableGeometryDecoder( boolean aAllInMemory, ILcdGLLayer aLayer, ILcdInputStreamFactory aInputStreamFactory ) {
      allInMemory = aAllInMemory;
      layer = aLayer;
      inputStreamFactory = aInputStreamFactory;
    }

    @Override
    public ILcdGLTerrainPaintable decodeTerrain( ILcdMultiLevelTiledTerrain aTerrain, String aSourceName, ILcdGLView aGLView ) throws IOException {
      // All in memory for createInMemoryLayer, where the tiles live in a TerrainStreamFactory;
      // lazy loading for terrains decoded from a source path.
      if ( allInMemory ) {
        setTerrainTileFactory( new TLcdGLAllInMemoryTerrainTileFactory( aTerrain, aSourceName, inputStreamFactory ) );
      }
      else {
        setTerrainTileFactory( new TLcdGLLazyLoadedTerrainTileFactory( aSourceName, aTerrain, inputStreamFactory ) );
      }
      ILcdGLTerrainPaintable terrain = super.decodeTerrain( aTerrain, aSourceName, aGLView );
      // The add-on model's geometry LOD chooser is applied only when the paintable is a
      // multi-level tile grid.
      if ( terrain instanceof ILcdGLMultiLevelTileGrid ) {
        ( (ILcdGLMultiLevelTileGrid) terrain ).setLODChooser( addOnModel.getGeometryLODChooser() );
      }
      addTerrain( layer, terrain );

      return terrain;
    }
  }

  /**
   * Overlays an off-screen drawing of the main view on the preprocessed texture map.
   */
  private class CompositeTextureDecoder implements ILcdGLTerrainTextureDecoder {
    private PreprocessedTextureDecoder preprocessedDecoder;
    private TLcdGLOffScreenGXYViewTextureDecoder onTheFlyDecoder;

    public CompositeTextureDecoder( ILcdGLLayer aTerrainLayer, ILcdInputStreamFactory aInputStreamFactory ) {
      preprocessedDecoder = new PreprocessedTextureDecoder( aInputStreamFactory );
      onTheFlyDecoder = createOffScreenTextureDecoder( aTerrainLayer );
    }

    public ILcdGLTerrainTexture decodeTexture( ILcdMultiLevelTiledTerrain aTerrain, String aSourceName, ILcdGLView aGLView ) throws IOException {

      // The preprocessed decoder runs first, so the shared texture field ends up holding the
      // on-the-fly texture.
      ILcdGLTerrainTexture preprocessedTexture = preprocessedDecoder.decodeTexture( aTerrain, aSourceName, aGLView );
      ILcdGLTerrainTexture onTheFlyTexture = onTheFlyDecoder.decodeTexture( aTerrain, aSourceName, aGLView );

      TLcdGLCompositeTerrainTexture compositeTexture;
      // A composite read from the file is reused and extended; otherwise a new composite wraps the
      // single preprocessed texture, if there is one.
      if ( preprocessedTexture instanceof TLcdGLCompositeTerrainTexture ) {
        compositeTexture = (TLcdGLCompositeTerrainTexture) preprocessedTexture;
      }
      else {
        compositeTexture = new TLcdGLCompositeTerrainTexture();
        if ( preprocessedTexture != null ) {
          compositeTexture.addTexture( preprocessedTexture );
        }
      }

      if ( onTheFlyTexture != null ) {
        // The cast holds because the on-the-fly decoder returns an off-screen GXY view texture.
        // Its background alpha is set to 0, so areas the cloned layers leave empty show the
        // preprocessed texture beneath.
        TLcdGLOffscreenGXYViewTerrainTexture offscreen = (TLcdGLOffscreenGXYViewTerrainTexture) onTheFlyTexture;
        Color bg = offscreen.getBackground();
        offscreen.setBackground( new Color( bg.getRed(), bg.getGreen(), bg.getBlue(), 0 ) );
        compositeTexture.addTexture( onTheFlyTexture );
        // The new texture is added last, so its index is the count minus one.
        compositeTexture.setTextureMode( compositeTexture.getTextureCount() - 1, 6 );
      }

      return compositeTexture;
    }

  }

  /**
   * Decodes preprocessed texture maps, optionally through a given stream factory, and applies the
   * add-on's texture LOD chooser to the result.
   */
  private class PreprocessedTextureDecoder extends TLcdGLTerrainTextureDecoder {

    private final ILcdInputStreamFactory inputStreamFactory;

    public PreprocessedTextureDecoder( ILcdInputStreamFactory aInputStreamFactory ) {
      this.inputStreamFactory = aInputStreamFactory;
    }

    /**
     * Recurses into composites and registers a listener, so textures added later, such as the one
     * CompositeTextureDecoder appends, also get the chooser; toggles and mode changes are ignored.
     */
    private void applyLodChooser( ILcdGLTerrainTexture aTexture ) {
      if ( aTexture instanceof ILcdGLMultiLevelTileGrid ) {
        ( (ILcdGLMultiLevelTileGrid) aTexture ).setLODChooser( addOnModel.getTextureLODChooser() );
      }
      else if ( aTexture instanceof TLcdGLCompositeTerrainTexture ) {
        final TLcdGLCompositeTerrainTexture compositeTexture = (TLcdGLCompositeTerrainTexture) aTexture;
        for ( int i = 0; i < compositeTexture.getTextureCount(); i++ ) {
          applyLodChooser( compositeTexture.getTexture( i ) );
        }
        compositeTexture.addTextureListener( new ILcdGLCompositeTerrainTextureChangeListener() {
          @Override
          public void textureAdded( int aIndex, ILcdGLTerrainTexture aTexture ) {
            applyLodChooser( aTexture );
          }

          @Override
          public void textureToggled( int aIndex, ILcdGLTerrainTexture aTexture, boolean aEnabled ) {
          }

          @Override
          public void textureModeChanged( int aIndex, ILcdGLTerrainTexture aTexture, int aMode ) {
          }
        } );
      }
    }

    @Override
    public ILcdGLTerrainTexture decodeTexture( ILcdMultiLevelTiledTerrain aTerrain, String aSourceName, ILcdGLView aGLView ) throws IOException {
      // A null factory leaves the decoder's own input stream factory in place.
      if ( inputStreamFactory != null ) {
        setInputStreamFactory( inputStreamFactory );
      }

      TerrainResolution.this.texture = super.decodeTexture( aTerrain, aSourceName, aGLView );
      applyLodChooser( TerrainResolution.this.texture );
      return TerrainResolution.this.texture;
    }
  }
}
