/*
 * Plugs terrain-based shape visibility into Lucy. plugInto checks the TEA and Lightspeed license
 * options, loads the TEA classes, and builds a ShapeObserverManager service from two altitude
 * functions, an engine factory and createAltitudeProvider. It then registers listeners, a
 * workspace codec sharing the same functions and manager, and a DeferredAddOnSetup run after each
 * workspace decoding. The protected create methods produce these parts, so subclasses can replace
 * the altitude lookup, engine settings or terrain provider.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.internal.lucy.addons.tea.TerrainAltitudeProviders;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.tea.TLcdVisibilityMatrixViewFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.ILcdView;

import java.util.function.Function;

public class TLcyShapeVisibilityAddOn extends ALcyFormatAddOn {

  static final Logger LOGGER = LoggerFactory.getLogger(TLcyShapeVisibilityAddOn.class);
  public static final String OBSERVERS_KEY = "ShapeVisibility-Observers";
  public static final String OBSERVATION_RESULTS_KEY = "ShapeVisibility-ObservationResults";
  public static final String NODE_KEY = "ShapeVisibility-Node";

  /**
   * Null until plugInto has built it; unplugFrom checks for that.
   */
  private ShapeObserverManager visibilityManager;
  private Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> observerAltitudeFunction;
  private Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdShape>> coverageAltitudeFunction;

  public TLcyShapeVisibilityAddOn() {
    super(
            AbstractLucyTool.getLongPrefix(TLcyShapeVisibilityAddOn.class),
            AbstractLucyTool.getShortPrefix(TLcyShapeVisibilityAddOn.class)
    );
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before anything is registered, so a failing check leaves the environment unchanged and
    // visibilityManager null.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA, TLinAddOnLicenseUtil.Module.LIGHTSPEED});

    ensureTeaLoaded();

    super.plugInto(aLucyEnv);

    // The same two function instances go to the manager and to the codec, so live editing and
    // workspace decoding resolve shapes the same way.
    observerAltitudeFunction = createObserverAltitudeFunction();
    coverageAltitudeFunction = createCoverageAltitudeFunction();
    visibilityManager = new ShapeObserverManager(
            aLucyEnv,
            createEngineFactory(),
            observerAltitudeFunction,
            coverageAltitudeFunction,
            this::createAltitudeProvider,
            getPreferences(),
            getShortPrefix()
    );
    aLucyEnv.addService(visibilityManager);

    new ShapeVisibilityListeners(getPreferences(), getShortPrefix(), aLucyEnv);

    TLcyWorkspaceManager codecRegistry = aLucyEnv.getWorkspaceManager();

    codecRegistry.addWorkspaceCodecDelegate(
            new ShapeVisibilityViewCodec(
                    getLongPrefix() + "shapeVisibilityManagerCodecDelegate",
                    visibilityManager,
                    getShortPrefix(),
                    observerAltitudeFunction,
                    coverageAltitudeFunction

            )
    );
    // The remaining setup waits for the end of each workspace decoding instead of running during
    // plugInto.
    codecRegistry.addWorkspaceManagerListener(ILcyWorkspaceManagerListener.onDecodingEnded(new DeferredAddOnSetup(this)));
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Guards the case where plugInto stopped before the manager was created.
    if (visibilityManager != null) {
      aLucyEnv.removeService(visibilityManager);
    }
    super.unplugFrom(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new ShapeVisibilityFormat(
            getLucyEnv(),
            getLongPrefix(),
            getShortPrefix(),
            getPreferences()
    );
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aFormatToBeWrapped) {
    return TLinInternalFormatTool.createFormatWrapper(
            aFormatToBeWrapped,
            false,
            false,
            null
    );
  }

  private void ensureTeaLoaded() {
    // ensure the library is loaded
    TLcdVisibilityMatrixViewFactory.class.getName();
  }

  protected EngineFactory createEngineFactory() {
    // Both factory arguments are ignored. Each call builds a new VisibilitySettings from this
    // add-on's current preferences.
    return (ignored, ignored1) -> {
      // Outside a plugged-in environment an empty TLcyStringProperties stands in for the preferences.
      ALcyProperties preferences = getLucyEnv() != null ? getPreferences() : new TLcyStringProperties();
      return new VisibilitySettings(this, preferences);
    };
  }

  protected Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> createObserverAltitudeFunction() {
    // Reads the domain object under its model's read lock and returns null when it has no usable
    // surface. Callers such as ShapeVisibilityManager.createObserver expect a non-null result.
    return v -> {
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(v.getModel())) {
        return TerrainAltitudeProviders.toOptionalSurface(v.getDomainObject())
                .map(surface -> new TLcdShapeAltitudeContext<>(
                        surface,
                        TerrainAltitudeProviders.getCoverageAltitudeMode(surface)
                ))
                .orElse(null);
      }
    };
  }

  protected Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdShape>> createCoverageAltitudeFunction() {
    // Returns null when the domain object cannot be turned into a shape; ShapeObserver.canObserve
    // uses that null to reject the object.
    return v -> {
      try (TLcdLockUtil.Lock ignored = TLcdLockUtil.readLock(v.getModel())) {
        return TerrainAltitudeProviders.toOptionalShape(v.getDomainObject())
                .map(shape -> new TLcdShapeAltitudeContext<>(
                        shape,
                        TerrainAltitudeProviders.getCoverageAltitudeMode(shape)
                ))
                .orElse(null);
      }
    };
  }

  protected ILcdAltitudeProvider createAltitudeProvider(ILcdView mapView, double groundResolution, ILcdGeoReference modelReference, ILcyLucyEnv aLucyEnv) {
    // If reading the preferences throws, an empty TLcyStringProperties is used and the key keeps its
    // initial value.
    String key = "";
    ALcyProperties preferences;
    try {
      preferences = getPreferences();
      key = getShortPrefix();
    } catch (RuntimeException ignored) {
      preferences = new TLcyStringProperties();
    }
    // The terrain provider is built from the given view, ground resolution and model reference. It
    // uses this add-on's preferences and prefix as key, unless reading them failed.
    return TerrainAltitudeProviders.createTerrainAltitudeProvider(
            mapView,
            groundResolution,
            modelReference,
            aLucyEnv,
            key,
            preferences,
            LOGGER
    );
  }
}
