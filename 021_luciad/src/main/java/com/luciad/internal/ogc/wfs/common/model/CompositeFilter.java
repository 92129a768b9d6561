/*
 * Reshapes the inherited named-location model as a filter. The item methods work on the inherited
 * getEntries() collection. The left and right operands map onto the primary and secondary
 * elements, cast to the binding types. A separate items list is kept in a plain Java field,
 * independent of the entries that addItem and getItem use.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataType;

public class CompositeFilter extends AbstractNamedLocation {

  private java.util.List<?> items;

  public CompositeFilter() {
  }

  public CompositeFilter(TLcdDataType aDataType) {
    super(aDataType);
  }

  public void addItem(String item) {
    getEntries().add(item);
  }

  public int getItemCount() {
    return getEntries().size();
  }

  public void removeItem(int inIndex) {
    getEntries().remove(inIndex);
  }

  /**
   * Casts the stored entry to String, so an entry that is not a string fails here with
   * ClassCastException.
   */
  public String getItem(int inIndex) {
    return (String) getEntries().get(inIndex);
  }

  /**
   * The cast relies on the primary element having been stored as a PrimaryElement, which is what
   * setLeftOperand does.
   */
  public com.luciad.ogc.common.binding.PrimaryElement getLeftOperand() {
    return (com.luciad.ogc.common.binding.PrimaryElement) getPrimaryElement();
  }

  public void setLeftOperand(com.luciad.ogc.common.binding.PrimaryElement leftOperand) {
    setPrimaryElement(leftOperand);
  }

  public com.luciad.ogc.common.binding.SecondaryElement getRightOperand() {
    return (com.luciad.ogc.common.binding.SecondaryElement) getSecondaryElement();
  }

  public void setRightOperand(com.luciad.ogc.common.binding.SecondaryElement rightOperand) {
    setSecondaryElement(rightOperand);
  }

  public java.util.List<?> getItems() {
    return items;
  }

  public void setItems(java.util.List<?> items) {
    this.items = items;
  }
}
