package com.luciad.view;

import com.luciad.internal.util.TLinCheck;

import java.util.Arrays;
import java.util.EventObject;

/**
 * <p>A TLcdLabelLocationEvent is an event that can be sent to register
 * moving Labels on an object.</p> <p>This event indicates that a label
 * specified by the provided domain object, the label index and the sublabel
 * index should be moved around in the provided view to the location for
 * that label. This event is used by ALcdLabelLocations to send notification
 * about label relocation.</p>
 *
 * @see ALcdLabelLocations
 */
public class TLcdLabelLocationEvent
    extends EventObject
{
  private final Object[] objects;
  private final int[] labelIndices;
  private final int[] subLabelIndices;
  private final ILcdView view;

  /**
   * Creates a TLcdLabelLocationEvent for the specified domain objects and
   * view. The 3 arrays should be of the same length, indicating the
   * domain objects to be processed, and for each of them the corresponding
   * label index and sublabel index of the label to be processed. Each
   * (domainObject, labelIndex, subLabelIndex) triple should identify a
   * unique label to be repainted. Note that it is allowed that several
   * triples of an event are identical: this means that this particular
   * label should be repainted multiple times.
   * @param aSource the source for the event.
   * @param aObjects a non-null array of objects.
   * @param aLabelIndices a non-null array of label indices denoting the index of the label that should be painted.
   * @param aSubLabelIndices a non-null array of sub label indices denoting the sub label for the specified label that should be painted.
   *                         Note that sublabel indices are always specified on the label index, so a (domain object, labelIndex) on the same index
   *                         of the other arrays always denotes the sublabel index for that same tuple, not for the next labelIndexValue if for example labelIndex[0]==1 and labelIndex[1]==1.
   * @param aView a non-null view. Only the labels of the specified view should be relocated.
   */
  public TLcdLabelLocationEvent(ALcdLabelLocations aSource,
                                Object[] aObjects,
                                int[] aLabelIndices,
                                int[] aSubLabelIndices,
                                ILcdView aView) {
    // EventObject rejects a null source, so a null source fails here before the array checks.
    super(aSource);
    TLinCheck.checkNotNull(aObjects, "Domain object array was null");
    TLinCheck.checkNotNull(aLabelIndices, "Label index array was null");
    TLinCheck.checkNotNull(aSubLabelIndices, "Sublabel index array was null");
    TLinCheck.checkNotNull(aView, "View was null");
    // The three arrays are read by the same index in processChangedLabels; equal lengths keep that
    // from reading past an array.
    TLinCheck.checkEqual(aObjects.length, aLabelIndices.length, "Arrays are of different length");
    TLinCheck.checkEqual(aObjects.length, aSubLabelIndices.length, "Arrays are of different length");

    // Copies keep later changes to the caller's arrays out of the event; the domain objects
    // themselves are not copied.
    objects = aObjects.clone();
    labelIndices = aLabelIndices.clone();
    subLabelIndices = aSubLabelIndices.clone();
    view = aView;
  }

  @Override
  public String toString() {
    return "TLcdLabelLocationEvent{" +
           "Source=" + getSource() +
           ", Objects=" + Arrays.toString(objects) +
           ", fLabelIndices=" + Arrays.toString(labelIndices) +
           ", fSubLabelIndices=" + Arrays.toString(subLabelIndices) +
           ", fView=" + view +
           '}';
  }

  /**
   * Checks whether the given label of the given object, in the given view, is changed in this
   * event. Objects and views are compared by identity.
   * @param aObject the domain object
   * @param aLabelIndex its label index
   * @param aSubLabelIndex its sublabel index
   * @param aView the view
   * @return true if this object's given label is changed in this event
   */
  public boolean isLabelChanged(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
    for (int i = 0; i < objects.length; i++) {
      if (objects[i] == aObject && labelIndices[i] == aLabelIndex && subLabelIndices[i] == aSubLabelIndex && view == aView) {
        return true;
      }
    }
    return false;
  }

  /**
   * Applies a TLcdLabelLocationEvent.LabelFunction to all the specified
   * tuples (domain object, label index, sublabel index).
   * @param aLabelFunction the LabelFunction to be used.
   * @see com.luciad.view.TLcdLabelLocationEvent.LabelFunction
   */
  public void processChangedLabels(LabelFunction aLabelFunction) {
    // Stops as soon as the function returns false, so later tuples are never passed to it; an
    // empty event calls the function zero times.
    boolean continue_iterating = true;
    for (int i = 0; i < objects.length && continue_iterating; i++) {
      continue_iterating = aLabelFunction.applyOnLabel(objects[i], labelIndices[i], subLabelIndices[i], view);
    }
  }

  /**
   * This class represents functions that can be performed on the tuple of domain object
   * and label index. If the applyOnLabel method has returned false, the iteration
   * stops, and no new tuple is provided to the method.
   * @see #processChangedLabels(TLcdLabelLocationEvent.LabelFunction)
   */
  public static abstract class LabelFunction {
    /**
     * Returning false stops the iteration; the same view is passed for every tuple.
     */
    public abstract boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView);
  }

}
