package com.luciad.view;

/**
 * applyOnLabelLocation returning false stops the walk over the remaining label locations.
 */
public abstract class LabelLocationVisitor {

  /**
   * Visits a label location of an object.
   *
   * @param aObject        the object
   * @param aLabelCounter  the label counter
   * @param aLabelSplitter the label splitter
   * @param aView          the view
   * @param aLabelLocation the label location
   * @return true if the visitor is to be continued, false otherwise.
   */
  public abstract boolean applyOnLabelLocation(Object aObject, int aLabelCounter, int aLabelSplitter,
                                               ILcdView aView, TLcdLabelLocation aLabelLocation);
}
