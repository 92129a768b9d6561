/*
 * Represents one VPF library, with one CoverageNode child per coverage, built once on first access
 * by the VpfNode base. The library name serves both as the id that VpfTree matches in lookups and
 * saved paths and as the display text.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFCoverage;
import com.luciad.format.vpf.TLcdVPFLibrary;

import java.util.Vector;

import javax.swing.tree.TreeNode;

class LibraryNode extends VpfNode {
  private TLcdVPFLibrary library;

  public LibraryNode(VpfTree vpfTree, TLcdVPFLibrary pLibrary, TreeNode pParent) {
    super(vpfTree, pParent);
    library = pLibrary;
  }

  public TLcdVPFLibrary getLibrary() {
    return library;
  }

  @Override
  protected Vector createChildren() {
    TLcdVPFCoverage c[] = library.getCoverages();
    Vector v = new Vector();
    for (int i = 0; i < c.length; i++) {
      v.addElement(new CoverageNode(tree, c[i], this));
    }
    return v;
  }

  @Override
  public String getId() {
    return library.getName();
  }

  @Override
  public String toString() {
    return library.getName();
  }
}
