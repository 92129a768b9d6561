/*
 * Task that SplitPaneMinSizeListener runs later on the event queue. It walks from the app frame up
 * through each enclosing JideSplitPane. At each level it moves dividers so that the pane child
 * holding the frame gets its minimum size plus a buffer.
 */
package com.luciad.internal.lucy.frontend.docking;

import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

class PropagateMinSizeTask implements Runnable {
  final AppFrame appFrame;
  final SplitPaneMinSizeListener owner;

  PropagateMinSizeTask(SplitPaneMinSizeListener aOwner, AppFrame aAppFrame) {
    owner = aOwner;
    appFrame = aAppFrame;
  }

  @Override
  public void run() {
    // The parent's minimum size is needed for the buffer, so nothing happens while the content
    // pane is detached.
    if (appFrame.getAppContentPane().getParent() != null) {
      Dimension dim = appFrame.getAppContentPane().getMinimumSize();
      //enlarge the minimum dimensions a bit:
      dim = new Dimension(dim.width + 5, dim.height + 5);
      Dimension bufferedSize = appFrame.getAppContentPane().getParent().getMinimumSize();
      // The buffer is how far the padded minimum exceeds the parent's minimum. For example,
      // 200x100 padded to 205x105 against a parent of 180x120 gives 25 x 0.
      int bufferWidth = Math.max(0, dim.width - bufferedSize.width);
      int bufferHeight = Math.max(0, dim.height - bufferedSize.height);
      Container from = appFrame;
      JideSplitPane pane = owner.findSplitPane(from);
      //walk up from the app frame through all enclosing split panes
      while (pane != null) {
        Component child = owner.findChildContaining(pane, from);
        Dimension minSize = child.getMinimumSize();
        minSize.width = minSize.width + bufferWidth;
        minSize.height = minSize.height + bufferHeight;
        int childIndex = pane.indexOfPane(child);
        owner.enforceMinSize(pane, childIndex, minSize);
        // The split pane just handled becomes the start of the next search, so the loop ends at
        // the outermost split pane.
        from = pane;
        pane = owner.findSplitPane(from);
      }
    }
  }
}
