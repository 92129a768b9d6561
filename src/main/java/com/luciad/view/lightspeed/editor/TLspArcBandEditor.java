/*
 * Lets the Lightspeed editing framework reshape an editable arc band with draggable handles and
 * apply the resulting operations to the shape. getEditHandles builds corner, center, radius and
 * whole-object handles, and each corner or center handle carries a HandleIdentifier in its
 * properties. editImpl later reads that identifier from a move operation, or reads a property name
 * from a radius change, and changes the band accordingly. getCreateHandle resets the band and
 * chains three handles for interactive creation, starting at the center. ArcBandArc presents the
 * inner or outer edge of the band as an arc so the radius handles can draw and resize that
 * outline.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.internal.view.lightspeed.editor.handle.ArcCornerEditHandle;
import com.luciad.internal.view.lightspeed.editor.handle.ArcCornerTranslationHandle;
import com.luciad.internal.view.lightspeed.style.TLinFixedStyleTargetProvider;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.ALspOutlineResizeHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointSetHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>Editor class for editing ILcdArcBand objects.</p>
 *
 * <p>The object will be translated using the handle related to the center point.</p>
 */
public class TLspArcBandEditor extends ALspEditor {

  /**
   * Property names shared by the radius resize handles, which report them through getPropertyName,
   * and by editImpl, which matches them to decide which radius a property change sets.
   */
  private static final String MAX_RADIUS_PROPERTY_NAME = "maxRadius";
  private static final String MIN_RADIUS_PROPERTY_NAME = "minRadius";
  /**
   * Key under which handles store their HandleIdentifier; applyMoveOperation reads the same key
   * from the operation properties.
   */
  public enum PropertyKeys {
    HANDLE_IDENTIFIER
  }

  /**
   * Each corner constant maps to a fixed band corner index in applyMoveOperation and the handle
   * factories: min start 0, max start 1, min end 2, max end 3.
   */
  public enum HandleIdentifier {
    MIN_RADIUS_START_CORNER,
    MAX_RADIUS_START_CORNER,
    MIN_RADIUS_END_CORNER,
    MAX_RADIUS_END_CORNER,
    CENTER_POINT
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {

    // The superclass check runs first, so a geometry of the right type is still rejected when the
    // base editor refuses the context.
    if (!super.canEdit(aContext)) {
      return false;
    }
    return aContext.getGeometry() instanceof ILcd2DEditableArcBand;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    // A geometry that is not an editable arc band yields an empty list rather than null, so
    // callers can iterate the result without a check.
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd2DEditableArcBand)) {
      return Collections.emptyList();
    }
    ILcd2DEditableArcBand arcband = (ILcd2DEditableArcBand) object;
    ArrayList<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();

    // Each factory may return null when a subclass wants no such handle; only non-null results are
    // added, in the order corners, center, max radius, min radius, whole-object translation.
    ALspEditHandle minStartHandle = createMinRadiusStartCornerHandle(arcband, aContext);
    if(minStartHandle != null) handles.add(minStartHandle);

    ALspEditHandle maxStartHandle = createMaxRadiusStartCornerHandle(arcband, aContext);
    if(maxStartHandle != null) handles.add(maxStartHandle);

    ALspEditHandle minEndHandle = createMinRadiusEndCornerHandle(arcband, aContext);
    if(minEndHandle != null) handles.add(minEndHandle);

    ALspEditHandle maxEndHandle = createMaxRadiusEndCornerHandle(arcband, aContext);
    if(maxEndHandle != null) handles.add(maxEndHandle);

    ALspEditHandle centerHandle = createCenterHandle(arcband, aContext);
    if(centerHandle != null) handles.add(centerHandle);

    ALspEditHandle maxRadiusHandle = createMaxRadiusHandle(arcband, aContext);
    if(maxRadiusHandle != null) handles.add(maxRadiusHandle);

    ALspEditHandle minRadiusHandle = createMinRadiusHandle(arcband, aContext);
    if(minRadiusHandle != null) handles.add(minRadiusHandle);

    ALspEditHandle moveHandle = createObjectTranslationHandle(arcband, aContext);
    if (moveHandle != null) handles.add(moveHandle);

    return handles;
  }

  /**
   * Creates the handle used for whole object translation.
   * @param aArcBand The arc band.
   * @param aContext The edit context.
   * @return The created handle, or <code>null</code> if no handle is wanted.
   */
  protected ALspEditHandle createObjectTranslationHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    // The context is unused here; overriding subclasses may use it or return null to drop
    // whole-object dragging.
    return new TLspObjectTranslationHandle(aArcBand);
  }

  /**
   * Creates the handle to edit the center point.
   * @param aArcBand The arc band.
   * @param aContext The edit context.
   * @return The created handle, or <code>null</code> if no handle is wanted.
   */
  protected ALspEditHandle createCenterHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    // The wrapper reads the band's center on every getPoint call, so the handle follows the center
    // after other edits move it.
    final ILcd2DEditableArcBand arcBand = aArcBand;
    ALinPointWrapper centerPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return arcBand.getCenter();
      }
    };
    TLspPointTranslationHandle handle = new TLspPointTranslationHandle(aArcBand, centerPoint, aContext.getObjectContext().getModelReference());
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    return handle;
  }

  /**
   * Creates the handle to edit the minimum radius start corner point.
   * @param aArcBand The arc band.
   * @param aContext The edit context.
   * @return The created handle, or <code>null</code> if no handle is wanted.
   */
  protected ALspEditHandle createMinRadiusStartCornerHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    final ILcd2DEditableArcBand aArcBand_ = aArcBand;
    // One point instance in the model reference is allocated per handle and refilled on each
    // getPoint call, so the handle tracks the live corner without allocating.
    final ILcd2DEditablePoint minStartPointLocal = TLinModelReferenceUtil.create2DModelPoint(aContext.getObjectContext().getModelReference());
    ALinPointWrapper minStartPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // Corner index 0 is the minimum-radius start corner, matching the MIN_RADIUS_START_CORNER
        // case in applyMoveOperation.
        aArcBand_.corner2DEditablePointSFCT(0, minStartPointLocal);
        return minStartPointLocal;
      }
    };
    // Corners on the minimum radius use ArcCornerTranslationHandle, while the maximum-radius
    // corners use the generic TLspPointTranslationHandle.
    ArcCornerTranslationHandle handle = new ArcCornerTranslationHandle(aArcBand_, minStartPoint, aContext.getObjectContext().getModelReference());
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MIN_RADIUS_START_CORNER);

    return handle;
  }

  /**
   * Creates the handle to edit the maximum radius start corner point.
   * @param aArcBand The arc band.
   * @param aContext The edit context.
   * @return The created handle, or <code>null</code> if no handle is wanted.
   */
  protected ALspEditHandle createMaxRadiusStartCornerHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    final ILcd2DEditableArcBand aArcBand_ = aArcBand;
    final ILcd2DEditablePoint maxStartPointLocal = TLinModelReferenceUtil.create2DModelPoint(aContext.getObjectContext().getModelReference());
    ALinPointWrapper maxStartPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // Corner index 1 is the maximum-radius start corner.
        aArcBand_.corner2DEditablePointSFCT(1, maxStartPointLocal);
        return maxStartPointLocal;
      }
    };
    TLspPointTranslationHandle handle = new TLspPointTranslationHandle(aArcBand, maxStartPoint, aContext.getObjectContext().getModelReference());
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MAX_RADIUS_START_CORNER);
    return handle;
  }

  /**
   * Creates the handle to edit the minimum radius end corner point.
   * @param aArcBand The arc band.
   * @param aContext The edit context.
   * @return The created handle, or <code>null</code> if no handle is wanted.
   */
  protected ALspEditHandle createMinRadiusEndCornerHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    final ILcd2DEditableArcBand aArcBand_ = aArcBand;
    final ILcd2DEditablePoint minEndPointLocal = TLinModelReferenceUtil.create2DModelPoint(aContext.getObjectContext().getModelReference());
    ALinPointWrapper minEndPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // Corner index 2 is the minimum-radius end corner.
        aArcBand_.corner2DEditablePointSFCT(2, minEndPointLocal);
        return minEndPointLocal;
      }
    };
    ArcCornerTranslationHandle handle = new ArcCornerTranslationHandle(aArcBand_, minEndPoint, aContext.getObjectContext().getModelReference());
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MIN_RADIUS_END_CORNER);
    return handle;
  }

  /**
   * Creates the handle to edit the maximum radius end corner point.
   * @param aArcBand The arc band.
   * @param aContext The edit context.
   * @return The created handle, or <code>null</code> if no handle is wanted.
   */
  protected ALspEditHandle createMaxRadiusEndCornerHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    final ILcd2DEditableArcBand aArcBand_ = aArcBand;
    final ILcd2DEditablePoint maxEndPointLocal = TLinModelReferenceUtil.create2DModelPoint(aContext.getObjectContext().getModelReference());
    ALinPointWrapper maxEndPoint = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        // Corner index 3 is the maximum-radius end corner.
        aArcBand_.corner2DEditablePointSFCT(3, maxEndPointLocal);
        return maxEndPointLocal;
      }
    };
    TLspPointTranslationHandle handle = new TLspPointTranslationHandle(aArcBand, maxEndPoint, aContext.getObjectContext().getModelReference());
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MAX_RADIUS_END_CORNER);
    // Raises this handle's priority one step above the default it was created with; it is the only
    // corner handle that is adjusted.
    handle.setPriority(handle.getPriority() + 1);
    return handle;
  }

  /**
   * Creates the handle to edit the maximum radius.
   * @param aArcBand The arc band.
   * @param aContext The edit context.
   * @return The created handle, or <code>null</code> if no handle is wanted.
   */
  protected ALspEditHandle createMaxRadiusHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    // A geodetic model reference selects a lon/lat delegate arc inside ArcBandArc, and any other
    // reference selects a Cartesian one, so generated outline corners use matching geometry.
    boolean geodetic = aContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference;
    // The true flag makes the wrapper report the maximum radius, so the resize outline is the
    // band's outer edge.
    final ArcBandArc arc = new ArcBandArc(aArcBand, true, geodetic);

    ALspEditHandle handle = new ALspOutlineResizeHandle(aArcBand) {
      // One fixed provider per handle, always targeting the same ArcBandArc, which reads the
      // band's current values on demand.
      private final ALspStyleTargetProvider outlineTargetProvider = new TLinFixedStyleTargetProvider(arc);

      @Override
      protected String getPropertyName() {
        return MAX_RADIUS_PROPERTY_NAME;
      }

      @Override
      protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint, Object aObject, TLspContext aContext) {
        // The resize reference is always the band's center, whatever point the pointer is at, so
        // the new radius is measured from the center.
        return arc.getCenter();
      }

      @Override
      public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
        // An outline is offered only for the OUTLINE geometry type and only while the handle has a
        // geometry; every other request gets an empty list.
        if (aType == TLspHandleGeometryType.OUTLINE && getGeometry() != null) {
          return Collections.singletonList(outlineTargetProvider);
        }
        return Collections.emptyList();
      }
    };

    // The outer-radius handle's priority is raised five steps above its default; the inner-radius
    // handle keeps its default.
    handle.setPriority(handle.getPriority() + 5);
    return handle;
  }

  /**
   * Creates the handle to edit the minimum radius.
   * @param aArcBand The arc band.
   * @param aContext The edit context.
   * @return The created handle, or <code>null</code> if no handle is wanted.
   */
  protected ALspEditHandle createMinRadiusHandle(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    boolean geodetic = aContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference;
    // The false flag makes the wrapper report the minimum radius, so this handle resizes the inner
    // edge.
    final ArcBandArc arc = new ArcBandArc(aArcBand, false, geodetic);

    return new ALspOutlineResizeHandle(aArcBand) {
      private final ALspStyleTargetProvider outlineTargetProvider = new TLinFixedStyleTargetProvider(arc);

      @Override
      protected String getPropertyName() {
        return MIN_RADIUS_PROPERTY_NAME;
      }

      @Override
      protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint, Object aObject, TLspContext aContext) {
        return arc.getCenter();
      }

      @Override
      public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
        if (aType == TLspHandleGeometryType.OUTLINE && getGeometry() != null) {
          return Collections.singletonList(outlineTargetProvider);
        }
        return Collections.emptyList();
      }
    };
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd2DEditableArcBand)) {
      return null;
    }
    // The geometry passed in is changed in place, so any earlier radius and start angle values are
    // lost when creation starts.
    ILcd2DEditableArcBand arcband = (ILcd2DEditableArcBand) object;

    //This code will populate the arcband with dummy values, so it becomes valid inside handles.
    arcband.setMinRadius(0);
    // With min and max radius both 0 the band collapses onto its center until the corner handles
    // spread it out.
    arcband.setMaxRadius(0);
    arcband.setStartAngle(0);

    Collection<ALspEditHandle> handles = createStaticCreateHandles(arcband, aContext);
    TLspStaticCreateHandle result = new TLspStaticCreateHandle(arcband, handles);
    // Index 0 makes creation begin with the center handle, the first one added by
    // createStaticCreateHandles.
    result.setNextHandleIndex(0);
    return result;
  }

  private Collection<ALspEditHandle> createStaticCreateHandles(ILcd2DEditableArcBand aArcBand, TLspEditContext aContext) {
    ILcdModelReference modelRef = aContext.getObjectContext().getModelReference();
    ArrayList<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();

    // The start and end working points are copies of the band's center at this moment, so both
    // begin at the center location.
    ILcd2DEditablePoint center = aArcBand.getCenter().cloneAs2DEditablePoint();
    ILcd2DEditablePoint startMinPoint = center.cloneAs2DEditablePoint();
    ILcd2DEditablePoint endMaxPoint = center.cloneAs2DEditablePoint();

    // Unlike the corner handles, the center handle sets the band's own center point rather than a
    // copy.
    TLspPointSetHandle centerHandle = new TLspPointSetHandle(aArcBand, aArcBand.getCenter(), modelRef);
    centerHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    handles.add(centerHandle);

    // The boolean passed as true marks this as the start-side corner handle and false below marks
    // the end-side one; together with the identifiers they fill the minimum start and maximum end
    // corners.
    ArcCornerEditHandle startHandle = new ArcCornerEditHandle(startMinPoint, aContext.getObjectContext().getModelReference(), aArcBand, true);
    startHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MIN_RADIUS_START_CORNER);
    // Dragging is turned off for translation on both corner handles.
    startHandle.setTranslateOnDrag(false);
    handles.add(startHandle);

    ArcCornerEditHandle endHandle = new ArcCornerEditHandle(endMaxPoint, aContext.getObjectContext().getModelReference(), aArcBand, false);
    endHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.MAX_RADIUS_END_CORNER);
    endHandle.setTranslateOnDrag(false);
    handles.add(endHandle);
    return handles;
  }

  @Override
  public TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    // Any other geometry type makes the operation fail without touching the object.
    if (!(object instanceof ILcd2DEditableArcBand)) {
      //then we can't edit it
      return TLspEditOperationResult.FAILED;
    }
    ILcd2DEditableArcBand arcBand = (ILcd2DEditableArcBand) object;

    TLspEditOperationType type = aOperation.getType();

    if (type.equals(TLspEditOperationType.MOVE)) {
      // The descriptor is stored under the operation type's own property key, so the cast relies
      // on a MOVE operation carrying a TLspMoveDescriptor.
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      applyMoveOperation(arcBand, aOperation, descriptor);
      return TLspEditOperationResult.SUCCESS;
    } else if (type.equals(TLspEditOperationType.PROPERTY_CHANGE)) {
      // Unchecked cast: it assumes property-change operations for this editor carry Double values.
      TLspPropertyChangeDescriptor<Double> propertyChangeDescriptor = (TLspPropertyChangeDescriptor<Double>) aOperation.getProperties().get(type.getPropertyKey());
      // A null new value falls through to FAILED, as does any property name other than the two
      // radius names.
      if (propertyChangeDescriptor.getNewValue() != null) {
        if (MAX_RADIUS_PROPERTY_NAME.equals(propertyChangeDescriptor.getPropertyName())) {
          double radius = propertyChangeDescriptor.getNewValue();
          // The maximum is clamped so it never drops below the current minimum; with min 100 and a
          // requested max of 60, max becomes 100.
          arcBand.setMaxRadius(Math.max(radius, arcBand.getMinRadius()));
          return TLspEditOperationResult.SUCCESS;
        } else if (MIN_RADIUS_PROPERTY_NAME.equals(propertyChangeDescriptor.getPropertyName())) {
          double minRadius = propertyChangeDescriptor.getNewValue();
          // The minimum is clamped so it never exceeds the current maximum; with max 120 and a
          // requested min of 150, min becomes 120.
          arcBand.setMinRadius(Math.min(minRadius, arcBand.getMaxRadius()));
          return TLspEditOperationResult.SUCCESS;
        }

      }
    }
    //unsupported operation or property
    return TLspEditOperationResult.FAILED;
  }

  private void applyMoveOperation(ILcd2DEditableArcBand aArcBand, TLspEditOperation aEvent, TLspMoveDescriptor aDescriptor) {
    ILcdPoint startPoint = aDescriptor.getStartPoint();
    ILcdPoint targetPoint = aDescriptor.getTargetPoint();

    // The identifier comes from the operation's properties, not from the handle, so operations
    // without it take the whole-object branch below.
    HandleIdentifier handleIdentifier = (HandleIdentifier) aEvent.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER);
    if (handleIdentifier != null) {
      switch (handleIdentifier) {
      case MIN_RADIUS_START_CORNER:
        // Corners are set by absolute target coordinates, not by the drag delta, so startPoint is
        // ignored for corner moves.
        aArcBand.moveCornerPoint2D(0, targetPoint.getX(), targetPoint.getY());
        break;
      case MAX_RADIUS_START_CORNER:
        aArcBand.moveCornerPoint2D(1, targetPoint.getX(), targetPoint.getY());
        break;
      case MIN_RADIUS_END_CORNER:
        aArcBand.moveCornerPoint2D(2, targetPoint.getX(), targetPoint.getY());
        break;
      case MAX_RADIUS_END_CORNER:
        aArcBand.moveCornerPoint2D(3, targetPoint.getX(), targetPoint.getY());
        break;
      case CENTER_POINT:
        //translate the whole arc band so that its center ends up at the target point
        ILcdPoint center = aArcBand.getCenter();
        // Translation is by target minus current center; with center (10, 20) and target (15, 18)
        // the band shifts by (5, -2), keeping radii and angles.
        aArcBand.translate2D(targetPoint.getX() - center.getX(), targetPoint.getY() - center.getY());
        break;
      default:
        // Every current HandleIdentifier constant has a case, so this branch is reached only by a
        // constant without one.
        throw new IllegalStateException(handleIdentifier + " is not a valid handle identifier for this editor");
      }
    } else {
      if (startPoint != null) {
        // A drag with a start point moves the band by the pointer delta; start (0, 0) to target
        // (3, 4) translates by (3, 4).
        aArcBand.translate2D(targetPoint.getX() - startPoint.getX(), targetPoint.getY() - startPoint.getY());
      } else {
        // Without a start point there is no delta, so the band is placed directly at the target
        // point.
        aArcBand.move2D(targetPoint);
      }
    }
  }

  /**
   * Wrapper class: presents the inner or outer arc of an arc band as an ILcdArc.
   */
  private static class ArcBandArc implements ILcdArc {

    /**
     * The band is read on every call and never copied, so the arc always reflects the band's
     * current state.
     */
    private final ILcdArcBand fArcBand;
    private final boolean useMaxRadius;
    /**
     * Single reusable arc, lon/lat or Cartesian, refilled from the band each time a generated
     * corner is requested.
     */
    private ILcd2DEditableArc delegateArc;

    public ArcBandArc(ILcdArcBand aArcBand, boolean aMaxRadius, boolean aGeodetic) {
      fArcBand = aArcBand;
      useMaxRadius = aMaxRadius;
      this.delegateArc = aGeodetic ? new TLcdLonLatArc() : new TLcdXYArc();
    }

    @Override
    public ILcdPoint getCenter() {
      return fArcBand.getCenter();
    }

    @Override
    public double getA() {
      // getA and getB return the same radius, so the presented arc is circular; with rotation
      // fixed at 0 below, its orientation comes only from the band's angles.
      return useMaxRadius ? fArcBand.getMaxRadius() : fArcBand.getMinRadius();
    }

    @Override
    public double getB() {
      return useMaxRadius ? fArcBand.getMaxRadius() : fArcBand.getMinRadius();
    }

    @Override
    public double getRotAngle() {
      return 0;
    }

    @Override
    public double getStartAngle() {
      return fArcBand.getStartAngle();
    }

    @Override
    public double getArcAngle() {
      return fArcBand.getArcAngle();
    }

    @Override
    public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint a2DEditablePointSFCT) {
      // Corners 4 and 5 are answered from the band itself: 4 maps to band corner 1 or 0 and 5 to
      // band corner 3 or 2, for the outer and inner arc respectively.
      if (aCorner == 4) {
        int corner = useMaxRadius ? 1 : 0;
        fArcBand.corner2DEditablePointSFCT(corner, a2DEditablePointSFCT);
      }
      else if (aCorner == 5) {
        int corner = useMaxRadius ? 3 : 2;
        fArcBand.corner2DEditablePointSFCT(corner, a2DEditablePointSFCT);
      }
      else {
        // Every other index is computed by the delegate arc after it has been synchronised with
        // the band's current radius, center and angles.
        ILcdArc delegateArc = createDelegateArc();
        delegateArc.corner2DEditablePointSFCT(aCorner, a2DEditablePointSFCT);
      }
    }

    private ILcdArc createDelegateArc() {
      // The delegate is mutated and returned, not recreated, so its values are only valid until
      // the next call.
      delegateArc.setA(getA());
      delegateArc.setB(getB());
      delegateArc.move2D(getCenter());
      delegateArc.setStartAngle(getStartAngle());
      delegateArc.setArcAngle(getArcAngle());
      delegateArc.setRotAngle(getRotAngle());
      return delegateArc;
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return fArcBand.getFocusPoint();
    }

    public boolean contains2D(ILcdPoint aPoint) {
      // Containment and bounds are those of the whole band, not of the single edge this arc
      // presents.
      return fArcBand.contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return fArcBand.contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return fArcBand.contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return fArcBand.contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return fArcBand.getBounds();
    }

    @Override
    public Object clone() {
      try {
        // Object.clone gives a shallow copy that shares the band and the delegate arc with the
        // original.
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Cloning is not supported for this object : " + this);
      }
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ArcBandArc that = (ArcBandArc) o;

      // Equality uses only the band and the radius flag; the delegate arc and the geodetic choice
      // are ignored, and hashCode combines the same two fields.
      if (useMaxRadius != that.useMaxRadius) return false;
      if (fArcBand != null ? !fArcBand.equals(that.fArcBand) : that.fArcBand != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = fArcBand != null ? fArcBand.hashCode() : 0;
      result = 31 * result + (useMaxRadius ? 1 : 0);
      return result;
    }
  }
}
