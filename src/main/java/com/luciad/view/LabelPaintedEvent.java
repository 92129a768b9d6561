package com.luciad.view;

import com.luciad.internal.util.Preconditions;

import java.util.Arrays;
import java.util.EventObject;

/**
 * This is the event fired when a label is painted or unpainted due to a call to
 * {@link LabelManager#setPainted(Object, int, int, ILcdView, boolean, int)}.
 *
 * @see LabelManager#addLabelPaintedListener(LabelPaintedListener)
 * @see LabelManager#removeLabelPaintedListener(LabelPaintedListener)
 */
public class LabelPaintedEvent extends EventObject {

  /**
   * Created on the first containsLabel call and reused; its target is reset each time.
   */
  private LabelPresenceVisitor labelMatcher;

  /**
   * The objects represented by the labels that changed.
   */
  private final Object[] objects;

  /**
   * Label indices for each label.
   */
  private final int[] labelIndices;

  /**
   * Sublabel indices for each label.
   */
  private final int[] subLabelIndices;

  private final ILcdView view;
  /**
   * Entry i of each array describes the same label.
   */
  private boolean[] painted;


  /**
   * Creates a new event.
   *
   * @param aSource    the <code>Object</code> on which the Event initially occurred.
   * @param aObjects   the objects represented by the labels of this event.
   * @param aLabelIndices label indices of the event labels.
   * @param aSubLabelIndices sublabel indices of the event labels.
   * @param aPainted	 an array with painted flags corresponding to the painted state of each label.
   * @param aView	     the view into which the labels are (un)painted.
   */
  public LabelPaintedEvent(LabelManager aSource, Object[] aObjects, int[] aLabelIndices,
                           int[] aSubLabelIndices, boolean[] aPainted, ILcdView aView) {
    super(aSource);
    Preconditions.requireNonNull(aObjects, "Domain object array was null");
    Preconditions.requireNonNull(aLabelIndices, "Label index array was null");
    Preconditions.requireNonNull(aSubLabelIndices, "Sublabel index array was null");
    Preconditions.requireNonNull(aPainted, "Painted array was null");
    // The view is required because every label of the event is reported with it.
    Preconditions.requireNonNull(aView, "View was null");
    // All four arrays must have the same length because applyVisitor indexes them in parallel.
    Preconditions.checkEqual(aObjects.length, aLabelIndices.length, "Arrays are of different length");
    Preconditions.checkEqual(aObjects.length, aSubLabelIndices.length, "Arrays are of different length");
    Preconditions.checkEqual(aObjects.length, aPainted.length, "Arrays are of different length");

    // The arrays are kept as passed, without copying, so changing them afterwards changes this
    // event.
    objects = aObjects;
    labelIndices = aLabelIndices;
    subLabelIndices = aSubLabelIndices;
    view = aView;
    painted = aPainted;
  }

  /**
   * For developer use only.
   * @return the string
   */
  @Override
  public String toString() {
    //This is a developer String only. Is non-localized.
    return "TLcdLabelLocationPaintedEvent{" +
        "Source=" + getSource() +
        ", Objects=" + Arrays.toString(objects) +
        ", fLabelIndices=" + Arrays.toString(labelIndices) +
        ", fSubLabelIndices=" + Arrays.toString(subLabelIndices) +
        ", fPainted=" + Arrays.toString(painted) +
        ", fView=" + view +
        '}';
  }

  /**
   * Returns the label manager that fired the event.
   *
   * @return the label manager that fired the event.
   */
  public LabelManager getLabelLocations() {
    // The constructor only accepts a LabelManager as source, so this cast holds.
    return (LabelManager) getSource();
  }

  /**
   * Tells whether the given label is part of this event.
   *
   * @param aObject        the object associated with the label.
   * @param aLabelIndex    the label index.
   * @param aSubLabelIndex the sublabel index.
   * @param aView          the view of the label.
   * @return true if this event contains the label, false otherwise.
   */
  public boolean containsLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
    if (labelMatcher == null) {
      labelMatcher = new LabelPresenceVisitor(this);
    }
    labelMatcher.setTarget(aObject, aLabelIndex, aSubLabelIndex, aView);
    // A linear scan that stops at the first label matching by identity of object and view.
    applyVisitor(labelMatcher);
    return labelMatcher.isFound();
  }

  /**
   * Apply the visitor on the label changes and painted changes described by this event.
   *
   * @param aVisitor the visitor to apply; visiting stops when it returns false.
   */
  public void applyVisitor(LabelVisitor2 aVisitor) {
    int i = 0;
    boolean go = true;
    // Labels are visited in array order until the end or until the visitor returns false.
    while (i < objects.length && go) {
      go = aVisitor.applyOnLabel(objects[i], labelIndices[i], subLabelIndices[i], view, painted[i]);
      i++;
    }
  }

}
