/*
 * Supplies a filter that drops empty layer tree nodes which are not asynchronous layer wrappers,
 * and a static flag that is cleared whenever it is read.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;

public class TLinGXYAsynchronousPaintQueueManager {

  private static boolean ignoreEmptyNodes = false;

  /**
   * Returns the flag and resets it to false, so a second call in a row returns false.
   */
  public static boolean isIgnoreEmptyNodes() {
    boolean result = ignoreEmptyNodes;
    ignoreEmptyNodes = false;
    return result;
  }

  /**
   * Objects that are not layer tree nodes are always accepted.
   */
  public static ILcdFilter createFilter() {
    return new ILcdFilter() {
      @Override
      public boolean accept( Object aObject ) {
        // Reject empty layer tree nodes that are not asynchronous layer wrappers
        return !( aObject instanceof ILcdLayerTreeNode ) ||
               aObject instanceof ILcdGXYAsynchronousLayerWrapper ||
               !TLcdLayerTreeNodeUtil.isEmptyNode( (ILcdLayerTreeNode) aObject );
      }
    };
  }
}
