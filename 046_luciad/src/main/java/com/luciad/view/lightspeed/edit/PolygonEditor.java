/*
 * Edits ComplexPolygon geometries by giving per-ring work to a PointListEditor delegate.
 * getEditHandles collects the delegate's handles for each ring, tags each with its ring and adds a
 * whole-polygon handle. editImpl routes on that tag. Tagged MOVE, INSERT and REMOVE operations run
 * on the ring through a child context, and the polygon is then invalidated. An untagged MOVE with
 * a start point moves matching points in every editable ring. PolygonCreateHandler also asks the
 * delegate for create handles of new rings, and the configuration is held by the delegate.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.editing.handle.geometry.PointMover;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.DatumReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Ring;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.EditableRing;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.ShapeHandle;
import com.luciad.view.lightspeed.edit.handle.TranslateDragHandler;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.operation.EditResult;
import com.luciad.view.lightspeed.edit.operation.MoveOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PolygonEditor extends BaseShapeEditor {

  /**
   * The delegate does every per-ring edit and supplies the ring handles for both editing and
   * creation.
   */
  final PointListEditor delegate;

  public PolygonEditor() {
    delegate = new PointListEditor();
  }

  public PolygonEditor(PointListEditor aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    return super.canEdit(aEditContext) && aEditContext.getGeometry() instanceof ComplexPolygon;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    // Returns null unless canEdit accepts the context, so only ComplexPolygon geometries get a
    // creation handler.
    if (!canEdit(aEditContext)) {
      return null;
    }
    return new PolygonCreateHandler(this, (ComplexPolygon) aEditContext.getGeometry());
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    if (!canEdit(aEditContext)) {
      return Collections.emptyList();
    }
    List<GeometryHandler> lHandles = new ArrayList<>();
    ComplexPolygon lPolygon = (ComplexPolygon) aEditContext.getGeometry();

    for (int i = 0; i < lPolygon.getRingCount(); i++) {
      Ring lPart = lPolygon.getRing(i);
      // Each ring gets a copy of the context with the ring as its geometry, so the delegate sees
      // only that ring.
      TLspEditContext lChildContext = new TLspEditContext(aEditContext);
      lChildContext.setGeometry(lPart);
      Collection<GeometryHandler> lEditHandles = delegate.getEditHandles(lChildContext);
      if (lEditHandles != null && !lEditHandles.isEmpty()) {
        for (GeometryHandler lHandle : lEditHandles) {
          // The delegate's TranslateDragHandler handles are skipped, so rings are not dragged one
          // by one.
          if (lHandle instanceof TranslateDragHandler) {
            //translate-drag handles of the rings are left out
            continue;
          }
          // The ring tag is what editImpl later uses to send the operation back to this ring.
          lHandle.getProperties().put(PolygonHandleProperties.POLYGON_IDENTIFIER, lPart);
          lHandles.add(lHandle);
        }
      }
    }


    // The whole-polygon handle comes after all ring handles and is left out if the factory method
    // returns null.
    GeometryHandler lHandle = createPointHandle(lPolygon, aEditContext);
    if (lHandle != null) {
      lHandles.add(lHandle);
    }

    return lHandles;
  }

  /**
   * Overridable factory for the whole-polygon handle; returning null omits it.
   */
  protected GeometryHandler createPointHandle(ILcdShape aPolygon, TLspEditContext aEditContext) {
    return new ShapeHandle(aPolygon);
  }

  @Override
  protected EditResult editImpl(TLspEditOperation aEditHandle, ELspInteractionStatus aQueryAccessor, TLspEditContext aEditContext) {
    Object lGeom = aEditContext.getGeometry();
    if (!(lGeom instanceof ComplexPolygon)) {
      return EditResult.NO_CHANGE;
    }
    ComplexPolygon lPolygon = (ComplexPolygon) lGeom;
    if (aEditHandle.getType() == TLspEditOperationType.MOVE) {
      Object lValue = aEditHandle.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
      MoveOperation lLinePoint = (MoveOperation) lValue;
      // An untagged operation came from the whole-polygon handle; a tagged one names the ring it
      // belongs to.
      Ring lGeomPart = (Ring) aEditHandle.getProperties().get(PolygonHandleProperties.POLYGON_IDENTIFIER);
      if (lGeomPart == null) {
        ILcdPoint lFrom = lLinePoint.getStartPoint();
        ILcdPoint lTo = lLinePoint.getTargetPoint();
        ILcdModelReference lRef = aEditContext.getObjectContext().getLayer().getModelReference();
        // Without a start point no delta can be formed, so nothing changes.
        if (lFrom != null) {
          //apply drag point editing
          applyPointMove(lPolygon, lFrom, lTo, lRef);
          return EditResult.SUCCESS;
        } else {
          return EditResult.NO_CHANGE;
        }
      } else {
        TLspEditContext lPartEditContext = new TLspEditContext(aEditContext);
        lPartEditContext.setGeometry(lGeomPart);
        EditResult lResult = delegate.editImpl(aEditHandle, aQueryAccessor, lPartEditContext);
        // The ring was changed in place, so the polygon is invalidated. The reported result has
        // fixed flags and only the delegate's detail.
        lPolygon.invalidateObject();
        return new EditResult(true, false, lResult.getDetail());
      }
    } else if (aEditHandle.getType() == TLspEditOperationType.INSERT) {
      Ring lHandleVal = (Ring) aEditHandle.getProperties().get(PolygonHandleProperties.POLYGON_IDENTIFIER);
      if (lHandleVal != null) {
        TLspEditContext lPartEditContext = new TLspEditContext(aEditContext);
        lPartEditContext.setGeometry(lHandleVal);
        EditResult lResult = delegate.editImpl(aEditHandle, aQueryAccessor, lPartEditContext);
        lPolygon.invalidateObject();
        return new EditResult(true, true, lResult.getDetail());
      }
    } else if (aEditHandle.getType() == TLspEditOperationType.REMOVE) {
      Ring lHandleVal = (Ring) aEditHandle.getProperties().get(PolygonHandleProperties.POLYGON_IDENTIFIER);
      if (lHandleVal != null) {
        TLspEditContext lPartEditContext = new TLspEditContext(aEditContext);
        lPartEditContext.setGeometry(lHandleVal);
        EditResult lResult = delegate.editImpl(aEditHandle, aQueryAccessor, lPartEditContext);
        // The ring is removed only when the delegate reports SUCCESS and more than one ring
        // exists, so this path never removes the last ring.
        if (EditResult.SUCCESS.equals(lResult) && lPolygon.getRingCount() > 1) {
          //only delete ring when there is more than one ring in the polygon.
          lPolygon.removeRing(lHandleVal);
        }
        lPolygon.invalidateObject();
        return new EditResult(true, true, lResult.getDetail());
      }
    }
    // Reached for other operation types and for untagged INSERT or REMOVE operations.
    return EditResult.NO_CHANGE;
  }

  private void applyPointMove(ComplexPolygon aPolygon, ILcdPoint aOldPoint, ILcdPoint aNewPoint, ILcdModelReference aRef) {
    // A copy of the old point is moved by the delta, so it sits at the new point's coordinates.
    // For example, from (1,2,0) to (4,6,0) the delta is (3,4,0).
    ILcd3DEditablePoint lPointClone = aOldPoint.cloneAs3DEditablePoint();
    double dx = aNewPoint.getX() - aOldPoint.getX();
    double dy = aNewPoint.getY() - aOldPoint.getY();
    double dz = aNewPoint.getZ() - aOldPoint.getZ();
    lPointClone.move3D(dx, dy, dz);

    // With no reference the points are treated as geodetic with no ellipsoid. An ellipsoid is
    // taken only from a DatumReference.
    boolean lGeodetic = true;
    ILcdEllipsoid lEllipsoid = null;
    if (aRef != null) {
      lGeodetic = aRef instanceof ILcdGeodeticReference;
      lEllipsoid = aRef instanceof DatumReference ? ((DatumReference) aRef).getGeodeticDatum().getEllipsoid() : null;
    }
    for (int i = 0; i < aPolygon.getRingCount(); i++) {
      Ring lRing = aPolygon.getRing(i);
      // Only editable rings are updated; other ring types are left as they are.
      if (lRing instanceof EditableRing) {
        EditableRing lRingLinear = (EditableRing) lRing;
        PointMover.movePoints(lGeodetic, aOldPoint, aNewPoint, lPointClone, lEllipsoid, lRingLinear);
      }
    }
    aPolygon.invalidateObject();
  }

  /**
   * The configuration lives on the delegate, so getter and setter pass straight through to it.
   */
  public EditorConfig getConfig() {
    return delegate.getConfig();
  }

  public void setConfig(EditorConfig aConfig) {
    delegate.setConfig(aConfig);
  }


}
