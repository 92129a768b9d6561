/*
 * Edits single editable points. On a translate request it moves the point along the enabled axes.
 * It offers a main handle and, for 3D points in a view with a 3D view-to-world transformation, a
 * height handle. When a 3D point is created in such a view, the create handle and a height handle
 * are combined into one composite create handle.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.edit.handle.CompositeCreateHandle;
import com.luciad.view.lightspeed.edit.handle.CreateHandle;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HeightTranslationHandle;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.operation.EditCallback;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.operation.EditRequest;
import com.luciad.view.lightspeed.edit.operation.EditResult;
import com.luciad.view.lightspeed.edit.operation.TranslationData;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ShapeEditor extends BaseShapeEditor {

  @Override
  public boolean canEdit(TLspEditContext context) {
    return super.canEdit(context)
           && context.getGeometry() instanceof ILcd2DEditablePoint;
  }

  protected GeometryHandler createShapeHandle(ILcd2DEditablePoint point, TLspEditContext context) {
    // A 3D point in a 3D view gets a PointEditHandle with a zero-Z proxy and the model reference.
    // All other cases get a plain EditHandle.
    if (hasModelSupport(point, context)) {
      PointProxy proxy = new PointProxy(this, point);
      return new PointEditHandle(point, proxy, context.getObjectContext().getModelReference());

    } else {
      return new EditHandle(point);
    }
  }

  private boolean hasModelSupport(ILcd2DEditablePoint point, TLspEditContext context) {
    return point instanceof ILcd3DEditablePoint
           && context.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  protected GeometryHandler createPointHandle(ILcd3DEditablePoint point3D, TLspEditContext context) {
    return createTranslatableHandle(point3D, context, true);
  }

  private GeometryHandler createTranslatableHandle(ILcd3DEditablePoint shape, TLspEditContext context, boolean translateOnDrag) {
    // Without a 3D view-to-world transformation this returns null. getEditHandles skips that null,
    // and getCreateHandle calls this only after making the same check.
    if (!(context.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      // needs a 3D view-to-world transformation
      return null;
    }

    HeightTranslationHandle pointHandle = new HeightTranslationHandle(shape);
    pointHandle.setTranslateOnDrag(translateOnDrag);
    return pointHandle;
  }

  @Override
  protected EditResult editImpl(EditRequest request, EditCallback callback, TLspEditContext context) {
    Object geometry = context.getGeometry();
    if (!(geometry instanceof ILcd2DEditablePoint)) {
      return EditResult.NOT_EDITED;
    }

    if (!TLspEditOperation.TRANSLATE.equals(request.getOperation())) {
      return EditResult.NOT_EDITED;
    }

    // A translate request without TranslationData under the translate key is reported as not
    // edited.
    TranslationData r = (TranslationData) request.getProperties().get(TLspEditOperation.TRANSLATE.getKey());
    if (r == null) {
      return EditResult.NOT_EDITED;
    }

    // When Z is enabled, the height is set to the target's Z by translating by the difference. For
    // example, Z 10 with target Z 25 translates by 15.
    if (r.getAxes().isZEnabled() && geometry instanceof ILcd3DEditablePoint) {
      ILcd3DEditablePoint metric3D = (ILcd3DEditablePoint) geometry;
      metric3D.translate3D(0, 0, r.getTargetPoint().getZ() - metric3D.getZ());
    }

    ILcd2DEditablePoint point = (ILcd2DEditablePoint) geometry;
    // With no start point, the point moves to the target on the enabled axes and keeps its own
    // value on the others.
    if (r.getStartPoint() == null) {
      point.move2D(
              r.getAxes().isXEnabled() ? r.getTargetPoint().getX() : point.getX(),
              r.getAxes().isYEnabled() ? r.getTargetPoint().getY() : point.getY()

      );
    } else {
      // With a start point, the point moves by the drag delta. For example, start (1,2), target
      // (4,6) with only X enabled gives translate2D(3, 0).
      point.translate2D(
              r.getAxes().isXEnabled() ? r.getTargetPoint().getX() - r.getStartPoint().getX() : 0,
              r.getAxes().isYEnabled() ? r.getTargetPoint().getY() - r.getStartPoint().getY() : 0
      );
    }

    return EditResult.EDITED;
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext context) {
    Object geometry = context.getGeometry();
    if (!(geometry instanceof ILcd2DEditablePoint)) {
      return Collections.emptyList();
    }

    List<GeometryHandler> result = new ArrayList<GeometryHandler>();
    ILcd2DEditablePoint point = (ILcd2DEditablePoint) geometry;

    GeometryHandler shapeHandle = createShapeHandle(point, context);
    if (shapeHandle != null) {
      result.add(shapeHandle);
    }

    if (point instanceof ILcd3DEditablePoint) {
      // The height handle for editing translates on drag, unlike the one used while creating.
      GeometryHandler pointHandle = createPointHandle((ILcd3DEditablePoint) point, context);
      if (pointHandle != null) {
        result.add(pointHandle);
      }
    }

    return result;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext context) {
    Object geom = context.getGeometry();
    if (!(geom instanceof ILcd2DEditablePoint)) {
      return null;
    }

    // The model reference comes from the layer's model, not from the object context.
    ILcdModelReference ref = context.getObjectContext().getLayer().getModel().getModelReference();
    ILcd2DEditablePoint point = (ILcd2DEditablePoint) geom;

    CreateHandle handle = new CreateHandle(geom, point.getFocusPoint(), ref);

    if (geom instanceof ILcd3DEditablePoint && context.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      Collection<GeometryHandler> handles = new ArrayList<GeometryHandler>();
      handles.add(handle);

      // The height handle built during creation does not translate on drag.
      GeometryHandler pointHandle = createTranslatableHandle(((ILcd3DEditablePoint) geom), context, false);
      handles.add(pointHandle);

      return new CompositeCreateHandle(geom, handles);
    }

    return handle;
  }
}
