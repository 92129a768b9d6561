package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.view.edit.handle.BufferResizeEditHandle;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.PolylineVolume;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.view.lightspeed.ViewMode;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.edit.request.EditAction;
import com.luciad.view.lightspeed.edit.request.EditRequest;
import com.luciad.view.lightspeed.edit.request.EditStatus;
import com.luciad.view.lightspeed.edit.request.HitFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shape editor for {@link PolylineVolume} shapes.
 * <p>
 * Besides the vertex handles, it offers corner handles that change the width and the height of the shape.
 * </p>
 */
public class RectangleEditor extends Point3DListEditor {

  @Override
  public boolean canEdit(TLspEditContext context) {
    return super.canEdit(context) && context.getGeometry() instanceof PolylineVolume;
  }

  @Override
  protected EditStatus editImpl(EditRequest editRequest, ELspInteractionStatus queryAccessor, TLspEditContext context) {
    if (!(context.getGeometry() instanceof PolylineVolume)) {
      return EditStatus.NO_CHANGE;
    }
    PolylineVolume rectangle = (PolylineVolume) context.getGeometry();

    Object identifier = editRequest.getProperties().get(HandleProperty.HANDLE_IDENTIFIER);
    // Resize handles are matched by identity on the handle identifier and only MOVE changes the
    // size; other actions on them report no change.
    if (identifier == HandleKind.RESIZE) {
      EditAction action = editRequest.getEditAction();
      if (action.equals(EditAction.MOVE)) {
        HitFilter hitFilter = (HitFilter) editRequest.getProperties().get(action.getPropertyKey());
        // The target point carries the new dimensions, X as width and Y as height, rather than a
        // location.
        ILcdPoint newDimensions = hitFilter.getTargetPoint();
        rectangle.setWidth(newDimensions.getX());
        rectangle.setHeight(newDimensions.getY());
        return EditStatus.SUCCESS;
      } else {
        return EditStatus.NO_CHANGE;
      }
    }

    EditStatus status = super.editImpl(editRequest, queryAccessor, context);
    boolean adjustWidthBasedOnFirstSegment = Boolean.TRUE.equals(editRequest.getProperties().get(HandleProperty.ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT));
    // Width and height both become a tenth of the first segment's geodesic length, at least 1e-6
    // so they never become zero, e.g. 50 m gives 5 m.
    if (adjustWidthBasedOnFirstSegment && rectangle.getBasePolyline().getPointCount() > 1) {
      double distance = rectangle.getEllipsoid().geodesicDistance(rectangle.getBasePolyline().getPoint(0), rectangle.getBasePolyline().getPoint(1));
      double newWidth = Math.max(0.1 * distance, 1e-6);
      double newHeight = Math.max(0.1 * distance, 1e-6);
      rectangle.setWidth(newWidth);
      rectangle.setHeight(newHeight);
    }
    return status;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext context) {
    if (!(context.getGeometry() instanceof PolylineVolume)) {
      return Collections.emptyList();
    }
    PolylineVolume rectangle = (PolylineVolume) context.getGeometry();

    List<GeometryHandler> handles = new ArrayList<>();

    List<BoxPosition> options = null;
    // In 3D four corner handles are offered; otherwise only the FNE and FNW ones.
    if (context.getObjectContext().getView().getViewMode() == ViewMode.VIEW_3D) {
      options = Arrays.asList(BoxPosition.FNE, BoxPosition.FNW, BoxPosition.FSE, BoxPosition.FSW);
    } else {
      options = Arrays.asList(BoxPosition.FNE, BoxPosition.FNW);
    }
    for (BoxPosition option : options) {
      handles.add(createCornerHandle(rectangle, context, option));
    }


    //Add the vertex editing for convenience.
    handles.addAll(super.getEditHandles(context));
    return handles;
  }

  /**
   * Creates a handle for resizing the rectangle.
   * @param rectangle the rectangle for which to create the handle.
   * @param context the edit context
   * @param position the position of the handle. Determines which side of the rectangle will get resized when
   *                 dragging the handle
   * @return the corner {@code GeometryHandler}
   */
  protected GeometryHandler createCornerHandle(PolylineVolume rectangle, TLspEditContext context, BoxPosition position) {
    context.getObjectContext().getView();
    ILcdModelReference reference = context.getObjectContext().getModelReference();
    ILcdModelXYZWorldTransformation modelToWorld = context.getObjectContext().getModelXYZWorldTransformation();
    EdgeAnchorPoint anchorPoint = new EdgeAnchorPoint(position, rectangle, reference);
    BufferResizeEditHandle handle = new BufferResizeEditHandle(context.getObjectContext(), reference, anchorPoint, true, rectangle, modelToWorld);
    handle.getProperties().put(HandleProperty.HANDLE_IDENTIFIER, HandleKind.RESIZE);
    return handle;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext context) {
    GeometryHandler handler = super.getCreateHandle(context);
    if (handler != null) {
      //In this case, the user is creating a new rectangle. To ease the creation we adjust the size of the shape,
      //based on the length of the first segment.
      handler.getProperties().put(HandleProperty.ADJUST_WIDTH_BASED_ON_FIRST_SEGMENT, Boolean.TRUE);
    }
    return handler;
  }
}
