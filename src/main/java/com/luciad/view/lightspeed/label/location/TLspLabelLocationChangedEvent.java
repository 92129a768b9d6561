package com.luciad.view.lightspeed.label.location;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An event fired when the location of a label changes.
 */
public class TLspLabelLocationChangedEvent {

  /**
   * The source can be null because only the view is checked; toString and getLabelLocations then
   * report null.
   */
  private ALspLabelLocations fLabelLocations;
  private final ILspView fView;
  /**
   * Changes stay in the order addChange is called, and the same label can appear more than once in
   * one event.
   */
  private Collection<Change> fChanges = new ArrayList<>();

  /**
   * Creates a new label location change event for the given labels/view.
   *
   * @param aSource                 the source of the change
   * @param aView                   the view for which the label locations have changed.
   * @throws IllegalArgumentException if the given view is {@code null}.
   */
  public TLspLabelLocationChangedEvent(ALspLabelLocations aSource, ILspView aView) {
    if (aView == null) {
      // The view is required because it is the key for pending events in the dispatcher.
      throw new IllegalArgumentException("View was null");
    }
    fLabelLocations = aSource;
    fView = aView;
  }

  @Override
  public String toString() {
    return "TLspLabelLocationChangedEvent{" +
           "fLabelLocations=" + getLabelLocations() +
           ", fView=" + fView +
           ", " + fChanges.size() + " changes}";
  }

  /**
   * Returns the view in which the label locations have changed.
   *
   * @return the view in which the label locations have changed. Cannot be {@code null}.
   */
  public ILspView getView() {
    return fView;
  }

  /**
   * Returns the label location store for which the labels have changed.
   *
   * @return the label location store for which the labels have changed.
   */
  public ALspLabelLocations getLabelLocations() {
    return fLabelLocations;
  }

  /**
   * Returns all changes in this event.
   *
   * @return the location changes in this event
   */
  public Iterable<Change> getChanges() {
    // This returns the live collection, so a change added later shows up for anyone who still
    // holds this iterable.
    return fChanges;
  }

  /**
   * Adds a change to this event.
   *
   * @param aLabel                 the changed label
   * @param aPreviousLocation      the previous location
   * @param aLocation              the new location
   * @param aPreviousVisible       whether the label was previously visible
   * @param aVisible               whether the label is now visible
   */
  public void addChange(TLspLabelID aLabel,
                        ALspLabelLocation aPreviousLocation,
                        ALspLabelLocation aLocation,
                        boolean aPreviousVisible,
                        boolean aVisible) {
    fChanges.add(new Change(aLabel, aPreviousLocation, aLocation, aPreviousVisible, aVisible));
  }

  /**
   * Value object that holds all the location changes for a certain label.
   */
  public static class Change {

    private final TLspLabelID fLabel;
    private final ALspLabelLocation fPreviousLocation;
    private final ALspLabelLocation fLocation;
    private final boolean fPreviouslyVisible;
    private final boolean fVisible;

    /**
     * The constructor is private, so changes can only be made through addChange on the event that
     * owns them.
     */
    private Change(TLspLabelID aLabel, ALspLabelLocation aPreviousLocation, ALspLabelLocation aLocation, boolean aPreviousVisible, boolean aVisible) {
      fLabel = aLabel;
      fPreviousLocation = aPreviousLocation;
      fLocation = aLocation;
      fPreviouslyVisible = aPreviousVisible;
      fVisible = aVisible;
    }

    /**
     * Returns the label on which a change occurred.
     *
     * @return the label on which a change occurred.
     */
    public TLspLabelID getLabel() {
      return fLabel;
    }

    /**
     * Returns the previous location for the label.
     *
     * @return the previous location for the label.
     */
    public ALspLabelLocation getPreviousLocation() {
      return fPreviousLocation;
    }

    /**
     * Returns the new location for the label.
     *
     * @return the new location for the label.
     */
    public ALspLabelLocation getLocation() {
      return fLocation;
    }

    /**
     * Checks whether the label was visible for the given view in the previous location store.
     *
     * @return {@code true} if the label was visible in the previous location, {@code false} otherwise.
     */
    public boolean wasPreviouslyVisible() {
      return fPreviouslyVisible;
    }

    /**
     * Checks whether the label is visible for the given view in the new location store.
     *
     * @return {@code true} if the label is visible in the new location store, {@code false} otherwise.
     */
    public boolean isVisible() {
      return fVisible;
    }
  }
}
