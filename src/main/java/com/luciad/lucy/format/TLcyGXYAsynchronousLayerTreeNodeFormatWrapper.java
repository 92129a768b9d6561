package com.luciad.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;

/**
 * <p>An ALcyFormatWrapper implementation that wraps all given ALcyFormat instances in order to return the right asynchronous
 * format wrapper instances for ILcdGXYLayers and ILcdLayerTreeNodes.</p>
 *
 * <p>For extra info, consult the javadoc of TLcyAsynchronousFormatWrapper.</p>
 */
public class TLcyGXYAsynchronousLayerTreeNodeFormatWrapper extends ALcyFormatWrapper {

  /**
   * Creates a wrapped format out of the given ALcyFormat instance.
   *
   * @param aFormat the format to wrap
   */
  public TLcyGXYAsynchronousLayerTreeNodeFormatWrapper(ALcyFormat aFormat) {
    // Passes a filter that accepts only ILcdLayerTreeNode objects. This replaces the default
    // filter, which excluded only layer lists, so only layer tree nodes are accepted.
    super(new TLcyAsynchronousFormatWrapper(aFormat, new ILcdFilter() {
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdLayerTreeNode;
      }
    }));
  }
}
