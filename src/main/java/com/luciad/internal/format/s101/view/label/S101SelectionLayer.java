package com.luciad.internal.format.s101.view.label;

import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.d;
import com.luciad.internal.format.s101.view.g;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.layer.A;
import com.luciad.view.lightspeed.layer.S;
import com.luciad.view.lightspeed.layer.q;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

/**
 * Keeps selection keyed by feature record id, so that every view item of the same record is drawn
 * as selected.
 */
public class S101SelectionLayer extends A {

  private final g featureView;
  /**
   * Derives the selection key; SelectionAwareStyler reads both this function and the id set.
   */
  final Function<d, Object> recordIdFunction = item -> item.csa().getFeature().getFeatureRecordId();
  final Set<Object> selectedIds = new HashSet<>();

  public S101SelectionLayer(ILcdModel model,
                            String dataType,
                            q layerFactory,
                            g aS101View) {

    super(model, dataType, layerFactory);
    featureView = aS101View;
  }

  @Override
  public void selectObject(Object object, boolean selected, int mode) {
    Optional<d> labelItem = findSelectable(object);
    if (labelItem.isEmpty()) {
      return;
    }
    d s101Item = labelItem.get();
    Object id = recordIdFunction.apply(s101Item);

    if (selected) {
      selectedIds.add(id);
    } else {
      selectedIds.remove(id);
    }

    super.selectObject(s101Item, selected, mode);

    ((com.luciad.view.lightspeed.style.styler.ALspStyler)getStyler(S.WIV)).fireStyleChangeEvent();
    ((com.luciad.view.lightspeed.style.styler.ALspStyler)getStyler(S.WIW)).fireStyleChangeEvent();
  }

  @Override
  public void selectObjects(Collection<Object> objects, boolean selected, int mode) {
    // Selectable items that match no input are dropped; if none remain, nothing is changed and no
    // events are fired.
    Collection<Object> list = new ArrayList<>(objects.size());
    objects.forEach(object -> findSelectable(object).ifPresent(list::add));
    if (list.isEmpty()) {
      return;
    }
    list.stream()
        .map(d.class::cast)
        .map(recordIdFunction)
        .forEach(selected ? selectedIds::add : selectedIds::remove);
    super.selectObjects(list, selected, mode);

    ((com.luciad.view.lightspeed.style.styler.ALspStyler)getStyler(S.WIV)).fireStyleChangeEvent();
    ((com.luciad.view.lightspeed.style.styler.ALspStyler)getStyler(S.WIW)).fireStyleChangeEvent();
  }

  @Override
  public void clearSelection(int mode) {
    selectedIds.clear();
    super.clearSelection(mode);

    ((com.luciad.view.lightspeed.style.styler.ALspStyler)getStyler(S.WIV)).fireStyleChangeEvent();
    ((com.luciad.view.lightspeed.style.styler.ALspStyler)getStyler(S.WIW)).fireStyleChangeEvent();
  }

  /**
   * Must be called after both stylers are set, because one shared SelectionAwareStyler then
   * replaces both of them.
   */
  public void installSelectionStylers() {
    ILspStyler style = getStyler(S.WIV);
    ILspStyler selectedStyle = getStyler(S.WIW);
    SelectionAwareStyler selectionStyler = new SelectionAwareStyler(this, style, selectedStyle);
    setStyler(S.WIV, selectionStyler);
    setStyler(S.WIW, selectionStyler);
  }

  /**
   * For a feature, any of its selectable view items is returned; a non-selectable item or another
   * type gives an empty result.
   */
  private Optional<d> findSelectable(Object key) {
    if (key instanceof TLcdS101Feature) {
      TLcdS101Feature s101Feature = (TLcdS101Feature) key;
      return featureView.a(s101Feature)
                        .filter(d::csb)
                        .findAny();
    } else if (key instanceof d) {
      d s101Item = (d) key;
      if (s101Item.csb()) {
        return Optional.of(s101Item);
      }
    }
    return Optional.empty();
  }
}
