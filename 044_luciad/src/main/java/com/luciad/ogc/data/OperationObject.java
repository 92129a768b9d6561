/*
 * Operation record built on NamedCollectionRecord that maps four roles onto four superclass lists:
 * constraints onto getItems(), parameters onto getFirstNodes(), inputs onto getSecondNodes() and
 * links onto getEntities(). Each role has add, count, remove-by-index and get-by-index methods,
 * and the getters cast the element to the role's type.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;

public class OperationObject extends NamedCollectionRecord {

  /**
   * The implicit superclass constructor runs before the name is set.
   */
  public OperationObject(String aName) {
    setName(aName);
  }
  
  public OperationObject() {
    super();
  }

  public OperationObject( TLcdDataType aType ) {
    super(aType);
  }
  
  public void addConstraint( ServiceProvider aValue ) {
    getItems().add(aValue);
  }

  public int getConstraintCount() {
    return getItems().size();
  }

  public void removeConstraintAt( int aIndex ) {
    getItems().remove(aIndex);
  }

  /**
   * If the list holds an element of another type, this cast throws ClassCastException.
   */
  public ServiceProvider getConstraintAt( int aIndex ) {
    return (ServiceProvider)getItems().get(aIndex);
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
  
  public void addLink( Entry aValue ) {
    getEntities().add(aValue);
  }

  public int getLinkCount() {
    return getEntities().size();
  }

  public void removeLinkAt( int aIndex ) {
    getEntities().remove(aIndex);
  }

  public Entry getLinkAt( int aIndex ) {
    return (Entry)getEntities().get(aIndex);
  }
}
