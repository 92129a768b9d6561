/*
 * Builds the Swing components that represent actions and active settables in an action bar: menu
 * items, menus, popup-menu toolbar buttons, and square plain or toggle buttons. It also walks and
 * edits the resulting component tree. A menu path is resolved one level at a time, matching each
 * menu by its shown text or by the name stored in a client property when it was created, so menus
 * whose text was blanked can still be found. When popup menu buttons are on, a one-level menu
 * becomes a FixedHeightPopupToolBar, and its popup menu acts as the container for children and
 * separators. Per-menu icon, name visibility and tooltip are read from "menu.<path>.<suffix>"
 * property keys, and plain and toggle buttons share one static size delta so they line up.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.swing.TLcdSWAction;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.ILcdAWTEventSource;
import com.luciad.input.TLcdAWTEventDispatchSupport;
import com.luciad.lucy.gui.ALcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Action;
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
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import com.luciad.internal.lucy.addons.drawing.gui.ComponentStyler;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.util.TLcdSystemPropertiesUtil;

/**
 * <p>
 * Creates the Swing components (menu items, menus, buttons and toggle buttons) that represent
 * {@link com.luciad.gui.ILcdAction}s and {@link ILcyActiveSettable}s in an {@link ALcyActionBar}.
 * </p>
 */
public class ActionBarComponentFactory {

  /**
   * Used only to warn when a separator cannot be inserted or removed.
   */
  private static ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( ActionBarComponentFactory.class.getName() );

  /**
   * Client property holding the menu name given at creation; findSubMenu matches on it because the
   * visible text may have been set to "".
   */
  private static final String menuTextPropertyKey = "menuTextProperty";

  /**
   * While null, new buttons are made square and sized with the shared toggle delta; once set, it
   * is the minimum, preferred and maximum size of every button this factory made, since the button
   * classes read it on each call.
   */
  private Dimension buttonSize = null;
  private final ALcyActionBar actionBar;
  /**
   * Switches getChildren, findSubMenu, createMenu and both separator methods between plain JMenus
   * and popup-menu buttons.
   */
  private final boolean usePopupMenuButton;

  static {
    // Clears the cached delta on a look-and-feel change, so the next getButtonToggleDelta call
    // measures with the new UI's borders and margins.
    UIManager.addPropertyChangeListener( new PropertyChangeListener() {
      public void propertyChange( PropertyChangeEvent evt ) {
        if ( "lookAndFeel".equals( evt.getPropertyName() ) ) {
          buttonToggleDelta = null;
        }
      }
    } );
  }

  /**
   * Creates a new factory.
   *
   * @param aActionBar the container component to which this factory adds ILcdAction and ILcdActiveSettable instances
   */
  public ActionBarComponentFactory( ALcyActionBar aActionBar ) {
    this( aActionBar, false );
  }

  /**
   * Creates a new factory.
   *
   * @param aActionBar          the container component to which this factory adds ILcdAction and ILcdActiveSettable instances
   * @param aUsePopupMenuButton true if multiple actions with the same first menu name should be grouped
   *                            together under a popup button, false otherwise
   */
  public ActionBarComponentFactory( ALcyActionBar aActionBar, boolean aUsePopupMenuButton ) {
    actionBar = aActionBar;
    usePopupMenuButton = aUsePopupMenuButton;
  }

  /**
   * Shared by all factories: how much larger a plain button's preferred size is than a toggle
   * button's, capped at 5 per axis; it may be negative.
   */
  private static Dimension buttonToggleDelta;

  /**
   * Measures a throwaway button and toggle as toolbar children. For example, a 26x26 button and a
   * 24x24 toggle give (2,2), and the toggle grows by 2; a 22x24 button and a 24x24 toggle give
   * (-2,0), and the plain button grows by 2 in width; a difference of 8 is capped at 5.
   */
  private Dimension getButtonToggleDelta() {
    if ( buttonToggleDelta == null ) {
      JButton button = new JButton();
      initButton( button );
      JToggleButton toggle = new JToggleButton();
      initButton( toggle );
      JToolBar toolbar = new JToolBar();
      toolbar.add( button );
      toolbar.add( toggle );
      Dimension button_pref = button.getPreferredSize();
      Dimension toggle_pref = toggle.getPreferredSize();
      buttonToggleDelta = new Dimension(
          Math.min( 5, button_pref.width - toggle_pref.width ),
          Math.min( 5, button_pref.height - toggle_pref.height ) );
    }
    return buttonToggleDelta;
  }

  /**
   * Returns the children of the given container: the menu components for a menu, the components
   * of the popup menu for a popup menu button.
   */
  public Component[] getChildren( Container aParent ) {
    // Each kind of container keeps its items somewhere different: a JMenu in its popup, a popup
    // button in its JPopupMenu, and anything else directly.
    if ( aParent instanceof JMenu ) {
      return ( ( JMenu ) aParent ).getMenuComponents();
    } else if ( usePopupMenuButton && aParent instanceof FixedHeightPopupToolBar ) {
      Component[] components = ( ( FixedHeightPopupToolBar ) aParent ).getPopupMenu().getComponents();
      if ( components != null ) {
        JComponent[] j_components = new JComponent[ components.length ];
        for ( int i = 0; i < j_components.length; i++ ) {
          j_components[ i ] = ( JComponent ) components[ i ];
        }
        return j_components;
      } else {
        return null;
      }
    } else {
      return aParent.getComponents();
    }
  }

  /**
   * Returns the parent of the given component. For a popup menu this is its invoker.
   */
  public Container getParent( Component aComponent ) {
    if ( aComponent == null ) {
      return null;
    } else if ( aComponent instanceof JPopupMenu ) {
      // A popup menu has no container parent inside the bar, so its invoker is used; this maps the
      // popup returned by findSubMenu back to its popup button or menu.
      return ( Container ) ( ( JPopupMenu ) aComponent ).getInvoker();
    } else {
      return aComponent.getParent();
    }
  }

  /**
   * The action may replace the component entirely; callers must use the returned component, not
   * the one passed in.
   */
  private Component customizeActionRepresentation( ILcdAction aAction, Component aComponent ) {
    if ( aAction instanceof ILcyCustomizableRepresentationAction ) {
      return ( ( ILcyCustomizableRepresentationAction ) aAction )
          .customizeRepresentation( aComponent, aAction, actionBar );
    }
    return aComponent;
  }

  private Component customizeActiveSettableRepresentation( ILcyActiveSettable aActiveSettable, Component aComponent ) {
    if ( aActiveSettable instanceof ILcyCustomizableRepresentationActiveSettable ) {
      return ( ( ILcyCustomizableRepresentationActiveSettable ) aActiveSettable )
          .customizeRepresentation( aComponent, aActiveSettable, actionBar );
    }
    return aComponent;
  }

  /**
   * Creates a JMenuItem for the given action and returns it.
   */
  public Component createMenuItem( ILcdAction aAction,
                                   TLcyGroupDescriptor aGroupDescriptor,
                                   String[] aMenus,
                                   TLcyGroupDescriptor[] aMenuGroupDescriptors ) {
    // The ILcdAction is wrapped as a Swing Action; applyDefaultState then listens on this wrapper
    // through getAction().
    JMenuItem menu_item = new JMenuItem( new TLcdSWAction( aAction ) );
    ComponentStyler.install( menu_item, false );
    applyDefaultState( menu_item );
    return customizeActionRepresentation( aAction, menu_item );
  }

  /**
   * Creates a JCheckBoxMenuItem, or a JRadioButtonMenuItem when deactivation is not possible,
   * for the given active settable and returns it.
   */
  public Component createActiveMenuItem( ILcyActiveSettable aActiveSettable,
                                         TLcyGroupDescriptor aGroupDescriptor,
                                         String[] aMenus,
                                         TLcyGroupDescriptor[] aMenuGroupDescriptors,
                                         boolean aDeactivatePossible ) {
    // A check box lets a second click deactivate the settable; a radio item is used when it can
    // only be switched on.
    TLcdSWAction sw_action = new TLcdSWAction( new ActiveSettableAction( aActiveSettable ) );
    JMenuItem menu_item;
    if ( aDeactivatePossible ) {
      menu_item = new JCheckBoxMenuItem( sw_action );
    } else {
      menu_item = new JRadioButtonMenuItem( sw_action );
    }

    //The active button listener will make sure that this button is updated when the active settable updates
    aActiveSettable.addPropertyChangeListener( new ActiveButtonListener( menu_item ) );
    // Set after the listener is registered, so the item starts in sync and then mirrors every
    // later "active" change.
    menu_item.setSelected( aActiveSettable.isActive() );
    ComponentStyler.install( menu_item, false );
    applyDefaultState( menu_item );
    return customizeActiveSettableRepresentation( aActiveSettable, menu_item );
  }

  /**
   * Returns the container for the given menu path, or null if it can't be found.
   */
  public Container getMenuContainer( String[] aMenus,
                                     TLcyGroupDescriptor[] aMenuGroupDescriptors ) {
    // The action bar's own component is the root; a null or empty path returns it.
    Container menu_container = ( Container ) actionBar.getComponent();

    if ( aMenus == null || aMenus.length == 0 ) {
      return menu_container;
    } else {
      // Descends one path element per step. For {"File","Export"}, the first step finds the "File"
      // menu and the second finds "Export" inside it; if "File" is missing, the loop stops and
      // returns null.
      for ( int index = 0; index < aMenus.length; index++ ) {
        menu_container = findSubMenu( aMenus[ index ], menu_container );
        if ( menu_container == null ) {
          break;
        }
      }
      return menu_container;
    }
  }

  private Container findSubMenu( String aMenu,
                                 Container aMenuContainerSFCT ) {
    Component[] children = ComponentChildren.createItems( aMenuContainerSFCT, actionBar );
    for ( Component aChildren : children ) {
      Component component = aChildren;
      // Both matches are needed: the text covers menus made elsewhere, and the client property
      // covers menus whose text was blanked because showActionName was false.
      if ( component instanceof JMenu && ( aMenu.equals( ( ( JMenu ) component ).getText() ) ||
                                           aMenu.equals( ( ( JMenu ) component ).getClientProperty( menuTextPropertyKey ) ) ) ) {
        return ( JMenu ) component;
      }
      if ( usePopupMenuButton && component instanceof FixedHeightPopupToolBar ) {
        Object menu_key = ( ( FixedHeightPopupToolBar ) component ).getClientProperty( menuTextPropertyKey );
        if ( aMenu.equals( menu_key ) ) {
          // The popup menu is returned, not the button, so new items are added to the popup;
          // getParent maps it back to the button.
          return ( ( FixedHeightPopupToolBar ) component ).getPopupMenu();
        }
      }
    }
    return null;
  }

  /**
   * Creates a JMenu and returns it, or a popup menu button when popup menu buttons are used
   * and the menu path has a single element.
   */
  public Container createMenu( String[] aMenus,
                               TLcyGroupDescriptor[] aMenuGroupDescriptors,
                               ALcyProperties aProperties ) {
    // Only a top-level, single-element path becomes a popup button; deeper paths always get a
    // JMenu.
    if ( usePopupMenuButton && ( aMenus != null ) && ( aMenus.length == 1 ) ) {
      // Uses the fixed button height if one is set, else -1; the vertical flag is true only for a
      // TLcyToolBar laid out vertically.
      FixedHeightPopupToolBar popupMenuButton = new FixedHeightPopupToolBar(
          getButtonSize() != null ? getButtonSize().height : -1,
          actionBar instanceof TLcyToolBar && ( ( TLcyToolBar ) actionBar )
              .getComponent().getOrientation() == SwingConstants.VERTICAL
      );
      if ( showActionName( aMenus, aProperties ) ) {
        popupMenuButton.setText( aMenus[ 0 ] );
      } else {
        popupMenuButton.setText( "" );
      }
      ILcdIcon icon = getMenuIcon( aMenus, aProperties );
      if ( icon != null ) {
        popupMenuButton.setIcon( new TLcdSWIcon( icon ) );
        ComponentStyler.install( popupMenuButton, false );
      }
      String shortDescription = getShortDescription( aMenus, aProperties );
      popupMenuButton.setToolTipText( shortDescription );
      // Records the name so findSubMenu can find this button even when its text is "".
      popupMenuButton.putClientProperty( menuTextPropertyKey, aMenus[ 0 ] );
      return popupMenuButton;
    } else {
      // Named after the last path element, which is also stored as the client property before the
      // text may be blanked below.
      JMenu menu = new JMenu( aMenus[ aMenus.length - 1 ] );
      menu.putClientProperty( menuTextPropertyKey, aMenus[ aMenus.length - 1 ] );
      if ( !showActionName( aMenus, aProperties ) ) {
        menu.setText( "" );
      }
      ILcdIcon icon = getMenuIcon( aMenus, aProperties );
      if ( icon != null ) {
        menu.setIcon( new TLcdSWIcon( icon ) );
        ComponentStyler.install( menu, false );
      }
      return menu;
    }
  }

  /**
   * Inserts a separator in the given component at the given index, or at the end when the
   * index is negative.
   */
  public void insertSeparator( int aIndex,
                               Container aComponentSFCT ) {
    // A negative index appends; otherwise the separator goes before the component at that index.
    if ( aComponentSFCT instanceof JMenu ) {
      JMenu menu = ( JMenu ) aComponentSFCT;
      if ( aIndex < 0 ) {
        menu.addSeparator();
      } else {
        menu.insertSeparator( aIndex );
      }
    } else if ( aComponentSFCT instanceof JPopupMenu ) {
      JPopupMenu menu = ( JPopupMenu ) aComponentSFCT;
      if ( aIndex < 0 ) {
        menu.addSeparator();
      } else {
        menu.insert( new JPopupMenu.Separator(), aIndex );
      }
    } else if ( aComponentSFCT instanceof JMenuBar ) {
      //Menu bars don't support separators
    } else {
      if ( usePopupMenuButton && aComponentSFCT instanceof FixedHeightPopupToolBar ) {
        ( ( FixedHeightPopupToolBar ) aComponentSFCT ).getPopupMenu().add( new JPopupMenu.Separator(), aIndex );
      } else {
        // Any other container is left unchanged apart from this warning.
        LOGGER.warn( "Could not add separator at index[" + aIndex + "] to component[" + aComponentSFCT + "] because unknown component." );
      }
    }
  }

  /**
   * Removes a separator from the given component at the given index.
   */
  public void removeSeparator( int aIndex,
                               Container aComponentSFCT ) {
    if ( aComponentSFCT instanceof JMenu || aComponentSFCT instanceof JPopupMenu ) {
      // The index is checked against the item count reported by ComponentChildren; for example,
      // index 3 with 3 children is rejected, and so is -1 with no children.
      Component[] children = ComponentChildren.createItems( aComponentSFCT, actionBar );
      if ( aIndex < 0 || aIndex >= children.length ) {
        //note that -> -1 is invalid even if there are no children
        LOGGER.warn( "Could not remove separator at index[" + aIndex + "] from component[" + aComponentSFCT + "] with " + children.length + " children" );
      } else {
        aComponentSFCT.remove( aIndex );
      }

    } else if ( aComponentSFCT instanceof JMenuBar ) {
      //Menu bars don't support separators
    } else {
      if ( usePopupMenuButton && aComponentSFCT instanceof FixedHeightPopupToolBar ) {
        ( ( FixedHeightPopupToolBar ) aComponentSFCT ).getPopupMenu().remove( aIndex );
      } else {
        LOGGER.warn( "Could not remove separator at index[" + aIndex + "] from component[" + aComponentSFCT + "] because unknown component." );
      }
    }
  }

  /**
   * Sets the common size of all buttons created with this factory.
   *
   * @param aButtonSize a Dimension object that specifies the size of the buttons.
   */
  public void setButtonSize( Dimension aButtonSize ) {
    // Size checks read this live, so a later call resizes existing buttons too; whether a button
    // was made square was decided when it was built.
    buttonSize = aButtonSize;
  }

  /**
   * Returns the common size of all buttons created with this factory.
   *
   * @return a Dimension object that specifies the size of the buttons.
   */
  public Dimension getButtonSize() {
    return buttonSize;
  }

  /**
   * Creates a button that forwards its AWT events to registered AWT event listeners.
   *
   * @return a button.
   */
  private AbstractButton createButton() {
    // Only plain buttons forward AWT events to listeners; toggle buttons do not.
    AbstractButton button = new SquareButton();
    initButton( button );
    return button;
  }

  /**
   * Creates a toggle button.
   *
   * @return a toggle button.
   */
  private AbstractButton createToggleButton() {
    AbstractButton button = new SquareToggleButton();
    initButton( button );
    return button;
  }

  /**
   * Creates a button for the given action and returns it.
   */
  public Component createActionButton( ILcdAction aAction ) {
    AbstractButton button = createButton();
    configureButton( button, aAction );
    return customizeActionRepresentation( aAction, button );
  }

  /**
   * Creates a toggle button for the given active settable and returns it.
   */
  public Component createActiveToggleButton( ILcyActiveSettable aActiveSettable ) {
    AbstractButton button = createToggleButton();
    // A "SmallSelectedIcon" value is used only when it is an ILcdIcon; anything else is ignored.
    Object icon = aActiveSettable.getValue( "SmallSelectedIcon" );
    if ( icon != null && icon instanceof ILcdIcon ) {
      button.setSelectedIcon( new TLcdSWIcon( ( ILcdIcon ) icon ) );
    }
    configureButton( button, new ActiveSettableAction( aActiveSettable ) );

    //The active button listener will make sure that this button is updated when the active settable updates
    aActiveSettable.addPropertyChangeListener( new ActiveButtonListener( button ) );
    // Sets the initial state after the listener is added, as in createActiveMenuItem.
    button.setSelected( aActiveSettable.isActive() );
    return customizeActiveSettableRepresentation( aActiveSettable, button );
  }

  private void initButton( AbstractButton aButton ) {
    // Done the same way for the measuring buttons in getButtonToggleDelta, so the measured sizes
    // match the real buttons.
    aButton.setFocusPainted( false );
    aButton.setAlignmentX( Component.CENTER_ALIGNMENT );
    aButton.setAlignmentY( Component.CENTER_ALIGNMENT );
  }

  private void configureButton( AbstractButton aButton,
                                ILcdAction aAction ) {
    // Text display is off, so a button shows its icon unless ActionBinder decides the name must be
    // shown.
    boolean showText = false;
    new ActionBinder( aButton, aAction, showText );

    // fall back to a generic icon when the action has nothing to show
    if ( aAction.getValue( Action.SMALL_ICON ) == null &&
         !ActionBinder.showsActionName( new TLcdSWAction( aAction ), showText ) ) {
      // Keeps the button from being blank when the action has no small icon and its name is not
      // shown.
      aButton.setIcon( new TLcdSWIcon( new TLcdImageIcon( "images/gui/i16_unknown.gif" ) ) );
    }

    ComponentStyler.install( aButton, true );
  }

  /**
   * Reports buttonSize as its size when one is set; otherwise it grows to match a larger toggle
   * button, and it passes each AWT event to its listeners before normal processing.
   */
  private class SquareButton extends JButton implements ILcdAWTEventSource {

    private TLcdAWTEventDispatchSupport eventDispatchSupport = new TLcdAWTEventDispatchSupport();

    public SquareButton() {
      setRequestFocusEnabled( false );
      if ( buttonSize == null ) {
        // Square shaping applies only when no fixed size was set at construction.
        ComponentSizes.makeSquare( this );
      }
    }

    public Dimension getMinimumSize() {
      return ( buttonSize != null ) ? buttonSize : super.getMinimumSize();
    }

    public Dimension getPreferredSize() {
      return ( buttonSize != null ) ? buttonSize : getAdjustedPreferredSize();
    }

    /**
     * On macOS the look-and-feel size is kept. Elsewhere only a negative delta applies: with delta
     * (-3,0), a 24x24 preferred size becomes 27x24.
     */
    private Dimension getAdjustedPreferredSize() {
      Dimension pref = super.getPreferredSize();
      if ( TLcdSystemPropertiesUtil.isMacOS() ) {
        return pref;
      }
      Dimension delta = getButtonToggleDelta();
      pref.width -= Math.min( 0, delta.width );
      pref.height -= Math.min( 0, delta.height );
      return pref;
    }

    public Dimension getMaximumSize() {
      // The maximum is raised to at least the adjusted preferred size, so layouts cannot squeeze
      // the button below it.
      return ( buttonSize != null ) ? buttonSize : max( super.getMaximumSize(), getAdjustedPreferredSize() );
    }

    public void addAWTEventListener( ILcdAWTEventListener aAWTListener ) {
      eventDispatchSupport.addAWTEventListener( aAWTListener );
    }

    public void removeAWTEventListener( ILcdAWTEventListener aAWTListener ) {
      eventDispatchSupport.removeAWTEventListener( aAWTListener );
    }

    protected void processEvent( AWTEvent e ) {
      // Listeners see each event before Swing handles it.
      eventDispatchSupport.fireAWTEvent( e );
      super.processEvent( e );
    }
  }

  private class SquareToggleButton extends JToggleButton {

    public SquareToggleButton() {
      setRequestFocusEnabled( false );
      if ( buttonSize == null ) {
        ComponentSizes.makeSquare( this );
      }
    }

    public Dimension getMinimumSize() {
      return ( buttonSize != null ) ? buttonSize : super.getMinimumSize();
    }

    public Dimension getPreferredSize() {
      return ( buttonSize != null ) ? buttonSize : getAdjustedPreferredSize();
    }

    /**
     * The mirror of SquareButton: only a positive delta applies, so a 24x24 toggle with delta
     * (2,2) becomes 26x26, matching a 26x26 plain button.
     */
    private Dimension getAdjustedPreferredSize() {
      Dimension pref = super.getPreferredSize();
      Dimension delta = getButtonToggleDelta();
      pref.width += Math.max( 0, delta.width );
      pref.height += Math.max( 0, delta.height );
      return pref;
    }

    public Dimension getMaximumSize() {
      return ( buttonSize != null ) ? buttonSize : max( super.getMaximumSize(), getAdjustedPreferredSize() );
    }
  }

  /**
   * Changes aDim in place and returns it; it is always called with a size just fetched from super.
   */
  private static Dimension max( Dimension aDim, Dimension aMinimum ) {
    aDim.width = Math.max( aDim.width, aMinimum.width );
    aDim.height = Math.max( aDim.height, aMinimum.height );
    return aDim;
  }

  /**
   * Listens for "Default" changes on the item's Swing action and applies the current state
   * straight away.
   */
  private static void applyDefaultState( JMenuItem aMenuItem ) {
    aMenuItem.getAction().addPropertyChangeListener( new MenuItemDefaultListener( aMenuItem ) );
    updateDefaultFont( aMenuItem );
  }

  private static void updateDefaultFont( JMenuItem aMenuItem ) {
    // Only a Boolean true bolds the font; a null or false value leaves it as it is.
    Boolean def = ( Boolean ) aMenuItem.getAction().getValue( "Default" );
    if ( def != null && def ) {
      aMenuItem.setFont( aMenuItem.getFont().deriveFont( Font.BOLD ) );
    }
  }

  /**
   * Returns null when there are no properties or no icon key for the path.
   */
  static ILcdIcon getMenuIcon( String[] aMenus, ALcyProperties aProperties ) {
    if ( aProperties != null ) {
      String key = findMenuKey( aMenus, aProperties, "menu.", ".smallIcon" );
      String iconIdentifier = aProperties.getString( key, null );
      if ( iconIdentifier != null ) {
        return TLcdIconFactory.create( iconIdentifier );
      }
    }
    return null;
  }

  static boolean showActionName( String[] aMenus, ALcyProperties aProperties ) {
    if ( aProperties != null ) {
      String key = findMenuKey( aMenus, aProperties, "menu.", ".showActionName" );
      // Names are shown unless a property says otherwise, including when no properties are given.
      return aProperties.getBoolean( key, true );
    }
    return true;
  }

  static String getShortDescription( String[] aMenus, ALcyProperties aProperties ) {
    if ( aProperties != null ) {
      String key = findMenuKey( aMenus, aProperties, "menu.", ".shortDescription" );
      String shortDescription = aProperties.getString( key, null );
      // The stored value is passed through TLcyLang before being used as a tooltip.
      return TLcyLang.getString( shortDescription );
    }
    return null;
  }

  /**
   * Holds its button only weakly and copies the new Boolean of any "active" event, in any letter
   * case, into the selection.
   */
  private static class ActiveButtonListener extends ALcdWeakPropertyChangeListener<AbstractButton> {

    private ActiveButtonListener( AbstractButton aButton ) {
      super( aButton );
    }

    protected void updateSelection( AbstractButton aButton, PropertyChangeEvent aPropertyChangeEvent ) {
      if ( "active".equalsIgnoreCase( aPropertyChangeEvent.getPropertyName() ) ) {
        aButton.setSelected( ( Boolean ) aPropertyChangeEvent.getNewValue() );
      }
    }

    protected void propertyChangeImpl( AbstractButton o, PropertyChangeEvent event ) {
      updateSelection( o, event );
    }
  }

  private static class MenuItemDefaultListener implements PropertyChangeListener {

    /**
     * A weak reference, so the listener on the action does not keep the menu item alive; once the
     * item is collected, the next event removes the listener.
     */
    private final WeakReference<JMenuItem> menuItemRef;

    private MenuItemDefaultListener( JMenuItem aMenuItem ) {
      menuItemRef = new WeakReference<JMenuItem>( aMenuItem );
    }

    public void propertyChange( PropertyChangeEvent aEvt ) {
      JMenuItem menuItem = menuItemRef.get();
      if ( menuItem != null ) {
        if ( "Default".equals( aEvt.getPropertyName() ) ) {
          updateDefaultFont( menuItem );
        }
      } else {
        ( ( Action ) aEvt.getSource() ).removePropertyChangeListener( this );
      }
    }
  }

  /**
   * Menu names arrive already translated, but property keys use untranslated names. For example,
   * with {"Bestand","Export"} and suffix ".smallIcon", the literal key
   * "menu.Bestand.Export.smallIcon" is tried first; otherwise a key such as
   * "menu.File.Export.smallIcon" matches if "File" translates to "Bestand" and "Export" to itself.
   */
  private static String findMenuKey( String[] aTranslatedMenus, ALcyProperties aUntranslatedProperties, String aPrefix, String aSuffix ) {
    String untranslatedKey = aPrefix + String.join( ".", aTranslatedMenus ) + aSuffix;

    if ( aUntranslatedProperties.containsKey( untranslatedKey ) ) {
      return untranslatedKey;
    }

    // look for a key whose menu parts translate to the given menu names
    Iterator<String> keys = aUntranslatedProperties.keys();
    while ( keys.hasNext() ) {
      String key = keys.next();
      if ( key.startsWith( aPrefix ) && key.endsWith( aSuffix ) ) {
        String[] parts = key.split( "\\." );
        // Splitting on "." gives the prefix word, one part per menu, and the suffix word; menu
        // names that contain a dot therefore never match here.
        if ( parts.length == aTranslatedMenus.length + 2 ) {

          boolean match = true;
          // Index 0 is the prefix word and the last index is the suffix word, so only the middle
          // parts are compared, each with its translation.
          for ( int i = 1; i < parts.length - 1 && match; i++ ) {
            String part = parts[ i ];
            String correspondingMenuItem = aTranslatedMenus[ i - 1 ];
            match = TLcyLang.getString( part ).equals( correspondingMenuItem );
          }

          if ( match ) {
            return key;
          }
        }
      }
    }

    // With no match, the literal key is returned, so callers get the property's default value.
    return untranslatedKey;
  }
}
