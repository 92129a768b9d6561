/*
 * Represents a VPF database group as a tree node whose children are one DatabaseNode per database
 * in the group, built once on first access. The id is the group's path name, which VpfTree matches
 * in lookups and saved selection paths, while toString shows the plain group name.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFDatabaseGroup;

import java.util.Vector;

import javax.swing.tree.TreeNode;

class DatabaseGroupNode extends VpfNode {

  private TLcdVPFDatabaseGroup databaseGroup;

  public DatabaseGroupNode(VpfTree vpfTree, TLcdVPFDatabaseGroup pDatabaseGroup, TreeNode pParent) {
    super(vpfTree, pParent);
    databaseGroup = pDatabaseGroup;
  }

  public TLcdVPFDatabaseGroup getDatabaseGroup() {
    return databaseGroup;
  }

  @Override
  protected Vector createChildren() {
    TLcdVPFDatabase databases[] = databaseGroup.getDatabases();
    Vector v = new Vector();
    for (int i = 0; i < databases.length; i++) {
      v.addElement(new DatabaseNode(tree, databases[i], this));
    }
    return v;
  }

  @Override
  public String getId() {
    return databaseGroup.getPathName();
  }

  @Override
  public String toString() {
    return databaseGroup.getName();
  }

}
