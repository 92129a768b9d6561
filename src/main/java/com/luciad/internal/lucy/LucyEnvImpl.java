/*
 * Acts as the central hub of the Lucy application: it owns the managers, the default formats and
 * units, the add-on list, the listener lists and a locked service registry, and hands them out
 * through the ILcyLucyEnv methods. The constructor builds the service registry first, then the
 * data format and user interface managers, wraps the map manager as a service and feeds it to the
 * combined map manager, and creates the data transfer manager last. Each setter of a default value
 * builds a PropertyChangeEvent holding the old value before assigning, then fires it. Decoders,
 * encoders, layer factories and similar plug-in registries are reached through composite objects
 * built afresh on each call and bound to this environment. Add-ons are kept in an ordered list
 * plus a by-class map, and state changes go to listeners that may veto them, with a rollback
 * notice to the listeners already told.
 */
package com.luciad.internal.lucy;

import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.gui.CompositeCustomizerFactory;
import com.luciad.internal.lucy.gui.CompositeModelCustomizerFactory;
import com.luciad.internal.lucy.gui.CompositeObjectCustomizerFactory;
import com.luciad.internal.lucy.map.MapManagerWrapper;
import com.luciad.internal.lucy.text.AzimuthFormat;
import com.luciad.internal.lucy.text.LonLatFormats;
import com.luciad.internal.lucy.text.ScaleRatioFormat;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.ServiceRegistry;
import com.luciad.internal.samples.common.ScreenResolutionUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ALcyHelpManager;
import com.luciad.lucy.ILcyAddOnContainerListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyAddOnContainerEvent;
import com.luciad.lucy.TLcyDataFormatManager;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.TLcyPreferencesManager;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.datatransfer.TLcyDataTransferManager;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.ILcyModelCustomizerFactory;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;
import com.luciad.lucy.gui.TLcyUserInterfaceManager;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyCompositeGXYLayerDecoder;
import com.luciad.lucy.map.TLcyCompositeGXYLayerEncoder;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyCompositeGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelEncoder;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.lucy.realtime.TLcyCompositeSimulatorModelFactory;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.text.TLcdAltitudeFormat;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.text.TLcdDurationFormat;
import com.luciad.text.TLcdSpeedFormat;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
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
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implementation of the Lucy environment. It holds the managers (map, workspace, user interface,
 * preferences, data transfer, data format, undo and help), the plugged add-ons, the registered
 * services, the listeners and the default formats and units.
 */
public class LucyEnvImpl implements ILcyLucyEnv {

  /**
   * Static and shared by every instance; setClassTraceOn and the deprecated setTraceOn replace
   * this reference with a filtered logger, so a trace switch made on one instance affects all of
   * them.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(LucyEnvImpl.class.getName());

  /**
   * Sets or resets class tracing for a particular class according to a given flag.
   *
   * @param aClassTraceOn a flag that indicates the class tracing behavior
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // The returned logger replaces the static field, so the setting holds for all later log calls
    // of this class.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Sets or resets tracing for this instance according to a given flag.
   *
   * @param aTraceOn a flag that indicates the tracing behavior.
   *
   * @deprecated
   */
  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Although called on an instance, the result is written to the static logger field, so it
    // changes tracing for every LucyEnvImpl.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Is tracing of method calls on the ILcdLucyEnv turned on?
   *
   * @return <code>true</code> if trace logging is enabled.
   *
   * @deprecated
   */
  @Deprecated
  public boolean isTraceOn() {
    // Reads the shared static logger, so the answer reflects the last trace switch made through
    // either setter on any instance.
    return sLogger.isTraceEnabled();
  }

  /**
   * The undo manager containing all undo events during an edit session
   */
  private final TLcdUndoManager undoManager = new TLcdUndoManager(0);

  /**
   * The map manager managing all maps currently shown in Lucy
   */
  private final TLcyMapManager mapManager = new TLcyMapManager();

  /**
   * The combined map manager, combining the registered map managers.
   */
  private final TLcyCombinedMapManager combinedMapManager;

  /**
   * The workspace manager managing the current Lucy workspace
   */
  private final TLcyWorkspaceManager workspaceManager = new TLcyWorkspaceManager(this);

  /**
   * The user interface manager through which all user interface elements
   * can be controlled.
   */
  private final TLcyUserInterfaceManager userInterfaceManager;

  /**
   * The preferences manager.
   */
  private final TLcyPreferencesManager preferencesManager = new TLcyPreferencesManager();

  /**
   * The data transfer manager.
   */
  private final TLcyDataTransferManager dataTransferManager;

  /**
   * The data format manager, that keeps track of what input and output data formats are available.
   */
  private final TLcyDataFormatManager dataFormatManager;

  /**
   * Help manager
   */
  private ALcyHelpManager helpManager = new WeakHelpManager();

  /**
   * Lock for the service registry
   */
  private final Object serviceLock = new Object();

  /**
   * The service registry
   */
  private final ServiceRegistry serviceRegistry;
  /**
   * The composite model customizer factory.
   */
  private final CompositeModelCustomizerFactory modelCustomizerFactory = new CompositeModelCustomizerFactory();

  /**
   * The composite object customizer factory.
   */
  private final CompositeObjectCustomizerFactory objectCustomizerFactory = new CompositeObjectCustomizerFactory();

  /**
   * The composite customizer factory.
   */
  private final CompositeCustomizerFactory customizerFactory = new CompositeCustomizerFactory();

  /**
   * The add-ons (Lucy plugins) that are currently plugged into this LucyEnv.
   */
  private final List<ALcyAddOn> addOns = new ArrayList<ALcyAddOn>();

  /**
   * The add-ons that are plugged into this LucyEnv, mapped by their class.
   */
  private final HashMap<Class<? extends ALcyAddOn>, ALcyAddOn> addOnsByClass = new HashMap<Class<? extends ALcyAddOn>, ALcyAddOn>();

  /**
   * The property change support class to allow adding and removing of property change listeners.
   */
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * The status listeners.
   */
  private final CopyOnWriteArrayList<ILcdStatusListener> statusListeners = new CopyOnWriteArrayList<ILcdStatusListener>();

  /**
   * The add-on container listeners.
   */
  private final CopyOnWriteArrayList<ILcyAddOnContainerListener> addOnContainerListeners = new CopyOnWriteArrayList<ILcyAddOnContainerListener>();

  /**
   * The Lucy environment listeners.
   */
  private final CopyOnWriteArrayList<ILcyLucyEnvListener> lucyEnvListeners = new CopyOnWriteArrayList<ILcyLucyEnvListener>();

  /**
   * The Lucy environment state, -1 until a state is set.
   */
  private int lucyEnvState = -1;

  /**
   * The default Lon/Lat point format.
   */
  private Format defaultLonLatPointFormat = LonLatFormats.DEFAULT;

  /**
   * The default azimuth format.
   */
  private Format defaultAzimuthFormat = AzimuthFormat.DEGREES;

  /**
   * The default date/time format.
   */
  private Format defaultDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  /**
   * The default duration format.
   */
  private Format defaultDurationFormat = new TLcdDurationFormat("DD {d } HH {h } MM {m } SS.f {s} TLR");

  /**
   * The default scale format.
   */
  private Format defaultScaleFormat = ScaleRatioFormat.create();

  /**
   * The default user distance unit.
   */
  private TLcdDistanceUnit defaultUserDistanceUnit = TLcdDistanceUnit.KM_UNIT;

  /**
   * The default distance format.
   */
  private TLcdDistanceFormat defaultDistanceFormat = new TLcdDistanceFormat(defaultUserDistanceUnit);

  /**
   * The default user altitude unit.
   */
  private TLcdAltitudeUnit defaultUserAltitudeUnit = TLcdAltitudeUnit.KM;

  /**
   * The default altitude format.
   */
  private TLcdAltitudeFormat defaultAltitudeFormat = new TLcdAltitudeFormat(defaultUserAltitudeUnit);

  /**
   * The default user speed unit.
   */
  private TLcdSpeedUnit defaultUserSpeedUnit = TLcdSpeedUnit.KmH;

  /**
   * The default speed format.
   */
  private TLcdSpeedFormat defaultSpeedFormat = new TLcdSpeedFormat(defaultUserSpeedUnit);

  /**
   * The default model reference.
   */
  private ILcdModelReference defaultModelReference;

  /**
   * The default data directory.
   */
  private String defaultDataDirectory;

  /**
   * Set in the constructor from ScreenResolutionUtil and changed afterwards only through
   * setScreenResolution, which fires a screenResolution property change when the value differs.
   */
  private int screenResolution;

  // CONSTRUCTORS

  /**
   * Instantiates a new LucyEnv implementation
   */
  public LucyEnvImpl(ILcyApplicationPaneFactory aApplicationPaneFactory, ILcyMenuBar aMainMenuBar) {
    // Built before anything else because addService, called further down, writes into this final
    // field. It goes through the overridable createServiceRegistry, which runs before a subclass's
    // own field initialisers have run.
    serviceRegistry = createServiceRegistry();
    // Field initialisers such as the map, workspace, preferences and undo managers have already
    // run at this point, in declaration order, which is why each default unit field is declared
    // before the format built from it.
    dataFormatManager = new TLcyDataFormatManager(this);

    // Initialise screen resolution.
    screenResolution = ScreenResolutionUtil.getScreenResolution();

    // The three unit formats created by the field initialisers get the localized string for
    // Unknown as their NaN string.
    defaultAltitudeFormat.setNaNString(TLcyLang.getString("Unknown"));
    defaultDistanceFormat.setNaNString(TLcyLang.getString("Unknown"));
    defaultSpeedFormat.setNaNString(TLcyLang.getString("Unknown"));

    // The user interface manager receives the application pane factory and main menu bar given to
    // the constructor; getMainMenuBar, getApplicationPaneFactory and the top-level component
    // methods later delegate to it.
    userInterfaceManager = new TLcyUserInterfaceManager(this, aApplicationPaneFactory, aMainMenuBar);

    //initialize map manager list
    List<TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer>> mapManagerList = new ArrayList<TLcyGenericMapManager<? extends ILcdView, ? extends ILcdLayer>>();
    // The plain map manager is wrapped once; the same wrapper is registered as a service and is
    // the single entry of the list handed to the combined map manager, so both see one object.
    MapManagerWrapper mapManagerWrapper = new MapManagerWrapper(mapManager);
    addService(mapManagerWrapper);
    mapManagerList.add(mapManagerWrapper);

    // The combined map manager starts from this one-element list and is given this environment as
    // well.
    combinedMapManager = new TLcyCombinedMapManager(mapManagerList, this);

    // The registry registers itself as one of its own service providers, after the map manager
    // wrapper.
    addService(serviceRegistry);

    // Created last, once the service registry, the map managers and the user interface manager
    // already exist.
    dataTransferManager = new TLcyDataTransferManager(this);
  }

  /**
   * Factory hook for the registry used by the constructor; an override is called before the
   * subclass constructor body and its field initialisers run, so it must not rely on subclass
   * fields.
   */
  protected ServiceRegistry createServiceRegistry() {
    return new ServiceRegistry();
  }

  // managing of property changes

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // Listeners added here receive the events fired by firePropertyChangeEvent, which the
    // default-value setters and setScreenResolution use.
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * @return An enumeration containing the currently registered {@link PropertyChangeListener}s.
   *
   * @see PropertyChangeSupport#getPropertyChangeListeners()
   */
  @Override
  public Enumeration getPropertyChangeListeners() {
    // Wraps the array that PropertyChangeSupport returns at call time, so listeners added or
    // removed afterwards do not show up in an enumeration already handed out.
    return Collections.enumeration(Arrays.asList(fPropertyChangeSupport.getPropertyChangeListeners()));
  }

  /**
   * Fires the given property change event to the registered property change listeners.
   *
   * @param aEvent the {@link PropertyChangeEvent} that must be fired.
   */
  protected void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    // PropertyChangeSupport skips an event whose old and new values are both non-null and equal,
    // so setters without their own identity check still stay silent when given an equal value.
    fPropertyChangeSupport.firePropertyChange(aEvent);
  }

  // managing of add on container events

  @Override
  public void addAddOnContainerListener(ILcyAddOnContainerListener aAddOnContainerListener) {
    // Backed by a CopyOnWriteArrayList, so adding or removing listeners while an add-on event is
    // being fired does not disturb that pass.
    addOnContainerListeners.add(aAddOnContainerListener);
  }

  @Override
  public void removeAddOnContainerListener(ILcyAddOnContainerListener aAddOnContainerListener) {
    addOnContainerListeners.remove(aAddOnContainerListener);
  }

  /**
   * Fires an {@link TLcyAddOnContainerEvent} to let listeners know changes happened on the add-on container.
   *
   * @param aEvent the {@link TLcyAddOnContainerEvent} that must be fired.
   */
  protected void fireAddOnContainerEvent(TLcyAddOnContainerEvent aEvent) {
    // The for-each loop walks a snapshot of the copy-on-write list. A listener that throws stops
    // delivery to the listeners after it, and the exception leaves plugAddOn or unplugAddOn at
    // that point.
    for (ILcyAddOnContainerListener addOnContainerListener : addOnContainerListeners) {
      addOnContainerListener.addOnContainerChanged(aEvent);
    }
  }

  // managing of lucy env events

  @Override
  public void addLucyEnvListener(ILcyLucyEnvListener aLucyEnvListener) {
    // Listeners added here are consulted on every setLucyEnvState call and may veto the new state.
    lucyEnvListeners.add(aLucyEnvListener);
  }

  @Override
  public void removeLucyEnvListener(ILcyLucyEnvListener aLucyEnvListener) {
    lucyEnvListeners.remove(aLucyEnvListener);
  }

  /**
   * Fires an {@link TLcyLucyEnvEvent} to let listeners know the state of the Lucy environment has changed.
   *
   * @param aEvent the {@link TLcyLucyEnvEvent} that must be fired.
   */
  protected void fireLucyEnvEvent(TLcyLucyEnvEvent aEvent) throws TLcyVetoException {
    // Listeners are copied into an indexed list so that, after a veto, the rollback can address
    // exactly the listeners from position 0 up to the vetoing one, even if the live list changes
    // meanwhile.
    List<ILcyLucyEnvListener> lucy_env_listeners = new ArrayList<ILcyLucyEnvListener>();
    lucy_env_listeners.addAll(lucyEnvListeners);
    // Declared outside the loop so the catch block still knows which listener threw the veto.
    int listener_index = 0;

    try {
      for (listener_index = 0; listener_index < lucy_env_listeners.size(); listener_index++) {
        ILcyLucyEnvListener listener = lucy_env_listeners.get(listener_index);
        // A TLcyVetoException from any listener ends the loop at once, and later listeners never
        // see the proposed state.
        listener.lucyEnvStatusChanged(aEvent);
      }
    } catch (TLcyVetoException veto) {
      // Send the current state to the listeners notified so far to let them roll back.
      try {
        // getLucyEnvState still returns the old state here because setLucyEnvState assigns the
        // field only after this method returns normally. Example: with listeners at indexes 0, 1
        // and 2 and a veto from index 1, indexes 0 and 1 get the restore event and index 2 gets
        // neither event.
        TLcyLucyEnvEvent restore_event = new TLcyLucyEnvEvent(this, getLucyEnvState());
        // The bound is inclusive, so the vetoing listener also receives the restore event.
        for (int restore_index = 0; restore_index <= listener_index; restore_index++) {
          ILcyLucyEnvListener listener = lucy_env_listeners.get(restore_index);
          listener.lucyEnvStatusChanged(restore_event);
        }
      } catch (TLcyVetoException veto2) {
        // The listener cannot be allowed to veto the rollback.
      }
      // The original veto is rethrown so setLucyEnvState leaves the state unchanged and its caller
      // learns of the refusal. A veto raised during the rollback is swallowed and ends the
      // rollback loop at that listener.
      throw veto;
    }
  }

  // Default access methods

  @Override
  public String getDefaultDataDirectory() {
    // Returns null until setDefaultDataDirectory is called, since the field has no initial value.
    return defaultDataDirectory;
  }

  /**
   * Sets the default data directory.
   *
   * @param aDefaultDataDirectory the new default data directory.
   */
  public void setDefaultDataDirectory(String aDefaultDataDirectory) {
    // No property change event is fired here, unlike the format and unit setters.
    defaultDataDirectory = aDefaultDataDirectory;
  }

  @Override
  public String getDefaultUserDirectory() {
    // The user directory is the same value as the data directory, so both change together through
    // setDefaultDataDirectory.
    return getDefaultDataDirectory();
  }

  @Override
  public String getDefaultResourceDirectory() {
    // Also answers with the default data directory.
    return getDefaultDataDirectory();
  }

  @Override
  public Format getDefaultAzimuthFormat() {
    return defaultAzimuthFormat;
  }

  @Override
  public void setDefaultAzimuthFormat(Format aDefaultAzimuthFormat) {
    // The event is built before the assignment so that it carries the old format. There is no
    // identity check, so only PropertyChangeSupport's own rule for equal non-null values keeps a
    // repeated instance from firing.
    PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultAzimuthFormat", defaultAzimuthFormat, aDefaultAzimuthFormat);
    defaultAzimuthFormat = aDefaultAzimuthFormat;
    firePropertyChangeEvent(event);
  }

  @Override
  public TLcdDistanceFormat getDefaultDistanceFormat() {
    return defaultDistanceFormat;
  }

  @Override
  public void setDefaultDistanceFormat(TLcdDistanceFormat aDefaultDistanceFormat) {
    // The null check and the metre program unit check both come before any assignment, so if
    // either stops the call the current default format stays in place.
    TLinCheck.checkNotNull(aDefaultDistanceFormat, "The default distance format must not be null");
    TLinCheck.checkTrue(TLcdDistanceUnit.METRE_UNIT.equals(aDefaultDistanceFormat.getProgramUnit()),
                        "The program unit of the distance format must be TLcdDistanceUnit.METRE_UNIT");

    // Identity comparison: passing the current instance again skips both the event and the unit
    // update, while a different instance replaces it even if the two are equal.
    if (defaultDistanceFormat != aDefaultDistanceFormat) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultDistanceFormat", defaultDistanceFormat, aDefaultDistanceFormat);
      defaultDistanceFormat = aDefaultDistanceFormat;
      // The new format's user unit is overwritten with the current default user distance unit, so
      // the format agrees with getDefaultUserDistanceUnit whatever unit the caller set on it.
      defaultDistanceFormat.setUserUnit(defaultUserDistanceUnit);
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public TLcdDistanceUnit getDefaultUserDistanceUnit() {
    return defaultUserDistanceUnit;
  }

  @Override
  public void setDefaultUserDistanceUnit(TLcdDistanceUnit aDefaultUserDistanceUnit) {
    // Objects.equals makes the comparison null-safe; setting KM_UNIT while KM_UNIT is current
    // changes nothing and fires nothing.
    if (!Objects.equals(defaultUserDistanceUnit, aDefaultUserDistanceUnit)) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultUserDistanceUnit", defaultUserDistanceUnit, aDefaultUserDistanceUnit);
      defaultUserDistanceUnit = aDefaultUserDistanceUnit;
      // The current distance format is updated in place, so it keeps its identity and only a
      // defaultUserDistanceUnit event is fired, not a defaultDistanceFormat one.
      defaultDistanceFormat.setUserUnit(aDefaultUserDistanceUnit);
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public TLcdAltitudeFormat getDefaultAltitudeFormat() {
    return defaultAltitudeFormat;
  }

  @Override
  public void setDefaultAltitudeFormat(TLcdAltitudeFormat aDefaultAltitudeFormat) {
    // Same guards as for distance: the format must be non-null and its program unit must be METRE,
    // checked before any state changes.
    TLinCheck.checkNotNull(aDefaultAltitudeFormat, "The default altitude format must not be null");
    TLinCheck.checkTrue(TLcdAltitudeUnit.METRE.equals(aDefaultAltitudeFormat.getProgramUnit()),
                        "The program unit of the altitude format must be TLcdAltitudeUnit.METRE");

    if (defaultAltitudeFormat != aDefaultAltitudeFormat) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultAltitudeFormat", defaultAltitudeFormat, aDefaultAltitudeFormat);
      defaultAltitudeFormat = aDefaultAltitudeFormat;
      // Aligns the new format's display unit with defaultUserAltitudeUnit, just as the distance
      // setter does with its user unit.
      defaultAltitudeFormat.setDisplayUnit(defaultUserAltitudeUnit);
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public TLcdAltitudeUnit getDefaultUserAltitudeUnit() {
    return defaultUserAltitudeUnit;
  }

  @Override
  public void setDefaultUserAltitudeUnit(TLcdAltitudeUnit aDefaultUserAltitudeUnit) {
    if (!Objects.equals(defaultUserAltitudeUnit, aDefaultUserAltitudeUnit)) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultUserAltitudeUnit", defaultUserAltitudeUnit, aDefaultUserAltitudeUnit);
      defaultUserAltitudeUnit = aDefaultUserAltitudeUnit;
      // Changes the display unit of the existing altitude format in place; listeners of
      // defaultAltitudeFormat get no event because the instance stays the same.
      defaultAltitudeFormat.setDisplayUnit(aDefaultUserAltitudeUnit);
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public Format getDefaultScaleFormat() {
    return defaultScaleFormat;
  }

  @Override
  public void setDefaultScaleFormat(Format aDefaultScaleFormat) {
    // Only an identity change fires an event; unlike the unit formats, any Format, including null,
    // is accepted without checks.
    if (defaultScaleFormat != aDefaultScaleFormat) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultScaleFormat", defaultScaleFormat, aDefaultScaleFormat);
      defaultScaleFormat = aDefaultScaleFormat;
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public TLcdSpeedFormat getDefaultSpeedFormat() {
    return defaultSpeedFormat;
  }

  @Override
  public void setDefaultSpeedFormat(TLcdSpeedFormat aSpeedFormat) {
    TLinCheck.checkNotNull(aSpeedFormat, "The default speed format must not be null");
    // The speed format must use metres per second, MS, as its program unit, in line with the metre
    // program unit required for distance and altitude.
    TLinCheck.checkTrue(TLcdSpeedUnit.MS.equals(aSpeedFormat.getProgramUnit()),
                        "The program unit of the speed format must be TLcdSpeedUnit.MS");

    if (defaultSpeedFormat != aSpeedFormat) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultSpeedFormat", defaultSpeedFormat, aSpeedFormat);
      defaultSpeedFormat = aSpeedFormat;
      // The incoming speed format takes over the current default user speed unit as its display
      // unit.
      defaultSpeedFormat.setDisplayUnit(defaultUserSpeedUnit);
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public TLcdSpeedUnit getDefaultUserSpeedUnit() {
    return defaultUserSpeedUnit;
  }

  @Override
  public void setDefaultUserSpeedUnit(TLcdSpeedUnit aDefaultUserSpeedUnit) {
    if (!Objects.equals(defaultUserSpeedUnit, aDefaultUserSpeedUnit)) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultUserSpeedUnit", defaultUserSpeedUnit, aDefaultUserSpeedUnit);
      defaultUserSpeedUnit = aDefaultUserSpeedUnit;
      // Updates the existing speed format in place, so only a defaultUserSpeedUnit event reaches
      // listeners.
      defaultSpeedFormat.setDisplayUnit(aDefaultUserSpeedUnit);
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public Format getDefaultDateTimeFormat() {
    return defaultDateTimeFormat;
  }

  @Override
  public void setDefaultDateTimeFormat(Format aDefaultDateTimeFormat) {
    // Identity check, so the default SimpleDateFormat with pattern yyyy-MM-dd HH:mm:ss stays in
    // use until a different instance is given.
    if (defaultDateTimeFormat != aDefaultDateTimeFormat) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultDateTimeFormat", defaultDateTimeFormat, aDefaultDateTimeFormat);
      defaultDateTimeFormat = aDefaultDateTimeFormat;
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public Format getDefaultDurationFormat() {
    return defaultDurationFormat;
  }

  @Override
  public void setDefaultDurationFormat(Format aDefaultDurationFormat) {
    // Identity check as for the date/time format; the duration format created at field
    // initialisation is kept until another instance arrives.
    if (defaultDurationFormat != aDefaultDurationFormat) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultDurationFormat", defaultDurationFormat, aDefaultDurationFormat);
      defaultDurationFormat = aDefaultDurationFormat;
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public Format getDefaultLonLatPointFormat() {
    return defaultLonLatPointFormat;
  }

  @Override
  public void setDefaultLonLatPointFormat(Format aDefaultPointFormat) {
    // No identity check here; see setDefaultAzimuthFormat for when the event is actually
    // delivered.
    PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultLonLatPointFormat", defaultLonLatPointFormat, aDefaultPointFormat);
    defaultLonLatPointFormat = aDefaultPointFormat;
    firePropertyChangeEvent(event);
  }

  @Override
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  @Override
  public void setDefaultModelReference(ILcdModelReference aDefaultModelReference) {
    // defaultModelReference starts as null, so the first call fires an event with a null old
    // value, which PropertyChangeSupport always delivers.
    PropertyChangeEvent event = new PropertyChangeEvent(this, "defaultModelReference", defaultModelReference, aDefaultModelReference);
    defaultModelReference = aDefaultModelReference;
    firePropertyChangeEvent(event);
  }

  // User interface

  @Override
  public ILcyMenuBar getMainMenuBar() {
    // Delegates to the user interface manager built in the constructor, which holds the menu bar
    // passed in there.
    return userInterfaceManager.getMainMenuBar();
  }

  @Override
  public int getTopLevelComponentCount() {
    return userInterfaceManager.getTopLevelComponentCount();
  }

  @Override
  public Component getTopLevelComponent(int aIndex) {
    // aIndex is passed through unchecked, so its valid range is whatever the user interface
    // manager allows.
    return userInterfaceManager.getTopLevelComponent(aIndex);
  }

  @Override
  public void addTopLevelComponent(Component aTopLevelComponent) {
    userInterfaceManager.addTopLevelComponent(aTopLevelComponent);
  }

  @Override
  public void removeTopLevelComponent(Component aTopLevelComponent) {
    userInterfaceManager.removeTopLevelComponent(aTopLevelComponent);
  }

  // Map and workspace managers

  /**
   * @return Gets the map manager managing the maps opened in Lucy
   */
  @Override
  public TLcyMapManager getMapManager() {
    // Returns the unwrapped manager; the combined map manager and the service registry see it
    // through the MapManagerWrapper made in the constructor.
    return mapManager;
  }

  @Override
  public TLcyCombinedMapManager getCombinedMapManager() {
    return combinedMapManager;
  }

  /**
   * @return Gets the workspace manager managing the workspace currently opened in Lucy
   */
  @Override
  public TLcyWorkspaceManager getWorkspaceManager() {
    return workspaceManager;
  }

  // Transient composite objects

  // GXYLayerFactory

  @Override
  public void addGXYLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    // A new composite bound to this environment is created for each call and then dropped, so no
    // field of this class stores the registered factories. The same pattern holds below for layer
    // encoders and decoders, model encoders and decoders, reference decoders, simulator factories,
    // type providers and customizer panel factories.
    new TLcyCompositeGXYLayerFactory(this).addGXYLayerFactory(aGXYLayerFactory);
  }

  @Override
  public void removeGXYLayerFactory(ILcdGXYLayerFactory aGXYLayerFactory) {
    new TLcyCompositeGXYLayerFactory(this).removeGXYLayerFactory(aGXYLayerFactory);
  }

  @Override
  public int getGXYLayerFactoryCount() {
    // Count and indexed access each build their own composite, so an index derived from
    // getGXYLayerFactoryCount only holds if no factory is added or removed in between.
    return new TLcyCompositeGXYLayerFactory(this).getGXYLayerFactoryCount();
  }

  @Override
  public ILcdGXYLayerFactory getGXYLayerFactory(int aIndex) {
    return new TLcyCompositeGXYLayerFactory(this).getGXYLayerFactory(aIndex);
  }

  // Composite Customizer factories

  @Override
  @Deprecated
  public void addModelCustomizerFactory(ILcyModelCustomizerFactory aModelCustomizerFactory) {
    // Unlike the per-call composites, the deprecated customizer factories live in final fields
    // created with this object, so their registrations stay here for its whole lifetime.
    modelCustomizerFactory.addModelCustomizerFactory(aModelCustomizerFactory);
  }

  @Override
  @Deprecated
  public void removeModelCustomizerFactory(ILcyModelCustomizerFactory aModelCustomizerFactory) {
    modelCustomizerFactory.removeModelCustomizerFactory(aModelCustomizerFactory);
  }

  @Override
  @Deprecated
  public void addObjectCustomizerFactory(ILcyObjectCustomizerFactory aObjectCustomizerFactory) {
    objectCustomizerFactory.addObjectCustomizerFactory(aObjectCustomizerFactory);
  }

  @Override
  @Deprecated
  public void removeObjectCustomizerFactory(ILcyObjectCustomizerFactory aObjectCustomizerFactory) {
    objectCustomizerFactory.removeObjectCustomizerFactory(aObjectCustomizerFactory);
  }


  // Encoders

  @Override
  public ILcdGXYLayerEncoder getCompositeGXYLayerEncoder() {
    // Every call returns a new composite encoder object, so two calls never return the same
    // instance even though both are bound to this environment.
    return new TLcyCompositeGXYLayerEncoder(this);
  }

  @Override
  public void addGXYLayerEncoder(ILcdGXYLayerEncoder aGXYLayerEncoder, ALcyFileTypeDescriptor aFileTypeDescriptor) {
    new TLcyCompositeGXYLayerEncoder(this).addGXYLayerEncoder(aGXYLayerEncoder, aFileTypeDescriptor);
  }

  @Override
  public void removeGXYLayerEncoder(ILcdGXYLayerEncoder aGXYLayerEncoder) {
    new TLcyCompositeGXYLayerEncoder(this).removeGXYLayerEncoder(aGXYLayerEncoder);
  }

  @Override
  public int getGXYLayerEncoderCount() {
    return new TLcyCompositeGXYLayerEncoder(this).getGXYLayerEncoderCount();
  }

  @Override
  public ILcdGXYLayerEncoder getGXYLayerEncoder(int aIndex) {
    return new TLcyCompositeGXYLayerEncoder(this).getGXYLayerEncoder(aIndex);
  }

  @Override
  public ALcyFileTypeDescriptor getGXYLayerEncoderFileTypeDescriptor(int aIndex) {
    // Index-based like getGXYLayerEncoder, and likewise served by a fresh composite on each call.
    return new TLcyCompositeGXYLayerEncoder(this).getFileTypeDescriptor(aIndex);
  }


  // Decoders

  @Override
  public ILcdGXYLayerDecoder getCompositeGXYLayerDecoder() {
    return new TLcyCompositeGXYLayerDecoder(this);
  }

  @Override
  public void addGXYLayerDecoder(ILcdGXYLayerDecoder aGXYLayerDecoder, ALcyFileTypeDescriptor aFileTypeDescriptor) {
    new TLcyCompositeGXYLayerDecoder(this).addGXYLayerDecoder(aGXYLayerDecoder, aFileTypeDescriptor);
  }

  @Override
  public void removeGXYLayerDecoder(ILcdGXYLayerDecoder aGXYLayerDecoder) {
    new TLcyCompositeGXYLayerDecoder(this).removeGXYLayerDecoder(aGXYLayerDecoder);
  }

  @Override
  public int getGXYLayerDecoderCount() {
    return new TLcyCompositeGXYLayerDecoder(this).getGXYLayerDecoderCount();
  }

  @Override
  public ILcdGXYLayerDecoder getGXYLayerDecoder(int aIndex) {
    return new TLcyCompositeGXYLayerDecoder(this).getGXYLayerDecoder(aIndex);
  }

  @Override
  public ALcyFileTypeDescriptor getGXYLayerDecoderFileTypeDescriptor(int aIndex) {
    return new TLcyCompositeGXYLayerDecoder(this).getFileTypeDescriptor(aIndex);
  }


  // Model encoders

  @Override
  public ILcdModelEncoder getCompositeModelEncoder() {
    return new TLcyCompositeModelEncoder(this);
  }

  @Override
  public void addModelEncoder(ILcdModelEncoder aModelEncoder, ALcyFileTypeDescriptor aFileTypeDescriptor) {
    new TLcyCompositeModelEncoder(this).addModelEncoder(aModelEncoder, aFileTypeDescriptor);
  }

  @Override
  public void removeModelEncoder(ILcdModelEncoder aModelEncoder) {
    new TLcyCompositeModelEncoder(this).removeModelEncoder(aModelEncoder);
  }

  @Override
  public int getModelEncoderCount() {
    return new TLcyCompositeModelEncoder(this).getModelEncoderCount();
  }

  @Override
  public ILcdModelEncoder getModelEncoder(int aIndex) {
    return new TLcyCompositeModelEncoder(this).getModelEncoder(aIndex);
  }

  @Override
  public ALcyFileTypeDescriptor getEncoderFileTypeDescriptor(int aIndex) {
    return new TLcyCompositeModelEncoder(this).getEncoderFileTypeDescriptor(aIndex);
  }


  // Model decoders

  @Override
  public ILcdModelDecoder getCompositeModelDecoder() {
    // Returns a new composite decoder on each call rather than a shared one.
    return new TLcyCompositeModelDecoder(this);
  }

  @Override
  public void addModelDecoder(ILcdModelDecoder aModelDecoder, ALcyFileTypeDescriptor aFileTypeDescriptor) {
    new TLcyCompositeModelDecoder(this).addModelDecoder(aModelDecoder, aFileTypeDescriptor);
  }

  @Override
  public void removeModelDecoder(ILcdModelDecoder aModelDecoder) {
    new TLcyCompositeModelDecoder(this).removeModelDecoder(aModelDecoder);
  }

  @Override
  public int getModelDecoderCount() {
    return new TLcyCompositeModelDecoder(this).getModelDecoderCount();
  }

  @Override
  public ILcdModelDecoder getModelDecoder(int aIndex) {
    return new TLcyCompositeModelDecoder(this).getModelDecoder(aIndex);
  }

  @Override
  public ALcyFileTypeDescriptor getDecoderFileTypeDescriptor(int aIndex) {
    return new TLcyCompositeModelDecoder(this).getDecoderFileTypeDescriptor(aIndex);
  }


  // Model reference decoders

  @Override
  public void addModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    new TLcyCompositeModelReferenceDecoder(this).addModelReferenceDecoder(aModelReferenceDecoder);
  }

  @Override
  public void removeModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    new TLcyCompositeModelReferenceDecoder(this).removeModelReferenceDecoder(aModelReferenceDecoder);
  }

  @Override
  public int getModelReferenceDecoderCount() {
    return new TLcyCompositeModelReferenceDecoder(this).getModelReferenceDecoderCount();
  }

  @Override
  public ILcdModelReferenceDecoder getModelReferenceDecoder(int aIndex) {
    return new TLcyCompositeModelReferenceDecoder(this).getModelReferenceDecoder(aIndex);
  }

  @Override
  public ILcdModelReferenceDecoder getCompositeModelReferenceDecoder() {
    // A new composite reference decoder is built per call, like the add, remove and indexed
    // accessors above it.
    return new TLcyCompositeModelReferenceDecoder(this);
  }


  // Simulator model factories

  @Override
  public void addSimulatorModelFactory(ILcySimulatorModelFactory aSimulatorModelFactory) {
    createSimulatorModelFactory().addSimulatorModelFactory(aSimulatorModelFactory);
  }

  @Override
  public void removeSimulatorModelFactory(ILcySimulatorModelFactory aSimulatorModelFactory) {
    createSimulatorModelFactory().removeSimulatorModelFactory(aSimulatorModelFactory);
  }

  /**
   * Public factory for a composite bound to this environment; every call builds a new instance.
   * The add, remove and getCompositeSimulatorModelFactory paths use it, while
   * getSimulatorModelFactoryCount and getSimulatorModelFactory construct their composites
   * directly.
   */
  public TLcyCompositeSimulatorModelFactory createSimulatorModelFactory() {
    return new TLcyCompositeSimulatorModelFactory(this);
  }

  @Override
  public int getSimulatorModelFactoryCount() {
    return new TLcyCompositeSimulatorModelFactory(this).getSimulatorModelFactoryCount();
  }

  @Override
  public ILcySimulatorModelFactory getSimulatorModelFactory(int aIndex) {
    return new TLcyCompositeSimulatorModelFactory(this).getSimulatorModelFactory(aIndex);
  }


  // Add-ons

  @Override
  public int getAddOnCount() {
    // Counts entries of the ordered list, which holds every plugged add-on, including several of
    // the same class, unlike addOnsByClass.
    return addOns.size();
  }

  @Override
  public ALcyAddOn getAddOn(int aIndex) {
    // Indexes follow plug order, and an out-of-range index throws IndexOutOfBoundsException from
    // the list.
    return addOns.get(aIndex);
  }

  @Override
  public void plugAddOn(ALcyAddOn aAddOn) {
    // The first event, with type 0, goes out before plugInto, so listeners hear of the add-on
    // before it has touched this environment; if a listener throws here, the add-on is neither
    // plugged nor recorded.
    fireAddOnContainerEvent(new TLcyAddOnContainerEvent(this, 0, aAddOn));
    // plugInto runs before the add-on is recorded, so during it getAddOnCount and
    // retrieveAddOnByClass do not yet see this add-on; if plugInto throws, nothing is recorded and
    // the second event is not fired.
    aAddOn.plugInto(this);
    // A second add-on of the same class overwrites this map entry while the list keeps both, so
    // retrieveAddOnByClass finds the later one directly.
    addOnsByClass.put(aAddOn.getClass(), aAddOn);
    addOns.add(aAddOn);
    // Fired only after the add-on is in both the map and the list.
    fireAddOnContainerEvent(new TLcyAddOnContainerEvent(this, 1, aAddOn));
  }

  @Override
  public void unplugAddOn(ALcyAddOn aAddOn) {
    // Mirror of plugAddOn: listeners are told before anything is removed, and the last event comes
    // after unplugFrom.
    fireAddOnContainerEvent(new TLcyAddOnContainerEvent(this, 2, aAddOn));
    // Removes the entry for the class even if another add-on of that class is still plugged;
    // lookups for that class then fall back to the list scan in findAddOnByClass, which returns
    // the first remaining match in plug order.
    addOnsByClass.remove(aAddOn.getClass());
    addOns.remove(aAddOn);
    // unplugFrom runs after the add-on has left the map and the list, the reverse of the order
    // used in plugAddOn.
    aAddOn.unplugFrom(this);
    fireAddOnContainerEvent(new TLcyAddOnContainerEvent(this, 3, aAddOn));
  }

  // Other composite objects

  @Override
  public ILcyGXYLayerTypeProvider getCompositeGXYLayerTypeProvider() {
    return new TLcyCompositeGXYLayerTypeProvider(this);
  }

  @Override
  public void addGXYLayerTypeProvider(ILcyGXYLayerTypeProvider aGXYLayerTypeProvider) {
    new TLcyCompositeGXYLayerTypeProvider(this).addGXYLayerTypeProvider(aGXYLayerTypeProvider);
  }

  @Override
  public void removeGXYLayerTypeProvider(ILcyGXYLayerTypeProvider aGXYLayerTypeProvider) {
    new TLcyCompositeGXYLayerTypeProvider(this).removeGXYLayerTypeProvider(aGXYLayerTypeProvider);
  }

  @Override
  public int getGXYLayerTypeProviderCount() {
    return new TLcyCompositeGXYLayerTypeProvider(this).getGXYLayerTypeProviderCount();
  }

  @Override
  public ILcyGXYLayerTypeProvider getGXYLayerTypeProvider(int aIndex) {
    return new TLcyCompositeGXYLayerTypeProvider(this).getGXYLayerTypeProvider(aIndex);
  }

  @Override
  public ILcyModelContentTypeProvider getCompositeModelContentTypeProvider() {
    return new TLcyCompositeModelContentTypeProvider(this);
  }

  @Override
  public void addModelContentTypeProvider(ILcyModelContentTypeProvider aModelContentTypeProvider) {
    new TLcyCompositeModelContentTypeProvider(this).addModelContentTypeProvider(aModelContentTypeProvider);
  }

  @Override
  public void removeModelContentTypeProvider(ILcyModelContentTypeProvider aModelContentTypeProvider) {
    new TLcyCompositeModelContentTypeProvider(this).removeModelContentTypeProvider(aModelContentTypeProvider);
  }

  @Override
  public int getModelContentTypeProviderCount() {
    return new TLcyCompositeModelContentTypeProvider(this).getModelContentTypeProviderCount();
  }

  @Override
  public ILcyModelContentTypeProvider getModelContentTypeProvider(int aIndex) {
    return new TLcyCompositeModelContentTypeProvider(this).getModelContentTypeProvider(aIndex);
  }

  @Override
  public ILcyApplicationPaneFactory getApplicationPaneFactory() {
    // The pane factory given to the constructor is held by the user interface manager, not by a
    // field of this class.
    return userInterfaceManager.getApplicationPaneFactory();
  }

  @Override
  public ILcdGXYLayerFactory getCompositeGXYLayerFactory() {
    return new TLcyCompositeGXYLayerFactory(this);
  }

  @Override
  @Deprecated
  public ILcyModelCustomizerFactory getCompositeModelCustomizerFactory() {
    // Returns the long-lived field itself, so registrations made through the returned object and
    // through addModelCustomizerFactory end up in the same composite.
    return modelCustomizerFactory;
  }

  @Override
  public int getModelCustomizerFactoryCount() {
    return modelCustomizerFactory.getModelCustomizerFactoryCount();
  }

  @Override
  @Deprecated
  public ILcyModelCustomizerFactory getModelCustomizerFactory(int aIndex) {
    return modelCustomizerFactory.getModelCustomizerFactory(aIndex);
  }

  @Override
  @Deprecated
  public ILcyObjectCustomizerFactory getCompositeObjectCustomizerFactory() {
    return objectCustomizerFactory;
  }

  @Override
  public int getObjectCustomizerFactoryCount() {
    return objectCustomizerFactory.getObjectCustomizerFactoryCount();
  }

  @Override
  @Deprecated
  public ILcyObjectCustomizerFactory getObjectCustomizerFactory(int aIndex) {
    return objectCustomizerFactory.getObjectCustomizerFactory(aIndex);
  }

  @Override
  @Deprecated
  public void addCustomizerFactory(ILcyCustomizerFactory aCustomizerFactory) {
    customizerFactory.addCustomizerFactory(aCustomizerFactory);
  }

  @Override
  @Deprecated
  public void removeCustomizerFactory(ILcyCustomizerFactory aCustomizerFactory) {
    customizerFactory.removeCustomizerFactory(aCustomizerFactory);
  }

  @Override
  @Deprecated
  public ILcyCustomizerFactory getCompositeCustomizerFactory() {
    // Also the long-lived field, shared with addCustomizerFactory and removeCustomizerFactory.
    return customizerFactory;
  }

  @Override
  @Deprecated
  public int getCustomizerFactoryCount() {
    return customizerFactory.getCustomizerFactoryCount();
  }

  @Override
  @Deprecated
  public ILcyCustomizerFactory getCustomizerFactory(int aIndex) {
    return customizerFactory.getCustomizerFactory(aIndex);
  }

  @Override
  public <T extends ALcyAddOn> T retrieveAddOnByClass(Class<T> aAddOnClass) {

    // Fast path: addOnsByClass is keyed by each add-on's exact runtime class, so this hits only
    // when aAddOnClass is exactly that class.
    ALcyAddOn addOn = addOnsByClass.get(aAddOnClass);
    if (addOn == null) {

      // Fallback for a superclass or interface: with an add-on of class B extends A plugged, a
      // lookup for A misses the map and the scan returns the B instance.
      addOn = findAddOnByClass(aAddOnClass);
    }

    // Both paths yield either null or an add-on that is an instance of aAddOnClass, which is what
    // this unchecked cast relies on.
    return (T) addOn;
  }

  @Override
  public ALcyAddOn retrieveAddOnByClassName(String aAddOnClassName) {

    // first (fast method): check the direct classname
    for (int index = 0; index < getAddOnCount(); index++) {
      // First pass compares only the exact runtime class name in plug order, which is cheaper than
      // walking each class hierarchy.
      ALcyAddOn add_on = getAddOn(index);
      if (add_on.getClass().getName().equals(aAddOnClassName)) {

        return add_on;
      }
    }

    // second (slower method): check the name of the superclass
    return findAddOnByClassName(aAddOnClassName);
  }

  /**
   * Returns the first found add-on that is an instance of the given class.
   *
   * @param aAddOnClass The class of the add-on.
   *
   * @return If found, the first found add-on that is an instance of the given class, <code>null</code> otherwise.
   */
  private <T extends ALcyAddOn> ALcyAddOn findAddOnByClass(Class<T> aAddOnClass) {

    for (int index = 0; index < getAddOnCount(); index++) {

      ALcyAddOn add_on = getAddOn(index);
      // isAssignableFrom accepts the class itself, any subclass and any implementation of an
      // interface, and the first match in plug order wins.
      if (aAddOnClass.isAssignableFrom(add_on.getClass())) {

        return add_on;
      }
    }

    return null;
  }

  /**
   * Returns the first found add-on whose class, or one of its super classes, has the given class name.
   *
   * @param aAddOnClassName The class name of the add-on to find.
   *
   * @return <code>null</code> if an add-on cannot be found
   */
  private ALcyAddOn findAddOnByClassName(String aAddOnClassName) {

    for (int index = 0; index < getAddOnCount(); index++) {
      ALcyAddOn add_on = getAddOn(index);
      // Only superclasses are walked, not interfaces, so the name of an interface the add-on
      // implements never matches here.
      if (hasSuperclassNamed(add_on.getClass(), aAddOnClassName)) {

        return add_on;
      }
    }

    return null;
  }

  /**
   * A recursive method to check whether a given object's class or one of its super class has a given class name.
   *
   * @param aSubClass       the object's class to test the name of.
   * @param aSuperClassName the class name to match for.
   *
   * @return <code>true</code> if one of the classes has the given class name, <code>false</code> otherwise.
   */
  private boolean hasSuperclassNamed(Class aSubClass, String aSuperClassName) {
    // Recursion ends at null, which getSuperclass returns above java.lang.Object, so the depth
    // equals the length of the superclass chain.
    if (aSubClass == null) {

      return false;
    } else if (aSubClass.getName().equals(aSuperClassName)) {

      return true;
    } else {

      // Recurses one level up the superclass chain until a name matches or the chain runs out.
      return hasSuperclassNamed(aSubClass.getSuperclass(), aSuperClassName);
    }
  }

  // Notifying status events

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    statusListeners.add(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    statusListeners.remove(aListener);
  }

  /**
   * Fire a status event.
   *
   * @param aEvent the {@link TLcdStatusEvent} to be fired.
   */
  protected void fireStatusEvent(TLcdStatusEvent aEvent) {
    // Listeners receive the event produced by TLcdStatusEvent.cloneAs with this environment as its
    // first argument, not the incoming event object.
    TLcdStatusEvent event = TLcdStatusEvent.cloneAs(this, aEvent);

    // Copy-on-write iteration: listeners added or removed during delivery do not affect this pass.
    for (ILcdStatusListener statusListener : statusListeners) {
      statusListener.statusChanged(event);
    }
  }

  // ## ILcdStatusListener interface

  @Override
  public void statusChanged(TLcdStatusEvent aStatusEvent) {
    // As a status listener itself, this environment passes every status event it receives on to
    // its own status listeners through fireStatusEvent.
    fireStatusEvent(aStatusEvent);
  }

  // State, managers and services

  @Override
  public int getLucyEnvState() {
    // Holds -1 until the first setLucyEnvState call that no listener vetoes.
    return lucyEnvState;
  }

  @Override
  public void setLucyEnvState(int aLucyEnvState) throws TLcyVetoException {
    // Listeners are asked first and the field is written only if none vetoes; a TLcyVetoException
    // propagates and leaves the old state, which fireLucyEnvEvent has already resent to the
    // listeners told so far.
    fireLucyEnvEvent(new TLcyLucyEnvEvent(this, aLucyEnvState));
    lucyEnvState = aLucyEnvState;
  }

  @Override
  public TLcyPreferencesManager getPreferencesManager() {
    return preferencesManager;
  }

  @Override
  public ALcyHelpManager getHelpManager() { return helpManager; }

  @Override
  public void setHelpManager(ALcyHelpManager aHelpManager) {
    // No null check and no event, so getHelpManager returns whatever was stored last.
    helpManager = aHelpManager;
  }

  @Override
  public int getScreenResolution() {
    return screenResolution;
  }

  @Override
  public void setScreenResolution(int aScreenResolution) {
    // The int comparison skips equal values, and the values are boxed into the event as Integer
    // objects.
    if (screenResolution != aScreenResolution) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, "screenResolution", screenResolution, aScreenResolution);
      screenResolution = aScreenResolution;
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public TLcdUndoManager getUndoManager() {
    return undoManager;
  }

  @Override
  public TLcyDataTransferManager getDataTransferManager() {
    return dataTransferManager;
  }

  @Override
  public TLcyDataFormatManager getDataFormatManager() {
    return dataFormatManager;
  }

  @Override
  public TLcyUserInterfaceManager getUserInterfaceManager() {
    return userInterfaceManager;
  }

  @Override
  public void addCustomizerPanelFactory(ILcyCustomizerPanelFactory aFactory) {
    new TLcyCompositeCustomizerPanelFactory(this).addCustomizerPanelFactory(aFactory);
  }

  @Override
  public void removeCustomizerPanelFactory(ILcyCustomizerPanelFactory aFactory) {
    new TLcyCompositeCustomizerPanelFactory(this).removeCustomizerPanelFactory(aFactory);
  }

  @Override
  public void addService(Object aServiceProvider) {
    // Every registry access, reads included, is serialized on serviceLock, a private object, so no
    // outside code can hold this lock.
    synchronized (serviceLock) {
      serviceRegistry.add(aServiceProvider);
    }
  }

  @Override
  public void addService(Object aServiceProvider, int aPriorityOrdinal) {
    synchronized (serviceLock) {
      // The ordinal is passed to the registry as given; how it ranks providers is decided by
      // ServiceRegistry.
      serviceRegistry.add(aServiceProvider, aPriorityOrdinal);
    }
  }

  @Override
  public void removeService(Object aServiceProvider) {
    synchronized (serviceLock) {
      serviceRegistry.remove(aServiceProvider);
    }
  }

  @Override
  public <T> List<T> getServices(Class<T> aServiceClass) {
    synchronized (serviceLock) {
      // getService builds on this method, so lookups by both routes take the same lock.
      return serviceRegistry.getServices(aServiceClass);
    }
  }

  @Override
  public <T> T getService(Class<T> aServiceClass) {
    List<T> services = getServices(aServiceClass);
    // Null and empty both mean no provider, and the method then returns null instead of throwing.
    if (services == null || services.isEmpty()) {
      return null;
    }
    if (services.size() == 1) {
      return services.get(0);
    }
    // More than one match is an error rather than a choice: with two MapManagerWrapper instances
    // registered, getService for that class throws and the caller has to use getServices.
    throw new IllegalArgumentException("There is more than one service registered for the class [" + aServiceClass + "]. Use the getServices method instead");
  }

  @Override
  public ILcySimulatorModelFactory getCompositeSimulatorModelFactory() {
    // Returns a new composite on every call, by way of createSimulatorModelFactory.
    return createSimulatorModelFactory();
  }

  /**
   * Default help manager: it maps components to help ID strings in a WeakHashMap, so an entry
   * disappears once its component is no longer strongly reachable elsewhere.
   */
  private static class WeakHelpManager extends ALcyHelpManager {
    private WeakHashMap<Component, String> helpIds = new WeakHashMap<Component, String>();

    @Override
    public String getHelpIDString(Component aComponent) {
      // Returns null for a component with no ID or whose entry has already been dropped.
      return helpIds.get(aComponent);
    }

    @Override
    public void putHelpIDString(Component aComponent, String aHelpID) {
      // A second put for the same component replaces its earlier ID.
      helpIds.put(aComponent, aHelpID);
    }
  }
}
