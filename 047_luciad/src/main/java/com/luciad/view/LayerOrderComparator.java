package com.luciad.view;

import java.util.Comparator;

/**
 * <code>LayerOrderComparator</code> is used to sort layers in function of their
 * position within their {@link Layered}.
 * <p/>
 * It uses the method {@link Layered#indexOfLayer(Layer)} to retrieve the
 * layer's position. If the <code>ascending</code> parameter is
 * <code>true</code>, layers with a lower position are sorted first;
 * otherwise the order is reversed.
 *
 * @see java.util.Comparator
 */
class LayerOrderComparator implements Comparator {
  /**
   * Raw Comparator. compare casts to Layer, so sorting non-layers throws ClassCastException.
   */
  final boolean ascending;
  final MoveLayerAction owner;

  LayerOrderComparator(MoveLayerAction action, boolean ascending) {
    this.owner = action;
    this.ascending = ascending;
  }

  /**
   * Compare two layers in a layered base on their position.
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
    // Reads owner.layered on every comparison, so the layered must not change during a sort.
    int idx1 = owner.layered.indexOfLayer(o1);
    int idx2 = owner.layered.indexOfLayer(o2);

    int res = 0;
    // The result is only -1, 0 or 1, so the negation at the return never overflows.
    if (idx1 < idx2) {
      res = -1;
    } else if (idx2 < idx1) {
      res = 1;
    }
    return ascending ? res : (-1 * res);
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareLayers((ILcdLayer) o1, (ILcdLayer) o2);
  }
}
