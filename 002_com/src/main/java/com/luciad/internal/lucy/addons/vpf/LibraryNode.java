package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.Coverage;
import com.luciad.format.vpf.FeatureClass;
import com.luciad.format.vpf.FeatureTable;
import com.luciad.format.vpf.Library;

import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * This class represents a node for a VPF library, displaying a list of
 * <code>VpfMergedTableNode</code>s.
 */
class LibraryNode extends VpfBaseNode {

  final VpfSelectionTree tree;

  private Library library;

  public LibraryNode(VpfSelectionTree tree, Library library, TreeNode parent) {
    super(tree, parent);
    this.tree = tree;
    this.library = library;
  }

  public Library getLibrary() {
    return library;
  }

  /**
   * One VpfMergedTableNode per distinct feature class name across all coverages and feature
   * tables. Classes sharing a name are added to the existing node. Empty when there is no library.
   */
  @Override
  protected Vector loadChildren() {
    Vector result = new Vector();
    if (library != null) {
      //each library can have several coverages
      Coverage[] coverages = library.getCoverages();
      for (int i = 0; i < coverages.length; i++) {
        //each coverage can contain several feature tables
        FeatureTable[] _featureTables = coverages[i].getFeatureTables();
        for (int j = 0; j < _featureTables.length; j++) {
          // Load feature classes of the table...
          FeatureClass[] fcs = _featureTables[j].getFeatureClasses();
          for (int k = 0; k < fcs.length; k++) {
            //try and find another node in the list with the same name
            FeatureClass fc = fcs[k];
            boolean append = true;
            for (int l = 0; l < result.size(); l++) {
              VpfMergedTableNode ftnode = (VpfMergedTableNode) result.elementAt(l);
              // Compared with the table of the existing node. Each name is appended at most once,
              // so at most one node matches.
              if (ftnode.getTable().getName().equals(fc.getName())) {
                ftnode.addTable(fc);
                append = false;
              }
            }
            if (append) {
              result.addElement(new VpfMergedTableNode(tree, fc, this));
            }
          }
        }
      }
    }
    return result;
  }

  @Override
  public String getId() {
    // Null when there is no library, while toString gives an empty string.
    return library != null ? library.getName() : null;
  }

  @Override
  public String toString() {
    return library != null ? library.getName() : "";
  }
}
