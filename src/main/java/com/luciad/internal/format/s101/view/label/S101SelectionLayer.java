/*
 * Keeps a set of selected S101 record ids alongside the layer's own selection of feature entries.
 * Incoming S101 features or entries are resolved through the feature index to an entry that has a
 * feature, and anything else is ignored. Each select, deselect or clear updates the id set,
 * forwards entries to the superclass and fires style-change events on both body stylers. The
 * regular and selected stylers must be set before installSelectionStylers, which wraps them in a
 * SelectionAwareStyler that reads selectedIds and recordIdFunction to pick the styler for each
 * entry.
 */
package com.luciad.internal.format.s101.view.label;

import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

public class S101SelectionLayer extends TLspLayer {

  private final S101FeatureIndex featureView;
  /**
   * Selection is tracked by record id, so every entry whose feature carries a selected id is
   * painted as selected, not just the entry passed in.
   */
  final Function<FeatureEntry, Object> recordIdFunction = item -> item.getFeature().getFeature().getFeatureRecordId();
  final Set<Object> selectedIds = new HashSet<>();

  public S101SelectionLayer(ILcdModel model,
                            String dataType,
                            ILspLayer.LayerType layerFactory,
                            S101FeatureIndex aS101View) {

    super(model, dataType, layerFactory);
    featureView = aS101View;
  }

  @Override
  public void selectObject(Object object, boolean selected, int mode) {
    // An object with no selectable entry leaves the id set, the selection and the stylers
    // untouched.
    Optional<FeatureEntry> labelItem = findSelectable(object);
    if (labelItem.isEmpty()) {
      return;
    }
    FeatureEntry s101Item = labelItem.get();
    Object id = recordIdFunction.apply(s101Item);

    if (selected) {
      selectedIds.add(id);
    } else {
      selectedIds.remove(id);
    }

    // The resolved entry is passed on instead of the original object, so the superclass selection
    // holds entries.
    super.selectObject(s101Item, selected, mode);

    ((ALspStyler) getStyler(TLspPaintRepresentationState.REGULAR_BODY)).fireStyleChangeEvent();
    ((ALspStyler) getStyler(TLspPaintRepresentationState.SELECTED_BODY)).fireStyleChangeEvent();
  }

  @Override
  public void selectObjects(Collection<Object> objects, boolean selected, int mode) {
    Collection<Object> list = new ArrayList<>(objects.size());
    // Objects that resolve to no entry are dropped, and if none resolve nothing changes.
    objects.forEach(object -> findSelectable(object).ifPresent(list::add));
    if (list.isEmpty()) {
      return;
    }
    list.stream()
        .map(FeatureEntry.class::cast)
        .map(recordIdFunction)
        .forEach(selected ? selectedIds::add : selectedIds::remove);
    super.selectObjects(list, selected, mode);

    ((ALspStyler) getStyler(TLspPaintRepresentationState.REGULAR_BODY)).fireStyleChangeEvent();
    ((ALspStyler) getStyler(TLspPaintRepresentationState.SELECTED_BODY)).fireStyleChangeEvent();
  }

  @Override
  public void clearSelection(int mode) {
    selectedIds.clear();
    super.clearSelection(mode);

    ((ALspStyler) getStyler(TLspPaintRepresentationState.REGULAR_BODY)).fireStyleChangeEvent();
    ((ALspStyler) getStyler(TLspPaintRepresentationState.SELECTED_BODY)).fireStyleChangeEvent();
  }

  public void installSelectionStylers() {
    ILspStyler style = getStyler(TLspPaintRepresentationState.REGULAR_BODY);
    ILspStyler selectedStyle = getStyler(TLspPaintRepresentationState.SELECTED_BODY);
    // The single wrapper serves both states and delegates to the two stylers read just above.
    SelectionAwareStyler selectionStyler = new SelectionAwareStyler(this, style, selectedStyle);
    setStyler(TLspPaintRepresentationState.REGULAR_BODY, selectionStyler);
    setStyler(TLspPaintRepresentationState.SELECTED_BODY, selectionStyler);
  }

  private Optional<FeatureEntry> findSelectable(Object key) {
    if (key instanceof TLcdS101Feature) {
      TLcdS101Feature s101Feature = (TLcdS101Feature) key;
      // A feature may map to several entries; any one that has a feature is taken.
      return featureView.getItemsFor(s101Feature)
                        .filter(FeatureEntry::hasFeature)
                        .findAny();
    } else if (key instanceof FeatureEntry) {
      FeatureEntry s101Item = (FeatureEntry) key;
      if (s101Item.hasFeature()) {
        return Optional.of(s101Item);
      }
    }
    return Optional.empty();
  }
}
