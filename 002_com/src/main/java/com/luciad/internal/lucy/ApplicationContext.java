/*
 * Acts as the application environment: it holds the default formats, user units and model
 * reference, the add-ons, several listener lists and a lock-guarded service registry. Setters for
 * formats, units, model reference and screen resolution store the new value and then report old
 * and new values through one shared PropertyChangeSupport. Distance, altitude and speed formats
 * are kept in step with their user unit. Many registry-style methods build a new composite wrapper
 * bound to this environment on every call and delegate to it, so nothing is cached here. Add-ons
 * are plugged in with status events before and after, and status changes go through listeners
 * before the new code is stored.
 */
package com.luciad.internal.lucy;

import com.luciad.format.AltitudeFormat;
import com.luciad.format.DistanceFormat;
import com.luciad.format.DurationFormat;
import com.luciad.format.LonLatPointFormat;
import com.luciad.format.SpeedFormat;
import com.luciad.gui.UndoManager3;
import com.luciad.internal.lucy.format2.AngleFormat;
import com.luciad.internal.lucy.format2.WholeNumberFormat;
import com.luciad.internal.lucy.gui.HandlerRegistry;
import com.luciad.internal.lucy.gui.LayerListenerRegistry;
import com.luciad.internal.lucy.gui.ModelListenerRegistry;
import com.luciad.internal.lucy.map.MapComponentRegistry;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.ServiceRegistry;
import com.luciad.internal.samples.common.DisplayScale;
import com.luciad.internal.samples.common.DisplaySetting;
import com.luciad.internal.util.logging.TraceLoggers;
import com.luciad.lucy.DataSourceOpener;
import com.luciad.lucy.EnvListener;
import com.luciad.lucy.LucyEnv;
import com.luciad.lucy.LucyEnvStatusEvent;
import com.luciad.lucy.LucyEnvStatusListener;
import com.luciad.lucy.LucyEvent;
import com.luciad.lucy.TLcyPreferencesManager;
import com.luciad.lucy.AbstractMenu;
import com.luciad.lucy.addons.AddOn;
import com.luciad.lucy.gui.CustomizerFactory;
import com.luciad.lucy.gui.CustomizerProvider;
import com.luciad.lucy.gui.ComponentContext;
import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.gui.ModelListener;
import com.luciad.lucy.gui.PaneFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.map.CompositeLayerDecoder;
import com.luciad.lucy.map.CompositeLayerEncoder;
import com.luciad.lucy.map.CompositeLayerList;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.MapComponentManager;
import com.luciad.lucy.map.MapComponentManager2;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.CompositeModelContentTypeResolver;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.simulator.CompositeSimulatorModelFactory;
import com.luciad.lucy.simulator.SimulatorModelFactory;
import com.luciad.lucy.transfer.TransferHandlerRegistry;
import com.luciad.lucy.util.EnvException;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.workspace.CodecRegistry;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.util.AltitudeUnit;
import com.luciad.util.DistanceUnit;
import com.luciad.util.SpeedUnit;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.GXYLayerDescriptor;
import com.luciad.view.gxy.GXYLayerSet;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ApplicationContext is the central environment of the Lucy application. It manages the
 * application-wide default formats and units, the add-ons, the registered listeners and the services.
 */
public class ApplicationContext implements LucyEnv {

  /**
   * Static, so the logger swapped by setClassTraceOn or setTraceOn is shared by every instance of
   * this class.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ApplicationContext.class.getName());

  // Default formats, units and model reference
  private Format fLonLatPointFormat = new LonLatPointFormat();
  /**
   * Azimuth format, read and written through getFormat and setFormat.
   */
  private Format fAzimuthFormat = AngleFormat.DEGREES;
  /**
   * Date-time format, read and written through getDisplayFormat and setDisplayFormat.
   */
  private Format fDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * Duration format, read and written through getTimeFormat and setTimeFormat.
   */
  private Format fDurationFormat = new DurationFormat("DD {d } HH {h } MM {m } SS.f {s} TLR");
  /**
   * Scale format, read and written through getDateFormat and setDateFormat.
   */
  private Format fScaleFormat = WholeNumberFormat.createWholeNumberFormat();
  /**
   * Current user distance unit. The distance format below is built with it, and both setters
   * re-apply it to the format so the two stay aligned.
   */
  private DistanceUnit fUserDistanceUnit = DistanceUnit.DEFAULT_USER_UNIT;
  /**
   * Re-pointed by setCoordinateSettings; the replacement always receives fUserDistanceUnit as its
   * user unit.
   */
  private DistanceFormat fDistanceFormat = new DistanceFormat(fUserDistanceUnit);
  private AltitudeUnit fUserAltitudeUnit = AltitudeUnit.DEFAULT_USER_UNIT;
  /**
   * Re-pointed by setAltitudeFormat, which re-applies fUserAltitudeUnit to the replacement.
   */
  private AltitudeFormat fAltitudeFormat = new AltitudeFormat(fUserAltitudeUnit);
  private SpeedUnit fUserSpeedUnit = SpeedUnit.DEFAULT_USER_UNIT;
  /**
   * Re-pointed by setProjection, which re-applies fUserSpeedUnit to the replacement.
   */
  private SpeedFormat fSpeedFormat = new SpeedFormat(fUserSpeedUnit);
  /**
   * Stays null until setModelReference is called.
   */
  private ILcdModelReference fModelReference;
  /**
   * Stays null until setTitle is called; getSubtitle and getVersionLabel return this same value.
   */
  private String fTitle;

  // GUI management
  private final ComponentContext guiManager;
  /**
   * Wrapped in a MapComponentRegistry that the constructor registers as a service, and also
   * returned directly by getMapManager.
   */
  private final MapComponentManager layerList = new MapComponentManager();
  /**
   * Assigned first in the constructor, because the later addObject calls write into it.
   */
  private final ServiceRegistry serviceRegistry;

  /**
   * Built in the constructor from a list holding only the map component registry.
   */
  private final MapComponentManager2 compositeLayers;
  /**
   * Receives this during field initialization, before the constructor body has run; it is returned
   * by getModelGroupRegistry.
   */
  private final CodecRegistry eventRouter = new CodecRegistry(this);
  /**
   * Created last in the constructor, after the services are registered.
   */
  private final TransferHandlerRegistry addonManager;

  private final UndoManager3 undoManager = new UndoManager3(0);

  private final TLcyPreferencesManager preferencesManager = new TLcyPreferencesManager();
  private final DataSourceOpener contextHelper;
  /**
   * Not final: setHelpManager can replace this default with any value, including null.
   */
  private AbstractMenu helpManager = new ComponentLabelStore();
  /**
   * Guards every access to serviceRegistry made through addObject, insertObject, removeObject and
   * getObjects.
   */
  private final Object serviceLock = new Object();

  // Listener management
  private final List<AddOn> addonList = new ArrayList<AddOn>();
  /**
   * Keyed by the exact runtime class. A second add-on of the same class replaces the entry here,
   * while addonList keeps both. Removing either one then drops the entry.
   */
  private final HashMap<Class<? extends AddOn>, AddOn> addonsByClass = new HashMap<Class<? extends AddOn>, AddOn>();
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * Copy-on-write lists let fire methods iterate a snapshot, so listeners added or removed during
   * a notification do not affect the pass in progress.
   */
  private final CopyOnWriteArrayList<StatusListener> statusListeners = new CopyOnWriteArrayList<StatusListener>();
  private final CopyOnWriteArrayList<EnvListener> contextListeners = new CopyOnWriteArrayList<EnvListener>();
  private final CopyOnWriteArrayList<LucyEnvStatusListener> envStatusListeners = new CopyOnWriteArrayList<LucyEnvStatusListener>();
  /**
   * Holds -1 until runWhenActive first completes without an EnvException; getStatusCode returns
   * it.
   */
  private int envStatus = -1;

  /**
   * Returned as-is by getToolbarModel, and also used for the add, remove, count and index calls on
   * toolbar models.
   */
  private final LayerListenerRegistry viewListeners = new LayerListenerRegistry();
  /**
   * Returned as-is by getMenuModel and used for the menu model add, remove, count and index calls.
   */
  private final ModelListenerRegistry modelListeners = new ModelListenerRegistry();
  /**
   * Returned as-is by getPopupModel and used for the popup model add, remove, count and index
   * calls.
   */
  private final HandlerRegistry handlerListeners = new HandlerRegistry();

  // Miscellaneous
  private int screenResolution;

  public static void setClassTraceOn(boolean enableTracing) {
    // Replaces the static logger, so the change holds for all instances.
    sLogger = TraceLoggers.withClassTrace(sLogger, enableTracing);
  }

  @Deprecated
  public void setTraceOn(boolean traceOn) {
    // Reassigns the static field even though it is passed this, so every instance uses the
    // returned logger from then on.
    sLogger = TraceLoggers.withInstanceTrace(sLogger, this, traceOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    // Reads the shared static logger, so the result can reflect a call made on another instance.
    return sLogger.isTraceEnabled();
  }

  /**
   * Steps run in a fixed order: the service registry first, then the formats, the GUI context, the
   * map component service, the composite map manager, the registry as its own service, and finally
   * the transfer handler registry.
   */
  public ApplicationContext(PaneFactory radioPanel, ComponentHost navigationPanel) {
    // Initialize components
    serviceRegistry = createServiceRegistry();
    // Created right after the service registry, so it already exists when the rest of the
    // constructor runs.
    contextHelper = new DataSourceOpener(this);

    // Seeds the resolution from the global display setting; setLayoutVersion later writes changes
    // back to that same setting.
    screenResolution = DisplayScale.get(DisplaySetting.SCREEN_RESOLUTION);
    sLogger.info("Detected a display of " + DisplayScale.get(DisplaySetting.DETECTED_RESOLUTION) + "DPI and display scale factor of " + DisplayScale.getDisplayScaleFactor());

    // The three unit-based formats share one localized text, used when a value is unknown.
    fAltitudeFormat.setUnknownString(Language.getString("Unknown"));
    fDistanceFormat.setUnknownString(Language.getString("Unknown"));
    fSpeedFormat.setUnknownString(Language.getString("Unknown"));

    // Receives this together with both panels; the floating-component methods and getViewPanel
    // delegate to it.
    guiManager = new ComponentContext(this, radioPanel, navigationPanel);

    // Register services on MapManager2
    List containers = new ArrayList<>();
    // Added as a service before MapComponentManager2 is built, so the manager is created after the
    // registry is already in the service registry.
    MapComponentRegistry mapComponentRegistry = new MapComponentRegistry(layerList);
    addObject(mapComponentRegistry);
    containers.add(mapComponentRegistry);
    compositeLayers = new MapComponentManager2(containers, this);

    // The service registry is itself available as a service
    addObject(serviceRegistry);

    addonManager = new TransferHandlerRegistry(this);
  }

  /**
   * Creates the registry that holds the services of this environment. Subclasses may override
   * this method to return a custom registry.
   * @return a ServiceRegistry
   */
  protected ServiceRegistry createServiceRegistry() {
    // Called from the constructor before any subclass field initializer has run, so an override
    // must not depend on its own instance fields.
    return new ServiceRegistry();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  @Override
  public Enumeration getDataSourceEnumeration() {
    // Builds the enumeration over a snapshot array of the property change listeners, so later
    // registrations do not show up in it.
    return Collections.enumeration(Arrays.asList(changeSupport.getPropertyChangeListeners()));
  }

  protected void firePropertyChangeEvent(PropertyChangeEvent e) {
    // PropertyChangeSupport delivers nothing when the old and new values are equal and non-null,
    // so setters without their own check still stay quiet on a no-op change.
    changeSupport.firePropertyChange(e);
  }

  @Override
  public void addComponentHandler(EnvListener listener) {
    contextListeners.add(listener);
  }

  @Override
  public void removeComponentHandler(EnvListener listener) {
    contextListeners.remove(listener);
  }

  protected void fireEnvEvent(LucyEnvStatusEvent se) {
    // Iterates a snapshot. An unchecked exception from one listener stops the loop and reaches the
    // caller, so later listeners are not told.
    for (EnvListener contextListener : contextListeners) {
      contextListener.envChanged(se);
    }
  }

  @Override
  public void addEnvStatusListener(LucyEnvStatusListener pcl) {
    envStatusListeners.add(pcl);
  }

  @Override
  public void removeEnvStatusListener(LucyEnvStatusListener pcl) {
    envStatusListeners.remove(pcl);
  }

  /**
   * Notifies a copy of the listeners in order with the requested status. If listener i throws
   * EnvException, listeners 0 to i are told the current, unchanged status again, and the original
   * exception is rethrown.
   */
  protected void fireEnvStatus(LucyEvent pce) throws EnvException {
    // The copy fixes the list, so the indices used in the rollback loop point to the same
    // listeners as in the first pass.
    List<LucyEnvStatusListener> local = new ArrayList<LucyEnvStatusListener>(envStatusListeners);
    int i = 0;
    try {
      for (; i < local.size(); i++) {
        local.get(i).lucyEnvStatusChanged(pce);
      }
    } catch (EnvException e) {
      try {
        // Notify the listeners reached so far (including the failing one) of the current status again
        pce = new LucyEvent(this, getStatusCode(), null);
        // Example with three listeners where the second throws, so i is 1: listeners 0 and 1 get
        // the old status again, and listener 2 receives neither event.
        for (int j = 0; j <= i; j++) {
          local.get(j).lucyEnvStatusChanged(pce);
        }
      } catch (EnvException ee) {
        // Ignored, the original exception is rethrown
      }
      // Rethrow the error
      throw e;
    }
  }

  @Override
  public String getTitle() {
    return fTitle;
  }

  public void setTitle(String appName) {
    // Sets the field without firing a property change event.
    fTitle = appName;
  }

  @Override
  public String getSubtitle() {
    return getTitle();
  }

  @Override
  public String getVersionLabel() {
    return getTitle();
  }

  @Override
  public Format getFormat() {
    return fAzimuthFormat;
  }

  @Override
  public void setFormat(Format format) {
    // No identity check here, so listeners are notified whenever the old and new formats are not
    // equal.
    PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultAzimuthFormat", fAzimuthFormat, format);
    fAzimuthFormat = format;
    firePropertyChangeEvent(pce);
  }

  @Override
  public DistanceFormat getCoordinateSettings() {
    return fDistanceFormat;
  }

  @Override
  public void setCoordinateSettings(DistanceFormat timeFormat) {
    // Null formats are rejected, and so are formats whose program unit is not METRE. Callers
    // always get a non-null format with metre-based values.
    Preconditions.checkNotNull(timeFormat, "The default distance format must not be null");
    Preconditions.checkTrue(DistanceUnit.METRE.equals(timeFormat.getProgramUnit()),
                            "The program unit of the distance format must be TLcdDistanceUnit.METRE");
    // The comparison is by reference. Passing the current instance again fires no event and does
    // not re-apply the unit.
    if (fDistanceFormat != timeFormat) {
      PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultDistanceFormat", fDistanceFormat, timeFormat);
      fDistanceFormat = timeFormat;
      // The environment's user unit overrides the one the new format came with. Example: a format
      // built for feet, while the user unit is kilometres, ends up showing kilometres.
      fDistanceFormat.setUserUnit(fUserDistanceUnit);
      firePropertyChangeEvent(pce);
    }
  }

  @Override
  public DistanceUnit getLayoutManager() {
    return fUserDistanceUnit;
  }

  @Override
  public void setLayoutManager(DistanceUnit userTimeUnit) {
    // Objects.equals also handles null, so a null unit is compared safely. Only a real change
    // updates the current distance format and fires an event.
    if (!Objects.equals(fUserDistanceUnit, userTimeUnit)) {
      PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultUserDistanceUnit", fUserDistanceUnit, userTimeUnit);
      fUserDistanceUnit = userTimeUnit;
      fDistanceFormat.setUserUnit(userTimeUnit);
      firePropertyChangeEvent(pce);
    }
  }

  @Override
  public AltitudeFormat getSelectionModel() {
    return fAltitudeFormat;
  }

  @Override
  public void setAltitudeFormat(AltitudeFormat leapSeconds) {
    // Same rules as for the distance format: the value must be non-null, use a METRE program unit,
    // and take over the current user altitude unit.
    Preconditions.checkNotNull(leapSeconds, "The default altitude format must not be null");
    Preconditions.checkTrue(AltitudeUnit.METRE.equals(leapSeconds.getProgramUnit()),
                            "The program unit of the altitude format must be TLcdAltitudeUnit.METRE");
    if (fAltitudeFormat != leapSeconds) {
      PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultAltitudeFormat", fAltitudeFormat, leapSeconds);
      fAltitudeFormat = leapSeconds;
      fAltitudeFormat.setUserUnit(fUserAltitudeUnit);
      firePropertyChangeEvent(pce);
    }
  }

  @Override
  public AltitudeUnit getClipboard() {
    return fUserAltitudeUnit;
  }

  @Override
  public void setClipboard(AltitudeUnit lsAlignmentMode) {
    // A unit change is pushed into the current altitude format before listeners hear about it, so
    // a listener that reads the format sees the new unit.
    if (!Objects.equals(fUserAltitudeUnit, lsAlignmentMode)) {
      PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultUserAltitudeUnit", fUserAltitudeUnit, lsAlignmentMode);
      fUserAltitudeUnit = lsAlignmentMode;
      fAltitudeFormat.setUserUnit(lsAlignmentMode);
      firePropertyChangeEvent(pce);
    }
  }

  @Override
  public Format getDateFormat() {
    return fScaleFormat;
  }

  @Override
  public void setDateFormat(Format timeFormat) {
    // The comparison is by reference; a new instance that is equal still counts as a change here.
    if (fScaleFormat != timeFormat) {
      PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultScaleFormat", fScaleFormat, timeFormat);
      fScaleFormat = timeFormat;
      firePropertyChangeEvent(pce);
    }
  }

  @Override
  public SpeedFormat getProjection() {
    return fSpeedFormat;
  }

  @Override
  public void setProjection(SpeedFormat format) {
    Preconditions.checkNotNull(format, "The default speed format must not be null");
    // The program unit must be SpeedUnit.MS. The replacement then takes fUserSpeedUnit as its user
    // unit, just like the distance and altitude setters.
    Preconditions.checkTrue(SpeedUnit.MS.equals(format.getProgramUnit()),
                            "The program unit of the speed format must be TLcdSpeedUnit.MS");
    if (fSpeedFormat != format) {
      PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultSpeedFormat", fSpeedFormat, format);
      fSpeedFormat = format;
      fSpeedFormat.setUserUnit(fUserSpeedUnit);
      firePropertyChangeEvent(pce);
    }
  }

  @Override
  public SpeedUnit getTimeSource() {
    return fUserSpeedUnit;
  }

  @Override
  public void setTimeSource(SpeedUnit userSpeedUnit) {
    if (!Objects.equals(fUserSpeedUnit, userSpeedUnit)) {
      PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultUserSpeedUnit", fUserSpeedUnit, userSpeedUnit);
      fUserSpeedUnit = userSpeedUnit;
      // The current speed format is updated before the event, so getProjection already reflects
      // the new unit inside listeners.
      fSpeedFormat.setUserUnit(userSpeedUnit);
      firePropertyChangeEvent(pce);
    }
  }

  @Override
  public Format getDisplayFormat() {
    return fDateTimeFormat;
  }

  @Override
  public void setDisplayFormat(Format timeFormat) {
    // The comparison is by reference; identical instances fire no event.
    if (fDateTimeFormat != timeFormat) {
      PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultDateTimeFormat", fDateTimeFormat, timeFormat);
      fDateTimeFormat = timeFormat;
      firePropertyChangeEvent(pce);
    }
  }

  @Override
  public Format getTimeFormat() {
    return fDurationFormat;
  }

  @Override
  public void setTimeFormat(Format durationFormat) {
    // The comparison is by reference; identical instances fire no event.
    if (fDurationFormat != durationFormat) {
      PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultDurationFormat", fDurationFormat, durationFormat);
      fDurationFormat = durationFormat;
      firePropertyChangeEvent(pce);
    }
  }

  @Override
  public Format getCoordinateFormat() {
    return fLonLatPointFormat;
  }

  @Override
  public void setCoordinateFormat(Format lonLatPointFormat) {
    // No identity check, so PropertyChangeSupport's equality rule alone decides whether listeners
    // are told.
    PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultLonLatPointFormat", fLonLatPointFormat, lonLatPointFormat);
    fLonLatPointFormat = lonLatPointFormat;
    firePropertyChangeEvent(pce);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  @Override
  public void setModelReference(ILcdModelReference modelReference) {
    // Null is accepted both as the old value and as the new value.
    PropertyChangeEvent pce = new PropertyChangeEvent(this, "defaultModelReference", fModelReference, modelReference);
    fModelReference = modelReference;
    firePropertyChangeEvent(pce);
  }

  @Override
  public ComponentHost getViewPanel() {
    return guiManager.getViewPanel();
  }

  @Override
  public int getFloatingComponentCount() {
    return guiManager.getTopLevelCount();
  }

  @Override
  public Component getFloatingComponentAt(int i) {
    // Delegates to the GUI context; index handling is left to ComponentContext.
    return guiManager.getTopLevelComponent(i);
  }

  @Override
  public void addFloatingComponent(Component component) {
    guiManager.addTopLevelComponent(component);
  }

  @Override
  public void removeFloatingComponent(Component component) {
    guiManager.removeTopLevelComponent(component);
  }

  @Override
  public MapComponentManager getMapManager() {
    return layerList;
  }

  @Override
  public MapComponentManager2 getMapViews() {
    return compositeLayers;
  }

  @Override
  public CodecRegistry getModelGroupRegistry() {
    return eventRouter;
  }

  @Override
  public void addLayerFactory(ILcdGXYLayerFactory additionalFactory) {
    // Each call builds a new composite factory bound to this environment, so every layer factory
    // method acts through the composite rather than through a field on this object.
    new TLcyCompositeGXYLayerFactory(this).addLayerFactory(additionalFactory);
  }

  @Override
  public void removeLayerFactory(ILcdGXYLayerFactory factory) {
    new TLcyCompositeGXYLayerFactory(this).removeLayerFactory(factory);
  }

  @Override
  public int getLayerFactoryCount() {
    return new TLcyCompositeGXYLayerFactory(this).getLayerFactoryCount();
  }

  @Override
  public ILcdGXYLayerFactory getLayerFactoryAt(int nr) {
    return new TLcyCompositeGXYLayerFactory(this).getLayerFactory(nr);
  }

  @Override
  @Deprecated
  public void addToolbarModel(CustomizerFactory model) {
    viewListeners.addToolbarModel(model);
  }

  @Override
  @Deprecated
  public void removeToolbarModel(CustomizerFactory model) {
    viewListeners.removeToolbarModel(model);
  }

  @Override
  @Deprecated
  public void addMenuModel(ModelListener model) {
    modelListeners.addMenuModel(model);
  }

  @Override
  @Deprecated
  public void removeMenuModel(ModelListener model) {
    modelListeners.removeMenuModel(model);
  }

  @Override
  public GXYLayerSet getDrawingProvider() {
    // Returns a new composite encoder on every call, so two calls never return the same instance.
    return new CompositeLayerEncoder(this);
  }

  @Override
  public void addDrawingProviderFor(GXYLayerSet drawingProvider, SourceDescriptor model) {
    new CompositeLayerEncoder(this).addDrawingProviderFor(drawingProvider, model);
  }

  @Override
  public void addDrawingProvider(GXYLayerSet drawingProvider) {
    new CompositeLayerEncoder(this).addDrawingProvider(drawingProvider);
  }

  @Override
  public int getDrawingProviderCount() {
    return new CompositeLayerEncoder(this).getDrawingProviderCount();
  }

  @Override
  public GXYLayerSet getDrawingProviderAt(int nr) {
    // The index is passed to a new composite, so the valid range is whatever
    // getDrawingProviderCount reports at that time.
    return new CompositeLayerEncoder(this).getEncoder(nr);
  }

  @Override
  public SourceDescriptor getDrawingProviderModelAt(int nr) {
    return new CompositeLayerEncoder(this).getEncoderModel(nr);
  }

  @Override
  public GXYLayerDescriptor getStyleProvider() {
    // Returns a new composite decoder on every call; the add, count and index methods below each
    // build their own instance too.
    return new CompositeLayerDecoder(this);
  }

  @Override
  public void addStyleProviderFor(GXYLayerDescriptor styleProvider, SourceDescriptor model) {
    new CompositeLayerDecoder(this).addStyleProviderFor(styleProvider, model);
  }

  @Override
  public void addStyleProvider(GXYLayerDescriptor styleProvider) {
    new CompositeLayerDecoder(this).addStyleProvider(styleProvider);
  }

  @Override
  public int getStyleProviderCount() {
    return new CompositeLayerDecoder(this).getStyleProviderCount();
  }

  @Override
  public GXYLayerDescriptor getStyleProviderAt(int nr) {
    return new CompositeLayerDecoder(this).getDecoder(nr);
  }

  @Override
  public SourceDescriptor getStyleProviderModelAt(int nr) {
    return new CompositeLayerDecoder(this).getDecoderModel(nr);
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    // A new composite model encoder is built for each call, here and in every model encoder method
    // below.
    return new TLcyCompositeModelEncoder(this);
  }

  @Override
  public void addModelEncoder(ILcdModelEncoder modelEncoder, SourceDescriptor model) {
    new TLcyCompositeModelEncoder(this).addModelEncoder(modelEncoder, model);
  }

  @Override
  public void removeModelEncoder(ILcdModelEncoder modelEncoder) {
    new TLcyCompositeModelEncoder(this).removeModelEncoder(modelEncoder);
  }

  @Override
  public int getModelEncoderCount() {
    return new TLcyCompositeModelEncoder(this).getModelEncoderCount();
  }

  @Override
  public ILcdModelEncoder getModelEncoderAt(int nr) {
    return new TLcyCompositeModelEncoder(this).getEncoder(nr);
  }

  @Override
  public SourceDescriptor getModelEncoderDescriptorAt(int nr) {
    return new TLcyCompositeModelEncoder(this).getDescriptor(nr);
  }

  @Override
  public ILcdModelDecoder getModelDecoder() {
    // A new composite model decoder is built for each call, here and in every model decoder method
    // below.
    return new TLcyCompositeModelDecoder(this);
  }

  @Override
  public void addModelDecoder(ILcdModelDecoder modelDecoder, SourceDescriptor model) {
    new TLcyCompositeModelDecoder(this).addModelDecoder(modelDecoder, model);
  }

  @Override
  public void removeModelDecoder(ILcdModelDecoder modelDecoder) {
    new TLcyCompositeModelDecoder(this).removeModelDecoder(modelDecoder);
  }

  @Override
  public int getModelDecoderCount() {
    return new TLcyCompositeModelDecoder(this).getModelDecoderCount();
  }

  @Override
  public ILcdModelDecoder getModelDecoderAt(int nr) {
    return new TLcyCompositeModelDecoder(this).getDecoder(nr);
  }

  @Override
  public SourceDescriptor getModelDecoderDescriptorAt(int nr) {
    return new TLcyCompositeModelDecoder(this).getDescriptor(nr);
  }

  @Override
  public void addReferenceDecoder(ILcdModelReferenceDecoder modelReferenceDecoder) {
    new TLcyCompositeModelReferenceDecoder(this).addReferenceDecoder(modelReferenceDecoder);
  }

  @Override
  public void removeReferenceDecoder(ILcdModelReferenceDecoder modelReferenceDecoder) {
    new TLcyCompositeModelReferenceDecoder(this).removeReferenceDecoder(modelReferenceDecoder);
  }

  @Override
  public int getReferenceDecoderCount() {
    return new TLcyCompositeModelReferenceDecoder(this).getReferenceDecoderCount();
  }

  @Override
  public ILcdModelReferenceDecoder getReferenceDecoderAt(int nr) {
    return new TLcyCompositeModelReferenceDecoder(this).getReferenceDecoder(nr);
  }

  @Override
  public ILcdModelReferenceDecoder getDefaultReferenceDecoder() {
    // The default reference decoder is a new composite that works across the registered reference
    // decoders.
    return new TLcyCompositeModelReferenceDecoder(this);
  }

  @Override
  public void addSimulatorModelFactory(SimulatorModelFactory model) {
    // Goes through getCompositeSimulatorModelFactory, so a subclass override of that method also
    // changes where factories are added and removed.
    this.getCompositeSimulatorModelFactory().addFactory(model);
  }

  @Override
  public void removeSimulatorModelFactory(SimulatorModelFactory model) {
    this.getCompositeSimulatorModelFactory().removeFactory(model);
  }

  /**
   * Creates a composite simulator model factory that operates on this environment.
   */
  public CompositeSimulatorModelFactory getCompositeSimulatorModelFactory() {
    // Builds a new composite on every call; getSettingsProvider returns this as well.
    return new CompositeSimulatorModelFactory(this);
  }

  @Override
  public int getSettingsProviderCount() {
    // Constructs the composite directly rather than through getCompositeSimulatorModelFactory, so
    // overrides of that method do not affect this count or getSettingsProviderAt.
    return new CompositeSimulatorModelFactory(this).getFactoryCount();
  }

  @Override
  public SimulatorModelFactory getSettingsProviderAt(int i) {
    return new CompositeSimulatorModelFactory(this).getFactory(i);
  }

  @Override
  public int getAddonCount() {
    return addonList.size();
  }

  @Override
  public AddOn getAddonAt(int nr) {
    // Throws IndexOutOfBoundsException when nr is outside 0 to getAddonCount() minus 1.
    return addonList.get(nr);
  }

  @Override
  public void addAddon(AddOn addon) {
    // Listeners hear about the add-on before plugInto runs. If an earlier step throws, the add-on
    // is neither recorded nor announced as added.
    fireEnvEvent(new LucyEnvStatusEvent(this, 0, addon));
    sLogger.debug(() -> "Plugging in " + addon.getClass());
    addon.plugInto(this);
    // The add-on is recorded only after plugInto returns, so during plugInto the lookup methods
    // cannot find it yet.
    addonsByClass.put(addon.getClass(), addon);
    addonList.add(addon);
    fireEnvEvent(new LucyEnvStatusEvent(this, 1, addon));
  }

  @Override
  public void removeAddon(AddOn addon) {
    // The add-on is dropped from both collections before unplugFrom runs, so while it unplugs,
    // lookups no longer return it.
    fireEnvEvent(new LucyEnvStatusEvent(this, 2, addon));
    sLogger.debug(() -> "Unplugging " + addon.getClass());
    addonsByClass.remove(addon.getClass());
    addonList.remove(addon);
    addon.unplugFrom(this);
    fireEnvEvent(new LucyEnvStatusEvent(this, 3, addon));
  }

  @Override
  public com.luciad.lucy.map.ILcyGXYLayerTypeProvider getCompositeMapLayer() {
    return new CompositeLayerList(this);
  }

  @Override
  public void addMapLayer(ILcyGXYLayerTypeProvider layerItem) {
    new CompositeLayerList(this).addMapLayer(layerItem);
  }

  @Override
  public void removeMapLayer(ILcyGXYLayerTypeProvider layerItem) {
    new CompositeLayerList(this).removeMapLayer(layerItem);
  }

  @Override
  public int getMapLayerCount() {
    // Reads the count from a new composite layer list; getMapLayerAt uses the same indexing.
    return new CompositeLayerList(this).layerCount();
  }

  @Override
  public ILcyGXYLayerTypeProvider getMapLayerAt(int nr) {
    return new CompositeLayerList(this).getLayer(nr);
  }

  @Override
  public ILcyModelContentTypeProvider getSourceModel() {
    // A new resolver composite is built on each call, here and in the add, remove, count and index
    // methods below.
    return new CompositeModelContentTypeResolver(this);
  }

  @Override
  public void addSourceModel(ILcyModelContentTypeProvider model) {
    new CompositeModelContentTypeResolver(this).addResolver(model);
  }

  @Override
  public void removeSourceModel(ILcyModelContentTypeProvider model) {
    new CompositeModelContentTypeResolver(this).removeResolver(model);
  }

  @Override
  public int getSourceModelCount() {
    return new CompositeModelContentTypeResolver(this).getResolverCount();
  }

  @Override
  public ILcyModelContentTypeProvider getSourceModelAt(int nr) {
    return new CompositeModelContentTypeResolver(this).getResolver(nr);
  }

  @Override
  public PaneFactory getEnvironmentPanel() {
    // Returns the pane factory that the GUI context holds as its owner.
    return guiManager.getOwner();
  }

  @Override
  public ILcdGXYLayerFactory getLayerFactory() {
    return new TLcyCompositeGXYLayerFactory(this);
  }

  @Override
  @Deprecated
  public CustomizerFactory getToolbarModel() {
    return viewListeners;
  }

  @Override
  public int getToolbarModelCount() {
    return viewListeners.getToolbarModelCount();
  }

  @Override
  @Deprecated
  public CustomizerFactory getToolbarModelAt(int nr) {
    return viewListeners.getToolbarModelAt(nr);
  }

  @Override
  @Deprecated
  public ModelListener getMenuModel() {
    return modelListeners;
  }

  @Override
  public int getMenuModelCount() {
    return modelListeners.getMenuModelCount();
  }

  @Override
  @Deprecated
  public ModelListener getMenuModelAt(int nr) {
    return modelListeners.getMenuModelAt(nr);
  }

  @Override
  @Deprecated
  public void addPopupModel(CustomizerProvider cpl) {
    handlerListeners.addPopupModel(cpl);
  }

  @Override
  @Deprecated
  public void removePopupModel(CustomizerProvider cpl) {
    handlerListeners.removePopupModel(cpl);
  }

  @Override
  @Deprecated
  public CustomizerProvider getPopupModel() {
    return handlerListeners;
  }

  @Override
  @Deprecated
  public int getPopupModelCount() {
    return handlerListeners.getPopupModelCount();
  }

  @Override
  @Deprecated
  public CustomizerProvider getPopupModelAt(int nr) {
    return handlerListeners.getPopupModelAt(nr);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends AddOn> T getAddonOfType(Class<T> addonClass) {
    // Tries an exact-class hit first. On a miss, it scans for the first add-on whose class is
    // assignable to addonClass, for example the first subclass registered when a base class is
    // requested.
    AddOn result = addonsByClass.get(addonClass);
    if (result == null) {
      result = findAddon(addonClass);
    }

    // The result's class is either the key itself or assignable to it, so the cast matches T. A
    // null result is returned unchanged.
    return (T) result;
  }

  @Override
  public AddOn getAddonByName(String className) {
    // First pass: exact class name match, in plug-in order.
    for (int i = 0; i < getAddonCount(); i++) {
      AddOn addOn = getAddonAt(i);
      if (addOn.getClass().getName().equals(className)) {
        return addOn;
      }
    }

    // Second pass: the first add-on that has className anywhere in its superclass chain. Interface
    // names never match.
    return findAddonByClassName(className);
  }

  private <T extends AddOn> AddOn findAddon(Class<T> addonClass) {
    for (int i = 0; i < getAddonCount(); i++) {
      AddOn addOn = getAddonAt(i);
      if (addonClass.isAssignableFrom(addOn.getClass())) {
        return addOn;
      }
    }

    return null;
  }

  private AddOn findAddonByClassName(String className) {
    for (int i = 0; i < getAddonCount(); i++) {
      AddOn addOn = getAddonAt(i);
      if (inheritsFromName(addOn.getClass(), className)) {
        return addOn;
      }
    }

    return null;
  }

  /**
   * Walks getSuperclass upward until it returns null after Object. Only class names are compared;
   * implemented interfaces are never checked.
   */
  private boolean inheritsFromName(Class klass, String className) {
    if (klass == null) {
      return false;
    }
    if (klass.getName().equals(className)) {
      return true;
    }
    return inheritsFromName(klass.getSuperclass(), className);
  }

  @Override
  public void addStatusListener(StatusListener listener) {
    statusListeners.add(listener);
  }

  @Override
  public void removeStatusListener(StatusListener listener) {
    statusListeners.remove(listener);
  }

  protected void fireStatusEvent(StatusEvent se) {
    // Re-sources the event to this environment, so listeners see the environment as the sender
    // whatever the original source was.
    se = StatusEvent.withSource(this, se);
    for (StatusListener listener : statusListeners) {
      listener.statusChanged(se);
    }
  }

  @Override
  public void statusChanged(StatusEvent se) {
    // Lets this environment be registered as a StatusListener elsewhere, so it relays those events
    // to its own status listeners.
    fireStatusEvent(se);
  }

  @Override
  public int getStatusCode() {
    return envStatus;
  }

  @Override
  public void activateAt(int status) throws EnvException {
    // Same as runWhenActive without a runnable.
    runWhenActive(status, null);
  }

  @Override
  public void runWhenActive(int newStatus, Runnable runAt) throws EnvException {
    // The status is stored only after every listener has accepted it. On EnvException, envStatus
    // keeps its old value and listeners see the old status again.
    fireEnvStatus(new LucyEvent(this, newStatus, runAt));
    envStatus = newStatus;
  }

  @Override
  public TLcyPreferencesManager getPreferencesManager() {
    return preferencesManager;
  }

  @Override
  public AbstractMenu getHelpManager() {
    return helpManager;
  }

  @Override
  public void setHelpManager(AbstractMenu contextHelp) {
    helpManager = contextHelp;
  }

  @Override
  public int getLayoutVersion() {
    return screenResolution;
  }

  @Override
  public void setLayoutVersion(int screenResolution) {
    // Only a real change fires an event. The new value is also written to the global DisplayScale
    // setting before listeners are notified.
    if (this.screenResolution != screenResolution) {
      PropertyChangeEvent pce = new PropertyChangeEvent(this, "screenResolution", this.screenResolution, screenResolution);
      this.screenResolution = screenResolution;
      DisplayScale.set(DisplaySetting.SCREEN_RESOLUTION, screenResolution);

      // Inform subscribers
      firePropertyChangeEvent(pce);
    }
  }

  @Override
  public UndoManager3 getUndoManager() {
    return undoManager;
  }

  @Override
  public TransferHandlerRegistry getExtensionRegistry() {
    return addonManager;
  }

  @Override
  public DataSourceOpener getAddonManager() {
    return contextHelper;
  }

  @Override
  public ComponentContext getGuiManager() {
    return guiManager;
  }

  @Override
  public void addToolbarAction(ILcyCustomizerPanelFactory action2) {
    // Added through a new composite customizer panel factory; removeToolbarAction goes through a
    // new instance as well.
    new CompositeCustomizerPanelFactory(this).addDefault(action2);
  }

  @Override
  public void removeToolbarAction(ILcyCustomizerPanelFactory action2) {
    new CompositeCustomizerPanelFactory(this).removeFactory(action2);
  }

  @Override
  public void addObject(Object service) {
    synchronized (serviceLock) {
      serviceRegistry.add(service);
    }
  }

  @Override
  public void insertObject(Object service, int position) {
    synchronized (serviceLock) {
      serviceRegistry.add(service, position);
    }
  }

  @Override
  public void removeObject(Object service) {
    synchronized (serviceLock) {
      serviceRegistry.remove(service);
    }
  }

  @Override
  public <T> List<T> getObjects(Class<T> clazz) {
    synchronized (serviceLock) {
      // Reads from the registry while holding the same lock as the mutating calls.
      return serviceRegistry.getServices(clazz);
    }
  }

  @Override
  public <T> T getObject(Class<T> clazz) {
    // Zero matches return null, exactly one returns it, and two or more throw
    // IllegalArgumentException. For example, two registered MapComponentRegistry services make
    // getObject(MapComponentRegistry.class) fail.
    List<T> services = getObjects(clazz);
    if (services != null && !services.isEmpty()) {
      if (services.size() == 1) {
        return services.get(0);
      } else {
        throw new IllegalArgumentException("There is more than one service registered for the class ["
                                           + clazz + "]. Use the getServices method instead");
      }
    } else {
      return null;
    }
  }

  @Override
  public SimulatorModelFactory getSettingsProvider() {
    // Returns a new composite each call, the same one getCompositeSimulatorModelFactory builds.
    return getCompositeSimulatorModelFactory();
  }
}
