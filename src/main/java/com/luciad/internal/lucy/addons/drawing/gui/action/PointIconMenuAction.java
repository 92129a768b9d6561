/*
 * Builds the format bar's point icon button, a toolbar whose popup holds one action per icon read
 * from an icons file. createToolBar picks the icons source from the configuration: a single icons
 * file, several hierarchical groups with their own files and submenus, or the default icons file
 * when neither is configured. createActiveSettables fills iconsByName with every loaded icon, and
 * the same map and HighlightHolder are then handed to a PointIconListener. That listener is
 * registered on format bar layer changes, view selection and model changes, and keeps the
 * highlighted item, button icon and enabled state in step with the current point style.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.drawing.sld.IconLibrary;
import com.luciad.internal.lucy.addons.drawing.sld.ModelSldStyles;
import com.luciad.internal.lucy.addons.drawing.sld.TLinSLDStyleUtil;
import com.luciad.internal.lucy.addons.drawing.util.DrawingUtil;
import com.luciad.internal.samples.common.gui.PopupMenuButton;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelListener;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * The point icon menu in the format bar.
 */
public class PointIconMenuAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
    extends AbstractMenuAction<S, T> {

  /**
   * The logger is keyed on the drawing add-on class, so these warnings appear under the add-on's
   * logger rather than this action's.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcyDrawingAddOn.class );

  /**
   * The key names built from this prefix appear in the warning text about conflicting icon
   * properties and form the per-group key prefix in loadHierarchicalGroups.
   */
  private static final String shortPrefix = ALcyTool.getShortPrefix( TLcyDrawingAddOn.class );
  private static final String pointIconHeightKey = shortPrefix + "pointIconHeight";
  private static final String pointIconWidthKey = shortPrefix + "pointIconWidth";

  private static final String iconsFileKey = shortPrefix + "icon.iconsfile";
  private static final String hierarchicalGroupsKey = shortPrefix + "icon.hierarchicalGroups";
  /**
   * Used only when the configuration defines neither an icons file nor hierarchical groups.
   */
  public static final String defaultIconsFile = "lucy/drawing/icons/orbat_iconsfile.cfg";
  /**
   * Keyed by icon file name and filled while the items are created. Later icons with the same file
   * name replace earlier ones. The listener receives this very map to turn a style's external
   * graphic href back into an icon.
   */
  private final Map<String, ILcdIcon> iconsByName = new HashMap<>();
  /**
   * Selects the toolbar orientation and which side of the button icon is fixed to the default icon
   * size.
   */
  private final boolean verticalOrientation;

  public PointIconMenuAction( String aToolBarID, boolean aVerticalOrientation ) {
    super( "pointStyleMenu", "Points", aToolBarID );
    this.verticalOrientation = aVerticalOrientation;
  }

  @Override
  public Component createComponent( ALcyProperties aProperties, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, S aView ) {
    // Only the Swing component is returned. The toolbar object is kept alive by the listeners
    // registered in createToolBar.
    ActionToolBar tb = createToolBar( aProperties, aDrawingAddOn, aFormatBar, aView );
    return tb.getComponent();
  }

  ActionToolBar createToolBar( ALcyProperties aProperties, TLcyDrawingAddOn aDrawingAddOn, ALcyFormatBar aFormatBar, S aView ) {
    //Instantiate toolbar
    ActionToolBar tb = new ActionToolBar( getShortDescription( aProperties, "Choose point icon" ), null, (verticalOrientation ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL) );
    // One holder is shared by every PointIconAction and by the listener, so there is a single
    // highlighted item at a time.
    HighlightHolder holder = new HighlightHolder();

    //Determine which point icons to load
    String iconsFile = aProperties.getString( aDrawingAddOn.getShortPrefix() + "icon.iconsfile", null );
    String[] hierarchicalGroups = aProperties.getStringArray( aDrawingAddOn.getShortPrefix() + "icon.hierarchicalGroups", null );
    // When both properties are set, iconsFile is cleared so the hierarchical branch below is
    // taken. When neither is set, the default file is used, so some icons are always loaded.
    if ( iconsFile != null && hierarchicalGroups != null ) {
      iconsFile = null;
      LOGGER.warn( "The configuration file defines both [" + iconsFileKey + "] and [" + hierarchicalGroupsKey + "]. " +
                   "Those properties are mutually exclusive. Will use the [" + hierarchicalGroupsKey + "] property and ignore the other." );
    }
    else if ( iconsFile == null && hierarchicalGroups == null ) {
      iconsFile = defaultIconsFile;
    }

    //Load the point icons
    if ( iconsFile != null ) {
      //A single icons file is defined
      loadIconsFile( iconsFile, aProperties, aDrawingAddOn, aFormatBar, aView, tb, holder );
    }
    else {
      //Several icons files are defined, categorized in different menu items and submenu items
      loadHierarchicalGroups( hierarchicalGroups, aProperties, aDrawingAddOn, aFormatBar, aView, tb, holder );
    }

    // The button is fetched only after all items are inserted.
    AbstractButton button = tb.getButton();

    //Set point icon of the button (icon on the toolbar!)
    if ( button.getIcon() == null ) {
      // A HashMap gives no order, so the fallback href is whichever key iterates first, not
      // necessarily the first icon in the file. updateButtonIcon still prefers the layer's own
      // point style href over this fallback.
      if ( !iconsByName.isEmpty() ) {
        updateButtonIcon( button, aFormatBar, aProperties, iconsByName.entrySet().iterator().next().getKey() );
      }
      else {
        // No icons were loaded, so no fallback href exists. The icon then comes only from the
        // layer's point style.
        updateButtonIcon( button, aFormatBar, aProperties, null );
      }
    }

    //Highlight the current point icon, or disable the toolbar when there is no point style
    ILcdLayer layer = aFormatBar.getLayer();
    // Null when the format bar has no layer or that layer's model has no point style. In both
    // cases the toolbar starts disabled below.
    TLcdSLDFeatureTypeStyle newPointStyle = (layer == null) ? null : ModelSldStyles.getForModel( layer.getModel() ).getPointStyle();
    if ( newPointStyle != null ) {
      String hRef = TLinSLDStyleUtil.getHrefExternalGraphic( newPointStyle );
      holder.setHighlighted( hRef );
    }
    else {
      // Both the toolbar state and the button are switched off. The listener can enable them again
      // later.
      tb.setEnabledState( false );
      button.setEnabled( false );
    }

    //Trigger visual feedback for the activated point icon (highlight activated button)
    PointIconMenuAction.PointIconListener<S, T> pointIconListener = new PointIconMenuAction.PointIconListener<>(
        aDrawingAddOn,
        aView,
        aFormatBar,
        new DetermineSLDStyleSettings( aDrawingAddOn ),
        holder,
        tb,
        iconsByName,
        verticalOrientation
    );
    // One listener serves three sources. The casts pick the selection and model listener types it
    // implements.
    AbstractMenuAction.addLayerChangeListener( aFormatBar, pointIconListener );
    DrawingUtil.addSelectionListener( aView, (ILcdSelectionListener) pointIconListener );
    DrawingUtil.addModelListener2( aView, (ILcdModelListener) pointIconListener );

    return tb;
  }

  private void loadIconsFile( String aIconsFile,
                              ALcyProperties aProperties,
                              TLcyDrawingAddOn aDrawingAddOn,
                              ALcyFormatBar aFormatBar,
                              S aView,
                              ActionToolBar aAccessiblePopUpToolbar,
                              HighlightHolder aHighlightHolder ) {
    // The base menu path and groups come from this action's own properties. The single-file case
    // places every icon directly under them.
    String[] menus = getMenus( aProperties );
    TLcyGroupDescriptor[] groups = getGroups( aProperties );
    // Icon indices 0..getIconCount()-1 of this library are used throughout createActiveSettables.
    IconLibrary iconLibrary = new IconLibrary( aIconsFile );
    ILcyActiveSettable[] activeSettables = createActiveSettables( iconLibrary, aProperties, aDrawingAddOn, aFormatBar, aView, aHighlightHolder );

    for ( ILcyActiveSettable activeSettable : activeSettables ) {
      // Every icon goes into the DEFAULT group, in library order.
      aAccessiblePopUpToolbar.insertActiveSettable( activeSettable, TLcyGroupDescriptor.DEFAULT, menus, groups, false );
    }

    //Lay out the popup menu as a grid.
    AbstractButton button = aAccessiblePopUpToolbar.getButton();
    // The grid layout is applied only when the button exposes a popup, through PopupMenuButton or
    // JMenu. Any other button type keeps its default layout.
    JPopupMenu popup_menu = null;
    if ( button instanceof PopupMenuButton ) {
      popup_menu = ( (PopupMenuButton) button ).getPopupMenu();
    }
    else if ( button instanceof JMenu ) {
      popup_menu = ( (JMenu) button ).getPopupMenu();
    }
    if ( popup_menu != null ) {
      // A zero row count lets GridLayout add rows as needed. For example, 20 icons with the
      // default 7 columns give 3 rows: 7, 7 and 6.
      int nr_cols = aProperties.getInt( getPrefix() + "layout.nrCols", 7 );
      popup_menu.setLayout( new GridLayout( 0, nr_cols ) );
    }
  }

  private ILcyActiveSettable[] createActiveSettables( IconLibrary aImageIconLibrary,
                                                      ALcyProperties aProperties,
                                                      TLcyDrawingAddOn aDrawingAddOn,
                                                      ALcyFormatBar aFormatBar,
                                                      S aView,
                                                      HighlightHolder aHighlightHolder ) {
    // Slot i holds the action for library icon i, so the returned order matches the icons file.
    ILcyActiveSettable[] result = new ILcyActiveSettable[aImageIconLibrary.getIconCount()];

    for ( int i = 0; i < aImageIconLibrary.getIconCount(); i++ ) {
      PointIconAction<S, T> active_settable = new PointIconAction<>( aDrawingAddOn, aImageIconLibrary.getIconFileName( i ),
                                                                     aImageIconLibrary.getIcon( i ), aFormatBar, aView, aHighlightHolder );
      // Registering each action with the Lucy undo manager makes icon changes undoable.
      active_settable.addUndoableListener( aDrawingAddOn.getLucyEnv().getUndoManager() );

      // The icon option, when present, becomes the item's tooltip. Otherwise the item has no short
      // description.
      if ( aImageIconLibrary.getIconOption( i ) != null ) {
        active_settable.putValue( "ShortDescription", aImageIconLibrary.getIconOption( i ) );
      }
      active_settable.setName( "" );

      // Use the same help ID for all submenu items
      active_settable.putValue( "HelpID", getHelpID( aProperties ) );

      // This happens for every created icon, including hierarchical icons that are later skipped
      // for missing items or groups, so the map can hold icons that have no menu entry.
      iconsByName.put( aImageIconLibrary.getIconFileName( i ), aImageIconLibrary.getIcon( i ) );
      result[i] = active_settable;
    }

    return result;
  }

  /**
   * Load items in a hierarchical menu structure. Each hierarchical group refers to its own icons file and
   * defines the submenus and submenu groups in which its items are placed.
   *
   * @param aHierarchicalGroups an array of Strings "hierarchicalGroups" defined in the cfg-file
   * @param aProperties         the cfg properties
   * @param aDrawingAddOn       the drawingAddOn
   * @param aFormatBar          the format bar
   * @param aView               the view
   * @param aAccessiblePopUpToolbar
   *                            the toolbar to insert the items in
   * @param aHighlightHolder    the highlight holder
   */
  private void loadHierarchicalGroups( String[] aHierarchicalGroups,
                                       ALcyProperties aProperties,
                                       TLcyDrawingAddOn aDrawingAddOn,
                                       ALcyFormatBar aFormatBar,
                                       S aView,
                                       ActionToolBar aAccessiblePopUpToolbar,
                                       HighlightHolder aHighlightHolder ) {
    String[] menus = getMenus( aProperties );
    TLcyGroupDescriptor[] groups = getGroups( aProperties );

    for ( String hierarchicalGroup : aHierarchicalGroups ) {
      // For a group named "a" the keys read are shortPrefix + "icon.a.iconsfile", ".items" and
      // ".groups". A group without an iconsfile entry is skipped silently.
      String prefix = shortPrefix + "icon." + hierarchicalGroup + ".";
      String iconsFile = aProperties.getString( prefix + "iconsfile", null );
      if ( iconsFile != null ) {
        IconLibrary imageIconLibrary = new IconLibrary( iconsFile );
        ILcyActiveSettable[] activeSettables = createActiveSettables( imageIconLibrary, aProperties, aDrawingAddOn, aFormatBar, aView, aHighlightHolder );
        for ( ILcyActiveSettable activeSettable : activeSettables ) {
          // The same two arrays are read again for every action. If either is missing, none of
          // this group's actions are inserted.
          String[] subMenus = aProperties.getStringArray( prefix + "items", null );
          String[] subGroups = aProperties.getStringArray( prefix + "groups", null );

          if ( subMenus != null && subGroups != null ) {

            // Each group name becomes its own descriptor, in the same order as the submenu names.
            TLcyGroupDescriptor subGroupDescriptors[] = new TLcyGroupDescriptor[subGroups.length];
            for ( int i = 0; i < subGroups.length; i++ ) {
              String subGroup = subGroups[i];
              subGroupDescriptors[i] = new TLcyGroupDescriptor( subGroup );
            }

            // Each item's path is the base menus followed by the group's submenus. For example, 1
            // base menu and 2 submenus give a 3-level path, with the groups concatenated the same
            // way.
            aAccessiblePopUpToolbar.insertActiveSettable( activeSettable, TLcyGroupDescriptor.DEFAULT, concatArrays( menus, subMenus ),
                                                          concatArrays( groups, subGroupDescriptors ), false );
          }
        }
      }
    }
  }

  /**
   * Arrays.copyOf keeps the runtime component type of aFirst, so the result can be stored in a
   * TLcyGroupDescriptor[] or String[]. A 1-element array plus a 2-element array gives 3 elements.
   */
  private static <T> T[] concatArrays( T[] aFirst, T[] aSecond ) {
    T[] result = Arrays.copyOf( aFirst, aFirst.length + aSecond.length );
    System.arraycopy( aSecond, 0, result, aFirst.length, aSecond.length );
    return result;
  }

  /**
   * The href of the layer's point style wins. aDefaultHref is used only when there is no layer, no
   * point style or no external graphic href.
   */
  private void updateButtonIcon( AbstractButton aButton, ALcyFormatBar aFormatBar, ALcyProperties aConfig, String aDefaultHref ) {
    ILcdLayer layer = aFormatBar.getLayer();
    TLcdSLDFeatureTypeStyle newPointStyle = (layer == null) ? null : ModelSldStyles.getForModel( layer.getModel() ).getPointStyle();
    TLcdImageIcon icon = null;
    if ( newPointStyle != null ) {
      String hRef = TLinSLDStyleUtil.getHrefExternalGraphic( newPointStyle );
      if ( hRef != null ) {
        icon = new TLcdImageIcon( hRef );
      }
    }

    if ( icon == null ) {
      icon = new TLcdImageIcon( aDefaultHref );
    }

    // The text is cleared so the button shows only the resized icon.
    aButton.setIcon( new TLcdSWIcon( createResizeableIcon( icon, verticalOrientation ) ) );
    aButton.setText( "" );
  }

  /**
   * Exactly one side is set to the factory's default icon size and the other stays -1: vertical
   * toolbars fix the width, horizontal ones fix the height.
   */
  private static ILcdIcon createResizeableIcon( ILcdIcon aIcon, boolean aVerticalOrientation ) {
    int width = -1;
    int height = -1;
    if ( aVerticalOrientation ) {
      width = TLcdIconFactory.getDefaultSize().getSize();
    }
    else {
      height = TLcdIconFactory.getDefaultSize().getSize();
    }
    return new TLcdResizeableIcon( aIcon, width, height );
  }

  /**
   * Reacts to layer, selection and model events. It moves the highlight to the current external
   * graphic, shows the matching icon on the button, and enables or disables the toolbar.
   */
  private static class PointIconListener<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer>
      extends DrawingUtil.DrawingViewListener<S, T> {

    /**
     * This is the iconsByName map of the owning action, shared rather than copied.
     */
    private final Map<String, ILcdIcon> sourceNameToIcon;
    private final boolean verticalOrientation;

    private PointIconListener( TLcyDrawingAddOn aDrawingAddOn,
                               S aView,
                               ALcyFormatBar aFormatBar,
                               DetermineSLDStyleSettings aDetermineSLDStyleSettings,
                               HighlightHolder aHighlightHolder,
                               ActionToolBar aAccessiblePopUpToolbar,
                               Map<String, ILcdIcon> aSourceNameToIcon,
                               boolean aVerticalOrientation ) {
      super( aDrawingAddOn, aView, aFormatBar, aDetermineSLDStyleSettings, aHighlightHolder, aAccessiblePopUpToolbar );
      this.sourceNameToIcon = aSourceNameToIcon;
      this.verticalOrientation = aVerticalOrientation;
    }

    @Override
    protected void handleChange( Object aVisualFeedback, Object aDisabledSettableObject, EventObject aEvent ) {
      // The external graphic for the current format bar layer and view selection. Its value may be
      // null and it may be marked immutable.
      DetermineSLDStyleSettings.SettingInfo<String> stringInfo = sldStyleSettings.getExternalGraphicInfo( formatBar, (ILcdTreeLayered) view );
      ( (HighlightHolder) aVisualFeedback ).setHighlighted( stringInfo.get() );
      ActionToolBar accessiblePopUpToolbar = (ActionToolBar) aDisabledSettableObject;

      // Set the icon image URL of the point icons button.
      ILcdIcon icon = null;
      // A href with no loaded icon leaves the button icon unchanged. The toolbar is enabled only
      // with a format bar layer, a mutable setting and no selection outside the format.
      if ( stringInfo.get() != null ) {
        icon = sourceNameToIcon.get( stringInfo.get() );
      }
      if ( icon != null ) {
        accessiblePopUpToolbar.getButton().setIcon( new TLcdSWIcon( createResizeableIcon( icon, verticalOrientation ) ) );
      }

      // Disable the point icons button if there is no layer in the format bar, the setting is not valid or the
      // selection lies outside the format.
      accessiblePopUpToolbar.setEnabled( formatBar.getLayer() != null && stringInfo.isMutable() &&
                                         !hasSelectionOutsideFormat() );
    }

    /**
     * A selection in a layer this action does not handle turns the whole point icon toolbar off.
     */
    @Override
    protected void onForeignSelection( Object aDisabledSettableObject ) {
      ( (ActionToolBar) aDisabledSettableObject ).setEnabled( false );
    }

    /**
     * With nothing selected, the toolbar is enabled again, for instance to change the style used
     * for new shapes.
     */
    @Override
    protected void onNoSelection( Object aDisabledSettableObject ) {
      ( (ActionToolBar) aDisabledSettableObject ).setEnabled( true );
    }
  }
}
