/*
 * Relays the start, end and cancel of an interactive label edit from a LabelInteraction to a
 * SwingLabelStyler. It remembers the label and context of an accepted start, and end or cancel
 * hand them back so the styler clears its edit state and invalidates that same label. Each
 * callback first checks that the styler still exists and unregisters itself if it does not.
 */
package com.luciad.view.lightspeed.label.cache;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.creation.label.LabelInteraction;
import com.luciad.view.lightspeed.creation.label.LabelInteractionListener;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.awt.Component;
import java.lang.ref.WeakReference;

/**
 * A listener that will notify the {@link com.luciad.view.lightspeed.label.cache.SwingLabelStyler} when
 * an interactive label edit starts and ends.
 * To be used with an {@link com.luciad.view.lightspeed.label.cache.SwingLabelStyler}.
 *
 */
class InteractionListener implements LabelInteractionListener {

  /**
   * Weak so that this listener, registered on the interaction, does not keep the styler reachable;
   * a cleared reference is the signal to unregister.
   */
  private final WeakReference<SwingLabelStyler> ownerRef;
  private TLspLabelID lastObject;
  private TLspContext lastView;

  public InteractionListener(SwingLabelStyler aOwner) {
    ownerRef = new WeakReference<SwingLabelStyler>(aOwner);
  }

  @Override
  public void onInteractionStart(LabelInteraction aInteraction, TLspLabelID aLabel, TLspContext aAnnotationContext, Component aSource) {
    SwingLabelStyler lOwner = ownerRef.get();
    if (lOwner == null) {
      aInteraction.removeLabelInteractionListener(this);
      return;
    }
    if (lOwner.paintState == null) {
      throw new IllegalArgumentException("Paint representation state should not be null, See ALspSwingLabelStyler constructor");
    }
    // Only labels of the styler's own paint representation are tracked; the label is passed both
    // as the new interactive label and as the one to invalidate.
    if (aLabel.getPaintRepresentation() == lOwner.paintState.getPaintRepresentation()) {
      lastView = aAnnotationContext;
      lastObject = aLabel;
      lOwner.updateInteractiveEdit(aLabel, aLabel, aAnnotationContext);
    }
  }

  @Override
  public void onInteractionEnd(LabelInteraction aInteraction) {
    SwingLabelStyler lOwner = ownerRef.get();
    if (lOwner == null) {
      aInteraction.removeLabelInteractionListener(this);
      return;
    }
    // Without an accepted start there is nothing to restore; after invalidating, the saved pair is
    // cleared so a repeated end or cancel does nothing.
    if (lastObject != null) {
      lOwner.updateInteractiveEdit(null, lastObject, lastView);
      lastObject = null;
      lastView = null;
    }
  }
  
  @Override
  public void onInteractionCancel(LabelInteraction aLabelInteraction) {
    SwingLabelStyler lOwner = ownerRef.get();
    if (lOwner == null) {
      aLabelInteraction.removeLabelInteractionListener(this);
      return;
    }
    if (lastObject != null) {
      lOwner.updateInteractiveEdit(null, lastObject, lastView);
      lastObject = null;
      lastView = null;
    }
  }
}
