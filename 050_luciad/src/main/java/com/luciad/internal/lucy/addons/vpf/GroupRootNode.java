/*
 * Tree node for a database group whose children merge coverages of the same name across every
 * database and library in the group. createChildren walks databases, then libraries, then
 * coverages; the first coverage with a given name gets a new MergedCoverageNode, and later ones
 * with that name are added to it through addCoverage. A null group yields no children, a null id
 * and an empty label.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFCoverage;
import com.luciad.format.vpf.TLcdVPFDatabase;
import com.luciad.format.vpf.TLcdVPFDatabaseGroup;
import com.luciad.format.vpf.TLcdVPFLibrary;

import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * A node representing a group of databases.
 * The nodes representing the coverages, may contain several equally named
 * coverages as child nodes.
 **/
class GroupRootNode
    extends VpfNode {

  private TLcdVPFDatabaseGroup group;

  /**
   * Kept so that each MergedCoverageNode created below is given the same tree.
   */
  final VpfTree tree;

  public GroupRootNode(VpfTree tree, TLcdVPFDatabaseGroup group, TreeNode parent) {
    super(tree, parent);
    this.tree = tree;
    this.group = group;
  }

  public TLcdVPFDatabaseGroup getGroup() {
    return group;
  }

  @Override
  protected Vector createChildren() {
    Vector children = new Vector();
    if (group != null) {
      TLcdVPFDatabase[] databases = group.getDatabases();
      for (int i = 0; i < databases.length; i++) {
        TLcdVPFLibrary[] libs = databases[i].getLibraries();
        for (int j = 0; j < libs.length; j++) {
          TLcdVPFCoverage[] coverages = libs[j].getCoverages();
          for (int k = 0; k < coverages.length; k++) {
            TLcdVPFCoverage coverage = coverages[k];
            boolean add = true;
            // Linear scan of the children built so far, all MergedCoverageNode instances. For
            // example, if two libraries each hold a coverage named X, the second X is added to the
            // node made for the first, leaving one child.
            for (int a = 0; a < children.size(); a++) {
              MergedCoverageNode node = (MergedCoverageNode) children.elementAt(a);
              if (node.getCoverage().getName().equals(coverage.getName())) {
                node.addCoverage(coverage);
                add = false;
              }
            }
            if (add) {
              children.addElement(new MergedCoverageNode(tree, coverage, this));
            }
          }
        }
      }
    }
    return children;
  }

  @Override
  public String getId() {
    // Unlike toString, which falls back to an empty string, the id is null when there is no group.
    return (group != null) ? group.getName() : null;
  }

  @Override
  public String toString() {
    String name = "";
    if (group != null) {
      name = group.getName();
    }
    return name;
  }

}
