package com.luciad.lucy.addons.vertical;

import com.luciad.internal.samples.common.undo.PointStateUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * <p/>
 * In the vertical view model, the accuracy indication points can be dragged around. This class is put between the
 * logical points (on which real shapes are based) and this vertical view, so that the state of the points can be
 * stored and restored for undoing. The default implementation works with a PointList.
 */
class PointListUndoWrapper implements UndoableState, ILcd3DEditablePointList {

  /**
   * Point list that should be wrapped
   */
  private ILcdPointList wrappedPointList;

  /**
   * The wrapped point list as being 2D editable.
   */
  private ILcd2DEditablePointList editable2DPointList;

  /**
   * The wrapped point list as being 3D editable.
   */
  private ILcd3DEditablePointList editable3DPointList;

  /**
   * The key under which the points wrapped in this undoable are stored in the state map.
   */
  private final String stateKey = "pointListWrapper";

  /**
   * Creates a wrapper around the given point list.
   *
   * @param aPointList The point list that has to be wrapped by this undo.
   */
  public PointListUndoWrapper(ILcdPointList aPointList) {
    // The wrapper keeps the original list for reads and one cast per editable role; a list that is
    // neither leaves both editable references null and every edit call below does nothing.
    wrappedPointList = aPointList;
    if (aPointList instanceof ILcd2DEditablePointList) {
      editable2DPointList = (ILcd2DEditablePointList) aPointList;
    }
    if (aPointList instanceof ILcd3DEditablePointList) {
      editable3DPointList = (ILcd3DEditablePointList) aPointList;
    }
  }

  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    // Edits are silently ignored when the wrapped list is not 3D editable, so callers get no error
    // for a read-only list.
    if (editable3DPointList != null) {
      editable3DPointList.insert3DPoint(aIndex, aX, aY, aZ);
    }
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    if (editable3DPointList != null) {
      editable3DPointList.move3DPoint(aIndex, aX, aY, aZ);
    }
  }

  @Override
  public void removePointAt(int aIndex) {
    // Removal goes through the 2D role, so it also works for a list that is 2D but not 3D
    // editable.
    if (editable2DPointList != null) {
      editable2DPointList.removePointAt(aIndex);
    }
  }

  @Override
  public void translate3D(double aDeltaX, double aDeltaY, double aDeltaZ) {
    if (editable3DPointList != null) {
      editable3DPointList.translate3D(aDeltaX, aDeltaY, aDeltaZ);
    }
  }

  @Override
  public void translate3DPoint(int aIndex, double aDeltaX, double aDeltaY, double aDeltaZ) {
    if (editable3DPointList != null) {
      editable3DPointList.translate3DPoint(aIndex, aDeltaX, aDeltaY, aDeltaZ);
    }
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    if (editable2DPointList != null) {
      editable2DPointList.insert2DPoint(aIndex, aX, aY);
    }
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    if (editable2DPointList != null) {
      editable2DPointList.move2DPoint(aIndex, aX, aY);
    }
  }

  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    if (editable2DPointList != null) {
      editable2DPointList.translate2D(aDeltaX, aDeltaY);
    }
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    if (editable2DPointList != null) {
      editable2DPointList.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    }
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return wrappedPointList.getPoint(aIndex);
  }

  @Override
  public int getPointCount() {
    return wrappedPointList.getPointCount();
  }

  /**
   * Store the state of the wrapped pointlist in the aStateMap.
   *
   * @param aStateMap   The map in which to store the state.
   * @param aViewObject The source model, whose model reference is used when storing the points of the pointlist.
   * @throws UndoStateException if something went wrong while storing the state.
   */
  @Override
  public void storeState(Map aStateMap, ILcdModel aViewObject) throws UndoStateException {
    // The points are saved under a fixed key, so one state map can hold only one wrapper's points;
    // a second wrapper would overwrite the first.
    PointStateUtil.savePoints(wrappedPointList,
                              aViewObject.getModelReference(),
                              aStateMap,
                              stateKey + "object");
  }

  /**
   * Restore the state of the wrapped pointlist. All points contained in the pointlist will be removed and replaced
   * with new ones.
   *
   * @param aStateMap    Map containing the state of the pointlist.
   * @param aTargetModel Model of the shape on which the points of the pointlist will be defined.
   * @throws UndoStateException if the pointlist could not be restored. This can for example be because when restoring the
   *                       points an exception occurs
   *                       (TLcdOutOfBoundsException)
   */
  @Override
  public void restoreState(Map aStateMap, ILcdModel aTargetModel) throws UndoStateException {
    try {
      // The restore key must match the one used by storeState; both source and target reference
      // are the target model's, so the points are taken as already in that reference.
      ILcdPoint[] points = PointStateUtil.restorePoints(aTargetModel.getModelReference(),
                                                        aTargetModel.getModelReference(),
                                                        aStateMap,
                                                        stateKey + "object");

      // Clear the list before adding new elements
      if (editable3DPointList == null) {
        // Thrown before any point is removed, so a non-editable list is left unchanged.
        throw new UndoStateException("The pointlist " + wrappedPointList + " is not editable");
      }
      // The count is read once up front because it shrinks as points are removed; removing index 0
      // each time empties the list, for example 4 removals for 4 points.
      int numberOfElements = editable3DPointList.getPointCount();
      for (int i = 0; i < numberOfElements; i++) {
        editable3DPointList.removePointAt(0);
      }

      for (int i = 0; i < points.length; i++) {
        ILcdPoint point = points[i];
        // Inserting at the loop index rebuilds the list in the saved order; if an insert fails
        // partway, the list stays partly restored.
        editable3DPointList.insert3DPoint(i, point.getX(), point.getY(), point.getZ());
      }
    }
    catch (TLcdOutOfBoundsException e) {
      throw new UndoStateException("TLcdOutOfBoundsException encountered when restoring the pointlist: " + e);
    }

  }
}
