/*
 * Orders Earth assets by their natural order and breaks ties between unequal assets by hash code.
 */
package com.luciad.internal.earth.metadata;

import com.luciad.earth.metadata.ILcdEarthAsset;

import java.util.Comparator;

/**
 * Default Comparator to order ILcdEarthAsset objects.
 */
public class EarthAssetComparator<A extends ILcdEarthAsset> implements Comparator {

  public int compareAssets(ILcdEarthAsset aAsset1, ILcdEarthAsset aAsset2) {
    int ret = aAsset1.compareTo(aAsset2);
    // Distinct assets never compare as 0 here; with equal hash codes, the first argument sorts
    // after the second.
    if ((ret == 0) && (!aAsset1.equals(aAsset2))) {
      return aAsset1.hashCode() < aAsset2.hashCode() ? -1 : 1;
    }
    return ret;
  }

  @Override
  public int compare(Object o, Object o1) {
    return compareAssets((ILcdEarthAsset) o, (ILcdEarthAsset) o1);
  }
}
