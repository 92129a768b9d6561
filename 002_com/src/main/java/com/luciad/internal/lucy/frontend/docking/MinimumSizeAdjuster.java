/*
 * Runnable that grows minimum sizes in enclosing split panes so that the owner's app content pane,
 * plus a 5-pixel margin each way, fits its parent's minimum size. It computes the shortfall once,
 * then walks outward from the owner and adds that shortfall to the pane holding the current
 * container in each split pane, until none is returned.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

class MinimumSizeAdjuster implements Runnable {
  final AbstractSymbolAdapter owner;
  final SplitPaneResizer helper;

  MinimumSizeAdjuster(SplitPaneResizer paramSplitPaneResizer, AbstractSymbolAdapter paramAbstractSymbolAdapter) {
    this.helper = paramSplitPaneResizer;
    this.owner = paramAbstractSymbolAdapter;
  }

  @Override
  public void run() {
    // A content pane with no parent has no parent minimum to compare with, so nothing is adjusted.
    if (this.owner.getAppContentPane().getParent() == null) {
      return;
    }
    Dimension localDimension1 = this.owner.getAppContentPane().getMinimumSize();
    Dimension localDimension2 = new Dimension(localDimension1.width + 5, localDimension1.height + 5);
    Dimension localDimension3 = this.owner.getAppContentPane().getParent().getMinimumSize();
    // Example: a content minimum of 200x100 becomes 205x105, and a parent minimum of 180x120 then
    // yields a shortfall of 25 wide and 0 high.
    int i = Math.max(0, localDimension2.width - localDimension3.width);
    int j = Math.max(0, localDimension2.height - localDimension3.height);

    // Grow the minimum size of the pane holding this container in every enclosing split pane by the shortfall
    JideSplitPane localJideSplitPane = null;
    Container localContainer = this.owner;
    while ((localJideSplitPane = this.helper.getParentSplitPane(localContainer)) != null) {
      Component localComponent = this.helper.getPaneComponent(localJideSplitPane, localContainer);
      Dimension localDimension4 = localComponent.getMinimumSize();
      localDimension4.width += i;
      localDimension4.height += j;
      int k = localJideSplitPane.indexOfPane(localComponent);
      this.helper.setPaneMinimumSize(localJideSplitPane, k, localDimension4);

      localContainer = localJideSplitPane;
    }
  }
}
