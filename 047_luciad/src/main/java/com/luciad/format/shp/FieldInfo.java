/*
 * Mutable holder of one field's descriptor values, bound at construction to its owning
 * RecordSource.
 */
package com.luciad.format.shp;

class FieldInfo {

  public String name;
  public char type;
  public int length;
  public int decimalCount;
  public int offset;
  public int workArea;
  public int indexFlag;

  final RecordSource owner;

  FieldInfo(RecordSource aOwner) {
    owner = aOwner;
  }
  
}
