package com.luciad.view;

/**
 * Manages the label locations of the labels of objects in a view, and whether these
 * labels have been painted.
 */
public abstract class LabelManager {

  /**
   * Created on first use by createLabelLocation and then reused. Callers only ever receive copies
   * of its values in their own instance, never this shared object.
   */
  private TLcdLabelLocation defaultLabelLocation;

  /**
   * Adds the label location listener.
   *
   * @param aLabelLocationListener a label location listener
   */
  public abstract void addLabelLocationListener(ILcdLabelLocationListener aLabelLocationListener);

  /**
   * Removes the label location listener.
   *
   * @param aLabelLocationListener a label location listener
   */
  public abstract void removeLabelLocationListener(ILcdLabelLocationListener aLabelLocationListener);

  /**
   * Adds the label painted listener.
   *
   * @param aLabelPaintedListener a label painted listener
   */
  public abstract void addLabelPaintedListener(ILcdLabelPaintedListener aLabelPaintedListener);

  /**
   * Removes the label painted listener.
   *
   * @param aLabelPaintedListener a label painted listener
   */
  public abstract void removeLabelPaintedListener(ILcdLabelPaintedListener aLabelPaintedListener);

  /**
   * Fires the collected label location changes.
   */
  public abstract void fireCollectedChanges(ILcdView aView);

  /**
   * Puts the label location of the given object label.
   *
   * @param aObject        the object
   * @param aLabelCounter  the label counter
   * @param aLabelSplitter the label splitter
   * @param aView          the view
   * @param aLabelLocation the location
   * @param aPaintPass     the paint pass
   */
  public abstract void putLabelLocation(Object aObject, int aLabelCounter, int aLabelSplitter,
                                        ILcdView aView, TLcdLabelLocation aLabelLocation, int aPaintPass);

  /**
   * Gets the label location of the given object label and stores it into aLabelLocation.
   *
   * @param aObject        the object
   * @param aLabelCounter  the label counter
   * @param aLabelSplitter the label splitter
   * @param aView          the view
   * @param aLabelLocation the location
   * @return true if the label is found and stored, false otherwise.
   */
  public abstract boolean getLabelLocationSFCT(Object aObject, int aLabelCounter,
                                               int aLabelSplitter, ILcdView aView, TLcdLabelLocation aLabelLocation);

  /**
   * Copies the default label location into aLabelLocation.
   *
   * @param aObject        the object
   * @param aLabelCounter  the label counter
   * @param aLabelSplitter the label splitter
   * @param aView          the view
   * @param aLabelLocation the location
   */
  public void getDefaultLabelLocationSFCT(Object aObject, int aLabelCounter, int aLabelSplitter,
                                          ILcdView aView, TLcdLabelLocation aLabelLocation) {
    // The default is created lazily, so subclasses must be able to answer createLabelLocation on
    // the first call to this method.
    if (defaultLabelLocation == null) {
      defaultLabelLocation = createLabelLocation();
    }
    // The default is the same for every object, counter, splitter and view. Those arguments are
    // not used here.
    aLabelLocation.copyFrom(defaultLabelLocation);
  }

  /**
   * Visits all stored label locations.
   *
   * @param aView    the view
   * @param aVistor  the label location visitor
   */
  public abstract void applyOnAllLabelLocations(ILcdView aView, LabelLocationVisitor aVistor);

  /**
   * Visits the label locations that have been painted.
   *
   * @param aView   the view
   * @param aVistor the label location visitor
   */
  public abstract void applyOnPaintedLabelLocations(ILcdView aView, LabelLocationVisitor aVistor);

  /**
   * Fires the collected label painted changes.
   *
   * @param aView the view
   */
  public abstract void fireCollectedLabelPaintedChanges(ILcdView aView);

  /**
   * Sets whether the given object label has been painted.
   *
   * @param object the Object
   * @param aLabelCounter  the label counter
   * @param aLabelSplitter the label splitter
   * @param aView   the view
   * @param aPainted whether the label has been painted.
   * @param aPaintPass  the paint pass
   */
  public abstract void setPainted(Object object, int aLabelCounter,
                                  int aLabelSplitter, ILcdView aView, boolean aPainted, int aPaintPass);

  /**
   * Returns whether the given object label has been painted.
   *
   * @param object the Object
   * @param aLabelCounter  the label counter
   * @param aLabelSplitter the label splitter
   * @param aView   the view.
   * @return true if the label has been painted.
   */
  public abstract boolean isPainted(Object object, int aLabelCounter, int aLabelSplitter,
                                    ILcdView aView);

  /**
   * Clears the painted status of all label locations.
   *
   * @param aView      the view
   * @param aPaintPass the paint pass
   */
  public abstract void clearAllPainted(ILcdView aView, int aPaintPass);

  /**
   * Returns the layer.
   *
   * @return the layer.
   */
  public abstract ILcdLayer getLayer();

  /**
   * Creates an instance of label location.
   *
   * @return an instance of label location.
   */
  public abstract TLcdLabelLocation createLabelLocation();
}
