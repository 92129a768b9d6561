package com.luciad.view;

import com.luciad.internal.util.TLinCheck;

import java.util.Arrays;
import java.util.EventObject;

/**
 * <p>
 * Event to communicate that labels on an {@link ILcdView} have been (un)painted.
 * A {@link LabelPaintedFunction} can be applied on each changed label using
 * {@link #processChangedPaintedLabels(LabelPaintedFunction)}.</p>
 */
public class TLcdLabelPaintedEvent extends EventObject {

  /**
   * The four arrays are parallel: entry i of each describes the same changed label, and the
   * constructor enforces equal lengths.
   */
  private final Object[] domainObjects;
  private final int[] labelIndices;
  private final int[] subLabelIndices;

  private final ILcdView view;
  private boolean[] painted;

  private LabelChangeDetector changeDetector;

  /**
   * Create a new event to report one or more changed labels of an {@link ALcdLabelLocations}
   *
   * @param aSource          label locations the event originated on
   * @param aObjects         array of domain objects that own the changed labels
   * @param aLabelIndices    array of label indices of the changed labels
   * @param aSubLabelIndices array of sublabel indices of the changed labels
   * @param aPainted         array of changed visibility states of the changed labels
   * @param aView            view where labels changed
   */
  public TLcdLabelPaintedEvent( ALcdLabelLocations aSource,
                                Object[] aObjects, int[] aLabelIndices, int[] aSubLabelIndices, boolean[] aPainted,
                                ILcdView aView ) {

    super( aSource );

    TLinCheck.checkNotNull( aObjects, "Domain object array was null" );
    TLinCheck.checkNotNull( aLabelIndices, "Label index array was null" );
    TLinCheck.checkNotNull( aSubLabelIndices, "Sublabel index array was null" );
    TLinCheck.checkNotNull( aPainted, "Painted array was null" );
    TLinCheck.checkNotNull( aView, "View was null" );
    TLinCheck.checkEqual( aObjects.length, aLabelIndices.length, "Arrays are of different length" );
    TLinCheck.checkEqual( aObjects.length, aSubLabelIndices.length, "Arrays are of different length" );
    TLinCheck.checkEqual( aObjects.length, aPainted.length, "Arrays are of different length" );
    // The arrays are stored as given, so later changes by the caller show up in this event.
    this.domainObjects = aObjects;
    this.labelIndices = aLabelIndices;
    this.subLabelIndices = aSubLabelIndices;
    this.view = aView;
    this.painted = aPainted;
  }

  /**
   * Returns a string describing this instance.
   *
   * @return a string describing this instance.
   */
  @Override
  public String toString() {
    return "TLcdLabelLocationPaintedEvent{" +
           "Source=" + getSource() +
           ", Objects=" + Arrays.toString( domainObjects ) +
           ", fLabelIndices=" + Arrays.toString( labelIndices ) +
           ", fSubLabelIndices=" + Arrays.toString( subLabelIndices ) +
           ", fPainted=" + Arrays.toString( painted ) +
           ", fView=" + view +
           '}';
  }

  /**
   * Return the {@link ALcdLabelLocations} that generated this event
   *
   * @return source of the event
   */
  public ALcdLabelLocations getLabelLocations() {
    return (ALcdLabelLocations) getSource();
  }

  /**
   * <p>Check if given label's painted status changed in this event.</p>
   * <b>NB</b>: this method iterates over the changed labels until the given label is found.
   * Hence it can be slow when a lot of labels were painted/unpainted. Use {@link LabelPaintedFunction}
   * directly for better performance and for more information when needed.
   *
   * @param aDomainObject domain object of the changed label
   * @param aLabelIndex   label index of the changed label
   * @param aSubLabelIndex sublabel index of the changed label
   * @param aView view of the changed label
   * @return <code>true</code> when given label has changed painted status,
   *         otherwise, <code>false</code>.
   */
  public boolean isLabelChanged( Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView ) {
    // One detector is created lazily and reused across calls, so concurrent calls on the same
    // event would overwrite each other's target.
    if( changeDetector == null ) {
      changeDetector = new LabelChangeDetector();
    }
    // Resetting the target also resets the changed flag, so a result from an earlier query never
    // leaks into this one.
    changeDetector.setTarget( aDomainObject, aLabelIndex, aSubLabelIndex, aView );
    processChangedPaintedLabels( changeDetector );
    return changeDetector.isChanged();
  }

  /**
   * Iterate over the labels that changed in this event and notifies aFunction,
   * until aFunction returns false.
   *
   * @param aFunction The function to apply on each changed label
   */
  public void processChangedPaintedLabels( LabelPaintedFunction aFunction ) {
    // The call to applyOnLabel sits in the loop condition, so a false return stops the iteration
    // before i is incremented; with empty arrays the function is never called.
    for( int i = 0; i < domainObjects.length && aFunction.applyOnLabel( domainObjects[i], labelIndices[i], subLabelIndices[i], view, painted[i] ); i++ ) {
      ;//do nothing
    }
  }

  /**
   * <p>Function that can be applied on a changed label in {@link com.luciad.view.TLcdLabelPaintedEvent}.</p>
   */
  public static abstract class LabelPaintedFunction {

    /**
     * Apply this function to the given changed label.
     * This method is called for each changed label in {@link com.luciad.view.TLcdLabelPaintedEvent}.
     *
     * @param aDomainObject  domain object of the changed label
     * @param aLabeIndex     label index of the changed label
     * @param aSubLabelIndex sublabel index of the changed label
     * @param aView          view of the changed label
     * @param aPainted       changed visibility state of the changed label
     * @return true to continue processing and notify the function for the rest of the labels, or
     *         false to cancel the iteration
     */
    public abstract boolean applyOnLabel( Object aDomainObject, int aLabeIndex, int aSubLabelIndex, ILcdView aView, boolean aPainted );
  }

  /**
   * Checks if label painted state has changed.
   * Immediately stops scanning the entire event once label has been found
   */
  private class LabelChangeDetector extends LabelPaintedFunction {

    /**
     * Matching uses identity (==) for the domain object and view, so an equal but distinct object
     * is not found.
     */
    private Object fDomainObject;
    private int labelIndex;
    private int subLabelIndex;

    private ILcdView view;
    private boolean changed = false;

    public void setTarget( Object aObject, int aLabeIndex, int aSubLabelIndex, ILcdView aView ) {
      this.fDomainObject = aObject;
      this.labelIndex = aLabeIndex;
      this.subLabelIndex = aSubLabelIndex;
      view = aView;
      changed = false;
    }

    @Override
    public boolean applyOnLabel( Object aObject, int aLabeIndex, int aSubLabelIndex, ILcdView aView,
                                 boolean aPainted ) {
      // Returning false on a match ends processChangedPaintedLabels early, so only the first
      // matching entry is seen.
      if( aObject == fDomainObject && aLabeIndex == labelIndex && aSubLabelIndex == subLabelIndex && aView == view ) {
        changed = true;
        return false;
      }
      return true;
    }

    public boolean isChanged() {
      return changed;
    }
  }
}
