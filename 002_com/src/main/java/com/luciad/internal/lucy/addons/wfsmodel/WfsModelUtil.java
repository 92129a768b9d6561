/*
 * Static helpers that create WFS clients and models and move model bounds between GmlBoundsInfo
 * and flat workspace properties. createModel and createModelFromSource both end in buildModel,
 * which checks the bounds mode against the map component, configures and builds the model, starts
 * area-of-interest following when asked, and records the binding in the codec. For data sources, a
 * component and mode can be parked with rememberBinding and are taken once by
 * createModelFromSource. Bounds are written as six doubles by writeBounds and read back by
 * readBounds.
 */
package com.luciad.internal.lucy.addons.wfsmodel;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.settings.BoundsMode;
import com.luciad.internal.lucy.addons.settings.SettingsPanel;
import com.luciad.internal.ogc.wfs.common.WfsVersions;
import com.luciad.internal.ogc.wfs.support.WfsVersionSupport;
import com.luciad.internal.util.ArgumentChecks;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.io.LucyHttpProvider;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.model.CompositeModelReferenceParser;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.gml.GmlObject;
import com.luciad.ogc.gml.model.GmlBoundsInfo;
import com.luciad.ogc.gml.model.GmlCrsReference;
import com.luciad.ogc.gml.model.GmlEnvelope;
import com.luciad.ogc.ows.model.InvalidCapabilitiesException;
import com.luciad.ogc.ows.model.ServiceException;
import com.luciad.ogc.ows.model.ServiceResponseException;
import com.luciad.ogc.ows.model.UnsupportedVersionException;
import com.luciad.ogc.wfs.client.TLcdWFSDataSource;
import com.luciad.ogc.wfs.client.WfsClient;
import com.luciad.ogc.wfs.client.WfsModel;
import com.luciad.ogc.wfs.client.WfsModelBuilder;
import com.luciad.ogc.wfs.common.model.WfsCapabilities;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.bounds.XYZBounds;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.xml.namespace.QName;

public final class WfsModelUtil {

  /**
   * Weakly keyed by data source; each entry is removed when used, so a remembered binding applies
   * to at most one model build.
   */
  private static final Map<TLcdWFSDataSource, MapComponentBinding> sourceBindings =
          new WeakHashMap<TLcdWFSDataSource, MapComponentBinding>();

  /**
   * Appended to the caller's prefix; writeBounds and readBounds must be given the same prefix.
   */
  private static final String BOUNDS_X_KEY = "bounds.x";
  private static final String BOUNDS_Y_KEY = "bounds.y";
  private static final String BOUNDS_Z_KEY = "bounds.z";
  private static final String BOUNDS_WIDTH_KEY = "bounds.width";
  private static final String BOUNDS_HEIGHT_KEY = "bounds.height";
  private static final String BOUNDS_DEPTH_KEY = "bounds.depth";

  private WfsModelUtil() {
  }

  /**
   * Builds the client through an HTTP provider made from the Lucy environment, so requests go
   * through that environment's HTTP setup.
   */
  public static WfsClient createWfsClient(URI aCapabilitiesUri,
                                          ILcyLucyEnv aContext)
          throws InvalidCapabilitiesException, UnsupportedVersionException, ServiceResponseException, ServiceException {
    LucyHttpProvider httpProvider = new LucyHttpProvider(aContext);
    return WfsClient.createClient(aCapabilitiesUri, httpProvider, null);
  }

  /**
   * Writes nothing when the model has no bounds info or its envelope is not a GmlEnvelope, so a
   * later readBounds with this prefix finds no x, y, z keys and returns null.
   */
  public static void writeModelBounds(WfsModel aLayer,
                                      String aKeyPrefix,
                                      ALcyProperties aProperties) {
    if (aLayer == null) {
      return;
    }

    GmlBoundsInfo modelBoundsInfo = aLayer.getBoundsInfo();
    if (modelBoundsInfo != null && modelBoundsInfo.getEnvelope() != null) {
      GmlObject info = modelBoundsInfo.getEnvelope();
      if (info instanceof GmlEnvelope) {
        GmlEnvelope gmlEnvelope = (GmlEnvelope) info;
        writeBounds(gmlEnvelope.getBounds(), aKeyPrefix, aProperties);
      }
    }
  }

  /**
   * Missing keys give null bounds, which applyBounds turns into cleared bounds info; event id 2 is
   * passed on to setBoundsInfo.
   */
  public static void restoreModelBounds(WfsModel aLayer,
                                        String aKeyPrefix,
                                        ALcyProperties aProperties) {
    if (aLayer == null) {
      return;
    }

    applyBounds(readBounds(aProperties, aKeyPrefix), aLayer, 2);
  }

  /**
   * A null aBounds clears the model's bounds info rather than leaving the old value in place.
   */
  public static void applyBounds(ILcdBounds aBounds, WfsModel aLayer, int aEventID) {
    GmlBoundsInfo modelBounds = toBoundsInfo(aBounds, aLayer);
    aLayer.setBoundsInfo(modelBounds, aEventID);
  }

  /**
   * Returns null for null bounds; the envelope takes the model's reference only when it is an
   * ILcdGeoReference, while the CRS name is always set from the model.
   */
  public static GmlBoundsInfo toBoundsInfo(ILcdBounds aBounds,
                                           WfsModel aLayer) {
    GmlBoundsInfo modelBounds = null;
    if (aBounds != null) {
      GmlEnvelope gmlEnvelope = new GmlEnvelope();
      if (aLayer.getModelReference() instanceof ILcdGeoReference) {
        gmlEnvelope.setReference((ILcdGeoReference) aLayer.getModelReference());
      }
      gmlEnvelope.setBounds(aBounds);
      gmlEnvelope.setCrsReference(new GmlCrsReference(aLayer.getCrsName()));
      modelBounds = new GmlBoundsInfo(gmlEnvelope);
    }
    return modelBounds;
  }

  /**
   * aBounds must not be null; the location's x, y and z are written along with width, height and
   * depth.
   */
  public static void writeBounds(ILcdBounds aBounds,
                                 String aKeyPrefix,
                                 ALcyProperties aProperties) {
    aProperties.putDouble(aKeyPrefix + BOUNDS_X_KEY, aBounds.getLocation().getX());
    aProperties.putDouble(aKeyPrefix + BOUNDS_Y_KEY, aBounds.getLocation().getY());
    aProperties.putDouble(aKeyPrefix + BOUNDS_Z_KEY, aBounds.getLocation().getZ());
    aProperties.putDouble(aKeyPrefix + BOUNDS_WIDTH_KEY, aBounds.getWidth());
    aProperties.putDouble(aKeyPrefix + BOUNDS_HEIGHT_KEY, aBounds.getHeight());
    aProperties.putDouble(aKeyPrefix + BOUNDS_DEPTH_KEY, aBounds.getDepth());
  }

  /**
   * Requires the x, y and z keys; width, height and depth default to 0.0, so an entry with only
   * x=3, y=4, z=0 reads as a zero-size box at (3, 4, 0).
   */
  public static ILcdBounds readBounds(ALcyProperties aProperties,
                                  String aKeyPrefix) {
    ILcdBounds aBounds = null;
    if (aProperties.containsKey(aKeyPrefix + BOUNDS_X_KEY) &&
        aProperties.containsKey(aKeyPrefix + BOUNDS_Y_KEY) &&
        aProperties.containsKey(aKeyPrefix + BOUNDS_Z_KEY)) {
      aBounds =
              new XYZBounds(
                      aProperties.getDouble(aKeyPrefix + BOUNDS_X_KEY, 0.0),
                      aProperties.getDouble(aKeyPrefix + BOUNDS_Y_KEY, 0.0),
                      aProperties.getDouble(aKeyPrefix + BOUNDS_Z_KEY, 0.0),
                      aProperties.getDouble(aKeyPrefix + BOUNDS_WIDTH_KEY, 0.0),
                      aProperties.getDouble(aKeyPrefix + BOUNDS_HEIGHT_KEY, 0.0),
                      aProperties.getDouble(aKeyPrefix + BOUNDS_DEPTH_KEY, 0.0)
              );
    }
    return aBounds;
  }

  /**
   * Selects the feature type by name from capabilities already in hand, then leaves all checks and
   * binding to buildModel.
   */
  public static WfsModel createModel(WfsCapabilities aCapabilities,
                                     ILcyGenericMapComponent<?, ?> aMapComponent,
                                     QName aLayerName,
                                     ILcyLucyEnv aContext,
                                     BoundsMode aBoundsMode,
                                     WfsModelCodec aCodec)
          throws IOException {

    WfsModelBuilder modelManager = WfsModelBuilder.newBuilder().capabilities(aCapabilities).featureTypeName(aLayerName);
    return buildModel(modelManager, aContext, aMapComponent, aBoundsMode, aCodec);
  }

  /**
   * Takes and removes any binding remembered for aSource; without one, mode and component are null
   * and no following or codec binding happens. If the weakly held component was collected while a
   * mode was stored, buildModel's null check throws NullPointerException.
   */
  public static WfsModel createModelFromSource(TLcdWFSDataSource aSource,
                                               ILcyLucyEnv aContext,
                                               WfsModelCodec aCodec)
          throws IOException {

    MapComponentBinding binding = sourceBindings.remove(aSource);
    if (binding == null) {
      binding = new MapComponentBinding(null, null);
    }

    WfsModelBuilder modelManager = WfsModelBuilder.newBuilder().dataSource(aSource);
    return buildModel(modelManager, aContext, binding.getMapComponent(), binding.getMode(), aCodec);
  }

  /**
   * Replaces any earlier binding for the same data source; the component is held only weakly.
   */
  public static void rememberBinding(TLcdWFSDataSource aDataSource,
                                     ILcyGenericMapComponent<?, ?> aComponent,
                                     BoundsMode aMode) {
    sourceBindings.put(aDataSource, new MapComponentBinding(aComponent, aMode));
  }

  /**
   * Callers must pass a codec, and any non-null mode needs a component; these checks run before
   * the model is built, so a rejected call builds nothing.
   */
  private static WfsModel buildModel(WfsModelBuilder aModelBuilder,
                                     ILcyLucyEnv aContext,
                                     ILcyGenericMapComponent<?, ?> aComponent,
                                     BoundsMode aBoundsMode,
                                     WfsModelCodec aCodec)
          throws IOException {

    // A mode needs a component. FOLLOW_AOI_BOUNDS needs a ILcyMapComponent because BoundsUpdateTask
    // casts to it.
    if (aBoundsMode != null) {
      Objects.requireNonNull(aComponent, "Map component should be specified when the mode is specified");
      if (aBoundsMode == BoundsMode.FOLLOW_AOI_BOUNDS) {
        ArgumentChecks.checkTrue(aComponent instanceof ILcyMapComponent,
                     "WFS model can only follow the AOI for an ILcyMapComponent, not for a [" + aComponent + "]");
      }
    }
    Objects.requireNonNull(aCodec, "The codec must be specified");

    // Model references are parsed through the Lucy environment, and each supported WFS version
    // gets its own support instance.
    CompositeModelReferenceParser mrParser = new CompositeModelReferenceParser(aContext);
    aModelBuilder.modelReferenceParser(mrParser);

    for (String version : WfsVersions.SUPPORTED_VERSIONS) {
      aModelBuilder.versionSupport(version, new WfsVersionSupport());
    }

    WfsModel model = aModelBuilder.build();
    // Without a component the exception handler gets a null root pane.
    JRootPane rootPane = aComponent != null ? SwingUtilities.getRootPane(aComponent.getComponent()) : null;
    model.setExceptionHandler(new SettingsPanel("WFS", true, rootPane));

    //  Start following the area of interest of the map component.
    if (aBoundsMode == BoundsMode.FOLLOW_AOI_BOUNDS) {
      BoundsUpdateTask applier = new BoundsUpdateTask(model, aComponent);
      // The task goes through TLcdAWTUtil.invokeNowOrLater, so following may begin only after the
      // model is returned.
      TLcdAWTUtil.invokeNowOrLater(applier);
    }

    // bindMapComponent ignores the call when mode or component is null, so only bound models reach
    // the codec's maps.
    aCodec.bindMapComponent(model, aBoundsMode, aComponent);
    return model;
  }
}
