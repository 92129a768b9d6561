/*
 * Resizes the width at one axis point of a variable geo buffer, drawn as a circle centred on that
 * point whose radius is its current width. The circle is a live view over the buffer, so its
 * centre, radius, bounds and containment follow later edits without rebuilding the provider. The
 * reference point handed to the base resize logic is the axis point at the stored index.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.lightspeed.style.TLinFixedStyleTargetProvider;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.TLspHandleGeometryType;
import com.luciad.view.lightspeed.editor.handle.ALspOutlineResizeHandle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.AWTEvent;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * This handle is used to represent a point width, in the form of a circle centered on the linpoint.
 * </p>
 *
 */
public class LinPointWidthResizeHandle extends ALspOutlineResizeHandle {

  /**
   * Index into the buffer's axis; calculateClosestReferencePoint uses it unclamped, while the
   * circle clamps it.
   */
  private final int pointIndex;
  private final String propertyName;
  private final ALspStyleTargetProvider styleTargetProvider;

  public LinPointWidthResizeHandle(ILcdVariableGeoBuffer aGeoBuffer, int aPointIndex, ILcdEllipsoid aEllipsoid, String aPropertyName) {
    super(aGeoBuffer);
    pointIndex = aPointIndex;
    propertyName = aPropertyName;

    PointWidthCircle circle = new PointWidthCircle(aGeoBuffer, aPointIndex, aEllipsoid);
    styleTargetProvider = new TLinFixedStyleTargetProvider(circle);
  }

  @Override
  protected String getPropertyName() {
    return propertyName;
  }

  @Override
  protected boolean canActivate(AWTEvent aAWTEvent, TLspEditContext aEditContext) {
    // When translate-on-drag is off the handle can always activate; otherwise the base class
    // decides.
    return !isTranslateOnDrag() || super.canActivate(aAWTEvent, aEditContext);
  }

  @Override
  protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aProjectedModelPoint, Object aMovedElement, TLspContext aObjectContext) {
    // The moved element is cast to a variable geo buffer, so this handle expects to be editing
    // one.
    ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aMovedElement;
    return buffer.getBaseShape().getPoint(pointIndex);
  }

  @Override
  public List<ALspStyleTargetProvider> getStyleTargetProviders(TLspHandleGeometryType aGeometryType) {
    if (aGeometryType == TLspHandleGeometryType.OUTLINE && getGeometry() != null) {
      return Collections.singletonList(styleTargetProvider);
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Circle whose centre and radius are read from the buffer on every call, so it stays current as
   * the axis or widths change.
   */
  private static class PointWidthCircle implements ILcdCircle {
    private final ILcdVariableGeoBuffer buffer;
    private final int pointIndex;
    private final ILcdEllipsoid ellipsoid;

    public PointWidthCircle(ILcdVariableGeoBuffer aDelegate, int aPointIndex, ILcdEllipsoid aEllipsoid) {
      buffer = aDelegate;
      pointIndex = aPointIndex;
      ellipsoid = aEllipsoid;
    }

    private int clampedPointIndex() {
      try {
        // Keeps the index within the axis, so index 5 on a 3-point axis reads point 2; any
        // exception while reading the point count falls back to index 0.
        return Math.min(buffer.getBaseShape().getPointCount() - 1, pointIndex);
      } catch (Exception e) {
        return 0;
      }
    }

    public ILcdPoint getCenter() {
      return buffer.getBaseShape().getPoint(clampedPointIndex());
    }

    public double getRadius() {
      return buffer.getWidth(clampedPointIndex());
    }

    public ILcdPoint getFocusPoint() {
      return getCenter();
    }

    /**
     * A new lon-lat circle is built for each containment or bounds query, so results use the
     * current centre and radius.
     */
    private ILcdCircle createCircle() {
      return new TLcdLonLatCircle(getCenter(), getRadius(), ellipsoid);
    }

    public boolean contains2D(ILcdPoint aPoint) {
      return createCircle().contains2D(aPoint);
    }

    public boolean contains2D(double aX, double aY) {
      return createCircle().contains2D(aX, aY);
    }

    public boolean contains3D(ILcdPoint aPoint) {
      return createCircle().contains3D(aPoint);
    }

    public boolean contains3D(double aX, double aY, double aZ) {
      return createCircle().contains3D(aX, aY, aZ);
    }

    public ILcdBounds getBounds() {
      return createCircle().getBounds();
    }

    public Object clone() {
      try {
        // Object.clone gives a shallow copy sharing the same buffer and ellipsoid; a
        // CloneNotSupportedException is rethrown unchecked.
        return super.clone();
      } catch (CloneNotSupportedException ex) {
        throw new RuntimeException("Cloning is not supported for this object: " + this, ex);
      }
    }
  }

}
