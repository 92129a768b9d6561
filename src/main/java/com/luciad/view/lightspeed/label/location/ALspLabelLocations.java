package com.luciad.view.lightspeed.label.location;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.List;

/**
 * Interface for label location stores.
 * <p>
 * A specific implementation, {@link TLspLabelLocations}, is provided out of the box.
 * </p>
 */
public abstract class ALspLabelLocations {

  /**
   * Adds a change listener on this label location store that is to be notified each time a location changes.
   *
   * @param aListener the new listener
   */
  public abstract void addLabelLocationListener(ILspLabelLocationChangeListener aListener);

  /**
   * Removes a change listener from this label location store
   *
   * @param aListener the listener to be removed
   */
  public abstract void removeLabelLocationListener(ILspLabelLocationChangeListener aListener);

  /**
   * Sets the label locations in this store.
   * <p>
   * All existing locations are set invisible, and those passed as arguments are set to the given visibility value and location.
   * This method resets the existings locations.
   *
   * @param aLabels        the label to set
   * @param aLocations     the location to set
   * @param aVisibilities  the visibility of the labels
   * @param aView          the view the labels are displayed in
   * @throws IllegalArgumentException if the list of labels, locations and/or visibilities is not of equal size
   * @throws IllegalArgumentException if the specified view is {@code null}.
   */
  public abstract void setLabelLocations(List<TLspLabelID> aLabels, List<ALspLabelLocation> aLocations, List<Boolean> aVisibilities, ILspView aView);

  /**
   * Updates the label locations in this store with the given locations.
   *
   * @param aLabels        the label to update
   * @param aLocations     the location to update
   * @param aVisibilities  the visibilities of the given labels
   * @param aView          the view the labels are displayed in
   * @throws IllegalArgumentException if the list of labels, locations and/or visibilities is not of equal size
   */
  public abstract void updateLabelLocations(List<TLspLabelID> aLabels, List<ALspLabelLocation> aLocations, List<Boolean> aVisibilities, ILspView aView);

  /**
   * Retrieves the currently known location for the given label.
   *
   * @param aView  the view for which to query the location
   * @param aLabel the label to obtain a location for
   * @return the location for the given label, or a {@code null} label location
   * if none was registered yet for the given view and label.
   */
  public abstract LocationInfo getLabelLocation(ILspView aView, TLspLabelID aLabel);

  /**
   * Retrieves the currently known label locations associated with the given parameters.
   *
   * @param aView                  the view for which to query the locations, cannot be {@code null}.
   * @param aLayer                 the layer for which to query the locations.
   *                               If {@code null}, then this method returns all locations, for any layer.
   * @param aPaintRepresentation   the paint representation for which to query the locations.
   *                               If {@code null}, then this method returns all locations, for any paint representation.
   * @param aVisibleOnly           if {@code true}, only visible labels are returned.
   *                               If {@code false}, invisible labels are returned as well.
   * @return the locations which correspond to the given parameters.
   * @throws IllegalArgumentException if the specified view is {@code null}.
   */
  public abstract Iterable<LocationInfo> getLabelLocations(ILspView aView, ILspLayer aLayer, TLspPaintRepresentation aPaintRepresentation, boolean aVisibleOnly);

  /**
   * Wrapper object which holds a combination of a label ID, a location, and visibility.
   * One instance of this object can be obtained using, for example,
   * {@link #getLabelLocation(ILspView, TLspLabelID)}.
   */
  public static class LocationInfo {

    /**
     * These fields are final and set only in the constructor, so an instance is a snapshot of one
     * label at one moment.
     */
    private final TLspLabelID fLabel;
    private final ALspLabelLocation fLocation;
    /**
     * The visibility is recorded when the instance is made and is not updated if the store changes
     * afterwards.
     */
    private final boolean fVisible;

    /**
     * Creates a new location info instance.
     *
     * @param aLabel      the label
     * @param aLocation   the location
     * @param aVisible    {@code true} if the label was visible, {@code false} otherwise.
     */
    public LocationInfo(TLspLabelID aLabel, ALspLabelLocation aLocation, boolean aVisible) {
      fLabel = aLabel;
      // The location is stored by reference, so changes made to that location object afterwards
      // show up through this instance.
      fLocation = aLocation;
      fVisible = aVisible;
    }

    /**
     * Returns the label this instance deals with.
     *
     * @return the label this instance deals with.
     */
    public TLspLabelID getLabel() {
      return fLabel;
    }

    /**
     * Returns the current location of the label.
     *
     * @return the current location of the label.
     */
    public ALspLabelLocation getLocation() {
      return fLocation;
    }

    /**
     * Checks if the label was visible for the view at the time this instance was created, {@code false} otherwise.
     *
     * @return {@code true} if the label was visible for the view at the time this instance was created, {@code false} otherwise.
     */
    public boolean isVisible() {
      return fVisible;
    }
  }

}
