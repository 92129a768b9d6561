/*
 * Stores action bar items in insertion order in a list, with optional per-item metadata held in
 * hash maps keyed by the item: group descriptor, menu path, sub-menu group descriptors, help id
 * and, for active settables, the deactivate flag. Each insert appends to the list, records only
 * non-null metadata and then notifies listeners. Each removal drops the item and its metadata
 * before notifying. Listeners receive a TLcyActionBarEvent whose source is this model and whose id
 * tells what changed.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.TLcyActionBarEvent;
import com.luciad.lucy.gui.ILcyActionBarListener;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;

/**
 * <p>
 * Invisible action bar implementation. You can add all kinds of items to it, but this action bar
 * does not show those items on screen: {@link #getComponent()} throws an exception.
 * Listeners are notified whenever items are inserted or removed.
 * </p>
 * <p>
 * Additionally, this action bar can contain {@link com.luciad.gui.MenuAction actions} that carry menu paths
 * (see {@link ILcyActionBar#insertAction} and {@link ILcyActionBar#insertActiveSettable}). These paths are stored together
 * with an array of group descriptors, that do not have to be the same group descriptor as the one used in conjunction
 * with the non-menu related functionality.
 * </p>
 */
public class ActionBarModel implements ILcyActionBar {

  /**
   * Holds listeners as class/listener pairs, a layout that fireEvent walks.
   */
  private final EventListenerList listeners = new EventListenerList();
  /**
   * Actions and active settables mixed in insertion order; getActionBarItem indexes into it, and
   * the same item may appear more than once.
   */
  private final ArrayList<Object> items = new ArrayList<Object>();
  /**
   * The maps are keyed by the item's equals/hashCode, so a duplicate insert overwrites the earlier
   * entry instead of adding one.
   */
  private final Map<Object, TLcyGroupDescriptor> groupDescriptors = new HashMap<Object, TLcyGroupDescriptor>();
  private final Map<Object, TLcyGroupDescriptor[]> menuGroupDescriptors = new HashMap<Object, TLcyGroupDescriptor[]>();
  private final Map<Object, String[]> menus = new HashMap<Object, String[]>();
  /**
   * Filled only by setHelpIDString, which does not check that the item was inserted.
   */
  private final Map<Object, String> helpIdStrings = new HashMap<Object, String>();
  /**
   * Has entries only for active settables that were inserted and not yet removed;
   * retrieveDeactivatePossible depends on this.
   */
  private final Map<ILcyActiveSettable, Boolean> deactivatePossible = new HashMap<ILcyActiveSettable, Boolean>();
  private final String name;

  /**
   * Creates a new action bar with the given title.
   *
   * @param aName the title for this action bar.
   */
  public ActionBarModel( String aName ) {
    name = aName;
  }

  @Override
  public String toString() {
    // For example, name File with three items gives TLcyActionBar[File, 3 items].
    return "TLcyActionBar[" + name + ", " + getActionBarItemCount() + " items]";
  }

  @Override
  public void addActionBarListener( ILcyActionBarListener aListener ) {
    listeners.add( ILcyActionBarListener.class, aListener );
  }

  @Override
  public Object getActionBarItem( int aIndex ) {
    // Throws IndexOutOfBoundsException for an index outside 0 to count-1.
    return items.get( aIndex );
  }

  @Override
  public int getActionBarItemCount() {
    return items.size();
  }

  @Override
  public Component getComponent() {
    throw new UnsupportedOperationException(
        "This action bar is not supposed to be shown in the UI. Use TLcyActionBarUtil.mediate to add the actions " +
        "in this action bar to another action bar that can be shown in the UI." );
  }

  @Override
  public void insertAction( ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor ) {
    // Delegates with no menu path and no sub-menu group descriptors, so the action gets no menu
    // entries.
    insertAction( aAction, aGroupDescriptor, null, null );
  }

  @Override
  public void insertAction( ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus,
                            TLcyGroupDescriptor[] aSubMenuGroupDescriptors ) {
    // The item is appended before firing, so listeners already see it through getActionBarItem and
    // the count.
    items.add( aAction );
    // A null descriptor leaves no map entry, so the matching retrieve method then returns null.
    if ( aGroupDescriptor != null ) {
      groupDescriptors.put( aAction, aGroupDescriptor );
    }
    if ( aSubMenuGroupDescriptors != null ) {
      menuGroupDescriptors.put( aAction, aSubMenuGroupDescriptors );
    }
    if ( aMenus != null ) {
      menus.put( aAction, aMenus );
    }
    fireActionInserted( aAction );
  }

  @Override
  public void insertActiveSettable( ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor ) {
    insertActiveSettable( aActiveSettable, aGroupDescriptor, null, null );
  }

  @Override
  public void insertActiveSettable( ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus,
                                    TLcyGroupDescriptor[] aSubMenuGroupDescriptors ) {
    // Records true for the deactivate flag when the caller does not pass one.
    insertActiveSettable( aActiveSettable, aGroupDescriptor, aMenus, aSubMenuGroupDescriptors, true );
  }

  @Override
  public void insertActiveSettable( ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus,
                                    TLcyGroupDescriptor[] aSubMenuGroupDescriptors, boolean aDeactivatePossible ) {
    items.add( aActiveSettable );
    if ( aGroupDescriptor != null ) {
      groupDescriptors.put( aActiveSettable, aGroupDescriptor );
    }
    if ( aSubMenuGroupDescriptors != null ) {
      menuGroupDescriptors.put( aActiveSettable, aSubMenuGroupDescriptors );
    }
    if ( aMenus != null ) {
      menus.put( aActiveSettable, aMenus );
    }
    // Stored even when false, unlike the other metadata, so every inserted active settable has an
    // entry.
    deactivatePossible.put( aActiveSettable, aDeactivatePossible );
    fireActiveSettableInserted( aActiveSettable );
  }

  @Override
  public void removeAction( ILcdAction aAction ) {
    // ArrayList.remove drops only the first equal element, while each map holds a single entry per
    // item. After inserting an action twice and removing it once, one list entry remains without
    // metadata. An event is fired even when the action was absent.
    items.remove( aAction );
    menuGroupDescriptors.remove( aAction );
    menus.remove( aAction );
    helpIdStrings.remove( aAction );
    groupDescriptors.remove( aAction );
    fireActionRemoved( aAction );
  }

  @Override
  public void removeActionBarListener( ILcyActionBarListener aListener ) {
    listeners.remove( ILcyActionBarListener.class, aListener );
  }

  @Override
  public void removeActiveSettable( ILcyActiveSettable aActiveSettable ) {
    items.remove( aActiveSettable );
    menuGroupDescriptors.remove( aActiveSettable );
    menus.remove( aActiveSettable );
    helpIdStrings.remove( aActiveSettable );
    groupDescriptors.remove( aActiveSettable );
    // Afterwards retrieveDeactivatePossible throws for this settable.
    deactivatePossible.remove( aActiveSettable );
    fireActiveSettableRemoved( aActiveSettable );
  }

  @Override
  public boolean retrieveDeactivatePossible( ILcyActiveSettable aActiveSettable ) {
    Boolean result = deactivatePossible.get( aActiveSettable );
    // A settable never inserted, or already removed, has no entry, so this throws instead of
    // returning a default.
    if ( result == null ) {
      throw new IllegalArgumentException();
    }
    return result;
  }

  @Override
  public TLcyGroupDescriptor retrieveGroupDescriptor( ILcdAction aAction ) {
    return groupDescriptors.get( aAction );
  }

  @Override
  public TLcyGroupDescriptor retrieveGroupDescriptor( ILcyActiveSettable aActiveSettable ) {
    return groupDescriptors.get( aActiveSettable );
  }

  @Override
  public String retrieveHelpIDString( ILcdAction aAction ) {
    return helpIdStrings.get( aAction );
  }

  @Override
  public String retrieveHelpIDString( ILcyActiveSettable aActiveSettable ) {
    return helpIdStrings.get( aActiveSettable );
  }

  @Override
  public TLcyGroupDescriptor[] retrieveMenuGroupDescriptors( ILcdAction aAction ) {
    return menuGroupDescriptors.get( aAction );
  }

  @Override
  public TLcyGroupDescriptor[] retrieveMenuGroupDescriptors( ILcyActiveSettable aActiveSettable ) {
    return menuGroupDescriptors.get( aActiveSettable );
  }

  @Override
  public String[] retrieveMenus( ILcdAction aAction ) {
    return menus.get( aAction );
  }

  @Override
  public String[] retrieveMenus( ILcyActiveSettable aActiveSettable ) {
    return menus.get( aActiveSettable );
  }

  @Override
  public void setHelpIDString( ILcdAction aAction, String aHelpIDString ) {
    // A null help id is ignored, so an id set earlier stays in place.
    if ( aHelpIDString != null ) {
      helpIdStrings.put( aAction, aHelpIDString );
    }
  }

  @Override
  public void setHelpIDString( ILcyActiveSettable aActiveSettable, String aHelpIDString ) {
    if ( aHelpIDString != null ) {
      helpIdStrings.put( aActiveSettable, aHelpIDString );
    }
  }

  // Event ids: 0 action inserted, 1 action removed, 2 active settable inserted, 3 active settable removed
  private void fireActionInserted( ILcdAction aAction ) {
    // The event carries this model as source and the inserted action as its item.
    TLcyActionBarEvent event = new TLcyActionBarEvent( this, 0, aAction );
    fireEvent( event );
  }

  private void fireActiveSettableInserted( ILcyActiveSettable aActiveSettable ) {
    TLcyActionBarEvent event = new TLcyActionBarEvent( this, 2, aActiveSettable );
    fireEvent( event );
  }

  private void fireActionRemoved( ILcdAction aAction ) {
    TLcyActionBarEvent event = new TLcyActionBarEvent( this, 1, aAction );
    fireEvent( event );
  }

  private void fireActiveSettableRemoved( ILcyActiveSettable aActiveSettable ) {
    TLcyActionBarEvent event = new TLcyActionBarEvent( this, 3, aActiveSettable );
    fireEvent( event );
  }

  private void fireEvent( TLcyActionBarEvent aEvent ) {
    Object[] items = listeners.getListenerList();
    // The array holds a class at each even index and its listener at the next odd index. Starting
    // at length-2 and stepping back by 2 notifies the most recently added listener first. For
    // example, after adding A then B, the array is [class, A, class, B] and B is called before A.
    for ( int i = items.length - 2; i >= 0; i -= 2 ) {
      // Only pairs registered under ILcyActionBarListener.class are cast and called.
      if ( items[ i ] == ILcyActionBarListener.class ) {
        ( ( ILcyActionBarListener ) items[ i + 1 ] ).actionBarChanged( aEvent );
      }
    }
  }

}
