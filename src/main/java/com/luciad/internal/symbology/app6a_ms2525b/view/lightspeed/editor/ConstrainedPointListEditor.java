/*
 * Point list editor that applies the minimum and maximum point counts and the point constraint of
 * a ConstrainedPointList. Edit handles come from the superclass, plus a skeleton translation
 * handle for rounded constrained lists. Insert and remove handles are withheld at the count
 * limits. Creation works through a CreationPointListView over the existing points. The create
 * handle stores that view under CREATION_GEOMETRY_KEY, and editImpl reads the key from the
 * operation properties so that edits during creation go through the view instead of the real
 * geometry.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor;

import com.luciad.internal.lightspeed.editor.TLinSkeletonObjectTranslationHandle;
import com.luciad.internal.lightspeed.util.boundary.BoundaryKey;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPointList;
import com.luciad.internal.view.lightspeed.editor.handle.TLinPointListDynamicFreehandCreateHandle;
import com.luciad.internal.view.lightspeed.editor.util.ELinPointListTranslatorMode;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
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

class ConstrainedPointListEditor extends TLsp2DPointListEditor {

  /**
   * Property key that connects the create handle's creation geometry to the later edit operations;
   * it is written in getCreateHandle and read in editImpl.
   */
  private static final BoundaryKey CREATION_GEOMETRY_KEY = new BoundaryKey("CREATION_GEOMETRY");

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    List<ALspEditHandle> handles = super.getEditHandles(aContext);
    // A skeleton handle is added only for rounded ConstrainedPointLists; for other geometries the
    // superclass handle list is returned as is.
    if (usesSkeletonHandles(aContext)) {
      ALspStyleTargetProvider stp = createSkeletonStyleTargetProvider(aContext);
      TLinSkeletonObjectTranslationHandle handle = new TLinSkeletonObjectTranslationHandle(aContext.getGeometry(), stp);
      setTranslatorMode(handle);
      handles.add(handle);
    }
    return handles;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd2DEditablePointList)) {
      return null;
    }
    ILcd2DEditablePointList list = (ILcd2DEditablePointList) object;
    int minPointCount = getMinimumPointCount(aContext);
    int maxPointCount = getMaxPointCount(aContext);
    // A list that already has points is wrapped in a view that shows zero of them, so each
    // creation insert reuses the next existing point. For example, with 3 points the view starts
    // at count 0, and the first insert at index 0 moves point 0 and raises the count to 1.
    ILcd2DEditablePointList geometryForCreation = list.getPointCount() > 0 ? new CreationPointListView(list, 0) : list;
    TLspEditContext adaptedContext = new TLspEditContext(aContext);
    adaptedContext.setGeometry(geometryForCreation);
    ILcdModelReference modelReference = aContext.getObjectContext().getModelReference();
    Collection<ALspEditHandle> handles = new ArrayList<>();
    ELspCreationMode creationMode = resolveCreationMode(aContext);
    // The create handle works on the creation view, not the raw list, and receives the count
    // limits, so without a ConstrainedPointList it gets 0 and Integer.MAX_VALUE.
    TLinPointListDynamicFreehandCreateHandle createHandle = new TLinPointListDynamicFreehandCreateHandle(geometryForCreation, modelReference, PropertyKeys.POINT_INDEX);
    createHandle.setMinPointCount(minPointCount);
    createHandle.setMaxPointCount(maxPointCount);
    createHandle.setCreationMode(creationMode);
    handles.add(createHandle);
    TLspStaticCreateHandle handle;
    // A skeleton create handle needs at least two allowed points; with a maximum of 1 the plain
    // static create handle is used.
    if (maxPointCount > 1 && usesSkeletonHandles(aContext)) {
      ALspStyleTargetProvider skeletonStyleTargetProvider = createSkeletonStyleTargetProvider(aContext);
      handle = new SkeletonCreateHandle(object, handles, skeletonStyleTargetProvider);
    } else {
      handle = new TLspStaticCreateHandle(object, handles);
    }
    handle.getProperties().put(CREATION_GEOMETRY_KEY, geometryForCreation);
    return handle;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus,
                                             TLspEditContext aContext) {
    // Only operations that carry the creation key have their context swapped. All other edits act
    // on the context's own geometry.
    if (aOperation.getProperties().containsKey(CREATION_GEOMETRY_KEY)) {
      aContext = new TLspEditContext(aContext);
      aContext.setGeometry(aOperation.getProperties().get(CREATION_GEOMETRY_KEY));
    }
    return super.editImpl(aOperation, aInteractionStatus, aContext);
  }

  @Override
  public void copyGeometrySFCT(Object aSourceGeometry, Object aDestinationGeometrySFCT) {
    // For a ConstrainedPointList the copy goes into its inner point list rather than the wrapper.
    if (aDestinationGeometrySFCT instanceof ConstrainedPointList) {
      ConstrainedPointList constrainedPointList = (ConstrainedPointList) aDestinationGeometrySFCT;
      super.copyGeometrySFCT(aSourceGeometry, constrainedPointList.getPointList());
    } else {
      super.copyGeometrySFCT(aSourceGeometry, aDestinationGeometrySFCT);
    }
  }

  /**
   * Creates a new style target provider for the skeleton handles. Subclasses can override this method to specify other style targets
   * for the geometry to be edited. This provider is used by the {@link TLinSkeletonObjectTranslationHandle} and by the
   * create handle when skeleton handles are used.
   *
   * @param aContext The context in which the styler provider you are creating is used.
   * @return A style target provider for the skeleton handles
   */
  protected ALspStyleTargetProvider createSkeletonStyleTargetProvider(TLspEditContext aContext) {
    return new TLinSkeletonObjectTranslationHandle.SkeletonStyleTargerProvider(aContext.getGeometry());
  }

  @Override
  protected ALspEditHandle createInsertPointHandle(ILcd2DEditablePointList aPointList, TLspEditContext aContext) {
    int maxPointCount = getMaxPointCount(aContext);
    // At the maximum there is no insert handle; for example, with a maximum of 4 and 4 points this
    // returns null.
    if (aPointList.getPointCount() >= maxPointCount) {
      return null;
    }
    // Rounded non-polypoint constrained lists get the skeleton insert handle. Polypoints get the
    // variant that can also insert before the first or after the last point. Everything else uses
    // the superclass handle.
    if (supportsFreehandInsert(aContext)) {
      return new SkeletonInsertPointHandle(aPointList);
    }
    if (aPointList instanceof ILcdPolypoint) {
      return new PolypointInsertPointHandle(aPointList);
    }
    return super.createInsertPointHandle(aPointList, aContext);
  }

  @Override
  protected ALspEditHandle createRemovePointHandle(ILcd2DEditablePointList aPointList, int aIndex, TLspEditContext aContext) {
    int minPointCount = getMinimumPointCount(aContext);
    // The same rule at the lower bound: with a minimum of 2 and 2 points no remove handle is
    // offered.
    if (aPointList.getPointCount() <= minPointCount) {
      return null;
    }
    return super.createRemovePointHandle(aPointList, aIndex, aContext);
  }

  @Override
  protected ALspEditHandle createObjectTranslationHandle(ILcd2DEditablePointList aPointList, TLspEditContext aContext) {
    ALspEditHandle handle = super.createObjectTranslationHandle(aPointList, aContext);
    setTranslatorMode(handle);
    return handle;
  }

  private void setTranslatorMode(ALspEditHandle aHandle) {
    // Stores the SHAPE translator mode under the enum's class as key, for both the skeleton handle
    // and the object translation handle.
    aHandle.getProperties().put(ELinPointListTranslatorMode.class, ELinPointListTranslatorMode.SHAPE);
  }

  private int getMinimumPointCount(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // Geometries other than ConstrainedPointList have no lower bound, so the value is 0.
    return geometry instanceof ConstrainedPointList ? ((ConstrainedPointList) geometry).getMinPointCount() : 0;
  }

  private int getMaxPointCount(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // Integer.MAX_VALUE means no upper bound, so the count check in createInsertPointHandle never
    // triggers for other geometries.
    return geometry instanceof ConstrainedPointList ? ((ConstrainedPointList) geometry).getMaxPointCount() : Integer.MAX_VALUE;
  }

  private ELspCreationMode resolveCreationMode(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (geometry instanceof ConstrainedPointList) {
      ConstrainedPointList pointList = (ConstrainedPointList) geometry;
      PointConstraint constraint = pointList.getConstraint();
      // A single non-null constraint that is not a Constraints instance forces CLICK. A null
      // constraint or a Constraints instance gives FREEHAND_SINGLE_SWIPE. The editor's own
      // creation mode is not consulted here.
      return constraint != null && !(constraint instanceof Constraints) ? ELspCreationMode.CLICK : ELspCreationMode.FREEHAND_SINGLE_SWIPE;
    } else {
      return getCreationMode();
    }
  }

  protected boolean supportsFreehandInsert(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // True only for a rounded ConstrainedPointList that is not an ILcdPolypoint.
    return geometry instanceof ConstrainedPointList && !(geometry instanceof ILcdPolypoint) && ((ConstrainedPointList) geometry).isRounded();
  }

  private boolean usesSkeletonHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    // Since supportsFreehandInsert only holds for rounded ConstrainedPointLists, this is true
    // exactly when the geometry is a rounded ConstrainedPointList.
    return geometry instanceof ConstrainedPointList && ((ConstrainedPointList) geometry).isRounded()
        || supportsFreehandInsert(aContext);
  }

}
