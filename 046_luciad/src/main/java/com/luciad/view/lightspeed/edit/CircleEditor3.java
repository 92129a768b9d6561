/*
 * Edits ArcBand2D shapes: it builds point handles for the four corners and the center, radial
 * handles for the outer and inner radius, a handle on the whole shape, and a handle chain for
 * creating a new shape. Each point handle stores a HandleType2 identifier in its properties.
 * applyHandleEdit reads an identifier from the edit operation's properties and maps it to a corner
 * move or a translation. Property changes named maxRadius and minRadius are applied directly and
 * clamped against each other. Each public method first checks that the geometry is an ArcBand2D
 * and gives an empty or neutral result otherwise.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.view.edit.handle.CenterHandle;
import com.luciad.internal.view.edit.handle.RadiusHandleSet;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.QueryAccessor;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ArcBand2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HandleChain;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle.PointEditHandleTool;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.edit.handle2.PropertyChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Shape editor for circular band shapes. Besides the edit handles, it handles changes of the
 * "maxRadius" and "minRadius" properties.
 */
public class CircleEditor3 extends BaseShapeEditor {

  /**
   * Property names matched against PropertyChange.getPropertyName in editImpl; any other name
   * leaves the shape unchanged.
   */
  private static final String MAX_RADIUS_PROPERTY = "maxRadius";
  private static final String MIN_RADIUS_PROPERTY = "minRadius";

  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    // The base editor's checks run first, so being an ArcBand2D alone is not enough to be
    // editable.
    if (!super.canEdit(aEditContext)) {
      return false;
    }
    Object geometry = aEditContext.getGeometry();
    return geometry instanceof ArcBand2D;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    // Any other geometry gets an empty, immutable list rather than null.
    if (!(aEditContext.getGeometry() instanceof ArcBand2D)) {
      return Collections.emptyList();
    }

    ArcBand2D circle = (ArcBand2D) aEditContext.getGeometry();
    // Handles are added in a fixed order: four corners, center, outer radius, inner radius, then
    // the whole-shape handle. A factory method that returns null, as an overriding subclass may,
    // simply leaves that handle out.
    List<GeometryHandler> handles = new ArrayList<GeometryHandler>();
    GeometryHandler handle;

    handle = createMinRadiusStartHandle(circle, aEditContext);
    if (handle != null) {
      handles.add(handle);
    }

    handle = createMaxRadiusStartHandle(circle, aEditContext);
    if (handle != null) {
      handles.add(handle);
    }

    handle = createMinRadiusEndHandle(circle, aEditContext);
    if (handle != null) {
      handles.add(handle);
    }

    handle = createMaxRadiusEndHandle(circle, aEditContext);
    if (handle != null) {
      handles.add(handle);
    }

    handle = createCenterHandle(circle, aEditContext);
    if (handle != null) {
      handles.add(handle);
    }

    handle = createMaxRadiusMoveHandle(circle, aEditContext);
    if (handle != null) {
      handles.add(handle);
    }

    handle = createMinRadiusMoveHandle(circle, aEditContext);
    if (handle != null) {
      handles.add(handle);
    }

    handle = createRadiusHandle(circle, aEditContext);
    if (handle != null) {
      handles.add(handle);
    }

    return handles;
  }

  /**
   * Wraps the whole shape rather than a single point of it.
   */
  protected GeometryHandler createRadiusHandle(ArcBand2D aCircle, TLspEditContext aEditContext) {
    return new EditHandle(aCircle);
  }

  protected GeometryHandler createCenterHandle(ArcBand2D aCircle, TLspEditContext aEditContext) {
    // The supplier reads the shape's center on every query, so the handle follows the center after
    // other edits change it.
    CenterPointSupplier2 supplier = new CenterPointSupplier2(this, aCircle);
    PointEditHandle handle = new PointEditHandle(aCircle, supplier, aEditContext.getObjectContext().getModelReference());
    handle.getProperties().put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.CENTER_POINT);
    return handle;
  }

  protected GeometryHandler createMinRadiusStartHandle(ArcBand2D aCircle, TLspEditContext aEditContext) {
    // A fresh editable point in the model's reference; the supplier overwrites it with corner 0
    // each time it is queried, so this one object is reused rather than reallocated.
    ILcd2DEditablePoint pointShape = ModelPointFactory.createEditable2DPoint(aEditContext.getObjectContext().getModelReference());
    MinRadiusCornerSupplier supplier = new MinRadiusCornerSupplier(this, aCircle, pointShape);
    CenterHandle handle = new CenterHandle(aCircle, supplier, aEditContext.getObjectContext().getModelReference());
    handle.getProperties().put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.MIN_RADIUS_START_CORNER);
    return handle;
  }

  protected GeometryHandler createMaxRadiusStartHandle(ArcBand2D aCircle, TLspEditContext aEditContext) {
    ILcd2DEditablePoint pointShape = ModelPointFactory.createEditable2DPoint(aEditContext.getObjectContext().getModelReference());
    Corner1PointSupplier supplier = new Corner1PointSupplier(this, aCircle, pointShape);
    PointEditHandle handle = new PointEditHandle(aCircle, supplier, aEditContext.getObjectContext().getModelReference());
    handle.getProperties().put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.MAX_RADIUS_START_CORNER);
    return handle;
  }

  protected GeometryHandler createMinRadiusEndHandle(ArcBand2D aCircle, TLspEditContext aEditContext) {
    ILcd2DEditablePoint pointShape = ModelPointFactory.createEditable2DPoint(aEditContext.getObjectContext().getModelReference());
    Corner2PointSupplier supplier = new Corner2PointSupplier(this, aCircle, pointShape);
    CenterHandle handle = new CenterHandle(aCircle, supplier, aEditContext.getObjectContext().getModelReference());
    handle.getProperties().put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.MIN_RADIUS_END_CORNER);
    return handle;
  }

  protected GeometryHandler createMaxRadiusEndHandle(ArcBand2D aCircle, TLspEditContext aEditContext) {
    ILcd2DEditablePoint pointShape = ModelPointFactory.createEditable2DPoint(aEditContext.getObjectContext().getModelReference());
    Corner3PointSupplier supplier = new Corner3PointSupplier(this, aCircle, pointShape);
    PointEditHandle handle = new PointEditHandle(aCircle, supplier, aEditContext.getObjectContext().getModelReference());
    handle.getProperties().put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.MAX_RADIUS_END_CORNER);
    // Raised by one above the default priority that the other corner handles keep.
    handle.setPriority(handle.getPriority() + 1);
    return handle;
  }

  protected GeometryHandler createMaxRadiusMoveHandle(ArcBand2D aCircle, TLspEditContext aEditContext) {
    // Passed to the adapter as its hover flag; true only when the model reference is a
    // QueryAccessor.
    boolean hover = aEditContext.getObjectContext().getModelReference() instanceof QueryAccessor;

    // The second argument is true here and false in createMinRadiusMoveHandle, the only difference
    // between the two adapters.
    RadialShapeAdapter radialShapeAdapter = new RadialShapeAdapter(aCircle, true, hover);
    GeometryHandler handle = new MaxRadiusHandle(this, aCircle, radialShapeAdapter);
    // The outer-radius handle gets five above its default priority, while the inner-radius handle
    // keeps its default.
    handle.setPriority(handle.getPriority() + 5);
    return handle;
  }

  protected GeometryHandler createMinRadiusMoveHandle(ArcBand2D aCircle, TLspEditContext aEditContext) {
    boolean hover = aEditContext.getObjectContext().getModelReference() instanceof QueryAccessor;

    RadialShapeAdapter radialShapeAdapter = new RadialShapeAdapter(aCircle, false, hover);
    return new MinRadiusHandle(this, aCircle, radialShapeAdapter);
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    if (!(aContext.getGeometry() instanceof ArcBand2D)) {
      return null;
    }
    ArcBand2D circle = (ArcBand2D) aContext.getGeometry();

    // Any radii and arc angle the shape carried are discarded, so creation starts from a shape
    // collapsed onto its center.
    circle.setMinRadius(0);
    circle.setMaxRadius(0);
    circle.setArcAngle(0);

    Collection<GeometryHandler> creationHandles = createCreationHandles(circle, aContext);
    HandleChain result = new HandleChain(circle, creationHandles);
    // Index 0 selects the center-point tool, the first handle createCreationHandles adds.
    result.setHandleIndex(0);
    return result;
  }

  /**
   * Creates the handles used while creating the shape: one for the center point, one for the minimum
   * radius and one for the maximum radius.
   *
   * @param aCircle            the shape being created
   * @param aCreateInteraction the create interaction
   */
  private Collection<GeometryHandler> createCreationHandles(final ArcBand2D aCircle, final TLspEditContext aCreateInteraction) {
    ILcdModelReference modelReference = aCreateInteraction.getObjectContext().getModelReference();

    List<GeometryHandler> result = new ArrayList<GeometryHandler>();

    // A copy of the center taken before any handle runs; the min and max points are clones of that
    // copy, so both start exactly at the center and share no object with the shape.
    final ILcd2DEditablePoint centerPoint = aCircle.getCenter().cloneAs2DEditablePoint();
    final ILcd2DEditablePoint minStartPoint = centerPoint.cloneAs2DEditablePoint();
    final ILcd2DEditablePoint maxEndPoint = centerPoint.cloneAs2DEditablePoint();

    // center point
    PointEditHandleTool centerPointTool = new PointEditHandleTool(aCircle, aCircle.getCenter(), modelReference);
    centerPointTool.getProperties().put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.CENTER_POINT);
    result.add(centerPointTool);

    // minimum radius point
    RadiusHandleSet minRadiusHandleSet = new RadiusHandleSet(minStartPoint, aCreateInteraction.getObjectContext().getModelReference(), aCircle, true);
    // The true flag and this identifier mark this set as the inner-radius step; the set below
    // passes false and the end-corner identifier.
    minRadiusHandleSet.getProperties().put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.MIN_RADIUS_START_CORNER);
    minRadiusHandleSet.setTranslateOnDrag(false);
    result.add(minRadiusHandleSet);

    // maximum radius point
    RadiusHandleSet maxRadiusHandleSet = new RadiusHandleSet(maxEndPoint, aCreateInteraction.getObjectContext().getModelReference(), aCircle, false);
    maxRadiusHandleSet.getProperties().put(HandleProperties2.HANDLE_IDENTIFIER, HandleType2.MAX_RADIUS_END_CORNER);
    maxRadiusHandleSet.setTranslateOnDrag(false);
    result.add(maxRadiusHandleSet);

    return result;
  }

  @Override
  public EditOptions editImpl(TLspEditOperation aEditContext, ELspInteractionStatus aEditRequest, TLspEditContext aInteractionCta) {
    // Neutral result for any other geometry; nothing is changed.
    if (!(aInteractionCta.getGeometry() instanceof ArcBand2D)) {
      return EditOptions.NONE;
    }
    ArcBand2D circle = (ArcBand2D) aInteractionCta.getGeometry();

    TLspEditOperationType<?> operation = aEditContext.getType();
    if (operation.equals(TLspEditOperationType.MOVE)) {
      // The descriptor is stored under the operation's own name as key; a MOVE always answers
      // SNAP, whatever the handle edit did.
      TLspMoveDescriptor moveDescriptor = (TLspMoveDescriptor) aEditContext.getProperties().get(operation.getName());
      applyHandleEdit(circle, aEditContext, moveDescriptor);
      return EditOptions.SNAP;
    } else if (operation.equals(TLspEditOperationType.PROPERTY_CHANGE)) {
      PropertyChange propertyChange = (PropertyChange) aEditContext.getProperties().get(operation.getName());
      // A null new value, or a name other than the two radius properties, falls through to NONE
      // and leaves the shape unchanged. A value that is not a Double makes the cast fail.
      if (propertyChange.getNewValue() != null) {
        if (MAX_RADIUS_PROPERTY.equals(propertyChange.getPropertyName())) {
          // Clamped up to the current inner radius: with minRadius 10, a requested 4 gives max(4,
          // 10) = 10.
          double radius = Math.max(((Double) propertyChange.getNewValue()).doubleValue(), circle.getMinRadius());
          circle.setMaxRadius(radius);
          return EditOptions.SNAP;
        } else if (MIN_RADIUS_PROPERTY.equals(propertyChange.getPropertyName())) {
          // Clamped down to the current outer radius: with maxRadius 50, a requested 80 gives
          // min(80, 50) = 50.
          double radius = Math.min(((Double) propertyChange.getNewValue()).doubleValue(), circle.getMaxRadius());
          circle.setMinRadius(radius);
          return EditOptions.SNAP;
        }
      }

    }
    return EditOptions.NONE;
  }

  private void applyHandleEdit(ArcBand2D circle, TLspEditOperation aEditContext, TLspMoveDescriptor moveDescriptor) {
    ILcdPoint start = moveDescriptor.getStartPoint();
    ILcdPoint target = moveDescriptor.getTargetPoint();
    // The identifier is read from the operation's properties, not from a handle; null means
    // neither a corner nor the center is addressed.
    HandleType2 handleType = (HandleType2) aEditContext.getProperties().get(HandleProperties2.HANDLE_IDENTIFIER);

    if (handleType != null) {
      switch (handleType) {
      case MIN_RADIUS_START_CORNER:
        // Each corner identifier maps to a fixed corner index from 0 to 3 and puts that corner at
        // the target; the start point is not used for corners.
        circle.moveCorner2D(0, target.getX(), target.getY());
        break;
      case MAX_RADIUS_START_CORNER:
        circle.moveCorner2D(1, target.getX(), target.getY());
        break;
      case MIN_RADIUS_END_CORNER:
        circle.moveCorner2D(2, target.getX(), target.getY());
        break;
      case MAX_RADIUS_END_CORNER:
        circle.moveCorner2D(3, target.getX(), target.getY());
        break;
      case CENTER_POINT:
        // The shape is translated by target minus current center: center (2, 3) and target (5, 7)
        // give a translation of (3, 4).
        ILcdPoint current = circle.getCenter();
        double dx = target.getX() - current.getX();
        double dy = target.getY() - current.getY();
        circle.translate2D(dx, dy);
        break;
      default:
        // Any other HandleType2 value is rejected with an exception rather than ignored.
        throw new IllegalStateException(handleType + " is not a valid handle identifier for this editor");
      }
    } else {
      if (start != null) {
        // Without an identifier the whole shape follows the drag offset: start (1, 1) and target
        // (4, 5) translate it by (3, 4).
        double dx = target.getX() - start.getX();
        double dy = target.getY() - start.getY();
        circle.translate2D(dx, dy);
      } else {
        // With no start point there is no offset, so the shape is moved to the target directly.
        circle.move2D(target);
      }
    }
  }
}
