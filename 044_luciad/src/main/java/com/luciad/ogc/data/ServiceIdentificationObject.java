/*
 * LinkRecord that stores keywords in the getTags() list and aliases in the getNotes() list, each
 * with add, count, remove and get by index.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;

public class ServiceIdentificationObject extends LinkRecord {

  public ServiceIdentificationObject() {
    super();
  }

  public ServiceIdentificationObject( TLcdDataType aType ) {
    super(aType);
  }

  public void addKeyword( String aValue ) {
    getTags().add(aValue);
  }

  public int getKeywordCount() {
    return getTags().size();
  }

  public void removeKeywordAt( int aIndex ) {
    getTags().remove(aIndex);
  }

  public String getKeywordAt( int aIndex ) {
    // The element is cast to String, so a non-string in the tags list throws ClassCastException
    // here.
    return (String)getTags().get(aIndex);
  }

  public void addAlias( String aValue ) {
    getNotes().add(aValue);
  }

  public int getAliasCount() {
    return getNotes().size();
  }

  public void removeAliasAt( int aIndex ) {
    getNotes().remove(aIndex);
  }

  public String getAliasAt( int aIndex ) {
    return (String)getNotes().get(aIndex);
  }
}
