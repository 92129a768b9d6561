package com.luciad.view.lightspeed.editor.operation;

import com.luciad.gui.ILcdUndoable;

/**
 * Describes the outcome of performing an edit operation.
 */
public class TLspEditOperationResult {

  /**
   * These initial values are always overwritten, since every constructor ends in the
   * three-argument one.
   */
  private boolean successful = true;
  private boolean handlesInvalid = false;
  private ILcdUndoable undoable = null;

  /**
   * The result describing an unsuccessful edit operation with still valid handles.
   */
  public static final TLspEditOperationResult FAILED = new TLspEditOperationResult(false, false);

  /**
   * The result describing a successful operation with still valid handles
   */
  public static final TLspEditOperationResult SUCCESS = new TLspEditOperationResult(true, false);

  /**
   * The result describing a successful operation with invalid handles.
   */
  public static final TLspEditOperationResult SUCCESS_HANDLES_INVALID = new TLspEditOperationResult(true, true);

  /**
   * Create a new result which is successful and doesn't need to invalidate handles
   */
  public TLspEditOperationResult() {
    // Same flags as SUCCESS but a distinct instance; compare results by their flags, not by
    // identity.
    this(true, false, null);
  }

  /**
   * Create a new result
   *
   * @param aSuccessful     Whether the operation application is successful or not
   * @param aHandlesInvalid Whether the handles need to be recreated or not.
   */
  public TLspEditOperationResult(boolean aSuccessful, boolean aHandlesInvalid) {
    // No undoable: getUndoable returns null for results built this way, including the shared
    // constants.
    this(aSuccessful, aHandlesInvalid, null);
  }

  /**
   * Create a new result
   *
   * @param aSuccessful     Whether the operation application is successful or not
   * @param aHandlesInvalid Whether the handles need to be recreated or not.
   * @param aUndoable       The undoable resulting from applying the operation
   */
  public TLspEditOperationResult(boolean aSuccessful, boolean aHandlesInvalid, ILcdUndoable aUndoable) {
    // Any combination is accepted, including an unsuccessful result with invalid handles, for
    // which no constant exists.
    successful = aSuccessful;
    handlesInvalid = aHandlesInvalid;
    undoable = aUndoable;
  }

  /**
   * Returns the undoable, if any.
   *
   * @return The undoable resulting from applying the operation, or {@code null}.
   */
  public ILcdUndoable getUndoable() {
    return undoable;
  }

  /**
   * Returns whether or not the edit operation application was successful.
   */
  public boolean isSuccessful() {
    return successful;
  }

  /**
   * Returns whether the handles are invalidated by performing the operation.
   */
  public boolean isHandlesInvalid() {
    return handlesInvalid;
  }

}
