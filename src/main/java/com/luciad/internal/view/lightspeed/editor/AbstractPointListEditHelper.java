/*
 * Turns a generic edit operation on a point list into one of four subclass hooks: move one point,
 * translate the whole list, insert a point or remove one. editImpl first checks canEditGeometry,
 * then reads the operation type and its descriptor from the operation's properties. For moves, the
 * presence of a point index under the configured key decides between moving one point and
 * translating all of them. Subclasses only implement the hooks for their own point list type and
 * return the result of each change.
 */
package com.luciad.internal.view.lightspeed.editor;

import com.luciad.internal.view.lightspeed.editor.util.ELinPointListTranslatorMode;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspIndexedPointDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

/**
 * Carries out the edit operations on a point list for a point list editor: a move with a point index
 * (under the given property key) moves that point, a move without one translates the whole list, and
 * point insertions and removals go to the point at the index of their descriptor. Subclasses change
 * the point list of their type.
 *
 * @param <T> the type of point list
 */
public abstract class AbstractPointListEditHelper<T> {

  /**
   * Moves carry their point index under this key rather than in the move descriptor; without it a
   * move translates the whole list.
   */
  private final Object pointIndexPropertyKey;

  /**
   * @param aPointIndexPropertyKey the key under which a move operation holds the index of the moved
   *                               point
   */
  protected AbstractPointListEditHelper(Object aPointIndexPropertyKey) {
    pointIndexPropertyKey = aPointIndexPropertyKey;
  }

  /**
   * Whether the geometry of the context is a point list that this helper edits.
   */
  public abstract boolean canEditGeometry(TLspEditContext aContext);

  protected abstract TLspEditOperationResult movePoint(T aPointList, int aIndex, ILcdPoint aPoint);

  protected abstract TLspEditOperationResult insertPoint(T aPointList, int aIndex, ILcdPoint aPoint);

  protected abstract TLspEditOperationResult removePoint(T aPointList, int aIndex);

  protected abstract TLspEditOperationResult translatePoints(T aPointList,
                                                             ILcdPoint aStartPoint,
                                                             ILcdPoint aTargetPoint,
                                                             ILcdModelReference aModelReference,
                                                             ELinPointListTranslatorMode aTranslationMode);

  @SuppressWarnings("unchecked")
  public TLspEditOperationResult editImpl(TLspEditOperation aOperation,
                                          ELspInteractionStatus aInteractionStatus,
                                          TLspEditContext aContext) {
    if (!canEditGeometry(aContext)) {
      return TLspEditOperationResult.FAILED;
    }
    // The unchecked cast relies on canEditGeometry having accepted the geometry; the relative move
    // and the append also read it as an ILcdPointList.
    T pointList = (T) aContext.getGeometry();
    TLspEditOperationType type = aOperation.getType();
    if (type.equals(TLspEditOperationType.MOVE)) {
      // Each descriptor is stored under the property key of its operation type.
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      ILcdPoint startPoint = descriptor.getStartPoint();
      ILcdPoint targetPoint = descriptor.getTargetPoint();
      Integer index = (Integer) aOperation.getProperties().get(pointIndexPropertyKey);
      if (index == null) {
        // A move without point index moves the whole list.
        if (startPoint == null || targetPoint == null) {
          return TLspEditOperationResult.FAILED;
        }
        // The translator mode is looked up with the enum class itself as key; when it is absent,
        // DEFAULT is used.
        ELinPointListTranslatorMode mode = (ELinPointListTranslatorMode) aOperation.getProperties().get(ELinPointListTranslatorMode.class);
        return translatePoints(pointList, startPoint, targetPoint, aContext.getObjectContext().getModelReference(),
                               mode == null ? ELinPointListTranslatorMode.DEFAULT : mode);
      }
      // Without a start point, the target is taken as the new absolute position of the point.
      if (startPoint == null) {
        return movePoint(pointList, index, targetPoint);
      }
      // The point moves over the distance from the start to the target point.
      ILcdPoint point = ((ILcdPointList) pointList).getPoint(index);
      return movePoint(pointList, index, new TLcdXYZPoint(point.getX() + targetPoint.getX() - startPoint.getX(),
                                                          point.getY() + targetPoint.getY() - startPoint.getY(),
                                                          point.getZ() + targetPoint.getZ() - startPoint.getZ()));
    } else if (type.equals(TLspEditOperationType.INSERT_POINT)) {
      TLspIndexedPointDescriptor descriptor = (TLspIndexedPointDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      Integer index = descriptor.getIndex();
      // Without an index, the point is appended.
      return insertPoint(pointList, index == null ? ((ILcdPointList) pointList).getPointCount() : index, descriptor.getPoint());
    } else if (type.equals(TLspEditOperationType.REMOVE_POINT)) {
      TLspIndexedPointDescriptor descriptor = (TLspIndexedPointDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      Integer index = descriptor.getIndex();
      // Removal needs an explicit index; unlike insertion it has no default.
      if (index == null) {
        return TLspEditOperationResult.FAILED;
      }
      return removePoint(pointList, index);
    }
    // Any other operation type is refused.
    return TLspEditOperationResult.FAILED;
  }
}
