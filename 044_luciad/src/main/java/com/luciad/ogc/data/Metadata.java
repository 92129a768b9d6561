/*
 * Index-based access to four lists kept by RecordListBase: shape records, tag strings, code
 * strings and Entry objects. Each getter casts the stored element, so an element of another type
 * placed in a list makes the matching getter throw ClassCastException.
 */
package com.luciad.ogc.data;

public class Metadata extends RecordListBase {

  public void addRecord(ShapeWithBounds aRecord) {
    getRecords().add(aRecord);
  }

  public int recordCount() {
    return getRecords().size();
  }

  public void removeRecord(int aIndex) {
    getRecords().remove(aIndex);
  }

  public ShapeWithBounds getRecord(int index) {
    return (ShapeWithBounds)getRecords().get(index);
  }

  public void addTag(String aTag) {
    getTags().add(aTag);
  }

  public int tagCount() {
    return getTags().size();
  }

  public void removeTag(int aIndex) {
    getTags().remove(aIndex);
  }

  public String getTag(int index) {
    return (String)getTags().get(index);
  }

  public void addCode(String aCode) {
    getCodes().add(aCode);
  }

  public int codeCount() {
    return getCodes().size();
  }

  public void removeCode(int aIndex) {
    getCodes().remove(aIndex);
  }

  public String getCode(int index) {
    return (String)getCodes().get(index);
  }

  public void addEntry(Entry aEntry) {
    getEntries().add(aEntry);
  }

  public int entryCount() {
    return getEntries().size();
  }

  public void removeEntry(int index) {
    getEntries().remove(index);
  }

  public Entry getEntry(int index) {
    return (Entry)getEntries().get(index);
  }
}
