package com.luciad.internal.format.s101.view.label;

import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A styler that delegates to two other stylers, one for selected objects, and another for unselected objects.
 */
final class SelectionAwareStyler
      extends ALspStyler
      implements ILspCustomizableStyler {

  private final ILspStyler unselectedStyler;
  private final ILspStyler selectedStyler;
  final S101SelectionLayer layer;

  /**
   * Creates a new styler, with:
   *
   * @param unselectedStyler The styler responsible for painting the objects that are not selected
   * @param selectedStyler   The styler responsible for painting the objects that are selected
   */
  public SelectionAwareStyler(S101SelectionLayer layer, ILspStyler unselectedStyler, ILspStyler selectedStyler) {
    this.layer = layer;
    this.unselectedStyler = unselectedStyler;
    this.selectedStyler = selectedStyler;

    this.unselectedStyler.addStyleChangeListener(styleChangeEvent -> this.fireStyleChangeEvent());
    this.selectedStyler.addStyleChangeListener(styleChangeEvent -> this.fireStyleChangeEvent());
  }

  /**
   * Only FeatureEntry items are styled. Anything else in the collection is dropped without output.
   */
  @Override
  public void style(Collection<?> objects, ALspStyleCollector styleCollector, com.luciad.view.lightspeed.TLspContext context) {
    Map<Boolean, List<FeatureEntry>> stylables = objects.stream()
                                             .filter(FeatureEntry.class::isInstance)
                                             .map(FeatureEntry.class::cast)
                                             .collect(Collectors.partitioningBy(item -> item.hasFeature()
                                                                     && layer.selectedIds.contains(layer.recordIdFunction.apply(item))));

    // Selectable items whose record is selected go to the selected styler, all others to the unselected one.
    unselectedStyler.style(stylables.get(false), styleCollector, context);
    selectedStyler.style(stylables.get(true), styleCollector, context);
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    return unselectedStyler instanceof ILspCustomizableStyler ? ((ILspCustomizableStyler) unselectedStyler).getStyles() : Collections.emptyList();
  }
}
