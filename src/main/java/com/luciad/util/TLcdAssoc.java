package com.luciad.util;

/**
 * Implementation of ILcdAssoc
 */
public class TLcdAssoc implements ILcdAssoc {

  /**
   * The key of this ILcdAssoc.
   */
  public Object key;
  /**
   * The value into which this ILcdAssoc maps the key.
   */
  public Object value;

  /**
   * Create an empty ILcdAssoc (key = null, value = null)
   */
  public TLcdAssoc() {
  }

  /**
   * Create an ILcdAssoc with the given key and value
   * @param aKey the key of the Assoc
   * @param aValue the value into which the Assoc maps the key
   */
  public TLcdAssoc(Object aKey, Object aValue) {
    // These go through the setters, so a subclass override of setKey or setValue also runs during
    // construction.
    setKey(aKey);
    setValue(aValue);
  }

  /**
   * Returns the key by which the value can be consulted in a set of Assocs.
   */
  @Override
  public Object getKey() {
    return key;
  }

  /**
   * Set the key
   */
  @Override
  public void setKey(Object aKey) {
    key = aKey;
  }

  /**
   * Get the value
   */
  @Override
  public Object getValue() {
    return value;
  }

  /**
   * Set the value.
   */
  @Override
  public void setValue(Object aValue) {
    value = aValue;
  }

  /**
   * Returns the key and value as "key=value".
   */
  @Override
  public String toString() {
    // Null keys or values print as "null", for example "null=5".
    return key + "=" + value;
  }
}
