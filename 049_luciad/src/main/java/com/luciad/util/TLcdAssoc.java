package com.luciad.util;

/**
 * This class is a basic implementation of the <code>ILcdAssoc</code>
 * interface.
 */
public class TLcdAssoc implements ILcdAssoc {
  /**
   * This variable stores the key of the associative structure.
   */
  public Object key;

  /**
   * This variable stores the value of the associative structure.
   */
  public Object value;

  /**
   * Constructs an associative structure.
   */
  public TLcdAssoc() {
  }

  /**
   * Constructs an associative structure using as a template
   * another associative structure.
   * @param aAssoc the other associative structure.
   */
  public TLcdAssoc( ILcdAssoc aAssoc ) {
    // Copies only the key and value references; objects the key or value point to are shared, not
    // copied.
    this( aAssoc.getKey(), aAssoc.getValue() );
  }

  /**
   * Constructs an associative structure with the provided key and value.
   * @param aKey   the associative key of this structure.
   * @param aValue the associative value of this structure.
   */
  public TLcdAssoc( Object aKey, Object aValue ) {
    // Goes through the setters, so a subclass overriding setKey or setValue also sees constructor
    // values.
    setKey( aKey );
    setValue( aValue );
  }

   /**
    * Gets the associative key of this structure.
    * @return the associative key of this structure.
    */
   @Override
   public Object getKey() {
     return key;
   }

  /**
   * Sets the key of this associative structure.
   * @param aKey the associative key of this structure.
   */
  @Override
  public void setKey( Object aKey ) {
    key = aKey;
  }

  /**
   * Gets the associative value of this structure.
   * @return the associative value of this structure.
   */
  @Override
  public Object getValue() {
    return value;
  }

  /**
   * Sets the value of this associative structure.
   * @param aValue the associative value of this structure.
   */
  @Override
  public void setValue( Object aValue ) {
    value = aValue;
  }

  /**
   * Clones this <code>TLcdAssoc</code> into a new key,value pair.
   * @return a new associative element with the same key and value.
   */
  @Override
  public ILcdAssoc cloneAsILcdAssoc() {
    // Produces a new pair with the same key and value references, so mutable keys or values stay
    // shared.
    return (new TLcdAssoc( this ));
  }
}
