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
   * Constructs an associative structure using as a template
   * another associative structure.
   * @param aAssoc the other associative structure.
   */
  public TLcdAssoc(ILcdAssoc aAssoc) {
    // Copies only the key and value references; objects the key or value point to are shared, not
    // copied.
    this(aAssoc.getKey(), aAssoc.getValue());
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

  /**
   * Clones this <code>TLcdAssoc</code> into a new key,value pair.
   * @return a new associative element with the same key and value.
   */
  @Override
  public ILcdAssoc cloneAsILcdAssoc() {
    // Produces a new pair with the same key and value references, so mutable keys or values stay
    // shared.
    return (new TLcdAssoc(this));
  }
}
