package com.luciad.internal.samples.lucy.tableview;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jdesktop.swingx.renderer.StringValue;

/**
 * This class consists of a list of StringValue objects. It allows you to get the String representation of a value using the StringValue objects.
 */
class CompositeStringValue implements StringValue {

  /**
   * The copy-on-write list lets values be added or removed while another thread is iterating in
   * getString.
   */
  private CopyOnWriteArrayList<StringValue> stringValues = new CopyOnWriteArrayList<StringValue>();

  @Override
  public String getString(Object aObject) {
    // The first StringValue that returns a non-null string wins, so the order in which values were
    // added sets their priority.
    for (StringValue stringValue : stringValues) {
      String string = stringValue.getString(aObject);
      if (string != null) {
        return string;
      }
    }
    // If no StringValue handles the object, it falls back to toString, or the literal "null" for a
    // null object.
    return aObject != null ? aObject.toString() : "null";
  }

  public void addStringValue(StringValue aStringValue) {
    stringValues.add(aStringValue);
  }

  public void removeStringValue(StringValue aStringValue) {
    stringValues.remove(aStringValue);
  }

  public int size() {
    return stringValues.size();
  }

  public StringValue getStringValue(int aIndex) {
    return stringValues.get(aIndex);
  }
}
