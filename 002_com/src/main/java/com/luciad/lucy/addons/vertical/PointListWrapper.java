/*
 * Wraps a point list so its points can be stored in and restored from a property map, using a
 * model's reference. Reads go straight to the wrapped list. Edits go to whichever editable view of
 * it exists, 2D or 3D, and are dropped otherwise. restoreState reads the stored points, empties
 * the list and reinserts them, which needs the 3D editable view.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.internal.samples.common.state.ModelReferenceUtil;
import com.luciad.internal.samples.common.state.Restorable;
import com.luciad.internal.samples.common.state.StateException;
import com.luciad.shape.IPoint;
import com.luciad.shape.IPointList;
import com.luciad.shape.shape2D.IEditable2DPointList;
import com.luciad.shape.shape3D.IEditable3DPointList;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Map;

/**
 * <p>Wraps a point list to make its state storable and restorable.
 *
 * <p>Editing calls are only forwarded if the wrapped point list supports them.</p>
 */
class PointListWrapper implements Restorable, IEditable3DPointList {

  /**
   * Must be non-null: getPoint, getPointCount and storeState use it without a check.
   */
  private IPointList wrapped;

  private IEditable2DPointList wrapped2D;
  /**
   * Null means 3D edits are ignored and restoreState throws a StateException.
   */
  private IEditable3DPointList editable;

  /**
   * Used as a prefix, so points are stored under the key "pointListWrapperobject".
   */
  private final String stateKey = "pointListWrapper";

  public PointListWrapper(IPointList aWrapped) {
    wrapped = aWrapped;

    if (aWrapped instanceof IEditable2DPointList) {
      wrapped2D = (IEditable2DPointList) aWrapped;
    }

    // A list may implement both interfaces, in which case both fields refer to the same object.
    if (aWrapped instanceof IEditable3DPointList) {
      editable = (IEditable3DPointList) aWrapped;
    }
  }

  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    if (editable != null) {
      editable.insert3DPoint(aIndex, aX, aY, aZ);
    }
  }

  @Override
  public void move3DPoint(int aIndex, double aX, double aY, double aZ) {
    if (editable != null) {
      editable.move3DPoint(aIndex, aX, aY, aZ);
    }
  }

  /**
   * Removal goes through the 2D view, so it works on a list that is only 2D-editable.
   */
  @Override
  public void removePointAt(int aIndex) {
    if (wrapped2D != null) {
      wrapped2D.removePointAt(aIndex);
    }
  }

  @Override
  public void translate3D(double aDx, double aDy, double aDz) {
    if (editable != null) {
      editable.translate3D(aDx, aDy, aDz);
    }
  }

  @Override
  public void translate3DPoint(int aIndex, double aDx, double aDy, double aDz) {
    if (editable != null) {
      editable.translate3DPoint(aIndex, aDx, aDy, aDz);
    }
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    if (wrapped2D != null) {
      wrapped2D.insert2DPoint(aIndex, aX, aY);
    }
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    if (wrapped2D != null) {
      wrapped2D.move2DPoint(aIndex, aX, aY);
    }
  }

  @Override
  public void translate2D(double aDx, double aDy) {
    if (wrapped2D != null) {
      wrapped2D.translate2D(aDx, aDy);
    }
  }

  @Override
  public void translate2DPoint(int aIndex, double aDx, double aDy) {
    if (wrapped2D != null) {
      wrapped2D.translate2DPoint(aIndex, aDx, aDy);
    }
  }

  @Override
  public IPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return wrapped.getPoint(aIndex);
  }

  @Override
  public int getPointCount() {
    return wrapped.getPointCount();
  }

  @Override
  public void storeState(Map aProperties, com.luciad.model.ILcdModel aObjectToRestore) throws StateException {
    ModelReferenceUtil.storePoints(wrapped, aObjectToRestore.getModelReference(), aProperties, stateKey + "object");
  }

  @Override
  public void restoreState(Map aProperties, com.luciad.model.ILcdModel aObjectToRestore) throws StateException {
    try {
      IPoint[] points = ModelReferenceUtil.restorePoints(aObjectToRestore.getModelReference(), aObjectToRestore.getModelReference(), aProperties, stateKey + "object");

      // Checked after the points are read but before any removal, so a non-editable list is left
      // unchanged.
      if (editable == null) {
        throw new StateException("The pointlist " + wrapped + " is not editable");
      }

      // Set the new points
      int count = editable.getPointCount();
      // The count is captured first and index 0 is removed each time, because every removal shifts
      // the later points down; for example, 3 points take three removals of index 0.
      for (int i = 0; i < count; i++) {
        editable.removePointAt(0);
      }

      for (int i = 0; i < points.length; i++) {
        IPoint pnt = points[i];
        // Inserting at i appends in stored order; for example, stored points p0 and p1 land at
        // indexes 0 and 1.
        editable.insert3DPoint(i, pnt.getX(), pnt.getY(), pnt.getZ());
      }
    } catch (TLcdOutOfBoundsException e) {
      // Only TLcdOutOfBoundsException is wrapped, keeping its text; StateException and other exceptions
      // propagate unchanged.
      throw new StateException("TLcdOutOfBoundsException encountered when restoring the pointlist: " + e);
    }
  }
}
