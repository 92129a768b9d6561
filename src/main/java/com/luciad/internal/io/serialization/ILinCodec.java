package com.luciad.internal.io.serialization;

import java.util.Map;

/**
 * A codec capable of converting to and from objects in a given domain, and a serialized imap
 * structure.
 * @param <DomainObject>
 */
public interface ILinCodec<DomainObject> {

  /**
   * Returns <code>true</code> if the given domain object can be converted to an imap.
   * @param aDomainObject the object to convert to an imap.
   * @return <code>true</code> if the given domain object can be converted to an imap.
   */
  boolean canFormat( DomainObject aDomainObject );

  /**
   * Converts the given domain object to an imap structure. Before conversion, {@link #canFormat(Object)} has
   * been executed to make sure the domain object can be parsed. This method may be called concurrently.
   * @param aDomainObject the object to convert to an imap.
   * @return the imap structure representing the domain object.
   */
  Map<Object, Object> format( DomainObject aDomainObject );

  /**
   * Returns <code>true</code> if the given imap structure can be converted to an object of the domain
   * of this codec.
   * @param aSerializedObject the imap structure to convert to an object.
   * @return <code>true</code> if the given imap structure can be converted to an object of the domain
   * of this codec.
   */
  boolean canParse( Map<Object, Object> aSerializedObject );

  /**
   * Converts the given imap structure to an object in the domain of this codec. Before conversion, {@link #canParse(java.util.Map)}
   * has been executed to make sure the imap can be parsed. This method may be called concurrently.
   * @param aSerializedObject the imap structure to convert to an object.
   * @return the object representing the domain object.
   */
  DomainObject parse( Map<Object, Object> aSerializedObject );
}
