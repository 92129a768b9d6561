package com.luciad.view.lightspeed.editor;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleUtil;
import com.luciad.internal.view.lightspeed.editor.handle.TLinTouchHandleSupport;
import com.luciad.internal.view.lightspeed.editor.util.PointListTranslator;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.editor.handle.ALspDynamicCreateHandle;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.ALspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspNextCreateStepEvent;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspIndexedPointDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * <i>Lightspeed implementation TLspComplexPolygonEditor.</i>
 * </p>
 * <p>This base editor implementation supports creation and editing of any <code>com.luciad.shape.ILcdComplexPolygon</code> implementation.
 * Use this editor to make a <code>com.luciad.shape.ILcdComplexPolygon</code> instance modifiable within a given view.</p>
 * <p/>
 * <p>
 * It is possible to extend this base implementation to suit particular needs.
 * Custom applications only need to deviate from the default implementation
 * if the modifiability of <code>com.luciad.shape.ILcdComplexPolygon</code> needs to be tweaked or
 * limited.
 * For example, the editor does not have to support all edit operations.
 * Thus, you can limit the functionality of the editor to whatever you require.
 * </p>
 */
public class TLspComplexPolygonEditor extends ALspEditor {

  public static enum PropertyKeys {
    /** The target polygon identifier. This key can be used on {@link TLspEditOperation edit operations} and on {@link ALspEditHandle edit handles}. */
    POLYGON_IDENTIFIER
  }

  /**
   * Delegate for editing {@link ILcdPolygon} instances.
   */
  private final TLsp2DPointListEditor pointListEditor;

  /**
   * Creates a <code>ComplexPolygonEditor</code> with default configuration.
   */
  public TLspComplexPolygonEditor() {
    this.pointListEditor = new TLsp2DPointListEditor();
  }

  /**
   * Creates a new <code>ComplexPolygonEditor</code>, with <code>aCustomPointListEditorDelegate</code> as the editor delegate.
   * This delegate is used to edit the <code>ILcdPolygon</code> instances in this <code>ILcdComplexPolygon</code> instance.
   * @param aCustomPointListEditorDelegate custom delegate
   */
  public TLspComplexPolygonEditor(TLsp2DPointListEditor aCustomPointListEditorDelegate) {
    this.pointListEditor = aCustomPointListEditorDelegate;
  }

  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcdEditableComplexPolygon;
  }

  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    if (!canEdit(aContext)) {
      return null;
    }
    return new ComplexPolygonCreateHandle(
        (ILcdEditableComplexPolygon) aContext.getGeometry()
    );
  }

  /**
   * Creation alternates between two handles: a point-list create handle for a new component
   * polygon, then an idle handle that waits for the next press before the following polygon is
   * started.
   */
  private class ComplexPolygonCreateHandle extends ALspDynamicCreateHandle {
    private boolean pendingPolygon = false;
    /**
     * True when the previous event was a next-create-step event; a second one in a row ends
     * creation instead of starting another point.
     */
    private boolean lastNextStep = false;

    private ComplexPolygonCreateHandle(ILcdEditableComplexPolygon aDomainObject) {
      super(aDomainObject);
    }

    @Override
    protected ALspEditHandle createNewEditHandle(AWTEvent aEvent, TLspEditContext aEditContext) {
      // The flag toggles on every call, so calls alternate: after the handle for a new polygon
      // comes one idle handle, then another new polygon.
      if (pendingPolygon) {
        pendingPolygon = false;
        // intermediate handle that waits for the next press before a new polygon is started
        return new ALspEditHandle(getCompositePolygon()) {
          private boolean active = true;

          public boolean isActive() {
            return active;
          }

          public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
            if (aEvent instanceof TLcdTouchEvent) {
              TLcdTouchEvent tEvent = (TLcdTouchEvent) aEvent;
              TLcdTouchPoint mp = tEvent.getModifiedTouchPoint();
              // Only an unconsumed touch-down ends the idle state; moves and releases pass through
              // unchanged while the handle stays active.
              if (!mp.isConsumed() && mp.getState() == TLcdTouchPoint.State.DOWN ) {
                active = false;
                // we explicitly do want this partial event to propagate to the create handle
                // and delegate create handle, in order to trigger new handle creation
                AWTEvent partialEvent = TLinTouchHandleSupport.consumeTouchPoint(tEvent, mp);
                return TLinHandleUtil.createNoOpResult(partialEvent, ELspInteractionStatus.IN_PROGRESS);
              }
              else {
                return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
              }
            }
            else if (aEvent instanceof MouseEvent && aEvent.getID() == MouseEvent.MOUSE_PRESSED) {
              // A mouse press is swallowed here, so a second press is needed to start the next
              // polygon.
              active = false;
              // we explicitly do not want this event to propagate to the create handle
              // and delegate create handle
              return TLinHandleUtil.createNoOpResult(null, ELspInteractionStatus.IN_PROGRESS);
            }
            // we explicitly do want this event to propagate to the create handle
            // and delegate create handle
            return TLinHandleUtil.createNoOpResult(aEvent, ELspInteractionStatus.IN_PROGRESS);
          }

          public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aType) {
            return Collections.emptyList();
          }
        };
      } else {
        // Set before returning, so the next call produces the idle handle instead of another empty
        // polygon.
        pendingPolygon = true;

        // add a new empty polygon to the composite polygon
        ILcdEditableComplexPolygon compositePolygon = getCompositePolygon();
        // The component type follows the model reference: lon-lat for geodetic references, XY
        // otherwise.
        boolean geodetic = TLinReferenceUtil.isGeodeticReference(aEditContext.getObjectContext().getModelReference());
        final ILcdPolygon polygon = geodetic ? new TLcdLonLatPolygon() : new TLcdXYPolygon();
        // Builds a new array one longer than the current one. For example, 2 existing polygons
        // give a 3-slot array whose index 2 holds the new empty polygon, and that array is set
        // back on the complex polygon.
        ILcdPolygon[] polygons = new ILcdPolygon[compositePolygon.getPolygonCount() + 1];
        for (int i = 0; i < compositePolygon.getPolygonCount(); i++) {
          polygons[i] = compositePolygon.getPolygon(i);
        }
        polygons[compositePolygon.getPolygonCount()] = polygon;
        compositePolygon.setPolygons(polygons);

        // create edit handle for new polygon
        TLspEditContext polygonContext = new TLspEditContext(aEditContext);
        polygonContext.setGeometry(polygon);
        ALspEditHandle result = pointListEditor.getCreateHandle(polygonContext);

        // Tags the handle with its target polygon so editImpl can route operations from this
        // handle to that single component.
        result.getProperties().put(PropertyKeys.POLYGON_IDENTIFIER, polygon);
        return result;
      }
    }

    @Override
    public TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext) {
      boolean isNextHandleEvent = aEvent instanceof TLspNextCreateStepEvent;
      // Deactivation requires a double-click release and a last polygon with at least 3 points.
      if (requestsDeactivation(aEvent, aEditContext))
      {
        ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
        HashMap<Object, Object> customProperties = new HashMap<Object, Object>();
        ILcdEditableComplexPolygon compositePolygon = getCompositePolygon();
        // The last component is always the one being created, because new polygons are appended at
        // the end.
        ILcdPolygon lastPolygon = compositePolygon.getPolygon(compositePolygon.getPolygonCount() - 1);
        customProperties.put(PropertyKeys.POLYGON_IDENTIFIER, lastPolygon);
        TLspEditHandleResult result = null;
        // the user wanted the last point to be removed
        if (lastPolygon.getPointCount() > 3) {
          result = TLinHandleUtil.createPointRemoveEditHandleResult(this,
                                                                        new TLspIndexedPointDescriptor(
                                                                            modelReference,
                                                                            null,
                                                                            lastPolygon.getPointCount() - 1
                                                                                  ),
                                                                        TLinHandleUtil.consumeEvent(aEvent),
                                                                        ELspInteractionStatus.FINISHED,
                                                                        customProperties
                                                                    );
        } else {
          result = TLinHandleUtil.createMoveDescriptorEditHandleResult(this,
                                                                           new TLspMoveDescriptor(
                                                                               TLspMoveDescriptor.Constraints.XY,
                                                                               modelReference,
                                                                               TLinModelReferenceUtil.create3DModelPoint(
                                                                                   modelReference),
                                                                               TLinModelReferenceUtil.create3DModelPoint(
                                                                                   modelReference)
                                                                                         ),
                                                                           TLinHandleUtil.consumeEvent(aEvent),
                                                                           ELspInteractionStatus.FINISHED
                                                                      );
        }
        deactivate(aEvent, aEditContext);
        return result;
      } else if (lastNextStep && isNextHandleEvent ) {
        //This happens in the case that the last point of the polygon has already been added and the user requests to move onTo a new point
        //To eliminate the creation of the next point we deactivate here
        return deactivate(aEvent, aEditContext);
      }
      // Records only whether this event was a next step, so any other event in between resets the
      // double-step check.
      lastNextStep = isNextHandleEvent;
      return super.handleAWTEvent(aEvent, aEditContext);
    }

    @Override
    protected boolean requestsDeactivation(AWTEvent aEvent, TLspEditContext aEditContext) {
      // Creation cannot be ended before at least one polygon with 3 or more points exists.
      if (getCompositePolygon().getPolygonCount() < 1 ||
          getCompositePolygon().getPolygon(getCompositePolygon().getPolygonCount() - 1).getPointCount() < 3) {
        return false;
      }
      return isDoubleClickEvent(aEvent);
    }

    public ILcdEditableComplexPolygon getCompositePolygon() {
      return (ILcdEditableComplexPolygon) super.getGeometry();
    }

    private boolean isDoubleClickEvent(AWTEvent aEvent) {
      // Only the release of a double-click counts, so the press of that click is still handled
      // normally.
      return (aEvent instanceof MouseEvent &&
              ((MouseEvent) aEvent).getClickCount() == 2 &&
              aEvent.getID() == MouseEvent.MOUSE_RELEASED);
    }

    @Override
    public Object getGeometry() {
      return getCompositePolygon();
    }
  }

  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    if (!canEdit(aContext)) {
      return Collections.emptyList();
    }

    ILcdEditableComplexPolygon complexPolygon = (ILcdEditableComplexPolygon) aContext.getGeometry();
    ArrayList<ALspEditHandle> result = new ArrayList<ALspEditHandle>();

    // add edit handles for the component polygons
    for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
      ILcdPolygon polygon = complexPolygon.getPolygon(i);
      TLspEditContext polygonContext = new TLspEditContext(aContext);
      polygonContext.setGeometry(polygon);
      Collection<ALspEditHandle> handles = pointListEditor.getEditHandles(polygonContext);
      if (handles != null && !handles.isEmpty()) {
        for (ALspEditHandle handle : handles) {
          // Per-polygon translation handles are dropped; the whole complex polygon is moved by the
          // single handle added below.
          if (handle instanceof ALspObjectTranslationHandle) {
            continue;
          }
          // Lets editImpl find which component an operation from this handle targets.
          handle.getProperties().put(PropertyKeys.POLYGON_IDENTIFIER, polygon);
          result.add(handle);
        }
      }
    }

    // the complex polygon must be movable by default, although only translation is possible
    ALspEditHandle translationHandle = createObjectTranslationHandle(complexPolygon, aContext);
    if (translationHandle != null) {
      result.add(translationHandle);
    }

    return result;
  }

  /**
   * Subclasses can override this to return null, which leaves the complex polygon without a
   * translation handle.
   */
  protected ALspEditHandle createObjectTranslationHandle(ILcdComplexPolygon aComplexPolygon, TLspEditContext aContext) {
    return new TLspObjectTranslationHandle(aComplexPolygon);
  }

  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation,
                                                 ELspInteractionStatus aInteractionStatus,
                                                 TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcdEditableComplexPolygon)) {
      return TLspEditOperationResult.FAILED;
    }
    ILcdEditableComplexPolygon complexPolygon = (ILcdEditableComplexPolygon) object;
    //translate the complex polygon and all the outlines
    if (aOperation.getType() == TLspEditOperationType.MOVE) {
      TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) aOperation.getProperties().
          get(TLspEditOperationType.MOVE.getPropertyKey());
      ILcdPolygon polygonDelegate = (ILcdPolygon) aOperation.getProperties().get(
          PropertyKeys.POLYGON_IDENTIFIER);
      // A move without a polygon tag comes from the object translation handle and moves every
      // component.
      if (polygonDelegate == null) {
        ILcdPoint startPoint = moveDescriptor.getStartPoint();
        ILcdPoint targetPoint = moveDescriptor.getTargetPoint();
        ILcdModelReference reference = aContext.getObjectContext().getModelReference();
        if (startPoint != null) {
          translatePolygons(complexPolygon, startPoint, targetPoint, reference);
          return TLspEditOperationResult.SUCCESS;
        }
        else {
          return TLspEditOperationResult.FAILED;
        }
      } else {
        // the move operation targets only one of the polygons
        TLspEditContext polygonContext = new TLspEditContext(aContext);
        polygonContext.setGeometry(polygonDelegate);
        TLspEditOperationResult result = pointListEditor
            .editImpl(aOperation, aInteractionStatus, polygonContext);

        // Components are changed through the delegate, so the complex polygon is invalidated to
        // refresh its cached state.
        complexPolygon.invalidateObject();
        return new TLspEditOperationResult(true, false, result.getUndoable());
      }
    } else if (aOperation.getType() == TLspEditOperationType.INSERT_POINT) {
      ILcdPolygon polygonDelegate = (ILcdPolygon) aOperation.getProperties().get(
          PropertyKeys.POLYGON_IDENTIFIER);
      if (polygonDelegate != null) {
        // the insert operation targets only one of the polygons
        TLspEditContext polygonContext = new TLspEditContext(aContext);
        polygonContext.setGeometry(polygonDelegate);
        TLspEditOperationResult result = pointListEditor
            .editImpl(aOperation, aInteractionStatus, polygonContext);

        complexPolygon.invalidateObject();
        return new TLspEditOperationResult(true, true, result.getUndoable());
      }
    } else if (aOperation.getType() == TLspEditOperationType.REMOVE_POINT) {
      ILcdPolygon polygonDelegate = (ILcdPolygon) aOperation.getProperties().get(
          PropertyKeys.POLYGON_IDENTIFIER);
      if (polygonDelegate != null) {
        // the remove operation targets only one of the polygons
        TLspEditContext polygonContext = new TLspEditContext(aContext);
        polygonContext.setGeometry(polygonDelegate);
        TLspEditOperationResult result = pointListEditor
            .editImpl(aOperation, aInteractionStatus, polygonContext);

        // If a successful point removal happens and more than one component exists, the whole
        // targeted component is removed as well. The last remaining component is never removed.
        if (TLspEditOperationResult.SUCCESS.equals(result) && complexPolygon.getPolygonCount() > 1) {
          complexPolygon.removePolygon(polygonDelegate);
        }
        complexPolygon.invalidateObject();
        return new TLspEditOperationResult(true, true, result.getUndoable());
      }
    }
    // Any other operation type, or an insert or remove without a polygon tag, fails.
    return TLspEditOperationResult.FAILED;
  }

  private void translatePolygons(ILcdEditableComplexPolygon aComplexPolygon, ILcdPoint aStartPoint, ILcdPoint aTargetPoint, ILcdModelReference aReference) {

    // The translation point holds the target-minus-start offset, applied to a clone of the start
    // point.
    ILcd3DEditablePoint translation = aStartPoint.cloneAs3DEditablePoint();
    translation.move3D(aTargetPoint.getX()-aStartPoint.getX(), aTargetPoint.getY()-aStartPoint.getY(),aTargetPoint.getZ()-aStartPoint.getZ());
    boolean modelReferenceTranslation = true;
    ILcdEllipsoid ellipsoid = null;
    // With no reference, translation stays in model coordinates with no ellipsoid. Otherwise, only
    // grid references translate in model coordinates, and geo references supply the ellipsoid used
    // for the translation.
    if (aReference != null) {
      modelReferenceTranslation = aReference instanceof ILcdGridReference;
      ellipsoid = aReference instanceof ILcdGeoReference ? ((ILcdGeoReference) aReference).getGeodeticDatum().getEllipsoid() : null;
    }
    for (int i = 0; i < aComplexPolygon.getPolygonCount(); i++) {
      ILcdPolygon polygon = aComplexPolygon.getPolygon(i);
      // Components that are not 2D editable point lists are left unmoved.
      if (polygon instanceof ILcd2DEditablePointList) {
        ILcd2DEditablePointList editablePolygon = (ILcd2DEditablePointList) polygon;
        PointListTranslator.translatePointList(modelReferenceTranslation, aStartPoint, aTargetPoint, translation, ellipsoid, editablePolygon);
      }
    }
    aComplexPolygon.invalidateObject();
  }

  /**
   * Creation mode is held only by the point-list delegate; this editor forwards to it.
   */
  public ELspCreationMode getCreationMode() {
    return pointListEditor.getCreationMode();
  }

  public void setCreationMode(ELspCreationMode aCreationMode) {
    pointListEditor.setCreationMode(aCreationMode);
  }
}
