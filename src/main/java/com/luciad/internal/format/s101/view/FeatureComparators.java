/*
 * Provides two shared orderings for sort keys. Both sort first by scale using
 * MapScale.compareScale, then by entry kind in enum order (FEATURE, OVERSCALE_BOUNDS,
 * UNDERSCALE_BOUNDS), then by display plane and priority when both keys are features. The detailed
 * ordering also breaks ties by record id and then index, while the basic ordering leaves those
 * keys equal so they can group together.
 */
package com.luciad.internal.format.s101.view;

import com.luciad.view.MapScale;

import java.util.Comparator;

public final class FeatureComparators {
  private static final Comparator<SortKey> BASIC_ORDER = createComparator(false);
  private static final Comparator<SortKey> DETAILED_ORDER = createComparator(true);

  private FeatureComparators() {
  }

  public static Comparator<SortKey> comparator(boolean detailed) {
    return detailed ? DETAILED_ORDER : BASIC_ORDER;
  }

  private static Comparator<SortKey> createComparator(boolean detailed) {
    return Comparator.comparing(SortKey::getScale, MapScale::compareScale)
                     .thenComparing(SortKey::getKind)
                     .thenComparing((a, b) -> {
                       // This is reached only when scale and kind tie, so both keys are features
                       // or both are markers of the same kind. Such markers then compare as equal.
                       if (a.getKind() == EntryKind.FEATURE && b.getKind() == EntryKind.FEATURE) {
                         return createFeatureComparator(detailed)
                             .compare(a, b);
                       }
                       return 0;
                     });
  }

  private static Comparator<SortKey> createFeatureComparator(boolean detailed) {
    Comparator<SortKey> comparator = Comparator.comparing(SortKey::getCategory, Comparator.naturalOrder())
                                               .thenComparingInt(SortKey::getPriority);
    // For example, two features on the same plane with priority 5 compare as 0 in basic order, but
    // detailed order separates them by record id and then index.
    if (detailed) {
      comparator = comparator
          .thenComparingLong(SortKey::getRecordId)
          .thenComparingLong(SortKey::getIndex);
    }
    return comparator;
  }

}
