package com.luciad.internal.view.paintable;

import java.util.Comparator;

/**
 * Sorts the style renderers into the order in which they are painted: by z order, optionally terrain
 * before vector, regular before depth-sorted, by priority, optionally fill/line styles before the others,
 * and finally by the hash code of the styles.
 */
class RenderOrderComparator implements Comparator {

  private final boolean checkGroupFirst;
  private final boolean checkStyleFirst;

  /**
   * Creates a comparator to sort {@link BaseStyleRenderer} based on different criteria.
   *
   * @param checkGroupFirst  Whether renderers with only terrain styles are sorted before the others.
   * @param checkStyleFirst  Whether renderers with only fill or line styles are sorted before the others.
   */
  public RenderOrderComparator(boolean checkGroupFirst, boolean checkStyleFirst) {
    this.checkGroupFirst = checkGroupFirst;
    this.checkStyleFirst = checkStyleFirst;
  }

  /**
   * Each criterion is decided only when all earlier ones tie. Zero means every criterion tied,
   * including the style hash.
   */
  public int compareItems(BaseStyleRenderer styleRendererA, BaseStyleRenderer styleRendererB) {
    int result;

    // z order
    long zOrderA = styleRendererA.getZOrder();
    long zOrderB = styleRendererB.getZOrder();
    // Explicit comparisons, rather than subtraction, cannot overflow for large long values.
    if (zOrderA < zOrderB) {
      return -1;
    }
    if (zOrderA > zOrderB) {
      return 1;
    }

    // terrain before vector
    if (checkGroupFirst) {
      // 0 for terrain-only renderers puts them first.
      long groupA = styleRendererA.hasOnlyTerrainStyles() ? 0 : 1;
      long groupB = styleRendererB.hasOnlyTerrainStyles() ? 0 : 1;
      if (groupA < groupB) {
        return -1;
      }
      if (groupA > groupB) {
        return 1;
      }
    }

    // regular sorting, before depth-sorting
    long sorted1 = styleRendererA.isDepthSorted() ? 1 : 0;
    long sorted2 = styleRendererB.isDepthSorted() ? 1 : 0;
    if (sorted1 < sorted2) {
      return -1;
    }
    if (sorted1 > sorted2) {
      return 1;
    }

    // priority
    long priorityA = styleRendererA.getPriority();
    long priorityB = styleRendererB.getPriority();
    if (priorityA < priorityB) {
      return -1;
    }
    if (priorityA > priorityB) {
      return 1;
    }

    // fill and line styles before the others
    if (checkStyleFirst) {
      long geometryStyleA = styleRendererA.hasOnlyFillOrLineStyles() ? 0 : 1;
      long geometryStyleB = styleRendererB.hasOnlyFillOrLineStyles() ? 0 : 1;
      if (geometryStyleA < geometryStyleB) {
        return -1;
      }
      if (geometryStyleA > geometryStyleB) {
        return 1;
      }
    }

    // The last tie-break uses the styles' hash codes for a repeatable order. Different styles with
    // equal hashes still compare as 0.
    long sa = styleRendererA.getStyles().hashCode();
    long sb = styleRendererB.getStyles().hashCode();
    if (sa < sb) {
      return -1;
    }

    if (sa > sb) {
      return 1;
    }
    result = 0;

    return result;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Raw Comparator: any argument that is not a BaseStyleRenderer throws ClassCastException.
    return compareItems((BaseStyleRenderer) o1, (BaseStyleRenderer) o2);
  }
}
