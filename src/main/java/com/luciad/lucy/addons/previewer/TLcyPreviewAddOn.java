package com.luciad.lucy.addons.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.previewer.PreviewHelper;
import com.luciad.internal.lucy.addons.previewer.TLinSetTimeAction;
import com.luciad.internal.lucy.addons.previewer.TLinSetTimeRangeAction;
import com.luciad.internal.lucy.gui.ComponentTreeUtil;
import com.luciad.internal.lucy.model.ModelChangeNotifier;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.CodecDelegate;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.previewer.view.ALcyPreviewAddOnCustomizerFactory;
import com.luciad.lucy.addons.previewer.view.TLcyPreviewAddOnCustomizerFactory;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.realtime.TLcyCompositeSimulatorModelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.model.ILcdModel;
import com.luciad.realtime.ILcdSimulatorModel;
import com.luciad.realtime.TLcdSimulator;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>Add-on that previews time-dependent data by means of a simulator. It offers an application pane to control
 * the preview, time actions for the maps, and workspace support for simulator models.</p>
 * In order to let this add-on work properly, make sure that the methods
 * {@link #plugInto(ILcyLucyEnv) plugInto} and {@link #unplugFrom(ILcyLucyEnv) unplugFrom} are called appropriately.
 *
 * <h3>Configuration properties</h3>
 *
 * <table style="text-align: left; vertical-align: top; border-spacing: 0px; width: 500px;">
 * <thead>
 * <tr><th style="border-bottom:1px solid; width:240px">Property</th><th style="border-bottom:1px solid; width:400px">Description</th></tr>
 * </thead>
 * <tbody>
 * <tr><td>previewer.autostart</td><td>Whether the preview application pane is activated on start-up. (Boolean property, default value equals <code>false</code>.)</td></tr>
 * <tr><td>previewer.applicationPaneLocation</td><td>Location of the application pane. (Integer property, default value equals <code>2</code>.)</td></tr>
 * <tr><td>previewer.applicationPaneVisible</td><td>Indicates whether the preview pane is visible. (Boolean property, default value equals <code>true</code>.)</td></tr>
 * <tr><td>previewer.previewAddOnCustomizerFactoryName</td><td>Class name of a custom customizer factory for the preview pane. (String property, no default value.)</td></tr>
 * </tbody>
 * </table>
 */
public class TLcyPreviewAddOn extends ALcyAddOn implements ILcdPropertyChangeSource {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyPreviewAddOn.class.getName() );

  private SimulatorModelCodec modelSimulatorCodec;
  private TLcyCompositeSimulatorModelFactory compositeSimulatorModelFactory;
  private SimulatorModelFactory modelSimulatorFactory;
  private ALcyWorkspaceObjectCodec netCdfRealtimeCodec;
  private ALcyWorkspaceObjectCodec nvgRealtimeCodec;
  private PreferencesCodecDelegate netCdfPreferencesDelegate;
  private PreferencesCodecDelegate nvgPreferencesDelegate;
  private SimulationPreviewListener previewAddOnListener;

  /**
   * Sets whether to trace this class' methods.
   * @param aClassTraceOn <code>true</code> for tracing on, <code>false</code> for tracing off
   * @deprecated Replaced by {@link #sLogger} and the {@link TLcdLoggerFactory}
   */
  @Deprecated
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  @Deprecated
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * @return Is trace on for this class?
   * @deprecated Replaced by {@link #sLogger} and the {@link TLcdLoggerFactory}
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * The group descriptor used for grouping preview add-on related components together.
   */
  public static final TLcyGroupDescriptor PREVIEW_GROUP_DESCRIPTOR = new TLcyGroupDescriptor( "PreviewGroup" );

  private static final String UID_PREFIX = "com.luciad.lucy.addons.previewer.TLcyPreviewAddOn.";
  private static final String PREFIX = "TLcyPreviewAddOn.";

  PreviewSimulatorManager simulatorHub;
  PreviewMediatorRegistry layerMapResolver;
  private SimulatorModelManager simulatorModelManager;

  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );
  private ALcyProperties properties;
  private ILcyLucyEnv fLucyEnv;
  private ALcyPreviewAddOnCustomizerFactory previewAddOnCustomizerFactory;

  private ApplicationPane applicationPane;
  private DateFormat dateFormat;
  private DateFormatRefresher dateFormatRefresher;


  /**
   * Sole constructor.
   */
  public TLcyPreviewAddOn() {
  }

  @Override
  public void plugInto( final ILcyLucyEnv aLucyEnv ) {
    // Throws before any state is set when the simulator license option is missing, so a failed
    // plug-in leaves nothing registered.
    TLinAddOnLicenseUtil.checkLicenseOptions( new TLinAddOnLicenseUtil.Module[]{ TLinAddOnLicenseUtil.Module.SIMULATOR } );

    // Runs before any listener or service is registered, so a missing simulator class fails
    // plug-in with nothing half-installed.
    touchSimulatorClass();

    fLucyEnv = aLucyEnv;

    // Register helper service used for handling pluggable layer factories for SimulatorModels
    fLucyEnv.addService( new PreviewHelper() {
      @Override
      public LayerFactory createLayerFactory() {
        return new PreviewHelper.LayerFactory() {
          @Override
          public List<ILcdLayer> createLayers( ILcdModel aModel ) {
            ILcdLayer layer = new TLcyCompositeGXYLayerFactory( fLucyEnv ).createGXYLayer( aModel );
            return layer != null ? Collections.singletonList( layer ) : Collections.<ILcdLayer>emptyList();
          }
        };
      }

      @Override
      public boolean isSupportedMapComponent( ILcyGenericMapComponent<?, ?> aMapComponent ) {
        return aMapComponent instanceof ILcyMapComponent;
      }
    } );

    // simulatorHub must exist before the property forwarders and addPreviewAddOnListener are used,
    // and before every getter that delegates to the simulator.
    simulatorHub = new PreviewSimulatorManager( this, fLucyEnv );
    simulatorHub.getSimulatorModelAdapter().addPropertyChangeListener( new FilterDatePropertyForwarder() );
    simulatorHub.getSimulator().addPropertyChangeListener( new SimulatorPropertyForwarder() );

    properties = LcyPropertyUtils.readConfigFile( getConfigSourceName() );
    previewAddOnCustomizerFactory = createCustomizerFactory();

    dateFormatRefresher = new DateFormatRefresher( fLucyEnv, this );
    // The refresher has to exist first: setDateFormat registers it on the environment when given a
    // LucyDateFormat.
    setDateFormat( new LucyDateFormat( fLucyEnv ) );

    // Create application pane.
    ALcyPreviewAddOnCustomizerFactory customizerFactory = getPreviewAddOnCustomizerFactory();
    customizerFactory.setLucyEnv( fLucyEnv );
    customizerFactory.setPreviewAddOn( this );

    applicationPane = new ApplicationPane( aLucyEnv, customizerFactory );
    applicationPane.setApplicationPaneLocation( getApplicationPaneLocation() );
    applicationPane.setApplicationPaneVisible( isApplicationPaneVisible() );
    applicationPane.addPropertyChangeListener( new PropertyChangeListener() {
      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( "active".equals( evt.getPropertyName() ) ) {
          // The pane's "active" property is re-fired under the name applicationPaneActive, with
          // this add-on as the event source.
          firePropertyChange( new PropertyChangeEvent( TLcyPreviewAddOn.this, "applicationPaneActive", evt.getOldValue(), evt.getNewValue() ) );
        }
      }
    } );
    applicationPane.putValue( "LuciadMapActionID", "previewer.previewPanelActiveSettable" );

    // Insert the application pane in the menu- or toolbars, as configured in the properties.
    TLcyActionBarUtil.insertInConfiguredActionBars( applicationPane, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), properties );

    // Autostart activates the pane only after it has been placed in the configured action bars.
    if ( isAutostart() ) {
      applicationPane.setActive( true );
    }
    // Deactivate the application pane when a workspace starts decoding.
    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener( ILcyWorkspaceManagerListener.onDecodingStarted(
        ComponentTreeUtil.wrapInvokeAndWait( () -> applicationPane.setActive( false ) ) ) );

    // layerMapResolver and simulatorModelManager must exist before map-added callbacks fire. The
    // map manager listener below is added with true, and addTimeActions uses layerMapResolver.
    simulatorModelManager = new SimulatorModelManager( fLucyEnv, this );
    layerMapResolver = new PreviewMediatorRegistry( fLucyEnv, simulatorHub, this );

    // Add time manager actions for maps that are added
    aLucyEnv.getCombinedMapManager().addMapManagerListener( ILcyGenericMapManagerListener.onMapAdded( this::addTimeActions ), true );

    // Add workspace codec
    PreviewAddOnWorkspaceState applicationPaneCodec = new PreviewAddOnWorkspaceState( UID_PREFIX + "applicationPaneCodec", PREFIX, aLucyEnv, 2, layerMapResolver, simulatorModelManager, this );
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec( applicationPaneCodec );
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate( new CodecDelegate( UID_PREFIX + "codecDelegate", PREFIX, aLucyEnv, applicationPaneCodec ) );
    PreviewMediatorCodec viewMediatorWorkspaceObjectCodec = new PreviewMediatorCodec( UID_PREFIX + "viewMediatorWorkspaceObjectCodec", simulatorHub, this, fLucyEnv, PREFIX );
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec( viewMediatorWorkspaceObjectCodec );

    initSimulatorCodecs( aLucyEnv );

    // stop() is called when the environment closes, so the simulator does not keep running after
    // it.
    stopOnEnvClosed();
    registerWorkspaceListener();
    registerModelUpdateListener();
  }

  private void initSimulatorCodecs( final ILcyLucyEnv aLucyEnv ) {
    // Composite simulator model factory, with this add-on's own factory added to it.
    compositeSimulatorModelFactory = new TLcyCompositeSimulatorModelFactory( aLucyEnv );
    modelSimulatorFactory = new SimulatorModelFactory();
    // This add-on's factory is added to the composite with a priority value of 20000.
    compositeSimulatorModelFactory.add( modelSimulatorFactory, 20000 );

    // Add SimulatorModel codec.
    String longName = ALcyTool.getLongPrefix( TLcyPreviewAddOn.class ) + "modelSimulatorCodec";
    String shortName = ALcyTool.getShortPrefix( TLcyPreviewAddOn.class ) + "modelSimulatorCodec.";
    modelSimulatorCodec = new SimulatorModelCodec( compositeSimulatorModelFactory, longName, shortName );
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec( modelSimulatorCodec );

    // Codecs and codec delegates registered under the UIDs of the NetCDF and NVG realtime add-ons.
    netCdfRealtimeCodec = new ReadOnlyObjectCodec(
        new SimulatorModelCodec( compositeSimulatorModelFactory, "-", "TLcyNetCDFRealtimeAddOn.." ),
        "com.luciad.lucy.addons.netcdf.realtime.modelSimulatorCodec"
    );
    nvgRealtimeCodec = new ReadOnlyObjectCodec(
        new SimulatorModelCodec( compositeSimulatorModelFactory, "-", "TLcyNVGRealtimeAddOn." ),
        "com.luciad.lucy.addons.nvg.realtime.modelSimulatorCodec"
    );
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec( netCdfRealtimeCodec );
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec( nvgRealtimeCodec );

    // These delegates claim the preferences UIDs of the NetCDF and NVG realtime add-ons and do
    // nothing in encode and decode.
    netCdfPreferencesDelegate = new PreferencesCodecDelegate( "com.luciad.lucy.addons.netcdf.realtime.workspacePreferencesCodecDelegate" );
    nvgPreferencesDelegate = new PreferencesCodecDelegate( "com.luciad.lucy.addons.nvg.realtime.workspacePreferencesCodecDelegate" );
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate( netCdfPreferencesDelegate );
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate( nvgPreferencesDelegate );

    // Listener that resets the date of this add-on's own simulator models
    previewAddOnListener = new SimulationPreviewListener();
    addPreviewAddOnListener( previewAddOnListener );
  }

  private ALcyPreviewAddOnCustomizerFactory createCustomizerFactory() {
    return ( ALcyPreviewAddOnCustomizerFactory ) LcyPropertyUtils.instantiateExtension(
        properties,
        "previewer.previewAddOnCustomizerFactoryName",
        ALcyPreviewAddOnCustomizerFactory.class,
        null,
        new TLcyPreviewAddOnCustomizerFactory() );
  }

  private void stopOnEnvClosed() {
    fLucyEnv.addLucyEnvListener( ILcyLucyEnvListener.onceWhenClosed( lucy -> stop() ) );
  }

  private void registerWorkspaceListener() {
    ILcyWorkspaceManagerListener workspaceManagerListener = new ILcyWorkspaceManagerListener() {
      // Shared by both branches. It is only read and written inside invokeAndWait on the event
      // dispatch thread.
      private boolean pausedByWorkspace = false;

      public void workspaceStatusChanged( TLcyWorkspaceManagerEvent aEvent ) {
        // Event id 2 pauses a running simulator (status 1), and event id 3 resumes it. It resumes
        // only if this listener did the pausing, so a preview the user had already paused stays
        // paused.
        if ( aEvent.getID() == 2 ) {
          TLcdAWTUtil.invokeAndWait( new Runnable() {
            public void run() {
              if ( getStatus() == 1 ) {
                pause();
                pausedByWorkspace = true;
              }
            }
          } );

        }
        else if ( aEvent.getID() == 3 ) {
          TLcdAWTUtil.invokeAndWait( new Runnable() {
            public void run() {
              if ( pausedByWorkspace ) {
                TLcyPreviewAddOn.this.run();
                pausedByWorkspace = false;
              }
            }
          } );
        }
      }
    };
    fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener( workspaceManagerListener );
  }

  /**
   * Any model change reported through the notifier pauses a running preview.
   */
  private void registerModelUpdateListener() {
    ModelChangeNotifier modelUpdateService = ModelChangeNotifier.getInstance( fLucyEnv );
    modelUpdateService.addChangeListener( new ILcdChangeListener() {
      @Override
      public void stateChanged( TLcdChangeEvent aChangeEvent ) {
        pauseIfRunning();
      }
    } );
  }

  private void pauseIfRunning() {
    // invokeAndWait runs the status check and the pause on the event dispatch thread and blocks
    // the notifying thread until that is done.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {
        if ( getStatus() == 1 ) {
          pause();
        }
      }
    } );
  }

  private boolean isAutostart() {
    return properties.getBoolean( "previewer.autostart", false );
  }

  private int getApplicationPaneLocation() {
    return properties.getInt( "previewer.applicationPaneLocation", 2 );
  }

  private boolean isApplicationPaneVisible() {
    return properties.getBoolean( "previewer.applicationPaneVisible", true );
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    // The simulator is stopped first, then this add-on's codecs, preferences delegates, model
    // factory and listener are unregistered. Registrations made in plugInto that are not listed
    // here stay in place.
    stop();

    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec( modelSimulatorCodec );
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec( netCdfRealtimeCodec );
    aLucyEnv.getWorkspaceManager().removeWorkspaceObjectCodec( nvgRealtimeCodec );

    aLucyEnv.getWorkspaceManager().removeWorkspaceCodecDelegate( netCdfPreferencesDelegate );
    aLucyEnv.getWorkspaceManager().removeWorkspaceCodecDelegate( nvgPreferencesDelegate );

    compositeSimulatorModelFactory.removeSimulatorModelFactory( modelSimulatorFactory );

    removePreviewAddOnListener( previewAddOnListener );
  }

  public boolean isApplicationPaneActive() {
    return applicationPane.isActive();
  }

  public void setApplicationPaneActive( boolean aActive ) {
    applicationPane.setActive( aActive );
  }

  /**
   * Returns the current customizer factory instance.
   *
   * @return the current customizer factory instance.
   */
  public ALcyPreviewAddOnCustomizerFactory getPreviewAddOnCustomizerFactory() {
    return previewAddOnCustomizerFactory;
  }

  /**
   * Sets the current customizer factory instance.
   *
   * @param aPreviewAddOnCustomizerFactory an instance of {@link ALcyPreviewAddOnCustomizerFactory}
   */
  public void setPreviewAddOnCustomizerFactory( ALcyPreviewAddOnCustomizerFactory aPreviewAddOnCustomizerFactory ) {
    previewAddOnCustomizerFactory = aPreviewAddOnCustomizerFactory;
  }

  /**
   * Adds a property change listener to the add-on.
   *
   * @param aListener The property change listener
   */
  @Override
  public void addPropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.addPropertyChangeListener( aListener );
  }

  /**
   * Removes a property change listener from the add-on.
   *
   * @param aListener The property change listener
   */
  @Override
  public void removePropertyChangeListener( PropertyChangeListener aListener ) {
    fPropertyChangeSupport.removePropertyChangeListener( aListener );
  }

  /**
   * Fires a property change.
   *
   * @param aEvent The property change event
   */
  protected void firePropertyChange( PropertyChangeEvent aEvent ) {
    fPropertyChangeSupport.firePropertyChange( aEvent );
  }

  /**
   * Adds {@link ILcyPreviewAddOnListener}.
   *
   * @param aListener The listener
   */
  public void addPreviewAddOnListener( ILcyPreviewAddOnListener aListener ) {
    simulatorHub.addPreviewAddOnListener( aListener );
  }

  /**
   * Removes {@link ILcyPreviewAddOnListener}.
   *
   * @param aListener The listener
   */
  public void removePreviewAddOnListener( ILcyPreviewAddOnListener aListener ) {
    simulatorHub.removePreviewAddOnListener( aListener );
  }

  /**
   * Fires a {@link TLcyPreviewAddOnEvent}.
   *
   * @param aEvent The event
   */
  protected void firePreviewAddOnEvent( TLcyPreviewAddOnEvent aEvent ) {
    simulatorHub.firePreviewAddOnEvent( aEvent );
  }

  /**
   * Get the {@link DateFormat} dateFormat
   *
   * @return dateFormat
   */
  @Deprecated
  public DateFormat getDateFormat() {
    return dateFormat;
  }

  /**
   * Sets a {@link DateFormat} and fires a <code>dateFormat</code> property change.
   *
   * @param aDateFormat the {@link DateFormat}
   */
  @Deprecated
  public void setDateFormat( DateFormat aDateFormat ) {
    DateFormat oldFormat = dateFormat;

    // Only a LucyDateFormat registers the refresher, so the listener is removed only when the
    // outgoing format is one. Otherwise a replaced format would keep being reset when the Lucy
    // default changes.
    if ( dateFormat instanceof LucyDateFormat ) {
      fLucyEnv.removePropertyChangeListener( dateFormatRefresher );
    }

    dateFormat = aDateFormat;

    if ( dateFormat instanceof LucyDateFormat ) {
      // Removing before adding keeps the refresher registered at most once when one LucyDateFormat
      // replaces another, which happens on every default-format change.
      fLucyEnv.removePropertyChangeListener( dateFormatRefresher );
      fLucyEnv.addPropertyChangeListener( dateFormatRefresher );
    }

    // Fires even when the old and new formats are the same instance. PropertyChangeSupport drops
    // events whose old and new values are equal, and LucyDateFormat.equals is identity-only, so a
    // fresh LucyDateFormat always notifies.
    fPropertyChangeSupport.firePropertyChange( "dateFormat", oldFormat, dateFormat );
  }

  /**
   * Adds a SimulatorModel to the preview add-on.
   *
   * @param aSimulatorModel The SimulatorModel
   */
  @Deprecated
  public void addSimulatorModel( ILcdSimulatorModel aSimulatorModel ) {
    // A null model is logged and ignored. Non-null models go through simulatorModelManager, which
    // also handles layers, unlike the NoLayers variant.
    if ( aSimulatorModel == null ) {
      sLogger.trace( () -> "addSimulatorModel with null" );
      return;
    }

    // The lambda formats dates only when tracing is enabled. At that point the model's begin and
    // end dates are read through the current dateFormat.
    sLogger.trace( () -> "addSimulatorModel[" + aSimulatorModel + "]: begin[" + dateFormat.format( aSimulatorModel.getBeginDate() )
                         + "] end[" + dateFormat.format( aSimulatorModel.getEndDate() ) + "]" );

    simulatorModelManager.addSimulatorModel( aSimulatorModel );
  }

  /**
   * Removes a SimulatorModel from the preview add-on.
   *
   * @param aSimulatorModel The SimulatorModel
   */
  @Deprecated
  public void removeSimulatorModel( ILcdSimulatorModel aSimulatorModel ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "removeSimulatorModel[" + aSimulatorModel + "]" );
    }

    if ( aSimulatorModel == null ) {
      return;
    }

    simulatorModelManager.removeSimulatorModel( aSimulatorModel );
  }

  /**
   * Adds a SimulatorModel to the preview add-on.<br>
   * This method is the same as as {@link #addSimulatorModel(ILcdSimulatorModel)} except that it does not create layers for this
   * SimulatorModel.
   *
   * @param aSimulatorModel The SimulatorModel
   */
  public void addSimulatorModelNoLayers( ILcdSimulatorModel aSimulatorModel ) {
    // The NoLayers variants go straight to simulatorHub and skip simulatorModelManager.
    if ( aSimulatorModel == null ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "addSimulatorModel with null" );
      }
      return;
    }

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "addSimulatorModelNoLayers[" + aSimulatorModel + "]: begin[" + dateFormat.format( aSimulatorModel.getBeginDate() ) + "] end[" + dateFormat.format( aSimulatorModel.getEndDate() ) + "]" );
    }

    simulatorHub.addSimulatorModel( aSimulatorModel );
  }

  /**
   * Removes a SimulatorModel from the preview add-on.<br>
   * This method is the same as as {@link #removeSimulatorModel(ILcdSimulatorModel)} except that it does not remove layers
   * related to this SimulatorModel.
   *
   * @param aSimulatorModel The SimulatorModel
   */
  public void removeSimulatorModelNoLayers( ILcdSimulatorModel aSimulatorModel ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "removeSimulatorModelNoLayers[" + aSimulatorModel + "]" );
    }

    if ( aSimulatorModel == null ) {
      return;
    }

    simulatorHub.removeSimulatorModel( aSimulatorModel );
  }

  /**
   * Gets a SimulatorModel from the preview add-on.
   *
   * @param aIndex The index
   * @return The SimulatorModel
   */
  public ILcdSimulatorModel getSimulatorModel( int aIndex ) {
    // The cast is needed because the hub's list is not typed. An index out of range fails in the
    // list's get.
    return simulatorHub.getSimulatorModels().get( aIndex );
  }

  /**
   * Gets the number of SimulatorModels.
   *
   * @return The number of SimulatorModels
   */
  public int getSimulatorModelCount() {
    return simulatorHub.getSimulatorModels().size();
  }

  /**
   * Adds a filter to the set of filters for SimulatorModels.
   *
   * @param aFilter The filter
   */
  public void addSimulatorModelFilter( ILcdFilter<ILcdSimulatorModel> aFilter ) {
    simulatorHub.addSimulatorModelFilter( aFilter );
  }

  /**
   * Removes a filter from the set of filters for SimulatorModels.
   *
   * @param aFilter The filter
   */
  public void removeSimulatorModelFilter( ILcdFilter<ILcdSimulatorModel> aFilter ) {
    simulatorHub.removeSimulatorModelFilter( aFilter );
  }

  /**
   * Gets the number of filters for SimulatorModels.
   *
   * @return The number of filters
   */
  public int getSimulatorModelFilterCount() {
    return simulatorHub.getCompositeFilter().getFilterCount();
  }

  /**
   * Gets a filter for a SimulatorModel.
   *
   * @param aIndex The index
   * @return The filter
   */
  public ILcdFilter<ILcdSimulatorModel> getSimulatorModelFilter( int aIndex ) {
    return simulatorHub.getCompositeFilter().getFilter( aIndex );
  }

  /**
   * Gets the date.
   *
   * @return The date
   */
  public Date getDate() {
    return simulatorHub.getSimulator().getDate();
  }

  /**
   * Sets the date.
   *
   * @param aDate The date
   */
  public void setDate( Date aDate ) {
    simulatorHub.getSimulator().setDate( aDate );
  }

  /**
   * Gets the maximum CPU usage.
   *
   * @return The maximum CPU usage
   */
  public int getMaxCPUUsage() {
    return simulatorHub.getSimulator().getMaxCPUUsage();
  }

  /**
   * Sets the maximum CPU usage.
   *
   * @param aMaxCPUUsage The maximum CPU usage
   */
  public void setMaxCPUUsage( int aMaxCPUUsage ) {
    simulatorHub.getSimulator().setMaxCPUUsage( aMaxCPUUsage );
  }

  /**
   * Gets the status of the preview add-on.
   *
   * @return The status
   */
  public int getStatus() {
    return simulatorHub.getSimulator().getStatus();
  }

  /**
   * Gets the status of the preview add-on as string value.
   *
   * @return The status
   */
  public String getStatusAsString() {
    return simulatorHub.getSimulator().getStatusAsString();
  }

  /**
   * Gets the time factor.
   *
   * @return The time factor
   */
  public double getTimeFactor() {
    return simulatorHub.getSimulator().getTimeFactor();
  }

  /**
   * Sets the time factor.
   *
   * @param aTimeFactor The time factor
   */
  public void setTimeFactor( double aTimeFactor ) {
    simulatorHub.getSimulator().setTimeFactor( aTimeFactor );
  }

  /**
   * Gets the time step.
   *
   * @return The time step
   */
  public long getTimeStep() {
    return simulatorHub.getSimulator().getTimeStep();
  }

  /**
   * Sets the time step.
   *
   * @param aTimeStep The time step
   */
  public void setTimeStep( long aTimeStep ) {
    simulatorHub.getSimulator().setTimeStep( aTimeStep );
  }

  /**
   * Gets whether or not to use the time step.
   *
   * @return <code>true</code> if the time step is used, <code>false</code> otherwise
   */
  public boolean isUseTimeStep() {
    return simulatorHub.getSimulator().isUseTimeStep();
  }

  /**
   * Sets whether or not to use the time step.
   *
   * @param aUseTimeStep <code>true</code> if the time step is used, <code>false</code> otherwise
   */
  public void setUseTimeStep( boolean aUseTimeStep ) {
    simulatorHub.getSimulator().setUseTimeStep( aUseTimeStep );
  }

  /**
   * Gets whether or not to pause on a mouse pressed event.
   *
   * @return <code>true</code> if the simulator pauses on a mouse press, <code>false</code> otherwise
   */
  public boolean isPauseOnMousePressed() {
    return simulatorHub.getSimulator().isPauseOnMousePressed();
  }

  /**
   * Sets whether or not to pause on a mouse pressed event.
   *
   * @param aPause <code>true</code> if the simulator pauses on a mouse press, <code>false</code> otherwise
   */
  public void setPauseOnMousePressed( boolean aPause ) {
    simulatorHub.getSimulator().setPauseOnMousePressed( aPause );
  }

  /**
   * Gets the updates per second.
   *
   * @return the updates per second
   */
  public int getUpdatesPerSecond() {
    return simulatorHub.getSimulator().getUpdatesPerSecond();
  }

  /**
   * Gets the delay between update ms.
   *
   * @return the delay between update ms
   */
  public int getDelayBetweenUpdateMs() {
    return simulatorHub.getSimulator().getDelayBetweenUpdateMs();
  }

  /**
   * Sets the delay between update ms.
   *
   * @param aDelayBetweenUpdateMs the delay between update ms
   */
  public void setDelayBetweenUpdateMs( int aDelayBetweenUpdateMs ) {
    simulatorHub.getSimulator().setDelayBetweenUpdateMs( aDelayBetweenUpdateMs );
  }

  /**
   * Gets the preview add-on begin date (the minimum date).
   *
   * @return The begin date
   */
  public Date getBeginDate() {
    return simulatorHub.getSimulatorModelAdapter().getMinimumDate();
  }

  /**
   * Gets the preview add-on end date (the maximum date).
   *
   * @return The end date
   */
  public Date getEndDate() {
    return simulatorHub.getSimulatorModelAdapter().getMaximumDate();
  }

  /**
   * Gets the filter begin date.
   *
   * @return the filter begin date
   */
  public Date getFilterBeginDate() {
    return simulatorHub.getSimulatorModelAdapter().getBeginDate();
  }

  /**
   * Sets the filter begin date.
   *
   * @param aDate The filter begin date
   */
  public void setFilterBeginDate( Date aDate ) {
    simulatorHub.getSimulatorModelAdapter().setFilterBeginDate( aDate );
  }

  /**
   * Gets the filter end date.
   *
   * @return The filter end date
   */
  public Date getFilterEndDate() {
    return simulatorHub.getSimulatorModelAdapter().getEndDate();
  }

  /**
   * Sets the filter end date.
   *
   * @param aDate The filter end date
   */
  public void setFilterEndDate( Date aDate ) {
    simulatorHub.getSimulatorModelAdapter().setFilterEndDate( aDate );
  }

  /**
   * Starts the preview.
   */
  public void run() {
    simulatorHub.getSimulator().run();
  }

  /**
   * Pauses the preview.
   */
  public void pause() {
    simulatorHub.getSimulator().pause();
  }

  /**
   * Stops the preview.
   */
  public void stop() {
    simulatorHub.getSimulator().stop();
  }

  /**
   * Returns a display name for a SimulatorModel, made of the label of its layer and the name of the map
   * containing that layer. If no layer is found for the SimulatorModel, its string representation is returned.
   *
   * @param aSimulatorModel
   *     The SimulatorModel for which the display name is requested.
   *
   * @return The display name as described above.
   */
  public String getSimulatorModelDisplayName( ILcdSimulatorModel aSimulatorModel ) {
    // With no layer found, the result falls back to toString. If the model passed in is null, that
    // fallback throws.
    TLcdPair<ILcdLayer, ILcyGenericMapComponent<?, ?>> layerAndMap = layerMapResolver.findLayer( aSimulatorModel );
    if ( layerAndMap != null ) {
      // The pattern "{0} - {1}" is looked up through TLcyLang, so a translation can change it. For
      // example, layer "Tracks" on map "Map 1" gives "Tracks - Map 1".
      return MessageFormat.format( TLcyLang.getString( "{0} - {1}" ), layerAndMap.getKey().getLabel(), layerAndMap.getValue().getMapName() );
    }

    return aSimulatorModel.toString();
  }

  ApplicationPane getApplicationPane() {
    return applicationPane;
  }

  private void addTimeActions( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent ) {
    // Maps without a preview mediator util get no time actions.
    if ( PreviewMediatorRegistry.findUtil( aMapComponent, fLucyEnv ) == null ) {
      return;
    }

    final TLinSetTimeAction setTimeAction = new TLinSetTimeAction( fLucyEnv, aMapComponent );
    setTimeAction.putValue( "LuciadMapActionID", "TLcyPreviewAddOn.setTimeAction" );
    TLcyActionBarUtil.insertInConfiguredActionBars( setTimeAction, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties );

    final TLinSetTimeRangeAction setTimeRangeAction = new TLinSetTimeRangeAction( fLucyEnv, aMapComponent );
    setTimeRangeAction.putValue( "LuciadMapActionID", "TLcyPreviewAddOn.setTimeRangeAction" );
    TLcyActionBarUtil.insertInConfiguredActionBars( setTimeRangeAction, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties );

    final SimulatorFilterAction useRangeAction = new SimulatorFilterAction( this, layerMapResolver, aMapComponent );
    useRangeAction.putValue( "LuciadMapActionID", "TLcyPreviewAddOn.useTimeRangeAction" );
    TLcyActionBarUtil.insertInConfiguredActionBars( useRangeAction, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties );
  }

  private void touchSimulatorClass() {
    // Fails early when the TLcdSimulator class cannot be loaded
    TLcdSimulator.class.getSimpleName();
  }

  /**
   * Re-fires the simulator's own property changes from the add-on, so listeners can register with
   * the add-on instead of the simulator.
   */
  private class SimulatorPropertyForwarder implements PropertyChangeListener {
    private final String[] forwardedPropertyNames = {
        // Simulator property names
        "maxCPUUsage", "status", "date", "timeFactor", "timeStep",
        "useTimeStep", "pauseOnMousePressed", "updatesPerSecond", "delayBetweenUpdateMs"
    };

    /**
     * Matching is case-insensitive, but the event is re-fired under the simulator's original
     * spelling, not the spelling in this list.
     */
    public void propertyChange( PropertyChangeEvent evt ) {
      String propertyName = evt.getPropertyName();
      for ( String s : forwardedPropertyNames ) {
        if ( s.equalsIgnoreCase( propertyName ) ) {
          fPropertyChangeSupport.firePropertyChange( propertyName, evt.getOldValue(), evt.getNewValue() );
          break;
        }
      }
    }
  }

  private class FilterDatePropertyForwarder implements PropertyChangeListener {
    public void propertyChange( PropertyChangeEvent evt ) {
      String propertyName = evt.getPropertyName();
      // equalsIgnoreCase on a null name would never match. The early return keeps null-named
      // (all-properties) events from being forwarded.
      if ( propertyName == null ) {
        return;
      }
      // The adapter's begin/end dates are the filter range, and its minimum/maximum dates are the
      // full range. They are renamed here to match this add-on's getters: beginDate becomes
      // filterBeginDate, minimumDate becomes beginDate, and so on.
      if ( "beginDate".equalsIgnoreCase( propertyName ) ) {
        fPropertyChangeSupport.firePropertyChange( "filterBeginDate", evt.getOldValue(), evt.getNewValue() );
      }
      else if ( "endDate".equalsIgnoreCase( propertyName ) ) {
        fPropertyChangeSupport.firePropertyChange( "filterEndDate", evt.getOldValue(), evt.getNewValue() );
      }
      else if ( "minimumDate".equalsIgnoreCase( propertyName ) ) {
        fPropertyChangeSupport.firePropertyChange( "beginDate", evt.getOldValue(), evt.getNewValue() );
      }
      else if ( "maximumDate".equalsIgnoreCase( propertyName ) ) {
        fPropertyChangeSupport.firePropertyChange( "endDate", evt.getOldValue(), evt.getNewValue() );
      }
      else if ( "date".equalsIgnoreCase( propertyName ) ) {
        // The old value is read back from the simulator rather than taken from the event, so
        // listeners of the add-on see the simulator date as the previous value.
        fPropertyChangeSupport.firePropertyChange( evt.getPropertyName(), getDate(), evt.getNewValue() );
      }
    }
  }

  /**
   * A DateFormat for internal use of the TLcyPreviewAddOn. Uses the
   * date format from the {@link ILcyLucyEnv#getDefaultDateTimeFormat()}.
   */
  private static class LucyDateFormat extends DateFormat {
    private final ILcyLucyEnv fLucyEnv;

    protected LucyDateFormat( ILcyLucyEnv aLucyEnv ) {
      fLucyEnv = aLucyEnv;
      // These protected DateFormat fields are filled in as fallbacks for super.getCalendar and
      // super.getNumberFormat when the environment's format is not a DateFormat.
      calendar = java.util.Calendar.getInstance( TimeZone.getDefault(), Locale.getDefault() );
      numberFormat = NumberFormat.getIntegerInstance();
    }

    @Override
    public StringBuffer format( Date date, StringBuffer toAppendTo, FieldPosition fieldPosition ) {
      // Formatting is delegated on every call, so a change to the environment's default format
      // takes effect at once, even before the refresher installs a new instance.
      return fLucyEnv.getDefaultDateTimeFormat().format( date, toAppendTo, fieldPosition );
    }

    @Override
    public Date parse( String source, ParsePosition pos ) {
      // The cast assumes the environment's default format parses to a Date.
      return ( Date ) fLucyEnv.getDefaultDateTimeFormat().parseObject( source, pos );
    }

    @Override
    public Calendar getCalendar() {
      // The calendar and number format come from the delegate only when it is a DateFormat.
      // Otherwise the defaults set in the constructor are used.
      if ( fLucyEnv.getDefaultDateTimeFormat() instanceof DateFormat ) {
        return ( ( DateFormat ) fLucyEnv.getDefaultDateTimeFormat() ).getCalendar();
      }
      return super.getCalendar();
    }

    @Override
    public NumberFormat getNumberFormat() {
      if ( fLucyEnv.getDefaultDateTimeFormat() instanceof DateFormat ) {
        return ( ( DateFormat ) fLucyEnv.getDefaultDateTimeFormat() ).getNumberFormat();
      }
      return super.getNumberFormat();
    }

    @Override
    public TimeZone getTimeZone() {
      return getCalendar().getTimeZone();
    }

    @Override
    public boolean isLenient() {
      return getCalendar().isLenient();
    }

    @Override
    public boolean equals( Object obj ) {
      // Equality is identity only, so two instances wrapping the same environment are never equal.
      // This is what makes setDateFormat always fire its change event.
      return ( obj instanceof LucyDateFormat ) && this == obj;
    }
  }

  /**
   * Listens to the {@link ILcyLucyEnv#getDefaultDateTimeFormat()} and reapplies it to the source TLcyPreviewAddOn if the default date time format changes.
   */
  private static class DateFormatRefresher extends WeakPropertyChangeListener {
    /**
     * Holds the add-on through the weak-listener base class, so this listener, registered on the
     * long-lived environment, does not by itself keep the add-on alive.
     */
    public DateFormatRefresher( ILcyLucyEnv aLucyEnv, TLcyPreviewAddOn aObject ) {
      super( aLucyEnv, aObject );
    }

    public void updateDateFormat( TLcyPreviewAddOn aToModify, PropertyChangeEvent aEvent ) {
      // Any other environment property change is ignored.
      if ( "defaultDateTimeFormat".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
        aToModify.setDateFormat( new LucyDateFormat( getLucyEnv() ) );
      }
    }

    @Override
    public void propertyChangeImpl( Object aObject, PropertyChangeEvent aEvent ) {
      updateDateFormat( ( TLcyPreviewAddOn ) aObject, aEvent );
    }
  }

  /** Resets the date of the simulator models created by this add-on's own factory on preview events of type 2. */
  private static class SimulationPreviewListener implements ILcyPreviewAddOnListener {
    public void previewAddOnChange( TLcyPreviewAddOnEvent aEv ) {
      ILcdSimulatorModel simulatorModel = aEv.getSimulatorModel();
      // Only models built by this add-on's own SimulatorModelFactory are reset, and only on events
      // of type 2.
      if ( simulatorModel instanceof SimulatorModelFactory.DimensionSimulatorModel && ( aEv.getType() == 2 ) ) {
        ( ( SimulatorModelFactory.DimensionSimulatorModel ) simulatorModel ).resetDate();
      }
    }
  }

  private static class PreferencesCodecDelegate extends ALcyWorkspaceCodecDelegate {

    private final String uid;

    public PreferencesCodecDelegate( String aUID ) {
      uid = aUID;
    }

    /**
     * Returns the unique identifier of this codec.
     *
     * @return the unique identifier of this codec.
     */
    public String getUID() {
      return uid;
    }

    /**
     * Intentionally empty: nothing is written, and decode reads nothing.
     */
    public void encode( ALcyWorkspaceCodec aWSCodec, OutputStream aOut ) throws IOException, TLcyWorkspaceAbortedException {
    }

    public void decode( ALcyWorkspaceCodec aWSCodec, InputStream aIn ) throws IOException, TLcyWorkspaceAbortedException {
    }
  }
}
