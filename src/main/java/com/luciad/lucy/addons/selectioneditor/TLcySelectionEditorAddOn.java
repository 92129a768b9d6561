package com.luciad.lucy.addons.selectioneditor;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.workspace.CodecDelegate;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * <p>
 * An add-on that adds a selection editor to each map component, together with an action bar
 * item to show it and a properties action.
 * </p>
 * <p>
 * The following options are available in the property file:
 * <table>
 * <tr>
 * <td>TLcySelectionEditorAddOn.applicationPane.location</td>
 * <td>Integer</td>
 * <td>Location of the application pane.</td>
 * <td>2</td>
 * <td>No</td>
 * </tr>
 * <tr>
 * <td>showmenuitem</td>
 * <td>boolean</td>
 * <td>Defines whether or not to show the selection editor activation item.</td>
 * <td>true</td>
 * <td>No</td>
 * </tr>
 * <tr>
 * <td>TLcySelectionEditorAddOn.selectionEditorActiveSettable.menuBar.active</td>
 * <td>boolean</td>
 * <td>Defines whether or not the selection editor is initially shown.</td>
 * <td>false</td>
 * <td>No</td>
 * </tr>
 * <tr>
 * <td>TLcySelectionEditorAddOn.openOnDoubleClick</td>
 * <td>boolean</td>
 * <td>When present, configures the "Properties" popup menu action and whether it is the default action.</td>
 * <td>true</td>
 * <td>No</td>
 * </tr>
 * </table>
 * </p>
 */
public class TLcySelectionEditorAddOn extends ALcyAddOn {

  /**
   * Not final, because the deprecated trace setters swap in a filtered logger for all instances.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcySelectionEditorAddOn.class.getName() );

  /**
   * Prefix used for the ids of the workspace codecs.
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.selectioneditor.TLcySelectionEditorAddon.";

  /**
   * Prefix used for identifying a property in Lucy.
   */
  private static final String PREFIX = "TLcySelectionEditorAddOn.";

  /**
   * [PREFIX]LuciadMapActionID for the selection editor button
   */
  private static final String selectionEditorActiveSettableKey = PREFIX + "selectionEditorActiveSettable";

  /**
   * [PREFIX]LuciadMapActionID for the custom properties action.
   */
  private static final String selectionEditorActionKey = PREFIX + "selectionEditorAction";

  private static final String popupMenuSegment = ".popupMenu.";

  private static final String menuBarSegment = ".menuBar.";

  /**
   * Group descriptor for the selection editor components.
   */
  public static final TLcyGroupDescriptor SELECTION_EDITOR_GROUP_DESCRIPTOR = new TLcyGroupDescriptor( "SelectionEditorGroup" );

  private ILcyLucyEnv fLucyEnv;
  private boolean showMenuItem = true;
  /**
   * One settable per map component; the key set stops a component being set up twice.
   */
  private final Hashtable<ILcyGenericMapComponent<?, ?>, ALcyActiveSettable> activeSettables = new Hashtable<>();

  private ALcyProperties properties;
  private boolean menuBarActive = false;

  /**
   * Sets trace output for all instances of this class.
   *
   * @param aClassTraceOn true to turn on trace output for all instances.
   *
   * @deprecated use Logging framework
   */
  @Deprecated
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Sets trace output for this instance.
   *
   * @param aTraceOn true to turn on trace output for this instance.
   *
   * @deprecated use Logging framework
   */
  @Deprecated
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns whether trace output is on for this instance.
   *
   * @return true if trace output is on, false otherwise.
   *
   * @deprecated use Logging framework
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    // Each plug-in rereads the config file, so these property changes never persist between runs.
    properties = LcyPropertyUtils.readConfigFile( getConfigSourceName() );
    // see if active settable has been activated in config file
    menuBarActive = properties.getBoolean( PREFIX + "selectionEditorActiveSettable" + menuBarSegment + "active", menuBarActive );

    //reset the active flag in the properties
    properties.putBoolean( PREFIX + "selectionEditorActiveSettable" + menuBarSegment + "active", false );

    // Must run before registerWorkspaceCodecs, which reads the merged applicationPane.location
    // key.
    initApplicationPaneLocation();

    // whether to show the activation item
    showMenuItem = properties.getBoolean( "showmenuitem", showMenuItem );

    String doubleClickOption = PREFIX + "openOnDoubleClick";
    // Popup menu entries are written only if openOnDoubleClick is set; otherwise the config file's
    // own popup settings stay as they are.
    if ( properties.containsKey( doubleClickOption ) ) {
      boolean openOnDoubleClick = properties.getBoolean( doubleClickOption, true );
      properties.putBoolean( selectionEditorActionKey + popupMenuSegment + "default", openOnDoubleClick );
      properties.putString( selectionEditorActionKey + popupMenuSegment + "item", "Properties" );
      properties.putString( selectionEditorActionKey + popupMenuSegment + "groups", "PropertiesGroup" );
    }

    // register lucy env
    fLucyEnv = aLucyEnv;
    // get notified of added and removed map components
    aLucyEnv.getCombinedMapManager().addMapManagerListener( new MapManagerListener(), true );

    // register the workspace codecs of the selection editor
    registerWorkspaceCodecs( aLucyEnv );
  }

  private void initApplicationPaneLocation() {
    // Later keys win: applicationPane.location overrides the prefixed applicationPaneLocation,
    // which overrides the bare key; default 2. The result is stored under the one key read later.
    int applicationPaneLocation = properties.getInt( "applicationPaneLocation", 2 );
    applicationPaneLocation = properties.getInt( PREFIX + "applicationPaneLocation", applicationPaneLocation );
    applicationPaneLocation = properties.getInt( PREFIX + "applicationPane.location", applicationPaneLocation );
    properties.putInt( PREFIX + "applicationPane.location", applicationPaneLocation );
  }

  private void registerWorkspaceCodecs( ILcyLucyEnv aLucyEnv ) {
    SelectionEditorWorkspaceCodec app_pane_codec = new SelectionEditorWorkspaceCodec( UID_PREFIX + "ApplicationPaneCodec",
                                                                                      PREFIX + "applicationPane.",
                                                                                      aLucyEnv,
                                                                                      properties.getInt( PREFIX + "applicationPane.location", 2 ),
                                                                                      this );
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec( app_pane_codec );

    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(
        new CodecDelegate( UID_PREFIX + "codecDelegate", PREFIX, aLucyEnv, app_pane_codec )
    );
  }

  void addToMapComponent( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, boolean aPreventActivation ) {
    // A component already present is ignored, so repeated add events cause no duplicate actions.
    if ( !activeSettables.containsKey( aMapComponent ) ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "adding TLcySelectionEditorActiveSettable to map" ); //NOT I18N
      }
      SelectionEditorState start_active_settable = new SelectionEditorState( properties, PREFIX );
      start_active_settable.setApplicationPaneFactory( fLucyEnv.getApplicationPaneFactory() );
      start_active_settable.setLucyEnv( fLucyEnv );
      start_active_settable.setMapComponent( aMapComponent );
      start_active_settable.putValue( "LuciadMapActionID", selectionEditorActiveSettableKey );

      if ( showMenuItem ) {
        // add action to action bar / toolbar
        TLcyActionBarUtil.insertInConfiguredActionBars( start_active_settable, aMapComponent,
                                                        fLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                        properties );
        // Initial activation happens only when the menu item is shown, and never while a workspace
        // is decoding, so the workspace state decides.
        if ( !aPreventActivation && menuBarActive ) {
          start_active_settable.setActive( true );
        }
      }
      // The settable is stored even when no menu item is shown, so setActiveOnMapComponent and
      // workspace codecs still reach it.
      activeSettables.put( aMapComponent, start_active_settable );

      // add custom properties action to action bar / popup
      PropertiesAction action = new PropertiesAction( aMapComponent, this, fLucyEnv );
      action.putValue( "LuciadMapActionID", selectionEditorActionKey );

      // The properties action is added whether or not showMenuItem is set.
      TLcyActionBarUtil.insertInConfiguredActionBars( action, aMapComponent,
                                                      fLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                      properties );
    }
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
    Enumeration<ILcyGenericMapComponent<?,?>> mapComponents = activeSettables.keys();
    // Keys are copied first because removeFromMapComponent changes the table during the loop.
    List<ILcyGenericMapComponent<?,?>> map_components = new ArrayList<>( activeSettables.size() );
    while ( mapComponents.hasMoreElements() ) {
      map_components.add( mapComponents.nextElement() );
    }
    for ( ILcyGenericMapComponent<?, ?> map_component : map_components ) {
      removeFromMapComponent( map_component );
    }
  }

  private void removeFromMapComponent( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent ) {
    ALcyActiveSettable active_settable = activeSettables.get( aMapComponent );
    if ( active_settable != null ) {
      // Deactivated before removal so its pane closes while it can still be found.
      active_settable.setActive( false );
      activeSettables.remove( aMapComponent );
    }
  }

  public void setActiveOnMapComponent( boolean aActive, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent ) {
    ALcyActiveSettable active_settable = activeSettables.get( aMapComponent );
    if ( active_settable != null ) {
      active_settable.setActive( aActive );
    }
  }

  SelectionEditorState getSelectionEditorActiveSettable( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent ) {
    // The cast holds because addToMapComponent only stores SelectionEditorState; an unknown
    // component gives null.
    return (SelectionEditorState) activeSettables.get( aMapComponent );
  }

  // the listener for the combined map manager
  private class MapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView,? extends ILcdLayer> aMapManagerEvent) {
      // Id 0 means a map component was added and id 1 that one was removed; other ids are ignored.
      if (aMapManagerEvent.getId() == 0) {
        //no activation while a workspace is being decoded
        boolean prevent_activation = fLucyEnv.getWorkspaceManager().isDecodingWorkspace();
        addToMapComponent( aMapManagerEvent.getMapComponent(), prevent_activation );
      } else if ( aMapManagerEvent.getId() == 1 ) {
        removeFromMapComponent( aMapManagerEvent.getMapComponent() );
      }
    }

  }
}
