package com.luciad.view;

import java.util.Comparator;

/**
 * <code>TreeLayerOrderComparator</code> is used to sort layers in function of their
 * position within a {@link LayerGroup}.
 * <p/>
 * It uses the method {@link LayerGroup#indexOfLayer(Layer)} to retrieve the
 * layer's position. If the <code>ascending</code> parameter is
 * <code>true</code>, layers with a lower position are sorted first;
 * otherwise the order is reversed.
 *
 * @see java.util.Comparator
 */
class TreeLayerOrderComparator implements Comparator {
  /**
   * Fixed at construction. sortTreeLayers passes only layers whose recorded parent is this tree.
   */
  final LayerGroup tree;
  final boolean ascending;
  final MoveLayerAction owner;

  TreeLayerOrderComparator(MoveLayerAction action, LayerGroup tree, boolean ascending) {
    owner = action;
    this.tree = tree;
    this.ascending = ascending;
  }

  /**
   * Compare two layers in a layer's tree base on their position.
   *
   * @param o1 the first layer to compare
   * @param o2 the second layer to compare
   * @return the value <code>0</code> if the two layers have the same position;
   * a value less than <code>0</code> if <code>o1</code> has a inferior
   * position than <code>o2</code>; and a value greater than
   * <code>0</code> if <code>o1</code> has a greater position than
   * <code>o2</code>. The sign is reversed when not ascending.
   */
  public int compareLayers(ILcdLayer o1, ILcdLayer o2) {
    // Positions are within this group, not within the whole layered.
    int idx1 = tree.indexOfLayer(o1);
    int idx2 = tree.indexOfLayer(o2);

    int res = 0;
    // The result is only -1, 0 or 1, so reversing the sign for descending order is exact.
    if (idx1 < idx2) {
      res = -1;
    } else if (idx2 < idx1) {
      res = 1;
    }
    return ascending ? res : (-1 * res);
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Raw Comparator. Non-layer arguments throw ClassCastException.
    return compareLayers((ILcdLayer) o1, (ILcdLayer) o2);
  }
}
