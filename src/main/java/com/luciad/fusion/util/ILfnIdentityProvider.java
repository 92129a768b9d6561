package com.luciad.fusion.util;

/**
 * Associates an identity with an object.
 */
public interface ILfnIdentityProvider {
  /**
   * Returns an identifier for the given object.
   * <p/>
   * @param aObject the domain object to get an identity for
   * @return the object's identity
   */
  String getId(Object aObject);
}
