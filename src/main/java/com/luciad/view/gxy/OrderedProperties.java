package com.luciad.view.gxy;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Just like the standard <code>Properties</code> object except
 * that the <code>keys()</code> method returns the keys in the
 * order they were added to the object.
 *
 */
class OrderedProperties extends Properties {

  /**
   * Ordered version of the keys.
   */
  private Vector orderedKeys = new Vector();

  /**
   * A default constructor. Refer the JDK documentation for more
   * details.
   */
  public OrderedProperties() {
    // This method body intentionaly left blank.
  }


  /**
   * @param aDefaults the default properties of this properties instance.
   */
  public OrderedProperties(Properties aDefaults) {
    super(aDefaults);
  }


  /**
   * Overwrites <code>Properties.put()</code>. The key is added to the
   * ordered list and the key-value pair is added to the actual hashtable.
   *
   * @param aKey    the key to add
   * @param aValue  the associated value
   */
  @Override
  public synchronized Object put(Object aKey, Object aValue) {
    // add key to the ordered list
    Object previous_value = super.put(aKey, aValue);
    // Re-putting an existing key moves it to the end of the order.
    if (previous_value != null) {
      orderedKeys.removeElement(aKey);
    }
    orderedKeys.addElement(aKey);
    return previous_value;
  }


  /**
   * Overwrites <code>Properties.remove()</code>. The key is removed from the
   * ordered list and the key-value pair is removed from the actual hashtable.
   *
   * @param aKey    the key to remove
   */
  @Override
  public synchronized Object remove(Object aKey) {
    Object value = super.remove(aKey);
    // Keys with no value here are left in the order list.
    if (value != null) {
      orderedKeys.removeElement(aKey);
    }
    return value;
  }


  /**
   * Returns an enumeration of the ordered list of the added keys.
   *
   * @return the keys of the properties in the add order
   */
  @Override
  public synchronized Enumeration keys() {
    // Only keys(), put and remove follow the insertion order. Other views of the table, such as
    // keySet or propertyNames, use the ordinary hash order, and defaults are not included.
    return orderedKeys.elements();
  }


}
