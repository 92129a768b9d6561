package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.Point2;

public class MoveDescriptor {

  private final TLspMoveDescriptor.Constraints kind;
  private ILcdModelReference fModelReference;
  private Point2 startPoint;
  private Point2 targetPoint;

  public MoveDescriptor(ILcdModelReference aModelReference,
                        Point2 aStartPoint,
                        Point2 aTargetPoint) {
    // Defaults to the XYZ move mode.
    this(TLspMoveDescriptor.Constraints.XYZ, aModelReference, aStartPoint, aTargetPoint);
  }

  public MoveDescriptor(TLspMoveDescriptor.Constraints aKind,
                        ILcdModelReference aModelReference,
                        Point2 aStartPoint,
                        Point2 aTargetPoint) {
    // Only the target point is required; the kind, the model reference and the start point may all
    // be null.
    if (aTargetPoint == null) {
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

  public Point2 getStartPoint() {
    return startPoint;
  }

  public Point2 getTargetPoint() {
    return targetPoint;
  }

  public TLspMoveDescriptor.Constraints getKind() {
    return kind;
  }
}
