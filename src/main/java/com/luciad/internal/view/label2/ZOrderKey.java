package com.luciad.internal.view.label2;

/**
 * Key that is ordered by Z order; for an identical Z order, flat keys come before elevated ones.
 */
public class ZOrderKey<T extends ZOrderKey<T>> implements Comparable {

  /**
   * Primary sort field. elevated only breaks ties.
   */
  private final int zOrder;
  private final boolean elevated;

  public ZOrderKey( int aZOrder, boolean aElevated ) {
    zOrder = aZOrder;
    elevated = aElevated;
  }

  public boolean isElevated() {
    return elevated;
  }

  public int getZOrder() {
    return zOrder;
  }

  @Override
  public boolean equals( Object aO ) {
    if ( this == aO ) return true;
    if ( aO == null || getClass() != aO.getClass() ) return false;

    // Instances of different runtime classes are never equal, even with the same Z order and flag.
    ZOrderKey that = (ZOrderKey) aO;

    if ( zOrder != that.zOrder ) return false;
    if ( elevated != that.elevated ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = zOrder;
    // Example: Z order 3 and elevated gives 3 * 31 + 1 = 94.
    result = 31 * result + ( elevated ? 1 : 0 );
    return result;
  }

  @SuppressWarnings({"RedundantIfStatement", "unchecked"})
  public int compareZOrder( ZOrderKey aO ) {
    // If the Z order is the same, flat keys come first, then the elevated ones
    if ( zOrder < aO.zOrder ) {
      return -1;
    }
    if ( zOrder > aO.zOrder ) {
      return 1;
    }
    if ( !elevated && aO.elevated ) {
      return -1;
    }
    if ( elevated && !aO.elevated ) {
      return 1;
    }
    return 0;
  }

  @SuppressWarnings("unchecked")
  public int compareTo( Object aO ) {
    // Throws ClassCastException for anything that is not a ZOrderKey.
    ZOrderKey o = (ZOrderKey) aO;
    return compareZOrder( o );
  }
}
