/*
 * Lets users edit 3D point lists in a view: it supplies the interactive handles and applies the
 * edit operations those handles produce. getEditHandles builds a position handle, a height handle
 * and a remove handle for each point. The height handle is only created in a 3D view with a
 * geographic model reference. It then adds one whole-object translation handle and one insert
 * handle. editImpl receives MOVE, INSERT_POINT and REMOVE_POINT operations: a MOVE that carries a
 * point index moves that single point under its x/y and z constraints, while a MOVE without one
 * translates the whole list. getCreateHandle wraps creation handles in a static create handle, and
 * the nested height handle maps mouse positions onto a vertical line through a point so that
 * dragging changes only its z.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.internal.view.lightspeed.controller.manipulation.TLinEditContextAccessorProvider;
import com.luciad.internal.view.lightspeed.editor.HandlePointProvider;
import com.luciad.internal.view.lightspeed.editor.handle.MoveConstraintHandle;
import com.luciad.internal.view.lightspeed.editor.handle.PointListDynamicCreateHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinInsert2DPointHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinInsert2DPointOnPointListHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinPointListDynamicFreehandCreateHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinPointListPointSetCreateHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinRemove2DPointHandle;
import com.luciad.internal.view.lightspeed.editor.util.PointListTranslator;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape3D.ALcd3DEditableLine;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspProjectedObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspIndexedPointDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;

/**
 * An editor that can be used to edit {@link ILcd3DEditablePointList}.
 */
public class TLsp3DPointListEditor extends ALspEditor {
  /**
   * Keys used to register extra properties in objects that are returned by the editor.
   */
  public enum PropertyKeys {
    /**
     * The point position and height handles store their point's index under this key, and editImpl
     * reads it to tell a single-point move from a move of the whole list.
     */
    POINT_INDEX
  }

  /**
   * Only used to warn when getEditHandles is given a geometry that is not a 3D editable point
   * list.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLsp3DPointListEditor.class);

  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    // On top of the base class checks, only contexts whose geometry is a 3D editable point list
    // are accepted.
    return super.canEdit(aEditContext) && aEditContext.getGeometry() instanceof ILcd3DEditablePointList;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aEditOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
    // The geometry is checked again so that editImpl returns FAILED instead of throwing a
    // ClassCastException when it is handed something canEdit would reject.
    final Object object = aEditContext.getGeometry();
    if (!(object instanceof ILcd3DEditablePointList)) {
      return TLspEditOperationResult.FAILED;
    }
    final ILcd3DEditablePointList pointList = (ILcd3DEditablePointList) object;
    final TLspEditOperationType type = aEditOperation.getType();
    TLspMoveDescriptor moveDescriptor;
    if (type.equals(TLspEditOperationType.MOVE)) {
      // A MOVE operation is expected to carry a TLspMoveDescriptor under its type's property key;
      // the cast relies on that.
      moveDescriptor = (TLspMoveDescriptor) aEditOperation.getProperties().get(type.getPropertyKey());
      final ILcdPoint startPoint = moveDescriptor.getStartPoint();
      final ILcdPoint targetPoint = moveDescriptor.getTargetPoint();
      // The index is looked up first under the enum key and then under the plain string key, so
      // operations that store it either way are treated as single-point moves.
      Integer insertIndex = (Integer) aEditOperation.getProperties().get(PropertyKeys.POINT_INDEX);
      if (insertIndex == null) {
        insertIndex = (Integer) aEditOperation.getProperties().get("POINT_INDEX");
      }
      // Without an index the whole list is translated by the difference between start and target,
      // so both points are required.
      if (insertIndex == null) {
        if (startPoint == null || targetPoint == null) {
          return TLspEditOperationResult.FAILED;
        }
        // moveVertices stays true for non-geographic references; for a geographic reference it is
        // true only if that reference is also a grid reference, and the ellipsoid is taken from
        // its datum. For example, a plain geodetic reference gives moveVertices false plus an
        // ellipsoid, while a non-geographic reference gives true and a null ellipsoid.
        boolean moveVertices = true;
        ILcdEllipsoid ellipsoid = null;
        if (aEditContext.getObjectContext().getModelReference() instanceof ILcdGeoReference) {
          final ILcdGeoReference geoReference = (ILcdGeoReference) aEditContext.getObjectContext().getModelReference();
          moveVertices = geoReference instanceof ILcdGridReference;
          ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();
        }
        translateObject(startPoint, targetPoint, object, ellipsoid, moveVertices);
      } else {
        // x/y moves only when both x and y are free, so a move constrained to x alone or y alone
        // changes nothing horizontally. A descriptor that frees x, y and z applies moveXY and then
        // moveZ to the same point.
        if (moveDescriptor.getConstraints().x() && moveDescriptor.getConstraints().y()) {
          moveXY(pointList, insertIndex, startPoint, targetPoint);
        }
        if (moveDescriptor.getConstraints().z()) {
          moveZ(pointList, insertIndex, startPoint, targetPoint);
        }
      }
      // The point count is unchanged, so plain SUCCESS is returned instead of asking for the
      // handles to be rebuilt.
      return TLspEditOperationResult.SUCCESS;
    } else if (type.equals(TLspEditOperationType.INSERT_POINT)) {
      TLspIndexedPointDescriptor pointDescriptor = (TLspIndexedPointDescriptor) aEditOperation.getProperties().get(type.getPropertyKey());
      final ILcdPoint newPoint = pointDescriptor.getPoint();
      Integer insertionIndex = pointDescriptor.getIndex();
      // A missing index appends the point: on a list of 4 points the insertion index becomes 4.
      if (insertionIndex == null) {
        insertionIndex = pointList.getPointCount();
      }
      insertPoint(insertionIndex, newPoint, pointList);
      // The point count changed, so the per-index handles no longer match and must be recreated.
      return TLspEditOperationResult.SUCCESS_HANDLES_INVALID;
    } else if (type.equals(TLspEditOperationType.REMOVE_POINT)) {
      TLspIndexedPointDescriptor pointDescriptor = (TLspIndexedPointDescriptor) aEditOperation.getProperties().get(type.getPropertyKey());
      Integer removeIndex = pointDescriptor.getIndex();
      // Unlike insertion, removal has no default position, so a missing index fails.
      if (removeIndex == null) {
        return TLspEditOperationResult.FAILED;
      }
      return removePoint(removeIndex, pointList);
    } else {
      // Any other operation type is not supported by this editor.
      return TLspEditOperationResult.FAILED;
    }
  }

  /**
   * Changes the x/y-position of the specified point.
   *
   * @param aPointList The point list.
   * @param aIndex the index of the point
   * @param aStartPoint the starting point (or <code>null</code> if a drag point is used)
   * @param aTargetPoint the target point
   */
  private void moveXY(ILcd3DEditablePointList aPointList, Integer aIndex, ILcdPoint aStartPoint, ILcdPoint aTargetPoint) {
    // A null start point means the target is an absolute position; otherwise only the difference
    // is applied, with z left untouched. For example, start (10, 20) and target (13, 18) translate
    // the point by (3, -2, 0).
    if (aStartPoint == null) {
      aPointList.move2DPoint(aIndex, aTargetPoint.getX(), aTargetPoint.getY());
    } else {
      aPointList.translate3DPoint(aIndex, aTargetPoint.getX() - aStartPoint.getX(), aTargetPoint.getY() - aStartPoint.getY(), 0);
    }
  }

  /**
   * Changes the z-position of the specified point.
   *
   * @param aPointList The point list.
   * @param aIndex the index of the point
   * @param aStartPoint the starting point (or <code>null</code> if a drag point is used)
   * @param aTargetPoint the target point
   */
  private void moveZ(ILcd3DEditablePointList aPointList, Integer aIndex, ILcdPoint aStartPoint, ILcdPoint aTargetPoint) {
    // With no start point the point keeps its current x and y and takes the target's z. Otherwise
    // z shifts by the difference: start z 100 and target z 250 raise the point by 150.
    if (aStartPoint == null) {
      double nz = aTargetPoint.getZ();
      aPointList.move3DPoint(aIndex, aPointList.getPoint(aIndex).getX(), aPointList.getPoint(aIndex).getY(), nz);
    } else {
      double dz = aTargetPoint.getZ() - aStartPoint.getZ();
      aPointList.translate3DPoint(aIndex, 0, 0, dz);
    }
  }

  /**
   * Translates the edited object from <code>aStartPoint</code> to <code>aTargetPoint</code>.
   *
   * @param aStartPoint  initial point in the same reference as <code>aObject</code>
   * @param aTargetPoint target point in the same reference as <code>aObject</code>
   * @param aObject      the object in model coordinates
   * @param aEllipsoid   the ellipsoid of the model reference, or <code>null</code>
   * @param aModelReferenceTranslation whether the translation is done in the model reference
   */
  private void translateObject(ILcdPoint aStartPoint, ILcdPoint aTargetPoint, Object aObject,
                               ILcdEllipsoid aEllipsoid, boolean aModelReferenceTranslation) {
    // The cast succeeds because editImpl only calls this with a 3D editable point list, which
    // removePoint's call to minimumPointCount shows is also a 2D editable point list.
    ILcd2DEditablePointList pointList = (ILcd2DEditablePointList) aObject;
    // Cloning the start point and then overwriting its coordinates yields a point that holds the
    // offset, e.g. start (5, 5, 0) and target (6, 8, 2) give (1, 3, 2).
    ILcd3DEditablePoint translation = aStartPoint.cloneAs3DEditablePoint();
    translation.move3D(
        aTargetPoint.getX() - aStartPoint.getX(),
        aTargetPoint.getY() - aStartPoint.getY(),
        aTargetPoint.getZ() - aStartPoint.getZ());

    // The translator receives the offset together with both original points, the ellipsoid and the
    // flag computed in editImpl, which select how the list is shifted.
    PointListTranslator.translatePointList(aModelReferenceTranslation, aStartPoint, aTargetPoint, translation, aEllipsoid, pointList);
  }

  /**
   * Inserts a new point in the point list.
   *
   * @param aIndex     The index where the new point should be inserted.
   * @param aPoint     The model point to insert.
   * @param aPointList The point list.
   */
  private void insertPoint(int aIndex, ILcdPoint aPoint, ILcd3DEditablePointList aPointList) {
    // Only the coordinates are passed, so the list never holds a reference to the caller's point
    // object.
    aPointList.insert3DPoint(aIndex, aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  /**
   * Removes a point from the point list.
   *
   * @param aIndex     The index of the point to remove.
   * @param aPointList The point list.
   */
  private TLspEditOperationResult removePoint(Integer aIndex, ILcd3DEditablePointList aPointList) {
    // Removal is refused once the list is at its minimum size, and SUCCESS is returned so the
    // handles are kept. For example, a 2-point polyline keeps both points, while a 3-point
    // polyline drops to 2.
    if (aPointList.getPointCount() <= minimumPointCount(aPointList)) {
      return TLspEditOperationResult.SUCCESS;
    }
    aPointList.removePointAt(aIndex);
    return TLspEditOperationResult.SUCCESS_HANDLES_INVALID;
  }

  private int minimumPointCount(ILcd2DEditablePointList aPointList) {
    // A polygon needs at least 3 points and any other point list needs at least 2.
    return aPointList instanceof ILcd2DEditablePolygon ? 3 : 2;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aEditContext) {
    final Object object = aEditContext.getGeometry();
    if (!(object instanceof ILcd3DEditablePointList)) {
      sLogger.warn("TLsp3DPointListEditor cannot retrieve edit handles for given object: " + object);
      return Collections.emptyList();
    }
    ILcd3DEditablePointList pointList = ( ILcd3DEditablePointList ) object;

    // An empty list gets no handles at all, not even the translation or insert handle.
    if( pointList.getPointCount() == 0 ) {
      return Collections.emptyList();
    }
    ArrayList<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    // Each point contributes, in order, a position handle, a height handle and a remove handle.
    // The single translation and insert handles come last. A factory method that returns null
    // simply leaves its handle out, which lets subclasses drop handles.
    for (int i = 0; i < pointList.getPointCount(); i++) {
      ALspEditHandle drag = createPointPositionHandle( pointList, i, aEditContext );
      if( drag != null ) {
        handles.add( drag );
      }
      ALspEditHandle height = createPointHeightTranslationHandle( pointList, i, aEditContext );
      if( height != null ) {
        handles.add( height );
      }
      ALspEditHandle removeHandle = createRemovePointHandle( pointList, i, aEditContext );
      if( removeHandle != null ) {
        handles.add( removeHandle );
      }
    }
    final ALspEditHandle translationHandle = createObjectTranslationHandle( pointList, aEditContext );
    if( translationHandle != null ) {
      handles.add(translationHandle);
    }
    final ALspEditHandle insertPointHandle = createInsertPointHandle( pointList, aEditContext );
    if( insertPointHandle != null ) {
      handles.add(insertPointHandle);
    }
    return handles;
  }


  /**
   * Creates a handle that can be used to insert a new point on the shape.
   * @param aShape the point list
   * @param aContext the context
   * @return an edit handle, or <code>null</code> if the handle is not required
   */
  protected ALspEditHandle createInsertPointHandle( ILcd2DEditablePointList aShape, TLspEditContext aContext ) {
    ALspEditHandle insertPointHandle;
    // Polylines and lon-lat-height buffers get a handle that inserts points on the list itself;
    // every other shape gets the default 2D insert handle.
    if (aShape instanceof ILcd2DEditablePolyline || aShape instanceof TLcdLonLatHeightBuffer ) {
      insertPointHandle = new TLinInsert2DPointOnPointListHandle(aShape);
    } else {
      //Otherwise use the default insert handle.
      insertPointHandle = new TLinInsert2DPointHandle(aShape);
    }
    return insertPointHandle;
  }

  /**
   * Can be used to replace the handle to remove points
   *
   * @param aPointList the point list
   * @param aIndex the index of the point
   * @param aContext the context
   * @return an edit handle, or <code>null</code> if the handle is not required
   */
  protected ALspEditHandle createRemovePointHandle(ILcd2DEditablePointList aPointList, int aIndex, TLspEditContext aContext) {
    // One remove handle is created per point index.
    return new TLinRemove2DPointHandle(aPointList, aIndex);
  }

  /**
   * Can be used to replace the handle to modify the height of a point
   *
   * @param aPointList the point list
   * @param aPointIndex the index of the point
   * @param aContext the context
   * @return an edit handle, or <code>null</code> if the handle is not required
   */
  protected ALspEditHandle createPointHeightTranslationHandle(ILcd3DEditablePointList aPointList, int aPointIndex, TLspEditContext aContext) {
    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    // The height handle only makes sense for a geographic model reference shown in a 3D view; in
    // every other case null is returned, so getEditHandles omits it.
    if (modelReference instanceof ILcdGeoReference && aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      PointHeightTranslationHandle height = new PointHeightTranslationHandle( modelReference, aPointList, aPointIndex );
      // The index property makes the moves produced by this handle reach editImpl as single-point
      // moves instead of whole-object translations.
      height.getProperties().put( PropertyKeys.POINT_INDEX, aPointIndex );
      return height;
    }
    return null;
  }

  /**
   * Can be used to replace the handle to modify the x/y position of a point
   *
   * @param aPointList the point list
   * @param aPointIndex the index of the point
   * @param aContext the context
   * @return an edit handle, or <code>null</code> if the handle is not required
   */
  protected ALspEditHandle createPointPositionHandle(final ILcd3DEditablePointList aPointList, final int aPointIndex, TLspEditContext aContext) {
    TLspPointTranslationHandle drag = new TLspPointTranslationHandle(aPointList, new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // The index is clamped to the last point, so the wrapper stays in range after points are
        // removed: index 5 on a list that now holds 4 points reads index 3. The copy's z is then
        // set to 0, so the handle sits at zero height whatever the point's own height is.
        ILcd3DEditablePoint point = aPointList.getPoint(Math.min(aPointIndex, aPointList.getPointCount() - 1)).cloneAs3DEditablePoint();
        point.move3D(point.getX(), point.getY(), 0);
        return point;
      }
    }, aContext.getObjectContext().getModelReference());
    // Tags the handle with its point index so that editImpl moves this point and not the whole
    // list.
    drag.getProperties().put(PropertyKeys.POINT_INDEX, aPointIndex);
    return drag;
  }

  /**
   * Can be used to replace the handle to modify the position of the point list
   *
   * @param aPointList the point list
   * @param aContext the context
   * @return an edit handle, or <code>null</code> if the handle is not required
   */
  protected ALspEditHandle createObjectTranslationHandle(ILcd3DEditablePointList aPointList, TLspEditContext aContext) {
    ALspEditHandle handle;
    // A 3D view gets the projected translation handle and any other view gets the plain one.
    if( aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      handle = new TLspProjectedObjectTranslationHandle(aPointList);
    } else {
      handle = new TLspObjectTranslationHandle(aPointList);
    }
    return handle;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aEditContext) {
    final Object object = aEditContext.getGeometry();
    if (!(object instanceof ILcd3DEditablePointList)) {
      return null;
    }
    ILcd3DEditablePointList pointList = ( ILcd3DEditablePointList ) object;

    ILcdModelReference modelRef = aEditContext.getObjectContext().getModelReference();

    // The 3D creation flow needs both a 3D view transformation and a geographic model reference.
    boolean is3D = aEditContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
                   aEditContext.getObjectContext().getModelReference() instanceof ILcdGeoReference;

    Collection<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();

    if( is3D ) {
      // In 3D the order of the adds matters: the translation handle is at position 0, the
      // point-set create handle at 1 and the dynamic create handle at 2. setNextHandleIndex(1)
      // below relies on this order.
      ALspEditHandle initHandle = new TLinPointListPointSetCreateHandle(pointList, modelRef, PropertyKeys.POINT_INDEX, false);
      ALspEditHandle translationHandle = new TLspProjectedObjectTranslationHandle(object);
      handles.add(translationHandle);
      handles.add(initHandle);
      PointListDynamicCreateHandle dynamicCreateHandle = new PointListDynamicCreateHandle(pointList, modelRef);
      // The minimum and maximum point counts come from the edit context, so creation stops within
      // the same bounds however the list is built.
      dynamicCreateHandle.setMinPointCount(TLinEditContextAccessorProvider.getAccessor(aEditContext).getMinimumPointCount());
      dynamicCreateHandle.setMaxPointCount(TLinEditContextAccessorProvider.getAccessor(aEditContext).getMaximumPointCount());
      handles.add(dynamicCreateHandle);
    } else {
      // In other views a single freehand handle is used, and it accepts both freehand drawing and
      // individual clicks.
      TLinPointListDynamicFreehandCreateHandle handle = new TLinPointListDynamicFreehandCreateHandle(pointList, modelRef, PropertyKeys.POINT_INDEX);
      handle.setMinPointCount(TLinEditContextAccessorProvider.getAccessor(aEditContext).getMinimumPointCount());
      handle.setMaxPointCount(TLinEditContextAccessorProvider.getAccessor(aEditContext).getMaximumPointCount());
      handle.setCreationMode(ELspCreationMode.FREEHAND_AND_CLICK);
      handles.add(handle);
    }

    TLspStaticCreateHandle staticCreateHandle = new TLspStaticCreateHandle(object, handles);
    if( is3D ) {
      // Index 1 is the point-set create handle given the order of the adds above, so creation
      // starts there and not at the translation handle.
      staticCreateHandle.setNextHandleIndex(1);
    }

    return staticCreateHandle;
  }

  /**
   * A point translation handle restricted to changing a single point's height, used only in 3D
   * views.
   */
  private static class PointHeightTranslationHandle extends TLspPointTranslationHandle {

    /**
     * Builds the Z-only move descriptors for this handle, converting view positions to model
     * points through toModelPoint.
     */
    private MoveConstraintHandle zConstraintMover = new ZConstraintMover();

    public PointHeightTranslationHandle(ILcdModelReference aModelReference, final ILcd3DEditablePointList aPointList, final int aIdx) {
      // The provider clones the point at the clamped index on every call, so the handle follows
      // the list's current point instead of a snapshot taken at construction.
      super(aPointList, new HandlePointProvider() {
        @Override
        protected ILcd3DEditablePoint createEditablePoint() {
          return aPointList.getPoint(Math.min(aIdx, aPointList.getPointCount() - 1)).cloneAs3DEditablePoint();
        }

        @Override
        protected ILcdPoint getPoint() {
          return createEditablePoint();
        }
      }, aModelReference);
      setPriority(61);
      // A vertical resize cursor signals that this handle only drags up and down.
      setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
      // The checks come after the super call because Java requires super to come first. The index
      // must refer to an existing point when the handle is built.
      if(aPointList == null) {
        throw new IllegalArgumentException("Please provide a non-null point list.");
      }
      if(aIdx < 0 || aIdx >= aPointList.getPointCount()) {
        throw new IllegalArgumentException("Please provide a valid index");
      }
    }

    @Override
    public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aHandleType) {
      // For the visual aid line, a single provider replaces the inherited ones. It draws a
      // vertical line from the ground up to the handle point, except in 2D views.
      if (aHandleType == TLspHandleGeometryType.VISUAL_AID_LINE) {
        return Collections.<ALspStyleTargetProvider>singletonList(new ALspStyleTargetProvider() {
          @Override
          public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
            if (!(aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D)) {
              // lineStart is a copy that may be lowered to the terrain, while lineEnd stays at the
              // handle point.
              ILcd3DEditablePoint lineStart = getPoint().cloneAs3DEditablePoint();
              ILcdPoint lineEnd = getPoint();
              ALcd3DEditableLine line = TLinHandleSupport.get3DLine(getPointReference());

              // With a geographic reference the line starts at the terrain height below the point,
              // and 0 when no height is known (NaN). For example, a point at z 500 above terrain
              // at 120 gets a line from 120 to 500. Other references keep the point's own z, so
              // both ends coincide.
              if (aContext.getModelReference() instanceof ILcdGeoReference) {
                ILcdHeightProvider heightProvider = aContext.getView().getServices().getTerrainSupport().getViewDependentHeightProvider((ILcdGeoReference) aContext.getModelReference(), false);
                double elevation = heightProvider.retrieveHeightAt(getPoint());
                if (Double.isNaN(elevation)) {
                  elevation = 0;
                }
                lineStart.move3D(lineStart.getX(), lineStart.getY(), elevation);
              }

              line.move3DPoint(0, lineStart.getX(), lineStart.getY(), lineStart.getZ());

              line.move3DPoint(1, lineEnd.getX(), lineEnd.getY(), lineEnd.getZ());

              aResultSFCT.add(line);
            }
          }
        });
      }
      return super.getStyleTargetProviders(aHandleType);
    }

    @Override
    protected boolean isMoveOnTerrain() {
      // The height drag must not snap the point onto the terrain; ZConstraintMover forwards this
      // setting.
      return false;
    }

    @Override
    protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
      // Height dragging is refused in 2D views because toModelPoint needs a 3D transformation and
      // returns null there.
      if (is2DView(aEditContext.getObjectContext().getView())) {
        return false;
      }
      return super.canActivate(aEvent, aEditContext);
    }

    @Override
    protected boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (is2DView(aEditContext.getObjectContext().getView())) {
        return false;
      }
      return super.canProcess(aEvent, aEditContext);
    }

    private boolean is2DView(ILspView view) {
      return view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D;
    }

    @Override
    protected TLspEditHandleResult createEditHandleResult(ILcdPoint aViewPoint, AWTEvent aProcessedEvent, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
      // The view point is truncated to whole pixels before the mover turns it into a Z-constrained
      // move descriptor, the kind editImpl routes to moveZ.
      TLspMoveDescriptor moveDescriptor = zConstraintMover.createMoveDescriptor((int) aViewPoint.getX(), (int) aViewPoint.getY(), aEditContext);
      return TLinHandleUtil.createMoveDescriptorEditHandleResult(this, moveDescriptor, aProcessedEvent, aInteractionStatus);
    }

    /**
     * Projects the given view point onto the vertical line through the handle point
     * and returns the resulting model point.
     */
    private ILcdPoint toModelPoint(TLspContext aContext, ILcdPoint aPoint) {
      // Projects the mouse ray onto a vertical plane through the handle point that faces the eye,
      // then keeps only the position along the vertical line.
      if (is2DView(aContext.getView())) {
        return null;
      }
      ILcdModelReference modelReference = aContext.getModelReference();
      // For references painted in view coordinates, the view point is already the model point.
      if (TLinModelReferenceUtil.isPaintInView(modelReference)) {
        return aPoint;
      }
      // The 2D case returned above; the cast assumes the remaining transformation is the 3D one.
      TLspViewXYZWorldTransformation3D transfo = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
      ILcd3DEditablePoint viewDragPoint = aPoint.cloneAs3DEditablePoint();
      TLcdXYZPoint worldDragPoint = new TLcdXYZPoint();
      transfo.viewPoint2WorldSFCT(viewDragPoint, worldDragPoint);

      // Heights are drawn exaggerated, so the vertical line is built in exaggerated heights and
      // the result is scaled back at the end. Without a view the factor is 1.
      double scale = aContext.getView() == null ? 1.0 : aContext.getView().getAltitudeExaggerationFactor();

      // The handle point's z is multiplied by the factor and a second point 1000 units higher
      // defines the vertical direction. For example, z 200 with factor 2 gives 400 and 1400.
      ILcdPoint handleModelPoint1 = scaleHeight(scale);
      ILcd3DEditablePoint handleModelPoint2 = handleModelPoint1.cloneAs3DEditablePoint();
      handleModelPoint2.translate3D(0, 0, 1000);

      // toWorldPoint returns null when a point is out of bounds; then there is no model point.
      ILcdPoint worldMinPoint = toWorldPoint(handleModelPoint1, aContext);
      ILcdPoint worldMaxPoint = toWorldPoint(handleModelPoint2, aContext);
      // If either end of the vertical line cannot be transformed to world coordinates, no model
      // point exists.
      if (worldMinPoint == null || worldMaxPoint == null) {
        return null;
      }

      ILcdPoint eye = transfo.getEyePoint();

      // p1 is the point of the vertical line nearest the eye. The vector from p1 to the eye is the
      // normal of a plane that contains the line and faces the camera.
      ILcdPoint p1 = TLinHandleSupport.getClosestPointOnLine(worldMinPoint, worldMaxPoint, eye);

      Vector3d normal = new Vector3d(eye.getX() - p1.getX(), eye.getY() - p1.getY(), eye.getZ() - p1.getZ());
      // dir is the viewing ray from the eye through the dragged position in world coordinates.
      Vector3d dir = new Vector3d(worldDragPoint.getX() - eye.getX(), worldDragPoint.getY() - eye.getY(), worldDragPoint.getZ() - eye.getZ());
      normal.normalize();
      dir.normalize();

      // The ray meets the camera-facing plane at p2, which is then reduced to its nearest point on
      // the vertical line, leaving only a height change.
      ILcdPoint p2 = TLinHandleSupport.getRayPlaneIntersection(
          normal, new Vector3d(p1.getX(), p1.getY(), p1.getZ()),
          new Vector3d(eye.getX(), eye.getY(), eye.getZ()),
          dir);

      ILcdPoint newWorldPoint = TLinHandleSupport.getClosestPointOnLine(worldMinPoint, worldMaxPoint, p2);

      try {
        ILcdModelXYZWorldTransformation w2m = aContext.getModelXYZWorldTransformation();
        ILcd3DEditablePoint modelPoint = newWorldPoint.cloneAs3DEditablePoint();
        // The world point is cloned first so that the transformation has a destination point to
        // write the model coordinates into.
        w2m.worldPoint2modelSFCT(newWorldPoint, modelPoint);

        // Dividing by the factor undoes the exaggeration, e.g. z 600 with factor 2 becomes 300. A
        // factor of 1 needs no change and a factor of 0 would divide by zero, so both are skipped.
        if (scale != 1 && scale != 0) {
          modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), modelPoint.getZ() / scale);
        }

        return modelPoint;
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }
    }

    /**
     * Returns a copy of the handle point with its z multiplied by the given factor; the handle
     * point itself is not changed.
     */
    private ILcd3DEditablePoint scaleHeight(double aScale) {
      ILcd3DEditablePoint p = getPoint().cloneAs3DEditablePoint();
      double z = p.getZ();
      p.move3D(p.getX(), p.getY(), z * aScale);
      return p;
    }

    /**
     * Returns null instead of throwing when the model point is outside the transformation's
     * bounds.
     */
    private TLcdXYZPoint toWorldPoint(ILcdPoint aModelPoint, TLspContext aContext) {
      try {
        TLcdXYZPoint worldPoint = new TLcdXYZPoint();
        aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(aModelPoint, worldPoint);
        return worldPoint;
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }
    }

    /**
     * Adapts MoveConstraintHandle to this handle by delegating the point, its reference, the
     * terrain setting and the view-to-model conversion to the enclosing handle.
     */
    private class ZConstraintMover extends MoveConstraintHandle {

      @Override
      protected ILcdModelReference getPointReference() {
        return PointHeightTranslationHandle.this.getPointReference();
      }

      @Override
      protected ILcdPoint getPoint() {
        return PointHeightTranslationHandle.this.getPoint();
      }

      @Override
      protected TLspMoveDescriptor.Constraints getMoveConstraints() {
        // The Z constraint makes editImpl skip moveXY and change only the point's height.
        return TLspMoveDescriptor.Constraints.Z;
      }

      @Override
      protected boolean isMoveOnTerrain() {
        return PointHeightTranslationHandle.this.isMoveOnTerrain();
      }

      @Override
      protected ILcdPoint viewPointToModelPoint(TLspContext aContext, ILcdPoint aPoint) {
        return PointHeightTranslationHandle.this.toModelPoint(aContext, aPoint);
      }

    }
  }
}
