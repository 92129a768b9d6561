/*
 * Keeps an in-memory action bar. Actions and active settables are appended to one ordered item
 * list. Their group descriptors, menu paths, menu group descriptors and help IDs are kept in maps
 * keyed by the item itself, and active settables also get a deactivate-possible flag. Every insert
 * and remove updates the list and maps first and then notifies the registered listeners with a
 * TLcyActionBarEvent, so a listener that queries the bar already sees the new state. The bar has
 * no visible component; callers read items by index and look up their settings through the
 * retrieve methods.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActionBarListener;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarEvent;
import com.luciad.lucy.gui.TLcyGroupDescriptor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * This class is an implementation of {@link ILcyActionBar} that only stores its items.
 */
public class ActionBarImpl implements ILcyActionBar {

  /**
   * Registered ILcyActionBarListener instances; notifyListeners walks this list on every insert
   * and remove.
   */
  private final EventListenerList listeners = new EventListenerList();
  /**
   * Items in insertion order, mixing ILcdAction and ILcyActiveSettable objects; getActionBarItem
   * indexes into this list. Inserting the same item twice adds a second list entry, while each map
   * keeps one entry per item, which a later non-null value overwrites.
   */
  private final ArrayList<Object> actionItems = new ArrayList<Object>();
  private final Map<Object, TLcyGroupDescriptor> groupDescriptors = new HashMap<Object, TLcyGroupDescriptor>();
  private final Map<Object, TLcyGroupDescriptor[]> menuGroupDescriptors = new HashMap<Object, TLcyGroupDescriptor[]>();
  private final Map<Object, String[]> menus = new HashMap<Object, String[]>();
  private final Map<Object, String> helpIDStrings = new HashMap<Object, String>();
  /**
   * Only inserted active settables have an entry here; a missing entry makes
   * retrieveDeactivatePossible throw.
   */
  private final Map<ILcyActiveSettable, Boolean> deactivatePossibleMap = new HashMap<ILcyActiveSettable, Boolean>();

  public void addActionBarListener(ILcyActionBarListener aActionBarListener) {
    listeners.add(ILcyActionBarListener.class, aActionBarListener);
  }

  public Object getActionBarItem(int aIndex) {
    // Throws IndexOutOfBoundsException when aIndex is outside 0 to getActionBarItemCount() - 1.
    return actionItems.get(aIndex);
  }

  public int getActionBarItemCount() {
    return actionItems.size();
  }

  /**
   * This method always throws an UnsupportedOperationException.
   *
   * @throws UnsupportedOperationException This call is not supported since this action bar
   * is not supposed to be shown in the UI.
   */
  public Component getComponent() {
    throw new UnsupportedOperationException("This action bar is not supposed to be shown in the UI. Use TLcyActionBarUtil.mediate " +
                                            "to add the actions in this action bar to another action bar that can be shown in " +
                                            "the UI.");
  }

  public void insertAction(ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor) {
    // Null menus and menu group descriptors store nothing, so retrieveMenus and
    // retrieveMenuGroupDescriptors return null for this action.
    insertAction(aAction, aGroupDescriptor, null, null);
  }

  public void insertAction(ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    actionItems.add(aAction);
    // A null argument stores no entry instead of a null value, and any value kept from an earlier
    // insert of the same action stays in place.
    if (aGroupDescriptor != null) {
      groupDescriptors.put(aAction, aGroupDescriptor);
    }
    if (aMenuGroupDescriptors != null) {
      menuGroupDescriptors.put(aAction, aMenuGroupDescriptors);
    }
    if (aMenus != null) {
      menus.put(aAction, aMenus);
    }
    // Fired only after the list and maps are updated, so listeners can already retrieve the new
    // action's settings.
    fireActionInserted(aAction);
  }

  public void insertActiveSettable(ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor) {
    insertActiveSettable(aActiveSettable, aGroupDescriptor, null, null);
  }

  public void insertActiveSettable(ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    // The deactivate-possible flag defaults to true.
    insertActiveSettable(aActiveSettable, aGroupDescriptor, aMenus, aMenuGroupDescriptors, true);
  }

  public void insertActiveSettable(ILcyActiveSettable aActiveSettable, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible) {
    actionItems.add(aActiveSettable);
    if (aGroupDescriptor != null) {
      groupDescriptors.put(aActiveSettable, aGroupDescriptor);
    }
    if (aMenuGroupDescriptors != null) {
      menuGroupDescriptors.put(aActiveSettable, aMenuGroupDescriptors);
    }
    if (aMenus != null) {
      menus.put(aActiveSettable, aMenus);
    }
    // Stored even when false; retrieveDeactivatePossible depends on this entry being present.
    deactivatePossibleMap.put(aActiveSettable, aDeactivatePossible);
    fireActiveSettableInserted(aActiveSettable);
  }

  public void removeAction(ILcdAction aAction) {
    // ArrayList.remove drops only the first matching entry, while the map entries go completely;
    // the event still fires if the action was never inserted.
    actionItems.remove(aAction);
    menuGroupDescriptors.remove(aAction);
    menus.remove(aAction);
    helpIDStrings.remove(aAction);
    groupDescriptors.remove(aAction);
    fireActionRemoved(aAction);
  }

  public void removeActionBarListener(ILcyActionBarListener aListener) {
    listeners.remove(ILcyActionBarListener.class, aListener);
  }

  public void removeActiveSettable(ILcyActiveSettable aActiveSettable) {
    actionItems.remove(aActiveSettable);
    menuGroupDescriptors.remove(aActiveSettable);
    menus.remove(aActiveSettable);
    helpIDStrings.remove(aActiveSettable);
    groupDescriptors.remove(aActiveSettable);
    // Dropping this entry makes later retrieveDeactivatePossible calls for the settable throw.
    deactivatePossibleMap.remove(aActiveSettable);
    fireActiveSettableRemoved(aActiveSettable);
  }

  public boolean retrieveDeactivatePossible(ILcyActiveSettable aActiveSettable) {
    // Example: after insertActiveSettable(s, g) this returns true; after removeActiveSettable(s),
    // or for a settable never inserted, the lookup yields null and an IllegalArgumentException is
    // thrown.
    Boolean result = deactivatePossibleMap.get(aActiveSettable);
    if (result == null) {
      throw new IllegalArgumentException();
    }
    return result;
  }

  public TLcyGroupDescriptor retrieveGroupDescriptor(ILcdAction aAction) {
    return groupDescriptors.get(aAction);
  }

  public TLcyGroupDescriptor retrieveGroupDescriptor(ILcyActiveSettable aActiveSettable) {
    return groupDescriptors.get(aActiveSettable);
  }

  public String retrieveHelpIDString(ILcdAction aAction) {
    return helpIDStrings.get(aAction);
  }

  public String retrieveHelpIDString(ILcyActiveSettable aActiveSettable) {
    return helpIDStrings.get(aActiveSettable);
  }

  public TLcyGroupDescriptor[] retrieveMenuGroupDescriptors(ILcdAction aAction) {
    return menuGroupDescriptors.get(aAction);
  }

  public TLcyGroupDescriptor[] retrieveMenuGroupDescriptors(ILcyActiveSettable aActiveSettable) {
    return menuGroupDescriptors.get(aActiveSettable);
  }

  public String[] retrieveMenus(ILcdAction aAction) {
    return menus.get(aAction);
  }

  public String[] retrieveMenus(ILcyActiveSettable aActiveSettable) {
    return menus.get(aActiveSettable);
  }

  public void setHelpIDString(ILcdAction aAction, String aID) {
    // A null ID is ignored, so it cannot clear an ID set earlier; removeAction is what drops it.
    if (aID != null) {
      helpIDStrings.put(aAction, aID);
    }
  }

  public void setHelpIDString(ILcyActiveSettable aActiveSettable, String aID) {
    if (aID != null) {
      helpIDStrings.put(aActiveSettable, aID);
    }
  }

  private void fireActionInserted(ILcdAction aAction) {
    // Each fire method builds an event with this bar as source, its own integer type code for the
    // kind of change, and the affected item.
    notifyListeners(new TLcyActionBarEvent(this, 0, aAction));
  }

  private void fireActiveSettableInserted(ILcyActiveSettable aActiveSettable) {
    notifyListeners(new TLcyActionBarEvent(this, 2, aActiveSettable));
  }

  private void fireActionRemoved(ILcdAction aAction) {
    notifyListeners(new TLcyActionBarEvent(this, 1, aAction));
  }

  private void fireActiveSettableRemoved(ILcyActiveSettable aActiveSettable) {
    notifyListeners(new TLcyActionBarEvent(this, 3, aActiveSettable));
  }

  private void notifyListeners(TLcyActionBarEvent event) {
    Object[] listenerList = listeners.getListenerList();
    // EventListenerList keeps class and listener pairs in one flat array, so the loop steps by two
    // from the last pair down and reaches the newest listener first; for L1 then L2 the array is
    // [class, L1, class, L2], L2 is called at i = 2 and L1 at i = 0.
    for (int i = listenerList.length - 2; i >= 0; i -= 2) {
      if (listenerList[i] == ILcyActionBarListener.class) {
        ((ILcyActionBarListener) listenerList[i + 1]).actionBarChanged(event);
      }
    }
  }
}
