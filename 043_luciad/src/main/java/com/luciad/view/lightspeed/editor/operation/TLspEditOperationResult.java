package com.luciad.view.lightspeed.editor.operation;

import com.luciad.gui.ILcdUndoable;

/**
 * An <code>TLspEditOperationResult</code> is a description of the result off
 * a {@link com.luciad.view.lightspeed.editor.handle.ALspEditHandle#editOperation(com.luciad.view.lightspeed.editor.operation.TLspEditOperation, TLspEditContext)}.
 */
public class TLspEditOperationResult {
  /**
   * A failed edit operation result.
   */
  public static final TLspEditOperationResult FAILED = new TLspEditOperationResult(false, false);

  /**
   * A successful edit operation, the edit handles are valid after this operation.
   */
  public static final TLspEditOperationResult SUCCESS = new TLspEditOperationResult(true, false);

  /**
   * A successful edit operation, the edit handles are invalid during this operation.
   */
  public static final TLspEditOperationResult SUCCESS_HANDLES_INVALID = new TLspEditOperationResult(true, true);

  /**
   * These initial values are always overwritten by the constructor, since every constructor ends
   * in the three-argument one.
   */
  private boolean successful = true;
  private boolean handlesInvalid = false;
  /**
   * Null when the edit cannot be undone or no undoable was supplied; callers must check before
   * using it.
   */
  private ILcdUndoable undoable = null;

  /**
   * Creates a <code>TLspEditOperationResult</code>
   */
  public TLspEditOperationResult() {
    // Equivalent to SUCCESS but a new instance, so compare results with isSuccessful, not by
    // identity with the shared constants.
    this(true, false, null);
  }

  /**
   * Creates a <code>TLspEditOperationResult</code>
   * @param aSuccessful whether the operation was performed successfully or not.
   * @param aHandlesInvalid whether the <code>ALspEditHandle</code> are invalidated during the editing
   *   operation. This might happen because there are edit handles added, removed or these might be
   *   repositioned due to the edit operation.
   */
  public TLspEditOperationResult(boolean aSuccessful, boolean aHandlesInvalid) {
    // No undoable is attached, which is what FAILED, SUCCESS and SUCCESS_HANDLES_INVALID all use.
    this(aSuccessful, aHandlesInvalid, null);
  }

  /**
   * Creates a <code>TLspEditOperationResult</code>
   * @param aSuccessful whether the operation was performed successfully or not.
   * @param aHandlesInvalid whether the <code>ALspEditHandle</code> are invalidated during the editing
   *   operation. This might happen because there are edit handles added, removed or these might be
   *   repositioned due to the edit operation.
   * @param aUndoable an undo operation associated with the result of the edit operation.
   */
  public TLspEditOperationResult(boolean aSuccessful, boolean aHandlesInvalid, ILcdUndoable aUndoable) {
    // Any combination is allowed, including failed with handles invalid; nothing here checks the
    // two flags against each other.
    successful = aSuccessful;
    handlesInvalid = aHandlesInvalid;
    undoable = aUndoable;
  }

  /**
   * The undo operation that can be applied to undo the edit operation.
   * @return the undo operation associated with the edit operation.
   */
  public ILcdUndoable getUndoable() {
    return undoable;
  }

  /**
   * Whether the edit operation was performed successfully or not.
   * @return <code>true</code>when the edit operation was successful.
   */
  public boolean isSuccessful() {
    return successful;
  }

  /**
   * Whether the <code>ALspEditHandle</code> are invalidated during the editing operation. This might happen
   * because there are edit handles added,removed or these might be repositioned due to the edit operation.
   * @return <code>true</code> when the handles are invalidated during the editing operation.
   */
  public boolean isHandlesInvalid() {
    return handlesInvalid;
  }
}
