package com.luciad.view;

/**
 * Abstract base class for visiting a sequence of labels.
 * 
 * @see LabelLocationEvent#applyToLabels(LabelVisitor)
 * 
 */
public abstract class LabelVisitor {

  /**
   * Apply visitor to a label.
   * @param aLabelObject the domain object that owns the label
   * @param aLabelIndex the index of the label with the owning domain object
   * @param aSubLabelIndex the sub-index of the label with the owning domain object
   * @param aView view where the label appears   
   * @return <code>true</code> if the visitor can continue to the next label,
   *         <code>false</code> if no further processing is needed  
   */
  public abstract boolean applyOnLabel(Object aLabelObject, int aLabelIndex, int aSubLabelIndex, ILcdView aView);
}
