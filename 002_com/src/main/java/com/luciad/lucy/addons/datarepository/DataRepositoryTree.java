package com.luciad.lucy.addons.datarepository;

import java.io.PrintStream;

/**
 * Describes the structure of a data repository. A data repository is
 * a directory somewhere on disk, containing data files that are used in Lucy.
 */

class DataRepositoryTree {

  // -------------------------------------------------------------------------
  // Members
  // -------------------------------------------------------------------------

  private RepositoryNode root;

  // -------------------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------------------

  public RepositoryNode getRoot() {
    return root;
  }

  public void setRoot(RepositoryNode root) {
    this.root = root;
  }

  public void printTree(PrintStream anOutput) {
    printNode(getRoot(), 0, anOutput);
  }

  /**
   * Each depth level is indented by one tab. Children of selected nodes are not printed, because
   * selected nodes are the loadable entries.
   */
  private void printNode(RepositoryNode aRepositoryNode, int aDepth, PrintStream anOutput) {
    for (int i = 0; i < aDepth; i++) {
      anOutput.print("\t");
    }
    // The directory set by the builder ends with a separator, so the concatenation forms the full
    // path.
    anOutput.println(aRepositoryNode.getDisplayName() + " [" + aRepositoryNode.getDirectory() + aRepositoryNode.getFileName() + "]");
    if (!aRepositoryNode.isSelected()) {
      for (int i = 0; i < aRepositoryNode.getChildCount(); i++) {
        printNode(aRepositoryNode.getChild(i), aDepth + 1, anOutput);
      }
    }
  }

}
