package com.luciad.view;

/**
 * The tree layered support contains the extra method for getting the layered that is currently supported.
 * <p/>
 * There is always one root layer that can not be seen.
 * The root layer is not returned in selections, the layers found
 * inside the root as such might be returned instead. The root layer can
 * only be obtained using the {@link #getRootNode} function. It is allowed
 * to call all functions defined in the {@link ILcdLayerTreeNode} interface
 * on the root node. This way operations on a complete tree are possible.
 */
public interface ILcdTreeLayeredSupport extends ILcdTreeLayered {
  /**
   * Get the ILcdLayered to support.
   * @return The ILcdLayered to support, or null if no layered is set.
   */
  ILcdLayered getLayeredToSupport();

  /**
   * Set the layered to support.
   */
  void setLayeredToSupport(ILcdLayered aLayered);
}
