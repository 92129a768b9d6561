/*
 * Holds placed labels in two forms: a list of every label added and a map from each label ID to
 * the most recently added label for it. It also keeps a set of IDs marked pending.
 * getLabelLocation and getLabelLocations read only the map, so they see one label per ID. The
 * listener and update methods of the base class throw UnsupportedOperationException, which leaves
 * addItem, removeItem and markPending as the only ways to change the contents.
 */
package com.luciad.internal.view.label;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.PlacedLabel;
import com.luciad.view.lightspeed.label.location.LabelLocationListener;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.LabelPlacementState;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LabelStore extends ALspLabelLocations {

  /**
   * May hold several labels for one source, since addItem never checks for an existing entry.
   */
  private List<PlacedLabel> items = new ArrayList<PlacedLabel>();
  private Map<TLspLabelID, PlacedLabel> itemsByObject = new HashMap<TLspLabelID, PlacedLabel>();
  private Set<TLspLabelID> pendingObjects = new HashSet<TLspLabelID>();

  public void addItem(PlacedLabel placedLabel) {
    items.add(placedLabel);
    // A later label for the same source replaces the earlier map entry, while both stay in items.
    itemsByObject.put(placedLabel.getSource(), placedLabel);
  }

  public void markPending(TLspLabelID label) {
    pendingObjects.add(label);
  }

  public void removeItem(PlacedLabel item) {
    items.remove(item);
    //there might be another label for this object, so only remove it if it was this one
    PlacedLabel current = itemsByObject.get(item.getSource());
    // Example: adding A and then B for source S maps S to B. Removing A then leaves S mapped to B.
    // Removing B drops S from the map even though A is still in items.
    if (current == item) {
      itemsByObject.remove(item.getSource());
    }
  }

  /**
   * Returns the live list, not a copy, so changes made by a caller alter the store directly.
   */
  public List<PlacedLabel> getItems() {
    return items;
  }

  /**
   * Live map, shared with the lookups below.
   */
  public Map<TLspLabelID, PlacedLabel> getItemsByObject() {
    return itemsByObject;
  }

  /**
   * Live set; nothing in this class reads it back.
   */
  public Set<TLspLabelID> getPendingObjects() {
    return pendingObjects;
  }

  @Override
  public void addLabelLocationListener(LabelLocationListener listener) {
    throw new UnsupportedOperationException("This object should not be modified.");
  }

  @Override
  public void removeLabelLocationListener(LabelLocationListener listener) {
    throw new UnsupportedOperationException("This object should not be modified.");
  }

  @Override
  public void setLabelStates(List<TLspLabelID> labels, List<LabelOptions> styles, List<Boolean> visibilities, ILspView glView) {
    throw new UnsupportedOperationException("This object should not be modified.");
  }

  @Override
  public void updateLabelLocations(List<TLspLabelID> labels, List<LabelOptions> styles, List<Boolean> visibilities, ILspView glView) {
    throw new UnsupportedOperationException("This object should not be modified.");
  }

  @Override
  public LabelPlacementState getLabelLocation(ILspView glView, TLspLabelID label) {
    PlacedLabel item = itemsByObject.get(label);
    // An unknown ID yields an invisible state with a null style rather than null.
    if (item == null) {
      return new LabelPlacementState(label, null, false);
    }
    return new LabelPlacementState(label, item.getStyle(), item.isVisible());
  }

  @Override
  public Iterable<LabelPlacementState> getLabelLocations(ILspView glView, ILspLayer iLspLayer, TLspPaintRepresentation iLspLayerPainter, boolean visibleInView) {
    // Walks the map values, so each source ID yields at most one state even when items holds
    // several labels for it.
    return new LabelFilterIterator(this, this.itemsByObject.values(), iLspLayer, iLspLayerPainter, visibleInView);
  }
}
