/*
 * Sorts pack items in descending size: the item whose longest side is longer comes first, and
 * items with equal longest sides are ordered by larger area.
 */
package com.luciad.internal.lightspeed.view;

import java.util.Comparator;

/**
 * Orders pack items for the {@link BinPacker}: largest first, by their longest side, then by their
 * area, so that the first item can seed the packing and the later ones fit or grow it.
 */
class PackItemComparator implements Comparator<PackItem> {

  @Override
  public int compare(PackItem aFirst, PackItem aSecond) {
    // The arguments are swapped so larger items sort first: 10x2 precedes 5x5 because 10 > 5, and
    // 4x4 precedes 4x3 by area, 16 > 12.
    int bySide = Integer.compare(Math.max(aSecond.getWidth(), aSecond.getHeight()), Math.max(aFirst.getWidth(), aFirst.getHeight()));
    if (bySide != 0) {
      return bySide;
    }
    return Integer.compare(aSecond.getWidth() * aSecond.getHeight(), aFirst.getWidth() * aFirst.getHeight());
  }
}
