/*
 * Builds earth layer models from a TileSetInfo and clones GXY layers for painting into tile sets.
 * loadModels creates the main model through createModel. When the info has a description and
 * preprocessing succeeds, it rebuilds that model from the repository, then attaches an
 * EarthLayerConfig. When the info is both raster and elevation, it adds a second, elevation-only
 * model. copyLayer unwraps asynchronous layers on the layer executor, clones them through
 * cloneGxyLayer and tunes their raster painters; OtfTerrainTileSource calls it for overlay layers.
 * The repository field is set by loadModels and read by createModel, so createModel depends on
 * loadModels having set it first.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.util.TLcdInterval;
import com.luciad.earth.model.EarthModelDescriptor;
import com.luciad.format.raster.MultilevelRasterPainter;
import com.luciad.format.raster.TRGBRasterPainter;
import com.luciad.format.raster.TiledRasterPainter;
import com.luciad.internal.earth.view.gxy.EarthPainterSupport;
import com.luciad.internal.lucy.addons.earth.EarthAddOnState;
import com.luciad.internal.lucy.addons.earth.layer.EarthLayerConfig;
import com.luciad.internal.lucy.addons.earth.layer.LayerTileSetModelProvider;
import com.luciad.internal.lucy.addons.earth.layer.LoadMode;
import com.luciad.internal.lucy.addons.earth.layer.TileSetInfo;
import com.luciad.internal.lucy.addons.earth.layer.TileSetModelProvider;
import com.luciad.internal.lucy.codec.InMemoryStreamCodec;
import com.luciad.internal.lucy.codec.NodeFactoryContract;
import com.luciad.internal.lucy.map.IdentifiableLayer;
import com.luciad.internal.lucy.map.IdentifiedLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.CompositeLayerEncoder;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.StatusListener;
import com.luciad.util.ILcdInterval;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYLayerSet;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.GXYPenType;
import com.luciad.view.gxy.async.AsyncLayer;
import com.luciad.view.gxy.async.AsyncLayerWrapper;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

public class EarthModelLoader
{
  /**
   * Shared with OtfTerrainModel, which logs bounds-transformation failures through it.
   */
  static Logger sLogger = LoggerFactory.getLogger(EarthModelLoader.class.getName());

  /**
   * OtfTerrainTileSource calls toEarthModels on this provider to get the models of its
   * TerrainTileSet; setLayer replaces it.
   */
  TileSetModelProvider layer;
  private EarthAddOnState lucyEnv;

  /**
   * Refreshed on every loadModels call before any decoding, and used both by createModel and by
   * the decode after preprocessing.
   */
  EarthRepository repository;
  /**
   * Name given to IdentifiedLayer copies in the fallback path of cloneGxyLayer.
   */
  private String layerName;

  public EarthModelLoader( EarthAddOnState lucyEnv, String layerName ) {
    this.layerName = layerName;
    layer = new LayerTileSetModelProvider();
    this.lucyEnv  = lucyEnv;
  }

  public TileSetModelProvider getLayer() {
    return layer;
  }

  public void setLayer( TileSetModelProvider layer ) {
    this.layer = layer;
  }

  /**
   * Returns a clone of the layer that is ready to paint. An AsyncLayer is first unwrapped by
   * running LayerCapture on the layer executor and waiting for it; an interruption of that wait is
   * only logged. Any other layer is cloned as it is.
   */
  public ILcdGXYLayer copyLayer( ILcdGXYLayer layer ) {
    // One-element array, so the runnable that runs on the executor can hand the unwrapped layer
    // back to this method.
    ILcdGXYLayer rho[] = new ILcdGXYLayer[1];
    if ( layer instanceof AsyncLayer )
    {
      try
      {
        lucyEnv.getLucyEnv().getMapManager()
            .getAsyncLayerExecutor().invokeAndWaitOnLayer( layer, new LayerCapture( this, rho ) );
      }
      catch ( InterruptedException oe )
      {
        sLogger.warn( "Exception", oe );
      }
    }
    else
    {
      rho[0] = layer;
    }

    ILcdGXYLayer out = cloneGxyLayer( rho[0] );
    // Skipped when the result is the very object passed in, so the caller's own layer keeps its
    // settings; a null result makes configureLayer a no-op.
    if ( out != layer ) {
      configureLayer( out );
    }
    return out;
  }


  /**
   * Returns null when the info is neither raster nor elevation. Otherwise it returns one model, or
   * two when the info is both: a raster model that is enabled by default and not auto-loaded, plus
   * an elevation-only model that is disabled and auto-loaded. Example: raster true and elevation
   * true give elevationOnly false, so m is enabled and m2 is built from config2. IOExceptions from
   * creating or decoding a model are passed on to the caller.
   */
  public EarthLayerModel[] loadModels( TileSetInfo info, StatusListener status )
      throws IOException
  {
    if ( !info.isRaster() && !info.isElevation() ) {
      return null;
    }

    boolean hasElevation = info.isElevation();

    // True only for elevation-only info. It sets the model's elevation flag and flips the enabled
    // and auto-load defaults below.
    boolean elevationOnly = !info.isRaster();
    // Must be assigned before createModel, which decodes through it.
    repository = lucyEnv.getRepositoryModel();

    EarthLayerModel m = createModel( info, elevationOnly );

    EarthLayerConfig cfg = new EarthLayerConfig();
    cfg.copyFrom( info );
    cfg.setEnabledByDefault( !elevationOnly );
    cfg.setAutoLoad( elevationOnly );

    // Rebuilding happens only when a description exists and preprocess() returns true; otherwise
    // the model from createModel is kept.
    if ( ( info.getDescription() != null ) &&
        (new TileSetPreprocessor( this, m.getImageTileSet(), m.getDataSource(), m.getElevationTileSet(), m.getCoverageSettings(), info.getLabel(),
                                  info.getReference(), info.getDescription(), status ).preprocess() ) ) {
      // Re-create the model from the repository description:
      m.dispose();
      // The old model is disposed before its reference is replaced. The owner-only constructor
      // marks the new terrain model source-only, so OtfTerrainTileSource takes its inherited paths
      // for it.
      OtfTerrainModel om = new OtfTerrainModel( this );
      om.setDisplayName( info.getLabel() );
      om.setElevationEnabled( elevationOnly );
      m = (EarthLayerModel) new TLcyRepositoryModelDecoder( repository, om ).decode( info.getDescription() );

      // Point the layer config at the repository model instead of the index data:
      cfg.setDataPath( info.getDescription() );
      cfg.setIndexPath( null );
      cfg.getTileFormats().clear();
      cfg.getLevelNames().clear();
      cfg.setDataSource( m.getDataSource() );
      cfg.getFormats().clear();
      // Only the coverage of the decoded model's first layer is kept as the format list, and the
      // cast requires that layer to be a CoverageNode.
      cfg.getFormats().add( ((CoverageNode) m.getLayer( 0 )).getCoverage() );
      cfg.setLoadMode( LoadMode.USE_REPOSITORY );
    }

    // Attaches the final config to whichever model survived the preprocessing step.
    m.setModel( cfg );

    if ( !elevationOnly && hasElevation ) {
      // A raster provider with an elevation provider -- instantiate a new model for the elevation models:
      EarthLayerConfig config2 = new EarthLayerConfig();
      // Copies cfg after any repository rewrite, so the elevation model uses the same data path,
      // data source and load mode as the first model.
      config2.copyFrom( cfg );
      config2.setEnabledByDefault( false );
      config2.setAutoLoad( true );

      EarthLayerModel m2 = createModel( config2, true );
      m2.setModel( config2 );
      return new EarthLayerModel[] { m, m2 };
    }
    else
    {
      return new EarthLayerModel[]{m};
    }
  }

  /**
   * The descriptor chooses the path. NO_LOAD_DISK builds an all-in-memory model over an
   * EmptyTileSet; its coverage is null and its coverage set empty, so the OtfTerrainModel
   * constructor converts the bounds at once. Any other descriptor passes the info's coverage and
   * formats and decodes the model by title from the repository.
   */
  private EarthLayerModel createModel( TileSetInfo info, boolean elevationOnly )
      throws IOException
  {
    EarthLayerModel m;
    if ( LoadMode.NO_LOAD_DISK.equals( info.getDescriptor() ) ) {
      OtfTerrainModel om = new OtfTerrainModel( this,
                                                null,
                                                new HashSet(),
                                                info.getTileFormats(),
                                                info.getLevelNames(),
                                                info.getLevelCount(),
                                                info.getMaxLevel(),
                                                info.getMinLevel(),
                                                info.getTileWidth(),
                                                info.getTileHeight(),
                                                info.getBounds(),
                                                info.getReference() );
      om.setDisplayName( info.getLabel() );
      om.setElevationEnabled( elevationOnly );
      // createBaseTileSet works here only because the empty coverage made the constructor mark the
      // bounds ready; otherwise it would throw UnsupportedOperationException.
      m = (EarthLayerModel) om.createModel( om.createBaseTileSet(), (ILcdModelReference) info.getReference(),
          new EarthModelDescriptor( "all-in-memory", null, info.getLabel() ) );
    }
    else
    {
      OtfTerrainModel om = new OtfTerrainModel( this, info.getCoverage(),
                                                info.getFormats(),
                                                info.getTileFormats(),
                                                info.getLevelNames(),
                                                info.getLevelCount(),
                                                info.getMaxLevel(),
                                                info.getMinLevel(),
                                                info.getTileWidth(),
                                                info.getTileHeight(),
                                                info.getBounds(),
                                                info.getReference() );
      om.setDisplayName( info.getLabel() );
      om.setElevationEnabled( elevationOnly );
      // When a coverage is given, the terrain model's bounds and counts are filled in later by
      // initFromTileSet, during tile set creation.
      m = (EarthLayerModel) new TLcyRepositoryModelDecoder( repository, om ).decode( info.getTitle() );
    }
    return m;
  }

  /**
   * Only TLcdGXYLayer is changed. The painter checks are separate ifs, so a painter of
   * several types gets each group of settings. A scale range of 0 to Double.MAX_VALUE and a
   * minimum object size of 0 let the layer paint at any scale.
   */
  private void configureLayer( ILcdGXYLayer layer ) {
    if ( layer instanceof TLcdGXYLayer )
    {
      TLcdGXYLayer g = (TLcdGXYLayer) layer;
      ILcdGXYPainterProvider gpp = g.getGXYPainterProvider();
      if ( gpp instanceof TiledRasterPainter )
      {
        TiledRasterPainter ip = (TiledRasterPainter) gpp;
        ip.setForcePainting( true );
      }
      if ( gpp instanceof MultilevelRasterPainter )
      {
        ((MultilevelRasterPainter) gpp).setPaintCache( false );
        ((MultilevelRasterPainter) gpp).setProgressivePainting( false );
        ((MultilevelRasterPainter) gpp).setForcePainting( true );
      }
      if ( gpp instanceof TRGBRasterPainter )
      {
        ((TRGBRasterPainter) gpp).setPaintCache( false );
        ((TRGBRasterPainter) gpp).setProgressivePainting( false );
        ((TRGBRasterPainter) gpp).setForcePainting( true );
      }

      // Runs for every TLcdGXYLayer, after the type-specific settings, whatever the provider's
      // type.
      EarthPainterSupport.preparePainterProvider( gpp );

      g.setVisible( true );
      g.setMinimumObjectSizeForPainting( 0 );
      g.setScaleRange( new TLcdInterval( 0, Double.MAX_VALUE ) );
    }
  }

  /**
   * Tries three ways in order and returns the first layer produced. First, an encoder from
   * CompositeLayerEncoder that implements NodeFactoryContract and accepts the layer encodes it
   * into properties under "clone" and decodes it against the original model. Second, the in-memory
   * workspace codec. Third, a hand-built copy of a TLcdGXYLayer. Returns null for a layer that is
   * not a TLcdGXYLayer when the first two give nothing.
   */
  private ILcdGXYLayer cloneGxyLayer( ILcdGXYLayer layer ) {
    ILcyLucyEnv lucy = lucyEnv.getLucyEnv();
    // Used only as the path argument of canEncode; the encoding itself goes into in-memory
    // properties.
    String tempFile = new File( "temp.sty" ).getAbsolutePath();
    CompositeLayerEncoder cle = new CompositeLayerEncoder( lucy );
    for ( int ii = 0; ii < cle.getEncoderCount(); ii++) {
      GXYLayerSet codec = cle.getEncoder( ii );
      if ( codec instanceof NodeFactoryContract && codec.canEncode( layer, tempFile ) ) {
        NodeFactoryContract nfc = (NodeFactoryContract) codec;
        TLcyStringProperties atts = new TLcyStringProperties();
        nfc.encode( layer, "clone", atts );

        Object newLayer = nfc.decode( layer.getModel(), "clone", atts );
        return (ILcdGXYLayer) newLayer;
      }
    }

    // Clone through the in memory codec:
    ALcyWorkspaceCodec imsc = new InMemoryStreamCodec( lucy );

    try
    {
      // A null reference, a null decoded object or an IOException all fall through to the
      // hand-built copy.
      String ref = imsc.encodeReference( layer );
      if ( ref != null )
      {
        Object newObject = imsc.decodeReference( ref );
        if ( newObject != null )
        {
          ILcdGXYLayer newLayer = (ILcdGXYLayer) newObject;

          // Unwrap the decoded layer before its model is replaced:
          if ( newLayer instanceof AsyncLayerWrapper ){
            // Unwrapped through ClonedLayerCapture on the layer executor, in the same way
            // copyLayer uses LayerCapture.
            ILcdGXYLayer[] lp = new ILcdGXYLayer[1];

            try
            {
              lucyEnv.getLucyEnv().getMapManager().getAsyncLayerExecutor().invokeAndWaitOnLayer( newLayer, new ClonedLayerCapture(
                  this, lp ) );
            }
            catch( InterruptedException oe )
            {
              sLogger.warn( "Exception", oe );
            }
            newLayer = lp[0];
          }
          if ( newLayer instanceof TLcdGXYLayer )
          {
            // The decoded layer is switched to the original layer's model. Its own decoded model
            // is disposed unless it is that same object, so only the original model stays
            // attached.
            ILcdModel model = ( (TLcdGXYLayer) newLayer ).getModel();
            ( (TLcdGXYLayer) newLayer ).setModel( layer.getModel() );
            if ( model != ( (TLcdGXYLayer) newLayer ).getModel() )
            {
              model.dispose();
            }
          }

          return newLayer;
        }

      }
    }
    catch ( IOException ioe )
    {
    }


    // Hand-built copy: it shares the original model and keeps the label and the selectable,
    // editable and labeled flags. It is forced visible, gets a default pen for the model's
    // reference and receives a clone of the painter provider.
    TLcdGXYLayer l = null;
    if ( layer instanceof TLcdGXYLayer )
    {
      ILcdModel model = layer.getModel();
      if ( layer instanceof IdentifiableLayer )
      {
        // IdentifiableLayer sources become IdentifiedLayer copies named with this loader's
        // layerName.
        l = new IdentifiedLayer( model, layerName );
      }
      else
      {
        l = new TLcdGXYLayer( model );
      }
      l.setLabel( layer.getLabel() );
      l.setSelectable( layer.isSelectable() );
      l.setEditable( layer.isEditable() );
      l.setLabeled( layer.isLabeled() );
      l.setVisible( true );
      l.setGXYPen( PenFactory.createController( model.getModelReference(), GXYPenType.DEFAULT ) );
      l.setGXYPainterProvider(
          (ILcdGXYPainterProvider) ( (TLcdGXYLayer) layer ).getGXYPainterProvider().clone() );
    }
    else
    {
      sLogger.error( "Can only clone TLcdGXYLayer instances ["
                          + layer.getClass().getName() + "]" );
    }

    return l;
  }

  /**
   * Limits and defaults for level counts, tile counts and base-2 logs of grid and tile sizes.
   * Example: DEFAULT_TILE_SIZE_LOG2 of 7 gives 1 << 7 = 128, and DEFAULT_GRID_SIZE_LOG2 of 4 gives
   * 16. OtfTerrainModel writes the same 4 and 7, and the same 2 for a tile count, as literals.
   */
  public static final int MIN_LEVEL_COUNT = 1;
  public static final int MAX_LEVEL_COUNT = 12;
  public static final int DEFAULT_LEVEL_COUNT = 8;
  public static final int DEFAULT_TILE_COUNT = 2;
  public static final int MAX_GRID_SIZE_LOG2 = 6;
  public static final int DEFAULT_GRID_SIZE_LOG2 = 4;
  public static final int MIN_TILE_SIZE_LOG2 = 5;
  public static final int MAX_TILE_SIZE_LOG2 = 9;
  public static final int DEFAULT_TILE_SIZE_LOG2 = 7;
}
