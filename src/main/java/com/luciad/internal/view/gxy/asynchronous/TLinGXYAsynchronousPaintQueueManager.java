/*
 * Provides a one-shot static flag for ignoring empty layer tree nodes, and a filter that drops
 * such nodes.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

public class TLinGXYAsynchronousPaintQueueManager {

  private static final boolean ignoreEmptyNodesDefault = false;
  private static boolean ignoreEmptyNodes = ignoreEmptyNodesDefault;

  public static boolean isIgnoreEmptyNodes() {
    // Reading the flag resets it to false, so a value that was set applies to one query only.
    boolean result = ignoreEmptyNodes;
    ignoreEmptyNodes = ignoreEmptyNodesDefault;
    return result;
  }

  public static void setIgnoreEmptyNodes(boolean aIgnoreEmptyNodes) {
    ignoreEmptyNodes = aIgnoreEmptyNodes;
  }

  public static ILcdFilter createFilter() {
    return new ILcdFilter() {
      public boolean accept(Object aObject) {
        // Rejects only empty tree nodes that are not asynchronous layer wrappers; wrappers and
        // objects that are not tree nodes always pass.
        return !(aObject instanceof ILcdLayerTreeNode) ||
               (aObject instanceof ILcdGXYAsynchronousLayerWrapper) ||
               !TLcdLayerTreeNodeUtil.isEmptyNode((ILcdLayerTreeNode) aObject);
      }
    };
  }

}
