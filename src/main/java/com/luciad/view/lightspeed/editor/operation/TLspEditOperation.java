package com.luciad.view.lightspeed.editor.operation;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>This is the result of an edit interaction which transforms the edited objects in the model.
 * It consists of an operation type and a map of properties specific for that type.</p>
 *
 * @see TLspEditOperationType
 */
public final class TLspEditOperation {

  private final TLspEditOperationType type;
  private final Map<Object, Object> fProperties;

  /**
   * Constructs a new edit operation event of the given type and with the given properties.
   *
   * @param aType       the {@link TLspEditOperationType type} of operation which is to be applied on a
   *                    previously identified object target
   * @param aProperties Properties that are specific for the given operation type. The map is copied; {@code null}
   *                    results in an empty map.
   *
   * @see TLspEditOperationType
   */
  public TLspEditOperation(TLspEditOperationType aType, Map<Object, Object> aProperties) {
    type = aType;
    // Copying keeps later changes to the caller's map out of this operation. The copy is shallow,
    // so keys and values are shared.
    fProperties = aProperties == null ? new HashMap<Object, Object>() : new HashMap<Object, Object>(aProperties);
  }

  /**
   * Returns the {@link TLspEditOperationType operation type} of this event.
   *
   * @return the {@link TLspEditOperationType operation type} of this event
   */
  public TLspEditOperationType getType() {
    return type;
  }

  /**
   * Returns the properties that this operation possesses
   *
   * @return Properties that are specific for the given operation type.
   *
   * @see TLspEditOperationType
   */
  public Map<Object, Object> getProperties() {
    // Returns the internal map itself; changes made through it alter this operation.
    return fProperties;
  }
}
