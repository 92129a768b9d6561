package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.Sphere;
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
 * Handles sphere geometries manipulation.
 */
public class SphereEditor extends BaseShapeEditor {

  /**
   * Declared but never read in this class.
   */
  private static final String RADIUS_NAME = "radius";

  // Center height at the start of the current radius drag; reset by any other operation
  private HeightConstraint heightConstraint = null;

  /**
   * Requires both the delegate's check and a Sphere geometry; either alone is not enough.
   */
  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof Sphere;
  }

  @Override
  protected EditResult editImpl(EditEvent aEditEvent, EditListener aEditListener, TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    if (!(geometry instanceof Sphere sphere)) {
      return EditResult.NOT_EDITED;
    }

    // Radius-handle events are matched by the handle identifier put on the handle in
    // createRadiusHandle, not by handle type alone.
    if (aEditEvent.getProperties().get(HandleProperties.HANDLE_IDENTIFIER) == HandleId.RADIUS) {
      if (!HandleType.RADIUS.equals(aEditEvent.getHandleType())
          || aEditEvent.getProperties().get(HandleType.RADIUS.getValueKey()) == null) {
        heightConstraint = null;
        return EditResult.NOT_EDITED;
      }

      // Captured once per drag, so later radius events compare against the center height before
      // the drag began rather than the already raised one.
      if (heightConstraint == null) {
        heightConstraint = new HeightConstraint(sphere, sphere.getCenter().getZ());
      }

      RadiusValue radiusValue = (RadiusValue) aEditEvent.getProperties().get(HandleType.RADIUS.getValueKey());
      if (radiusValue != null) {
        sphere.setRadius((Double) radiusValue.getValue());

        // Keeps the center at least one radius high, so the sphere never dips below height zero.
        // Example: radius 50 with center z 20 moves the center to z 50.
        if (sphere.getCenter().getZ() < (Double) radiusValue.getValue()) {
          sphere.move3D(sphere.getCenter().getX(), sphere.getCenter().getY(), (Double) radiusValue.getValue());
        } else if (sphere.getRadius() < sphere.getCenter().getZ() && sphere.getCenter().getZ() > heightConstraint.minHeight) {
          // Radius shrank: lower the center again, but not below its height at the start of the drag
          sphere.move3D(sphere.getCenter().getX(), sphere.getCenter().getY(), Math.max(heightConstraint.minHeight, sphere.getRadius()));
        }
      }

      return EditResult.EDITED;
    } else {
      heightConstraint = null;
      if (HandleType.TRANSLATE.equals(aEditEvent.getHandleType())) {
        TranslateValue translateValue = (TranslateValue) aEditEvent.getProperties().get(HandleType.TRANSLATE.getValueKey());
        if (translateValue == null) {
          return EditResult.NOT_EDITED;
        }

        if (translateValue.getStartPoint() == null) {
          // Absolute move: axes not enabled keep the focus point's coordinate, and z is clamped up
          // to the radius.
          double z = (translateValue.getAxes().isZ() ? translateValue.getTargetPoint().getZ() : sphere.getFocusPoint().getZ());
          if (z < sphere.getRadius()) {
            z = sphere.getRadius();
          }

          double x = (translateValue.getAxes().isX() ? translateValue.getTargetPoint().getX() : sphere.getFocusPoint().getX());
          double y = (translateValue.getAxes().isY() ? translateValue.getTargetPoint().getY() : sphere.getFocusPoint().getY());
          sphere.move3D(x, y, z);
        } else {
          // Relative move: dz is clamped so the resulting focus height is never below the radius.
          // Example: radius 10, focus z 15, dz -8 becomes dz -5.
          double dz = (translateValue.getAxes().isZ() ? translateValue.getTargetPoint().getZ() - translateValue.getStartPoint().getZ() : 0);
          if (sphere.getFocusPoint().getZ() + dz < sphere.getRadius()) {
            dz = sphere.getRadius() - sphere.getFocusPoint().getZ();
          }

          double dx = (translateValue.getAxes().isX() ? translateValue.getTargetPoint().getX() - translateValue.getStartPoint().getX() : 0);
          double dy = (translateValue.getAxes().isY() ? translateValue.getTargetPoint().getY() - translateValue.getStartPoint().getY() : 0);
          sphere.translate3D(dx, dy, dz);
        }
        return EditResult.EDITED;
      }
    }
    return EditResult.NOT_EDITED;
  }

  /**
   * <p>
   * Creates a group handle that contains the handles used while creating a Sphere:<br>
   * -Shape handle: only in a 3D view with a geodetic model reference<br>
   * -Proxy handle<br>
   * -Radius Handle: to update the radius<br>
   * -Height Handle: when available
   * </p>
   */
  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    if (!(geometry instanceof Sphere sphere)) {
      return null;
    }

    // Order matters: the shape handle, when present, goes first, then the proxy, radius and height
    // handles.
    Collection handles = new ArrayList();
    // True only for a 3D view whose layer model uses a geodetic reference; a 3D view with another
    // reference counts as false.
    boolean is3D =
        aEditContext.getObjectContext().getView().getViewType() == ViewType.VIEW_3D
            && aEditContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference;

    ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
    SphereProxyHandle proxyHandle = new SphereProxyHandle(this, geometry, null, modelReference, sphere);
    if (is3D) {
      handles.add(new ShapeEditHandle(geometry));
    }
    handles.add(proxyHandle);
    handles.add(createRadiusHandle(sphere, aEditContext, false));
    GeometryHandler heightHandle = createHeightHandle(sphere, aEditContext, false);
    if (heightHandle != null) {
      handles.add(heightHandle);
    }
    GroupHandle groupHandle = new GroupHandle(geometry, handles);
    // Only the 3D geodetic case gets sub-priority 1; otherwise the group keeps its default.
    if (is3D) {
      groupHandle.setSubPriority(1);
    }
    return groupHandle;
  }

  /**
   * <p>
   * Returns the edit handles for a Sphere. The following edit handles are included, when not {@code null}:
   * <ul>
   * <li>Center handle: to move the center</li>
   * <li>Radius Handle: to update the radius</li>
   * <li>Height Handle: to adjust the center height</li>
   * <li>Origin Handle</li>
   * </ul>
   * </p>
   */
  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    if (!(aEditContext.getGeometry() instanceof Sphere sphere)) {
      return Collections.emptyList();
    }

    // Handles are added in the order center, radius, height, origin; getters returning null are
    // skipped, so overrides can omit any handle.
    List<GeometryHandler> result = new ArrayList<>();

    GeometryHandler centerHandle = getCenterHandle(sphere, aEditContext);
    if (centerHandle != null) {
      result.add(centerHandle);
    }

    GeometryHandler radiusHandle = getRadiusHandle(sphere, aEditContext);
    if (radiusHandle != null) {
      result.add(radiusHandle);
    }

    GeometryHandler heightHandle = getHeightHandle(sphere, aEditContext);
    if (heightHandle != null) {
      result.add(heightHandle);
    }

    GeometryHandler originHandle = getOriginHandle(sphere, aEditContext);
    if (originHandle != null) {
      result.add(originHandle);
    }

    return result;
  }

  /**
   * Retrieves the radius handle for the given geometry.
   * Override this method to supply a custom radius handle for this geometry or return {@code null} to omit the handle.
   *
   * @param aGeometry the geometry for which a radius handle will be retrieved.
   * @return the custom radius handle for the supplied geometry. May be {@code null}.
   */
  protected GeometryHandler getRadiusHandle(Sphere aGeometry, TLspEditContext aEditContext) {
    return createRadiusHandle(aGeometry, aEditContext, true);
  }

  /**
   * Retrieves the center handle for the given geometry.
   * Override this method to supply a custom center handle for this geometry or return {@code null} to omit the handle.
   *
   * @param aGeometry the geometry for which center handle will be retrieved.
   * @return the custom center handle for the supplied geometry. May be {@code null}.
   */
  protected GeometryHandler getCenterHandle(Sphere aGeometry, TLspEditContext aEditContext) {
    return createCenterHandle(aGeometry, aEditContext);
  }

  /**
   * Retrieves the height handle for the given geometry.
   * Override this method to supply a custom height handle for this geometry or return {@code null} to omit the handle.
   *
   * @param aGeometry the geometry for which height handle will be retrieved.
   * @return the custom height handle for the supplied geometry. May be {@code null}.
   */
  protected GeometryHandler getHeightHandle(Sphere aGeometry, TLspEditContext aEditContext) {
    return createHeightHandle(aGeometry, aEditContext, true);
  }

  /**
   * Retrieves the origin handle for the given geometry. Override this method to supply a custom origin handle for this
   * geometry or return {@code null} to omit the handle.
   *
   * @param aGeometry the geometry for which origin handle will be retrieved.
   * @return the origin handle for the supplied geometry. May be {@code null}.
   */
  protected GeometryHandler getOriginHandle(Sphere aGeometry, TLspEditContext aEditContext) {
    return createOriginHandle(aGeometry, aEditContext);
  }

  /**
   * Creates a radius handle for the specified {@link Sphere} geometry.
   *
   * @param aSphere the geometry that will be edited via a radius handle
   * @return a radius handle for the specified geometry.
   */
  private GeometryHandler createRadiusHandle(Sphere aSphere, TLspEditContext aEditContext, boolean translateOnDrag) {
    ILcdModelReference modelReference = aEditContext.getObjectContext().getModelReference();
    RadiusCalculator calculator;
    // Geodetic references measure the radius geodesically; every other reference, including null,
    // uses the planar calculator.
    if (modelReference instanceof ILcdGeodeticReference) {
      calculator = new GeodesicRadiusCalculator(this, aSphere, modelReference);
    } else {
      calculator = new PlanarRadiusCalculator(this, aSphere);
    }
    RadiusEditHandle handle = new RadiusHandle(this, calculator);
    // This identifier is what editImpl checks to route an event to the radius branch.
    handle.getProperties().put(HandleProperties.HANDLE_IDENTIFIER, HandleId.RADIUS);
    handle.setTranslateOnDrag(translateOnDrag);
    return handle;
  }

  /**
   * Creates a handle to move the center for the specified {@link Sphere} geometry.
   */
  private GeometryHandler createCenterHandle(Sphere aSphere, TLspEditContext aEditContext) {
    // The handler works on a 3D editable clone of the center.
    ILcd3DEditablePoint center = aSphere.getCenter().cloneAs3DEditablePoint();
    CenterPointHandler centerPointHandler = new CenterPointHandler(this, center, aSphere);
    PointEditHandle handle = new PointEditHandle(aSphere, centerPointHandler, aEditContext.getObjectContext().getModelReference());
    handle.getProperties().put(HandleProperties.HANDLE_IDENTIFIER, HandleId.CENTER_POINT);
    return handle;
  }

  /**
   * Creates a height handle for {@link Sphere} geometry, if needed.
   */
  private GeometryHandler createHeightHandle(Sphere aSphere, TLspEditContext aEditContext, boolean translateOnDrag) {
    // Without a 3D XYZ view-to-world transformation there is no height handle, and callers skip
    // the null.
    if (!(aEditContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      return null;
    }
    HeightTranslationHandle handle = new HeightTranslationHandle(aSphere);
    handle.getProperties().put(HandleProperties.HANDLE_IDENTIFIER, HandleId.HEIGHT_POINT);
    handle.setTranslateOnDrag(translateOnDrag);
    // Priority 10 is applied to every height handle this class creates.
    handle.setPriority(10);
    return handle;
  }

  /**
   * Creates an origin handle for the specified {@link Sphere} geometry.
   */
  private GeometryHandler createOriginHandle(Sphere aSphere, TLspEditContext aEditContext) {
    EditHandle handle;
    // A 3D XYZ transformation gets a ShapeEditHandle; any other transformation gets a plain
    // EditHandle.
    if (aEditContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      handle = new ShapeEditHandle(aSphere);
    } else {
      handle = new EditHandle(aSphere);
    }
    return handle;
  }

}
