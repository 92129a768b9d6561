package com.luciad.internal.lucy.addons.wcs.codec;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.settings.BoundsMode;
import com.luciad.internal.lucy.addons.settings.SettingsPanel;
import com.luciad.internal.lucy.addons.wfsmodel.MapComponentBinding;
import com.luciad.internal.lucy.addons.wfsmodel.WfsModelUtil;
import com.luciad.internal.ogc.tile.layout.TileLayout;
import com.luciad.internal.ogc.tile.layout.TileLayoutCalculator;
import com.luciad.internal.util.Checks;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.common.model.OGCConnectionException;
import com.luciad.ogc.common.model.OGCRequestException;
import com.luciad.ogc.common.model.OGCResponseException;
import com.luciad.ogc.common.model.OGCServiceException;
import com.luciad.ogc.wcs.client.TLcdWCSDataSource;
import com.luciad.ogc.wcs.client.WCSClient;
import com.luciad.ogc.wcs.client.WCSModel;
import com.luciad.ogc.wcs.client.WCSModelFactory;
import com.luciad.ogc.wcs.client.WCSTileSetModel;
import com.luciad.ogc.wcs.model.capabilities.WCSCapabilities;
import com.luciad.ogc.wcs.model.capabilities.WCSCoverageOffering;
import com.luciad.ogc.wcs.model.capabilities.WCSFormat;
import com.luciad.ogc.wcs.model.capabilities.WCSFormatList;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public final class WcsModelUtil {

  static final Logger LOG = LoggerFactory.getLogger( TLcyWCSClientAddOn.class );

  private static final String TILE_ROWS_KEY = "resolution.tile.rows";
  private static final String TILE_COLS_KEY = "resolution.tile.cols";
  private static final String TILE_WIDTH_KEY = "resolution.tile.width";
  private static final String TILE_HEIGHT_KEY = "resolution.tile.height";
  private static final String LEVELS_KEY = "resolution.levels";

  /**
   * Bindings registered for a data source before it becomes a model. Weak keys let an unused
   * binding disappear along with its source, and createModelFromSource takes each binding at most
   * once.
   */
  private static final Map<TLcdWCSDataSource, MapComponentBinding> pendingSources = new WeakHashMap<TLcdWCSDataSource, MapComponentBinding>();

  private WcsModelUtil() {
  }

  public static WCSClient openDataSource( URI aSourceURI, ILcyLucyEnv aContext ) throws OGCConnectionException, OGCRequestException, OGCResponseException, OGCServiceException {
    return WCSClient.create( aSourceURI, new com.luciad.lucy.io.LucyInputStreamFactory( aContext ), null );
  }

  /**
   * Configures the given model according to the specified parameters. These parameters typically match the ones
   * that were used during the creation of the model. This method takes care of customizing the tile layout,
   * setting the exception handler, following the AOI bounds when requested and remembering the model in the codec.
   *
   * @param aWCSModel     The model to be reconfigured
   * @param aMapComponent Typically the {@link ILcyGenericMapComponent} the model belongs to, or should belong to
   * @param aMode         Typically the {@link BoundsMode} the model was previously bound to, or should now be bound to
   * @param aCodec        The codec to which the model belongs, and which should keep a reference to the model
   *
   * @throws ProjectionException if the tile layout cannot be computed.
   */
  public static void configureModel( WCSModel aWCSModel, ILcyGenericMapComponent<?, ?> aMapComponent, BoundsMode aMode, WcsModelCodec aCodec ) throws TLcdNoBoundsException {

    // A mode requires a map component, and FOLLOW_AOI_BOUNDS requires a ILcyMapComponent.
    // AoiFollowTask relies on this when it casts.
    if ( aMode != null ) {
      Objects.requireNonNull( aMapComponent, "Map component should be specified when the mode is specified" );
      if ( aMode == BoundsMode.FOLLOW_AOI_BOUNDS ) {
        Checks.checkTrue( aMapComponent instanceof ILcyMapComponent,
                               "WFS model can only follow the AOI for an ILcyMapComponent, not for a [" + aMapComponent + "]" );
      }
    }
    Objects.requireNonNull( aCodec, "The codec must be specified" );

    //Take care of some specific configurations
    WCSTileSetModel tileSetModel = aWCSModel.getTileSetModel();
    // The exception handler and format are set only when a tile set model exists. Without a map
    // component, the handler gets a null root pane.
    if ( tileSetModel != null ) {
      //Set the exception handler
      JRootPane rootPane = null;
      if ( aMapComponent != null ) {
        rootPane = SwingUtilities.getRootPane( aMapComponent.getComponent() );
      }
      tileSetModel.setExceptionHandler( new SettingsPanel( "WCS", true, rootPane ) );
      //Use the preferred format if the coverage offers it
      if ( hasCompatibleFormat( tileSetModel.getCoverageOffering() ) ) {
        tileSetModel.setFormat( WCSFormat.PREFERRED );
      }
      //Customize tile layout and boundaries
      applyTileLayout( aWCSModel );
    }

    //Follow the AOI bounds
    if ( aMode != null ) {
      // Only FOLLOW_AOI_BOUNDS starts a task. Any mode is still passed to the codec, which ignores
      // the call if the mode or map component is null.
      switch ( aMode ) {
        case FOLLOW_AOI_BOUNDS:
          TLcdAWTUtil.invokeNowOrLater( new AoiFollowTask( aWCSModel, aMapComponent ) );
          break;
      }
    }
    //Remember the mode and map component so they can be stored with the workspace
    aCodec.rememberModel( aWCSModel, aMode, aMapComponent );
  }

  /**
   * Creates a model and retrieves the {@link ILcyGenericMapComponent} and {@link BoundsMode} registered for the data source
   * in {@link #pendingSources}. The registered settings are removed from this map in the process.
   *
   * @param aDataSource The source from which the model should be created
   * @param aContext    The Lucy environment
   * @param aCodec      The codec that remembers the model
   *
   * @return The created model
   */
  public static WCSModel createModelFromSource( TLcdWCSDataSource aDataSource, ILcyLucyEnv aContext, WcsModelCodec aCodec ) throws IOException {
    // The binding is removed, so a second model from the same source gets no map component or
    // mode. That model does not follow bounds and is not remembered by the codec.
    MapComponentBinding binding = pendingSources.remove( aDataSource );
    if ( binding == null ) {
      //Just pick some default - we won't be able to remember any map component
      binding = new MapComponentBinding( null, null );
    }
    WCSModel wcsModel = new WCSModelFactory().createModel( aDataSource );
    try {
      configureModel( wcsModel, binding.getMapComponent(), binding.getMode(), aCodec );
    } catch ( TLcdNoBoundsException aEx ) {
      // Wrapped so that callers only have to handle IOException.
      throw new IOException( "Problem calculating the ideal tile configuration", aEx );
    }
    return wcsModel;
  }

  /**
   * Replaces any binding already registered for the same source.
   */
  public static void registerPendingSource( TLcdWCSDataSource aSource, ILcyGenericMapComponent<?, ?> aMapComponent, BoundsMode aMode ) {
    pendingSources.put( aSource, new MapComponentBinding( aMapComponent, aMode ) );
  }

  /**
   * Creates a model with {@link #createModelFromDescriptor(WCSCapabilities,String)} and configures it with
   * {@link #configureModel(WCSModel,ILcyGenericMapComponent,BoundsMode,WcsModelCodec)}.
   *
   * @param aDescriptor   The descriptor from which the model should be created
   * @param aCoverage     The ID of the coverage to show
   * @param aMapComponent The associated map component
   * @param aMode         The associated bounds mode
   * @param aCodec        The associated codec
   *
   * @return The created model. The model is configured and recorded in the codec.
   */
  public static WCSModel createModel( WCSCapabilities aDescriptor, String aCoverage, ILcyGenericMapComponent<?, ?> aMapComponent, BoundsMode aMode, WcsModelCodec aCodec )
      throws IOException, TLcdNoBoundsException {
    // If configureModel throws, the created model is not returned.
    WCSModel wcsModel = createModelFromDescriptor( aDescriptor, aCoverage );
    configureModel( wcsModel, aMapComponent, aMode, aCodec );
    return wcsModel;
  }


  public static WCSModel createModelFromDescriptor( WCSCapabilities aDescriptor, String aCoverage ) throws IOException {
    return new WCSModelFactory().createModel( aDescriptor, aCoverage );
  }

  /**
   * Returns true if the coverage offering lists the preferred format
   */
  private static boolean hasCompatibleFormat( WCSCoverageOffering aCapabilities ) {
    // A missing format list counts as no match.
    WCSFormatList formats = aCapabilities.getSupportedFormats();
    if ( formats != null ) {
      for ( int i = 0; i < formats.getFormatCount(); i++ ) {
        if ( WCSFormat.PREFERRED.equals(
            formats.getFormat( i ) ) ) {
          return true;
        }
      }
    }
    return false;
  }

  private static void applyTileLayout( WCSModel aWCSModel ) throws TLcdNoBoundsException {
    ILcdBounds bounds = aWCSModel.getBounds();
    // The model reference must be a GeoReference; otherwise the cast throws ClassCastException.
    ILcdGeoReference modelReference = (ILcdGeoReference)aWCSModel.getModelReference();
    computeTileLayout( bounds, modelReference, aWCSModel );
  }

  /**
   * Computes a tile layout for the model bounds and applies it to the tile set model.
   */
  private static void computeTileLayout( ILcdBounds aModelBounds, ILcdGeoReference aModelReference, WCSModel aWCSModel ) throws TLcdNoBoundsException {
    TileLayout renderLayer = TileLayoutCalculator.calculate(
        aWCSModel.getTileSetModel().getCoverageBounds(),
        ( ILcdGeoReference ) aWCSModel.getModelReference(),
        aModelBounds,
        aModelReference,
        null,
        null,
        ( ILcdGeoReference ) aWCSModel.getModelReference(),
        Double.MAX_VALUE,
        0,
        21
    );

    WCSTileSetModel tileSetModel = aWCSModel.getTileSetModel();
    int levels = renderLayer.getLevelCount();
    tileSetModel.setLevelCount( levels );
    // The layout's row and column counts are multiplied by 2^(levels - 1). For example, 3 rows
    // with 5 levels give 3 × 16 = 48, and with one level the counts are unchanged.
    tileSetModel.setTileRowCount( ( int ) ( renderLayer.getRowCount() * Math.pow(
        2,
        levels - 1 ) ) );
    tileSetModel.setTileColumnCount( ( int ) ( renderLayer.getColumnCount() * Math.pow(
        2,
        levels - 1 ) ) );
    tileSetModel.setTileHeight( renderLayer.getTileHeight() );
    tileSetModel.setTileWidth( renderLayer.getTileWidth() );
    tileSetModel.setBounds( renderLayer.getBounds() );
  }

  /**
   * Saves the {@link WCSTileSetModel} parameters of the given model.
   *
   * @param aWCSModel   The model for which the parameters should be saved
   * @param aKeyPrefix  A prefix to be prefixed to all keys used in the specified properties object
   * @param aProperties The object receiving the model parameters. Only primitive datatypes are used, so that the properties can be stored easily.
   */
  public static void saveTileSettings( WCSModel aWCSModel, String aKeyPrefix, ALcyProperties aProperties ) {
    // Without a model or tile set model, nothing is written.
    if ( aWCSModel == null || aWCSModel.getTileSetModel() == null ) {
      return;
    }
    WCSTileSetModel tileSetModel = aWCSModel.getTileSetModel();
    // Each key is the prefix plus one of the constants above; loadTileSettings reads the same
    // keys.
    aProperties.setInt( aKeyPrefix + LEVELS_KEY, tileSetModel.getLevelCount() );
    aProperties.setInt( aKeyPrefix + TILE_ROWS_KEY, tileSetModel.getTileRowCount() );
    aProperties.setInt( aKeyPrefix + TILE_COLS_KEY, tileSetModel.getTileColumnCount() );
    aProperties.setInt( aKeyPrefix + TILE_WIDTH_KEY, tileSetModel.getTileWidth() );
    aProperties.setInt( aKeyPrefix + TILE_HEIGHT_KEY, tileSetModel.getTileHeight() );
    WfsModelUtil.writeBounds( tileSetModel.getBounds(), aKeyPrefix, aProperties );
  }

  /**
   * Loads tile settings onto the tile set model of the given model
   *
   * @param aWCSModel   The model for which the parameters should be loaded
   * @param aKeyPrefix  A prefix to be prefixed to all keys used in the specified properties object
   * @param aProperties The object from which the properties are read.
   */
  public static void loadTileSettings( WCSModel aWCSModel, String aKeyPrefix, ALcyProperties aProperties ) {
    // Without a model or tile set model, nothing is loaded.
    if ( aWCSModel == null || aWCSModel.getTileSetModel() == null ) {
      return;
    }
    WCSTileSetModel tileSetModel = aWCSModel.getTileSetModel();
    // Each missing integer key keeps the tile set model's current value.
    tileSetModel.setLevelCount( aProperties.getInt( aKeyPrefix + LEVELS_KEY, tileSetModel.getLevelCount() ) );
    tileSetModel.setTileRowCount( aProperties.getInt(
        aKeyPrefix + TILE_ROWS_KEY,
        tileSetModel.getTileRowCount() ) );
    tileSetModel.setTileColumnCount( aProperties.getInt(
        aKeyPrefix + TILE_COLS_KEY,
        tileSetModel.getTileColumnCount() ) );
    tileSetModel.setTileWidth( aProperties.getInt(
        aKeyPrefix + TILE_WIDTH_KEY,
        tileSetModel.getTileWidth() ) );
    tileSetModel.setTileHeight( aProperties.getInt(
        aKeyPrefix + TILE_HEIGHT_KEY,
        tileSetModel.getTileHeight() ) );
    // The bounds are always replaced by whatever readBounds returns. Unlike the integer settings,
    // there is no fallback to the current bounds.
    tileSetModel.setBounds( WfsModelUtil.readBounds( aProperties, aKeyPrefix ) );
  }
}
