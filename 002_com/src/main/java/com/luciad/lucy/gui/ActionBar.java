package com.luciad.lucy.gui;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ActionBarFactoryHolder;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.common.KeyStrokeUtil;
import com.luciad.lucy.AbstractMenu;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * This abstract {@link ILcyActionBar} implementation manages the actions, active settables and components
 * of an action bar.
 *
 * Subclasses decide which UI items are instantiated by implementing its abstract methods:
 * - createItem which creates the UI item that contains a MenuAction or an ILcyActiveSettable
 * - getItemContainer and createItemContainer which retrieve or create the UI item that is used to contain
 *   ILcyActiveSettable or ILcdAction items or other containers.
 * - insertSeparator, removeSeparator.
 */
public abstract class ActionBar implements com.luciad.lucy.gui.ILcyActionBar {

  private static final Logger LOG = LoggerFactory.getLogger( ActionBar.class );

  static final String CONTEXT_KEY = "lcd_context";

  /**
   * Kept as a constant so the static block below always installs the default factory when this
   * class is loaded.
   */
  private static final boolean ENABLED = true;

  static {
    if ( ENABLED ) {
      // Runs once, at class load time, before any action bar instance exists, so the holder is set
      // before the first bar is created.
      ActionBarFactoryHolder.factory = new DefaultActionBarFactory();
    }
  }

  private AbstractMenu helpManager;
  /**
   * Maps each inserted action or active settable to its entry; a key present here means the item
   * is already in the bar and cannot be inserted again.
   */
  private final HashMap<Object, ItemEntry> itemMap = new HashMap<Object, ItemEntry>();
  /**
   * Keeps insertion order for getActionBarItem, independent of the order the components end up in
   * on screen.
   */
  private final List<Object> items = new ArrayList<Object>();
  private Comparator<TLcyGroupDescriptor> groupDescriptorComparator;
  private Comparator<ItemInfo> actionBarItemComparator;
  private ALcyProperties properties;

  /**
   * Records the group of every component placed by insertChildInParent, including containers and
   * unmanaged components; findGroupRange relies on it to locate groups.
   */
  private final HashMap<Component, TLcyGroupDescriptor> groupDescriptors = new HashMap<Component, TLcyGroupDescriptor>();
  /**
   * Components with no entry here are unmanaged (for example separators); their visibility is
   * derived from their neighbours in updateUnmanagedVisibility.
   */
  final HashMap<Component, ItemInfo> componentInfo = new HashMap<Component, ItemInfo>();
  /**
   * Strictly increasing; each ItemInfo gets the next value, so getSortKey can fall back to
   * insertion order when no sort key is set.
   */
  private long sequenceCounter = 0;
  /**
   * Created lazily on the first registration; a copy-on-write list lets a listener add or remove
   * listeners while an event is being delivered.
   */
  private CopyOnWriteArrayList<ILcyActionBarListener> listeners;
  private boolean autoHide = false;

  /**
   * Creates an {@link ILcyActionBar}
   */
  public ActionBar() {
  }

  /**
   * Creates an {@link ILcyActionBar} which uses the given help manager to assign
   * help IDs to the components it creates, when the action or active settable has an entry with
   * key HelpID and value a String.
   *
   * @param aHelpManager the help manager. Can be <code>null</code>.
   */
  public ActionBar( AbstractMenu aHelpManager ) {
    helpManager = aHelpManager;
  }

  /**
   * Returns the manager used to associate help items to this action.
   *
   * @return the manager used to associate help items to this action.
   */
  public AbstractMenu getHelpManager() {
    return helpManager;
  }

  /**
   * Sets the {@link AbstractMenu} to use to associate help items to this {@link ActionBar}.
   *
   * @param aHelpManager the {@link AbstractMenu} to use to associate help items to this {@link ActionBar}.
   */
  public void setHelpManager( AbstractMenu aHelpManager ) {
    helpManager = aHelpManager;
  }

  public void addActionBarListener( ILcyActionBarListener aListener ) {
    // Until the first listener is added the list stays null, and every fire method checks for that
    // before building an event.
    if ( listeners == null ) {
      listeners = new CopyOnWriteArrayList<ILcyActionBarListener>();
    }
    listeners.add( aListener );
  }

  public void removeActionBarListener( ILcyActionBarListener aListener ) {
    if ( listeners != null ) {
      listeners.remove( aListener );
    }
  }

  private void fireActionChanged( int aType, ILcdAction aAction ) {
    // Skips building the event object when nobody is listening.
    if ( listeners != null && !listeners.isEmpty() ) {
      fireEvent( new TLcyActionBarEvent( this, aType, aAction ) );
    }
  }

  private void fireActiveSettableChanged( int aType, ILcyActiveSettable aActiveSettable ) {
    if ( listeners != null && !listeners.isEmpty() ) {
      fireEvent( new TLcyActionBarEvent( this, aType, aActiveSettable ) );
    }
  }

  private void fireEvent( TLcyActionBarEvent aEvent ) {
    for ( ILcyActionBarListener listener : listeners ) {
      listener.actionBarChanged( aEvent );
    }
  }

  /**
   * Sets the property that contains the comparators for the action bar.
   *
   * @param aProperties the property with key groupPriorities that is used to retrieve the comparators.
   */
  public final void setProperties( ALcyProperties aProperties ) {
    properties = aProperties;
    // When the key is absent the existing comparators are left untouched, so earlier ordering
    // settings remain in effect.
    String[] tokens = aProperties.getStringArray( "groupPriorities", null );
    if ( tokens != null ) {
      // Both comparators are built from the same priority tokens, so item order and group order
      // follow one list.
      setActionBarItemComparator( new ItemComparator( tokens ) );
      setGroupDescriptorComparator( new GroupComparator( tokens ) );
    }
  }

  /**
   * Return the property object that contains the comparators for the action bar.
   *
   * @return the property object that contains the comparators for the action bar.
   */
  protected final ALcyProperties getProperties() {
    return properties;
  }

  public void insertAction( ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor ) {
    insertItem( aAction, aGroupDescriptor, -1, null, null, false );
  }

  public void insertAction( ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroups ) {
    insertItem( aAction, aGroupDescriptor, -1, aMenus, aMenuGroups, false );
  }

  public void removeAction( ILcdAction aAction ) {
    removeItem( aAction );
  }

  public void insertActiveSettable( ILcyActiveSettable aASet, TLcyGroupDescriptor aGroupDescriptor ) {
    insertItem( aASet, aGroupDescriptor, -1, null, null, true );
  }

  public void insertActiveSettable( ILcyActiveSettable aASet, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroups ) {
    insertItem( aASet, aGroupDescriptor, -1, aMenus, aMenuGroups, true );
  }

  public void insertActiveSettable( ILcyActiveSettable aASet, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroups, boolean aDeactivatePossible ) {
    insertItem( aASet, aGroupDescriptor, -1, aMenus, aMenuGroups, aDeactivatePossible );
  }

  public void removeActiveSettable( ILcyActiveSettable aASet ) {
    removeItem( aASet );
  }

  public void setHelpIDString( ILcyActiveSettable aASet, String aHelpIDString ) {
    applyHelpId( aASet, aHelpIDString );
  }

  public void setHelpIDString( ILcdAction aAction, String aHelpIDString ) {
    applyHelpId( aAction, aHelpIDString );
  }

  private void applyHelpId( Object aAction, String aHelpId ) {
    ItemEntry entry = itemMap.get( aAction );
    // Does nothing for items that were never inserted or when no help manager is set.
    if ( entry != null && getHelpManager() != null ) {
      getHelpManager().setHelpId( entry.getComponent(), aHelpId );
    }
  }

  public void insertComponent( Component aComponent, TLcyGroupDescriptor aGroupDescriptor ) {
    // Plain components always go into the root container, the one reached with empty menu and
    // group paths.
    Container container = getOrCreateContainer( new String[0], new TLcyGroupDescriptor[0] );
    // Registering the info before insertion makes the component count as managed when its
    // neighbours' visibility is recomputed.
    componentInfo.put( aComponent, new ItemInfo( aComponent, aGroupDescriptor, sequenceCounter++ ) );
    insertChildInParent( aComponent, aGroupDescriptor, -1, container );
    // Lets visibility changes of the component be propagated to separators and containers.
    aComponent.addComponentListener( componentListener );
  }

  public void removeComponent( Component aComponent ) {
    // Only looks up the root container and does not create it; a component whose container is
    // absent is simply detached from the listener.
    Container container = getItemContainer( new String[0], new TLcyGroupDescriptor[0] );
    if ( container != null ) {
      removeChildFromParent( aComponent, container );
    }
    aComponent.removeComponentListener( componentListener );
  }

  public int getActionBarItemCount() {
    return items.size();
  }

  public Object getActionBarItem( int aIndex ) {
    return items.get( aIndex );
  }

  public String retrieveHelpIDString( ILcdAction aAction ) {
    return findHelpId( aAction );
  }

  public String retrieveHelpIDString( ILcyActiveSettable aASet ) {
    return findHelpId( aASet );
  }

  private String findHelpId( Object aAction ) {
    ItemEntry entry = itemMap.get( aAction );
    if ( entry != null && getHelpManager() != null ) {
      return getHelpManager().getHelpId( entry.getComponent() );
    }
    return null;
  }

  public TLcyGroupDescriptor retrieveGroupDescriptor( ILcdAction aAction ) {
    return findGroupDescriptor( aAction );
  }

  public TLcyGroupDescriptor retrieveGroupDescriptor( ILcyActiveSettable aASet ) {
    return findGroupDescriptor( aASet );
  }

  private TLcyGroupDescriptor findGroupDescriptor( Object aAction ) {
    ItemEntry entry = itemMap.get( aAction );
    if ( entry != null ) {
      return entry.getGroupDescriptor();
    }
    return null;
  }

  public String[] retrieveMenus( ILcdAction aAction ) {
    return findMenus( aAction );
  }

  public String[] retrieveMenus( ILcyActiveSettable aASet ) {
    return findMenus( aASet );
  }

  private String[] findMenus( Object aAction ) {
    ItemEntry entry = itemMap.get( aAction );
    if ( entry != null ) {
      return entry.getMenus();
    }
    return null;
  }

  public TLcyGroupDescriptor[] retrieveMenuGroupDescriptors( ILcdAction aAction ) {
    return findMenuGroupDescriptors( aAction );
  }

  public TLcyGroupDescriptor[] retrieveMenuGroupDescriptors( ILcyActiveSettable aASet ) {
    return findMenuGroupDescriptors( aASet );
  }

  private TLcyGroupDescriptor[] findMenuGroupDescriptors( Object aAction ) {
    ItemEntry entry = itemMap.get( aAction );
    if ( entry != null ) {
      return entry.getMenuGroupDescriptors();
    }
    return null;
  }

  public boolean retrieveDeactivatePossible( ILcyActiveSettable aASet ) {
    ItemEntry entry = itemMap.get( aASet );
    if ( entry != null ) {
      return entry.isDeactivatePossible();
    }
    // Unknown active settables report true, which is also the default used by the shorter
    // insertActiveSettable overloads.
    return true;
  }

  private void insertItem( final Object aAction, TLcyGroupDescriptor aGroupDescriptor, int aInsertIndex, final String[] aMenus, final TLcyGroupDescriptor[] aMenuGroups, boolean aDeactivatePossible ) {
    if ( aAction == null ) {
      throw new NullPointerException( "Given action or active settable is null" );
    }
    // Inserting the same object twice is rejected; the message carries the action ID when one is
    // set so the duplicate can be traced.
    if ( itemMap.get( aAction ) != null ) {
      String actionId = null;
      if ( aAction instanceof ILcdAction ) {
        actionId = (String) ( (ILcdAction) aAction ).getValue( "LuciadMapActionID" );
      } else if ( aAction instanceof ILcyActiveSettable ) {
        actionId = (String) ( (ILcyActiveSettable) aAction ).getValue( "LuciadMapActionID" );
      }
      String msg = "Action bar already contains action or active settable[" + aAction + "]";
      if ( actionId != null ) {
        msg += " with TLcyActionBarUtil.ID_KEY [" + actionId + "]";
      }
      throw new IllegalArgumentException( msg );
    }
    // An object implementing both interfaces would be ambiguous for createItem and the listener
    // wiring, so it is refused before any state changes.
    if ( aAction instanceof ILcdAction && aAction instanceof ILcyActiveSettable ) {
      throw new IllegalArgumentException( "Inserting an instance[" + aAction + "] that is both ILcdAction and ILcyActiveSettable is not supported." );
    }

    if ( aGroupDescriptor == null ) {
      aGroupDescriptor = TLcyGroupDescriptor.DEFAULT;
    }

    // Must run before createItem, whose contract promises that the parent menus already exist.
    Container itemContainer = getOrCreateContainer( aMenus, aMenuGroups );

    Component component;
    final ItemInfo itemInfo;
    if ( aAction instanceof ILcdAction ) {
      component = createItem( (ILcdAction) aAction, aGroupDescriptor, aMenus, aMenuGroups );
      // Each item takes the next sequence number, which orders items that have no sort key.
      itemInfo = new ItemInfo( (ILcdAction) aAction, aGroupDescriptor, aMenus, aMenuGroups, sequenceCounter++ );
      Boolean visible = (Boolean) ( (ILcdAction) aAction ).getValue( "Visible" );
      if ( visible == null ) {
        // A missing Visible value means visible.
        visible = true;
      }
      component.setVisible( visible );
      ( (ILcdAction) aAction ).addPropertyChangeListener( actionListener );
    } else {
      component = createItem( (ILcyActiveSettable) aAction, aGroupDescriptor, aMenus, aMenuGroups, aDeactivatePossible );
      itemInfo = new ItemInfo( (ILcyActiveSettable) aAction, aDeactivatePossible, aGroupDescriptor, aMenus, aMenuGroups, sequenceCounter++ );
      Boolean visible = (Boolean) ( (ILcyActiveSettable) aAction ).getValue( "Visible" );
      if ( visible == null ) {
        visible = true;
      }
      component.setVisible( visible );
      ( (ILcyActiveSettable) aAction ).addPropertyChangeListener( activeSettableListener );
    }
    // Registered before insertion so findSortedInsertIndex and the visibility pass already treat
    // the new component as managed.
    componentInfo.put( component, itemInfo );
    insertChildInParent( component, aGroupDescriptor, aInsertIndex, itemContainer );

    // The entry remembers the container, so removeItem can detach the component without
    // recomputing the menu path.
    itemMap.put( aAction, new ItemEntry( component, itemContainer, aGroupDescriptor, aMenus, aMenuGroups, aDeactivatePossible ) );
    items.add( aAction );

    Object helpId;
    if ( aAction instanceof ILcdAction ) {
      helpId = ( (ILcdAction) aAction ).getValue( "HelpID" );
    } else {
      helpId = ( (ILcyActiveSettable) aAction ).getValue( "HelpID" );
    }
    // The help ID is only applied when it is a String and a help manager is present; other values
    // are ignored.
    if ( helpId instanceof String && getHelpManager() != null ) {
      getHelpManager().setHelpId( component, (String) helpId );
    }
    // Debug tooltips and the mouse listener are attached only while trace logging is on and only
    // to Swing components.
    if ( LOG.isTraceEnabled() && component instanceof JComponent ) {
      ( (JComponent) component ).setToolTipText( buildDebugInfo( aAction, aGroupDescriptor, aMenus, aMenuGroups, aDeactivatePossible ) );
      component.addMouseListener( new DebugMouseListener( this, aGroupDescriptor, aMenus, aMenuGroups ) );
    }
    // event types: 0 = action added, 2 = active settable added
    if ( aAction instanceof ILcdAction ) {
      fireActionChanged( 0, (ILcdAction) aAction );
    } else {
      fireActiveSettableChanged( 2, (ILcyActiveSettable) aAction );
    }
  }

  private String buildDebugInfo( Object aAction, TLcyGroupDescriptor aGroupDescriptor, String aMenus[], TLcyGroupDescriptor aMenuGroups[], boolean aDeactivatePossible ) {
    StringBuilder buf = new StringBuilder( "<html>" );
    buf.append( "<h3>Action debug info</h3>" );
    buf.append( "<b>Items:</b> " );
    if ( aMenus != null ) {
      for ( String element : aMenus ) {
        buf.append( element ).append( " | " );
      }
    }
    if ( aAction instanceof ILcdAction ) {
      buf.append( ((ILcdAction) aAction).getValue( "Name" ) );
    } else {
      buf.append( ((ILcyActiveSettable) aAction).getValue( "Name" ) );
    }
    buf.append( "<br/>" );
    buf.append( "<b>Groups:</b> " );
    if ( aMenuGroups != null ) {
      for ( TLcyGroupDescriptor element : aMenuGroups ) {
        buf.append( element ).append( " | " );
      }
    }
    buf.append( aGroupDescriptor );
    Object actionId;
    if ( aAction instanceof ILcdAction ) {
      actionId = ( (ILcdAction) aAction ).getValue( "LuciadMapActionID" );
    } else {
      actionId = ( (ILcyActiveSettable) aAction ).getValue( "LuciadMapActionID" );
    }
    if ( actionId != null ) {
      buf.append( "<br/>" );
      buf.append( "<b>ID:</b> " ).append( actionId );
    }
    buf.append( "<br/>" );
    buf.append( "<b>Type:</b> " );
    buf.append( aAction instanceof ILcyActiveSettable ? "Active settable (toggleable)" : "Action" );
    if ( aAction instanceof ILcyActiveSettable ) {
      if ( !aDeactivatePossible ) {
        buf.append( "<br/><br/>" );
        buf.append( "This active settable cannot be deactivated by clicking on it when it is already selected (radio button like behavior)" );
      }
    }
    String context;
    if ( aAction instanceof ILcdAction ) {
      context = (String) ((ILcdAction) aAction).getValue( CONTEXT_KEY );
    } else {
      context = (String) ((ILcyActiveSettable) aAction).getValue( CONTEXT_KEY );
    }
    if ( context != null ) {
      buf.append( "<br/>" );
      buf.append( "<b>Context:</b> " ).append( context );
    }
    buf.append( "<br/><br/>" );
    buf.append( "<b>Right click</b> to insert your action here." );
    buf.append( "</html>" );
    return buf.toString();
  }

  private String buildInsertionHelp( TLcyGroupDescriptor aGroupDescriptor, String aMenus[], TLcyGroupDescriptor aMenuGroups[] ) {
    @SuppressWarnings( "unchecked" )
    List<String> actionBarIDs = (List<String>) ((JComponent) getComponent()).getClientProperty( "debugActionBarIDName" );
    @SuppressWarnings( "unchecked" )
    List<String> contexts = (List<String>) ((JComponent) getComponent()).getClientProperty( "debugContextDescription" );
    if ( actionBarIDs == null || contexts == null ) {
      // Without both client properties the detailed help cannot be built, so a short explanatory
      // paragraph is returned instead.
      return "<p>Debug information is only available for the action bars which are mediated using the " +
             "utility methods in TLcyActionBarUtil.</p>";
    }
    StringBuilder buf = new StringBuilder( "<html>" );
    buf.append( "<h2>How to insert your action in here?</h2>" );
    if ( actionBarIDs.size() > 1 ) {
      buf.append( "<p>This action bar is the union of multiple action bars. As such, there are multiple options " +
                  "to insert actions and active settables here. All these options are listed below.</p>" );
    }
    for ( int i = 0; i < actionBarIDs.size(); i++ ) {
      String id = actionBarIDs.get( i );
      // The two client-property lists are read in parallel by index, so they must have the same
      // length.
      String context = contexts.get( i );
      buf.append( "<h3>Java</h3>" );
      buf.append( "<pre>" );
      buf.append( "ALcyProperties configFile = ... <small>//see ALcyPreferencesAddOn.getPreferences() or TLcyStringPropertiesCodec</small><br/>" );
      buf.append( "ILcdAction action = ...<br/>" );
      buf.append( "action.putValue( TLcyActionBarUtil.ID_KEY, \"MyAddOn.myAction\" );<br/>" );
      buf.append( "TLcyActionBarManager mgr = lucyEnv.getUserInterfaceManager().getActionBarManager();<br/>" );
      buf.append( "TLcyActionBarUtil.insertInConfiguredActionBars( action, " ).append( context ).append( ", mgr, configFile );" );
      buf.append( "</pre>" );
      buf.append( "<h3>Config file</h3>" );
      buf.append( "<pre>" );
      String keyPrefix = "MyAddOn.myAction." + id + ".";
      buf.append( keyPrefix ).append( "item=" );
      if ( aMenus != null ) {
        for ( String element : aMenus ) {
          buf.append( element ).append( ", " );
        }
      }
      buf.append( "My action name" );
      buf.append( "<br/>" );
      buf.append( keyPrefix ).append( "groups=" );
      if ( aMenuGroups != null ) {
        for ( TLcyGroupDescriptor element : aMenuGroups ) {
          buf.append( element ).append( ", " );
        }
      }
      buf.append( aGroupDescriptor ).append( "<br/>" );
      buf.append( "<br/><b>Optionally</b><br/>" );
      buf.append( keyPrefix ).append( "smallIcon=relative/to/classpath/icon.png<br/>" );
      buf.append( keyPrefix ).append( "shortDescription=My tool tip text<br/>" );
      buf.append( keyPrefix ).append( "acceleratorKey=" ).append( KeyStrokeUtil.getShortcutModifier() ).append( " F11" );
      buf.append( "</pre>" );
    }

    buf.append( "</html>" );
    return buf.toString();
  }

  private void removeItem( Object aAction ) {
    ItemEntry entry = itemMap.get( aAction );
    if ( entry != null ) {
      // Detaching first lets removeChildFromParent still find the component's group and drop its
      // separator.
      removeChildFromParent( entry.getComponent(), entry.getContainer() );
      itemMap.remove( aAction );
      items.remove( aAction );
      // event types: 1 = action removed, 3 = active settable removed
      if ( aAction instanceof ILcdAction ) {
        // The listener is removed only after listeners have been notified of the removal.
        fireActionChanged( 1, (ILcdAction) aAction );
        ( (ILcdAction) aAction ).removePropertyChangeListener( actionListener );
      } else {
        fireActiveSettableChanged( 3, (ILcyActiveSettable) aAction );
        ( (ILcyActiveSettable) aAction ).removePropertyChangeListener( activeSettableListener );
      }
    }
  }

  protected Component[] getChildren( Container aContainer ) {
    return aContainer.getComponents();
  }

  protected Container getParent( Component aItem ) {
    if ( aItem == null ) {
      return null;
    }
    return aItem.getParent();
  }

  /**
   * Returns the position for a group that is not present yet, placed before the first existing
   * group it does not rank at or after; -1 means append at the end.
   */
  private int findInsertIndex( TLcyGroupDescriptor aGroup, Container aContainer ) {
    Component[] children = getChildren( aContainer );
    if ( children != null && children.length > 0 ) {
      ArrayList<TLcyGroupDescriptor> descs = new ArrayList<TLcyGroupDescriptor>();
      for ( Component child : children ) {
        TLcyGroupDescriptor desc = getGroupDescriptor( child );
        // Collects the distinct groups in the order they appear on screen.
        if ( desc != null && !descs.contains( desc ) ) {
          descs.add( desc );
        }
      }
      int index = 0;
      while ( index < descs.size() && isGroupOrdered( aGroup, descs.get( index ) ) ) {
        index++;
      }
      if ( index == descs.size() ) {
        return -1;
      }
      InsertRange groupRange = findGroupRange( aContainer, descs.get( index ) );
      // The loop only stops at a group that is not ordered before, so this condition is false
      // there and the start of that group is returned.
      return isGroupOrdered( aGroup, descs.get( index ) ) ?
             groupRange.getEnd() + 1 : groupRange.getStart();
    }
    return -1;
  }

  /**
   * Finds the first slot in the range whose component should not come before the new item; -1
   * means every existing item precedes it, so append after the range.
   */
  private int findSortedInsertIndex( Component aComponent, Container aContainer, InsertRange aRange ) {
    ItemInfo info = getItemInfo( aComponent );
    if ( info == null ) {
      return -1;
    }
    Component[] children = getChildren( aContainer );
    int index;
    for ( index = aRange.getStart(); index <= aRange.getEnd(); index++ ) {
      // Inside the range the index stays within bounds because findGroupRange only returns indices
      // of existing children.
      if ( !precedes( info, children[ index ] ) ) {
        break;
      }
    }
    if ( index > aRange.getEnd() ) {
      return -1;
    }
    return index;
  }

  private boolean precedes( ItemInfo aInfo, Component aComponent ) {
    if ( actionBarItemComparator == null ) {
      // Without a comparator every existing item precedes the new one, so new items go to the end
      // of their group.
      return true;
    }
    ItemInfo info = getItemInfo( aComponent );
    if ( info == null ) {
      return true;
    }
    // Ties count as preceding, so items that compare equal keep their insertion order.
    return actionBarItemComparator.compare( aInfo, info ) >= 0;
  }

  private ItemInfo getItemInfo( Component aComponent ) {
    return componentInfo.get( aComponent );
  }

  Object getSortKey( Component aComponent ) {
    ItemInfo info = getItemInfo( aComponent );
    if ( info == null ) {
      return null;
    }
    // Falls back to the sequence number, so unsorted items order by insertion time.
    return info.getSortKey() != null ? info.getSortKey() : info.getSequence();
  }

  /**
   * Returns the comparator for the action bar groups.
   *
   * @return the comparator for the action bar groups.
   */
  @Deprecated
  public Comparator getGroupDescriptorComparator() {
    return groupDescriptorComparator;
  }

  /**
   * Sets the comparator for the action bar groups.
   *
   * @param aGroupDescriptorComparator the comparator to set.
   */
  @Deprecated
  public void setGroupDescriptorComparator( Comparator aGroupDescriptorComparator ) {
    // Existing items are not reordered, so the warning says the new comparator only affects later
    // insertions.
    if ( getActionBarItemCount() > 0 ) {
      LOG.warn( "ALcyActionBar#setGroupDescriptorComparator:" +
                " ActionBar [" + this + "] already contains item. The ordering of these items will not be adjusted." );
    }
    groupDescriptorComparator = aGroupDescriptorComparator;
  }

  /**
   * Returns the comparator for ActionBar items.
   *
   * @return the comparator used to order items in an ActionBar.
   */
  @Deprecated
  public Comparator getActionBarItemComparator() {
    return actionBarItemComparator;
  }

  /**
   * Sets the comparator for ActionBarItem instances.
   *
   * @param aActionBarItemComparator the comparator to set.
   */
  @Deprecated
  public void setActionBarItemComparator( Comparator aActionBarItemComparator ) {
    actionBarItemComparator = aActionBarItemComparator;
  }

  private boolean isGroupOrdered( TLcyGroupDescriptor aGroup, TLcyGroupDescriptor aOtherGroup ) {
    // With no comparator every group is treated as ordered, so new groups are appended after all
    // existing ones.
    return groupDescriptorComparator == null || groupDescriptorComparator.compare( aGroup, aOtherGroup ) >= 0;
  }

  protected void insertChildInParent( Component aItem, TLcyGroupDescriptor aGroupDescriptor, int aRelativeGroupIndex, Container aContainer ) {
    int insertIndex;
    InsertRange groupRange = findGroupRange( aContainer, aGroupDescriptor );
    if ( groupRange.getStart() >= 0 ) {
      if ( aRelativeGroupIndex < 0 ) {
        // A negative relative index means sort within the group, falling back to the end of the
        // group.
        insertIndex = findSortedInsertIndex( aItem, aContainer, groupRange );
        if ( insertIndex == -1 ) {
          insertIndex = groupRange.getEnd() + 1;
        }
      } else {
        insertIndex = groupRange.getStart() + aRelativeGroupIndex;
        // A relative index past the end of the group is clamped to the slot right after its last
        // item.
        if ( insertIndex > groupRange.getEnd() + 1 ) {
          insertIndex = groupRange.getEnd() + 1;
        }
      }
    } else {
      insertIndex = findInsertIndex( aGroupDescriptor, aContainer );
      // A new group gets a separator at its insertion point unless the container is empty; -1 is
      // passed on unchanged for appending.
      if ( getChildren( aContainer ).length > 0 ) {
        insertSeparator( insertIndex, aContainer );
      }
    }
    insertChild( aItem, aContainer, insertIndex );
    refreshContainer( aContainer );
    // The group is recorded after insertion. findGroupRange, called earlier, therefore only sees
    // the existing components.
    groupDescriptors.put( aItem, aGroupDescriptor );
    refreshVisibility( aContainer );
  }

  void insertChild( Component aItem, Container aContainer, int aInsertIndex ) {
    aContainer.add( aItem, aInsertIndex );
  }

  protected void removeChildFromParent( Component aItem, Container aContainer ) {
    TLcyGroupDescriptor groupDesc = getGroupDescriptor( aItem );
    InsertRange groupRange = findGroupRange( aContainer, groupDesc );
    // The component is the last one of its group, so the separator next to it goes as well: the
    // one before it, or the one after when the group comes first.
    if ( groupRange.getStart() == groupRange.getEnd() ) {
      if ( groupRange.getStart() > 0 ) {
        removeSeparator( groupRange.getStart() - 1, aContainer );
      } else if ( getChildren( aContainer ).length > 1 ) {
        // Index 1 is the separator right after the lone item at index 0, provided something
        // follows it.
        removeSeparator( 1, aContainer );
      }
    }
    removeChild( aItem, aContainer );
    refreshContainer( aContainer );
    groupDescriptors.remove( aItem );
    componentInfo.remove( aItem );
    Container parent = getParent( aContainer );
    // An emptied container, other than the root, is removed from its own parent in turn, which
    // cascades up the menu path.
    if ( getChildren( aContainer ).length == 0 && aContainer != getComponent() && parent != null ) {
      removeChildFromParent( aContainer, parent );
    }
    refreshVisibility( aContainer );
  }

  void removeChild( Component aItem, Container aContainer ) {
    aContainer.remove( aItem );
  }

  private void refreshContainer( Container aContainer ) {
    ComponentLabels.updateLabels( aContainer );
    refreshVisibility( aContainer );
  }

  private TLcyGroupDescriptor getGroupDescriptor( Component aComponent ) {
    return groupDescriptors.get( aComponent );
  }

  private InsertRange findGroupRange( Container aContainer, TLcyGroupDescriptor aGroupDescriptor ) {
    Component[] children = getChildren( aContainer );
    TLcyGroupDescriptor[] groupsInOrder = new TLcyGroupDescriptor[children.length];
    for ( int i = 0; i < groupsInOrder.length; i++ ) {
      groupsInOrder[ i ] = getGroupDescriptor( children[ i ] );
    }
    InsertRange insertRange = new InsertRange();
    boolean completed = false;
    // Scanning stops at the first child outside the group once a match has been found at a
    // positive index, so only the first contiguous run counts.
    for ( int j = 0; !completed && j < groupsInOrder.length; j++ ) {
      if ( isSameGroup( groupsInOrder[ j ], aGroupDescriptor ) ) {
        if ( insertRange.getStart() < 0 ) {
          insertRange.setStart( j );
        }
        insertRange.setEnd( j );
      } else {
        // A match starting at index 0 never sets completed, so the scan continues; a later,
        // non-adjacent run of the same group would extend the end.
        if ( insertRange.getStart() > 0 ) {
          completed = true;
        }
      }
    }

    return insertRange;
  }

  private boolean isSameGroup( TLcyGroupDescriptor aFirst, TLcyGroupDescriptor aSecond ) {
    if ( aFirst != null && aSecond != null ) {
      return aFirst.equals( aSecond );
    }
    // Two null groups count as the same; one null and one non-null do not.
    return aFirst == aSecond;
  }

  private void updateUnmanagedVisibility( Container aContainer ) {
    Component[] components = getChildren( aContainer );
    int count = components.length;
    for ( int i = 0; i < count; i++ ) {
      Component component = components[ i ];
      if ( getItemInfo( component ) == null ) {
        Component before = null;
        for ( int x = i - 1; x >= 0 && before == null; x-- ) {
          Component compare = components[ x ];
          if ( compare.isVisible() ) {
            before = compare;
          }
        }
        Component after = null;
        for ( int x = i + 1; x < count && after == null; x++ ) {
          Component compare = components[ x ];
          if ( compare.isVisible() ) {
            after = compare;
          }
        }
        // An unmanaged child such as a separator is shown only when both its nearest visible
        // neighbours are managed items. Example: in [item, sep, sep, item] with both separators
        // visible, each separator has another separator on one side and is hidden.
        component.setVisible( before != null && getItemInfo( before ) != null && after != null && getItemInfo( after ) != null );
      }
    }
  }

  final void refreshVisibility( Container aContainer ) {
    if ( aContainer == null ) {
      return;
    }
    updateUnmanagedVisibility( aContainer );

    // The root bar's own visibility is governed only by auto-hide, never by the managed-visibility
    // rule below.
    if ( aContainer == getComponent() ) {
      updateAutoHide();
      return;
    }
    boolean visibleChild = hasVisibleChild( aContainer );
    boolean stateChanged = visibleChild != aContainer.isVisible();
    if ( stateChanged ) {
      ItemInfo info = getItemInfo( aContainer );
      // Only containers flagged as visibility-managed are shown or hidden here; the change is then
      // carried up to the parent menu.
      if ( info != null && info.isVisibilityManaged() ) {
        aContainer.setVisible( visibleChild );
        refreshVisibility( getParentContainer( aContainer ) );
      }
    }
  }

  private boolean hasVisibleChild( Container aContainer ) {
    Component[] children = getChildren( aContainer );
    for ( Component element : children ) {
      if ( element.isVisible() ) {
        return true;
      }
    }
    return false;
  }

  private Container getParentContainer( Component aComponent ) {
    ItemInfo info = getItemInfo( aComponent );
    if ( info != null ) {
      String[] menus = info.getMenus();
      TLcyGroupDescriptor[] groups = info.getMenuGroupDescriptors();
      // The parent path is the menu path minus its last element; this works only when menus and
      // groups have matching non-zero lengths.
      if ( menus != null && menus.length > 0 && groups != null && groups.length == menus.length ) {
        String[] parentMenus = new String[ menus.length - 1 ];
        TLcyGroupDescriptor[] parentGroups = new TLcyGroupDescriptor[ parentMenus.length ];
        System.arraycopy( menus, 0, parentMenus, 0, parentMenus.length );
        System.arraycopy( groups, 0, parentGroups, 0, parentGroups.length );
        return getItemContainer( parentMenus, parentGroups );
      }
    }
    return null;
  }

  protected abstract void insertSeparator( int aPosition, Container aContainer );

  protected abstract void removeSeparator( int aPosition, Container aContainer );

  /**
   * Returns the component of this action UI in a certain group.
   * This method must create the UI item for the given <code>aAction</code>,
   * for example, a button or a menu item. Note that if the <code>aMenuDescriptors</code> or <code>aGroupDescriptors</code> parameter
   * indicates that the action needs to be put in a menu in the action bar, the "parent" menu
   * will have been created already. Hence, in this method, only the UI items and their listeners
   * directly associated with the <code>anAction</code> need to be created and returned.
   *
   * @param aAction           the action to create a UI component for.
   * @param aGroupDescriptor  the group descriptor.
   * @param aMenuDescriptors  one String<i> N </i> describing a sequence of menus in the action bar under which
   *                          the returned component must be put, where <i> N </i> goes from the root menu to
   *                          the leaf menu.
   * @param aGroupDescriptors one TLcyGroupDescriptor < i> N </i> corresponding to each String <i> N </i> in
   *                          <code>aMenuDescriptors</code>.
   * @return the aAction as a component.
   */
  protected abstract Component createItem( ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenuDescriptors, TLcyGroupDescriptor[] aGroupDescriptors );

  /**
   * Creates the UI for an active settable in a certain group.
   * This method must create the UI item for the given <code>anActiveSettable</code>,
   * for example, a toggle button or a check box. Note that if the <code>aMenuDescriptors</code> or <code>aGroupDescriptors</code> parameter
   * indicates that the action needs to be put in a menu in the action bar, the "parent" menu
   * will have been created already. Hence, in this method, only the UI items and their listeners
   * directly associated with the <code>anActiveSettable</code> need to be created and returned.
   *
   * @param aActiveSettable   the ILcyActiveSettable to create a UI component for.
   * @param aGroupDescriptor  the group descriptor.
   * @param aMenuDescriptors  one String< i> N </i> describing a sequence of menus in the action bar under which
   *                          the returned component must be put, where <i> N </i> goes from the root menu to
   *                          the leaf menu.
   * @param aGroupDescriptors one TLcyGroupDescriptor< i> N </i> corresponding to each String <i> N </i> in
   *                          <code>aMenuDescriptors</code>.
   * @param aDeactivatePossible if <code>true</code> then clicking on the radio button of a "selected"
   *                            active settable will cause it to be reset.
   * @return the aAction as a component.
   */
  protected abstract Component createItem( ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor, String[] aMenuDescriptors, TLcyGroupDescriptor[] aGroupDescriptors, boolean aDeactivatePossible );

  /**
   * Returns the component of this action UI in a certain group.
   *
   * @param aMenuDescriptors  One String<i> N </i> describing a sequence of menus in the action bar under which
   *                          the returned component must be put, where <i> N </i> goes from the root menu to
   *                          the leaf menu. Cannot be <code>null</code>.
   * @param aGroupDescriptors One TLcyGroupDescriptor < i> N </i> corresponding to each String <i> N </i> in
   *                          <code>aMenuDescriptors</code>.
   * @return the container in which the items of the given <code>aGroupDescriptor</code> and <code>aMenuDescriptors</code>
   *         must be put.
   */
  protected abstract Container getItemContainer( String[] aMenuDescriptors, TLcyGroupDescriptor[] aGroupDescriptors );

  /**
   * Returns a component of this action UI in a certain group.
   * This method should create such a container component. For all the items <code>anActiveSettable</code>
   * or <code>anILcdAction</code> that will then be put in this container, a specific check box or
   * radio button will be created by the ALcyActionBar object.
   *
   * @param aMenuDescriptors  One String<i> N </i> describing a sequence of menus in the action bar under which
   *                          the returned component must be put, where <i> N </i> goes from the root menu to
   *                          the leaf menu.
   * @param aGroupDescriptors One TLcyGroupDescriptor < i> N </i> corresponding to each String <i> N </i> in
   *                          <code>aMenuDescriptors</code>.
   * @return a component that can hold other items (i.e. a container). It should usually be empty.
   *         For example, it could implement the "swing" behavior of the
   *         platform and return a JMenu in case <code>aMenuDescriptors</code> contains one item, a JToolBar if there are none,
   *         and a JPanel if there are more.
   */
  protected abstract Container createItemContainer( String[] aMenuDescriptors, TLcyGroupDescriptor[] aGroupDescriptors );

  private final ComponentListener componentListener = new ComponentVisibilityListener( this );

  private Container getOrCreateContainer( String[] aMenus, TLcyGroupDescriptor[] aMenuGroups ) {
    Container container = getItemContainer( aMenus, aMenuGroups );
    // A missing container is created recursively, parents first, so every level of the menu path
    // exists before the child is added.
    if ( container == null && aMenus != null && aMenus.length > 0 ) {
      int parentLength = aMenus.length - 1;
      String[] parentMenus = new String[parentLength];
      // Group descriptors beyond the parent length are dropped; a shorter groups array leaves the
      // trailing entries null.
      TLcyGroupDescriptor[] parentMenuGroups = aMenuGroups == null ? null : new TLcyGroupDescriptor[Math.min( parentLength, aMenuGroups.length )];
      for ( int i = 0; i < parentLength; i++ ) {
        parentMenus[ i ] = aMenus[ i ];
        if ( aMenuGroups != null && i < aMenuGroups.length ) {
          parentMenuGroups[ i ] = aMenuGroups[ i ];
        }
      }
      Container parentContainer = getOrCreateContainer( parentMenus, parentMenuGroups );
      container = createItemContainer( aMenus, aMenuGroups );
      if ( aMenuGroups != null && aMenus.length != aMenuGroups.length ) {
        LOG.warn( "insertAction/insertActiveSettable: The amount of " +
                  "menus[" + Arrays.toString( aMenus ) + "] " +
                  "does not match the amount of menu group descriptors" +
                  "[" + Arrays.toString( aMenuGroups ) + "]." );
      }
      TLcyGroupDescriptor groupDescriptor;
      // The container's own group is the group descriptor at the last menu position; if there are
      // too few descriptors, DEFAULT is used.
      if ( aMenuGroups != null && aMenus.length <= aMenuGroups.length ) {
        groupDescriptor = aMenuGroups[ aMenus.length - 1 ];
      } else {
        groupDescriptor = TLcyGroupDescriptor.DEFAULT;
      }
      // Registering the container as managed before insertion makes its neighbouring separators
      // count it as an item.
      componentInfo.put( container, new ItemInfo( aMenus, aMenuGroups, sequenceCounter++ ) );
      insertChildInParent( container, groupDescriptor, -1, parentContainer );
    }
    return container;
  }

  /**
   * Returns whether this action bar hides itself automatically when it has no visible items.
   * By default, this feature is turned off.
   *
   * @return whether this action bar hides itself automatically when it has no visible items.
   */
  public boolean isAutoHide() {
    return autoHide;
  }

  /**
   * Enables or disables automatic hiding of this action bar when there are no visible items.
   *
   * @param aAutoHide the new value for the autoHide property of this action bar
   */
  public void setAutoHide( boolean aAutoHide ) {
    autoHide = aAutoHide;
    Component c = getComponent();
    updateAutoHide();
    // Turning auto-hide off makes the bar visible again, since updateAutoHide leaves it untouched
    // in that case.
    if ( !autoHide && c != null ) {
      c.setVisible( true );
    }
  }

  private void updateAutoHide() {
    Component component = getComponent();
    // Hides the bar when no child is visible and shows it again once one is.
    if ( autoHide && component instanceof Container ) {
      component.setVisible( hasVisibleChild( (Container) component ) );
    }
  }

  private final PropertyChangeListener activeSettableListener = new ActiveSettablePropertyListener( this );
  private final PropertyChangeListener actionListener = new ActionPropertyListener( this );

}
