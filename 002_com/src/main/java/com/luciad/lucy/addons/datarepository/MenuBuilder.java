package com.luciad.lucy.addons.datarepository;

import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ComponentHost;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.map.ILcyMapComponent;

import java.util.Vector;

/**
 * Menu builder accepts menu items and delivers a menu. Items can
 * be seen as buttons which can perform arbitrary actions when activated.
 */
class MenuBuilder {

  // -------------------------------------------------------------------------
  // Members
  // -------------------------------------------------------------------------

  /**
   * Table of MenuContributor objects
   */
  private Vector contributors;

  // -------------------------------------------------------------------------
  // Constructors
  // -------------------------------------------------------------------------

  public MenuBuilder() {
    contributors = new Vector();
  }

  // -------------------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------------------

  public void addContributor(MenuContributor aContributor) {
    contributors.addElement(aContributor);
  }

  public void removeContributor(MenuContributor aContributor) {
    contributors.removeElement(aContributor);
  }

  /**
   * Returns a set of menu items that can take action on the given target.
   *
   * @param aTarget the target for which implementations are requested.
   * @return a set of ILcyActiveSettable objects
   */
  protected ILcyActiveSettable[] collectItems(RepositoryNode aTarget, ILcyMapComponent mapComponent) {
    Vector vec = new Vector();

    for (int i = 0; i < contributors.size(); i++) {
      MenuContributor contributor = (MenuContributor) contributors.elementAt(i);
      // Only contributors that accept the node produce menu items.
      if (contributor.canHandle(aTarget)) vec.addElement(contributor);
    }

    // If there is more then one item, put the decoder name in.
    if (vec.size() > 1) {
      // With several contributors for one node, the node is marked unnamed. addMenuItemsAtDepth
      // then adds its display name as an extra menu level.
      aTarget.setNamed(false);
    }

    ILcyActiveSettable[] result = new ILcyActiveSettable[vec.size()];
    for (int i = 0; i < vec.size(); i++) {
      result[i] = ((MenuContributor) vec.elementAt(i)).createActiveSettable(aTarget);
    }

    return result;
  }

  /**
   * Add menu items
   *
   * @param aMapComponent2 object to work on
   * @param aNames the list of names
   * @param aGroups the array of group descriptors
   * @param aNode the node
   */
  public void addMenuItems(ILcyMapComponent aMapComponent2, Vector aNames, TLcyGroupDescriptor[] aGroups, RepositoryNode aNode) {
    addMenuItemsAtDepth(aMapComponent2, aNames, aGroups, aNode, 0);
  }

  private void addMenuItemsAtDepth(
      ILcyMapComponent aMapComponent, Vector aNames, TLcyGroupDescriptor[] aGroups, RepositoryNode aNode, int aDepth) {
    // aNames holds the menu path built from the ancestors. Selected nodes produce entries, and
    // other nodes extend the path for their children.
    if (aNode.isSelected()) {
      // Selected node: generate the menu entries for it
      ILcyActiveSettable[] tSettables = collectItems(aNode, aMapComponent);
      int tNrMenuEntries = aNames.size();
      String[] tMenuNames;
      // An unnamed node gets its display name as the last level. For example, {"Map", "Data"} and
      // "world" give {"Map", "Data", "world"}.
      if (!aNode.isNamed()) {
        tMenuNames = new String[tNrMenuEntries + 1];
        tMenuNames[tMenuNames.length - 1] = aNode.getDisplayName();
      } else {
        tMenuNames = new String[tNrMenuEntries];
      }
      for (int i = 0; i < tNrMenuEntries; i++) {
        tMenuNames[i] = (String) aNames.elementAt(i);
        if (tMenuNames[i] == null || tMenuNames[i].equals("")) {
          // A null or empty name becomes "Maps", and the first character is upper-cased, so "data"
          // becomes "Data".
          tMenuNames[i] = "Maps";
        }
        // Make sure the menu name starts with an upper case character.
        tMenuNames[i] = tMenuNames[i].substring(0, 1).toUpperCase() + tMenuNames[i].substring(1);
      }
      ComponentHost tHost = aMapComponent.getToolBarModel();
      // Nothing is inserted when the view has no tool bar model.
      if (tHost != null) {
        for (int i = 0; i < tSettables.length; i++) {
          tHost.insertActiveSettable(tSettables[i], null, tMenuNames, aGroups);
        }
      }
    } else {
      // If the last leaf node was not expanded we do not
      // want to lose this information.
      if (!aNode.isExpanded() || aNames.isEmpty()) {
        aNames.add(aNode.getDisplayName());
      }
      for (int i = 0; i < aNode.getChildCount(); i++) {
        addMenuItemsAtDepth(aMapComponent, aNames, aGroups, aNode.getChild(i), aDepth + 1);
      }
      aNames.remove(aNames.size() - 1);
    }
  }
}
