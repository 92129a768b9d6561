package com.luciad.view.lightspeed.editor;

import com.luciad.internal.lightspeed.view.geometry.PointListCenter;
import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ALcd3DEditableLine;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcdEditableExtrudedShape;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.ALspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectHeightTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspProjectedObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;

/**
 * <p>
 * This editor enables basic editing of <code>ILcdExtrudedShape</code>s in an <code>ILspView</code>.
 * It allows a user to translate a shape's maximum and minimum height, or both at the same time. It works on
 * all extruded shapes which implement <code>ILcdEditableExtrudedShape</code>. One may pass a base shape editor
 * to allow editing of the extruded shape's base shape.
 * </p>
 * <p>
 * Height handles are only offered in a 3D view with a geographic model reference. Operations that do not come
 * from a height handle are passed on to the base shape editor, after which the shape is invalidated when it
 * implements <code>ILcdInvalidateable</code>.
 * </p>
 * @see ILcdEditableExtrudedShape
 */
public class TLspExtrudedShapeEditor extends ALspEditor {

  private static final int DEFAULT_INITIAL_Z = 10000;

  /**
   * Identifier of the handle property stored in the edit handle.
   */
  public enum PropertyKeys {
    HANDLE_IDENTIFIER;
  }

  /**
   * Identifier of the handles corresponding to the extruded shape's attributes.
   */
  public enum HandleIdentifier {
    MAXIMUM_HEIGHT,
    MINIMUM_HEIGHT,
    HEIGHT;
  }

  private ILspEditor baseShapeEditor;
  private double initialZ = DEFAULT_INITIAL_Z;

  /**
   * Create a new extruded shape editor with the given shape editor delegate. The shape editor determines the available edit operations of the base shape of
   * the extruded shape.
   * @param aBaseEditor the editor to use for base editing.
   * @see #getBaseShapeEditor()
   */
  public TLspExtrudedShapeEditor(ILspEditor aBaseEditor) {
    this.baseShapeEditor = aBaseEditor;
  }

  /**
   * Create a new extruded shape editor.
   */
  public TLspExtrudedShapeEditor() {
  }

  /**
   * Indicates the initial z value used to create a new extruded shape. 
   */
  public double getInitialZValue() {
    return this.initialZ;
  }

  /**
   * Sets the initial z value used to create a new extruded shape.
   */
  public void setInitialZValue(double aInitialZValue) {
    this.initialZ = aInitialZValue;
  }

  /**
   * Return the shape editor used to provide base shape editing.
   * @see #TLspExtrudedShapeEditor(ILspEditor)
   */
  public ILspEditor getBaseShapeEditor() {
    return this.baseShapeEditor;
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    if (!super.canEdit(aContext)) {
      return false;
    }

    Object geometry = aContext.getGeometry();
    return geometry instanceof ILcdEditableExtrudedShape;
  }

  /**
   * Performs the given operation by delegating to the super class.
   * @param aOperation the operation to be performed.
   * @param aInteractionStatus describes how this operation is interacting with other operations: if it bundles handle events or not.
   * @param aContext the edit context of the operation.
   * @return the result status indicating if no, partial or a success of the full operation.
   */
  @Override
  public TLspEditOperationResult edit(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus,TLspEditContext aContext) {
    return super.edit(aOperation, aInteractionStatus, aContext);
  }

  /**
   * Checks whether the operation is supported to be performed upon the object in the edit context.
   * @param aOperation the operation to be performed.
   * @param aContext the edit context of the operation.
   * @return <code>true</code> when the operation can be performed, <code>false</code> otherwise.
   */
  @Override
  public boolean canPerformOperation(TLspEditOperation aOperation, TLspEditContext aContext) {
    return super.canPerformOperation(aOperation, aContext);
  }

  @Override
  public ALspEditHandle getCreateHandle(final TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (geometry == null) {
      return null;
    }

    // The check is against ILcdExtrudedShape, but the next line casts to
    // ILcdEditableExtrudedShape.
    if (!(geometry instanceof ILcdExtrudedShape)) {
      return null;
    }

    ILcdEditableExtrudedShape extrudedShape = (ILcdEditableExtrudedShape) geometry;

    // Both bounds start at the initial z, so the new shape begins with zero height. The maximum
    // handle then raises it during creation.
    extrudedShape.setMaximumZ(this.initialZ);
    extrudedShape.setMinimumZ(this.initialZ);

    final ILcdShape baseShape = extrudedShape.getBaseShape();

    TLspEditContext baseShapeContext = new TLspEditContext(aContext);
    baseShapeContext.setGeometry(baseShape);

    ALspEditHandle baseCreateHandle = this.baseShapeEditor == null ? null : this.baseShapeEditor.getCreateHandle(baseShapeContext);

    // Creation is impossible without a base create handle, so both a missing base editor and a
    // base editor that refuses give null.
    if (baseCreateHandle == null) {
      return null;
    }

    // Height handles exist only in a 3D view with a geographic model reference. Otherwise base
    // shape creation is returned unchanged.
    if (aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D
        && aContext.getObjectContext().getModelReference() instanceof ILcdGeoReference) {

      ArrayList<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();

      final ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();

      ALinPointWrapper basePoint = new ALinPointWrapper() {

        @Override
        protected ILcdPoint getPoint() {
          // For point lists, a point derived from the list's points is used. Any other shape falls
          // back to its focus point.
          if (baseShape instanceof ILcdPointList && ((ILcdPointList) baseShape).getPointCount() > 0) {
            if (modelRef instanceof ILcdGeoReference) {
              ILcdGeoReference ref = (ILcdGeoReference) modelRef;
              return PointListCenter.center((ILcdPointList) baseShape, ref);
            } else {
              return PointListCenter.center((ILcdPointList) baseShape);
            }
          } else {
            return baseShape.getFocusPoint();
          }
        }

      };

      handles.add(this.newMaximumHandle(extrudedShape, basePoint, aContext));
      handles.add(this.newHeightHandle(extrudedShape));
      handles.add(this.newMinimumHandle(extrudedShape, basePoint, aContext));

      Collection<ALspEditHandle> staticHandles = new ArrayList<ALspEditHandle>();

      staticHandles.add(new TLspProjectedObjectTranslationHandle(extrudedShape));
      staticHandles.add(baseCreateHandle);

      // Index 0 holds the maximum handle, because it was added first above.
      final ExtrudedShapeHandle maxHandle = (ExtrudedShapeHandle) handles.get(0);
      // While creating, the maximum handle only sets the height; it does not translate the shape
      // on drag.
      maxHandle.setTranslateOnDrag(false);

      staticHandles.add(maxHandle);

      TLspStaticCreateHandle staticCreateHandle = new TLspStaticCreateHandle(extrudedShape, staticHandles);

      // Creation resumes at index 1 among the static handles, which is the base shape's create
      // handle. Index 0, the projected translation handle, is not the first one used.
      staticCreateHandle.setNextHandleIndex(1);

      return staticCreateHandle;
    }

    return baseCreateHandle;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();

    if (!(geometry instanceof ILcdEditableExtrudedShape)) {
      return Collections.emptyList();
    }

    ILcdEditableExtrudedShape extrudedShape = (ILcdEditableExtrudedShape) geometry;

    ArrayList<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();

    TLspEditContext baseShapeContext = new TLspEditContext(aContext);
    baseShapeContext.setGeometry(extrudedShape.getBaseShape());
    Collection<ALspEditHandle> baseHandles = this.baseShapeEditor == null ? Collections.<ALspEditHandle>emptyList() : this.baseShapeEditor.getEditHandles(baseShapeContext);
    // A base editor may return null; this is treated as having no handles.
    if (baseHandles == null) {
      baseHandles = Collections.emptyList();
    }

    if (aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D
        && aContext.getObjectContext().getModelReference() instanceof ILcdGeoReference) {

      handles.addAll(this.createHandles(extrudedShape, aContext));

      // The base shape's translation handles are replaced by a projected translation handle in a 3D view
      for (ALspEditHandle baseHandle : baseHandles) {
        if (!(baseHandle instanceof ALspObjectTranslationHandle)) {
          handles.add(baseHandle);
        }
      }

      ALspEditHandle translationHandle = this.createProjectedShapeTranslationHandle(extrudedShape, aContext);
      if (translationHandle != null) {
        // The projected translation handle is put first in the list.
        handles.add(0, translationHandle);
      }
    } else {
      handles.addAll(baseHandles);
    }

    return handles;
  }

  private ArrayList<ALspEditHandle> createHandles(final ILcdEditableExtrudedShape aExtrudedShape, final TLspEditContext aContext) {
    ArrayList<ALspEditHandle> handles = new ArrayList<ALspEditHandle>(3);

    ALinPointWrapper basePoint = new ALinPointWrapper() {

      @Override
      protected ILcdPoint getPoint() {
        // Any exception from the base shape's focus point falls back to a default point made by
        // the model reference, so the handle always has a point.
        try {
          return aExtrudedShape.getBaseShape().getFocusPoint();
        } catch (Exception aE) {
          // fall back to a default model point
        }
        return aContext.getObjectContext().getModelReference().makeModelPoint();
      }
    };

    ALspEditHandle maxHandle = this.createMaximumHandle(aExtrudedShape, basePoint, aContext);
    if (maxHandle != null) {
      handles.add(maxHandle);
    }

    ALspEditHandle minHandle = this.createMinimumHandle(aExtrudedShape, basePoint, aContext);
    if (minHandle != null) {
      handles.add(minHandle);
    }

    ALspEditHandle heightHandle = this.createHeightHandle(aExtrudedShape, aContext);
    if (heightHandle != null) {
      handles.add(heightHandle);
    }

    return handles;
  }

  protected ALspEditHandle createMinimumHandle(ILcdEditableExtrudedShape shape, ILcdPoint basePoint, TLspEditContext aContext) {
    return newMinimumHandle(shape, basePoint, aContext);
  }

  protected ALspEditHandle createHeightHandle(ILcdEditableExtrudedShape shape, TLspEditContext aContext) {
    return newHeightHandle(shape);
  }

  protected ALspEditHandle createMaximumHandle(ILcdEditableExtrudedShape shape, ILcdPoint basePoint, TLspEditContext aContext) {
    return newMaximumHandle(shape, basePoint, aContext);
  }

  protected ALspEditHandle createProjectedShapeTranslationHandle(final ILcdEditableExtrudedShape shape, final TLspEditContext aContext) {
    return new TLspProjectedObjectTranslationHandle(shape);
  }

  private ALspEditHandle newMinimumHandle(ILcdEditableExtrudedShape shape, ILcdPoint basePoint, TLspEditContext aContext) {
    // Fraction 0 places this handle at the minimum height and fraction 1 at the maximum. Both
    // height handles have priority 50, above the height handle's priority of 10.
    ExtrudedShapeHandle minHandle = new ExtrudedShapeHandle(aContext.getObjectContext().getView(), basePoint, shape, 0.0, aContext.getObjectContext().getModelReference());
    minHandle.setPriority(50);
    minHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MINIMUM_HEIGHT);
    return minHandle;
  }

  private ALspEditHandle newHeightHandle(ILcdEditableExtrudedShape shape) {
    TLspObjectHeightTranslationHandle heightHandle = new TLspObjectHeightTranslationHandle(shape);
    heightHandle.setPriority(10);
    heightHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.HEIGHT);
    return heightHandle;
  }

  private ALspEditHandle newMaximumHandle(ILcdEditableExtrudedShape shape, ILcdPoint basePoint, TLspEditContext aContext) {
    ExtrudedShapeHandle maxHandle = new ExtrudedShapeHandle(aContext.getObjectContext().getView(), basePoint, shape, 1.0, aContext.getObjectContext().getModelReference());
    maxHandle.setPriority(50);
    maxHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MAXIMUM_HEIGHT);
    return maxHandle;
  }

  /**
   * Handles move operations of the height handles, or Z-constrained moves, by changing the minimum and/or maximum
   * height of the shape. Other operations are passed on to the base shape editor, after which the shape is
   * invalidated when it implements <code>ILcdInvalidateable</code>.
   *
   * @see ILcdEditableExtrudedShape#setMinimumZ(double)
   * @see ILcdEditableExtrudedShape#setMaximumZ(double)
   */
  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aEvent, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcdEditableExtrudedShape)) {
      return TLspEditOperationResult.FAILED;
    }
    ILcdEditableExtrudedShape extrudedShape = (ILcdEditableExtrudedShape) geometry;

    HandleIdentifier operation = (HandleIdentifier)aEvent.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER);
    // A move that carries no handle identifier but is constrained to z is treated as a whole-shape
    // height translation. Other moves go to the base shape editor.
    if (operation == null && aEvent.getType() == TLspEditOperationType.MOVE) {
      // Assumes every MOVE operation carries a move descriptor under the MOVE property key. If it
      // is missing, the call to getConstraints throws.
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aEvent.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());

      if (descriptor.getConstraints().z()) {
        operation = HandleIdentifier.HEIGHT;
      }
    }

    if (operation != null) {

      TLspEditOperationType type = aEvent.getType();

      // An identified operation that is not a MOVE falls through to FAILED. It is never passed on
      // to the base editor.
      if (type.equals(TLspEditOperationType.MOVE)) {
        //apply a translation of the height to a given extruded shape
        TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aEvent.getProperties().get(type.getPropertyKey());
        applyHandleMove(extrudedShape, descriptor, operation);
        return TLspEditOperationResult.SUCCESS;
      }
    }
    // Edit the base shape

    else if (this.baseShapeEditor != null) {
      TLspEditContext baseShapeContext = new TLspEditContext(aContext);
      baseShapeContext.setGeometry(extrudedShape.getBaseShape());

      TLspEditOperationResult result = this.baseShapeEditor.edit(aEvent, aInteractionStatus, baseShapeContext);

      // Editing the base shape may leave the extruded shape's cached state out of date, so the
      // shape is invalidated after every delegated edit, whatever the result.
      if (extrudedShape instanceof ILcdInvalidateable) {
        ((ILcdInvalidateable) extrudedShape).invalidateObject();
      }

      return result;
    }

    return TLspEditOperationResult.FAILED;
  }

  private void applyHandleMove(final ILcdEditableExtrudedShape aExtrudedShape, final TLspMoveDescriptor aDescriptor, final HandleIdentifier aOperation) {
    ILcdPoint startPoint = aDescriptor.getStartPoint();
    ILcdPoint targetPoint = aDescriptor.getTargetPoint();
    switch (aOperation) {
      case MINIMUM_HEIGHT:
        // The minimum height is clamped to the range [0, current maximum], so it can never go
        // below zero or above the top.
        aExtrudedShape.setMinimumZ(Math.max(0, Math.min(aExtrudedShape.getMaximumZ(), targetPoint.getZ())));
        break;
      case MAXIMUM_HEIGHT:
        // The maximum height never drops below the current minimum. No upper bound is applied.
        aExtrudedShape.setMaximumZ(Math.max(targetPoint.getZ(), aExtrudedShape.getMinimumZ()));
        break;
      case HEIGHT:
        translateHeight(aExtrudedShape, startPoint, targetPoint);
        break;
      default:
        throw new IllegalArgumentException("Undefined operation value: " + aOperation);
    }
  }

  private void translateHeight(final ILcdEditableExtrudedShape aExtrudedShape, final ILcdPoint aStartPoint, final ILcdPoint aTargetPoint) {
    // The height is taken before either bound changes, because setMinimumZ below alters what
    // getMinimumZ returns.
    double height = aExtrudedShape.getMaximumZ() - aExtrudedShape.getMinimumZ();

    double translation;

    // With a start point, only the z difference of the drag is applied. Without one, the target z
    // itself is used as the offset.
    if (aStartPoint != null) {
      //we only want to retain the height difference.
      translation = aTargetPoint.getZ() - aStartPoint.getZ();
    } else {
      //there is no height to preserve.
      translation = aTargetPoint.getZ();
    }

    // The minimum is clamped at 0 and the maximum at the old height. With minimum 100, maximum 500
    // and a translation of -300, the result is minimum 0 and maximum 400: the shape stops at the
    // ground, but the height is still kept at 400.
    aExtrudedShape.setMinimumZ(Math.max(0, aExtrudedShape.getMinimumZ() + translation));
    aExtrudedShape.setMaximumZ(Math.max(height, aExtrudedShape.getMaximumZ() + translation));
  }

  @Override
  public boolean canCopyGeometry(Object aSourceGeometry, Object aDestinationGeometry) {
    return aSourceGeometry instanceof ILcdExtrudedShape && aDestinationGeometry instanceof ILcdEditableExtrudedShape;
  }

  @Override
  public void copyGeometrySFCT(Object aSourceGeometry, Object aDestinationGeometrySFCT) {
    // Only the minimum and maximum heights are copied. The base shape is left untouched.
    if (aSourceGeometry instanceof ILcdExtrudedShape && aDestinationGeometrySFCT instanceof ILcdEditableExtrudedShape) {
      ILcdExtrudedShape source = (ILcdExtrudedShape) aSourceGeometry;
      ILcdEditableExtrudedShape destination = (ILcdEditableExtrudedShape) aDestinationGeometrySFCT;

      destination.setMinimumZ(source.getMinimumZ());
      destination.setMaximumZ(source.getMaximumZ());
    }
  }

  private static class ExtrudedShapeHandle extends TLspPointTranslationHandle {

    private ILcdPoint basePoint;
    private ILcdExtrudedShape extrudedShape;
    private double fraction;
    private WeakReference<ILspView> viewRef;

    private com.luciad.internal.view.lightspeed.editor.handle.MoveConstraintHandle moveDelegate = new HandleMoveDelegate();

    public ExtrudedShapeHandle(final ILspView aView, final ILcdPoint aBasePoint, final ILcdExtrudedShape aExtrudedShape, final double aT, final ILcdModelReference aModelReference) {
      super(aExtrudedShape, null, aModelReference);
      setPriority(10);

      setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));

      // The fraction must lie in [0,1], because it interpolates between the minimum and maximum
      // height.
      if (aT < 0 || aT > 1) {
        throw new IllegalArgumentException("Parameter aT should be in [0,1].");
      }
      if (aExtrudedShape == null) {
        throw new IllegalArgumentException("Please provide a non-null extruded shape.");
      }
      if (aBasePoint == null) {
        throw new IllegalArgumentException("Please provide a valid base point");
      }

      this.basePoint = aBasePoint;
      this.extrudedShape = aExtrudedShape;
      this.fraction = aT;
      this.viewRef = new WeakReference<ILspView>(aView);
    }

    @Override
    protected boolean isMoveOnTerrain() {
      return false;
    }

    @Override
    public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
      List<ALspStyleTargetProvider> handleStyleTargetProvider;

      if (aType == TLspHandleGeometryType.VISUAL_AID_LINE) {
        // Exactly one of the two handles draws the vertical guide line: the maximum handle when
        // the maximum height is above zero, otherwise the minimum handle. This keeps the line from
        // being drawn twice.
        if (this.fraction == 1 && this.extrudedShape.getMaximumZ() > 0 ||
            this.fraction == 0 && this.extrudedShape.getMaximumZ() <= 0) {
          handleStyleTargetProvider = Collections.<ALspStyleTargetProvider>singletonList(new ALspStyleTargetProvider() {
            @Override
            public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
              // The guide line is drawn only in views that are not 2D.
              if (!(aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D)) {
                ILcd3DEditablePoint p0 = ExtrudedShapeHandle.this.basePoint.cloneAs3DEditablePoint();
                ILcdPoint p1 = getPointAtFraction(ExtrudedShapeHandle.this.fraction, 1.0);
                ALcd3DEditableLine line = TLinHandleSupport.get3DLine(getPointReference());

                if (aContext.getModelReference() instanceof ILcdGeoReference) {
                  ILcdHeightProvider heightProvider = aContext.getView().getServices().getTerrainSupport().getViewDependentHeightProvider((ILcdGeoReference) aContext.getModelReference(), false);
                  double elevation = heightProvider.retrieveHeightAt(getPoint());
                  // Where the terrain provides no height (NaN), the line starts at elevation 0.
                  if (Double.isNaN(elevation)) {
                    elevation = 0.0d;
                  }
                  p0.move3D(p0.getX(), p0.getY(), elevation);
                }

                line.move3DPoint(0, p0.getX(), p0.getY(), p0.getZ());
                line.move3DPoint(1, p1.getX(), p1.getY(), p1.getZ());
                aResultSFCT.add(line);
              }
            }
          });
        } else {
          handleStyleTargetProvider = Collections.emptyList();
        }
      } else {
        handleStyleTargetProvider = super.getStyleTargetProviders(aType);
      }

      return handleStyleTargetProvider;
    }

    @Override
    protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
      // Height handles can neither activate nor process events in a 2D view, where height cannot
      // be dragged.
      if (isTwoDimensionalView(aEditContext.getObjectContext().getView())) {
        return false;
      }

      return super.canActivate(aEvent, aEditContext);
    }

    @Override
    protected boolean canProcess(AWTEvent aEvent, TLspEditContext aEditContext) {
      if (isTwoDimensionalView(aEditContext.getObjectContext().getView())) {
        return false;
      }

      return super.canProcess(aEvent, aEditContext);
    }

    private boolean isTwoDimensionalView(ILspView aView) {
      return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D;
    }

    @Override
    public ILcdPoint getPoint() {
      return this.getPointAtFraction(this.fraction, 1.0);
    }

    @Override
    protected TLspEditHandleResult createEditHandleResult(final ILcdPoint aViewPoint, final AWTEvent aProcessedEvent, final ELspInteractionStatus aInteractionStatus, final TLspEditContext aEditContext) {
      // View coordinates are truncated to int pixel positions before the move is computed.
      TLspMoveDescriptor moveDescriptor = moveDelegate.createMoveDescriptor((int) aViewPoint.getX(), (int) aViewPoint.getY(), aEditContext);
      return TLinHandleUtil.createMoveDescriptorEditHandleResult(this, moveDescriptor, aProcessedEvent, aInteractionStatus);
    }

    private ILcdPoint convertViewPoint(final TLspContext aContext, final ILcdPoint aPoint) {
      // Returns null when no model point can be derived: in a 2D view, or when the world-to-model
      // transformation is out of bounds.
      if (isTwoDimensionalView(aContext.getView())) {
        //height editing is not supported in a 2D view
        return null;
      }
      TLspViewXYZWorldTransformation3D transfo = (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation();
      ILcd3DEditablePoint viewDragPoint = aPoint.cloneAs3DEditablePoint();
      TLcdXYZPoint worldDragPoint = new TLcdXYZPoint();
      transfo.viewPoint2WorldSFCT(viewDragPoint, worldDragPoint);

      // The view is held weakly, so it can be gone; without a view no exaggeration is applied and
      // the scale falls back to 1.
      double scale = this.viewRef.get() == null ? 1.0 : this.viewRef.get().getAltitudeExaggerationFactor();

      ILcdPoint handleModelPoint1 = getPointAtFraction(this.fraction, scale); //this is the current altitude of the handle
      ILcd3DEditablePoint handleModelPoint2 = handleModelPoint1.cloneAs3DEditablePoint();
      // A second point 1000 units straight above the handle, so the two points span the vertical
      // line that the drag is constrained to. Only the direction of this line matters, not its
      // length.
      handleModelPoint2.translate3D(0, 0, 1000); //higher altitude
      ILcdPoint worldMinPoint = toWorldPoint(handleModelPoint1, aContext); //current handle position in world coordinates
      ILcdPoint worldMaxPoint = toWorldPoint(handleModelPoint2, aContext); //some higher point for which we are sure it's on top
                                                                           // of the handle
      if (worldMinPoint == null || worldMaxPoint == null) {
        return null;
      }

      ILcdPoint eye = transfo.getEyePoint(); //the camera eye
      //compute a point on the minimum-maximum height line closest to the eye
      ILcdPoint p1 = TLinHandleSupport.getClosestPointOnLine(worldMinPoint, worldMaxPoint, eye);
      //compute a ray representing a view ray originating from the camera eye and going through the projection of the mouse on the map
      //we call this ray the dragging vector, and the mouse projection point the dragging point
      Vector3d normal = new Vector3d(eye.getX() - p1.getX(), eye.getY() - p1.getY(), eye.getZ() - p1.getZ());
      Vector3d dir = new Vector3d(worldDragPoint.getX() - eye.getX(), worldDragPoint.getY() - eye.getY(), worldDragPoint.getZ() - eye.getZ());
      normal.normalize();
      dir.normalize();
      //the intersection of the dragging vector, and a plane normal to the camera eye and going through the previously calculated point
      //matches the dragging point
      ILcdPoint p2 = TLinHandleSupport.getRayPlaneIntersection(normal, new Vector3d(p1.getX(), p1.getY(), p1.getZ()),
                                                               new Vector3d(eye.getX(), eye.getY(), eye.getZ()), dir);
      //we then compute the point on the minimum-maximum height line closest to the dragging point
      ILcdPoint newWorldPoint = TLinHandleSupport.getClosestPointOnLine(worldMinPoint, worldMaxPoint, p2);

      //new point established in world coordinates, now convert back to the model point
      try {
        ILcdModelXYZWorldTransformation w2m = aContext.getModelXYZWorldTransformation();
        ILcd3DEditablePoint modelPoint = newWorldPoint.cloneAs3DEditablePoint();
        w2m.worldPoint2modelSFCT(newWorldPoint, modelPoint);

        if (scale != 1.0 && scale != 0.0) {
          // Undoes the exaggeration applied in getPointAtFraction, so the returned z is a real
          // model height. A scale of 1 needs no change, and a scale of 0 is skipped to avoid
          // dividing by zero.
          modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), modelPoint.getZ() / scale);
        }
        return modelPoint;
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }
    }

    private ILcd3DEditablePoint getPointAtFraction(final double aT, final double aScale) {
      double minZ = this.extrudedShape.getMinimumZ();
      double maxZ = this.extrudedShape.getMaximumZ();
      ILcd3DEditablePoint p = this.basePoint.cloneAs3DEditablePoint();
      // Linear interpolation between minimum and maximum height: with minimum 100 and maximum 500,
      // a fraction of 0.5 gives 300. The result is multiplied by the scale so the handle follows
      // the view's altitude exaggeration; with an exaggeration of 3, a z of 300 is drawn at 900.
      double z = minZ + aT * (maxZ - minZ);
      p.move3D(p.getX(), p.getY(), z * aScale);
      return p;
    }

    private TLcdXYZPoint toWorldPoint(final ILcdPoint aModelPoint, final TLspContext aContext) {
      try {
        TLcdXYZPoint worldPoint = new TLcdXYZPoint();
        aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(aModelPoint, worldPoint);
        return worldPoint;
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }
    }

    private class HandleMoveDelegate extends com.luciad.internal.view.lightspeed.editor.handle.MoveConstraintHandle {

      @Override
      protected ILcdModelReference getPointReference() {
        return ExtrudedShapeHandle.this.getPointReference();
      }

      @Override
      protected ILcdPoint getPoint() {
        return ExtrudedShapeHandle.this.getPoint();
      }

      @Override
      protected TLspMoveDescriptor.Constraints getMoveConstraints() {
        // Moves from this handle are always constrained to z, so editImpl routes them through the
        // height logic.
        return TLspMoveDescriptor.Constraints.Z;
      }

      @Override
      protected boolean isMoveOnTerrain() {
        return ExtrudedShapeHandle.this.isMoveOnTerrain();
      }

      @Override
      protected ILcdPoint viewPointToModelPoint(final TLspContext aContext, final ILcdPoint aPoint) {
        return ExtrudedShapeHandle.this.convertViewPoint(aContext, aPoint);
      }
    }
  }
}
