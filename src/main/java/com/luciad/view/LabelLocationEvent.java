package com.luciad.view;

import java.util.Arrays;
import java.util.EventObject;

import com.luciad.internal.util.Preconditions;

/**
 * Event indicating that a label's location in the view space has changed.
 *
 */
public class LabelLocationEvent extends EventObject {

  /**
   * Created on the first containsLabel call and reused afterwards; setTarget resets its state on
   * every call.
   */
  private LabelMatcher matcher;
  private final Object[] domainObjects;
  private final int[] labelIndices;
  private final int[] subLabelIndices;
  private final ILcdView view;

  /**
   * Creates a new label location event.
   *
   * @param aEventSource the source of the event.
   * @param aDomainObjects domain objects associated with the events.
   * @param aLabelIndices  label indices associated with the events.
   * @param aSubLabelIndices sub-label indices associate with the events.
   * @param aView1 the view in which the change occurred.
   */
  public LabelLocationEvent(LabelManager aEventSource, Object[] aDomainObjects,
                            int[] aLabelIndices, int[] aSubLabelIndices, ILcdView aView1) {
    super(aEventSource);
    // The three arrays are parallel: entry i of each describes one label, hence the equal-length
    // checks below.
    Preconditions.requireNonNull(aDomainObjects, "Domain object array was null");
    Preconditions.requireNonNull(aLabelIndices, "Label index array was null");
    Preconditions.requireNonNull(aSubLabelIndices, "Sublabel index array was null");
    Preconditions.requireNonNull(aView1, "View was null");
    Preconditions.checkEqual(aDomainObjects.length, aLabelIndices.length, "Arrays are of different length");
    Preconditions.checkEqual(aDomainObjects.length, aSubLabelIndices.length, "Arrays are of different length");

    // Changing the caller's arrays after construction leaves the event unchanged. Only the outer
    // domain object array is copied; the domain objects themselves are shared.
    this.domainObjects = aDomainObjects.clone();
    this.labelIndices = aLabelIndices.clone();
    this.subLabelIndices = aSubLabelIndices.clone();
    this.view = aView1;
  }

  @Override
  public String toString() {
    return "TLcdLabelLocationEvent{" +
           "Source=" + getSource() +
           ", Objects=" + Arrays.toString(domainObjects) +
           ", fLabelIndices=" + Arrays.toString(labelIndices) +
           ", fSubLabelIndices=" + Arrays.toString(subLabelIndices) +
           ", fView=" + view +
           '}';
  }

  /**
   * Returns the source of this event.
   * @return the source of this event.
   */
  public LabelManager getLabelLocations() {
    return (LabelManager) getSource();
  }

  /**
   * Determines whether this event contains the specified <labelKey, view> combination
   * @param aDomainObject domain object of the label key.
   * @param aLabelIndex label index of the label key.
   * @param aSubLabelIndex sub label index of the label key.
   * @param aView user view to match label key on.
   * @return <code>true</code> if this event contains the specified <labelKey, view> combination
   */
  public boolean containsLabel(Object aDomainObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView) {
    if (matcher == null) {
      matcher = new LabelMatcher(this);
    }
    matcher.setTarget(aDomainObject, aLabelIndex, aSubLabelIndex, aView);
    applyToLabels(matcher);
    return matcher.isFound();
  }

  /**
   * Applies the given visitor to the labels in this event, until the visitor
   * returns <code>false</code>.
   * @param aLabelVisitor the visitor to apply to the labels
   */
  public void applyToLabels(LabelVisitor aLabelVisitor) {
    boolean ok = true;
    // Stops right after the first visitor call that returns false. An event with no labels never
    // calls the visitor.
    for (int i = 0; i < domainObjects.length && ok; i++) {
      ok = aLabelVisitor.applyOnLabel(domainObjects[i], labelIndices[i], subLabelIndices[i], view);
    }
  }
}
