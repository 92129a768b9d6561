/*
 * Represents one VPF database, with one LibraryNode child per library, built once on first access.
 * The id is the database path name, used by VpfTree lookups and saved paths, and the display text
 * is the database name.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFLibrary;

import java.util.Vector;

import javax.swing.tree.TreeNode;

class DatabaseNode extends VpfNode {
  private TLcdVPFDatabase database;

  public DatabaseNode(VpfTree vpfTree, TLcdVPFDatabase pDatabase, TreeNode pParent) {
    super(vpfTree, pParent);
    database = pDatabase;
  }

  public TLcdVPFDatabase getDatabase() {
    return database;
  }

  @Override
  protected Vector createChildren() {
    TLcdVPFLibrary l[] = database.getLibraries();
    Vector v = new Vector();
    for (int i = 0; i < l.length; i++) {
      v.addElement(new LibraryNode(tree, l[i], this));
    }

    return v;
  }

  @Override
  public String getId() {
    return database.getPathName();
  }

  @Override
  public String toString() {
    return database.getName();
  }
}
