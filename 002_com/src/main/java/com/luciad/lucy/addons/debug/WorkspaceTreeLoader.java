/*
 * Decodes a workspace so that each entry it opens or decodes passes through a
 * TreeLoggingInputStream. Those streams build a node tree under the root that was passed in, and
 * nodeStack tracks which node currently receives children. Groups are skipped and add no nodes.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.workspace.WorkspaceReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

class WorkspaceTreeLoader extends WorkspaceReader {
  /**
   * The root sits at the bottom. The top is the node of the innermost entry that is still open,
   * and new entries and content lines are added there.
   */
  Stack<DefaultMutableTreeNode> nodeStack = new Stack<DefaultMutableTreeNode>();

  public WorkspaceTreeLoader(ILcyLucyEnv aLucyEnv, DefaultMutableTreeNode aRoot) {
    super(aLucyEnv, aLucyEnv.getWorkspaceManager());
    nodeStack.add(aRoot);
  }

  @Override
  protected void decodeGroup(String group) throws IOException {
    // do nothing
  }

  @Override
  protected InputStream openInputStream(String aEntry) throws IOException {
    // The wrapper is built before it is returned, so the entry's node exists as soon as the stream
    // is opened.
    return new TreeLoggingInputStream(this, aEntry, super.openInputStream(aEntry));
  }

  @Override
  protected void decodeEntry(String aEntry, InputStream aInputStream) throws IOException {
    // The entry's node is pushed before the superclass decodes it, so nested entries land beneath
    // it.
    super.decodeEntry(aEntry, new TreeLoggingInputStream(this, aEntry, aInputStream));
  }
}
