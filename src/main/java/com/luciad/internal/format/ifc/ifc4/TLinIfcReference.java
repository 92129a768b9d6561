/*
 * Models a path to a value through a type identifier, an attribute identifier, an instance name,
 * list positions and an optional nested reference that continues the path one level deeper. It can
 * be used wherever the applied-value or metric-value select interfaces are accepted, and accept
 * dispatches it to the visitor's reference method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
*<p>Reference provides the identification of an object from the value of an attribute of the object</p>
*/

public class TLinIfcReference extends ALinIfc implements ILinIfcAppliedValueSelect,ILinIfcMetricValueSelect {

 private TLinIfcIdentifier typeIdentifier;
 private TLinIfcIdentifier attributeIdentifier;
 private TLinIfcLabel instanceName;
 /**
  * Kept as a List, so the order and any repeated positions are preserved as given.
  */
 private List<TLinIfcInteger> listPositions;
 /**
  * This field has the same class as its owner, so references can nest into a chain of any depth.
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

 public void accept(ILcdModelVisitor aModelVisitor) {
   aModelVisitor.visitIfcReference(this);
 }
}
