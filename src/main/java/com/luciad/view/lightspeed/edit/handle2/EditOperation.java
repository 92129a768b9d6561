/*
 * Pairs an edit operation type with a map of properties.
 */
package com.luciad.view.lightspeed.edit.handle2;

import java.util.HashMap;
import java.util.Map;

public final class EditOperation {

  private final EditOperationType operation;
  private final Map<Object, Object> properties;

  public EditOperation(EditOperationType aOperation, Map<Object, Object> aProperties) {
    operation = aOperation;
    // Copies the caller's map, or uses an empty one for null, so getProperties never returns null.
    // The map returned there is this live internal copy.
    properties = aProperties == null ? new HashMap<Object, Object>() : new HashMap<Object, Object>(aProperties);
  }

  public EditOperationType getOperation() {
    return operation;
  }

  public Map<Object, Object> getProperties() {
    return properties;
  }
}
