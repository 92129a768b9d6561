package com.luciad.view;

/**
 * Stores and manages the locations of labels.
 *
 * <p> Each label has a location, see {@link TLcdLabelLocation}.
 * A label location collection can contain labels on several views.
 *
 *
 * @see TLcdLabelLocation
 */
public abstract class ALcdLabelLocations {

  /**
   * Null until the first getDefaultLabelLocationSFCT call. That call creates it with
   * createLabelLocation, and every later call reuses it.
   */
  private TLcdLabelLocation defaultLocation;

  /**
   * Adds the given label location listener.
   * @param aListener an {@link ILcdLabelLocationListener}
   */
  public abstract void addLabelLocationListener(ILcdLabelLocationListener aListener);

  /**
   * Removes the given label location listener.
   * @param aListener an {@link ILcdLabelLocationListener}
   */
  public abstract void removeLabelLocationListener(ILcdLabelLocationListener aListener);

  /**
   * Adds the given label painted listener.
   * @param aListener an {@link ILcdLabelPaintedListener}
   */
  public abstract void addLabelPaintedListener(ILcdLabelPaintedListener aListener);

  /**
   * Removes the given label painted listener.
   * @param aListener an {@link ILcdLabelPaintedListener}
   */
  public abstract void removeLabelPaintedListener(ILcdLabelPaintedListener aListener);

  /**
   * Informs all label location listeners about changes collected so far.
   *
   * @param aView the {@link ILcdView view} in which the change is collected
   */
  public abstract void fireCollectedChanges(ILcdView aView);

  /**
   * Stores the location for the given label.
   * @param aLabelID the given label id
   * @param aLayerIndex the index of the layer
   * @param aDefinitionIndex the index of the labeling definition
   * @param aView the {@link ILcdView view}
   * @param aLocation the {@link TLcdLabelLocation} to store
   * @param aFlag a flag for the stored location
   */
  public abstract void putLabelLocation(Object aLabelID,
                                        int aLayerIndex,
                                        int aDefinitionIndex,
                                        ILcdView aView,
                                        TLcdLabelLocation aLocation,
                                        int aFlag);

  /**
   * Called to get the label location for the given label.
   * If no location was stored for the label, {@link #getDefaultLabelLocationSFCT(Object, int, int, com.luciad.view.ILcdView, com.luciad.view.TLcdLabelLocation)}
   * can be used to set its default values.
   *
   * @param aLabelID the given label id
   * @param aLayerIndex the index of the layer
   * @param aDefinitionIndex the index of the labeling definition
   * @param aView the {@link ILcdView view}
   * @param aLocation the {@link TLcdLabelLocation} to put the result
   * @return whether the location has been set
   * @see com.luciad.view.TLcdLabelLocation
   */
  public abstract boolean getLabelLocationSFCT(Object aLabelID,
                                               int aLayerIndex,
                                               int aDefinitionIndex,
                                               ILcdView aView,
                                               TLcdLabelLocation aLocation);

  /**
   * Copies the default label location into the given location. The default location is created
   * once with {@link #createLabelLocation()}. Can be overwritten
   * for defining the default behavior of labels.
   * @param aObject the given label id
   * @param aLabelIndex the index of the label
   * @param aSubLabelIndex the index of the sub label
   * @param aView the {@link ILcdView view}
   * @param aLocationSFCT the {@link TLcdLabelLocation location} in which the default values are stored
   */
  public void getDefaultLabelLocationSFCT(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, TLcdLabelLocation aLocationSFCT) {
    // Created lazily, so the subclass's createLabelLocation is never called from this constructor,
    // and it runs only once per instance. Anything it would return later does not change the
    // stored default.
    if (defaultLocation == null) {
      defaultLocation = createLabelLocation();
    }
    // The caller receives the default values in its own location object, never a reference to
    // defaultLocation itself.
    aLocationSFCT.copyFrom(defaultLocation);
  }

  /**
   * Iterates over all label locations for all labels in the collection for given view.
   * @param aView the {@link ILcdView view}
   * @param aAction the action to execute
   */
  public abstract void applyOnAllLabelLocations(ILcdView aView, LabelLocationFunction aAction);

  /**
   * Iterates over all painted label locations for all labels in the collection for given view.
   * @param aView the {@link ILcdView view}
   * @param aAction the action to execute
   */
  public abstract void applyOnPaintedLabelLocations(ILcdView aView, LabelLocationFunction aAction);

  /**
   * Informs all label painted listeners about changes collected so far.
   *
   * @param aView the {@link ILcdView view} in which the change is collected
   */
  public abstract void fireCollectedLabelPaintedChanges(ILcdView aView);

  /**
   * Mark a certain label as painted or not.
   *
   * @param aLabelID the given label id
   * @param aLayerIndex the index of the layer
   * @param aDefinitionIndex the index of the labeling definition
   * @param aView the {@link ILcdView view} for which the painted state should be set
   * @param aPainted a boolean that indicates whether the label should be painted
   * @param aFlag indicates why the label is not painted
   */
  public abstract void setPainted(Object aLabelID,
                                  int aLayerIndex,
                                  int aDefinitionIndex,
                                  ILcdView aView,
                                  boolean aPainted,
                                  int aFlag);

  /**
   * Returns {@code true} if the label with given identification will be painted in the given view.
   * @param aLabelID the given label id
   * @param aLayerIndex the index of the layer
   * @param aDefinitionIndex the index of the labeling definition
   * @param aView the {@link ILcdView view}
   * @return whether or not the label will be painted.
   */
  public abstract boolean isPainted(Object aLabelID,
                                    int aLayerIndex,
                                    int aDefinitionIndex,
                                    ILcdView aView);

  /**
   * Set all paint setting in the given view to "true".
   * @param aView the {@link ILcdView view}
   * @param aFlag information why they weren't painted before
   */
  public abstract void clearAllPainted(ILcdView aView, int aFlag);

  /**
   * Creates a {@link TLcdLabelLocation location} that contains all default attributes of the label
   * location collection.
   * @return a default {@link TLcdLabelLocation}
   */
  public abstract TLcdLabelLocation createLabelLocation();

  /**
   * Defines a function which can be used as a callback on iterating over label locations.
   * @see ALcdLabelLocations#applyOnAllLabelLocations(com.luciad.view.ILcdView,
   *      com.luciad.view.ALcdLabelLocations.LabelLocationFunction)
   * @see ALcdLabelLocations#applyOnPaintedLabelLocations(com.luciad.view.ILcdView,
   *      com.luciad.view.ALcdLabelLocations.LabelLocationFunction)
   */
  public abstract static class LabelLocationFunction {

    /**
     * Called for each visited label location. A label is identified by its label id, layer index,
     * definition index and view, the same values used by putLabelLocation and setPainted. The
     * iteration methods that call this define what the returned boolean means.
     */
    public abstract boolean applyOnLabelLocation(Object aLabelID, int aLayerIndex, int aDefinitionIndex, ILcdView aView, TLcdLabelLocation aLabelLocation);
  }
}
