/*
 * Edits BaseExtrudedShape geometry by splitting the work between its own height handles for the
 * extrusion and a delegate ShapeEditor for the footprint. Footprint edits and creation go to the
 * delegate with a copy of the edit context whose geometry is swapped for the base shape. editImpl
 * sends moves tagged with a HeightHandleKind, or untagged vertical drags, to the height logic;
 * everything else goes to the delegate, after which the shape is invalidated. In 3D views over
 * geodetic references, creation chains the base shape's create handle with a maximum-height
 * handle, and editing adds height and footprint handles. Without a delegate editor there is no
 * create handle and no base-shape editing.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.BaseExtrudedShape;
import com.luciad.shape.shape3D.ExtrudedShape;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HandleChain;
import com.luciad.view.lightspeed.edit.handle.HeightTranslationHandle;
import com.luciad.view.lightspeed.edit.handle.ShapeEditHandle;
import com.luciad.view.lightspeed.edit.handle.TranslateDragHandler;
import com.luciad.view.lightspeed.edit.handle2.EditContext;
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
 * <p>
 *   An editor for extruded shapes.<br/>
 *   Edits of the base shape are passed to the base shape editor.
 * </p>
 */
public class HandleFactory extends BaseShapeEditor {
  /**
   * The starting Z given to both extrusion limits when creation begins, in the model's z units.
   */
  private static final int DEFAULT_LIMIT = 10000;
  private double height = DEFAULT_LIMIT;
  /**
   * Stays null with the no-argument constructor, in which case getCreateHandle returns null and
   * base-shape edits fall through to NONE.
   */
  private ShapeEditor baseEditor;

  /**
   * Creates a new editor without a base shape editor.
   */
  public HandleFactory() {
  }

  /**
   * Creates a new editor that passes the editing of the base shape to the given {@link ShapeEditor}.
   */
  public HandleFactory(ShapeEditor aBaseShape) {
    baseEditor = aBaseShape;
  }

  /**
   * Returns the height that should be used for creation.
   */
  public double getHeight() {
    return height;
  }

  /**
   * Defines the height that should be used for creation.
   */
  public void setHeight(double aHeight) {
    // Only read by getCreateHandle, so a change affects shapes created afterwards, not shapes
    // already being edited.
    height = aHeight;
  }

  /**
   * Returns the base editor that should handle the footprint
   */
  public ShapeEditor getBaseEditor() {
    return baseEditor;
  }

  /**
   * Accepts a context only when the base editor accepts it and the geometry is a
   * BaseExtrudedShape.
   */
  @Override
  public boolean canEdit(com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    if (!super.canEdit(aEditContext)) {
      return false;
    }
    Object geometry = aEditContext.getGeometry();
    if (!(geometry instanceof BaseExtrudedShape)) {
      return false;
    }

    return true;
  }

  /**
   * These two overrides only delegate to the superclass and change no behaviour.
   */
  @Override
  public EditOptions edit(EditContext aOperationContext, ELspInteractionStatus aEditRequest, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    return super.edit(aOperationContext, aEditRequest, aEditContext);
  }

  @Override
  public boolean canPerformOperation(EditContext aOperationContext, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    return super.canPerformOperation(aOperationContext, aEditContext);
  }

  @Override
  public GeometryHandler getCreateHandle(com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    // A null geometry, or one that is not an ExtrudedShape, gets no create handle.
    Object geometry = aEditContext.getGeometry();
    if (geometry == null) {
      return null;
    }

    if (!(geometry instanceof ExtrudedShape)) {
      return null;
    }
    BaseExtrudedShape extrudedShape = (BaseExtrudedShape) geometry;
    // Both limits are set to the same value, so the new shape starts with zero thickness at the
    // creation height. The maximum-height handle then stretches it.
    extrudedShape.setMaximumZ(height);
    extrudedShape.setMinimumZ(height);
    ILcdShape baseShape = extrudedShape.getBaseShape();

    //The create handle consists of the following parts:
    //A create handle for the base shape
    //A create for the extrusion
    //A proxy that delegates the edit actions to the base shape and the extrusion

    //Editable by the base shape
    com.luciad.view.lightspeed.editor.TLspEditContext baseContext = new com.luciad.view.lightspeed.editor.TLspEditContext(aEditContext);
    // The context is copied so that swapping in the base shape does not alter the caller's
    // context.
    baseContext.setGeometry(baseShape);
    // Creation is impossible without a base editor or without a create handle from it; in either
    // case null is returned.
    GeometryHandler baseShapeCreateHandle = baseEditor == null ? null : baseEditor.getCreateHandle(baseContext);
    if (baseShapeCreateHandle == null) {
      return null;
    }
    // The geodetic check reads the model reference from the context, not the shape type as
    // AnchorOwner does.
    boolean b3d = aEditContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
            aEditContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference;
    if (b3d) {
      ArrayList<GeometryHandler> extrudedShapeHandles = new ArrayList<>();
      ILcdModelReference ref = aEditContext.getObjectContext().getModelReference();
      BaseShapePointProvider baseExtrudedHandle = new BaseShapePointProvider(this, baseShape, ref);

      extrudedShapeHandles.add(buildMaximumHeightHandle(extrudedShape, baseExtrudedHandle, aEditContext));
      extrudedShapeHandles.add(buildHeightHandle(extrudedShape));
      extrudedShapeHandles.add(buildMinimumHeightHandle(extrudedShape, baseExtrudedHandle, aEditContext));

      //Editable as a shape
      ArrayList<GeometryHandler> handles = new ArrayList<>();
      handles.add(new ShapeEditHandle(extrudedShape));
      handles.add(baseShapeCreateHandle);
      // The cast holds because buildMaximumHeightHandle always builds an ExtrudeHeightHandle, and
      // index 0 holds the handle it returned.
      ExtrudeHeightHandle maximumHeight = (ExtrudeHeightHandle) extrudedShapeHandles.get(0);
      maximumHeight.setTranslateOnDrag(false);
      handles.add(maximumHeight);
      HandleChain chain = new HandleChain(extrudedShape, handles);
      // Index 1 skips the ShapeEditHandle at index 0, so the user first draws the footprint and
      // then drags the maximum height.
      chain.setHandleIndex(1);
      return chain;
    }
    //Editable by base shape
    return baseShapeCreateHandle;
  }

  @Override
  public List<GeometryHandler> getEditHandles(com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    // Geometry that is not a BaseExtrudedShape gets no handles. A base editor that is missing or
    // returns null counts as having no base handles.
    Object geometry = aEditContext.getGeometry();
    if (!(geometry instanceof BaseExtrudedShape)) {
      return Collections.emptyList();
    }

    BaseExtrudedShape extrudedShape = (BaseExtrudedShape) geometry;

    ArrayList<GeometryHandler> handles = new ArrayList<>();

    com.luciad.view.lightspeed.editor.TLspEditContext baseContext = new com.luciad.view.lightspeed.editor.TLspEditContext(aEditContext);
    baseContext.setGeometry(extrudedShape.getBaseShape());
    Collection<GeometryHandler> baseHandles = baseEditor == null ? Collections.emptyList() : baseEditor.getEditHandles(baseContext);
    if (baseHandles == null) {
      baseHandles = Collections.emptyList();
    }
    // In 3D geodetic views, the list order is the footprint handle first, then the height handles,
    // then the base handles. In other views only the base shape's handles are returned.
    boolean b3d = aEditContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
            aEditContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference;
    if (b3d) {
      handles.addAll(collectEditHandles(extrudedShape, aEditContext));

      // The base editor's drag-translation handles are dropped because the footprint handle
      // inserted at index 0 moves the shape instead.
      for (GeometryHandler baseHandle : baseHandles) {
        //Skip the translation handles of the base shape
        if (baseHandle instanceof TranslateDragHandler) {
          continue;
        }
        handles.add(baseHandle);
      }
      //put the footprint first
      GeometryHandler footPrintHandle = createFootprintHandle(extrudedShape, aEditContext);
      if (footPrintHandle != null) {
        // A hook that returns null leaves the footprint handle out.
        handles.add(0, footPrintHandle);
      }

      return handles;
    }
    // In 2D views the base handles are returned unchanged, translation handles included.
    handles.addAll(baseHandles);

    return handles;
  }

  /**
   * Collects handles to edit this {@link BaseExtrudedShape extruded shape}.
   */
  private ArrayList<GeometryHandler> collectEditHandles(BaseExtrudedShape aShape, com.luciad.view.lightspeed.editor.TLspEditContext aContext) {

    // The maximum and minimum handles share one ExtrudedFocusPoint as their anchor. Hooks that
    // return null are skipped, so the list holds at most three handles.
    ArrayList<GeometryHandler> extrudedShapeHandles = new ArrayList<>(3);
    ILcdPoint extrudedFocusPoint = new ExtrudedFocusPoint(this, aShape, aContext);
    GeometryHandler maximumHeight = createMaximumHeightHandle(aShape, extrudedFocusPoint, aContext);
    if (maximumHeight != null) {
      extrudedShapeHandles.add(maximumHeight);
    }

    GeometryHandler minimumHeight = createMinimumHeightHandle(aShape, extrudedFocusPoint, aContext);
    if (minimumHeight != null) {
      extrudedShapeHandles.add(minimumHeight);
    }

    GeometryHandler heightHandle = createHeightHandle(aShape, aContext);
    if (heightHandle != null) {
      extrudedShapeHandles.add(heightHandle);
    }

    return extrudedShapeHandles;
  }

  /**
   * Overridable hooks; a subclass can return null to drop a handle from the edit handles. Creation
   * calls the build methods directly, so these hooks do not affect it.
   */
  protected GeometryHandler createMinimumHeightHandle(BaseExtrudedShape aShape, ILcdPoint aPoint, com.luciad.view.lightspeed.editor.TLspEditContext aContext) {
    return buildMinimumHeightHandle(aShape, aPoint, aContext);
  }

  protected GeometryHandler createHeightHandle(BaseExtrudedShape aShape, com.luciad.view.lightspeed.editor.TLspEditContext aContext) {
    return buildHeightHandle(aShape);
  }

  protected GeometryHandler createMaximumHeightHandle(BaseExtrudedShape aShape, ILcdPoint aPoint, com.luciad.view.lightspeed.editor.TLspEditContext aContext) {
    return buildMaximumHeightHandle(aShape, aPoint, aContext);
  }


  /**
   * Creates a handle that can change the location of the footprint of the shape
   */
  protected GeometryHandler createFootprintHandle(BaseExtrudedShape aShape, com.luciad.view.lightspeed.editor.TLspEditContext aContext) {
    // Moves the whole extruded shape. Unlike the height hooks, it has no tag, so its moves reach
    // the base editor in editImpl.
    return new ShapeEditHandle(aShape);
  }

  /**
   * Passes the view, the anchor point, the shape, 0 and the model reference. The MINIMUM_HEIGHT
   * tag sends its moves to applyHeightEdit.
   */
  private GeometryHandler buildMinimumHeightHandle(BaseExtrudedShape aShape, ILcdPoint aPoint, com.luciad.view.lightspeed.editor.TLspEditContext aContext) {
    ExtrudeHeightHandle handle = new ExtrudeHeightHandle(aContext.getObjectContext().getView(), aPoint, aShape, 0, aContext.getObjectContext().getModelReference());
    // Priority 50 is shared with the maximum handle, compared with 10 for the translation handle.
    handle.setPriority(50);
    handle.getProperties().put(HeightHandleProperties.HANDLE_IDENTIFIER, HeightHandleKind.MINIMUM_HEIGHT);
    return handle;
  }

  /**
   * The HEIGHT tag makes drags of this handle shift both limits together.
   */
  private GeometryHandler buildHeightHandle(BaseExtrudedShape aShape) {
    HeightTranslationHandle handle = new HeightTranslationHandle(aShape);
    handle.setPriority(10);
    handle.getProperties().put(HeightHandleProperties.HANDLE_IDENTIFIER, HeightHandleKind.HEIGHT);
    return handle;
  }

  /**
   * Same as the minimum handle but passes 1, with the MAXIMUM_HEIGHT tag.
   */
  private GeometryHandler buildMaximumHeightHandle(BaseExtrudedShape aShape, ILcdPoint aPoint, com.luciad.view.lightspeed.editor.TLspEditContext aContext) {
    ExtrudeHeightHandle handle = new ExtrudeHeightHandle(aContext.getObjectContext().getView(), aPoint, aShape, 1, aContext.getObjectContext().getModelReference());
    handle.setPriority(50);
    handle.getProperties().put(HeightHandleProperties.HANDLE_IDENTIFIER, HeightHandleKind.MAXIMUM_HEIGHT);
    return handle;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected EditOptions editImpl(EditContext aOperationContext, ELspInteractionStatus aEditRequest, com.luciad.view.lightspeed.editor.TLspEditContext aEditContext) {
    // Geometry that is not a BaseExtrudedShape is left untouched and returns NONE.
    Object geometry = aEditContext.getGeometry();
    if (!(geometry instanceof BaseExtrudedShape)) {
      return EditOptions.NONE;
    }
    BaseExtrudedShape extrudedShape = (BaseExtrudedShape) geometry;

    // The tag comes from the handle that started the operation; null means the handle belongs to
    // the base shape or the footprint.
    HeightHandleKind property = (HeightHandleKind) aOperationContext.getProperties().get(HeightHandleProperties.HANDLE_IDENTIFIER);

    //a vertical move without a handle, while not finishing, changes the height of the entire shape
    if (property == null
            && aOperationContext.getOperation() == TLspEditOperationType.MOVE) {
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperationContext.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
      // On the FINISHED event an untagged vertical move is not turned into a height change, so it
      // goes to the base editor instead.
      if (descriptor.getKind().isVertical() && aEditRequest != ELspInteractionStatus.FINISHED) {
        //the movement is up down, so the request is to change the height
        property = HeightHandleKind.HEIGHT;
      }
    }

    // A tagged operation other than MOVE is neither applied here nor forwarded to the base editor,
    // and returns NONE.
    if (property != null) {
      TLspEditOperationType operation = aOperationContext.getOperation();
      if (operation.equals(TLspEditOperationType.MOVE)) {
        applyHeightEdit(extrudedShape, (TLspMoveDescriptor) aOperationContext.getProperties().get(operation.getPropertyKey()), property);
        return EditOptions.SNAP;
      }
    } else if (baseEditor != null) {
      //Perform the edit on the base shape
      com.luciad.view.lightspeed.editor.TLspEditContext baseContext = new com.luciad.view.lightspeed.editor.TLspEditContext(aEditContext);
      // The base editor sees the base shape alone, and its EditOptions are passed back to the
      // caller as they are.
      baseContext.setGeometry(extrudedShape.getBaseShape());
      EditOptions edit = baseEditor.edit(aOperationContext, aEditRequest, baseContext);
      // The base shape was changed directly, so invalidating tells the extruded shape to refresh
      // any data derived from it.
      if (extrudedShape instanceof ILcdInvalidateable) {
        ((ILcdInvalidateable) extrudedShape).invalidateObject();
      }
      return edit;
    }
    return EditOptions.NONE;
  }

  // Size changes

  private void applyHeightEdit(BaseExtrudedShape aHeightAspect, TLspMoveDescriptor aDescriptor, HeightHandleKind aHandleIdentifier) {
    // Note the mapping: the MINIMUM_HEIGHT tag changes the maximum Z and the MAXIMUM_HEIGHT tag
    // changes the minimum Z. With min 100 and max 300, a MINIMUM_HEIGHT target of 50 sets max to
    // 100, and a target of 400 sets it to 400. A MAXIMUM_HEIGHT target of 350 sets min to 300, and
    // a target of -20 sets it to 0.
    ILcdPoint start = aDescriptor.getStartPoint();
    ILcdPoint end = aDescriptor.getTargetPoint();

    switch (aHandleIdentifier) {
      case MINIMUM_HEIGHT: {// Minimum
        // The maximum can never drop below the current minimum.
        aHeightAspect.setMaximumZ(Math.max(end.getZ(), aHeightAspect.getMinimumZ()));
        break;
      }
      case MAXIMUM_HEIGHT: { // Maximum
        // The minimum is clamped to the range from 0 to the current maximum.
        aHeightAspect.setMinimumZ(Math.max(0, Math.min(aHeightAspect.getMaximumZ(), end.getZ())));
        break;
      }
      case HEIGHT: {// Translate
        applyVerticalTranslation(aHeightAspect, start, end);
        break;
      }
      default:
        throw new IllegalArgumentException("Undefined operation value: " + aHandleIdentifier);
    }
  }

  private void applyVerticalTranslation(BaseExtrudedShape aHeightAspect, ILcdPoint aStart, ILcdPoint aEnd) {
    // Keeps the thickness when the bottom hits 0. With min 20 and max 70 (thickness 50), a shift
    // of -30 gives min 0 and max of the larger of 50 and 40, which is 50. Without a start point,
    // the target z is used as the shift.
    double height = aHeightAspect.getMaximumZ() - aHeightAspect.getMinimumZ();
    double distance;
    if (aStart != null) {
      distance = aEnd.getZ() - aStart.getZ();
    } else {
      distance = aEnd.getZ();
    }
    aHeightAspect.setMinimumZ(Math.max(0, aHeightAspect.getMinimumZ() + distance));
    aHeightAspect.setMaximumZ(Math.max(height, aHeightAspect.getMaximumZ() + distance));
  }

  @Override
  public boolean canCopyGeometry(Object aSource, Object aTarget) {
    // Copying needs an ExtrudedShape source and a BaseExtrudedShape target.
    return aSource instanceof ExtrudedShape &&
           aTarget instanceof BaseExtrudedShape;
  }

  @Override
  public void copyGeometrySFCT(Object aSource, Object aTarget) {
    // Only the two Z limits are copied; the base shape is left as it is, and unsupported pairs are
    // ignored without error.
    if (aSource instanceof ExtrudedShape && aTarget instanceof BaseExtrudedShape) {

      ExtrudedShape source = (ExtrudedShape) aSource;
      BaseExtrudedShape target = (BaseExtrudedShape) aTarget;

      target.setMinimumZ(source.getMinimumZ());
      target.setMaximumZ(source.getMaximumZ());
    }
  }

}
