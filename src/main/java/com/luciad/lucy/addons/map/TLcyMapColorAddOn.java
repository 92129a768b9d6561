package com.luciad.lucy.addons.map;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This add-on provides actions that set the colors and styling of the layers
 * of maps. These actions are inserted in the configured action bars of each
 * map component. The styling configuration is specified as follows:
 * <pre>
 * mapColors.names=Black$on$white,...
 * mapColors.NAME.backgroundColor=255,255,255
 * mapColors.NAME.layerNames=LAYER,...
 * mapColors.NAME.LAYER.fillColor=255,0,255
 * mapColors.NAME.LAYER.outlineColor=255,0,255
 * mapColors.NAME.LAYER.filled=false
 * mapColors.NAME.LAYER.outlined=true
 * </pre>
 * Here, NAME is one of the names in "mapColors.names" and LAYER one of
 * the layer names of that style. A "$" in a name is displayed as a space,
 * thus "Black$on$white" translates to "Black on white".
 * Colors are given as three comma separated integers. The color red is used
 * for any value that cannot be parsed.
 * When no workspace is being decoded, the style named "default" is applied
 * to each map component.
 *
 * @deprecated
 */
@Deprecated
public class TLcyMapColorAddOn extends ALcyAddOn {

  /**
   * Not final, so the trace setters can swap in a filtered logger shared by all instances.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyMapColorAddOn.class.getName() );

  /**
   * Sets the logging of all instances of this class to on or off.
   *
   * @param aClassTraceOn switch trace on or off for all instances of this class
   * @deprecated
   */
  @Deprecated
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
   * Sets a trace on or off
   *
   * @param aTraceOn true to set trace on, else trace is turned off
   * @deprecated
   */
  @Deprecated
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Tells if trace is on or off.
   *
   * @return true when trace is on, else false
   * @deprecated
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Maps each configured style name to its list of ColorData, one per layer. A Hashtable does not
   * keep order, so the styles are visited in no fixed order.
   */
  private Hashtable colorActionsByName;
  private ALcyProperties properties;
  private ILcyLucyEnv fLucyEnv;

  /**
   * Group descriptor for the map color actions.
   */
  public static final TLcyGroupDescriptor MAP_COLOR_GROUP_DESCRIPTOR = new TLcyGroupDescriptor( "MapColorGroup" );

  private static final String PREFIX = "mapColors.";

  /**
   * Creates a new instance of the <code>TLcyMapColorAddOn</code>.
   */
  public TLcyMapColorAddOn() {
    colorActionsByName = new Hashtable();
  }

  /**
   * {@inheritDoc}
   * <p>This method reads styling configuration from the configuration file.
   * It adds actions to the action bars of the maps.
   */
  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
    properties = LcyPropertyUtils.readConfigFile( getConfigSourceName() );

    // Without "mapColors.names" the add-on adds no actions and registers no listeners.
    String names_property = properties.getString( PREFIX + "names", null );// get names from the configuration
    if ( names_property != null ) {
      ArrayList names = new ArrayList();
      // Empty tokens are skipped, so "a,,b" gives two names.
      StringTokenizer tokenizer = new StringTokenizer( names_property, ",", false );
      while ( tokenizer.hasMoreTokens() ) {
        names.add( tokenizer.nextToken() );
      }

      // create project specific color styles
      for ( int names_index = 0; names_index < names.size(); names_index++ ) {
        ArrayList color_action_data = new ArrayList();
        String name = ( String ) names.get( names_index );

        // get layer names from the configuration
        String layers_property = properties.getString( PREFIX + name + ".layerNames", null );
        ArrayList layers = new ArrayList();
        // A style without a ".layerNames" entry is treated as having no layers.
        StringTokenizer layer_tokenizer = new StringTokenizer( layers_property != null ? layers_property : "", "," );
        while ( layer_tokenizer.hasMoreTokens() ) {
          layers.add( layer_tokenizer.nextToken() );
        }

        // For each layer create a style
        String backgroundColor = properties.getString( PREFIX + name + ".backgroundColor", null );
        for ( int layer_index = 0; layer_index < layers.size(); layer_index++ ) {
          String layer = ( String ) layers.get( layer_index );
          String fillColor = properties.getString( PREFIX + name + "." + layer + ".fillColor", null );
          String filled = properties.getString( PREFIX + name + "." + layer + ".filled", null );
          String outlined = properties.getString( PREFIX + name + "." + layer + ".outlined", null );
          String outlineColor = properties.getString( PREFIX + name + "." + layer + ".outlineColor", null );

          // A missing "filled" or "outlined" value throws inside this try, so only that layer is
          // dropped and logged; the other layers of the style are kept.
          try {
            ColorData color_data = new ColorData(
                toDisplayName( name ),
                createColorFromString( backgroundColor, ".backgroundColor" ),
                createColorFromString( fillColor, ".fillColor" ),
                createColorFromString( outlineColor, ".outlineColor" ),
                ( filled.equalsIgnoreCase( "true" ) ),
                ( outlined.equalsIgnoreCase( "true" ) ),
                toDisplayName( layer ) );

            color_action_data.add( color_data );
          } catch ( Exception ex ) {
            sLogger.error( "initialize: creating style for[" + name + "] background[" +
                          backgroundColor + "] outline[" + outlineColor + "] fill[" + fillColor + "]: " + ex, ex );
          }
        }
        // Stored even when empty; a style with no valid layers then adds no action group.
        colorActionsByName.put( name, color_action_data );
      }

      // add styling actions to the maps
      addColorActionsToMapManager( aLucyEnv.getMapManager() );

      // also add the styling actions to the maps of the Map Overview Add-On, once it is available
      ActionBarConfigs.addOnWhenAvailable( TLcyMapOverviewAddOn.class.getName(), aLucyEnv, new ActionBarConfigs.AddOnConnector() {
        @Override
        public void connect( ALcyAddOn aAddOn ) {
          // The overview add-on may have no map manager yet, in which case nothing is added.
          ILcyMapManager map_manager = ( ( TLcyMapOverviewAddOn ) aAddOn ).getOverviewMapManager();
          if ( map_manager != null ) {
            addColorActionsToMapManager( map_manager );
          }
        }
      } );
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
  }

  private void addColorActionsToMapManager( ILcyMapManager aMapManager ) {
    // Covers the maps that already exist; the listener below covers maps added later.
    for ( int index = 0; index < aMapManager.getMapComponentCount(); index++ ) {
      ILcyMapComponent map_component = aMapManager.getMapComponent( index );
      addColorActionsToMapComponent( map_component );
    }
    aMapManager.addMapManagerListener( new ILcyMapManagerListener() {
      @Override
      public void mapManagerChanged( TLcyMapManagerEvent aMapManagerEvent ) {
        // Only events with id 0 add actions; all other map manager events are ignored.
        if ( aMapManagerEvent.getId() == 0 ) {
          addColorActionsToMapComponent( aMapManagerEvent.getMapComponent() );
        }
      }
    } );
  }

  /**
   * Adds the styling actions to a certain map component
   *
   * @param aMapComponent the map component for which to add the styling actions.
   */
  private void addColorActionsToMapComponent( ILcyMapComponent aMapComponent ) {
    ILcdGXYView map_panel = aMapComponent.getMainGXYView();
    Enumeration colors = colorActionsByName.keys();
    // Set only when no workspace is being decoded, so styles saved in a workspace are not
    // overwritten.
    ILcdAction set_default_color_action = null;
    // These menu names are built but never passed on below.
    String[] sub_menus = new String[] { TLcyLang.getString( "Map" ), TLcyLang.getString( "Colors" ) };
    while ( colors.hasMoreElements() ) {
      String key = ( String ) colors.nextElement();
      ArrayList color_action_data = ( ArrayList ) colorActionsByName.get( key );
      ColorActionGroup action_group = new ColorActionGroup();
      ColorData color_data = null;
      // color_data is left holding the last layer's entry. All entries of one style share its
      // display name, so that name identifies the group.
      for ( int index = 0; index < color_action_data.size(); index++ ) {
        color_data = ( ColorData ) color_action_data.get( index );
        LayerStyleAction change_color_action = new LayerStyleAction(
            fLucyEnv,
            color_data.fName,
            color_data.backgroundColor,
            color_data.fillColor,
            color_data.outlineColor,
            color_data.filled,
            color_data.outlined, map_panel,
            color_data.layerName );
        action_group.addAction( change_color_action );
        // The message is built lazily, so its concatenation only runs when trace is on.
        sLogger.trace( () -> "addColorActionsToMapComponent[" + change_color_action.getName() + "] ..." );
        // when we do not decode a workspace then set the values of the default styling action
        if ( !fLucyEnv.getWorkspaceManager().isDecodingWorkspace() &&
             change_color_action.getName().equalsIgnoreCase( "default" ) ) {
          // The whole group is applied, so every layer of the default style is set.
          set_default_color_action = action_group;
        }
      }
      // Add the styling action group to the configured action bars
      if ( color_data != null ) {
        action_group.putValue( "LuciadMapActionID", PREFIX + color_data.fName );
        TLcyActionBarUtil.insertInConfiguredActionBars( action_group, aMapComponent, fLucyEnv.getUserInterfaceManager().getActionBarManager(), properties );
      }
    }
    // Runs once, after all groups are added, with a null event; ColorActionGroup passes that event
    // on unchanged.
    if ( set_default_color_action != null ) {
      // activate the default styling action
      set_default_color_action.actionPerformed( null );
    }
  }

  /**
   * Converts a name found in the configuration from
   * Black$on$white to Black on white.
   *
   * @param aString the original name
   * @return the converted (display) name
   */
  private String toDisplayName( String aString ) {
    // Turns "Black$on$white" into "Black on white".
    return aString.replace( '$', ' ' );
  }

  /**
   * Parses a string of the form 'x,y,z' and converts it to a color.
   *
   * @param aColorAsString the original color as string
   * @param aPropertyName the name of the mapColors property that we are handling (just needed for error logging)
   * @return the converted Color
   */
  private Color createColorFromString( String aColorAsString, String aPropertyName ) {
    // A null value is only logged here; the tokenizer below then fails on it.
    if ( aColorAsString == null ) {
      // Add the property name to make the error easily discoverable in the logs
      sLogger.error( "createColorFromString: color[" + aColorAsString + "] property[" + aPropertyName + "]" );
    }
    // Red is returned unless there are exactly three numbers; for example "0,0" or "1,2,3,4" both
    // give red.
    Color color = Color.red;
    StringTokenizer tokenizer = new StringTokenizer( aColorAsString, ",", false );

    // Values outside 0 to 255 make the Color constructor throw IllegalArgumentException, which
    // this catch does not handle.
    if ( tokenizer.countTokens() == 3 ) {
      try {
        color = new Color(
            Integer.parseInt( tokenizer.nextToken() ),
            Integer.parseInt( tokenizer.nextToken() ),
            Integer.parseInt( tokenizer.nextToken() ) );
      }
      catch ( NumberFormatException e ) {
        sLogger.error( "Error while converting String value to Color value: wrong format" ); // NON-NLS
        sLogger.error( e.getMessage(), e ); // NON-NLS
      }
    }
    return color;
  }

  private static class ColorData {
    public Color backgroundColor;
    public Color fillColor;
    public boolean filled;
    public boolean outlined;
    public Color outlineColor;
    public String layerName;
    public String fName;

    public ColorData( String aName, Color aBackgroundColor, Color aFillColor, Color aOutlineColor,
                      boolean aFilled, boolean aOutlined, String aLayer ) {
      this.fName = aName;
      this.backgroundColor = aBackgroundColor;
      this.fillColor = aFillColor;
      this.outlineColor = aOutlineColor;
      this.filled = aFilled;
      this.outlined = aOutlined;
      this.layerName = aLayer;
    }
  }

  private static class ColorActionGroup extends ALcdAction implements ILcdAction {
    private ArrayList actions = new ArrayList();

    public void addAction( ALcdAction aAction ) {
      // The group shows the name and icon of its first action; actions added later do not change
      // them.
      if ( actions.isEmpty() ) {// set name and icon of the first added action to this group action
        setName( aAction.getName() );
        setIcon( aAction.getIcon() );
      }
      actions.add( aAction );
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      // Runs the actions in the order they were added, which is the layer order of the style.
      for ( int index = 0; index < actions.size(); index++ ) {
        ( ( ILcdAction ) actions.get( index ) ).actionPerformed( e );
      }
    }
  }

}
