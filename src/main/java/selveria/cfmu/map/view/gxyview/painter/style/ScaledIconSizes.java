/*
 * Defines nine icon sizes from 8 to 64 pixels, each with an ordinal equal to its position in ALL
 * and a pixel size. Callers look a size up by index, step to a neighbouring size, compare sizes by
 * ordinal and map each size to a background size one step up.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import selveria.cfmu.chmi.model.map.IObjectType;

/**
 * Placeholder class for all IScalableIcon sizes.
 */
public final class ScaledIconSizes extends selveria.cfmu.chmi.model.map.Enum {
  private static final long serialVersionUID = -5052657066214922627L;

  public static final ScaledIconSizes SIZE8  = new ScaledIconSizes(0, 0, 8);
  public static final ScaledIconSizes SIZE12 = new ScaledIconSizes(1, 1, 12);
  public static final ScaledIconSizes SIZE16 = new ScaledIconSizes(2, 2, 16);
  public static final ScaledIconSizes SIZE24 = new ScaledIconSizes(3, 3, 24);
  public static final ScaledIconSizes SIZE32 = new ScaledIconSizes(4, 4, 32);
  public static final ScaledIconSizes SIZE40 = new ScaledIconSizes(5, 5, 40);
  public static final ScaledIconSizes SIZE48 = new ScaledIconSizes(6, 6, 48);
  public static final ScaledIconSizes SIZE56 = new ScaledIconSizes(7, 7, 56);
  public static final ScaledIconSizes SIZE64 = new ScaledIconSizes(8, 8, 64);
  /**
   * getScaledIconSize indexes this array by position, so its order must match the first
   * constructor argument. It is declared after the constants, so they are already built when it is
   * filled.
   */
  public static final ScaledIconSizes[] ALL = new ScaledIconSizes[]{SIZE8, SIZE12, SIZE16, SIZE24, SIZE32, SIZE40, SIZE48, SIZE56, SIZE64};
  public static final ScaledIconSizes DEFAULT_SIZE = SIZE12;
  public static final ScaledIconSizes SMALL_SIZE = SIZE8;
  public static final ScaledIconSizes MEDIUM_SIZE = SIZE16;
  public static final ScaledIconSizes LARGE_SIZE = SIZE32;
  
  public static ScaledIconSizes getScaledIconSize(int aIndex) {
    // Valid indexes run from 0 to 8; any other value, such as 9 or -1, throws.
    if (aIndex < 0 || aIndex >= ALL.length) {
      throw new IllegalArgumentException();
    }
    return ALL[aIndex];
  }

  private int cfmuIconSize;
  private int iconSize;

  private ScaledIconSizes(int aValue, int aCfmuIconSize, int aIconSize) {
    super(aValue);
    cfmuIconSize = aCfmuIconSize;
    iconSize = aIconSize;
  }

  public ScaledIconSizes bigger() {
    final int myIndex = getIndexInCategory();

    // The next index is clamped to the last slot: for SIZE64 at index 8, min(8, 9) keeps index 8.
    return (ScaledIconSizes) getInstanceFromIndex(ScaledIconSizes.class, Math.min(ALL.length - 1, myIndex + 1));
  }

  public ScaledIconSizes smaller() {
    final int myIndex = getIndexInCategory();

    // Clamped at 0 the same way: SIZE8 at index 0 asks for max(0, -1) = 0.
    return (ScaledIconSizes) getInstanceFromIndex(ScaledIconSizes.class, Math.max(0, myIndex - 1));
  }

  public boolean isBiggerThan(ScaledIconSizes aIconSize) {
    // Comparisons use the ordinal, not the pixel size; both rise together across the constants, so
    // the order is the same.
    return cfmuIconSize > aIconSize.cfmuIconSize;
  }

  public boolean isBiggerOrEqualTo(ScaledIconSizes aIconSize) {
    return cfmuIconSize >= aIconSize.cfmuIconSize;
  }

  public boolean isSmallerThan(ScaledIconSizes aIconSize) {
    return cfmuIconSize < aIconSize.cfmuIconSize;
  }

  public boolean isSmallerOrEqualTo(ScaledIconSizes aIconSize) {
    return cfmuIconSize <= aIconSize.cfmuIconSize;
  }

  public int getCfmuIconSize() {
    return cfmuIconSize;
  }

  public int getCfmuBackgroundIconSize() {
    // Returns the ordinal plus one, capped at 8: SIZE24 (3) gives 4, while SIZE56 (7) and SIZE64
    // (8) both give 8. Values outside 0 to 8 fall back to 2.
    switch (cfmuIconSize) {
      case 0:
        return 1;
      case 1:
        return 2;
      case 2:
        return 3;
      case 3:
        return 4;
      case 4:
        return 5;
      case 5:
        return 6;
      case 6:
        return 7;
      case 7:
      case 8:
        return 8;
      default:
        return 2;
    }
  }

  public int getSize() {
    return iconSize;
  }

  public IObjectType[] getAllInCategory() {
    // The double cast hands back ALL itself rather than a new array.
    return (IObjectType[]) (Object) ALL;
  }
}
