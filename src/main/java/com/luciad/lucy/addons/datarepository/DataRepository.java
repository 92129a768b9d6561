/*
 * Holds the root node of a repository tree and prints that tree.
 */
package com.luciad.lucy.addons.datarepository;

import java.io.PrintStream;

/**
 * A DataRepository is a top node repository of a hierarchy.
 */
class DataRepository {
  private DataRepositoryNode rootNode;

  public DataRepositoryNode getRootNode() {
    return rootNode;
  }

  public void setRootNode(DataRepositoryNode aDataRepositoryNode) {
    rootNode = aDataRepositoryNode;
  }

  public void print(PrintStream aPrintStream) {
    printNode(getRootNode(), 0, aPrintStream);
  }

  /**
   * Indents with one tab per depth level and prints the display name, followed by the node path
   * and name in brackets. The method then recurses into each child at depth + 1, so grandchildren
   * of the root get two tabs. A null root throws.
   */
  private void printNode(DataRepositoryNode aDataRepositoryNode, int aDepth, PrintStream aPrintStream) {
    for (int index = 0; index < aDepth; index++) {
      aPrintStream.print("\t");
    }

    aPrintStream.println(aDataRepositoryNode.getDisplayName() + " [" + aDataRepositoryNode.getNodePath() + aDataRepositoryNode.getNodeName() + "]");
    if (!aDataRepositoryNode.isLeaf()) {
      for (int index = 0; index < aDataRepositoryNode.getChildCount(); index++) {
        printNode(aDataRepositoryNode.getChild(index), aDepth + 1, aPrintStream);
      }
    }
  }

}
