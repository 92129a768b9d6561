/*
 * Tree node for one VPF library that creates one VpfCoverageNode per coverage on first access. Its
 * id is the library id, which saved and restored selection paths match on, while its label is the
 * library name.
 */
package com.luciad.internal.lucy.addons.vpf;

import java.util.Vector;

import javax.swing.tree.TreeNode;

class VpfLibraryNode extends VpfBaseNode {
  private com.luciad.format.vpf.VpfLibrary library;

    public VpfLibraryNode(VpfSelectionTree aTree, com.luciad.format.vpf.VpfLibrary lib, TreeNode parent) {
    super(aTree, parent);
        tree3 = aTree;
    library = lib;
  }

  public com.luciad.format.vpf.VpfLibrary getLibrary() {
    return library;
  }

  @Override
  protected Vector loadChildren() {
    com.luciad.format.vpf.VpfCoverage[] covs = library.getCoverages();

    Vector result = new Vector();
    for (int i = 0; i < covs.length; i++) {
      result.addElement(new VpfCoverageNode(tree3, covs[i], this));
    }

    return result;
  }

  @Override
  public String getId() {
    return library.getId();
  }

  @Override
  public String toString() {
    return library.getName();
  }

    final VpfSelectionTree tree3;
}
