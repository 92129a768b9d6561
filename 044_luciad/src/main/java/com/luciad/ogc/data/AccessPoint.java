/*
 * Holds a list of Keywords inputs on top of ExtendedList: each input method reads or edits the
 * list returned by getNodes(), and an address given to the constructor is stored as its href.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;

public class AccessPoint extends ExtendedList {

  public AccessPoint() {
    super();
  }

  public AccessPoint( TLcdDataType aType ) {
    super(aType);
  }

  public AccessPoint( String aServerAddress ) {
    setHref(aServerAddress);
  }
  
  public void addInput( Keywords aValue ) {
    getNodes().add(aValue);
  }

  public int getInputCount() {
    return getNodes().size();
  }

  public void removeInputAt( int aIndex ) {
    getNodes().remove(aIndex);
  }

  public Keywords getInputAt( int aIndex ) {
    return (Keywords)getNodes().get(aIndex);
  }
}
