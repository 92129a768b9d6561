/*
 * Builds the Swing parts of an ActionBar host: menus, menu items, toolbar buttons and toggle
 * buttons, each bound to an ILcdAction or ILcyActiveSettable, which may then replace the component
 * with its own. Menus are found again by walking path names down from the host component. Icons,
 * captions and tooltips for menus come from "menu." keys resolved by resolveConfigKey. In extended
 * mode a one-element menu path becomes a FixedHeightPopupPanel, which the child, separator and
 * path lookups then handle like a menu.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.addons.drawing.support.ComponentTweaker;
import com.luciad.lucy.gui.ActionBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.ToggleActionCustomizer;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class MenuBuilder {

  private static Logger logger = LoggerFactory.getLogger(MenuBuilder.class.getName());
  /**
   * Client property holding a menu's path name, so the menu can still be found after its visible
   * text has been cleared.
   */
  private static final String MENU_TEXT_PROPERTY = "menuTextProperty";

  private final ActionBar fHost;
  /**
   * Turns on FixedHeightPopupPanel handling in createMenu, getChildren, findChildMenu,
   * insertSeparator and removeSeparator.
   */
  private final boolean fExtendedMode;

  public MenuBuilder( ActionBar aHost ) {
    this( aHost, false );
  }

  public MenuBuilder( ActionBar aHost, boolean extendedMode ) {
    this.fHost = aHost;
    this.fExtendedMode = extendedMode;
  }

  static {
    // clear cached data when the look and feel changes
    UIManager.addPropertyChangeListener( new LookAndFeelListener() );
  }

  /**
   * Per-instance size set by callers; createMenu uses its height for popup panels, and null gives
   * -1.
   */
  Dimension buttonSize = null;
  /**
   * Shared by all instances; LookAndFeelListener resets it to null, so the next measurement uses
   * the new look and feel.
   */
  static Dimension cachedSize = null;

  /**
   * Returns the difference in preferred size between a toolbar button and a toolbar
   * toggle button, capped at 5 pixels. The result is cached until the look and feel
   * changes.
   */
  final Dimension measureToolBarSpacing() {
    // Only the first call after a reset builds test buttons; later calls return the same Dimension
    // object.
    if (cachedSize == null) {
      // first calculate button size
      JButton test1 = new JButton();
      configureButton(test1, 0);

      JToggleButton test2 = new JToggleButton();
      configureButton(test2, 0);

      // The buttons are measured after being added to a toolbar, so their preferred sizes are
      // those of toolbar children.
      JToolBar bar = new JToolBar();
      bar.add(test1);
      bar.add(test2);

      Dimension d1 = test1.getPreferredSize();
      Dimension d2 = test2.getPreferredSize();

      // Per axis, button minus toggle size, capped at 5: 30x24 against 26x23 gives 4x1, and 40x24
      // against 26x24 gives 5x0. A difference can also be negative.
      cachedSize = new Dimension(Math.min(5, d1.width - d2.width), Math.min(5, d1.height - d2.height));
    }

    return cachedSize;
  }

  /**
   * A JMenu yields its popup items, a popup panel in extended mode yields its popup menu's items,
   * and anything else yields its plain AWT children.
   */
  public Component[] getChildren( Container parent ) {
    if ( parent instanceof JMenu ) {
      return ((JMenu) parent).getMenuComponents();
    }else if(fExtendedMode && parent instanceof FixedHeightPopupPanel){
      FixedHeightPopupPanel panel = (FixedHeightPopupPanel) parent;
      Component[] components = panel.getPopupMenu().getComponents();
      if(components != null){
        JComponent[] jComponents = new JComponent[components.length];
        for ( int i = 0; i < jComponents.length; i++ ) {
          jComponents[i] = (JComponent) components[i];
        }
        return jComponents;
      }
      return null;
    }
    else {
      return parent.getComponents();
    }
  }

  public Container getParent( Component child ) {
    if ( child == null ) {
      return null;
    }
    if ( child instanceof JPopupMenu ) {
      // A popup menu's logical parent is its invoker, so callers can climb from a popup back to
      // the menu that opened it.
      return (Container) ((JPopupMenu) child).getInvoker();
    } else {
      return child.getParent();
    }
  }

  /**
   * The action may wrap or replace the created component; callers get the returned one, not
   * necessarily the one passed in.
   */
  private Component customizeRepresentation2( ILcdAction aAction, Component aComponent ) {
    return (aAction instanceof ILcyCustomizableRepresentationAction) ? ((ILcyCustomizableRepresentationAction) aAction).customizeRepresentation( aComponent, aAction, fHost ) : aComponent;
  }

  private Component customizeRepresentation3( ILcyActiveSettable aItem, Component aComponent ) {
    return (aItem instanceof ToggleActionCustomizer) ? ((ToggleActionCustomizer) aItem).customizeRepresentation( aComponent, aItem, fHost ) : aComponent;
  }

  public Component createMenuItem( final ILcdAction aMenuAction, TLcyGroupDescriptor aInItem, String[] aPath, TLcyGroupDescriptor[] aPathInfo ) {
    // The ILcdAction is wrapped as a Swing Action, from which the menu item takes its properties.
    JMenuItem menuItem = new JMenuItem( new TLcdSWAction( aMenuAction ) );

    ComponentTweaker.tweak( menuItem, false );

    // Bolds the item now if its action is marked "Default", and again whenever that value changes
    // later.
    bindDefaultFontListener( menuItem );
    return customizeRepresentation2( aMenuAction, menuItem );
  }

  public Component createCheckMenuItem( final ILcyActiveSettable aItem, TLcyGroupDescriptor aInItem, String[] aPath, TLcyGroupDescriptor[] aPathInfo, boolean aShowCheckbox ) {
    TLcdSWAction action = new TLcdSWAction( new ActiveSettableAction( aItem ) );

    JMenuItem menuItem;
    if ( aShowCheckbox ) {
      // checkbox version
      menuItem = new JCheckBoxMenuItem( action );
    } else {
      // radiobutton version
      menuItem = new JRadioButtonMenuItem( action );
    }

    // active = selected!
    aItem.addPropertyChangeListener( new SelectionSyncListener( menuItem ) );
    // Sets the starting selection from the item's current active state.
    menuItem.setSelected( aItem.isActive() );

    ComponentTweaker.tweak( menuItem, false );

    bindDefaultFontListener( menuItem );
    return customizeRepresentation3( aItem, menuItem );
  }

  public Container resolvePath( String[] aPath, TLcyGroupDescriptor[] aGroupDescriptor ) {
    // Starts from the host's own component; a null or empty path resolves to it directly.
    Container result = (Container) fHost.getComponent();
    if ( aPath == null || aPath.length == 0 ) {
      return result;
    }

    // Each element names a child menu of the previous result: {"File", "Export"} finds "File"
    // under the host, then "Export" under it. The first missing step makes the whole result null.
    for ( int i = 0; i < aPath.length; i++ ) {
      result = findChildMenu( aPath[i], result );
      if ( result == null ) {
        return null;
      }
    }
    return result;
  }

  private Container findChildMenu( String aWhat, Container aIn ) {
    Component[] children = ActionBarFactoryHolder.getChildComponents( aIn, fHost );
    for ( Component child : children ) {
      if ( child instanceof JMenu ) {
        JMenu menu = (JMenu) child;
        // Matching the client property as well as the text still finds menus whose text createMenu
        // cleared.
        if ( aWhat.equals( menu.getText() ) || aWhat.equals( menu.getClientProperty( MENU_TEXT_PROPERTY ) ) ) {
          return (JMenu) child;
        }
      }else if(fExtendedMode && child instanceof FixedHeightPopupPanel){
        FixedHeightPopupPanel menuPanel = (FixedHeightPopupPanel) child;
        // Popup panels are matched only by the stored name, since their text may be the empty
        // string.
        if(aWhat.equals(menuPanel.getClientProperty(MENU_TEXT_PROPERTY))){
          return menuPanel;
        }
      }
    }
    return null;
  }

  public Container createMenu( String[] aPath, TLcyGroupDescriptor[] aGroupDescriptor, ALcyProperties aProperties ) {
    // In extended mode a top-level menu (one path element) becomes a popup panel in the bar
    // instead of a JMenu.
    if(fExtendedMode && aPath != null && aPath.length == 1){
      int height = getButtonSize() != null ? getButtonSize().height : -1;
      boolean vertical = fHost instanceof ToolBarHost && ((ToolBarHost) fHost).getComponent().getOrientation() == JToolBar.VERTICAL;
      FixedHeightPopupPanel menuPanel = new FixedHeightPopupPanel( height, vertical );

      // is text shown?
      if ( lookupShowActionName( aPath, aProperties ) ) {
        menuPanel.setText( aPath[0] );
      }else{
        menuPanel.setText( "" );
      }

      // add icon if available
      ILcdIcon smallIcon = lookupSmallIcon( aPath, aProperties );
      if ( smallIcon != null ) {
        menuPanel.setIcon( new TLcdSWIcon( smallIcon ) );
        ComponentTweaker.tweak( menuPanel, false );
      }

      menuPanel.setToolTipText( lookupShortDescription( aPath, aProperties ) );
      setDebugToolTip( menuPanel, aPath );
      menuPanel.putClientProperty( MENU_TEXT_PROPERTY, aPath[0] );
      return menuPanel;
    }

    // Otherwise the menu is named after the last path element, so aPath must hold at least one
    // element here.
    JMenu menu = new JMenu( aPath[aPath.length - 1] );
    menu.putClientProperty( MENU_TEXT_PROPERTY, aPath[aPath.length - 1] );

    // is text shown?
    if ( !lookupShowActionName( aPath, aProperties ) ) {
      // Only the shown text is cleared; the name stays in the client property set above.
      menu.setText( "" );
    }

    ILcdIcon smallIcon = lookupSmallIcon( aPath, aProperties );
    if ( smallIcon != null ) {
      menu.setIcon( new TLcdSWIcon( smallIcon ) );
      ComponentTweaker.tweak( menu, false );
    }

    setDebugToolTip( menu, aPath );
    return menu;
  }

  /**
   * Sets this tooltip only when TLcyActionBarManager trace logging is on and the bar has a lookup
   * entry, so any other tooltip stays.
   */
  private void setDebugToolTip( JComponent aComponent, String[] aPath ) {
    if ( LoggerFactory.getLogger( TLcyActionBarManager.class ).isTraceEnabled() && this.fHost.getComponent() instanceof JComponent &&
         ActionBarLookup.lookup( this.fHost ) != null ) {
      // For path {"File", "Export"} and a lookup value "bar", the tooltip shows the key
      // bar.menu.File.Export.
      TLcdPair<String, String> actionBarConfigEntry = ActionBarLookup.lookup( this.fHost );
      String toolTip = "<html><h3>Popup menu debug info</h3>" +
               "<b>Items:</b> " + String.join( " | ", aPath ) + "<br/>" +
               "<b>Action bar:</b> " + actionBarConfigEntry.getKey() + "<br/>" +
               "<b>Configuration key:</b> " + actionBarConfigEntry.getValue() + ".menu." + String.join( ".", aPath ) + "<br/>" +
               "The configuration key can be used to change the appearance of a menu or sub-menu.</html>";
      aComponent.setToolTipText( toolTip );
    }
  }

  public void insertSeparator( int aIndex, Container aComponent ) {
    if ( aComponent instanceof JMenu ) {
      JMenu jMenu = (JMenu) aComponent;
      if ( aIndex < 0 ) {
        jMenu.addSeparator();
      } else {
        jMenu.insertSeparator( aIndex );
      }
    } else if ( aComponent instanceof JPopupMenu ) {
      JPopupMenu jMenu = (JPopupMenu) aComponent;
      if ( aIndex < 0 ) {
        jMenu.addSeparator();
      } else {
        // JPopupMenu has no insertSeparator taking an index, so a Separator component is inserted
        // at that index.
        jMenu.insert( new JPopupMenu.Separator(), aIndex );
      }
    }else if(!(aComponent instanceof JMenuBar)){
      if(fExtendedMode && aComponent instanceof FixedHeightPopupPanel){
        FixedHeightPopupPanel toolBarPanel = (FixedHeightPopupPanel) aComponent;
        JPopupMenu popupMenu = toolBarPanel.getPopupMenu();
        // Container.add with index -1 appends, so a negative index appends here too, as it does
        // for menus.
        popupMenu.add( new JPopupMenu.Separator(), aIndex );
      }else{
        logger.warn( "Could not add separator at index[" + aIndex + "] to component[" + aComponent + "] because unknown component." );
      }
    }
  }

  public void removeSeparator( int aIndex, Container aComponent ) {
    // Whatever component sits at the index is removed, once the index is checked against the child
    // count.
    if ( ( aComponent instanceof JMenu ) || ( aComponent instanceof JPopupMenu ) ) {
      Component[] children = ActionBarFactoryHolder.getChildComponents( aComponent, fHost );
      if ( aIndex >= 0 && aIndex < children.length ) {
        aComponent.remove( aIndex );
      } else {
        logger.warn( "Could not remove separator at index[" + aIndex + "] from component[" + aComponent + "] with " + children.length + " children" );
      }
    } else if ( !( aComponent instanceof JMenuBar ) ){
      if(fExtendedMode && aComponent instanceof FixedHeightPopupPanel){
        FixedHeightPopupPanel toolBarPanel = (FixedHeightPopupPanel) aComponent;
        JPopupMenu popupMenu = toolBarPanel.getPopupMenu();
        popupMenu.remove( aIndex );
      }else{
        logger.warn( "Could not remove separator at index[" + aIndex + "] from component[" + aComponent + "] because unknown component." );
      }
    }
  }

  public Dimension getButtonSize() {
    return buttonSize;
  }

  public void setButtonSize( Dimension aButtonSize ) {
    buttonSize = aButtonSize;
  }

  private AbstractButton createToolBarButton( int aAxis ) {
    ToolBarButton button = new ToolBarButton( this );
    configureButton( button, aAxis );
    return button;
  }

  /**
   * Binding comes before customization, so a customizer receives a fully configured button.
   */
  public Component createButton( final ILcdAction aAction, int aAxis ) {
    AbstractButton btn = createToolBarButton( aAxis );
    bindAction( btn, aAction );
    return customizeRepresentation2( aAction, btn );
  }

  private AbstractButton createToggleToolButton( int aAxis ) {
    ToggleToolButton button = new ToggleToolButton( this );
    configureButton( button, aAxis );
    return button;
  }

  public Component createToggleButton( final ILcyActiveSettable aItem, int aAxis ) {
    AbstractButton btn = createToggleToolButton( aAxis );

    // Only an ILcdIcon under "SmallSelectedIcon" becomes the selected-state icon; values of any
    // other type are ignored.
    Object selectedIcon = aItem.getValue( "SmallSelectedIcon" );
    if ( selectedIcon != null && selectedIcon instanceof ILcdIcon ) {
      btn.setSelectedIcon( new TLcdSWIcon( (ILcdIcon) selectedIcon ) );
    }

    // bind the button to the active settable: active = selected
    bindAction( btn, new ActiveSettableAction( aItem ) );
    aItem.addPropertyChangeListener( new SelectionSyncListener( btn ) );
    btn.setSelected( aItem.isActive() );

    return customizeRepresentation3( aItem, btn );
  }

  // configure a button for toolbar or menu use
  private void configureButton( AbstractButton aButton, int aAxis ) {
    aButton.setFocusPainted( false );
    // Centers the button across the layout axis: horizontally for Y_AXIS, vertically otherwise,
    // including the X_AXIS value 0 that measureToolBarSpacing passes.
    if ( aAxis == BoxLayout.Y_AXIS ) {
      aButton.setAlignmentX( Component.CENTER_ALIGNMENT );
    } else {
      aButton.setAlignmentY( Component.CENTER_ALIGNMENT );
    }
  }

  private void bindAction( AbstractButton aButton, ILcdAction aAction ) {
    boolean ensureSmallIcon = false;
    // The binder is created only for what its constructor does; no reference to it is kept here.
    new ActionBinder( aButton, aAction, ensureSmallIcon );

    // An action without a small icon gets the generic unknown icon, unless ActionBinder.isBound
    // reports a Swing wrapper of it as already bound.
    if ( aAction.getValue( "SmallIcon" ) == null ) {
      // have we bound this particular icon before?
      TLcdSWAction rep = new TLcdSWAction( aAction );
      if ( !ActionBinder.isBound( rep, ensureSmallIcon ) ) {
        aButton.setIcon( new TLcdSWIcon( new TLcdImageIcon( "images/gui/i16_unknown.gif" ) ) );
      }
    }

    ComponentTweaker.tweak( aButton, true );
  }

  private static Dimension maxDimension( Dimension aDim1, Dimension aDim2 ) {
    aDim1.width = Math.max( aDim1.width, aDim2.width );
    aDim1.height = Math.max( aDim1.height, aDim2.height );
    return aDim1;
  }

  /**
   * The listener follows later changes of the action's "Default" value, and the value is applied
   * once right away.
   */
  private static void bindDefaultFontListener( JMenuItem aMenuItem ) {
    // weak, so the listener does not keep the menu item alive
    aMenuItem.getAction().addPropertyChangeListener( new WeakMenuItemListener( aMenuItem ) );
    applyDefaultFont( aMenuItem );
  }

  static void applyDefaultFont( JMenuItem aMenuItem ) {
    // Only a TRUE value acts, bolding the current font; null or false leave the font as it is,
    // even when it is already bold.
    Boolean defaultValue = (Boolean) aMenuItem.getAction().getValue( "Default" );
    if ( defaultValue != null && defaultValue ) {
      Font menuFont = aMenuItem.getFont();
      aMenuItem.setFont( menuFont.deriveFont( Font.BOLD ) );
    }
  }

  static ILcdIcon lookupSmallIcon( String[] aPath, ALcyProperties aProperties ) {
    if ( aProperties != null ) {
      // The value is an icon source for TLcdIconFactory; no properties or no value give null.
      String actionName = aProperties.getString( resolveConfigKey( aPath, aProperties, "menu.", ".smallIcon" ), null );
      if ( actionName != null ) {
        return TLcdIconFactory.loadIcon( actionName );
      }
    }
    return null;
  }

  static boolean lookupShowActionName( String[] aPath, ALcyProperties aProperties ) {
    if ( aProperties != null ) {
      // Text is shown unless the resolved key is false; without properties it is shown as well.
      return aProperties.getBoolean( resolveConfigKey( aPath, aProperties, "menu.", ".showActionName" ), true );
    }
    return true;
  }

  static String lookupShortDescription( String[] aPath, ALcyProperties aProperties ) {
    if ( aProperties != null ) {
      return Language.getString( aProperties.getString( resolveConfigKey( aPath, aProperties, "menu.", ".shortDescription" ), null ));
    }

    return null;
  }

  /**
   * Picks the property key for a menu path: the exact key if present, else a key matching it part
   * by part, else the exact key anyway, so callers fall back to their own defaults.
   */
  private static String resolveConfigKey( String[] aPath, ALcyProperties aProperties, String aKey, String aLastPart ){
    // first, try full configuration key
    String configurationKey = aKey + String.join( ".", aPath ) + aLastPart;
    if( aProperties.containsKey( configurationKey ) ) {
      return configurationKey;
    }

    // second, try to get the most specific match
    boolean ok;
    Iterator iter = aProperties.keys();
    while ( iter.hasNext() ){
      String key = (String) iter.next();
      if( key.startsWith( aKey ) && key.endsWith( aLastPart ) ){
        // same number of parts
        String[] keyParts = key.split( "\\." );
        // Split on dots, the key needs one part per path element plus the prefix and suffix parts:
        // "menu.x.y.smallIcon" has 4 parts, which fits a 2-element path.
        if( keyParts.length == aPath.length + 2 ){
          ok = true;
          for ( int i = 1; i < keyParts.length - 1 && ok; i++ ) {
            String part1 = keyParts[i];
            String part2 = aPath[i - 1];
            // Each middle part is translated before comparison, so keys written with untranslated
            // names match paths shown in the current language; the loop stops at the first
            // mismatch.
            ok &= Language.getString( part1 ).equals( part2 );
          }
          if( ok ){
            // The first matching key in the properties' iteration order wins.
            return key;
          }
        }
      }
    }

    // not found --> return default
    return configurationKey;
  }

}
