package com.luciad.view;

/**
 * <p>Keeps track of the positions of model element labels painted in a view.</p>
 * <p>The label locations is an abstract collection of information which keeps track of the positions of
 * model element's labels when painted.
 * The label locations can be used to detect whether a label should be drawn at a specific position.
 * </p>
 */
public abstract class ALcdLabelLocations {

  /**
   * Cached default label location; stays null until getDefaultLabelLocationSFCT first needs it.
   */
  private TLcdLabelLocation defaultLocation;

  /**
   * Instances of this class can be used in several methods of this class.
   * It defines a method that can be executed on a label location.
   */
  public static abstract class LabelLocationFunction {

    /**
     * Method executed on a label location.
     *
     * @param aObject               The model element
     * @param aLabelIndex           The multiple label model element support, label index
     * @param aSubLabelIndex        The multiple label model element support, sub label index
     * @param aView                 The current view
     * @param aModifiedLabelPosition The modifiable label position that is provided by this iterator
     * @return {@code true} to continue to iterate over all label location objects,
     *               {@code false} to stop iteration.
     */
    public abstract boolean applyOnLabelLocation( Object aObject,
                                              int aLabelIndex,
                                              int aSubLabelIndex,
                                              ILcdView aView,
                                              TLcdLabelLocation aModifiedLabelPosition );
  }

  /**
   * Add a label location listener, to be notified of any label location changes.
   * Events may be fired in a different thread than the thread making the change.
   * In this case, no notification is guaranteed for changes before the listener
   * was added.
   *
   * @param aLabelLocationListener the label location listener to add.
   */
  public abstract void addLabelLocationListener( ILcdLabelLocationListener aLabelLocationListener );

  /**
   * Remove a label location listener.
   *
   * @param aLabelLocationListener the label location listener to remove.
   */
  public abstract void removeLabelLocationListener( ILcdLabelLocationListener aLabelLocationListener );

  /**
   * Add a label painted listener, to be notified of any label painted changes.
   * Events may be fired in a different thread than the thread making the change.
   * In this case, no notification is guaranteed for changes before the listener
   * was added.
   *
   * @param aLabelPaintedListener the label painted listener to add.
   */
  public abstract void addLabelPaintedListener( ILcdLabelPaintedListener aLabelPaintedListener );

  /**
   * Remove a label painted listener.
   *
   * @param aLabelPaintedListener the label painted listener to remove.
   */
  public abstract void removeLabelPaintedListener( ILcdLabelPaintedListener aLabelPaintedListener );

  /**
   * Fire the collected changes for the given view. Only the changes done since the last time
   * this method was called for the given view are fired.
   * @param aView the given view.
   */
  public abstract void fireCollectedChanges( ILcdView aView );

  /**
   * Put the given label location in this collection.
   *
   * @param aObject        the model element for which to put the label position
   * @param aLabelIndex    in case of multiple labels for the same model element, this is the label index for which to put the label
   * @param aSubLabelIndex in case of multiple sub labels for a label in case of multiple labels for the same model element, this is the sub label index for which to put the label
   * @param aView          the view for which to put the label position
   * @param aLabelLocation the label position to put
   * @param aLabelSet      a constant indicating the labels newly set.
   */
  public abstract void putLabelLocation( Object aObject,
                                         int aLabelIndex,
                                         int aSubLabelIndex,
                                         ILcdView aView,
                                         TLcdLabelLocation aLabelLocation,
                                         int aLabelSet );

  /**
   * Fills the provided {@code aLabelLocation} and returns {@code true} if the labelLocation for the provided object exists.
   * If the labelLocation for the provided object does not yet exist, the {@code aLabelLocation} is not changed and {@code false} is returned.
   *
   * @param aObject        the model element for which to get the label position
   * @param aLabelIndex    in case of multiple labels for the same model element, this is the label index for which to put the label
   * @param aSubLabelIndex in case of multiple sub labels for a label in case of multiple labels for the same model element, this is the sub label index for which to put the label
   * @param aView          the view for which to get the label position
   * @param aLabelLocation the preallocated object that is to be filled by the positions from this class. If the method returned {@code false} the aLabelLocation is not changed
   * @return {@code true} if the labelLocation for the provided object exists.
   */
  public abstract boolean getLabelLocationSFCT( Object aObject,
                                                int aLabelIndex,
                                                int aSubLabelIndex,
                                                ILcdView aView,
                                                TLcdLabelLocation aLabelLocation
  );

  /**
   * Fills the provided {@code aLabelLocation} with the default location information to be used when the location cannot be found via
   * {@link #getLabelLocationSFCT}
   * <p/>
   * The default implementation fills the {@code aLabelLocation} with a location created once by {@link #createLabelLocation}
   *
   * @param aObject        the model element for which to get the label position
   * @param aLabelIndex    in case of multiple labels for the same model element, this is the label index for which to put the label
   * @param aSubLabelIndex in case of multiple sub labels for a label in case of multiple labels for the same model element, this is the sub label index for which to put the label
   * @param aView          the view for which to get the label position
   * @param aLabelLocation the preallocated object that is to be filled with the default location
   */
  public void getDefaultLabelLocationSFCT(
      Object aObject,
      int aLabelIndex,
      int aSubLabelIndex,
      ILcdView aView,
      TLcdLabelLocation aLabelLocation
  ) {
    // The default location is created lazily on first use and then shared by every later call, so
    // createLabelLocation runs at most once per instance unless two threads reach this check
    // together.
    if ( defaultLocation == null ) {
      defaultLocation = createLabelLocation();
    }
    // Callers receive a copy of the shared default, never the instance itself, so filling or
    // editing aLabelLocation afterwards cannot alter the default seen by other labels.
    aLabelLocation.copyFrom( defaultLocation );
  }

  /**
   * Creates an instance of the <code>TLcdLabelLocation</code> which will be filled with the label location.
   * <p/>
   * Application may subclass the <code>TLcdLabelLocation</code> and use this method to add application specific information to
   * the label locations.
   *
   * @return the <code>instance</code>.
   */
  public abstract TLcdLabelLocation createLabelLocation();

  /**
   * Iterate over label locations and apply the given function on each one.
   *
   * @param aView    the given view.
   * @param aFunction the function to apply on label locations.
   */
  public abstract void applyOnAllLabelLocations( ILcdView aView, LabelLocationFunction aFunction );

  /**
   * Iterate over label locations that have been painted and apply the given function on each one.
   *
   * @param aView    the given view.
   * @param aFunction the function to apply on label locations.
   */
  public abstract void applyOnPaintedLabelLocations( ILcdView aView, LabelLocationFunction aFunction );

  /**
   * This method fires collected label painted changes for a given view.
   *
   * @param aView the given view
   */
  public abstract void fireCollectedLabelPaintedChanges( ILcdView aView );

  /**
   * Sets or clears the flag (depending on the boolean value) for having the
   * given label been painted. The label is identified by a model element, the label index and sub label index.
   * Only painted label locations have to be stored.
   *
   * @param aObject        the model element for which to put the label position
   * @param aLabelIndex    in case of multiple labels for the same model element, this is the label index for which to put the label
   * @param aSubLabelIndex in case of multiple sub labels for a label in case of multiple labels for the same model element, this is the sub label index for which to put the label
   * @param aView          the view for which to put the label position
   * @param aPainted       true to set the flag, false to clear the flag
   * @param aLabelSet      a constant indicating the labels newly set.
   */
  public abstract void setPainted( Object aObject,
                                   int aLabelIndex,
                                   int aSubLabelIndex,
                                   ILcdView aView,
                                   boolean aPainted,
                                   int aLabelSet );

  /**
   * Returns true if the label of the given model element, label index and
   * sub label index has been painted. The default return value is false.
   * Only painted label locations have to be stored.
   *
   * @param aObject        the model element
   * @param aLabelIndex    in case of multiple labels for the same model element, this is the label index
   * @param aSubLabelIndex in case of multiple sub labels for a label in case of multiple labels for the same model element, this is the sub label index
   * @param aView          the view for which to get the painted state
   */
  public abstract boolean isPainted( Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView );

  /**
   * Clear all label locations for the given view.
   *
   * @param aView    the given view.
   * @param aLabelSet a constant indicating the labels to be cleared.
   */
  public abstract void clearAllPainted( ILcdView aView, int aLabelSet );


  /**
   * The label layer for which the labels will be positioned.
   * Every ALcdLabelLocations can only be used for one layer.
   *
   * @return the layer for which the ALcdLabelLocations will be used.
   */
  public abstract ILcdLayer getLayer();

}
