package com.luciad.lucy.util.properties.converter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Base implementation of a {@link PropertyConverter} that works on a typed {@link ALcyWorkspaceCodec} object instance.
 */
public abstract class BasePropertyConverter implements PropertyConverter {

  /**
   * Decodes the given properties.
   *
   * @param aProperties The properties that will be decoded
   */
  @Override
  public final void decode(ALcyProperties aProperties) {
    // Both single-argument methods are final, so every call goes through getTarget(). getTarget()
    // is asked again on each call, so the target may differ between calls. Subclasses supply only
    // the target and the two-argument encode and decode.
    decode(getTarget(), aProperties);
  }

  /**
   * Encodes the given properties.
   *
   * @param aProperties The properties that will be encoded
   */
  @Override
  public final void encode(ALcyProperties aProperties) {
    // Same routing as decode: the target comes from getTarget() at call time, not from a stored
    // field.
    encode(getTarget(), aProperties);
  }

  /**
   * Get the object on which the properties should be applied.
   *
   * @return The target object of these properties
   */
  protected abstract ALcyWorkspaceCodec getTarget();

  /**
   * Encode the properties for an object of the given type.
   *
   * @param aTarget     The object for which the properties should be encoded
   * @param aProperties The properties
   */
  public abstract void encode( ALcyWorkspaceCodec aTarget, ALcyProperties aProperties );

  /**
   * Decode the properties for an object of the given type.
   *
   * @param aTarget     The object for which the properties should be decoded
   * @param aProperties The properties
   */
  public abstract void decode( ALcyWorkspaceCodec aTarget, ALcyProperties aProperties );
}
