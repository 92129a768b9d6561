package com.luciad.view;

/**
 * Visitor for labels and their painted state, as described by a {@link LabelPaintedEvent}.
 * To provide a custom behavior for visits, subclasses of this visitor implement {@link #applyOnLabel}.
 */
public abstract class LabelVisitor2 {

  /**
   * When returning always false, only one label will be visited.
   *
   * @param aObject        The object associated with the label.
   * @param aLabelIndex    The label index.
   * @param aSubLabelIndex The sublabel index.
   * @param aView          The view into which the label is painted.
   * @param aPainted       the effective labels painted property.
   * @return true if enumeration should continue, false otherwise.
   */
  abstract public boolean applyOnLabel(Object aObject, int aLabelIndex, int aSubLabelIndex,
                                       ILcdView aView, boolean aPainted);

}
