/*
 * Builds menu-bar entries for a map component from a data repository tree. addMenuEntries walks
 * the tree depth-first and keeps the current submenu path in the caller's vector: each inner node
 * adds its display name before its children and removes it after them. At each leaf the registered
 * providers that accept the leaf each create one active settable, and each is inserted into the
 * menu bar under the current path. When more than one provider accepts a leaf, the leaf's display
 * name becomes an extra, last submenu level.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;

import java.util.Vector;

class DataRepositoryMenuBuilder {

  /**
   * Providers in registration order; nothing stops the same provider being added twice, and
   * removeFactory drops only its first occurrence.
   */
  private Vector factories = new Vector();
  
  public DataRepositoryMenuBuilder() {
  }

  public void addFactory(ActiveSettableProvider aDataRepositoryNodeActiveSettableFactory) {
    factories.addElement(aDataRepositoryNodeActiveSettableFactory);
  }

  public void removeFactory(ActiveSettableProvider aDataRepositoryNodeActiveSettableFactory) {
    factories.removeElement(aDataRepositoryNodeActiveSettableFactory);
  }

  /**
   * Works in two passes: the first collects the providers enabled for the node, the second asks
   * each of them, in order, for its active settable, so the array length equals the number of
   * enabled providers and may be zero.
   */
  protected ILcyActiveSettable[] createActiveSettables(DataRepositoryNode aDataRepositoryNode, 
                                                       ILcyMapComponent aMapComponent) {
    Vector active_settable_vector = new Vector();
    for (int index = 0; index < factories.size(); index++) {
      ActiveSettableProvider active_settable_factory = (ActiveSettableProvider)factories.elementAt(index);
      if (active_settable_factory.isEnabled(aDataRepositoryNode)) {
        active_settable_vector.addElement(active_settable_factory);
      }
    }

    // This must run before the caller reads isUniqueDecoded; the flag is only ever set to false
    // here, never back to true.
    if (active_settable_vector.size() > 1) {
      aDataRepositoryNode.setUniqueDecoded(false);
    }

    ILcyActiveSettable[] active_settable_array = new ILcyActiveSettable[active_settable_vector.size()];
    for (int index = 0; index < active_settable_vector.size(); index++) {
      ActiveSettableProvider active_settable_factory = (ActiveSettableProvider)active_settable_vector.elementAt(index);
      active_settable_array[index] = active_settable_factory.createActiveSettable(aDataRepositoryNode);    
    }
    return active_settable_array;
  }

  public void addMenuEntries(ILcyMapComponent aMapComponent, 
                             Vector aInitialSubMenuVector, 
                             TLcyGroupDescriptor[] aInitialSubMenuGroups, 
                             DataRepositoryNode aDataRepositoryNode) {
    // Starts the walk at depth 0; the vector is modified during the walk and handed on to every
    // recursive call.
    addMenuEntriesAtDepth(aMapComponent, aInitialSubMenuVector, aInitialSubMenuGroups, aDataRepositoryNode, 0);
  }

  private void addMenuEntriesAtDepth(ILcyMapComponent aMapComponent, 
                                     Vector aInitialSubMenuVector, 
                                     TLcyGroupDescriptor[] aInitialSubMenuGroups, 
                                     DataRepositoryNode aDataRepositoryNode, 
                                     int aDepth) {
    if (aDataRepositoryNode.isLeaf()) {
      ILcyActiveSettable[] active_settable_array = createActiveSettables(aDataRepositoryNode, aMapComponent);
      String[] sub_menus;
      int initial_submenu_length = aInitialSubMenuVector.size();
      // Example: path ["maps", "roads"] with two enabled providers gives ["Maps", "Roads",
      // displayName]; with one provider it gives ["Maps", "Roads"].
      if (!aDataRepositoryNode.isUniqueDecoded()) {
        sub_menus = new String[initial_submenu_length+1];
        sub_menus[sub_menus.length-1] = aDataRepositoryNode.getDisplayName();
      } else {
        sub_menus = new String[initial_submenu_length];
      }

      for (int i = 0; i < initial_submenu_length; i++) {
        sub_menus[i] = (String)aInitialSubMenuVector.elementAt(i);
        // A null or empty path entry becomes "Maps", so the substring calls below never see an
        // empty string; then the first letter is upper-cased, e.g. "roads" becomes "Roads". The
        // leaf's own display name is not changed this way.
        if (sub_menus[i] == null || sub_menus[i].equals("")) {
          sub_menus[i] = "Maps";
        }
        sub_menus[i] = sub_menus[i].substring(0,1).toUpperCase() + sub_menus[i].substring(1);
      }

      // With no menu bar nothing is inserted, but the settables have already been created and the
      // node's flag may already be cleared.
      ILcyMenuBar menuBar = aMapComponent.getMenuBar();
      if (menuBar != null) {
        for (int index = 0; index < active_settable_array.length; index++) {
          ILcyActiveSettable active_settable = active_settable_array[index];
          menuBar.insertActiveSettable(active_settable, null, sub_menus, aInitialSubMenuGroups);
        }
      }
    } else {
      // The root adds its name only when the caller gave no initial path; otherwise the caller's
      // entries take its place.
      if (!aDataRepositoryNode.isRoot() || aInitialSubMenuVector.isEmpty()) {
        aInitialSubMenuVector.add(aDataRepositoryNode.getDisplayName());
      }
      for (int index = 0; index < aDataRepositoryNode.getChildCount(); index++) {
        addMenuEntriesAtDepth(aMapComponent, 
                              aInitialSubMenuVector, 
                              aInitialSubMenuGroups, 
                              aDataRepositoryNode.getChild(index), 
                              aDepth +1);
      }
      // Removes the entry added at this level, so for a non-root inner node the vector ends as it
      // started.
      aInitialSubMenuVector.remove(aInitialSubMenuVector.size()-1);
    }    
  }
}
