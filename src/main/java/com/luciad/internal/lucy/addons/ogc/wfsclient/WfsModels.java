/*
 * Static helpers that build WFS proxy models and move their bounding-box filter to and from
 * properties. Both creation paths, from capabilities plus a feature type name or from a data
 * source, go through buildProxyModel. That method installs the reference parser, GeoJSON decoders
 * and error handler, starts area-of-interest following when asked, and binds the model to the
 * given codec. rememberModelInfo can record a mode and map component for a data source in advance;
 * createProxyModelFromSource removes them from the shared weak map, so each remembered entry is
 * used at most once. Bounds are written as six doubles under a prefix and read back as
 * TLcdXYZBounds.
 */
package com.luciad.internal.lucy.addons.ogc.wfsclient;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.ogcclient.AreaOfInterestBoundsUpdater;
import com.luciad.internal.lucy.addons.ogcclient.FollowMode;
import com.luciad.internal.lucy.addons.ogcclient.ServiceErrorHandler;
import com.luciad.internal.ogc.wfs.client.TLinWFSGeoJsonModelDecoder;
import com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil;
import com.luciad.internal.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.TLcyCompositeOWSTransport;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.model.TLcyCompositeModelReferenceParser;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCBBoxOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.ows.model.TLcdOWSDecodingException;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSTransportException;
import com.luciad.ogc.ows.model.TLcdOWSUnsupportedVersionException;
import com.luciad.ogc.wfs.client.TLcdWFSClient;
import com.luciad.ogc.wfs.client.TLcdWFSDataSource;
import com.luciad.ogc.wfs.client.TLcdWFSProxyModel;
import com.luciad.ogc.wfs.common.model.TLcdWFSCapabilities;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.Component;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;
import javax.xml.namespace.QName;

public final class WfsModels {


  /**
   * Keyed weakly, so remembered info disappears once its data source is no longer referenced
   * elsewhere.
   */
  private static final Map<TLcdWFSDataSource, ModelInfo> modelInfoBySource = new WeakHashMap<>();

  private static final String BOUNDS_X = "bounds.x";
  private static final String BOUNDS_Y = "bounds.y";
  private static final String BOUNDS_Z = "bounds.z";
  private static final String BOUNDS_WIDTH = "bounds.width";
  private static final String BOUNDS_HEIGHT = "bounds.height";
  private static final String BOUNDS_DEPTH = "bounds.depth";

  private WfsModels() {
  }

  public static TLcdWFSClient createWfsClient(URI aURI, ILcyLucyEnv aLucyEnv) throws TLcdOWSServerException, TLcdOWSTransportException, TLcdOWSUnsupportedVersionException, TLcdOWSDecodingException {
    return TLcdWFSClient.createWFSClient(aURI, new TLcyCompositeOWSTransport(aLucyEnv), null);
  }

  /**
   * Writes keys only when the filter's condition is a TLcdOGCBBoxOperator; with no filter or any
   * other condition nothing is written, and readFilterBounds later applies a null filter.
   */
  public static void writeFilterBounds(TLcdWFSProxyModel aProxyModel, String aPrefix, ALcyProperties aConfiguration) {
    if (aProxyModel == null) {
      return;
    }

    TLcdOGCFilter filter = aProxyModel.getFilter();
    if (filter != null && filter.getCondition() != null) {
      ILcdOGCCondition condition = filter.getCondition();
      if (condition instanceof TLcdOGCBBoxOperator) {
        writeBounds(((TLcdOGCBBoxOperator) condition).getBounds(), aPrefix, aConfiguration);
      }
    }
  }

  public static void readFilterBounds(TLcdWFSProxyModel aProxyModel, String aPrefix, ALcyProperties aConfiguration) {
    if ((aProxyModel == null)) {
      return;
    }

    // readBounds returns null when the location keys are missing, and a null bounds value makes
    // applyBoundsFilter set a null filter.
    ILcdBounds bounds = readBounds(aConfiguration, aPrefix);
    applyBoundsFilter(bounds, aProxyModel, 2);
  }

  public static void applyBoundsFilter(ILcdBounds aBounds, TLcdWFSProxyModel aWFSProxyModelSFCT, int aEventMode) {
    TLcdOGCFilter boundsFilter = createBoundsFilter(aBounds, aWFSProxyModelSFCT);
    aWFSProxyModelSFCT.setFilter(boundsFilter, aEventMode);
  }

  /**
   * Returns null for null bounds; the bounds georeference is set only when the model reference is
   * an ILcdGeoReference, and the box applies to the model's geometry property.
   */
  public static TLcdOGCFilter createBoundsFilter(ILcdBounds aBounds, TLcdWFSProxyModel aWFSProxyModel) {
    if (aBounds != null) {
      TLcdOGCBBoxOperator bbox = new TLcdOGCBBoxOperator();
      if (aWFSProxyModel.getModelReference() instanceof ILcdGeoReference) {
        bbox.setBoundsGeoReference((ILcdGeoReference) aWFSProxyModel.getModelReference());
      }
      bbox.setBounds(aBounds);
      bbox.setPropertyName(new TLcdOGCPropertyName(aWFSProxyModel.getGeometryPropertyName()));
      return new TLcdOGCFilter(bbox);
    }
    return null;
  }


  /**
   * Example: with prefix "p." and bounds at (4, 50, 0) with width 2, height 1 and depth 0, this
   * writes p.bounds.x=4, p.bounds.y=50, p.bounds.z=0, p.bounds.width=2, p.bounds.height=1 and
   * p.bounds.depth=0.
   */
  public static void writeBounds(ILcdBounds aBounds, String aPrefix, ALcyProperties aConfigurationSFCT) {
    aConfigurationSFCT.putDouble(aPrefix + BOUNDS_X, aBounds.getLocation().getX());
    aConfigurationSFCT.putDouble(aPrefix + BOUNDS_Y, aBounds.getLocation().getY());
    aConfigurationSFCT.putDouble(aPrefix + BOUNDS_Z, aBounds.getLocation().getZ());
    aConfigurationSFCT.putDouble(aPrefix + BOUNDS_WIDTH, aBounds.getWidth());
    aConfigurationSFCT.putDouble(aPrefix + BOUNDS_HEIGHT, aBounds.getHeight());
    aConfigurationSFCT.putDouble(aPrefix + BOUNDS_DEPTH, aBounds.getDepth());
  }

  public static ILcdBounds readBounds(final ALcyProperties aConfiguration, final String aPrefix) {
    // Only the x, y and z keys are checked; missing size keys default to 0, so a property set
    // holding only x=4, y=50 and z=0 gives zero-size bounds at that point.
    if (aConfiguration.containsKey(aPrefix + BOUNDS_X) &&
        aConfiguration.containsKey(aPrefix + BOUNDS_Y) &&
        aConfiguration.containsKey(aPrefix + BOUNDS_Z)) {
      return new TLcdXYZBounds(aConfiguration.getDouble(aPrefix + BOUNDS_X, 0),
                               aConfiguration.getDouble(aPrefix + BOUNDS_Y, 0),
                               aConfiguration.getDouble(aPrefix + BOUNDS_Z, 0),
                               aConfiguration.getDouble(aPrefix + BOUNDS_WIDTH, 0),
                               aConfiguration.getDouble(aPrefix + BOUNDS_HEIGHT, 0),
                               aConfiguration.getDouble(aPrefix + BOUNDS_DEPTH, 0));
    }
    return null;
  }

  public static TLcdWFSProxyModel createProxyModel(TLcdWFSCapabilities aWFSCapabilities, ILcyGenericMapComponent<?, ?> aMapComponent, QName aFeatureTypeName, ILcyLucyEnv aLucyEnv, FollowMode aModeOrNull, WfsModelCodec aWFSModelCodec) throws IOException {
    return buildProxyModel(TLcdWFSProxyModel.Builder.newBuilder().server(aWFSCapabilities).featureTypeName(aFeatureTypeName), aLucyEnv, aMapComponent, aModeOrNull, aWFSModelCodec);
  }

  public static TLcdWFSProxyModel createProxyModelFromSource(TLcdWFSDataSource aWFSDataSource, ILcyLucyEnv aLucyEnv, WfsModelCodec aWFSModelCodec) throws IOException {
    // Removing rather than reading consumes the entry, so a second call for the same source builds
    // a model without a mode or map component.
    ModelInfo modelInfo = modelInfoBySource.remove(aWFSDataSource);
    if (modelInfo == null) {
      // A source with no remembered info is treated as having neither a map component nor a follow
      // mode.
      modelInfo = new ModelInfo(null, null);
    }
    return buildProxyModel(TLcdWFSProxyModel.Builder.newBuilder().dataSource(aWFSDataSource), aLucyEnv, modelInfo.getMapComponent(), modelInfo.getFollowMode(), aWFSModelCodec);
  }

  public static void rememberModelInfo(TLcdWFSDataSource aWFSDataSource, ILcyGenericMapComponent<?, ?> aMapComponent, FollowMode aModeOrNull) {
    modelInfoBySource.put(aWFSDataSource, new ModelInfo(aMapComponent, aModeOrNull));
  }

  private static TLcdWFSProxyModel buildProxyModel(TLcdWFSProxyModel.Builder aBuilder, ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<?, ?> aMapComponent, FollowMode aModeOrNull, WfsModelCodec aWFSModelCodec) throws IOException {
    // A mode always needs a map component, and AOI following additionally needs an
    // ILcyMapComponent, because the updater below casts to that type.
    if (aModeOrNull != null) {
      Objects.requireNonNull(aMapComponent, "Map component should be specified when the mode is specified");
      if (aModeOrNull == FollowMode.FOLLOW_AOI_BOUNDS) {
        TLinCheck.checkTrue(aMapComponent instanceof ILcyMapComponent, "WFS model can only follow the AOI for an ILcyMapComponent, not for a [" + aMapComponent + "]");
      }
    }
    Objects.requireNonNull(aWFSModelCodec, "The codec must be specified");

    aBuilder.modelReferenceParser(new TLcyCompositeModelReferenceParser(aLucyEnv));
    // Registers a separate GeoJSON decoder instance for each JSON output format.
    for (String format : TLinWFSCommonUtil.JSON_FORMATS) {
      aBuilder.modelDecoder(format, new TLinWFSGeoJsonModelDecoder());
    }
    final TLcdWFSProxyModel proxy = aBuilder.build();

    // Service error dialogs are parented to the map component's root pane, or have no parent when
    // there is no map component.
    Component parent = aMapComponent == null ? null : SwingUtilities.getRootPane(aMapComponent.getComponent());
    proxy.setExceptionHandler(new ServiceErrorHandler("WFS", true, parent));

    if (aModeOrNull == FollowMode.FOLLOW_AOI_BOUNDS) {
      // The bounds updater is created on the AWT event thread, right away when the caller is
      // already on that thread.
      TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        @Override
        public void run() {
          new AreaOfInterestBoundsUpdater(new AreaOfInterestFilterUpdater(proxy), (ILcyMapComponent) aMapComponent);
        }
      });
    }

    // Done for every built model; bindModel ignores the call when the mode or map component is
    // null.
    aWFSModelCodec.bindModel(proxy, aModeOrNull, aMapComponent);

    return proxy;
  }

  /**
   * Helper class to store the model info associated with a data source.
   */
  public static final class ModelInfo {
    /**
     * A weak reference keeps remembered info from holding a map component in memory, so
     * getMapComponent returns null after that component is collected or when none was given.
     */
    private final WeakReference<ILcyGenericMapComponent<?, ?>> mapComponentRef;
    private final FollowMode boundsFollowingMode;

    public ModelInfo(ILcyGenericMapComponent<?, ?> aMapComponent, FollowMode aFollowMode) {
      this.mapComponentRef = new WeakReference<>(aMapComponent);
      this.boundsFollowingMode = aFollowMode;
    }

    public ILcyGenericMapComponent<?, ?> getMapComponent() {
      return this.mapComponentRef.get();
    }

    public FollowMode getFollowMode() {
      return this.boundsFollowingMode;
    }
  }

  private static class AreaOfInterestFilterUpdater implements ILcdFunction {
    /**
     * Held weakly so the AOI updater does not keep the proxy model alive; applyOn returns false
     * once the model has been collected.
     */
    private final WeakReference<TLcdWFSProxyModel> proxyModelRef;

    public AreaOfInterestFilterUpdater(TLcdWFSProxyModel aWFSProxyModel) {
      this.proxyModelRef = new WeakReference<>(aWFSProxyModel);
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      // The argument must be an Object[] holding the bounds updater at index 0 and the
      // area-of-interest layer at index 1.
      AreaOfInterestBoundsUpdater tracker =
          (AreaOfInterestBoundsUpdater) ((Object[]) aObject)[0];
      TLcyAreaOfInterestLayer aoiLayer =
          (TLcyAreaOfInterestLayer) ((Object[]) aObject)[1];

      final TLcdWFSProxyModel proxyModel = this.proxyModelRef.get();
      if (proxyModel == null) {
        return false;
      }


      // The collected model changes are fired in the finally block
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(proxyModel)) {
        try {
          applyBoundsFilter(tracker.computeBoundsIn(aoiLayer, proxyModel.getModelReference()), proxyModel, 1);
        } catch (TLcdNoBoundsException aE) {
          proxyModel.setFilter(null, 1);
        }
      } finally {
        proxyModel.fireCollectedModelChanges();
      }
      return true;
    }
  }
}
