/*
 * Edits circles: editImpl applies translation and radius edit events to the circle, and the handle
 * factories build what the user drags. During creation, getCreateHandle groups a proxy handle and
 * a radius handle, plus shape and height handles in 3D. Afterwards getEditHandles returns center,
 * radius, height and origin handles through overridable getters. Radius handles carry the RADIUS
 * identifier, which editImpl checks before accepting a radius value. Translations keep the focus
 * point's height at zero or above.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Circle;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.ViewType;
import com.luciad.view.lightspeed.edit.event.EditEvent;
import com.luciad.view.lightspeed.edit.event.EditListener;
import com.luciad.view.lightspeed.edit.event.EditResult;
import com.luciad.view.lightspeed.edit.event.HandleType;
import com.luciad.view.lightspeed.edit.event.RadiusValue;
import com.luciad.view.lightspeed.edit.event.TranslateValue;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.GroupHandle;
import com.luciad.view.lightspeed.edit.handle.HeightTranslationHandle;
import com.luciad.view.lightspeed.edit.handle.PointEditHandle;
import com.luciad.view.lightspeed.edit.handle.RadiusEditHandle;
import com.luciad.view.lightspeed.edit.handle.ShapeEditHandle;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Handles circle geometries manipulation.
 */
public class CircleEditor2 extends BaseShapeEditor {

  private static final String RADIUS_NAME = "radius";

  /**
   * Both must hold: the base delegate has to accept the context, and the geometry must be a
   * Circle.
   */
  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof Circle;
  }

  @Override
  protected EditResult editImpl(EditEvent aEditEvent, EditListener aEditListener, TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    if (!(geometry instanceof Circle)) {
      return EditResult.NOT_EDITED;
    }
    Circle circle = (Circle) geometry;

    // Only two cases edit: a TRANSLATE event, whose value goes through applyTranslation, and a
    // RADIUS event that also carries the RADIUS handle identifier set in createRadiusHandle.
    // Everything else, including a radius event without a value, gives NOT_EDITED.
    HandleType editType = aEditEvent.getHandleType();
    if (editType == HandleType.TRANSLATE) {
      applyTranslation(circle, (TranslateValue) aEditEvent.getProperties().get(editType.getValueKey()));
      return EditResult.EDITED;
    } else if (editType == HandleType.RADIUS && aEditEvent.getProperties().get(CircleHandleProperties.HANDLE_IDENTIFIER) == CircleHandleId.RADIUS) {
      if (!HandleType.RADIUS.equals(aEditEvent.getHandleType())) {
        return EditResult.NOT_EDITED;
      }

      RadiusValue radiusValue = (RadiusValue) aEditEvent.getProperties().get(HandleType.RADIUS.getValueKey());
      if (radiusValue != null) {
        // The value is stored as an Object and unboxed as a Double. A value of 250.0 sets the
        // radius to 250.0 directly, with no clamping.
        circle.setRadius((Double) radiusValue.getValue());
        return EditResult.EDITED;
      }
    }
    return EditResult.NOT_EDITED;
  }

  /**
   * The start point selects one of two modes. With no start point, the target is an absolute
   * position: selected axes take the target's coordinate and the others keep the focus point's.
   * For example, a Z-only move from focus (1, 2, 50) to target z -20 moves the circle to (1, 2, 0)
   * after the clamp. With a start point, the move is relative on each selected axis.
   */
  private void applyTranslation(Circle aCircle, TranslateValue aTranslateValue) {
    com.luciad.shape.ILcdPoint p0 = aTranslateValue.getStartPoint();
    ILcdPoint p1 = aTranslateValue.getTargetPoint();
    if (p0 == null) {
      double newZ = (aTranslateValue.getAxes().isZ() ? p1.getZ() : aCircle.getFocusPoint().getZ());
      if (newZ < 0) {
        newZ = 0;
      }

      double newX = (aTranslateValue.getAxes().isX() ? p1.getX() : aCircle.getFocusPoint().getX());
      double newY = (aTranslateValue.getAxes().isY() ? p1.getY() : aCircle.getFocusPoint().getY());
      aCircle.move3D(newX, newY, newZ);
    } else {
      // dz is shortened so the focus point never ends below height zero. At height 30, a drag of
      // -50 becomes -30 and lands exactly on zero. X and Y deltas are not limited.
      double dz = (aTranslateValue.getAxes().isZ() ? p1.getZ() - p0.getZ() : 0);
      if (aCircle.getFocusPoint().getZ() + dz < 0) {
        dz = -aCircle.getFocusPoint().getZ();
      }

      // The deltas are packed into a point and read back unchanged; unselected axes contribute
      // zero.
      TLcdXYZPoint mp = new TLcdXYZPoint(
          (aTranslateValue.getAxes().isX() ? p1.getX() - p0.getX() : 0),
          (aTranslateValue.getAxes().isY() ? p1.getY() - p0.getY() : 0),
          dz
      );
      aCircle.translate3D(mp.getX(), mp.getY(), mp.getZ());
    }
  }

  /**
   * Creates a {@link GroupHandle} that contains edit handles for {@link Circle} only.
   */
  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    // Returns null for non-circles, so no create handle is offered.
    Object geometry = aEditContext.getGeometry();
    if (!(geometry instanceof Circle)) {
      return null;
    }
    // is3D needs both a 3D view and a geodetic model reference. Only then is a ShapeEditHandle
    // added first and the group given sub-priority 1.
    boolean is3D =
        aEditContext.getObjectContext().getView().getViewType() == ViewType.VIEW_3D
            && aEditContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference;

    Circle circle = (Circle) geometry;
    ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
    Collection handles = new ArrayList();
    CircleProxyHandle proxyHandle = new CircleProxyHandle(this, geometry, null, modelReference, circle);
    if (is3D) {
      handles.add(new ShapeEditHandle(geometry));
    }
    handles.add(proxyHandle);
    // Creation handles use translateOnDrag false, unlike the edit handles made through the
    // protected getters.
    GeometryHandler radiusHandle = createRadiusHandle(circle, aEditContext, false);
    if (radiusHandle != null) {
      handles.add(radiusHandle);
    }
    // The height handle is tried only for a 3D view type. createHeightHandle may still return null
    // when the world transformation is not the 3D one.
    if (aEditContext.getObjectContext().getView().getViewType() == ViewType.VIEW_3D) {
      GeometryHandler heightHandle = createHeightHandle(circle, aEditContext, false);
      if (heightHandle != null) {
        handles.add(heightHandle);
      }
    }
    GroupHandle groupHandle = new GroupHandle(geometry, handles);
    if (is3D) {
      groupHandle.setSubPriority(1);
    }
    return groupHandle;
  }

  /**
   * Creates a {@link List} that contains edit handles for {@link Circle} only. The
   * following edit handles are included, when not {@code null}:
   * <ul>
   * <li>Center point handle; allow to move the circle</li>
   * <li>Radius handle; allow to edit the radius</li>
   * <li>Height handle; allow to modify the height of the circle</li>
   * <li>Origin handle</li>
   * </ul>
   */
  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    // Handles are added in the order center, radius, height, origin. A getter returning null, for
    // example from a subclass override, simply leaves that handle out.
    if (!(aEditContext.getGeometry() instanceof Circle)) {
      return Collections.emptyList();
    }
    Circle circle = (Circle) aEditContext.getGeometry();
    List<GeometryHandler> result = new ArrayList<>();

    GeometryHandler centerHandle = getCenterHandle(circle, aEditContext);
    if (centerHandle != null) {
      result.add(centerHandle);
    }

    GeometryHandler radiusHandle = getRadiusHandle(circle, aEditContext);
    if (radiusHandle != null) {
      result.add(radiusHandle);
    }

    GeometryHandler heightHandle = getHeightHandle(circle, aEditContext);
    if (heightHandle != null) {
      result.add(heightHandle);
    }

    GeometryHandler originHandle = getOriginHandle(circle, aEditContext);
    if (originHandle != null) {
      result.add(originHandle);
    }

    return result;
  }

  /**
   * Retrieves the radius handle for the given geometry.
   */
  protected GeometryHandler getRadiusHandle(Circle aGeometry, TLspEditContext aEditContext) {
    // The default passes translateOnDrag true, unlike the creation path.
    return createRadiusHandle(aGeometry, aEditContext, true);
  }

  /**
   * Retrieves the center handle for the given geometry.
   */
  protected GeometryHandler getCenterHandle(Circle aGeometry, TLspEditContext aEditContext) {
    // The default delegates to createCenterHandle; an override returning null omits the center
    // handle from getEditHandles.
    return createCenterHandle(aGeometry, aEditContext);
  }

  /**
   * Retrieves the height handle for the given geometry.
   */
  protected GeometryHandler getHeightHandle(Circle aGeometry, TLspEditContext aEditContext) {
    // Like the radius default, this passes translateOnDrag true, and it yields null when the world
    // transformation is not 3D.
    return createHeightHandle(aGeometry, aEditContext, true);
  }

  /**
   * Retrieves the origin handle for the given geometry.
   */
  protected GeometryHandler getOriginHandle(Circle aGeometry, TLspEditContext aEditContext) {
    // The default never returns null, so an origin handle is always present unless overridden.
    return createOriginHandle(aGeometry, aEditContext);
  }

  /**
   * Creates a radius handle for the given geometry.
   */
  private GeometryHandler createRadiusHandle(Circle aCircle, TLspEditContext aEditContext, boolean translateOnDrag) {
    // The handle gets a geodesic calculator for geodetic model references and a planar calculator
    // otherwise.
    ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
    CircleRadiusCalculator calculator;
    if (modelReference instanceof ILcdGeodeticReference) {
      calculator = new GeodesicCircleRadiusCalculator(this, aCircle, modelReference);
    } else {
      calculator = new PlanarCircleRadiusCalculator(this, aCircle);
    }
    RadiusEditHandle handle = new CircleRadiusHandle(this, calculator);
    handle.setTranslateOnDrag(translateOnDrag);
    // editImpl compares this identifier against CircleHandleId.RADIUS; radius events from handles
    // without it are ignored.
    handle.getProperties().put(CircleHandleProperties.HANDLE_IDENTIFIER, CircleHandleId.RADIUS);
    return handle;
  }

  /**
   * Creates a handle to move the center of the given circle.
   */
  private GeometryHandler createCenterHandle(Circle aCircle, TLspEditContext aEditContext) {
    // The point from cloneAs3DEditablePoint, not the circle's center object, is given to the
    // handler together with the circle.
    ILcd3DEditablePoint center = aCircle.getCenter().cloneAs3DEditablePoint();
    CircleCenterHandler centerPointHandler = new CircleCenterHandler(this, center, aCircle);
    PointEditHandle handle = new PointEditHandle(aCircle, centerPointHandler, aEditContext.getObjectContext().getModelReference());
    handle.getProperties().put(CircleHandleProperties.HANDLE_IDENTIFIER, CircleHandleId.CENTER_POINT);
    return handle;
  }

  /**
   * Creates a height handle for the given circle, if needed.
   */
  private GeometryHandler createHeightHandle(Circle aCircle, TLspEditContext aEditContext, boolean translateOnDrag) {
    // There is no height handle unless the world transformation is the 3D one. When present, it
    // gets priority 10 and the HEIGHT_POINT identifier.
    if (!(aEditContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      return null;
    }
    HeightTranslationHandle handle = new HeightTranslationHandle(aCircle);
    handle.getProperties().put(CircleHandleProperties.HANDLE_IDENTIFIER, CircleHandleId.HEIGHT_POINT);
    handle.setTranslateOnDrag(translateOnDrag);
    handle.setPriority(10);
    return handle;
  }

  /**
   * Creates an origin handle for the given circle.
   */
  private GeometryHandler createOriginHandle(Circle aCircle, TLspEditContext aEditContext) {
    // Never null: 3D world transformations get a ShapeEditHandle, and all others get a plain
    // EditHandle.
    EditHandle handle;
    if (aEditContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      handle = new ShapeEditHandle(aCircle);
    } else {
      handle = new EditHandle(aCircle);
    }
    return handle;
  }

}
