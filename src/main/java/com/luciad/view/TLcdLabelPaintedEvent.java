package com.luciad.view;

import com.luciad.internal.util.TLinCheck;

import java.util.Arrays;
import java.util.EventObject;

/**
 * Fired by {@link ALcdLabelLocations} whenever the {@link ILcdLabelLocations#isPainted} state of a
 * label has changed.
 */
public class TLcdLabelPaintedEvent extends EventObject {

  private final Object[] domainObjects;
  private final int[] labelIndices;
  private final int[] subLabelIndices;
  private final ILcdView view;
  private boolean[] painted;

  /**
   * Constructs a new TLcdLabelPaintedEvent, with the specified source and the info relative to the
   * painted change: the view to which the painted information was associated and whether or not
   * the labels are painted.
   *
   * @param aSource           the source of this event.
   * @param aObjects          the array of domain objects to which a label was attached. Must not be
   *                          null.
   * @param aLabelIndices     the array of label indices: each corresponds to an element of the
   *                          domain objects array.
   * @param aSubLabelIndices  the array of sublabel indices: each corresponds to an element of the
   *                          domain objects array.
   * @param aPainted          the new painted state of each label.
   * @param aView             the view to which the painted information was associated.
   */
  public TLcdLabelPaintedEvent(ALcdLabelLocations aSource,
                               Object[] aObjects,
                               int[] aLabelIndices,
                               int[] aSubLabelIndices,
                               boolean[] aPainted,
                               ILcdView aView) {
    super(aSource);

    // The arrays are kept without copying, so the caller must not modify them after construction.
    TLinCheck.checkNotNull(aObjects, "Domain object array was null");
    TLinCheck.checkNotNull(aLabelIndices, "Label index array was null");
    TLinCheck.checkNotNull(aSubLabelIndices, "Sublabel index array was null");
    TLinCheck.checkNotNull(aPainted, "Painted array was null");
    TLinCheck.checkNotNull(aView, "View was null");
    // All arrays are parallel: index i across them describes one label. Equal lengths keep
    // processChangedPaintedLabels from reading past the end.
    TLinCheck.checkEqual(aObjects.length, aLabelIndices.length, "Arrays are of different length");
    TLinCheck.checkEqual(aObjects.length, aSubLabelIndices.length, "Arrays are of different length");
    TLinCheck.checkEqual(aObjects.length, aPainted.length, "Arrays are of different length");

    domainObjects = aObjects;
    labelIndices = aLabelIndices;
    subLabelIndices = aSubLabelIndices;
    view = aView;
    painted = aPainted;
  }

  /**
   * This method generates a string representation of the current event.
   *
   * @return a human-readable representation of this event.
   */
  @Override
  public String toString() {
    return "TLcdLabelLocationPaintedEvent{" + "Source=" + getSource() +
           ", Objects=" + Arrays.toString(domainObjects) +
           ", fLabelIndices=" + Arrays.toString(labelIndices) +
           ", fSubLabelIndices=" + Arrays.toString(subLabelIndices) +
           ", fPainted=" + Arrays.toString(painted) +
           ", fView=" + view +
           '}';
  }

  /**
   * Returns the label locations that fired this event.
   *
   * @return always returns the object that was passed during construction, which is guaranteed to
   *         be {@link ALcdLabelLocations} instance.
   */
  public ALcdLabelLocations getLabelLocations() {
    return (ALcdLabelLocations) getSource();
  }

  /**
   * Accepts an {@link LabelPaintedFunction} and then applies it to all labels that changed in this
   * event.
   *
   * @param aFunction the visitor function that returns whether or not it would like to continue
   *                  processing labels.
   */
  public void processChangedPaintedLabels(LabelPaintedFunction aFunction) {
    boolean continue_iterating = true;
    // Iteration follows array order and stops as soon as the function returns false. The remaining
    // labels are then not visited.
    for (int i = 0; i < domainObjects.length && continue_iterating;
         i++) {
      continue_iterating = aFunction.applyOnLabel(domainObjects[i], labelIndices[i], subLabelIndices[i], view, painted[i]);
    }
  }

  /**
   * Function to be implemented by clients who want to gather information about the painted state of
   * labels in an event.
   *
   * @see #processChangedPaintedLabels(TLcdLabelPaintedEvent.LabelPaintedFunction)
   */
  public abstract static class LabelPaintedFunction {

    /**
     * Called by {@link TLcdLabelPaintedEvent#processChangedPaintedLabels} to process a single
     * label change.
     *
     * @param aObject        the domain object to which the label is attached.
     * @param aLabelIndex    the label index.
     * @param aSubLabelIndex the sub label index.
     * @param aView          the view to which the painted state applies.
     * @param aPainted       whether the label is now painted.
     *
     * @return true to keep iterating, false to stop processing.
     */
    public abstract boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView, boolean aPainted);
  }
}
