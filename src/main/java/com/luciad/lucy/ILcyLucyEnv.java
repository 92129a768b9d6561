package com.luciad.lucy;

import com.luciad.gui.TLcdUndoManager;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.datatransfer.TLcyDataTransferManager;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.ILcyModelCustomizerFactory;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;
import com.luciad.lucy.gui.TLcyUserInterfaceManager;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.map.TLcyMapManager;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.ILcyModelDecoderContainer;
import com.luciad.lucy.model.ILcyModelEncoderContainer;
import com.luciad.lucy.realtime.ILcySimulatorModelFactory;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.text.TLcdAltitudeFormat;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.text.TLcdSpeedFormat;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.util.Enumeration;
import java.util.List;

/**
 * The Lucy environment: gives access to the managers, services, add-ons, default formats
 * and other resources of a Lucy application.
 */
public interface ILcyLucyEnv extends ILcyModelDecoderContainer, ILcyModelEncoderContainer,
                                     ILcdPropertyChangeSource, ILcdStatusListener,
                                     ILcdStatusSource {

  /**
   * Life cycle states of the Lucy environment.
   */
  int STATE_INITIALIZING = 0;
  /**
   * STATE_INITIALIZED is the value that onceWhenInitialized compares event IDs against, so
   * changing it also changes which events that listener acts on.
   */
  int STATE_INITIALIZED = 1;
  /**
   * The numbering runs 0 to 5 in life cycle order: initializing, initialized, closing, closed,
   * disposing, disposed.
   */
  int STATE_CLOSING = 2;
  /**
   * STATE_CLOSED is the value that onceWhenClosed compares event IDs against, so the same caution
   * applies as for STATE_INITIALIZED.
   */
  int STATE_CLOSED = 3;
  int STATE_DISPOSING = 4;
  int STATE_DISPOSED = 5;
  /**
   * STATE_UNDEFINED is -1, so it lies outside the 0 to 5 range of the real life cycle states and
   * cannot collide with any of them.
   */
  int STATE_UNDEFINED = -1;

  /**
   * Priority with which a service will be used if no priority is explicitly specified
   * @see #addService(Object, int) addService
   */
  int PRIORITY_DEFAULT = 10000;

  /**
   * Priority for last-resort services
   *
   * @see #addService(Object, int) addService
   */
  int PRIORITY_FALLBACK = 20000;

  /**
   * This is redeclared from ILcdPropertyChangeSource so that the environment carries the listener
   * contract directly.
   */
  @Override
  void addPropertyChangeListener( PropertyChangeListener aListener );

  /**
   * This is the counterpart of addPropertyChangeListener and is redeclared from
   * ILcdPropertyChangeSource for the same reason.
   */
  @Override
  void removePropertyChangeListener( PropertyChangeListener aListener );

  /**
   * This returns a raw Enumeration, so callers must cast each element to PropertyChangeListener
   * themselves.
   */
  Enumeration getPropertyChangeListeners();

  /**
   * Adds the specified <code>ILcyAddOnContainerListener</code> listener to receive add-on events from this container.
   *
   * @param aListener the ILcyAddOnContainerListener that will be notified of the add-on events from this container
   * @see #removeAddOnContainerListener
   */
  void addAddOnContainerListener( ILcyAddOnContainerListener aListener );

  /**
   * Removes the specified <code>ILcyAddOnContainerListener</code> so that it no longer receives add-on events from this container.
   *
   * @param aListener the ILcyAddOnContainerListener to remove
   * @see #addAddOnContainerListener
   */
  void removeAddOnContainerListener( ILcyAddOnContainerListener aListener );

  /**
   * Adds the specified <code>ILcyLucyEnvListener</code> listener to receive lucyenv status events from this env.
   *
   * @param aLucyEnvListener the ILcyLucyEnvListener that will be notified of the status events from this env
   * @see #removeLucyEnvListener
   */
  void addLucyEnvListener( ILcyLucyEnvListener aLucyEnvListener );

  /**
   * Removes the specified <code>ILcyLucyEnvListener</code> so that it no longer receives status events from this env.
   *
   * @param aLucyEnvListener the ILcyLucyEnvListener to remove
   * @see #addLucyEnvListener
   */
  void removeLucyEnvListener( ILcyLucyEnvListener aLucyEnvListener );

  /**
   * Queries the default directory to find data files in.
   * @deprecated
   * @return the default data directory.
   */
  @Deprecated
  String getDefaultDataDirectory();

  /**
   * Queries the default directory to find user files in.
   * @deprecated
   * @return the default user directory.
   */
  @Deprecated
  String getDefaultUserDirectory();

  /**
   * Queries the default directory to find resources in.
   * @deprecated
   * @return the default resource directory.
   */
  @Deprecated
  String getDefaultResourceDirectory();

  /**
   * @return the manager managing the maps loaded within a Lucy application
   */
  TLcyMapManager getMapManager();

  /**
   * @return the combined map manager of this environment.
   */
  TLcyCombinedMapManager getCombinedMapManager();

  /**
   * @return the workspace manager of this environment.
   */
  TLcyWorkspaceManager getWorkspaceManager();

  //---------------------------------------- ModelCustomizer factories ----------------------------------------

  /**
   * Returns a CompositeModelCustomizerFactory that contains all ILcyModelCustomizerFactories added to this ILcyLucyEnv.
   *
   * @return a CompositeModelCustomizerFactory that wraps all ILcyModelCustomizerFactory added to this ILcyLucyEnv.
   *
   * @deprecated Use {@link #getService(Class)} on class ILcyModelCustomizerFactory instead
   */
  @Deprecated
  ILcyModelCustomizerFactory getCompositeModelCustomizerFactory();

  /**
   * Adds the given ModelCustomizerFactory.
   *
   * @param aFactory a ModelCustomizerFactory to be added
   *
   * @deprecated Use {@link #addService(Object)} on class ILcyModelCustomizerFactory instead
   */
  @Deprecated
  void addModelCustomizerFactory( ILcyModelCustomizerFactory aFactory );

  /**
   * Removes the given ModelCustomizerFactory.
   *
   * @param aFactory the ModelCustomizerFactory to remove
   *
   * @deprecated Use {@link #removeService(Object)} on class ILcyModelCustomizerFactory instead
   */
  @Deprecated
  void removeModelCustomizerFactory( ILcyModelCustomizerFactory aFactory );

  /**
   * @return the number of previously added ModelCustomizerFactories
   *
   * @deprecated Use {@link #getServices(Class)} on class ILcyModelCustomizerFactory instead
   */
  @Deprecated
  int getModelCustomizerFactoryCount();

  /**
   * @return the ModelCustomizerFactory stored at the specified index
   *
   * @deprecated Use {@link #getServices(Class)} on class ILcyModelCustomizerFactory instead
   */
  @Deprecated
  ILcyModelCustomizerFactory getModelCustomizerFactory( int aIndex );

  //---------------------------------------- ObjectCustomizer Factories ----------------------------------------

  /**
   * Returns a CompositeObjectCustomizerFactory that contains all ILcyObjectCustomizerFactories added to this ILcyLucyEnv.
   *
   * @return a CompositeObjectCustomizerFactory that wraps all ILcyObjectCustomizerFactory added to this ILcyLucyEnv.
   *
   * @deprecated Use {@link #getService(Class)} on class ILcyObjectCustomizerFactory instead
   */
  @Deprecated
  ILcyObjectCustomizerFactory getCompositeObjectCustomizerFactory();

  /**
   * Adds the given ObjectCustomizerFactory.
   *
   * @param aFactory an ObjectCustomizerFactory to be added
   *
   * @deprecated Use {@link #addService(Object)} on class ILcyObjectCustomizerFactory instead
   */
  @Deprecated
  void addObjectCustomizerFactory( ILcyObjectCustomizerFactory aFactory );

  /**
   * Removes the given ObjectCustomizerFactory.
   *
   * @param aFactory the ObjectCustomizerFactory to remove
   *
   * @deprecated Use {@link #removeService(Object)} on class ILcyObjectCustomizerFactory instead
   */
  @Deprecated
  void removeObjectCustomizerFactory( ILcyObjectCustomizerFactory aFactory );

  /**
   * @return the number of previously added ObjectCustomizerFactories.
   *
   * @deprecated Use {@link #getServices(Class)} on class ILcyObjectCustomizerFactory instead
   */
  @Deprecated
  int getObjectCustomizerFactoryCount();

  /**
   * @return the ObjectCustomizerFactory stored at the specified index.
   *
   * @deprecated Use {@link #getServices(Class)} on class ILcyObjectCustomizerFactory instead
   */
  @Deprecated
  ILcyObjectCustomizerFactory getObjectCustomizerFactory( int aIndex );

  //---------------------------------------- Generic Customizer Factories ----------------------------------------

  /**
   * <p>The composite customizer factory wraps all ILcyCustomizerFactories that have been added to this Lucy environment. </p>
   *
   * @return a CompositeCustomizerFactory that wraps all ILcyCustomizerFactory objects added to this Lucy environment
   * @deprecated Use {@link #getService(Class)} on class ILcyCustomizerFactory instead
   */
  @Deprecated
  ILcyCustomizerFactory getCompositeCustomizerFactory();

  /**
   * Adds the given CustomizerFactory to the list.
   *
   * @param aFactory a CustomizerFactory to be added
   *
   * @deprecated Use {@link #addService(Object)} on class ILcyCustomizerFactory instead
   */
  @Deprecated
  void addCustomizerFactory( ILcyCustomizerFactory aFactory );

  /**
   * Removes the given CustomizerFactory.
   *
   * @param aFactory the CustomizerFactory to remove
   *
   * @deprecated Use {@link #removeService(Object)} on class ILcyCustomizerFactory instead
   */
  @Deprecated
  void removeCustomizerFactory( ILcyCustomizerFactory aFactory );

  /**
   * @return the number of previously added CustomizerFactory objects
   *
   * @deprecated Use {@link #getServices(Class)} on class ILcyCustomizerFactory instead
   */
  @Deprecated
  int getCustomizerFactoryCount();

  /**
   * Returns the CustomizerFactory stored at the specified index.
   *
   * @param aIndex index of the CustomizerFactory to return
   *
   * @return the CustomizerFactory stored at the specified index
   *
   * @deprecated Use {@link #getServices(Class)} on class ILcyCustomizerFactory instead
   */
  @Deprecated
  ILcyCustomizerFactory getCustomizerFactory( int aIndex );

  //---------------------------------------- SimulatorModelFactory  ----------------------------------------

  /**
   * Returns a CompositeSimulatorModelFactory that contains all <code>ILcySimulatorModelFactory</code>s added to this <code>ILcyLucyEnv</code>.
   *
   * @return a CompositeSimulatorModelFactory that wraps all <code>ILcySimulatorModelFactory</code> added to this <code>ILcyLucyEnv</code>.
   * @deprecated Use {@link #getService(Class)} on class ILcySimulatorModelFactory instead
   */
  @Deprecated
  ILcySimulatorModelFactory getCompositeSimulatorModelFactory();

  /**
   * Adds the given <code>ILcySimulatorModelFactory</code>.
   *
   * @param aFactory an <code>ILcySimulatorModelFactory</code> to be added
   * @deprecated Use {@link #addService(Object)} on class ILcySimulatorModelFactory instead
   */
  @Deprecated
  void addSimulatorModelFactory( ILcySimulatorModelFactory aFactory );

  /**
   * Removes the given <code>ILcySimulatorModelFactory</code>.
   *
   * @param aFactory the <code>ILcySimulatorModelFactory</code> to remove
   * @deprecated Use {@link #removeService(Object)} on class ILcySimulatorModelFactory instead
   */
  @Deprecated
  void removeSimulatorModelFactory( ILcySimulatorModelFactory aFactory );

  /**
   * @return the number of previously added <code>ILcySimulatorModelFactory</code>s
   * @deprecated Use {@link #getServices(Class)} on class ILcySimulatorModelFactory instead
   */
  @Deprecated
  int getSimulatorModelFactoryCount();

  /**
   * @return the <code>ILcySimulatorModelFactory</code> stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcySimulatorModelFactory instead
   */
  @Deprecated
  ILcySimulatorModelFactory getSimulatorModelFactory( int aIndex );

  //---------------------------------------- AddOns ----------------------------------------

  /**
   * Returns the number of add-ons that are plugged in.
   *
   * @return the number of plugged in add-ons.
   */
  int getAddOnCount();

  /**
   * Returns the plugged in add-on at the given index.
   *
   * @param aIndex the index of the add-on to look for.
   *
   * @return the add-on at the given index.
   */
  ALcyAddOn getAddOn( int aIndex );

  /**
   * Plugs in the given add-on.
   *
   * @param aAddOn the add-on to plug in
   */
  void plugAddOn( ALcyAddOn aAddOn );

  /**
   * Unplugs the given add-on.
   *
   * @param aAddOn the add-on to unplug
   */
  void unplugAddOn( ALcyAddOn aAddOn );

  /**
   * Looks for a plugged in add-on of the given class.
   *
   * @param aClass the add-on class to look for
   *
   * @return the found add-on of the specified class or null if not present.
   */
  <T extends ALcyAddOn> T retrieveAddOnByClass( Class<T> aClass );

  /**
   * Looks for a plugged in add-on with the given class name.
   *
   * @param aClassName the name of the add-on class to look for.
   *
   * @return the found add-on of the specified class name or null if not present.
   */
  ALcyAddOn retrieveAddOnByClassName( String aClassName );

  /**
   * Adds a listener to receive notification of status changes.
   *
   * @param aStatusListener the listener for the status changes
   */
  @Override
  void addStatusListener( ILcdStatusListener aStatusListener );

  /**
   * Removes a listener for status changes.
   *
   * @param aStatusListener the listener for the status changes
   * @see #addStatusListener(ILcdStatusListener)
   */
  @Override
  void removeStatusListener( ILcdStatusListener aStatusListener );

  /**
   * Returns the life cycle state of this Lucy environment.
   *
   * @return one of the <code>STATE_xyz</code> constants
   */
  int getLucyEnvState();

  /**
   * Sets the life cycle state of this Lucy environment.
   *
   * @param aLucyEnvState the new lucy environment state to set
   *
   * @throws TLcyVetoException if the state change is vetoed.
   */
  void setLucyEnvState( int aLucyEnvState ) throws TLcyVetoException;

  //---------------------------------------- Formats ----------------------------------------

  /**
   * Gets the default azimuth format.
   *
   * @return the default azimuth format
   */
  Format getDefaultAzimuthFormat();

  /**
   * Sets the default azimuth format.
   *
   * @param aAzimuthFormatObj the azimuth format to set.
   */
  void setDefaultAzimuthFormat( Format aAzimuthFormatObj );

  /**
   * Gets the default distance format.
   *
   * @return the default distance format
   */
  TLcdDistanceFormat getDefaultDistanceFormat();

  /**
   * Sets the default distance format.
   *
   * @param aDistanceFormat the distance format to set.
   */
  void setDefaultDistanceFormat( TLcdDistanceFormat aDistanceFormat );

  /**
   * Gets the default distance unit for the user.
   *
   * @return the default user distance unit
   */
  TLcdDistanceUnit getDefaultUserDistanceUnit();

  /**
   * Sets the default user distance unit.
   *
   * @param aDistanceUnit the distance unit to set.
   */
  void setDefaultUserDistanceUnit( TLcdDistanceUnit aDistanceUnit );

  /**
   * Gets the default altitude format.
   *
   * @return the default altitude format
   */
  TLcdAltitudeFormat getDefaultAltitudeFormat();

  /**
   * Sets the default altitude format.
   *
   * @param aAltitudeFormat the altitude format
   */
  void setDefaultAltitudeFormat( TLcdAltitudeFormat aAltitudeFormat );

  /**
   * Gets the default user altitude unit.
   *
   * @return the default user altitude unit
   */
  TLcdAltitudeUnit getDefaultUserAltitudeUnit();

  /**
   * Sets the default user altitude unit.
   *
   * @param aAltitudeUnit the altitude unit to set
   */
  void setDefaultUserAltitudeUnit( TLcdAltitudeUnit aAltitudeUnit );

  /**
   * Gets the default speed format.
   *
   * @return the default speed format
   */
  TLcdSpeedFormat getDefaultSpeedFormat();

  /**
   * Sets the default speed format.
   *
   * @param aSpeedFormat the speed format
   */
  void setDefaultSpeedFormat( TLcdSpeedFormat aSpeedFormat );

  /**
   * Gets the default user speed unit.
   *
   * @return the default user speed unit
   */
  TLcdSpeedUnit getDefaultUserSpeedUnit();

  /**
   * Sets the default user speed unit.
   *
   * @param aSpeedUnit the speed unit to set.
   */
  void setDefaultUserSpeedUnit( TLcdSpeedUnit aSpeedUnit );

  /**
   * Gets the default date/time format.
   *
   * @return the default date/time format
   */
  Format getDefaultDateTimeFormat();

  /**
   * Sets the default date/time format.
   *
   * @param aFormatObj the date/time format to set.
   */
  void setDefaultDateTimeFormat( Format aFormatObj );

  /**
   * Gets the default duration format.
   *
   * @return the default duration format
   */
  Format getDefaultDurationFormat();

  /**
   * Sets the default duration format.
   *
   * @param aFormatObj the duration format to set.
   */
  void setDefaultDurationFormat( Format aFormatObj );

  /**
   * Gets the default scale format.
   *
   * @return the default scale format
   */
  Format getDefaultScaleFormat();

  /**
   * Sets the default scale format.
   *
   * @param aFormatObj the scale format to set.
   */
  void setDefaultScaleFormat( Format aFormatObj );

  /**
   * Gets the default lon/lat point format.
   *
   * @return the default lon/lat point format
   */
  Format getDefaultLonLatPointFormat();

  /**
   * Sets the default lon/lat point format.
   *
   * @param aFormatObj the lon/lat point format to set.
   */
  void setDefaultLonLatPointFormat( Format aFormatObj );

  /**
   * Gets the default model reference.
   *
   * @return the default model reference
   *
   * @see #setDefaultModelReference(ILcdModelReference)
   */
  ILcdModelReference getDefaultModelReference();

  /**
   * Sets the default model reference.
   *
   * @param aDefaultModelReference the default model reference to set
   *
   * @see #getDefaultModelReference()
   */
  void setDefaultModelReference( ILcdModelReference aDefaultModelReference );

  /**
   * Returns the help manager to be used for looking up associated Help IDs.
   * @return the help manager
   */
  ALcyHelpManager getHelpManager();

  /**
   * Sets the help manager to be used for looking up associated Help IDs.
   * @param aHelpManager a manager for mapping GUI components to help ID Strings
   */
  void setHelpManager( ALcyHelpManager aHelpManager );

  /**
   * Returns the PreferencesManager to be used for getting or putting preferences.
   * @return the PreferencesManager that can be used to store application preferences
   */
  TLcyPreferencesManager getPreferencesManager();

  /**
   * Returns the resolution (in DPI) that should be assumed for the screen.
   *
   * @return the screen resolution in DPI.
   */
  int getScreenResolution();

  /**
   * Sets the screen resolution in DPI that should be assumed.
   *
   * @deprecated
   * @param aScreenResolution the screen resolution to be assumed in DPI.
   */
  @Deprecated
  void setScreenResolution( int aScreenResolution );

  /**
   * @return A manager that controls the undo/redo for this application.
   */
  TLcdUndoManager getUndoManager();

  /**
   * @return the manager that will work for transferring application data to other applications.
   */
  TLcyDataTransferManager getDataTransferManager();

  /**
   * @return the data format manager of this application.
   */
  TLcyDataFormatManager getDataFormatManager();

  /**
   * Returns the manager that is in charge of managing elements in the user interface of the application.
   * @return the manager that is in charge of managing elements in the user interface of the application.
   */
  TLcyUserInterfaceManager getUserInterfaceManager();

  /**
   * Adds a service that can be retrieved through {@link #getServices(Class)}.
   *
   * @param aService an arbitrary object that can be handled as a service
   *
   * @see #addService(Object, int)
   */
  void addService( Object aService );

  /**
   * Adds a service that can be retrieved through {@link #getServices(Class)}.
   *
   * @param aService an arbitrary object that can be handled as a service
   * @param aPriority the priority of the service
   *
   * @see #addService(Object)
   */
  void addService( Object aService, int aPriority );

  /**
   * Removes the service such that {@link #getServices(Class)} will no longer report it.
   *
   * @param aService an arbitrary object that can be handled as a service
   *
   * @see #addService(Object)
   * @see #addService(Object, int)
   */
  void removeService( Object aService );

  /**
   * Returns all services of the specified type.
   *
   * @param aType the type of service to be looked for
   * @param <T> the type of service to be looked for
   *
   * @return a list of services of the specified type.
   *
   * @see #addService(Object)
   * @see #addService(Object, int)
   */
  <T> List<T> getServices( Class<T> aType );

  /**
   * Returns one of the services of the specified type.
   *
   * @param aType the type of service to be looked for
   * @param <T> the type of service to be looked for
   *
   * @return one of the services of the specified type.
   *
   * @see #addService(Object)
   * @see #addService(Object, int)
   * @see #getServices
   */
  <T> T getService( Class<T> aType );

  //---------------------------------------- ModelEncoder (Composite) ----------------------------------------

  /**
   * Returns a CompositeModelEncoder that contains all ModelEncoders added to this ILcyLucyEnv.
   *
   * @return a CompositeModelEncoder that wraps all ModelEncoders added to this ILcyLucyEnv.
   *
   * @deprecated Use {@link #getService(Class)} on class ILcdModelEncoder instead
   */
  @Deprecated
  ILcdModelEncoder getCompositeModelEncoder();

  //---------------------------------------- ModelDecoder (Composite) ----------------------------------------

  /**
   * Returns a CompositeModelDecoder that contains all ModelDecoders added to this ILcyLucyEnv.
   *
   * @return a CompositeModelDecoder that wraps all ModelDecoders added to this ILcyLucyEnv.
   *
   * @deprecated Use {@link #getService(Class)} on class ILcdModelDecoder instead
   */
  @Deprecated
  ILcdModelDecoder getCompositeModelDecoder();


  //---------------------------------------- ModelReference Decoders ----------------------------------------

  /**
   * Adds the given ModelReferenceDecoder.
   *
   * @param aDecoder a ModelReferenceDecoder to be added
   *
   * @deprecated Use {@link #addService(Object)} on class ILcdModelReferenceDecoder instead
   */
  @Deprecated
  void addModelReferenceDecoder( ILcdModelReferenceDecoder aDecoder );

  /**
   * Removes the given ModelReferenceDecoder.
   *
   * @param aDecoder the ModelReferenceDecoder to remove
   *
   * @deprecated Use {@link #removeService(Object)} on class ILcdModelReferenceDecoder instead
   */
  @Deprecated
  void removeModelReferenceDecoder( ILcdModelReferenceDecoder aDecoder );

  /**
   * @return the number of previously added ModelReferenceDecoders
   *
   * @deprecated Use {@link #getServices(Class)} on class ILcdModelReferenceDecoder instead
   */
  @Deprecated
  int getModelReferenceDecoderCount();

  /**
   * @return the ModelReferenceDecoder stored at the specified index
   *
   * @deprecated Use {@link #getServices(Class)} on class ILcdModelReferenceDecoder instead
   */
  @Deprecated
  ILcdModelReferenceDecoder getModelReferenceDecoder( int aIndex );

  /**
   * Returns a CompositeModelReferenceDecoder that contains all ModelReferenceDecoders added to this ILcyLucyEnv.
   *
   * @return a CompositeModelReferenceDecoder that wraps all ModelReferenceDecoders added to this ILcyLucyEnv.
   *
   * @deprecated Use {@link #getService(Class)} on class ILcdModelReferenceDecoder instead
   */
  @Deprecated
  ILcdModelReferenceDecoder getCompositeModelReferenceDecoder();

  //---------------------------------------- GXYLayerTypeProviders ----------------------------------------

  /**
   * <p>
   *   The composite provider wraps all ILcyGXYLayerTypeProviders added to this ILcyLucyEnv.
   * </p>
   *
   * @return a CompositeGXYLayerTypeProvider that wraps all ILcyGXYLayerTypeProvider added to this
   * @deprecated Use {@link #getService(Class)} on class ILcyGXYLayerTypeProvider instead
   */
  @Deprecated
  ILcyGXYLayerTypeProvider getCompositeGXYLayerTypeProvider();

  /**
   * Adds the given ILcyGXYLayerTypeProvider to the list.
   *
   * @param aTypeProvider a type provider to be added
   * @deprecated Use {@link #addService(Object)} on class ILcyGXYLayerTypeProvider instead
   */
  @Deprecated
  void addGXYLayerTypeProvider( ILcyGXYLayerTypeProvider aTypeProvider );

  /**
   * Remove the given ILcyGXYLayerTypeProvider.
   *
   * @param aTypeProvider the type provider to be removed
   * @deprecated Use {@link #removeService(Object)} on class ILcyGXYLayerTypeProvider instead
   */
  @Deprecated
  void removeGXYLayerTypeProvider( ILcyGXYLayerTypeProvider aTypeProvider );

  /**
   * @return the number of previously added ILcyGXYLayerTypeProvider
   * @deprecated Use {@link #getServices(Class)} on class ILcyGXYLayerTypeProvider instead
   */
  @Deprecated
  int getGXYLayerTypeProviderCount();

  /**
   * Returns the ILcyGXYLayerTypeProvider stored at the specified index.
   *
   * @param aIndex index of the provider to return
   *
   * @return the provider stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcyGXYLayerTypeProvider instead
   */
  @Deprecated
  ILcyGXYLayerTypeProvider getGXYLayerTypeProvider( int aIndex );

  //---------------------------------------- ContentTypeProviders ----------------------------------------

  /**
   * <p>
   *   The composite provider wraps all ILcyModelContentTypeProviders added to this ILcyLucyEnv.
   * </p>
   *
   * @return a CompositeModelContentTypeProvider that wraps all ILcyModelContentTypeProvider added to this
   * @deprecated Use {@link #getService(Class)} on class ILcyModelContentTypeProvider instead
   */
  @Deprecated
  ILcyModelContentTypeProvider getCompositeModelContentTypeProvider();

  /**
   * Adds the given ILcyModelContentTypeProvider.
   *
   * @param aTypeProvider a type provider to be added
   * @deprecated Use {@link #addService(Object)} on class ILcyModelContentTypeProvider instead
   */
  @Deprecated
  void addModelContentTypeProvider( ILcyModelContentTypeProvider aTypeProvider );

  /**
   * Removes the given ILcyModelContentTypeProvider.
   *
   * @param aTypeProvider the type provider to remove
   * @deprecated Use {@link #removeService(Object)} on class ILcyModelContentTypeProvider instead
   */
  @Deprecated
  void removeModelContentTypeProvider( ILcyModelContentTypeProvider aTypeProvider );

  /**
   * @return the number of previously added ILcyModelContentTypeProvider.
   * @deprecated Use {@link #getServices(Class)} on class ILcyModelContentTypeProvider instead
   */
  @Deprecated
  int getModelContentTypeProviderCount();

  /**
   * @param aIndex index of provider to return
   *
   * @return the provider stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcyModelContentTypeProvider instead
   */
  @Deprecated
  ILcyModelContentTypeProvider getModelContentTypeProvider( int aIndex );

  //---------------------------------------- GXYLayer Factories ----------------------------------------

  /**
   * <p>
   *   The composite factory wraps all ILcdGXYLayerFactory added to this ILcyLucyEnv.
   * </p>
   *
   * @return a CompositeGXYLayerFactory that wraps all ILcdGXYLayerFactory added to this ILcyLucyEnv.
   * @deprecated Use {@link #getService(Class)} on class ILcdGXYLayerFactory instead
   */
  @Deprecated
  ILcdGXYLayerFactory getCompositeGXYLayerFactory();

  /**
   * Adds the given ILcdGXYLayerFactory.
   *
   * @param aGXYLayerFactory a GXYLayerFactory to be added
   * @deprecated Use {@link #addService(Object)} on class ILcdGXYLayerFactory instead
   */
  @Deprecated
  void addGXYLayerFactory( ILcdGXYLayerFactory aGXYLayerFactory );

  /**
   * Removes the given ILcdGXYLayerFactory.
   *
   * @param aGXYLayerFactory the ILcdGXYLayerFactory to remove
   * @deprecated Use {@link #removeService(Object)} on class ILcdGXYLayerFactory instead
   */
  @Deprecated
  void removeGXYLayerFactory( ILcdGXYLayerFactory aGXYLayerFactory );

  /**
   * @return the number of previously added ILcdGXYLayerFactory
   * @deprecated Use {@link #getServices(Class)} on class ILcdGXYLayerFactory instead
   */
  @Deprecated
  int getGXYLayerFactoryCount();

  /**
   * Returns the ILcdGXYLayerFactory stored at the specified index.
   *
   * @param aIndex index of the GXYLayerFactory to return
   *
   * @return the GXYLayerFactory stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcdGXYLayerFactory instead
   */
  @Deprecated
  ILcdGXYLayerFactory getGXYLayerFactory( int aIndex );

  //---------------------------------------- GXYLayer Encoders ----------------------------------------

  /**
   * Returns a CompositeGXYLayerEncoder that contains all ILcdGXYLayerEncoders added to this ILcyLucyEnv.
   *
   * @return a CompositeGXYLayerEncoder that wraps all ILcdGXYLayerEncoders added to this ILcyLucyEnv.
   * @deprecated Use {@link #getService(Class)} on class ILcdGXYLayerEncoder instead
   */
  @Deprecated
  ILcdGXYLayerEncoder getCompositeGXYLayerEncoder();

  /**
   * Adds the given ILcdGXYLayerEncoder and the given ALcyFileTypeDescriptor as a pair.
   *
   * @param aGXYLayerEncoder an ILcdGXYLayerEncoder
   * @param aFileTypeDescriptor an ALcyFileTypeDescriptor which describes the data format
   * @deprecated Use {@link #addService(Object)} on class ILcdGXYLayerEncoder instead
   */
  @Deprecated
  void addGXYLayerEncoder( ILcdGXYLayerEncoder aGXYLayerEncoder, ALcyFileTypeDescriptor aFileTypeDescriptor );

  /**
   * Removes the given ILcdGXYLayerEncoder.
   *
   * @param aGXYLayerEncoder the ILcdGXYLayerEncoder to remove
   * @deprecated Use {@link #removeService(Object)} on class ILcdGXYLayerEncoder instead
   */
  @Deprecated
  void removeGXYLayerEncoder( ILcdGXYLayerEncoder aGXYLayerEncoder );

  /**
   * @return the number of previously added ILcdGXYLayerEncoder
   * @deprecated Use {@link #getServices(Class)} on class ILcdGXYLayerEncoder instead
   */
  @Deprecated
  int getGXYLayerEncoderCount();

  /**
   * Returns the ILcdGXYLayerEncoder stored at the specified index.
   *
   * @param aIndex index of the encoder to return
   *
   * @return the encoder stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcdGXYLayerEncoder instead
   */
  @Deprecated
  ILcdGXYLayerEncoder getGXYLayerEncoder( int aIndex );

  /**
   * Returns the ALcyFileTypeDescriptor stored at the specified index.
   *
   * @param aIndex index of the descriptor to return
   *
   * @return the descriptor stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcdGXYLayerEncoder instead
   */
  @Deprecated
  ALcyFileTypeDescriptor getGXYLayerEncoderFileTypeDescriptor( int aIndex );

  //---------------------------------------- GXYLayer Decoders ----------------------------------------

  /**
   * Returns a CompositeGXYLayerDecoder that contains all ILcdGXYLayerDecoders added to this ILcyLucyEnv.
   *
   * @return a CompositeGXYLayerDecoder that wraps all ILcdGXYLayerDecoders added to this ILcyLucyEnv.
   * @deprecated Use {@link #getService(Class)} on class ILcdGXYLayerDecoder instead
   */
  @Deprecated
  ILcdGXYLayerDecoder getCompositeGXYLayerDecoder();

  /**
   * Adds the given ILcdGXYLayerDecoder and the given ALcyFileTypeDescriptor as a pair.
   *
   * @param aGXYLayerDecoder an ILcdGXYLayerDecoder to be added
   * @param aFileTypeDescriptor a file type descriptor that describes the data format
   * @deprecated Use {@link #addService(Object)} on class ILcdGXYLayerDecoder instead
   */
  @Deprecated
  void addGXYLayerDecoder( ILcdGXYLayerDecoder aGXYLayerDecoder, ALcyFileTypeDescriptor aFileTypeDescriptor );

  /**
   * Removes the given ILcdGXYLayerDecoder.
   *
   * @param aGXYLayerDecoder an ILcdGXYLayerDecoder to remove
   * @deprecated Use {@link #removeService(Object)} on class ILcdGXYLayerDecoder instead
   */
  @Deprecated
  void removeGXYLayerDecoder( ILcdGXYLayerDecoder aGXYLayerDecoder );

  /**
   * @return the number of previously added ILcdGXYLayerDecoder
   * @deprecated Use {@link #getServices(Class)} on class ILcdGXYLayerDecoder instead
   */
  @Deprecated
  int getGXYLayerDecoderCount();

  /**
   * Returns the ILcdGXYLayerDecoder stored at the specified index.
   *
   * @param aIndex index of the decoder to return
   *
   * @return the decoder stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcdGXYLayerDecoder instead
   */
  @Deprecated
  ILcdGXYLayerDecoder getGXYLayerDecoder( int aIndex );

  /**
   * Returns the ALcyFileTypeDescriptor stored at the specified index.
   *
   * @param aIndex the index of the descriptor to return
   *
   * @return the descriptor stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcdGXYLayerDecoder instead
   */
  @Deprecated
  ALcyFileTypeDescriptor getGXYLayerDecoderFileTypeDescriptor( int aIndex );

  //---------------------------------------- ModelDecoders ----------------------------------------

  /**
   * Adds the given ILcdModelDecoder and the given ALcyFileTypeDescriptor as a pair.
   *
   * @param aModelDecoder an ILcdModelDecoder
   * @param aFileTypeDescriptor an ALcyFileTypeDescriptor which describes the data format
   * @deprecated Use {@link #addService(Object)} on class ILcdModelDecoder instead
   */
  @Override
  @Deprecated
  void addModelDecoder( ILcdModelDecoder aModelDecoder, ALcyFileTypeDescriptor aFileTypeDescriptor );

  /**
   * Removes the given ILcdModelDecoder.
   *
   * @param aModelDecoder the ILcdModelDecoder to remove
   * @deprecated Use {@link #removeService(Object)} on class ILcdModelDecoder instead
   */
  @Override
  @Deprecated
  void removeModelDecoder( ILcdModelDecoder aModelDecoder );

  /**
   * @return the number of previously added ILcdModelDecoder
   * @deprecated Use {@link #getServices(Class)} on class ILcdModelDecoder instead
   */
  @Override
  @Deprecated
  int getModelDecoderCount();

  /**
   * Returns the ILcdModelDecoder stored at the specified index.
   *
   * @param aIndex index of the decoder to return
   *
   * @return the decoder stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcdModelDecoder instead
   */
  @Override
  @Deprecated
  ILcdModelDecoder getModelDecoder( int aIndex );

  /**
   * Returns the ALcyFileTypeDescriptor stored at the specified index.
   *
   * @param aIndex the index of the descriptor to return
   *
   * @return the descriptor stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcdModelDecoder instead
   */
  @Override
  @Deprecated
  ALcyFileTypeDescriptor getDecoderFileTypeDescriptor( int aIndex );

  //---------------------------------------- ModelEncoders ----------------------------------------

  /**
   * Adds the given ILcdModelEncoder and the given ALcyFileTypeDescriptor as a pair.
   *
   * @param aModelEncoder an ILcdModelEncoder
   * @param aFileTypeDescriptor an ALcyFileTypeDescriptor which describes the data format
   * @deprecated Use {@link #addService(Object)} on class ILcdModelEncoder instead
   */
  @Override
  @Deprecated
  void addModelEncoder( ILcdModelEncoder aModelEncoder, ALcyFileTypeDescriptor aFileTypeDescriptor );

  /**
   * Removes the given ILcdModelEncoder.
   *
   * @param aModelEncoder the ILcdModelEncoder to remove
   * @deprecated Use {@link #removeService(Object)} on class ILcdModelEncoder instead
   */
  @Override
  @Deprecated
  void removeModelEncoder( ILcdModelEncoder aModelEncoder );

  /**
   * @return the number of previously added ILcdModelEncoders
   * @deprecated Use {@link #getServices(Class)} on class ILcdModelEncoder instead
   */
  @Override
  @Deprecated
  int getModelEncoderCount();

  /**
   * Returns the ILcdModelEncoder stored at the specified index.
   *
   * @param aIndex index of the encoder to return
   *
   * @return the encoder stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcdModelEncoder instead
   */
  @Override
  @Deprecated
  ILcdModelEncoder getModelEncoder( int aIndex );

  /**
   * Returns the ALcyFileTypeDescriptor stored at the specified index.
   *
   * @param aIndex the index of the descriptor to return
   *
   * @return the descriptor stored at the specified index
   * @deprecated Use {@link #getServices(Class)} on class ILcdModelEncoder instead
   */
  @Override
  @Deprecated
  ALcyFileTypeDescriptor getEncoderFileTypeDescriptor( int aIndex );

  //---------------------------------------- ApplicationPane factories ----------------------------------------

  /**
   * Returns the factory for the application panes.
   *
   * @return the factory for the application panes.
   */
  ILcyApplicationPaneFactory getApplicationPaneFactory();

  /**
   * Returns the main menu bar.
   *
   * @return the main menu bar.
   */
  ILcyMenuBar getMainMenuBar();

  /**
   * Adds a top-level component.
   *
   * @param aComponent a component to be added
   */
  void addTopLevelComponent( Component aComponent );

  /**
   * Removes a top-level component.
   *
   * @param aComponent the component to be removed
   *
   * @see #addTopLevelComponent(java.awt.Component)
   */
  void removeTopLevelComponent( Component aComponent );

  /**
   * Returns the number of added top-level components.
   *
   * @return the number of added top-level components.
   *
   * @see #addTopLevelComponent(java.awt.Component)
   */
  int getTopLevelComponentCount();

  /**
   * Returns the top-level component at the given index.
   *
   * @return the top-level component at the given index.
   *
   * @see #addTopLevelComponent(java.awt.Component)
   */
  Component getTopLevelComponent( int aIndex );

  /**
   * Adds a ILcyCustomizerPanelFactory.
   *
   * @deprecated
   */
  @Deprecated
  void addCustomizerPanelFactory( ILcyCustomizerPanelFactory aCustomizerPanelFactory );

  /**
   * Removes a ILcyCustomizerPanelFactory.
   *
   * @deprecated
   */
  @Deprecated
  void removeCustomizerPanelFactory( ILcyCustomizerPanelFactory aCustomizerPanelFactory );

}
