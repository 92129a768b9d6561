/*
 * Combo box model listing the filter groups of a FilterModel that are not Date-typed, sorted by
 * their display text, with one selected group. It subscribes to the source's property changes on
 * construction and rebuilds the list whenever FilterGroupsListener reports new groups, keeping the
 * current selection when it is still present. destroy must be called to unsubscribe from the
 * source.
 */
package com.luciad.internal.samples.common.filter.ui;

import com.luciad.internal.samples.common.dimension.filter.FilterGroupKey;
import com.luciad.internal.samples.common.dimension.filter.FilterModel;
import com.luciad.internal.samples.text.LabelFormatter;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class FilterComboModel extends AbstractListModel implements ComboBoxModel {
  private final FilterModel source;
  private final FilterGroupsListener listener;
  private FilterGroupKey selected;
  /**
   * Sorted, Date-free snapshot, replaced as a whole on each groups change.
   */
  private List<FilterGroupKey> items;
  private ILcdStringTranslator translator;

  public FilterComboModel(FilterModel source) {
    this.source = source;
    List<FilterGroupKey> groups = this.source.getFilterGroupKeys();
    // The translator must be set before filterAndSort, because sorting calls describe, which uses
    // it.
    translator = TLcdCompositeStringTranslator.createDefault();
    items = filterAndSort(groups);
    if (items.size() > 0) {
      selected = items.get(0);
    }
    // Registered last, so the list and selection are built before any groups event can reach this
    // model.
    listener = new FilterGroupsListener(this);
    this.source.addPropertyChangeListener(listener);
  }

  public void destroy() {
    source.removePropertyChangeListener(listener);
  }

  private List<FilterGroupKey> filterAndSort(List<FilterGroupKey> groups) {
    List<FilterGroupKey> result = new ArrayList<>();
    for (FilterGroupKey group : groups) {
      // Date-typed groups are left out here; RangeFilterPanel gives the first of them its own
      // slider.
      if (!Date.class.isAssignableFrom(group.getType())) {
        result.add(group);
      }
    }
    // Sorts on describe's text rather than on raw names, so a unit suffix or translation can
    // change the order.
    result.sort(Comparator.comparing(this::describe));
    return result;
  }

  String describe(FilterGroupKey group) {
    ILcdISO19103UnitOfMeasure unit = group.getUnit();
    String label = TLcdStringUtil.capitalizeFirstCharacter(group.getName());
    // With a non-empty symbol the capitalised name and symbol fill the pattern {0} ({1}), e.g.
    // name depth and symbol m give Depth (m); a null or empty symbol falls back to the translated
    // capitalised name alone.
    if (unit != null && unit.getUOMSymbol() != null && !unit.getUOMSymbol().isEmpty()) {
      return LabelFormatter.format("{0} ({1})",
                                   translator,
                                   label,
                                   unit.getUOMSymbol());
    } else {
      return translator.translate(label);
    }
  }

  final void onFilterGroupsChanged(List<FilterGroupKey> newGroups) {
    items = filterAndSort(newGroups);
    // If the old selection is not found, indexOf gives -1, so the index becomes 0 and the first
    // item is chosen.
    int selectedIndex = Math.max(0, items.indexOf(selected));
    FilterGroupKey next;
    if (items != null && items.size() != 0) {
      next = items.get(selectedIndex);
      fireContentsChanged(this, 0, newGroups.size());
    } else {
      next = null;
      // An empty list notifies with -1,-1 and clears the selection to null.
      fireContentsChanged(this, -1, -1);
    }
    // setSelectedItem fires a second contentsChanged only if the selection actually differs.
    setSelectedItem(next);
  }

  @Override
  public void setSelectedItem(Object o) {
    // Compared with equals, so an equal key from a rebuilt list is not a change; -1,-1 is the
    // index pair used to signal a selection change.
    if (!Objects.equals(selected, o)) {
      this.selected = ((FilterGroupKey) o);
      fireContentsChanged(this, -1, -1);
    }
  }

  @Override
  public Object getSelectedItem() {
    return getSelectedProperty();
  }

  public FilterGroupKey getSelectedProperty() {
    return selected;
  }

  @Override
  public int getSize() {
    return items.size();
  }

  @Override
  public Object getElementAt(int index) {
    return getItem(index);
  }

  public FilterGroupKey getItem(int index) {
    return items.get(index);
  }

  /**
   * Only affects later describe calls; the current order is not re-sorted until the next groups
   * change.
   */
  public void setStringTranslator(ILcdStringTranslator translator) {
    this.translator = translator;
  }
}
