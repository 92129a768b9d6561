/*
 * Plugs line-of-sight coverages into Lightspeed maps. plugInto checks the licence, loads the
 * calculator class and builds the altitude function, then runs the base plug-in. It then creates
 * the manager, which receives the preferences, prefix, altitude function and
 * createAltitudeProvider as its factory, and registers it as a service. Each added Lightspeed map
 * gets the add and remove actions, and a workspace codec stores the coverages with the manager.
 * unplugFrom removes the service and disposes the manager before the base unplug.
 */
package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.internal.lucy.addons.tea.TerrainAltitudeProviders;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdPoint;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.TLcdShapeAltitudeContext;
import com.luciad.tea.lightspeed.los.TLspLOSCalculator;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDomainObjectContext;
import com.luciad.view.lightspeed.ILspView;

import java.util.function.Function;

/**
 * Add-on that adds line-of-sight coverages to Lightspeed maps.
 * <p/>
 * It offers an action to add a line-of-sight coverage and an action to remove one.
 */
public class TLcyLOSAddOn extends ALcyFormatAddOn {
  /**
   * Passed on when terrain altitude providers are created.
   */
  private static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyLOSAddOn.class);

  private TLcyLOSManager losManager;
  public static final String MODEL_NAME = "LOSModel";

  /**
   * Null until plugInto runs; the same function is shared by the manager and the format.
   */
  private Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> altitudeFunction;

  public TLcyLOSAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLOSAddOn.class), ALcyTool.getShortPrefix(TLcyLOSAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA,
                                                                               TLinAddOnLicenseUtil.Module.LIGHTSPEED});
    loadLightspeedCalculator();

    // Assigned before super.plugInto, so it is already set for any createBaseFormat call made
    // during that call.
    altitudeFunction = createAltitudeFunction();
    super.plugInto(aLucyEnv);
    ALcyProperties preferences = getPreferences();
    // The method reference adapts createAltitudeProvider to the manager's factory type, so a
    // subclass override changes how altitudes are retrieved.
    losManager = new TLcyLOSManager(aLucyEnv, preferences, getShortPrefix(), altitudeFunction, this::createAltitudeProvider);
    aLucyEnv.addService(losManager);

    getLucyEnv().getCombinedMapManager().addMapManagerListener(
        ILcyGenericMapManagerListener.onMapAdded(ILspView.class, this::addMapActions), true
    );

    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(
        new LosContextCodec(getLongPrefix() + "LOSManagerCodec", getShortPrefix(), getLucyEnv(), losManager)
    );
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Disposing the manager stops its pending calculations and releases the calculator and per-map
    // context managers.
    aLucyEnv.removeService(losManager);
    losManager.dispose();
    super.unplugFrom(aLucyEnv);
  }

  private void loadLightspeedCalculator() {
    // references the calculator class so that it gets loaded when the add-on is plugged in
    TLspLOSCalculator.class.getName();
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new LosFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), altitudeFunction);
  }

  @Override
  final protected ALcyFormat createFormatWrapper(ALcyFormat aBaseFormatContext) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormatContext, false, false, null);
  }


  protected Function<TLcdDomainObjectContext, TLcdShapeAltitudeContext<ILcdPoint>> createAltitudeFunction() {
    // Returns null when the domain object has no usable surface; canAddLOSCoverageFor then rejects
    // the context.
    return aContext -> {
      // The domain object is read under a read lock on its own model.
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock ignored = com.luciad.util.concurrent.TLcdLockUtil.readLock(aContext.getModel())) {
        return TerrainAltitudeProviders.toOptionalSurface(aContext.getDomainObject())
                 .map(surface -> new TLcdShapeAltitudeContext<>(surface, TerrainAltitudeProviders.getCoverageAltitudeMode(surface)))
                 .orElse(null);
      }
    };
  }

  protected ILcdAltitudeProvider createAltitudeProvider(ILcdView aMapView, double aMaxGroundSampleSpacing, com.luciad.reference.ILcdGeoReference aReferenceToConvertTo, ILcyLucyEnv aLucyEnv) {
    String default_prefix = "";

    ALcyProperties preferences;
    String shortPrefix;
    // If either lookup throws a RuntimeException, empty string properties and the empty default
    // prefix are used instead, so a provider is still created.
    try {
      preferences = getPreferences();
      shortPrefix = getShortPrefix();
    } catch (RuntimeException e) {
      // Use default preferences, with an empty prefix ("")
      preferences = new com.luciad.lucy.util.properties.TLcyStringProperties();
      shortPrefix = default_prefix;
    }

    return TerrainAltitudeProviders.createTerrainAltitudeProvider(aMapView, aMaxGroundSampleSpacing, aReferenceToConvertTo, aLucyEnv, shortPrefix, preferences, LOG);
  }


  /**
   * Called for each added Lightspeed map; each action gets an ID built from the short prefix, and
   * the preferences decide which action bars receive it.
   */
  private void addMapActions(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    ILcdView view = aMapComponent.getMainView();

    TLcyActionBarManager actionBarMgr = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    // Its enabled state follows CoverageFilterListener, which wraps the manager's
    // canAddLOSCoverageFor.
    LosAddAction action = new LosAddAction(view, losManager, getLucyEnv());
    action.putValue("LuciadMapActionID", getShortPrefix() + "addLOSAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, actionBarMgr, getPreferences());

    // Built on the same view and manager as the add action.
    LineOfSightAction removeAction = new LineOfSightAction(view, losManager);
    removeAction.putValue("LuciadMapActionID", getShortPrefix() + "removeLOSAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(removeAction, aMapComponent, actionBarMgr, getPreferences());
  }
}
