/*
 * Edits MutableBounds shapes in a Lightspeed view: it builds the handles a user drags and applies
 * each resulting move to the bounds. Each handle is tagged with an AnchorCorner under
 * AnchorHandleProperties.HANDLE_IDENTIFIER. editImpl reads that tag back from the operation
 * properties to choose between moving the whole bounds, changing its height, or recording a corner
 * flip. Height handles are only built for ILcd3DEditableBounds shown in a 3D view over a geodetic
 * model reference. Corner edits store an AnchorState per shape in handleStates, and that map is
 * only written while the editor's lock is held.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.shape.ExtrudedPointProvider;
import com.luciad.internal.view.BoundsCornerValidator;
import com.luciad.internal.view.CornerPosition;
import com.luciad.internal.view.edit.handle.ExtrudedPointHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.MutableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.internal.util.ObjectMap;
import com.luciad.util.concurrent.LockHandle;
import com.luciad.util.concurrent.Locks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.edit.GXYBoundsEditor;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HandleChain;
import com.luciad.view.lightspeed.edit.handle.HeightTranslationHandle;
import com.luciad.view.lightspeed.edit.handle.PointEditHandleTool;
import com.luciad.view.lightspeed.edit.handle.ShapeEditHandle;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An editor for bounds shapes. It handles moving, corner and height editing.
 */
public class AnchorOwner extends BaseShapeEditor {
  /**
   * Shared by all instances of the editor and passed to the corner validator below.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GXYBoundsEditor.class.getName());

  /**
   * Works out which corner a dragged target point corresponds to and whether that corner crossed
   * to the opposite side; applyCornerEdit uses it.
   */
  private BoundsCornerValidator shapeValidator = new BoundsCornerValidator(sLogger);

  /**
   * Latest flip state per edited bounds, replaced on every corner edit; applyCornerEdit writes it
   * only while holding getLock().
   */
  ObjectMap<ILcdBounds, AnchorState> handleStates
          = new ObjectMap<>();

  /**
   * Accepts a context only when the base editor accepts it and the geometry is a MutableBounds.
   */
  @Override
  public boolean canEdit(TLspEditContext aOptionsContext) {
    if (!super.canEdit(aOptionsContext)) {
      return false;
    }
    Object geometry = aOptionsContext.getGeometry();
    if (!(geometry instanceof MutableBounds)) {
      return false;
    }
    return true;
  }

  /**
   * Handles come out in a fixed order: maximum, minimum and height handles (3D bounds only), then
   * the SW, NW, NE and SE corners, then the whole-shape handle. Any handle a factory hook returns
   * as null is skipped, so an overriding hook can drop that handle. Geometry that is not a
   * MutableBounds yields an empty list.
   */
  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof MutableBounds)) {
      return Collections.emptyList();
    }

    MutableBounds shape = (MutableBounds) geometry;
    ArrayList<GeometryHandler> selectionShape = new ArrayList<>();
    // Only 3D editable bounds get height handles, and the create methods still return null unless
    // supportsExtrusion holds.
    if (shape instanceof ILcd3DEditableBounds) {
      GeometryHandler handle = createMaximumHeightHandle((ILcd3DEditableBounds) shape, aContext);
      if (handle != null) {
        selectionShape.add(handle);
      }

      handle = createMinimumHeightHandle((ILcd3DEditableBounds) shape, aContext);
      if (handle != null) {
        selectionShape.add(handle);
      }
      handle = createHeightHandle((ILcd3DEditableBounds) shape, aContext);
      if (handle != null) {
        selectionShape.add(handle);
      }
    }

    //Corner handles
    GeometryHandler handle = createCornerHandle(shape, aContext, AnchorCorner.SOUTH_WEST);
    if (handle != null) {
      selectionShape.add(handle);
    }
    handle = createCornerHandle(shape, aContext, AnchorCorner.NORTH_WEST);
    if (handle != null) {
      selectionShape.add(handle);
    }
    handle = createCornerHandle(shape, aContext, AnchorCorner.NORTH_EAST);
    if (handle != null) {
      selectionShape.add(handle);
    }
    handle = createCornerHandle(shape, aContext, AnchorCorner.SOUTH_EAST);
    if (handle != null) {
      selectionShape.add(handle);
    }
    // The whole-shape handle carries no HANDLE_IDENTIFIER, so editImpl treats moves from it as
    // plain translations.
    handle = createBoundsHandle(shape, aContext);
    if (handle != null) {
      selectionShape.add(handle);
    }
    return selectionShape;
  }

  /**
   * Returns whether or not the edit context is a 3D view supporting extrusion of the shape.
   */
  private boolean supportsExtrusion(TLspEditContext aContext) {
    // Both parts are required: a 3D world transformation and a geodetic model reference; a 3D view
    // over a projected model gets no height handles.
    return aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
            aContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference;
  }

  /**
   * Overridable hook; returns null in 2D views or over non-geodetic references, and getEditHandles
   * then leaves this handle out.
   */
  protected GeometryHandler createMinimumHeightHandle(ILcd3DEditableBounds shape, TLspEditContext aContext) {
    return supportsExtrusion(aContext) ? buildMinimumHeightHandle(shape, aContext, true) : null;
  }

  /**
   * Same gating as the minimum hook; the handle returned can move the whole bounds vertically.
   */
  protected GeometryHandler createHeightHandle(ILcd3DEditableBounds shape, TLspEditContext aContext) {
    return supportsExtrusion(aContext) ? buildHeightHandle(shape, true) : null;
  }

  protected GeometryHandler createMaximumHeightHandle(ILcd3DEditableBounds shape, TLspEditContext aContext) {
    return supportsExtrusion(aContext) ? buildMaximumHeightHandle(shape, aContext, true) : null;
  }

  /**
   * Overridable hooks for the whole-shape and corner handles; unlike the height hooks they do not
   * check the view type.
   */
  protected GeometryHandler createBoundsHandle(MutableBounds shape, TLspEditContext aContext) {
    return buildBoundsHandle(shape, aContext);
  }

  protected GeometryHandler createCornerHandle(MutableBounds shape, TLspEditContext aContext, AnchorCorner aAnchorCorner) {
    return buildCornerHandle(shape, aContext, aAnchorCorner);
  }

  /**
   * The provider anchors the handle at the bounds' focus point; the 0 passed here differs from the
   * 1.0 used for the maximum handle. The tag routes its moves to the MINIMUM_HEIGHT branch of
   * applyHeightEdit.
   */
  private GeometryHandler buildMinimumHeightHandle(ILcd3DEditableBounds aShape, TLspEditContext aContext, boolean aTranslateOnDrag) {
    ExtrudedPointProvider minimumHeightHandle = new MinimumHeightPointProvider(this, aShape);
    ExtrudedPointHandle handle = new ExtrudedPointHandle(aShape, minimumHeightHandle, 0, aContext.getObjectContext().getModelReference());
    handle.getProperties().put(AnchorHandleProperties.HANDLE_IDENTIFIER, AnchorCorner.MINIMUM_HEIGHT);
    handle.setTranslateOnDrag(aTranslateOnDrag);
    return handle;
  }

  /**
   * Priority 10 is also what HandleFactory gives its translation handle. The HEIGHT tag makes
   * editImpl translate the bounds vertically.
   */
  private GeometryHandler buildHeightHandle(ILcd3DEditableBounds aShape, boolean aTranslateOnDrag) {
    HeightTranslationHandle handle = new HeightTranslationHandle(aShape);
    handle.getProperties().put(AnchorHandleProperties.HANDLE_IDENTIFIER, AnchorCorner.HEIGHT);
    handle.setPriority(10);
    handle.setTranslateOnDrag(aTranslateOnDrag);
    return handle;
  }

  /**
   * Built the same way as the minimum handle, with 1.0 as the constructor value and the
   * MAXIMUM_HEIGHT tag.
   */
  private GeometryHandler buildMaximumHeightHandle(ILcd3DEditableBounds aShape, TLspEditContext aContext, boolean aTranslateOnDrag) {
    ExtrudedPointProvider maximumHeightHandle = new MaximumHeightPointProvider(this, aShape);
    ExtrudedPointHandle handle = new ExtrudedPointHandle(aShape, maximumHeightHandle, 1.0d, aContext.getObjectContext().getModelReference());
    handle.getProperties().put(AnchorHandleProperties.HANDLE_IDENTIFIER, AnchorCorner.MAXIMUM_HEIGHT);
    handle.setTranslateOnDrag(aTranslateOnDrag);
    return handle;
  }

  /**
   * Uses a ShapeEditHandle only when the view is 3D, the bounds are 3D-editable and the reference
   * is geodetic; otherwise it uses a plain EditHandle.
   */
  private GeometryHandler buildBoundsHandle(MutableBounds aShape, TLspEditContext aContext) {
    EditHandle handle;
    boolean b3d = aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
            aShape instanceof ILcd3DEditableBounds &&
            aContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference;
    if (b3d) {
      handle = new ShapeEditHandle(aShape);
    } else {
      handle = new EditHandle(aShape);
    }
    return handle;
  }

  /**
   * Each corner handle gets the model reference, the shape, the corner it controls and this
   * editor.
   */
  private AnchoredHandle buildCornerHandle(MutableBounds aShape, TLspEditContext aContext, AnchorCorner aAnchorCorner) {
    return new AnchoredHandle(aContext.getObjectContext().getModelReference(), aShape, aAnchorCorner, this);
  }

  //CreateHandles

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aContext) {
    // The chain starts at index 0, the focus-point handle, so creation begins by placing the
    // bounds. ShapeCreateHandle then controls how the chain proceeds from index 1.
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof MutableBounds)) {
      return null;
    }

    MutableBounds shape = (MutableBounds) geometry;
    Collection<GeometryHandler> selectionShape = collectCreateHandles(shape, aContext);
    HandleChain chain = new ShapeCreateHandle(this, shape, selectionShape);
    chain.setHandleIndex(0);
    return chain;
  }

  /**
   * Collects the handles to create the shape with.
   *
   * @param aShape   The shape to create
   * @param aContext The edit context
   * @return the handles for the creation of the shape
   */
  private Collection<GeometryHandler> collectCreateHandles(MutableBounds aShape, TLspEditContext aContext) {
    ILcdModelReference reference = aContext.getObjectContext().getModelReference();
    ArrayList<GeometryHandler> createHandles = new ArrayList<>();
    // Order matters to ShapeCreateHandle: index 0 is the focus point, indices 1 to 4 are SW, SE,
    // NW and NE, and index 5 is the maximum-height handle in 3D. This differs from the corner
    // order used in getEditHandles.
    createHandles.add(new PointEditHandleTool(aShape, aShape.getFocusPoint(), reference));

    //Corner handles
    createHandles.add(buildCornerHandle(aShape, aContext, AnchorCorner.SOUTH_WEST));
    createHandles.add(buildCornerHandle(aShape, aContext, AnchorCorner.SOUTH_EAST));
    createHandles.add(buildCornerHandle(aShape, aContext, AnchorCorner.NORTH_WEST));
    AnchoredHandle nortEastHandle = buildCornerHandle(aShape, aContext, AnchorCorner.NORTH_EAST);
    // Only the last corner of the creation sequence has drag translation switched off.
    nortEastHandle.setTranslateOnDrag(false);
    createHandles.add(nortEastHandle);

    // Same three-part test as buildBoundsHandle; when it passes, creation ends with a
    // maximum-height handle that also does not translate on drag.
    boolean b3d = aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
            aShape instanceof ILcd3DEditableBounds &&
            aContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference;
    if (b3d) {
      createHandles.add(buildMaximumHeightHandle((ILcd3DEditableBounds) aShape, aContext, false));
    }
    return createHandles;
  }

  //Edit stuff
  @SuppressWarnings("unchecked")
  @Override
  protected EditOptions editImpl(com.luciad.view.lightspeed.edit.handle2.EditContext aOperationContext, ELspInteractionStatus aEditRequest,
                                 TLspEditContext aOptionsContext) {
    // Only MOVE operations change the shape, and each one returns SNAP; every other operation, or
    // geometry that is not a MutableBounds, returns NONE.
    Object shape = aOptionsContext.getGeometry();
    if (!(shape instanceof MutableBounds)) {
      return EditOptions.NONE;
    }

    if (aOperationContext.getOperation().equals(TLspEditOperationType.MOVE)) {
      // The cast assumes every MOVE operation carries a TLspMoveDescriptor under the MOVE property
      // key.
      TLspMoveDescriptor moveDesc = (TLspMoveDescriptor) aOperationContext.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
      ILcdPoint start = moveDesc.getStartPoint();
      ILcdPoint end = moveDesc.getTargetPoint();

      AnchorCorner corner = (AnchorCorner) aOperationContext.getProperties().get(AnchorHandleProperties.HANDLE_IDENTIFIER);
      // A vertical drag without a tagged handle becomes a HEIGHT edit on 3D bounds. On 2D bounds
      // it is ignored and returns NONE.
      if (corner == null && aOperationContext.getOperation() == TLspEditOperationType.MOVE) {
        TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperationContext.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
        if (descriptor.getKind().isVertical()) {
          //Object is moved up down
          if (shape instanceof ILcd3DEditableBounds) {
            corner = AnchorCorner.HEIGHT;
          } else {
            return EditOptions.NONE;
          }
        }
      }

      // An untagged horizontal move shifts the whole bounds. For example, a start point of (10,
      // 20) and a target of (13, 18) give translate2D(3, -2).
      if (corner == null) {
        // Without a start point, the target is treated as an absolute position and the bounds are
        // moved there.
        if (start == null) {
          ((MutableBounds) shape).move2D(end);
        } else {
          double deltaX = end.getX() - start.getX();
          double deltaY = end.getY() - start.getY();
          ((MutableBounds) shape).translate2D(deltaX, deltaY);
        }
      } else {
        // The cast holds because the three height tags are only set on handles built for
        // ILcd3DEditableBounds, and untagged vertical moves only become HEIGHT for such shapes.
        if (corner == AnchorCorner.HEIGHT || corner == AnchorCorner.MAXIMUM_HEIGHT || corner == AnchorCorner.MINIMUM_HEIGHT) {
          applyHeightEdit(corner, moveDesc, (ILcd3DEditableBounds) shape);
        } else {
          applyCornerEdit((MutableBounds) shape, corner, end);
        }

      }
      return EditOptions.SNAP;
    }
    return EditOptions.NONE;
  }

  /**
   * Maps the handle's corner to a CornerPosition; any other value keeps the NORTH_EAST default.
   * The validator then decides the target's corner, the flips are derived from it, and the result
   * is stored in handleStates. The bounds themselves are not changed in this method.
   */
  private void applyCornerEdit(MutableBounds shape, AnchorCorner aCorner, ILcdPoint aTarget) {
    CornerPosition position = CornerPosition.NORTH_EAST;
    switch (aCorner) {
      case SOUTH_WEST:
        position = CornerPosition.SOUTH_WEST;
        break;
      case NORTH_WEST:
        position = CornerPosition.NORTH_WEST;
        break;
      case NORTH_EAST:
        position = CornerPosition.NORTH_EAST;
        break;
      case SOUTH_EAST:
        position = CornerPosition.SOUTH_EAST;
      default:
        break;
    }
    // If the returned corner lies on the other north/south side from the dragged one, the vertical
    // flag is set; if it lies on the other east/west side, the horizontal flag is set. Both flags
    // can be set at once.
    CornerPosition result = shapeValidator.computeCorner(position,
                                                         aTarget, shape);
    boolean horizontal = false;
    boolean vertical = false;
    if (shapeValidator.isSouthToNorthFlip(position, result) || shapeValidator.isNorthToSouthFlip(position,
                                                                                                 result)) {
      vertical = true;
    }
    if (shapeValidator.isWestToEastFlip(position, result) || shapeValidator.isEastToWestFlip(
            position, result)) {
      horizontal = true;
    }
    // try-with-resources releases the lock even if put throws; the previous state for this shape
    // is overwritten.
    try (LockHandle lock = Locks.lock(getLock())) {
      handleStates.put(shape, new AnchorState(horizontal, vertical));
    }
  }

  /**
   * Heights are never left below zero, with z taken from the move's target point. For example,
   * with the bottom at z 100 and a depth of 50 (top at 150), a MAXIMUM_HEIGHT target of 120 gives
   * bottom 120 and depth 30. A target of 200 gives bottom 150 and depth 0, and a target of -5
   * gives bottom 0 and depth 150.
   */
  private void applyHeightEdit(AnchorCorner aHandleIdentifier, TLspMoveDescriptor moveDesc, ILcd3DEditableBounds shape) {
    ILcdPoint start = moveDesc.getStartPoint();
    ILcdPoint end = moveDesc.getTargetPoint();

    switch (aHandleIdentifier) {
      // The shift is the z difference between start and target, or the target z alone if there is
      // no start. For example, a bottom at 5 moved by -8 lands at -3, is reset to 0, and keeps its
      // depth.
      case HEIGHT: { //Translate
        double distance;
        if (start != null) {
          distance = end.getZ() - start.getZ();
        } else {
          distance = end.getZ();
        }
        shape.translate3D(0, 0, distance);
        if (shape.getLocation().getZ() < 0) {
          shape.move3D(shape.getLocation().getX(), shape.getLocation().getY(), 0);
        }
        break;
      }
      case MINIMUM_HEIGHT: { //Minimum
        // The depth becomes the target's height above the bottom, floored at 0. With the bottom at
        // 100, a target of 250 gives depth 150 and a target of 50 gives depth 0.
        double height2 = Math.max(0, end.getZ() - shape.getLocation().getZ());
        shape.setDepth(height2);
        break;
      }
      case MAXIMUM_HEIGHT: { //Maximum
        // The bottom follows the target while the top, bottom plus depth, stays fixed.
        double minimum = shape.getLocation().getZ();
        double maximum = minimum + shape.getDepth();
        //the target is below zero
        if (end.getZ() < 0) {
          shape.move3D(shape.getLocation().getX(), shape.getLocation().getY(), 0);
          //keep the top at the same height
          shape.setDepth(maximum);
        }
        else {
          //The bottom cannot rise above the top
          double z = Math.min(maximum, end.getZ());
          shape.move3D(shape.getLocation().getX(), shape.getLocation().getY(), z);
          shape.setDepth(maximum - z);
        }
        break;
      }
      default:
        // Corner tags never reach this method, because editImpl only passes the three height tags
        // here.
        throw new IllegalArgumentException("Undefined operation value: " + aHandleIdentifier);
    }
  }
}
