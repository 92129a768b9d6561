package com.luciad.internal.lucy.addons.ogc.wcsclient;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.ogc.wfsclient.WfsModels;
import com.luciad.internal.lucy.addons.ogcclient.AreaOfInterestBoundsUpdater;
import com.luciad.internal.lucy.addons.ogcclient.FollowMode;
import com.luciad.internal.lucy.addons.ogcclient.ServiceErrorHandler;
import com.luciad.internal.ogc.common.support.TileSetCalculator;
import com.luciad.internal.ogc.common.support.TileSetStructure;
import com.luciad.internal.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn;
import com.luciad.lucy.io.TLcyCompositeOWSTransport;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.ogc.ows.model.TLcdOWSUnsupportedVersionException;
import com.luciad.ogc.wcs.client.TLcdWCSClient;
import com.luciad.ogc.wcs.client.TLcdWCSDataSource;
import com.luciad.ogc.wcs.client.TLcdWCSProxy;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModel;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModelFactory;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilities;
import com.luciad.ogc.wcs.common.model.TLcdWCSCoverageOffering;
import com.luciad.ogc.wcs.common.model.TLcdWCSInterpolationMethod;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedInterpolations;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

/**
 * Support class to create and configure WCS client models.
 */
public final class WcsModelSupport {

  /**
   * Messages are logged under the add-on's class, not this class.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyWCSClientAddOn.class);

  private static final String TILE_ROWS_KEY = "resolution.tile.rows";
  private static final String TILE_COLUMNS_KEY = "resolution.tile.cols";
  private static final String TILE_WIDTH_KEY = "resolution.tile.width";
  private static final String TILE_HEIGHT_KEY = "resolution.tile.height";
  private static final String RESOLUTION_LEVELS_KEY = "resolution.levels";
  private static final String ASYNCHRONOUS_KEY = "asynchronous";

  /**
   * Weak keys let an entry for a data source that never becomes a model disappear once that data
   * source is unreachable.
   */
  private static final Map<TLcdWCSDataSource, WfsModels.ModelInfo> pendingModelInfos = new WeakHashMap<>();

  /**
   * Only static helpers, so no instances.
   */
  private WcsModelSupport()  {
  }

  /**
   * Creates a client to interact with a WCS server.
   *
   * @param aURI     the URI of the server's capabilities document
   * @param aLucyEnv the Lucy environment used to create the transport
   * @return a new WCS client
   */
  public static TLcdWCSClient createClient(URI aURI, ILcyLucyEnv aLucyEnv) throws TLcdOWSServerException, TLcdOWSTransportException, TLcdOWSUnsupportedVersionException, TLcdOWSDecodingException {
    return TLcdWCSClient.createWCSClient(aURI, new TLcyCompositeOWSTransport(aLucyEnv), null);
  }

  /**
   * Creates a WCS proxy model from the supplied data source. The model will be configured using the information
   * registered for that data source, if any.
   *
   * @param aWCSDataSource   The WCS data source.
   * @param aLucyEnv         The lucy environment.
   * @param aWCSModelWSCodec The codec used to (en/de)code the model information.
   * @return A WCS proxy model.
   * @throws IOException when the model cannot be created or its tile configuration cannot be calculated.
   */
  public static TLcdWCSProxyModel createProxyModelFromDataSource(TLcdWCSDataSource aWCSDataSource, ILcyLucyEnv aLucyEnv, WcsModelCodec aWCSModelWSCodec) throws IOException {

    // Removing the entry means pending information configures at most one model. Without an entry,
    // the model is configured with no map component and no follow mode.
    WfsModels.ModelInfo modelInfo = pendingModelInfos.remove(aWCSDataSource);
    if (modelInfo == null) {
      modelInfo = new WfsModels.ModelInfo(null, null);
    }

    // Create proxy model.
    TLcdWCSProxyModelFactory proxyFactory = new TLcdWCSProxyModelFactory();
    TLcdWCSProxyModel proxyModel = proxyFactory.createProxyModel(aWCSDataSource);

    // Configure proxy model.
    try {
      // The no-bounds failure is wrapped so that this data-source path reports only IOException.
      configureProxyModel(proxyModel, modelInfo.getMapComponent(), modelInfo.getFollowMode(), aWCSModelWSCodec);
    } catch (TLcdNoBoundsException aE) {
      throw new IOException("Problem calculating the ideal tile configuration", aE);
    }

    // Return it.
    return proxyModel;
  }

  /**
   * Remembers the {@link TLcdWCSDataSource} and the map component for which a model is going to be created.
   *
   * @param aWCSDataSource The WCS data source for which a model is going to be created.
   * @param aMapComponent  The map component for which the model is created.
   * @param aModeOrNull    The bounds following mode, or {@code null}.
   */
  public static void registerPendingModel(TLcdWCSDataSource aWCSDataSource,
                                          ILcyGenericMapComponent<?, ?> aMapComponent,
                                          FollowMode aModeOrNull) {
    pendingModelInfos.put(aWCSDataSource, new WfsModels.ModelInfo(aMapComponent, aModeOrNull));
  }

  /**
   * Creates an initialized instance of {@link TLcdWCSProxyModel}.
   *
   * @param aWCSCapabilities The WCS capabilities to be used to create the proxy model.
   * @param aCoverageName    The coverage name of the coverage offering used in the proxy model.
   * @param aMapComponent    The map component in which the model is added in part of the Lucy GUI. Use {@code null}
   *                         if the model is not used in part of a Lucy GUI.
   * @param aModeOrNull      The mode that determines how the model follows the bounds of the currently displayed area.
   *                         Use {@code null} if the model shouldn't follow the bounds.
   * @param aWCSModelCodec   This codec is going to store some useful metadata about the model, which can be used
   *                         whenever this model has to be (de)serialized.
   * @return The initialized proxy model.
   * @throws IOException           When there is a problem creating the WCS proxy model.
   * @throws TLcdNoBoundsException When there is a problem configuring the proxy model.
   */
  public static TLcdWCSProxyModel createConfiguredProxyModel(TLcdWCSCapabilities aWCSCapabilities,
                                                             String aCoverageName,
                                                             ILcyGenericMapComponent<?, ?> aMapComponent,
                                                             FollowMode aModeOrNull,
                                                             WcsModelCodec aWCSModelCodec) throws IOException, TLcdNoBoundsException {
    TLcdWCSProxyModel model = newProxyModel(aWCSCapabilities, aCoverageName);
    configureProxyModel(model, aMapComponent, aModeOrNull, aWCSModelCodec);
    return model;
  }

  /**
   * Creates an instance of {@link TLcdWCSProxyModel} from given WCS capabilities and coverage name. The newly created
   * model is not initialized.
   *
   * @param aWCSCapabilities The WCS capabilities to be used to create the proxy model.
   * @param aCoverageName    The coverage name of the coverage offering used in the proxy model.
   * @return the new model
   * @throws IOException when failing to create the model.
   */
  public static TLcdWCSProxyModel newProxyModel(TLcdWCSCapabilities aWCSCapabilities, String aCoverageName) throws IOException {
    TLcdWCSProxyModelFactory proxyFactory = new TLcdWCSProxyModelFactory();
    return proxyFactory.createProxyModel(aWCSCapabilities, aCoverageName);
  }

  /**
   * Configures the supplied WCS model so that it can be added to the supplied map component.
   *
   * @param aProxyModelSFCT  The model to configure.
   * @param aMapComponent    The map component in which the model is added in part of the Lucy GUI. Use {@code null}
   *                         if the model is not used in part of a Lucy GUI.
   * @param aModeOrNull      The mode that determines how the model follows the bounds of the currently displayed area.
   *                         Use {@code null} if the model shouldn't follow the bounds.
   * @param aWCSModelCodec   This codec is going to store some useful metadata about the model, which can be used
   *                         whenever this model has to be (de)serialized.
   * @throws TLcdNoBoundsException When there is a problem configuring the proxy model.
   */
  public static void configureProxyModel(
      TLcdWCSProxyModel aProxyModelSFCT,
      final ILcyGenericMapComponent<?, ?> aMapComponent,
      FollowMode aModeOrNull,
      WcsModelCodec aWCSModelCodec
  ) throws TLcdNoBoundsException {
    if (aModeOrNull != null) {
      // A follow mode needs a map component to follow. Following the AOI also needs an
      // ILcyMapComponent, because that is the type the updater is built with.
      Objects.requireNonNull(aMapComponent, "Map component should be specified when the mode is specified");
      if (aModeOrNull == FollowMode.FOLLOW_AOI_BOUNDS) {
        TLinCheck.checkTrue(aMapComponent instanceof ILcyMapComponent,
                  "WFS model can only follow the AOI for an ILcyMapComponent, not for a [" + aMapComponent + "]"
        );
      }
    }

    Objects.requireNonNull(aWCSModelCodec, "The codec must be specified");

    // Get the proxy from the model
    TLcdWCSProxy wcsProxy = aProxyModelSFCT.getWCSProxy();

    // Configure the proxy
    if (wcsProxy != null) {
      // Error dialogs are parented to the root pane of the map component, or to nothing when no
      // component is given.
      Component parent = aMapComponent != null ? SwingUtilities.getRootPane(aMapComponent.getComponent()) : null;
      wcsProxy.setExceptionHandler(new ServiceErrorHandler("WCS", true, parent));

      // Bilinear interpolation is requested only when the coverage offering lists it. Otherwise
      // the proxy keeps its current method.
      if (supportsBilinear(wcsProxy.getCoverageOffering())) {
        wcsProxy.setInterpolationMethod(TLcdWCSInterpolationMethod.BILINEAR);
      }
    }

    // Configure the tile structure
    updateTileStructure(aProxyModelSFCT);

    // Create a tilesets updater
    if (aModeOrNull != null) {
      switch (aModeOrNull) {
        case FOLLOW_AOI_BOUNDS:
          // Runs right away when already on the event dispatch thread, and is queued on it
          // otherwise.
          TLcdAWTUtil.invokeNowOrLater(new Runnable() {
            @Override
            public void run() {
              // The cast holds because the check at the top of the method requires an
              // ILcyMapComponent for this mode.
              new AreaOfInterestBoundsUpdater(new ProxyModelBoundsUpdater(aProxyModelSFCT), (ILcyMapComponent) aMapComponent);
            }
          });
          break;
      }
    }

    // The codec records the context even when mode and map component are null, so it also sees
    // models that follow nothing.
    aWCSModelCodec.rememberModelContext(aProxyModelSFCT, aModeOrNull, aMapComponent);
  }

  // <editor-fold desc="Bounds following">

  private static boolean supportsBilinear(TLcdWCSCoverageOffering aCoverageOffering) {
    // An offering with no supported-interpolations information counts as not supporting bilinear.
    TLcdWCSSupportedInterpolations supportedInterpolations = aCoverageOffering.getSupportedInterpolations();
    if (supportedInterpolations != null) {
      for (int i = 0; i < supportedInterpolations.getInterpolationMethodCount(); i++) {
        if (TLcdWCSInterpolationMethod.BILINEAR.equals(supportedInterpolations.getInterpolationMethod(i))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Function that re-tiles one proxy model whenever the area-of-interest updater applies it.
   */
  private static class ProxyModelBoundsUpdater implements ILcdFunction {

    /**
     * Held weakly so that the area-of-interest updater does not keep the proxy model alive.
     */
    private final WeakReference<TLcdWCSProxyModel> proxyModelRef;

    private ProxyModelBoundsUpdater(TLcdWCSProxyModel aWCSProxyModel) {
      proxyModelRef = new WeakReference<>(aWCSProxyModel);
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      // The argument is an Object[] holding the tracker at index 0 and the area-of-interest layer
      // at index 1.
      AreaOfInterestBoundsUpdater tracker = (AreaOfInterestBoundsUpdater) (((Object[]) aObject)[0]);
      final TLcyAreaOfInterestLayer aoiLayer = (TLcyAreaOfInterestLayer) (((Object[]) aObject)[1]);

      TLcdWCSProxyModel proxyModel = proxyModelRef.get();
      // After the model has been collected, nothing is updated and false is returned. Otherwise
      // true is returned, even when a fallback was needed.
      if (proxyModel == null) {
        return false;
      }

      // The tile structure is part of the model's state, so it is changed only under the model's
      // write lock.
      try (TLcdLockUtil.Lock modelLock = TLcdLockUtil.writeLock(proxyModel)) {
        try {
          applyTileStructure(tracker.computeBoundsIn(aoiLayer, proxyModel.getModelReference()), (ILcdGeoReference) proxyModel.getModelReference(), proxyModel);
        } catch (TLcdNoBoundsException aE) {
          // Rollback to full bounds
          try {
            // When the area of interest has no bounds in the model reference, the tiling falls
            // back to the full model bounds. If that also fails, the error is only logged and the
            // previous structure stays.
            updateTileStructure(proxyModel);
          } catch (TLcdNoBoundsException aE1) {
            LOGGER.error(aE1.getMessage(), aE1);
          }
        }
      }
      return true;
    }
  }
// </editor-fold>


  private static void updateTileStructure(TLcdWCSProxyModel aWCSProxyModelSFCT) throws TLcdNoBoundsException {
    // Tiles the full model bounds, expressed in the model's own reference.
    applyTileStructure(aWCSProxyModelSFCT.getBounds(), (ILcdGeoReference) aWCSProxyModelSFCT.getModelReference(), aWCSProxyModelSFCT);
  }

  private static void applyTileStructure(ILcdBounds aBounds, ILcdGeoReference aBoundsReference, TLcdWCSProxyModel aWCSProxyModelSFCT) throws TLcdNoBoundsException {
    // The structure is derived from the proxy's full coverage bounds, restricted to the requested
    // bounds, all in the model reference.
    TileSetStructure tileSetStructure = TileSetCalculator.tileSetWithLimits(
        aWCSProxyModelSFCT.getWCSProxy().getCoverageBounds(),
        (ILcdGeoReference) aWCSProxyModelSFCT.getModelReference(),
        aBounds,
        aBoundsReference,
        null,
        null,
        (ILcdGeoReference) aWCSProxyModelSFCT.getModelReference(),
        Double.MAX_VALUE,
        0);
    TLcdWCSProxy proxy = aWCSProxyModelSFCT.getWCSProxy();
    int levels = tileSetStructure.getLevels();
    proxy.setRasterCount(levels);
    // The proxy takes the tile count of the finest level, so the base count is doubled once per
    // extra level. For example, 2 rows and 3 levels give 2 * 2^2 = 8 rows, and with one level the
    // factor is 1.
    proxy.setTileRowCount((int) (tileSetStructure.getRows() * Math.pow(2, levels - 1)));
    // Columns are scaled the same way as the rows above. For example, 3 columns and 4 levels give
    // 3 * 2^3 = 24.
    proxy.setTileColumnCount((int) (tileSetStructure.getColumns() * Math.pow(2, levels - 1)));
    proxy.setTilePixelHeight(tileSetStructure.getTileHeight());
    proxy.setTilePixelWidth(tileSetStructure.getTileWidth());
    // The proxy takes the bounds the tile structure computed, which need not equal aBounds.
    proxy.setBounds(tileSetStructure.getBounds());
  }

  /**
   * Stores the proxy properties for the given <code>TLcdWCSProxyModel</code> in the given configuration.
   */
  public static void storeProxyProperties(TLcdWCSProxyModel aProxyModel, String aPrefix, ALcyProperties aConfiguration) {
    // A null model, or a model without a proxy, writes nothing.
    if (aProxyModel == null || aProxyModel.getWCSProxy() == null) {
      return;
    }

    TLcdWCSProxy proxy = aProxyModel.getWCSProxy();

    // Keys are the given prefix plus a fixed suffix. Loading must use the same prefix to find
    // them.
    aConfiguration.putInt(aPrefix + RESOLUTION_LEVELS_KEY, proxy.getRasterCount());
    aConfiguration.putInt(aPrefix + TILE_ROWS_KEY, proxy.getTileRowCount());
    aConfiguration.putInt(aPrefix + TILE_COLUMNS_KEY, proxy.getTileColumnCount());
    aConfiguration.putInt(aPrefix + TILE_WIDTH_KEY, proxy.getTilePixelWidth());
    aConfiguration.putInt(aPrefix + TILE_HEIGHT_KEY, proxy.getTilePixelHeight());
    aConfiguration.putBoolean(aPrefix + ASYNCHRONOUS_KEY, proxy.isAsynchronousUpdates());

    WfsModels.writeBounds(proxy.getBounds(), aPrefix, aConfiguration);
  }

  /**
   * Loads the proxy properties for the given <code>TLcdWCSProxyModel</code> from the given configuration.
   */
  public static void loadProxyProperties(TLcdWCSProxyModel aProxyModel, String aPrefix, ALcyProperties aConfiguration) {
    // A null model, or a model without a proxy, is left untouched.
    if (aProxyModel == null || aProxyModel.getWCSProxy() == null) {
      return;
    }

    TLcdWCSProxy proxy = aProxyModel.getWCSProxy();

    // Each missing key falls back to the proxy's current value, so a partial configuration changes
    // only what it contains.
    proxy.setRasterCount(
        aConfiguration.getInt(aPrefix + RESOLUTION_LEVELS_KEY, proxy.getRasterCount())
    );
    proxy.setTileRowCount(
        aConfiguration.getInt(aPrefix + TILE_ROWS_KEY, proxy.getTileRowCount())
    );
    proxy.setTileColumnCount(
        aConfiguration.getInt(aPrefix + TILE_COLUMNS_KEY, proxy.getTileColumnCount())
    );
    proxy.setTilePixelWidth(
        aConfiguration.getInt(aPrefix + TILE_WIDTH_KEY, proxy.getTilePixelWidth())
    );
    proxy.setTilePixelHeight(
        aConfiguration.getInt(aPrefix + TILE_HEIGHT_KEY, proxy.getTilePixelHeight())
    );
    proxy.setAsynchronousUpdates(
        aConfiguration.getBoolean(aPrefix + ASYNCHRONOUS_KEY, proxy.isAsynchronousUpdates())
    );

    // Bounds have no fallback: whatever readBounds returns is set on the proxy.
    ILcdBounds bounds = WfsModels.readBounds(aConfiguration, aPrefix);
    proxy.setBounds(bounds);
  }

}
