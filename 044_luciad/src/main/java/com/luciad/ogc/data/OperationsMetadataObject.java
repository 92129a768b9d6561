/*
 * Collection of OperationObject functions held in getReferences(), with parameters in
 * getFirstNodes() and inputs in getSecondNodes(). Besides add, count, remove and get by index,
 * each list has a find method that looks an entry up by name.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;

public class OperationsMetadataObject extends CollectionRecord {

  public OperationsMetadataObject() {
    super();
  }

  public OperationsMetadataObject( TLcdDataType aType ) {
    super(aType);
  }
  
  public void addFunction( OperationObject aValue ) {
    getReferences().add(aValue);
  }

  public int getFunctionCount() {
    return getReferences().size();
  }

  public void removeFunctionAt( int aIndex ) {
    getReferences().remove(aIndex);
  }

  public OperationObject getFunctionAt( int aIndex ) {
    return (OperationObject)getReferences().get(aIndex);
  }
  
  public void addParameter( Keywords aValue ) {
    getFirstNodes().add(aValue);
  }

  public int getParameterCount() {
    return getFirstNodes().size();
  }

  public void removeParameterAt( int aIndex ) {
    getFirstNodes().remove(aIndex);
  }

  public Keywords getParameterAt( int aIndex ) {
    return (Keywords)getFirstNodes().get(aIndex);
  }

  public void addInput( Keywords aValue ) {
    getSecondNodes().add(aValue);
  }

  public int getInputCount() {
    return getSecondNodes().size();
  }

  public void removeInputAt( int aIndex ) {
    getSecondNodes().remove(aIndex);
  }

  public Keywords getInputAt( int aIndex ) {
    return (Keywords)getSecondNodes().get(aIndex);
  }
  
  /**
   * Scans the list in order and returns the first entry whose name equals aName, or null when none
   * does; with duplicate names the earlier one wins. aName must not be null, as it is the receiver
   * of equals, and entries with a null name never match; the two find methods below work the same
   * way.
   */
  public OperationObject findFunction( final String aName ) {
    return getReferences().stream().filter(o -> aName.equals(o.getName())).findFirst().orElse(null);
  }
  
  public Keywords findInput( final String aName ) {
    return getSecondNodes().stream().filter(o -> aName.equals(o.getName())).findFirst().orElse(null);
  }

  public Keywords findParameter( final String aName ) {
    return getFirstNodes().stream().filter(o -> aName.equals(o.getName())).findFirst().orElse(null);
  }
}
