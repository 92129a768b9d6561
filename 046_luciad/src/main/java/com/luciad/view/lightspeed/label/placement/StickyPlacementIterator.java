package com.luciad.view.lightspeed.label.placement;

import com.luciad.internal.samples.lightspeed.label.geometry.LabelGeometryFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;

/**
 * Placement iterator that yields a single placement for sticky or edited labels,
 * and otherwise the placements of a basic placements iterator.
 */
class StickyPlacementIterator implements Iterator<com.luciad.view.lightspeed.label.TLspLabelPlacement> {

  private final TLspLabelID label;
  private final PlacementContext context;
  private final Iterator<com.luciad.view.lightspeed.label.TLspLabelPlacement> placements;
  private final ILspView view;
  private boolean sticky = false;
  private int stickyReturned = 0;
  private com.luciad.view.lightspeed.label.TLspLabelPlacement pending = null;
  private final LabelOptions style;
  private final ALspLabelLocations placementState;

  /**
   * @param label          the label to get the placements for
   * @param placements     a basic placements iterator
   * @param placementState used internally for stuff like filling in a {@code LabelStore}
   * @param context        a {@code PlacementContext}
   * @param view           a {@code ILspView}
   */
  public StickyPlacementIterator(TLspLabelID label, Iterator<com.luciad.view.lightspeed.label.TLspLabelPlacement> placements, ALspLabelLocations placementState, PlacementContext context, ILspView view) {

    this.label = label;
    this.context = context;
    this.placements = placements;
    this.view = view;
    this.placementState = placementState;

    // The style comes from the label the context resolves for this view; a null style means not
    // sticky.
    this.style = context.getLabelFor(label, view).getStyle();

    // Sticky and edited labels both yield a single computed placement; the wrapped iterator is
    // then never consumed.
    if (this.style != null && (this.style.isSticky())) {
      //Only return one position
      sticky = true;
    }
    if (this.style != null && this.style.isEditedByEditor()) {
      //Only return one position
      sticky = true;
    }
  }

  /**
   * @return {@code true} if you can call at least one {@link #takePending()} to retrieve results, {@code false} otherwise
   */
  @Override
  public boolean hasNext() {
    // The result is cached in pending; repeated hasNext calls return the same placement until next
    // takes it.
    pending = computePending();
    return pending != null;
  }

  /**
   * Takes the next pending iterator result
   *
   * @return the pending placement
   */
  public com.luciad.view.lightspeed.label.TLspLabelPlacement takePending() {
    // Calling next without a preceding hasNext returns null.
    com.luciad.view.lightspeed.label.TLspLabelPlacement tmp = pending;
    pending = null;
    return tmp;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException("Removing label placements is not supported for this Iterator : " + this);

  }

  private com.luciad.view.lightspeed.label.TLspLabelPlacement computePending() {
    if (pending != null) {
      return pending;
    }
    if (sticky) {
      // At most one sticky placement is produced per iterator.
      if (stickyReturned > 0) {
        return null;
      }
      //Create the label based on the results of the best placement
      stickyReturned++;
      TLspPaintState st = context.getLabelStyle(label, view);
      TLspContext ref = context.getLayerRef(label.getLayer(), view);

      // The sticky placement is built from the placement state, not taken from the basic
      // placements.
      return LabelGeometryFactory.create(label, style, placementState, st, ref);
    } else if (!placements.hasNext()) {
      return null;
    } else {
      return placements.next();
    }
  }

  @Override
  public com.luciad.view.lightspeed.label.TLspLabelPlacement next() {
    return takePending();
  }


}
