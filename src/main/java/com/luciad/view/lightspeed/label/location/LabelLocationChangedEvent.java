package com.luciad.view.lightspeed.label.location;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The changes of placed labels in one view,
 * sent to {@link LabelLocationListener}s.
 */
public class LabelLocationChangedEvent {

  /**
   * Filled through addChange after construction. toString reports only the count.
   */
  private Collection<LabelLocationChange> changes = new ArrayList<LabelLocationChange>();
  private final ILspView view;
  private ALspLabelLocations labelLocations;

  /**
   * Constructs a label location changed event.
   *
   * @param aLabelLocations LocationList being changed.
   * @param view             View in which the locations were changed, not null.
   */
  public LabelLocationChangedEvent(ALspLabelLocations aLabelLocations, ILspView view) {
    // The view identifies which pending event a flush delivers, so it must be present. The
    // location list may be null.
    if (view == null) {
      throw new IllegalArgumentException("View was null");
    }

    this.labelLocations = aLabelLocations;
    this.view = view;
  }

  @Override
  public String toString() {
    return "TLspLabelLocationChangedEvent{" +
           "fLabelLocations=" + getLabelLocations() +
           ", fView=" + view +
           ", " + changes.size() + " changes" +
           '}';
  }

  /**
   * Returns the view for which the event is fired
   *
   * @return the view
   */
  public ILspView getView() {
    return view;
  }

  /**
   * Returns the location list that changed
   *
   * @return the location list
   */
  public ALspLabelLocations getLabelLocations() {
    return labelLocations;
  }

  /**
   * Returns the changes which happened.
   *
   * @return the changes
   */
  public Iterable<LabelLocationChange> getChanges() {
    // Returns the internal collection, not a copy, so changes added later are visible through it.
    return changes;
  }

  /**
   * Changes keep the order in which they were added.
   */
  public void addChange(TLspLabelID aLabel, LabelOptions aOldEditMode, LabelOptions aEditMode, boolean aPreviouslyVisible, boolean aVisible) {
    changes.add(new LabelLocationChange(aLabel, aOldEditMode, aEditMode, aPreviouslyVisible, aVisible));
  }

}
