/*
 * Builds the OpenGL paintable factories that draw an ILcdBounds as a flat or extruded rectangle.
 * Both factories wrap the bounds in BoundsPolygon, a four-corner polygon view of it, and append
 * that polygon to one reused TLcdGLPath through the context's path factory. For the append they
 * switch off fixed model Z and, when the path factory is geodetic, force rhumb lines. They then
 * put back the factory's earlier settings, so other painters that share the context find it as it
 * was.
 */
package com.luciad.lucy.addons.drawing.opengl;

import com.luciad.internal.lucy.addons.drawing.opengl.ExtrudedShapePaintableSupplier;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.util.TLcdLineType;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.ILcdGLPathFactory;
import com.luciad.view.opengl.TLcdGLGeodeticPathFactory;
import com.luciad.view.opengl.TLcdGLPath;
import com.luciad.view.opengl.paintablefactory.ALcdGLPolygonBasedExtrudedPaintableFactory;
import com.luciad.view.opengl.paintablefactory.ALcdGLPolygonBasedPaintableFactory;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;

/**
 * Supplies the flat factory from the regular creation method and the extruded factory from the
 * extruded one.
 */
class BoundsFactoryProvider extends ExtrudedShapePaintableSupplier {

  @Override
  public ILcdGLPaintableFactory createRegularPaintableFactory() {
    return new BoundsPaintableFactory();
  }

  @Override
  public ILcdGLPaintableFactory createExtrudedPaintableFactory() {
    return new ExtrudedBoundsPaintableFactory();
  }

  private static class BoundsPaintableFactory extends ALcdGLPolygonBasedPaintableFactory {
    /**
     * Reused by every retrievePath call and reset at its start, so a returned path is only valid
     * until the next call on this factory.
     */
    private TLcdGLPath path = new TLcdGLPath();

    public BoundsPaintableFactory() {
    }

    public BoundsPaintableFactory(boolean aUseLocalOrigin) {
      super(aUseLocalOrigin);
    }

    /**
     * The unchecked cast relies on isCompatibleObject, which accepts only ILcdBounds; any other
     * object would throw ClassCastException here.
     */
    protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aContext) {
      BoundsPolygon polygon = new BoundsPolygon((ILcdBounds) aObject);
      path.reset();
      {
        ILcdGLPathFactory pathFactory = aContext.getPathFactory();

        //store old value
        boolean wasUseFixedModelHeight = pathFactory.isUseFixedModelZ();
        // Fixed model Z is switched off only around this append; the saved value is restored
        // afterwards, so the shared path factory keeps its own setting.
        pathFactory.setUseFixedModelZ(false);

        // A rhumb line keeps a constant bearing, so in geodetic coordinates the corners join into
        // a regular rectangle rather than curved edges. The previous line type is set back
        // straight after the append.
        if (pathFactory instanceof TLcdGLGeodeticPathFactory) {
          TLcdGLGeodeticPathFactory geodeticPathFactory = (TLcdGLGeodeticPathFactory) pathFactory;
          TLcdLineType oldLineType = geodeticPathFactory.getLineType();
          //achieve regular rectangle in wgs84
          geodeticPathFactory.setLineType(TLcdLineType.RHUMBLINE);
          pathFactory.append(polygon, aContext.getModelXYZWorldTransformation(), path);
          //restore old value
          geodeticPathFactory.setLineType(oldLineType);
        }
        else {
          //achieve regular rectangle in cartesian
          pathFactory.append(polygon, aContext.getModelXYZWorldTransformation(), path);
        }
        //restore old value
        pathFactory.setUseFixedModelZ(wasUseFixedModelHeight);
      }
      return path;
    }

    protected boolean isCompatibleObject(Object aObject, ILcdGLContext aContext) {
      return aObject instanceof ILcdBounds;
    }
  }

  private static class ExtrudedBoundsPaintableFactory extends ALcdGLPolygonBasedExtrudedPaintableFactory {
    private TLcdGLPath path = new TLcdGLPath();

    public ExtrudedBoundsPaintableFactory() {
    }

    public ExtrudedBoundsPaintableFactory(boolean aUseLocalOrigin) {
      super(aUseLocalOrigin);
    }

    public ExtrudedBoundsPaintableFactory(double aDefaultMinimumZ, double aDefaultMaximumZ) {
      super(aDefaultMinimumZ, aDefaultMaximumZ);
    }

    public ExtrudedBoundsPaintableFactory(double aDefaultMinimumZ, double aDefaultMaximumZ, boolean aUseLocalOrigin) {
      super(aDefaultMinimumZ, aDefaultMaximumZ, aUseLocalOrigin);
    }

    protected ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aContext) {
      // Accepts a bare bounds or an extruded shape whose base shape is a bounds, matching
      // isCompatibleObject; only that base rectangle is turned into the path.
      ILcdBounds bounds = (aObject instanceof ILcdExtrudedShape ?
                                        (ILcdBounds) ((ILcdExtrudedShape) aObject).getBaseShape() :
                                        (ILcdBounds) aObject);
      BoundsPolygon polygon = new BoundsPolygon(bounds);
      path.reset();
      {
        ILcdGLPathFactory pathFactory = aContext.getPathFactory();

        //store old value
        boolean wasUseFixedModelHeight = pathFactory.isUseFixedModelZ();
        // Same save, override and restore of the fixed-Z flag and line type as the flat factory,
        // so both factories leave the shared path factory unchanged.
        pathFactory.setUseFixedModelZ(false);

        if (pathFactory instanceof TLcdGLGeodeticPathFactory) {
          TLcdGLGeodeticPathFactory geodeticPathFactory = (TLcdGLGeodeticPathFactory) pathFactory;
          TLcdLineType oldLineType = geodeticPathFactory.getLineType();
          //achieve regular rectangle in wgs84
          geodeticPathFactory.setLineType(TLcdLineType.RHUMBLINE);
          pathFactory.append(polygon, aContext.getModelXYZWorldTransformation(), path);
          //restore old value
          geodeticPathFactory.setLineType(oldLineType);
        }
        else {
          //achieve regular rectangle in cartesian
          pathFactory.append(polygon, aContext.getModelXYZWorldTransformation(), path);
        }
        //restore old value
        pathFactory.setUseFixedModelZ(wasUseFixedModelHeight);
      }
      return path;
    }

    protected boolean isCompatibleObject(Object aObject, ILcdGLContext aContext) {
      // The cast of the base shape in retrievePath is only reached for objects this check accepts.
      return aObject instanceof ILcdBounds || (aObject instanceof ILcdExtrudedShape && ((ILcdExtrudedShape) aObject).getBaseShape() instanceof ILcdBounds);
    }
  }

  /**
   * Presents an ILcdBounds as a four-point polygon. Containment, bounds and focus point queries go
   * straight to the wrapped bounds, and the corners come from its location, width and height.
   */
  private static class BoundsPolygon implements ILcdPolygon {
    private ILcdBounds bounds;

    public BoundsPolygon(ILcdBounds aDelegate) {
      bounds = aDelegate;
    }

    private ILcdBounds boundsDelegate() {
      return bounds;
    }

    @Override
    public int getPointCount() {
      return 4;
    }

    @Override
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      // Index 0 returns the location itself; indexes 1 to 3 are 3D copies of it moved in X and Y,
      // so the bounds is never modified. Example: location (10, 20), width 5, height 3 gives (10,
      // 20), (15, 20), (15, 23), (10, 23). Any other index throws.
      if (aIndex == 0) {
        return getLocation();
      }
      else if (aIndex == 1) {
        ILcd3DEditablePoint ret = getLocation().cloneAs3DEditablePoint();
        ret.translate2D(getWidth(), 0);
        return ret;
      }
      else if (aIndex == 2) {
        ILcd3DEditablePoint ret = getLocation().cloneAs3DEditablePoint();
        ret.translate2D(getWidth(), getHeight());
        return ret;
      }
      else if (aIndex == 3) {
        ILcd3DEditablePoint ret = getLocation().cloneAs3DEditablePoint();
        ret.translate2D(0, getHeight());
        return ret;
      }
      else {
        throw new IndexOutOfBoundsException();
      }
    }

    @Override
    public int getOrientation() {
      return 1;
    }

    public ILcdPoint getLocation() {
      return boundsDelegate().getLocation();
    }

    public double getWidth() {
      return boundsDelegate().getWidth();
    }

    public double getHeight() {
      return boundsDelegate().getHeight();
    }

    public double getDepth() {
      return boundsDelegate().getDepth();
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return boundsDelegate().getFocusPoint();
    }

    @Override
    public boolean contains2D(ILcdPoint aPoint) {
      return boundsDelegate().contains2D(aPoint);
    }

    @Override
    public boolean contains2D(double aX, double aY) {
      return boundsDelegate().contains2D(aX, aY);
    }

    @Override
    public boolean contains3D(ILcdPoint aPoint) {
      return boundsDelegate().contains3D(aPoint);
    }

    @Override
    public boolean contains3D(double aX, double aY, double aZ) {
      return boundsDelegate().contains3D(aX, aY, aZ);
    }

    @Override
    public ILcdBounds getBounds() {
      return boundsDelegate().getBounds();
    }

    @Override
    public Object clone() {
      try {
        // The shallow copy from super still points at the same bounds, so the field is replaced by
        // a clone of that bounds.
        BoundsPolygon clone = (BoundsPolygon) super.clone();
        clone.bounds = (ILcdBounds) bounds.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        return null;
      }
    }
  }
}
