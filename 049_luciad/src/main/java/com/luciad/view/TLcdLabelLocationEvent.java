package com.luciad.view;

import com.luciad.internal.util.TLinCheck;

import java.util.Arrays;
import java.util.EventObject;

/// Event describing the labels of an ALcdLabelLocations whose location was edited for a given view,
/// providing per label update information.
///
public class TLcdLabelLocationEvent extends EventObject {

  // All these arrays must have the same length.
  private LabelMatcher matcher;
  private final Object[] objects;
  private final int[] labelIndices;
  private final int[] subLabelIndices;
  private final ILcdView view;

  ///     Create a label location event.
  ///     @param aSource The source of the event ALcdLabelLocations.
  ///     @param aObjects The objects which labels were modified.
  ///     @param aLabelIndices The labels index on the object.
  ///     @param aSubLabelIndices The sub labels index on the object.
  ///     @param aView target view.
  ///
  public TLcdLabelLocationEvent(ALcdLabelLocations aSource,
                                Object[] aObjects,
                                int[] aLabelIndices,
                                int[] aSubLabelIndices,
                                ILcdView aView) {
    super(aSource);
    TLinCheck.checkNotNull(aObjects, "Domain object array was null");
    TLinCheck.checkNotNull(aLabelIndices, "Label index array was null");
    TLinCheck.checkNotNull(aSubLabelIndices, "Sublabel index array was null");
    TLinCheck.checkNotNull(aView, "View was null");
    // Arrays must have equal length, as processChangedLabels indexes all three with the same i.
    TLinCheck.checkEqual(aObjects.length, aLabelIndices.length, "Arrays are of different length");
    TLinCheck.checkEqual(aObjects.length, aSubLabelIndices.length, "Arrays are of different length");

    // Copies the arrays so later changes by the caller cannot alter the event.
    objects = aObjects.clone();
    labelIndices = aLabelIndices.clone();
    subLabelIndices = aSubLabelIndices.clone();
    view = aView;
  }

  public String toString() {
    return "TLcdLabelLocationEvent{" +
           "Source=" + getSource() +
           ", Objects=" + Arrays.toString(objects) +
           ", fLabelIndices=" + Arrays.toString(labelIndices) +
           ", fSubLabelIndices=" + Arrays.toString(subLabelIndices) +
           ", fView=" + view +
           '}';
  }

  ///     Return the source of this event, always ALcdLabelLocations.
  ///
  public ALcdLabelLocations getLabelLocations() {
    return (ALcdLabelLocations) getSource();
  }

  ///     Check if that label is changed in this event. The same object can have
  ///     multiple labels changed. The view is taken into account.
  ///     @param aObject the given object
  ///     @param aLabelIndex its label index
  ///     @param aSubLabelIndex its sublabel index
  ///     @param aView the original view.
  ///     @return true if this object's given label is changed in this event.
  ///
  public boolean isLabelChanged(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
    // One matcher is reused for every query; as a result, concurrent calls on the same event would
    // interfere.
    if (matcher == null) {
      matcher = new LabelMatcher();
    }
    // Resets found, so an earlier match does not carry over.
    matcher.setTarget(aObject, aLabelIndex, aSubLabelIndex, aView);
    processChangedLabels(matcher);
    return matcher.isFound();
  }

  ///     Call a function on changed labels, until it returns false.
  ///     @param aLabelFunction the function of which an instance will be
  ///     called on all modified labels.
  ///
  public void processChangedLabels(LabelFunction aLabelFunction) {
    boolean continue_iterating = true;
    // Stops at the first false from the function; an empty event calls it zero times.
    for (int i = 0; i < objects.length && continue_iterating; i++) {
      continue_iterating = aLabelFunction.applyOnLabel(objects[i],
                                                       labelIndices[i],
                                                       subLabelIndices[i],
                                                       view);
    }
  }

  ///     Simple function class used for TLcdLabelLocationEvent.processChangedLabels(LabelFunction).
  ///
  public static abstract class LabelFunction {
    ///     Do a job on the supplied labels.
    ///     @param aObject the given object
    ///     @param aLabelIndex the given label index
    ///     @param aSubLabelIndex the given sublabel index
    ///     @param aView the given view
    ///     @return whether to continue with the next label
    ///
    public abstract boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView);
  }

  private class LabelMatcher extends LabelFunction {
    private Object fDomainObject;
    private int labelIndex;
    private int subLabelIndex;
    private ILcdView view;
    private boolean found = false;

    public void setTarget(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
      fDomainObject = aObject;
      labelIndex = aLabelIndex;
      subLabelIndex = aSubLabelIndex;
      view = aView;
      found = false;
    }

    public boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
      // All matching is by identity, including object and view; a match stops the iteration by
      // returning false.
      if (aObject == fDomainObject && aLabelIndex == labelIndex && aSubLabelIndex == subLabelIndex && aView == view) {
        found = true;
        return false;
      }
      return true;
    }

    public boolean isFound() {
      return found;
    }
  }
}
