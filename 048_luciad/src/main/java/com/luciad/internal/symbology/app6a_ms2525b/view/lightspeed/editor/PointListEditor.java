/*
 * Edits and creates 2D point-list symbol geometries, adding skeleton handles and clamping point
 * counts when the geometry is a LinConstrainedGeometry. getCreateHandle builds a freehand create
 * handle on a creation geometry, which is a CreationPointList wrapper when the object already has
 * points. It stores that geometry in the static create handle's properties under
 * creationGeometryKey. editImpl later swaps that geometry into the edit context whenever an
 * operation's properties carry the key, so creation edits reach the wrapper rather than the
 * object. Minimum and maximum point counts combine the edit-context accessor's limits with the
 * geometry's own range, and they decide whether insert and remove handles are offered.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.internal.lightspeed.editor.TLinSkeletonObjectTranslationHandle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPolypoint;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.LinConstrainedGeometry;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.controller.manipulation.TLinEditContextAccessorProvider;
import com.luciad.internal.view.lightspeed.editor.handle.TLinInsert2DPointOnPointListHandle;
import com.luciad.internal.view.lightspeed.editor.handle.TLinPointListDynamicFreehandCreateHandle;
import com.luciad.internal.view.lightspeed.editor.util.ELinPointListTranslatorMode;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.view.lightspeed.editor.ELspCreationMode;
import com.luciad.view.lightspeed.editor.TLsp2DPointListEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class PointListEditor extends TLsp2DPointListEditor {

  /**
   * Property key shared by getCreateHandle, which stores the creation geometry under it, and
   * editImpl, which reads that geometry back.
   */
  private static final TLinIdentityString creationGeometryKey = new TLinIdentityString("CREATION_GEOMETRY");

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aEditContext) {
    List<ALspEditHandle> handles = super.getEditHandles(aEditContext);

    // Skeleton geometries get an extra handle that translates the whole shape, set to SHAPE
    // translator mode like the regular object translation handle.
    if (hasSkeleton(aEditContext)) {
      ALspStyleTargetProvider styleTargetProvider = createSkeletonStyleTargetProvider(aEditContext);
      ALspEditHandle shapeNodeTranslator = new TLinSkeletonObjectTranslationHandle(aEditContext.getGeometry(), styleTargetProvider);
      setShapeTranslatorMode(shapeNodeTranslator);
      handles.add(shapeNodeTranslator);
    }

    return handles;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    // Geometries that are not editable point lists get no create handle.
    if (!(geometry instanceof ILcd2DEditablePointList)) {
      return null;
    }
    ILcd2DEditablePointList geometry2DPointList = (ILcd2DEditablePointList) geometry;

    int minPointCount = getMinPointCount(aEditContext);
    int maxPointCount = getEffectiveMaxPointCount(aEditContext);

    //If the object already has points, we pass a wrapper that starts out empty and reuses the existing points. Otherwise we pass the point list itself.
    ILcd2DEditablePointList creationGeometry2DPointList = geometry2DPointList.getPointCount() > 0 ?
                                                          new CreationPointList(geometry2DPointList, 0) :
                                                          geometry2DPointList;

    TLspEditContext creationEditContext = new TLspEditContext(aEditContext);
    creationEditContext.setGeometry(creationGeometry2DPointList);

    ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
    Collection<ALspEditHandle> createHandles = new ArrayList<ALspEditHandle>();
    // Freehand single swipe when the constraint is missing or simple, click otherwise; see
    // getConstrainedCreationMode.
    final ELspCreationMode creationMode = getConstrainedCreationMode(aEditContext);
    final TLinPointListDynamicFreehandCreateHandle handle = new TLinPointListDynamicFreehandCreateHandle(creationGeometry2DPointList,
                                                                                                         modelReference,
                                                                                                         TLsp2DPointListEditor.PropertyKeys.POINT_INDEX);
    handle.setMinPointCount(minPointCount);
    handle.setMaxPointCount(maxPointCount);
    handle.setCreationMode(creationMode);
    createHandles.add(handle);

    TLspStaticCreateHandle staticCreateHandle;
    // The skeleton create handle is used only when more than one point can be placed, so a
    // single-point symbol falls back to the plain static handle.
    if (maxPointCount > 1 && hasSkeleton(aEditContext)) {
      ALspStyleTargetProvider skeletonStyleTargetProvider = createSkeletonStyleTargetProvider(aEditContext);
      staticCreateHandle = new SkeletonCreateHandle(geometry, createHandles, skeletonStyleTargetProvider);
    } else {
      staticCreateHandle = new TLspStaticCreateHandle(geometry, createHandles);
    }

    // Store creation geometry in create handle's properties, for later retrieval in editImpl()
    staticCreateHandle.getProperties().put(creationGeometryKey, creationGeometry2DPointList);
    return staticCreateHandle;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aEditOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aEditContext) {
    // The edit then acts on the wrapper, so its prefix count and constraint calls apply during
    // creation.
    if (aEditOperation.getProperties().containsKey(creationGeometryKey)) {
      aEditContext = new TLspEditContext(aEditContext);
      aEditContext.setGeometry(aEditOperation.getProperties().get(creationGeometryKey));
    }
    return super.editImpl(aEditOperation, aInteractionStatus, aEditContext);
  }

  @Override
  public void copyGeometrySFCT(Object aSource, Object aDestinationSFCT) {
    // Constrained geometries are copied into their inner point list, which is also where
    // CreationPointList writes its edits.
    if (aDestinationSFCT instanceof LinConstrainedGeometry) {
      LinConstrainedGeometry handleGeometrySFCT = (LinConstrainedGeometry) aDestinationSFCT;
      super.copyGeometrySFCT(aSource, handleGeometrySFCT.getPointList());
    } else {
      super.copyGeometrySFCT(aSource, aDestinationSFCT);
    }
  }

  protected ALspStyleTargetProvider createSkeletonStyleTargetProvider(TLspEditContext aEditContext) {
    return new TLinSkeletonObjectTranslationHandle.SkeletonStyleTargerProvider(aEditContext.getGeometry());
  }

  @Override
  protected ALspEditHandle createInsertPointHandle(final ILcd2DEditablePointList aEditablePointList, TLspEditContext aEditContext) {
    int maxPointCount = getEffectiveMaxPointCount(aEditContext);
    // No insert handle once the effective maximum is reached; for example, with a maximum of 4 and
    // 4 points, null is returned.
    if (aEditablePointList.getPointCount() >= maxPointCount) {
      return null;
    } else if (insertOnSkeleton(aEditContext)) {
      return new SkeletonInsertPointHandle(aEditablePointList);
    } else if (aEditContext.getGeometry() instanceof ConstrainedBuffer || aEditContext.getGeometry() instanceof ConstrainedPolypoint) {
      return new TLinInsert2DPointOnPointListHandle(aEditablePointList);
    } else {
      return super.createInsertPointHandle(aEditablePointList, aEditContext);
    }
  }

  @Override
  protected ALspEditHandle createRemovePointHandle(ILcd2DEditablePointList aEditablePointList, int aPointIndex, TLspEditContext aEditContext) {
    int minPointCount = getMinPointCount(aEditContext);
    // Removal is refused at or below the minimum; with a minimum of 2, a 2-point list gets no
    // remove handle.
    if (aEditablePointList.getPointCount() <= minPointCount) {
      return null;
    } else {
      return super.createRemovePointHandle(aEditablePointList, aPointIndex, aEditContext);
    }
  }

  @Override
  protected ALspEditHandle createObjectTranslationHandle(final ILcd2DEditablePointList aEditablePointList, TLspEditContext aEditContext) {
    ALspEditHandle handle = super.createObjectTranslationHandle(aEditablePointList, aEditContext);
    setShapeTranslatorMode(handle);
    return handle;
  }

  private void setShapeTranslatorMode(ALspEditHandle aHandle) {
    aHandle.getProperties().put(ELinPointListTranslatorMode.class, ELinPointListTranslatorMode.SHAPE);
  }

  /**
   * Starts from the accessor's minimum and, for constrained geometries, resolves it against the
   * geometry's own range.
   */
  protected int getMinPointCount(TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    int minimumPointCount = TLinEditContextAccessorProvider.getAccessor(aEditContext).getMinimumPointCount();
    if (geometry instanceof LinConstrainedGeometry) {
      return resolveMinPointCount((LinConstrainedGeometry) geometry, minimumPointCount);
    } else {
      return minimumPointCount;
    }
  }

  private int resolveMinPointCount(LinConstrainedGeometry geometry, int minimumPointCount) {
    // A fixed count (min equals max) overrides the accessor. Otherwise the accessor minimum is
    // kept only if it lies above the geometry minimum and within its maximum. With a range of 2 to
    // 5, an accessor value of 3 gives 3, while 1 or 6 gives 2.
    if (geometry.getMaxPointCount() == geometry.getMinPointCount()) {
      return geometry.getMinPointCount();
    } else if (minimumPointCount > geometry.getMinPointCount() && minimumPointCount <= geometry.getMaxPointCount()) {
      return minimumPointCount;
    } else {
      return geometry.getMinPointCount();
    }
  }

  private int getEffectiveMaxPointCount(TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    int maximumPointCount = TLinEditContextAccessorProvider.getAccessor(aEditContext).getMaximumPointCount();
    if (geometry instanceof LinConstrainedGeometry) {
      return resolveMaxPointCount((LinConstrainedGeometry) geometry, maximumPointCount);
    } else {
      return maximumPointCount;
    }
  }

  private int resolveMaxPointCount(LinConstrainedGeometry geometry, int maximumPointCount) {
    // Mirror of resolveMinPointCount. With a range of 2 to 5, an accessor value of 4 gives 4,
    // while 1 or 10 gives 5. A fixed count always wins.
    if (geometry.getMaxPointCount() == geometry.getMinPointCount()) {
      return geometry.getMaxPointCount();
    } else if (maximumPointCount < geometry.getMaxPointCount() && maximumPointCount >= geometry.getMinPointCount()) {
      return maximumPointCount;
    } else {
      return geometry.getMaxPointCount();
    }
  }

  private ELspCreationMode getConstrainedCreationMode(final TLspEditContext aEditContext) {
    final Object geometry = aEditContext.getGeometry();

    if (geometry instanceof LinConstrainedGeometry) {
      final LinConstrainedGeometry pointList = (LinConstrainedGeometry) geometry;
      final ALinSymbologyConstraint constraint = pointList.getConstraint();

      // Click mode is chosen for any constraint other than the simple one.
      return (constraint == null || constraint instanceof TLinSimpleSymbologyConstraint) ? ELspCreationMode.FREEHAND_SINGLE_SWIPE : ELspCreationMode.CLICK;
    } else {
      // Geometries without a constraint wrapper use the editor's configured creation mode.
      return getCreationMode();
    }
  }

  protected boolean insertOnSkeleton(TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    // True only for skeleton constrained geometries that are not polypoints, buffers or polylines.
    return geometry instanceof LinConstrainedGeometry &&
           !(geometry instanceof ILcdPolypoint) &&
           !(geometry instanceof ConstrainedBuffer) &&
           !(geometry instanceof ILcd2DEditablePolyline) &&
           ((LinConstrainedGeometry) geometry).isSkeleton();
  }

  private boolean hasSkeleton(TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    // Any constrained geometry reporting isSkeleton qualifies, including the types excluded from
    // skeleton insertion.
    return geometry instanceof LinConstrainedGeometry && (((LinConstrainedGeometry) geometry).isSkeleton() || insertOnSkeleton(aEditContext));
  }
}
