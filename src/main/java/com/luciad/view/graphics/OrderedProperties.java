package com.luciad.view.graphics;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Properties that keep the insertion order of their keys.
 * <p/>
 *
 *
 */
class OrderedProperties extends Properties {

  /**
   * Keys placed through the Properties(Properties) constructor go to defaults and never appear
   * here.
   */
  private Vector orderedKeys = new Vector();

  public OrderedProperties() {
    super();
  }

  public OrderedProperties(Properties props) {
    super(props);
  }

  /**
   * Makes sure key gets inserted in last position.
   *
   * @param key   the key
   * @param value the value
   * @return the previous value of the key, or <code>null</code>
   */
  @Override
  public synchronized Object put(Object key, Object value) {
    Object ret = super.put(key, value);
    // A key that is put again moves to the end of the order. A previous value of null cannot occur
    // in a Hashtable.
    if (ret != null) {
      orderedKeys.removeElement(key);

    }
    orderedKeys.addElement(key);
    return ret;
  }

  @Override
  public synchronized Object remove(Object key) {
    Object ret = super.remove(key);
    if (ret != null) {
      orderedKeys.removeElement(key);
    }
    return ret;
  }

  /**
   * Returns an ordered enumeration of the keys in this hashtable.
   *
   * @return an enumeration of the keys in this hashtable.
   * @see java.util.Enumeration
   */
  @Override
  public synchronized Enumeration keys() {
    // Only keys() is ordered. Other views such as keySet and entrySet keep hashtable order.
    return orderedKeys.elements();
  }


}
