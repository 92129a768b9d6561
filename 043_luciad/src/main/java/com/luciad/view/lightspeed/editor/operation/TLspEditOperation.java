package com.luciad.view.lightspeed.editor.operation;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * An <code>TLspEditOperation</code> is a description of an altered/changed geometry created by an editor (TLspEditHandle or TLspShapeCreator).
 * In short, it tells what and how. It does not tell which Handle has changed the geometry though.
 * </p>
 * <p>
 * An edit operations consists of:
 * </p>
 * <ol>
 * <li>A {@link TLspEditOperationType type}: some typical types of operation are defined like "move", "drop point", ...</li>
 * <li>A map of properties that describe the operation in more detail.</li>
 * </ol>
 * <p>
 * Every time a shape is edited, all {@link TLspEditOperation}s applied to the original shape are provided in one collection.
 * </p>
 * @see {@link TLspEditOperationCachingProxyListener}
 * @see ILspEditOperationListener
 * @see ALspEditHandle#edit(TLspEditContext, EventObject)
 * @see ALspEditShapeCreator#getEditOperations(TLspEditContext)
 * @see com.luciad.view.lightspeed.editor.TLspEditor
 */
public final class TLspEditOperation {

  private final TLspEditOperationType type;
  private final Map<Object, Object> fProperties;

  /**
   * Creates a new instance of <code>TLspEditOperation</code>
   *
   * @param aType the type of the operation to be performed
   *
   * @param aProperties an optional {@link Map} containing properties describing the operation
   * in more detail. The properties are copied into a new <code>java.util.HashMap</code>.
   */
  public TLspEditOperation(TLspEditOperationType aType, Map<Object, Object> aProperties) {
    type = aType;
    // The map is copied, so later changes to the caller's map do not reach this operation; a null
    // map becomes an empty one, so getProperties never returns null.
    fProperties = aProperties == null ? new HashMap<Object, Object>() : new HashMap<Object, Object>(aProperties);
  }

  /**
   * Returns the type of this operation.
   * @return the type of this operation.
   * @see TLspEditOperationType
   */
  public TLspEditOperationType getType() {
    return type;
  }

  /**
   * Returns the map of properties describing the operation in more detail.
   * @return the map of properties describing the operation in more detail.
   */
  public Map<Object, Object> getProperties() {
    // Returns the internal map, not a copy, so callers that modify it change this operation's
    // properties.
    return fProperties;
  }

}
