/*
 * Holds one reference as a mutable bean of two identifiers, a label, a list of positions and an
 * optional inner reference of the same class, so references can nest into a chain. It can stand
 * wherever either select interface it implements is expected, and accept hands it to the visitor's
 * reference method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * <p>
 * In ISO format, this corresponds to the IfcReference class.
 * </p>
 */
public class TLinIfcReference extends ALinIfc implements ILinIfcAppliedValueSelect, ILinIfcMetricValueSelect {

  private TLinIfcIdentifier typeIdentifier;
  private TLinIfcIdentifier attributeIdentifier;
  private TLinIfcLabel instanceName;
  private List<TLinIfcInteger> listPositions;
  /**
   * Points to another TLinIfcReference. Code that walks the chain through getInnerReference has to
   * stop where this is null, as nothing here bounds its depth.
   */
  private TLinIfcReference innerReference;

  public TLinIfcIdentifier getTypeIdentifier() {
    return typeIdentifier;
  }

  public void setTypeIdentifier(TLinIfcIdentifier aTypeIdentifier) {
    typeIdentifier = aTypeIdentifier;
  }

  public TLinIfcIdentifier getAttributeIdentifier() {
    return attributeIdentifier;
  }

  public void setAttributeIdentifier(TLinIfcIdentifier aAttributeIdentifier) {
    attributeIdentifier = aAttributeIdentifier;
  }

  public TLinIfcLabel getInstanceName() {
    return instanceName;
  }

  public void setInstanceName(TLinIfcLabel aInstanceName) {
    instanceName = aInstanceName;
  }

  public List<TLinIfcInteger> getListPositions() {
    return listPositions;
  }

  public void setListPositions(List<TLinIfcInteger> aListPositions) {
    listPositions = aListPositions;
  }

  public TLinIfcReference getInnerReference() {
    return innerReference;
  }

  public void setInnerReference(TLinIfcReference aInnerReference) {
    innerReference = aInnerReference;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcReference(this);
  }
}
