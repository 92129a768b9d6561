/*
 * Runnable that calls restore on a captured VpfTreeNode with the result of context.esn(), so the
 * restore runs on whichever thread executes it.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.c.a;

class ShowTreeWarningsRunnable implements Runnable {

  final VpfTreeNode tree;
  final a context;
  final VpfLoaderPanelCodec owner;

ShowTreeWarningsRunnable(VpfLoaderPanelCodec owner, VpfTreeNode tree, a context){
  this.owner = owner;
  this.tree = tree;
  this.context = context;
  }

  @Override
  public void run() {
    this.tree.restore(this.context.esn());
  }
}
