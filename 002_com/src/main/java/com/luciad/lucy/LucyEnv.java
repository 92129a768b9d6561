package com.luciad.lucy;

import com.luciad.gui.UndoManager3;
import com.luciad.format.AltitudeFormat;
import com.luciad.format.DistanceFormat;
import com.luciad.format.SpeedFormat;
import com.luciad.lucy.addons.AddOn;
import com.luciad.lucy.extension.ExtensionRegistry;
import com.luciad.lucy.gui.ComponentContext;
import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.gui.CustomizerFactory;
import com.luciad.lucy.gui.CustomizerProvider;
import com.luciad.lucy.gui.ModelListener;
import com.luciad.lucy.gui.PaneFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.MapComponentManager;
import com.luciad.lucy.map.MapComponentManager2;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.ModelDecoderContainer;
import com.luciad.lucy.model.ModelEncoderContainer;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.simulator.SimulatorModelFactory;
import com.luciad.lucy.util.EnvException;
import com.luciad.lucy.workspace.CodecRegistry;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.util.AltitudeUnit;
import com.luciad.util.DistanceUnit;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.SpeedUnit;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.view.gxy.GXYLayerDescriptor;
import com.luciad.view.gxy.GXYLayerSet;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.util.Enumeration;
import java.util.List;

/**
 * <P>The highest level container of a Lucy application.</P>
 */
public interface LucyEnv extends
  ModelDecoderContainer,
  ModelEncoderContainer,
  ILcdPropertyChangeSource,
  StatusListener, StatusSource {

  /**
   * The STATE_ values run from 0 to 5, one value per state, and no two may share a value.
   * Interface constants are implicitly public static final compile-time constants. Classes that
   * read them keep the old value until they are rebuilt after a change.
   */
  int STATE_INITIAL = 0;

  int STATE_LOADING = 1;

  int STATE_READY = 2;

  int STATE_BUSY = 3;

  int STATE_DONE = 4;

  int STATE_FAILED = 5;

  /**
   * -1 lies outside every zero-based index range of the indexed getters below, so it cannot be
   * mistaken for a real position.
   */
  int NO_INDEX = -1;

  /**
   * FIRST_CUSTOM_ID at 10000 and SECOND_CUSTOM_ID at 20000 are far above the STATE_ values 0 to 5
   * and NO_INDEX at -1, so none of these constants share a value.
   */
  int FIRST_CUSTOM_ID = 10000;

  int SECOND_CUSTOM_ID = 20000;

  /**
   * Adds a property change listener.
   *
   * @param aListener the listener to add.
   */
  @Override
  void addPropertyChangeListener( PropertyChangeListener aListener );

  /**
   * Removes a property change listener.
   *
   * @param aListener the listener to remove.
   */
  @Override
  void removePropertyChangeListener( PropertyChangeListener aListener );

  /**
   * Returns an enumeration of the available data sources.
   *
   * @return The {@link Enumeration enumerator} of data sources.
   */
  Enumeration getDataSourceEnumeration();

  /**
   * Registers a component handler for this environment.
   *
   * @param anHandler the component handler to register.
   */
  void addComponentHandler( EnvListener anHandler );

  /**
   * Removes a component handler.
   *
   * @param anHandler the component handler to remove.
   */
  void removeComponentHandler( EnvListener anHandler );

  /**
   * Adds a listener that is notified of status changes of this environment.
   */
  void addEnvStatusListener( LucyEnvStatusListener aLucyEnvListener );

  /**
   * Removes a listener that is notified of status changes of this environment.
   */
  void removeEnvStatusListener( LucyEnvStatusListener aLucyEnvListener );

  /**
   * Returns the name of this environment.
   *
   * @return a human readable name.
   */
  @Deprecated
  String getTitle();

  /**
   * Returns an optional subtitle of this environment.
   *
   * @return a human readable subtitle.
   */
  @Deprecated
  String getSubtitle();

  /**
   * Returns a human readable version label for this environment.
   *
   * @return A human readable version label for this environment.
   */
  @Deprecated
  String getVersionLabel();

  /**
   * This method and getMapViews return different manager types, MapComponentManager and
   * MapComponentManager2. DataSourceOpener only uses getMapViews.
   */
  MapComponentManager getMapManager();

  /**
   * DataSourceOpener reads getMapComponents() from this manager. With more than one map, sources
   * the requested map failed to open are retried on the other maps. It calls remove on the
   * returned list to leave out the requested map.
   */
  MapComponentManager2 getMapViews();

  /**
   * Returns the CodecRegistry of this environment.
   */
  CodecRegistry getModelGroupRegistry();

  /**
   * Returns the toolbar model.
   *
   * @return Returns the toolbar model.
   */
  @Deprecated
  CustomizerFactory getToolbarModel();

  /**
   * Adds a widget provider to the toolbar model.
   *
   * @param aCustomizer a customizer provider of widgets for the toolbar.
   */
  @Deprecated
  void addToolbarModel( CustomizerFactory aCustomizer );

  /**
   * Removes a widget provider from the toolbar model.
   *
   * @param aCustomizer a customizer provider of widgets to remove from toolbar model.
   */
  @Deprecated
  void removeToolbarModel( CustomizerFactory aCustomizer );

  /**
   * Returns the number of widget providers in the toolbar model.
   *
   * @return the number of widget providers in the toolbar model.
   */
  @Deprecated
  int getToolbarModelCount();

  /**
   * Returns the widget provider of the toolbar model at the given index
   *
   * @param anIndex the index of the widget provider in the model
   *
   * @return the widget provider of the toolbar model at the given index.
   */
  @Deprecated
  CustomizerFactory getToolbarModelAt( int anIndex );

  /**
   * Returns the main menu model
   *
   * @return the main menu model.
   *
   * @see #addMenuModel(ModelListener)
   */
  @Deprecated
  ModelListener getMenuModel();

  /**
   * Adds a menu model to the environment.
   *
   * @param aModel the menu model to add.
   */
  @Deprecated
  void addMenuModel( ModelListener aModel );

  /**
   * Removes a menu model from the environment.
   *
   * @param aModel the menu model to remove.
   */
  @Deprecated
  void removeMenuModel( ModelListener aModel );

  /**
   * Returns the number of menu models
   *
   * @return the number of menu models
   */
  @Deprecated
  int getMenuModelCount();

  /**
   * Returns the menu model at the given index.
   *
   * @param anIndex the index of the menu model
   *
   * @return the menu model at the given index
   */
  @Deprecated
  ModelListener getMenuModelAt( int anIndex );

  /**
   * Returns the main pop-up menu model
   *
   * @return the main pop-up menu model.
   */
  @Deprecated
  CustomizerProvider getPopupModel();

  /**
   * Adds a pop-up menu model to the environment.
   *
   * @param aModel the pop-up menu model to add.
   */
  @Deprecated
  void addPopupModel( CustomizerProvider aModel );

  /**
   * Removes a pop-up menu model from the environment.
   *
   * @param aModel the pop-up menu model to remove.
   */
  @Deprecated
  void removePopupModel( CustomizerProvider aModel );

  /**
   * Returns the number of pop-up menu models.
   *
   * @return the number of pop-up menu models
   */
  @Deprecated
  int getPopupModelCount();

  /**
   * Returns the pop-up menu model at the given index.
   *
   * @param anIndex the index of the pop-up menu model
   *
   * @return the pop-up menu model at the given index
   */
  @Deprecated
  CustomizerProvider getPopupModelAt( int anIndex );

  /**
   * @return the settings provider
   */
  @Deprecated
  SimulatorModelFactory getSettingsProvider();

  /**
   * Installs a <code>SimulatorModelFactory</code>.
   *
   * @param aFactory the factory to install
   */
  @Deprecated
  void addSettingsProvider( SimulatorModelFactory aFactory );

  /**
   * Removes a factory previously installed through a call to {@link #addSettingsProvider}
   *
   * @param aFactory a factory previously installed.
   */
  @Deprecated
  void removeSettingsProvider( SimulatorModelFactory aFactory );

  /**
   * Returns the number of installed factories.
   *
   * @return the number of installed factories.
   */
  @Deprecated
  int getSettingsProviderCount();

  /**
   * Returns the installed factory at the given index.
   *
   * @param anIndex an index between 0 and <code>getSettingsProviderCount() -1</code>
   *
   * @return the installed factory at the given index.
   */
  @Deprecated
  SimulatorModelFactory getSettingsProviderAt( int anIndex );

  /**
   * Returns the number of addons in this environment.
   *
   * @return The number of addons in this environment.
   */
  int getAddonCount();

  /**
   * Returns the {@link AddOn} at the given index.
   *
   * @param anIndex an index between zero and the number of addons.
   *
   * @return The addon at the given index.
   */
  AddOn getAddonAt( int anIndex );

  /**
   * Add an addon to this LucyEnv.
   *
   * @param anAddon the addon to add.
   */
  void addAddon( AddOn anAddon );

  /**
   * Remove the given addon from this LucyEnv.
   *
   * @param anAddon the addon to remove.
   */
  void removeAddon( AddOn anAddon );


  /**
   * Get an addon of a particular type from this env.
   *
   * @return an addon of that type.
   */
  <T extends AddOn> T getAddonOfType( Class<T> aType );

  /**
   * Find the addon with the given name.
   *
   * @param aName name of the addon.
   *
   * @return the named addon.
   */
  AddOn getAddonByName( String aName );

  /**
   * Add a listener to this environment's status changes.
   *
   * @param aListener listener for environment status changes.
   */
  @Override
  void addStatusListener( StatusListener aListener );

  /**
   * Remove a listener to this environment's status changes.
   *
   * @param aListener listener for environment status changes.
   */
  @Override
  void removeStatusListener( StatusListener aListener );

  /**
   * Returns the status of this environment.
   */
  int getStatusCode();

  /**
   * Sets the status of this environment.
   *
   * @param aStatusCode the new status.
   *
   * @throws EnvException when the status cannot be changed.
   */
  void setStatusCode( int aStatusCode ) throws EnvException;

  /**
   * Sets the status of this environment.
   *
   * @param aStatusCode the new status.
   * @param aRunnable   the runnable that goes with the status change.
   *
   * @throws EnvException when the status cannot be changed.
   */
  void setStatusCode( int aStatusCode, Runnable aRunnable ) throws EnvException;

  /**
   * Gets the user-configurable formatter used for coordinates.
   *
   * @return coordinateFormat
   */
  Format getFormat();

  /**
   * Sets the user-configurable formatter used for coordinates.
   *
   * @param aCoordinateFormat coordinateFormat to set to
   */
  void setFormat(Format aCoordinateFormat );

  /**
   * Gets the user-configurable distance format.
   *
   * @return The distance format.
   */
  DistanceFormat getCoordinateSettings();

  /**
   * Sets the user-configurable distance format.
   *
   * @param paramDistanceFormat The distance format.
   */
  void setCoordinateSettings(DistanceFormat paramDistanceFormat );

  /**
   * Gets the user-configurable distance unit.
   *
   * @return The distance unit.
   */
  DistanceUnit getLayoutManager();

  /**
   * Sets the user-configurable distance unit.
   *
   * @param paramDistanceUnit the distance unit.
   */
  void setLayoutManager(DistanceUnit paramDistanceUnit );

  /**
   * Gets the user-configurable altitude format.
   *
   * @return altitudeFormat.
   */
  AltitudeFormat getSelectionModel();

  /**
   * Sets the user-configurable altitude format.
   *
   * @param aAltitudeFormat The altitude format.
   */
  void setSelectionModel( AltitudeFormat aAltitudeFormat );

  /**
   * Gets the user-configurable altitude unit.
   *
   * @return The altitude unit.
   */
  AltitudeUnit getClipboard();

  /**
   * Sets the user-configurable altitude unit.
   *
   * @param aAltitudeUnit The altitude unit.
   */
  void setClipboard( AltitudeUnit aAltitudeUnit );

  /**
   * Gets the user-configurable speed format.
   *
   * @return the speed format.
   */
  SpeedFormat getProjection();

  /**
   * Sets the user-configurable speed format.
   *
   * @param aTimeFormat the speed format to use.
   */
  void setProjection( SpeedFormat aTimeFormat );

  /**
   * Gets the user-configurable speed unit.
   *
   * @return The speed unit.
   */
  SpeedUnit getTimeSource();

  /**
   * Sets the user-configurable speed unit.
   *
   * @param aSpeedUnit the speed unit.
   */
  void setTimeSource( SpeedUnit aSpeedUnit );

  /**
   * Gets the user-configurable display formatter.
   *
   * @return displayFormat.
   */
  Format getDisplayFormat();

  /**
   * Sets the user-configurable display formatter.
   *
   * @param aDisplayFormat the display format to use.
   */
  void setDisplayFormat( Format aDisplayFormat );

  /**
   * Gets the user-configurable formatter used for time.
   *
   * @return timeFormat.
   */
  Format getTimeFormat();

  /**
   * Sets the user-configurable formatter used for time.
   *
   * @param aTimeFormat the time format to use.
   */
  void setTimeFormat( Format aTimeFormat );

  /**
   * Gets the user-configurable formatter used for dates.
   *
   * @return dateFormat.
   */
  Format getDateFormat();

  /**
   * Sets the user-configurable formatter used for dates.
   *
   * @param aDateFormat the date format to use.
   */
  void setDateFormat( Format aDateFormat );

  /**
   * Gets an additional user-configurable formatter.
   *
   * @return the additional format.
   */
  Format getExtraFormat();

  /**
   * Sets an additional user-configurable formatter.
   *
   * @param aFormat the format to use.
   */
  void setExtraFormat( Format aFormat );

  /**
   * Gets the user-configurable model reference.
   *
   * @return The model reference.
   */
  ILcdModelReference getModelReference();

  /**
   * Sets the user-configurable model reference.
   *
   * @param aModelReference the model reference
   */
  void setModelReference( ILcdModelReference aModelReference );

  /**
   * @return the help manager
   */
  AbstractMenu getHelpManager();

  /**
   * Sets the help manager.
   *
   * @param aHelpManager the help manager.
   */
  void setHelpManager( AbstractMenu aHelpManager );

  /**
   * Returns the preferences manager.
   *
   * @return Lucy's preferences manager.
   * @see com.luciad.lucy.TLcyPreferencesManager
   */
  TLcyPreferencesManager getPreferencesManager();

  /**
   * Returns the current layout version.
   *
   * @return the current layout version.
   */
  int getLayoutVersion();

  /**
   * Sets the current layout version.
   *
   * @param aVersion the new layout version.
   */
  @Deprecated
  void setLayoutVersion( int aVersion );

  /**
   * Returns the central undo manager.
   *
   * @return the central undo manager.
   */
  UndoManager3 getUndoManager();

  /**
   * Returns the ExtensionRegistry of this environment. Unlike many registry accessors here, it is
   * not deprecated.
   */
  ExtensionRegistry getExtensionRegistry();

  /**
   * Returns the DataSourceOpener that opens the different layers and models
   *
   * @return the layer and model opener
   */
  DataSourceOpener getAddonManager();

  /**
   * Returns the object responsible for creating the GUI
   *
   * @return the gui manager
   */
  ComponentContext getGuiManager();

  /**
   * Adds the object to this lucy environment.
   *
   * @param aObject the object to add
   */
  void addObject( Object aObject );

  /**
   * Inserts the object at the given index in this Lucy environment.
   *
   * @param aObject the object to add
   * @param anIndex the index at which to add the object
   */
  void insertObject( Object aObject, int anIndex );

  /**
   * Removes the object from this lucy environment.
   *
   * @param aObject the object to remove
   */
  void removeObject( Object aObject );

  /**
   * Returns all the objects of the given class.
   *
   * @param aClass the class to filter on.
   *
   * @return the objects of this class
   */
  <T> List<T> getObjects(Class<T> aClass );

  /**
   * Returns an object of the given class.
   *
   * @param aClass the class to filter on.
   *
   * @return an object of this class
   */
  <T> T getObject(Class<T> aClass );

  /**
   * @return The model encoder
   */
  @Deprecated
  ILcdModelEncoder getModelEncoder();

  /**
   * @return The model decoder
   */
  @Deprecated
  ILcdModelDecoder getModelDecoder();

  /**
   * Adds an <code>ILcdModelReferenceDecoder</code>.
   *
   * @param aDecoder the decoder to add.
   */
  @Deprecated
  void addReferenceDecoder( ILcdModelReferenceDecoder aDecoder );

  /**
   * Removes an <code>ILcdModelReferenceDecoder</code>.
   *
   * @param aDecoder the decoder to remove.
   */
  @Deprecated
  void removeReferenceDecoder( ILcdModelReferenceDecoder aDecoder );

  /**
   * Returns the number of registered <code>ILcdModelReferenceDecoder</code> instances.
   *
   * @return the number of decoders.
   */
  @Deprecated
  int getReferenceDecoderCount();

  /**
   * Returns the reference decoder at a given index.
   *
   * @param anIndex the index.
   *
   * @return the decoder at the given index
   */
  @Deprecated
  ILcdModelReferenceDecoder getReferenceDecoderAt( int anIndex );

  /**
   * Returns the default <code>ILcdModelReferenceDecoder</code>.
   *
   * @return the default reference decoder.
   */
  @Deprecated
  ILcdModelReferenceDecoder getDefaultReferenceDecoder();

  /**
   * The map layer of all layers.
   *
   * @return the map layer of all layers
   */
  @Deprecated
  ILcyGXYLayerTypeProvider getCompositeMapLayer();


  /**
   * Adds a map layer to this lucy environment
   *
   * @param aLayer the map layer
   */
  @Deprecated
  void addMapLayer( ILcyGXYLayerTypeProvider aLayer );


  /**
   * Removes the map layer from this lucy environment
   *
   * @param aLayer the map layer
   */
  @Deprecated
  void removeMapLayer( ILcyGXYLayerTypeProvider aLayer );

  /**
   * Returns the number of registered map layers in this environment.
   *
   * @return the number of registered map layers in this environment
   */
  @Deprecated
  int getMapLayerCount();

  /**
   * Returns the map layer at the given index in this environment.
   *
   * @param anIndex index of the map layer
   *
   * @return the map layer at the given index in this environment
   */
  @Deprecated
  ILcyGXYLayerTypeProvider getMapLayerAt( int anIndex );

  /**
   * Returns the source model of this environment.
   *
   * @return The source model.
   */
  @Deprecated
  ILcyModelContentTypeProvider getSourceModel();

  /**
   * Adds a source model to this environment.
   *
   * @param aModel a source model.
   */
  @Deprecated
  void addSourceModel( ILcyModelContentTypeProvider aModel );

  /**
   * Removes a source model from this environment.
   *
   * @param aModel a source model.
   */
  @Deprecated
  void removeSourceModel( ILcyModelContentTypeProvider aModel );

  /**
   * Returns the number of source models in a Lucy environment.
   *
   * @return The number of source models in a Lucy environment.
   */
  @Deprecated
  int getSourceModelCount();

  /**
   * Returns a source model in a Lucy environment.
   *
   * @param anIndex The index of the source model to return.
   *
   * @return a source model in a Lucy environment.
   */
  @Deprecated
  ILcyModelContentTypeProvider getSourceModelAt( int anIndex );

  /**
   * Returns the main layer factory.
   *
   * @return the main layer factory.
   */
  @Deprecated
  ILcdGXYLayerFactory getLayerFactory();

  /**
   * Adds a layer factory to the main layer factory
   *
   * @param aFactory the layer factory to add
   */
  @Deprecated
  void addLayerFactory( ILcdGXYLayerFactory aFactory );

  /**
   * Removes a layer factory from the main layer factory
   *
   * @param aFactory the layer factory to remove
   */
  @Deprecated
  void removeLayerFactory( ILcdGXYLayerFactory aFactory );

  /**
   * The number of registered layer factories in this environment.
   *
   * @return the number of registered layer factories in this environment
   */
  @Deprecated
  int getLayerFactoryCount();

  /**
   * Gets the registered layer factory at the given index.
   *
   * @param anIndex the index of the layer factory
   *
   * @return the registered layer factory at the given index.
   */
  @Deprecated
  ILcdGXYLayerFactory getLayerFactoryAt( int anIndex );

  /**
   * Returns the main drawing provider.
   *
   * @return the main drawing provider.
   */
  @Deprecated
  GXYLayerSet getDrawingProvider();

  /**
   * Adds a drawing provider for a specific source.
   *
   * @param aBody       the drawing provider to add
   * @param aSourceName the source descriptor of the drawing provider
   */
  @Deprecated
  void addDrawingProviderFor( GXYLayerSet aBody, SourceDescriptor aSourceName );

  /**
   * Adds a drawing provider to the main drawing provider
   *
   * @param aBody the drawing provider to add
   */
  @Deprecated
  void addDrawingProvider( GXYLayerSet aBody );

  /**
   * The number of registered drawing providers in this environment.
   *
   * @return the number of registered drawing providers in this environment
   */
  @Deprecated
  int getDrawingProviderCount();

  /**
   * Gets the registered drawing provider at the given index.
   *
   * @param anIndex the index of the drawing provider
   *
   * @return the registered drawing provider at the given index.
   */
  @Deprecated
  GXYLayerSet getDrawingProviderAt( int anIndex );

  /**
   * Returns the source descriptor of the drawing provider at the given index.
   *
   * @return the source descriptor of the drawing provider
   */
  @Deprecated
  SourceDescriptor getDrawingProviderModelAt( int anIndex );

  /**
   * Returns the main style provider.
   *
   * @return the main style provider.
   */
  @Deprecated
  GXYLayerDescriptor getStyleProvider();

  /**
   * Adds a style provider for a specific source.
   *
   * @param aStyleProvider    the style provider to add
   * @param aSourceDescriptor the source descriptor of the style provider
   */
  @Deprecated
  void addStyleProviderFor( GXYLayerDescriptor aStyleProvider, SourceDescriptor aSourceDescriptor );

  /**
   * Adds a style provider to the main style provider
   *
   * @param aStyleProvider the style provider to add
   */
  @Deprecated
  void addStyleProvider( GXYLayerDescriptor aStyleProvider );

  /**
   * The number of registered style providers in this environment.
   *
   * @return the number of registered style providers in this environment
   */
  @Deprecated
  int getStyleProviderCount();

  /**
   * Gets the registered style provider at the given index.
   *
   * @param anIndex the index of the style provider
   *
   * @return the registered style provider at the given index.
   */
  @Deprecated
  GXYLayerDescriptor getStyleProviderAt( int anIndex );

  /**
   * Returns the source descriptor of the style provider at the given index.
   *
   * @return the source descriptor of the style provider
   */
  @Deprecated
  SourceDescriptor getStyleProviderModelAt( int anIndex );

  /**
   * Add a decoder for a specified content type.
   *
   * @param aDecoder          the decoder to add
   * @param aSourceDescriptor the content type
   */
  @Override
  @Deprecated
  void addDecoder( ILcdModelDecoder aDecoder, SourceDescriptor aSourceDescriptor );

  /**
   * Removes a decoder.
   *
   * @param aDecoder the decoder to remove
   */
  @Override
  @Deprecated
  void removeDecoder( ILcdModelDecoder aDecoder );

  /*
   * Returns the number of registered decoders.
   */
  @Override
  @Deprecated
  int getDecoderCount();

  /*
   * Returns the decoder at a given index.
   */
  @Override
  @Deprecated
  ILcdModelDecoder getDecoder( int anIndex );

  /*
   * Returns the descriptor of the decoder at a given index.
   */
  @Override
  @Deprecated
  SourceDescriptor getDescriptor( int anIndex );

  /**
   * Add an encoder for a specified content type.
   *
   * @param aEncoder          the encoder to add
   * @param aSourceDescriptor the content type
   */
  @Override
  @Deprecated
  void addEncoder( ILcdModelEncoder aEncoder, SourceDescriptor aSourceDescriptor );

  /**
   * Removes an encoder.
   *
   * @param aEncoder the encoder to remove
   */
  @Override
  @Deprecated
  void removeEncoder( ILcdModelEncoder aEncoder );

  /*
   * Returns the number of registered encoders.
   */
  @Override
  @Deprecated
  int getEncoderCount();

  /**
   * Returns the encoder at a given index.
   */
  @Override
  @Deprecated
  ILcdModelEncoder getEncoder( int anIndex );

  /**
   * Returns the descriptor of the encoder at a given index.
   */
  @Override
  @Deprecated
  SourceDescriptor getEncoderDescriptor( int anIndex );

  /**
   * Returns the view environment panel.
   *
   * @return the view environment panel
   */
  PaneFactory getEnvironmentPanel();

  /**
   * Returns the view panel.
   *
   * @return the view panel
   */
  ComponentHost getViewPanel();

  /**
   * Adds a component to this application.
   *
   * @param aComponent the component to add.
   */
  void addFloatingComponent(Component aComponent );

  /**
   * Removes the component from this application.
   *
   * @param aComponent the component to remove.
   */
  void removeFloatingComponent(Component aComponent );

  /**
   * Returns the number of components registered with this application.
   *
   * @return the number of components registered with this application.
   */
  int getFloatingComponentCount();

  /**
   * Returns the component that has been registered with this application.
   *
   * @param anIndex the component index.
   *
   * @return the component that has been registered at the given index.
   */
  Component getFloatingComponentAt(int anIndex );

  /**
   * Adds an action to this application.
   *
   * @param anAction the action to add.
   */
  @Deprecated
  void addAction( ILcyCustomizerPanelFactory anAction );

  /**
   * Removes an action from this application.
   *
   * @param anAction the action to remove.
   */
  @Deprecated
  void removeAction( ILcyCustomizerPanelFactory anAction );
}
