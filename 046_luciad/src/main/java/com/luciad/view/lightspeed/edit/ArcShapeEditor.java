/*
 * Edits 3D arcs by combining its own handles with those of a 2D delegate editor. The delegate
 * works on a ReferencedShapeProxy that shows the arc as a 2D arc in the layer's model reference,
 * so its corner and shape edits land on the 3D arc. The editor adds a base handle, a height handle
 * and four pitch corner handles, and tags the height and corner handles with a HandleId in their
 * properties. editImpl reads that tag back from the request: the height tag moves the arc, corner
 * tags change its pitch range, and untagged requests go to the delegate through a new proxy.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.shape.arc.ArcCorner;
import com.luciad.internal.shape.arc.ArcSupport;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.view.atmosphere.editor.handle.PointHandle;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.EditableArc3D;
import com.luciad.shape.shape3D.EditablePoint3D;
import com.luciad.shape.shape3D.Vector3D;
import com.luciad.view.lightspeed.edit.handle.CompositeHandle;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HeightTranslationHandle;
import com.luciad.view.lightspeed.edit.handle.ShapeEditHandle;
import com.luciad.view.lightspeed.edit.handle.TranslateDragHandler;
import com.luciad.view.lightspeed.edit.operation.EditFocus;
import com.luciad.view.lightspeed.edit.operation.EditRequest;
import com.luciad.view.lightspeed.edit.operation.EditResult;
import com.luciad.view.lightspeed.edit.operation.MoveParameters;
import com.luciad.view.lightspeed.view.View3D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * ILspEditor that allows editing of 3D arcs in various ways, such as: changing the pitch at the start and end angle
 * corners by means of handles, changing the height and editing the arc by means of the delegate editor.
 */
public class ArcShapeEditor extends BaseShapeEditor {
  /**
   * Handles the 2D arc editing; both handle creation and untagged edits are routed to it through a
   * proxy.
   */
  private DefaultShapeEditor delegate;

  public ArcShapeEditor() {
    this(new DefaultShapeEditor());
  }

  public ArcShapeEditor(DefaultShapeEditor aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    if(!super.canEdit(aContext)) {
      return false;
    }

    // Requires the editable 3D arc type and ArcSupport's acceptance of this particular arc, on top
    // of the base editor's checks.
    return aContext.getGeometry() instanceof EditableArc3D && ArcSupport.getInstance().isSupported((EditableArc3D) aContext.getGeometry());
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aContext) {
    if(!(aContext.getGeometry() instanceof EditableArc3D)) {
      return Collections.emptyList();
    }
    EditableArc3D shape = (EditableArc3D) aContext.getGeometry();

    List<GeometryHandler> result = new ArrayList<GeometryHandler>();
    // The delegate sees the 2D proxy rather than the 3D arc; a copied context leaves the caller's
    // context unchanged.
    ReferencedShapeProxy shapeProxy = new ReferencedShapeProxy(shape, aContext.getObjectContext().getLayer().getModelReference());
    TLspEditContext internalContext = new TLspEditContext(aContext);
    internalContext.setGeometry(shapeProxy);
    // Delegate handles come first, minus any EditHandle instances; this editor adds its own base
    // handle next.
    result.addAll( filterHandles( internalContext ) );

    GeometryHandler baseHandle = createBaseHandle(shape, aContext);
    if( baseHandle != null)
      result.add(baseHandle);

    // Height and corner handles exist only in 3D views (height also needs a geo reference), so in
    // other views the list holds just the filtered delegate handles and the base handle.
    GeometryHandler heightHandle = createHeightHandle(shape, aContext);
    if (heightHandle != null) {
      result.add(heightHandle);
    }

    GeometryHandler startLowHandle = createStartLowHandle( shape, aContext );
    if (startLowHandle != null) {
      result.add(startLowHandle);
    }

    GeometryHandler startHighHandle = createStartHighHandle(shape, aContext);
    if (startHighHandle != null) {
      result.add(startHighHandle);
    }

    GeometryHandler endLowHandle = createEndLowHandle(shape, aContext);
    if (endLowHandle != null) {
      result.add(endLowHandle);
    }

    GeometryHandler endHighHandle = createEndHighHandle(shape, aContext);
    if (endHighHandle != null) {
      result.add(endHighHandle);
    }
    return result;
  }

  /**
   * Keeps each delegate handle that is not an EditHandle; createBaseHandle stores a
   * ShapeEditHandle in an EditHandle variable, so those are filtered out too.
   */
  protected List<GeometryHandler> filterHandles(TLspEditContext aContext) {
    List<GeometryHandler> result = new ArrayList<GeometryHandler>();

    for (GeometryHandler handle : delegate.getEditHandles(aContext)) {
      if(!(handle instanceof EditHandle)) {
        result.add(handle);
      }
    }

    return result;
  }

  protected GeometryHandler createBaseHandle(EditableArc3D aShape, TLspEditContext aContext) {
    EditHandle baseHandle;
    // 3D views get a ShapeEditHandle, other views a plain EditHandle; this implementation always
    // returns a handle, so the callers' null checks only matter for overrides.
    if (aContext.getObjectContext().getLayer().getView() instanceof View3D) {
      baseHandle = new ShapeEditHandle(aShape);
    } else {
      baseHandle = new EditHandle(aShape);
    }
    return baseHandle;
  }

  protected GeometryHandler createHeightHandle(EditableArc3D aShape, TLspEditContext aContext) {
    if (aContext.getObjectContext().getLayer().getView() instanceof View3D && aContext.getObjectContext().getLayer().getModelReference() instanceof ILcdGeoReference) {
      HeightTranslationHandle heightHandle = new HeightTranslationHandle(aShape);
      // Dragging translates the arc in edit mode; getCreateHandle switches this off for creation.
      heightHandle.setTranslateOnDrag(true);
      heightHandle.setPriority(10);
      // The HEIGHT tag is what editImpl reads to route this handle's drags to applyHandlePosition.
      heightHandle.getProperties().put(HitFilter.HANDLE_IDENTIFIER, HandleId.HEIGHT);
      return heightHandle;
    } else {
      return null;
    }
  }

  /**
   * Each corner factory names one of four corners: start or end angle combined with low (minimum)
   * or high pitch.
   */
  protected GeometryHandler createStartLowHandle(EditableArc3D aShape, TLspEditContext aContext) {
    return createAngleHandle(aShape, aContext, ArcCorner.START_LOW_PITCH, HandleId.START_ANGLE_LOW_PITCH_CORNER);
  }

  protected GeometryHandler createStartHighHandle(EditableArc3D aShape, TLspEditContext aContext) {
    return createAngleHandle(aShape, aContext, ArcCorner.START_HIGH_PITCH, HandleId.START_ANGLE_HIGH_PITCH_CORNER);
  }

  protected GeometryHandler createEndLowHandle(EditableArc3D aShape, TLspEditContext aContext) {
    return createAngleHandle(aShape, aContext, ArcCorner.END_LOW_PITCH, HandleId.END_ANGLE_LOW_PITCH_CORNER);
  }

  protected GeometryHandler createEndHighHandle(EditableArc3D aShape, TLspEditContext aContext) {
    return createAngleHandle(aShape, aContext, ArcCorner.END_HIGH_PITCH, HandleId.END_ANGLE_HIGH_PITCH_CORNER);
  }

  private PointHandle createAngleHandle(EditableArc3D aShape, TLspEditContext aContext, ArcCorner aHandleIdenfitier, HandleId aHandleId) {
    // Returns null outside 3D views, so no pitch corners are offered there.
    if (!(aContext.getObjectContext().getLayer().getView() instanceof View3D)) {
      return null;
    }

    ILcdModelReference modelReference = aContext.getObjectContext().getLayer().getModelReference();
    // Each handle owns its own target point in the model reference, which AngleTargetPoint refills
    // with the corner's position whenever the handle reads it, so the handle follows later changes
    // to the arc.
    EditablePoint3D targetPoint = ModelPointFactory.createEditable3DPoint(modelReference);
    AngleTargetPoint handlePointSource = new AngleTargetPoint(this, aShape, aHandleIdenfitier, targetPoint);

    PointHandle handle = new PointHandle(aShape, handlePointSource, modelReference);
    // The HandleId tag travels with the handle's requests and selects the corner branch in
    // editImpl.
    handle.getProperties().put(HitFilter.HANDLE_IDENTIFIER, aHandleId);

    return handle;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    if(!(aContext.getGeometry() instanceof EditableArc3D )) {
      return null;
    }

    EditableArc3D shape = (EditableArc3D) aContext.getGeometry();

    // Creation uses the same proxy arrangement as editing, so the delegate's create handle works
    // on the 2D view of the arc.
    ReferencedShapeProxy shapeProxy = new ReferencedShapeProxy(shape, aContext.getObjectContext().getLayer().getModelReference());
    TLspEditContext internalContext = new TLspEditContext(aContext);
    internalContext.setGeometry(shapeProxy);

    Collection<GeometryHandler> handles = new ArrayList<GeometryHandler>();
    GeometryHandler baseHandle = createBaseHandle(shape, aContext);
    if( baseHandle != null) {
      handles.add(baseHandle);
    }

    GeometryHandler createHandle = delegate.getCreateHandle(internalContext);
    if (createHandle != null) {
      handles.add(createHandle);
    }

    GeometryHandler heightHandle = createHeightHandle(shape, aContext);
    if (heightHandle != null) {
      handles.add(heightHandle);
      // During creation the height handle does not translate the arc on drag, unlike in
      // getEditHandles.
      if (heightHandle instanceof TranslateDragHandler) {
        ((TranslateDragHandler) heightHandle).setTranslateOnDrag(false);
      }
    }

    CompositeHandle stackHandle = new CompositeHandle(shape, handles);
    if(baseHandle != null ) {
      // Index 1 is the entry right after the base handle: the delegate's create handle when there
      // is one, otherwise the height handle.
      stackHandle.setCurrentIndex(1);
    }

    return stackHandle;
  }

  @Override
  public EditResult editImpl(EditRequest aRequest, EditFocus aFocusedEditHandle, TLspEditContext aContext) {
    // just to make sure
    if (!(aContext.getGeometry() instanceof EditableArc3D)) {
      return EditResult.NOT_HANDLED;
    }

    EditableArc3D shape = (EditableArc3D) aContext.getGeometry();
    // The tag comes from the handle properties set by the factories above; a null tag sends the
    // request to the delegate at the end.
    HandleId handleIdentifier = (HandleId) aRequest.getProperties().get(HitFilter.HANDLE_IDENTIFIER);
    if( handleIdentifier == HandleId.HEIGHT ) {
      // The move parameters are stored under the key named by the request type.
      applyHandlePosition(shape, (MoveParameters) aRequest.getProperties().get(aRequest.getType().getPropertyKey()));
      return EditResult.HANDLED;
    } else if (handleIdentifier != null) {
      MoveParameters edit = (MoveParameters) aRequest.getProperties().get(aRequest.getType().getPropertyKey());
      // The drag target is copied as an editable 3D point for computePitch; a null copy ends the
      // edit as NOT_HANDLED.
      EditablePoint3D targetPoint = edit.getTargetPoint().cloneAs3DEditablePoint();
      if(targetPoint == null ) {
        return EditResult.NOT_HANDLED;
      }
      // Pitch is computed against the start or end edge, chosen by the tag, and clamped to the
      // range -90 to 90.
      double angleValue = MathUtil.clamp(ArcSupport.getInstance().computePitch( shape, isEndAngle( handleIdentifier ), targetPoint ), -90.0, 90.0);

      // Holds the minimum pitch from before this edit.
      double difference = shape.getMinPitch();
      if( Double.isNaN( angleValue ) ) {
        return EditResult.NOT_HANDLED;
      } else if( handleIdentifier == HandleId.START_ANGLE_LOW_PITCH_CORNER || handleIdentifier == HandleId.END_ANGLE_LOW_PITCH_CORNER  ) {
        // Low corner: the minimum pitch moves and the extent shrinks by the same shift, so the
        // high pitch stays put. Example: min 10, extent 30 (high 40); dragging to 20 gives min 20,
        // extent 30 - (20 - 10) = 20, high still 40.
        shape.setMinPitch(angleValue);
        shape.setPitchExtent( shape.getPitchExtent() - (angleValue - difference) );
      } else {
        // High corner: only the extent changes, measured from the unchanged minimum. Example: min
        // 10, drag to 50 gives extent 40, so the high pitch becomes 50.
        shape.setPitchExtent( angleValue - difference );
      }

      return EditResult.HANDLED;
    }

    // Untagged requests go to the delegate with a new proxy over the arc, built the same way as
    // for its handles.
    TLspEditContext internalContext = new TLspEditContext(aContext);
    ReferencedShapeProxy shapeProxy = new ReferencedShapeProxy(shape, aContext.getObjectContext().getLayer().getModelReference());
    internalContext.setGeometry(shapeProxy);
    return delegate.editImpl(aRequest, aFocusedEditHandle, internalContext);
  }

  /**
   * Both end corners measure pitch against the end edge; both start corners use the start edge.
   */
  private boolean isEndAngle(HandleId handleIdentifier) {
    return handleIdentifier == HandleId.END_ANGLE_LOW_PITCH_CORNER
           || handleIdentifier == HandleId.END_ANGLE_HIGH_PITCH_CORNER;
  }

  /**
   * Moves the arc for the height handle, keeping its focus point at or above zero height.
   */
  private void applyHandlePosition(EditableArc3D aShape, MoveParameters handlePosition ) {
    ILcdPoint handleStartPoint = handlePosition.getStartPoint();
    ILcdPoint handleEndPoint = handlePosition.getTargetPoint();
    // Without a start point the move is absolute: each axis the constraints allow takes the
    // target's coordinate, the rest keep the focus point's, and a negative height becomes 0.
    if (handleStartPoint == null) {
      double targetZ = handlePosition.getConstraints().allowsZ() ?
                       handleEndPoint.getZ() : aShape.getFocusPoint().getZ();
      if (targetZ < 0 ) {
        targetZ = 0.0;
      }
      aShape.move3D(handlePosition.getConstraints().allowsX() ? handleEndPoint.getX() : aShape.getFocusPoint().getX(),
                    handlePosition.getConstraints().allowsY() ? handleEndPoint.getY() : aShape.getFocusPoint().getY(),
                    targetZ);
    } else {
      // With a start point the move is relative: allowed axes take the start-to-target delta,
      // others 0. The height delta is limited so the focus point ends no lower than 0, e.g. focus
      // height 100 and delta -150 becomes -100.
      double heightDelta = handlePosition.getConstraints().allowsZ() ? handleEndPoint.getZ() - handleStartPoint.getZ() : 0.0;
      if( (heightDelta + aShape.getFocusPoint().getZ()) < 0 ) {
        heightDelta = -aShape.getFocusPoint().getZ();
      }
      Vector3D translation =
        new Vector3D(handlePosition.getConstraints().allowsX() ? handleEndPoint.getX() - handleStartPoint.getX() : 0.0,
                       handlePosition.getConstraints().allowsY() ? handleEndPoint.getY() - handleStartPoint.getY() : 0.0,
                       heightDelta);
      aShape.translate3D(translation.getX(), translation.getY(), translation.getZ());
    }
  }


}
