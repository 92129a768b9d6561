package com.luciad.internal.format.ifc.ifc2x3;

/**
 * A typed label that reuses the label value handling of TLinIfcLabel.
 */
public class TLinIfcBoxAlignment extends TLinIfcLabel {

  /**
   * The no-argument form leaves the label value to whatever the TLinIfcLabel default constructor
   * sets.
   */
  public TLinIfcBoxAlignment() {
  }

  /**
   * Constructor.
   *
   * @param aLabelValue a string containing a {@code Label} value.
   */
  public TLinIfcBoxAlignment(String aLabelValue) {
    super(aLabelValue);
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBoxAlignment(this);
  }
}
