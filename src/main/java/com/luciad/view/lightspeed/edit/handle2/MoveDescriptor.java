/*
 * Describes one move from a start point to a target point in a model reference, with a constraint
 * kind from TLspMoveDescriptor. The three-argument constructor delegates to the four-argument one,
 * which rejects a null target before storing any field; the getters return the stored values
 * unchanged.
 */
package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

public class MoveDescriptor {

  /**
   * Stored as passed, so getKind may return null when a caller gives the four-argument constructor
   * a null kind.
   */
  private final TLspMoveDescriptor.Constraints kind;
  private ILcdModelReference fModelReference;
  private ILcdPoint startPoint;
  private ILcdPoint targetPoint;

  public MoveDescriptor(ILcdModelReference aModelReference,
                        ILcdPoint aStartPoint,
                        ILcdPoint aTargetPoint) {
    // Defaults to the XYZ move mode.
    this(TLspMoveDescriptor.Constraints.XYZ, aModelReference, aStartPoint, aTargetPoint);
  }

  public MoveDescriptor(TLspMoveDescriptor.Constraints aKind,
                        ILcdModelReference aModelReference,
                        ILcdPoint aStartPoint,
                        ILcdPoint aTargetPoint) {
    // Only the target point is required; the kind, the model reference and the start point may all
    // be null.
    if (aTargetPoint == null) {
      // Thrown before any field is assigned, so no partly filled descriptor is ever created.
      throw new IllegalArgumentException("Target Point for move descriptor must not be null");
    }
    kind = aKind;
    fModelReference = aModelReference;
    startPoint = aStartPoint;
    targetPoint = aTargetPoint;
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  public ILcdPoint getTargetPoint() {
    return targetPoint;
  }

  public TLspMoveDescriptor.Constraints getKind() {
    return kind;
  }
}
