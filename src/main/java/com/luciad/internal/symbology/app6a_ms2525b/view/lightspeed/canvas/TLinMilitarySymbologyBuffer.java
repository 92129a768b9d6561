/*
 * Adapts a military symbol or a lon-lat or geo buffer to the editable-buffer interface used by the
 * symbology canvas. The width is read from and written to the source object. Points, containment,
 * focus point and bounds come from an inner lon-lat buffer built around an axis point list. Each
 * change made through this class goes to that inner buffer and is followed by invalidating the
 * source when it supports that. setWidth also copies the source's resulting width back into the
 * inner buffer.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.model.ILcdEditableAPP6AShape;
import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bShape;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdInvalidateable;

public class TLinMilitarySymbologyBuffer implements ILin2DEditableBuffer, ILcdInvalidateable {

  /**
   * Always one of the four kinds accepted by create, since the constructor is private; getWidth
   * relies on that for its last cast.
   */
  private Object source;
  /**
   * Inner buffer holding the axis and width; every point operation is delegated to it.
   */
  private ILin2DEditableBuffer scaledBuffer;

  /**
   * Picks the editable point list from the object: the symbol's point list for MS2525b and APP6A
   * shapes, the buffer itself for a TLcdLonLatBuffer, or the base shape of another geo buffer.
   * Returns null for anything else, including a symbol or geo buffer whose points are not
   * editable. The checks run in this order, so an object matching more than one kind takes the
   * first match.
   */
  public static TLinMilitarySymbologyBuffer create(Object aObject, ILcdEllipsoid aEllipsoid) {
    if (aObject instanceof ILcdMS2525bShape && ((ILcdMS2525bShape) aObject).getPointList() instanceof ILcd2DEditablePointList) {
      return new TLinMilitarySymbologyBuffer(aObject, (ILcd2DEditablePointList) ((ILcdMS2525bShape) aObject).getPointList(), aEllipsoid);
    } else if (aObject instanceof ILcdAPP6AShape && ((ILcdAPP6AShape) aObject).getPointList() instanceof ILcd2DEditablePointList) {
      return new TLinMilitarySymbologyBuffer(aObject, (ILcd2DEditablePointList) ((ILcdAPP6AShape) aObject).getPointList(), aEllipsoid);
    } else if (aObject instanceof TLcdLonLatBuffer) {
      return new TLinMilitarySymbologyBuffer(aObject, (TLcdLonLatBuffer) aObject, aEllipsoid);
    } else if (aObject instanceof ILcdGeoBuffer && ((ILcdGeoBuffer) aObject).getBaseShape() instanceof ILcd2DEditablePointList) {
      return new TLinMilitarySymbologyBuffer(aObject, (ILcd2DEditablePointList) ((ILcdGeoBuffer) aObject).getBaseShape(), aEllipsoid);
    } else {
      return null;
    }
  }

  /**
   * Accepts the same kinds of object as the other create method but uses aPointList as the axis;
   * the object's own point list is only checked for being editable.
   */
  public static TLinMilitarySymbologyBuffer create(Object aObject,
                                                  ILcd2DEditablePointList aPointList,
                                                  ILcdEllipsoid aEllipsoid) {
    if (aObject instanceof ILcdMS2525bShape && ((ILcdMS2525bShape) aObject).getPointList() instanceof ILcd2DEditablePointList) {
      return new TLinMilitarySymbologyBuffer(aObject, aPointList, aEllipsoid);
    } else if (aObject instanceof ILcdAPP6AShape && ((ILcdAPP6AShape) aObject).getPointList() instanceof ILcd2DEditablePointList) {
      return new TLinMilitarySymbologyBuffer(aObject, aPointList, aEllipsoid);
    } else if (aObject instanceof TLcdLonLatBuffer) {
      return new TLinMilitarySymbologyBuffer(aObject, aPointList, aEllipsoid);
    } else if (aObject instanceof ILcdGeoBuffer && ((ILcdGeoBuffer) aObject).getBaseShape() instanceof ILcd2DEditablePointList) {
      return new TLinMilitarySymbologyBuffer(aObject, aPointList, aEllipsoid);
    }
    return null;
  }

  /**
   * source must be assigned first, because getWidth reads the initial width for the inner buffer
   * from it.
   */
  private TLinMilitarySymbologyBuffer(Object aObject, ILcd2DEditablePointList aPointList, ILcdEllipsoid aEllipsoid) {
    source = aObject;
    scaledBuffer = new LonLatPolylineBuffer(new TLcdLonLatPolyline(aPointList, aEllipsoid), getWidth(), aEllipsoid);
  }

  /**
   * Reads the width from the source, not from the inner buffer; a source that is none of the first
   * three kinds can only be a TLcdLonLatBuffer.
   */
  @Override
  public double getWidth() {
    if (source instanceof ILcdMS2525bShape) {
      return ((ILcdMS2525bShape) source).getWidth();
    } else if (source instanceof ILcdAPP6AShape) {
      return ((ILcdAPP6AShape) source).getWidth();
    } else if (source instanceof ILcdGeoBuffer) {
      return ((ILcdGeoBuffer) source).getWidth();
    } else {
      return ((TLcdLonLatBuffer) source).getWidth();
    }
  }

  /**
   * Only a source of an editable kind takes the new width; any other source keeps its width.
   * Either way the inner buffer is then reset to the width read back from the source, so the two
   * stay equal.
   */
  @Override
  public void setWidth(double aWidth) {
    if (source instanceof ILcdEditableMS2525bShape) {
      ((ILcdEditableMS2525bShape) source).setWidth(aWidth);
    } else if (source instanceof ILcdEditableAPP6AShape) {
      ((ILcdEditableAPP6AShape) source).setWidth(aWidth);
    } else if (source instanceof ILcd2DEditableGeoBuffer) {
      ((ILcd2DEditableGeoBuffer) source).setWidth(aWidth);
    } else if (source instanceof TLcdLonLatBuffer) {
      ((TLcdLonLatBuffer) source).setWidth(aWidth);
    }
    scaledBuffer.setWidth(getWidth());
    invalidateObject();
  }

  @Override
  public int getPointCount() {
    return scaledBuffer.getPointCount();
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    return scaledBuffer.getPoint(aIndex);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return scaledBuffer.contains2D(x, y);
  }

  /**
   * The edit goes to the inner buffer and then the source is invalidated; each mutating method
   * below follows the same pattern.
   */
  @Override
  public void move2D(ILcdPoint aPoint) {
    scaledBuffer.move2D(aPoint);
    invalidateObject();
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return scaledBuffer.contains3D(aX, aY, aZ);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return scaledBuffer.contains3D(aPoint);
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return scaledBuffer.contains2D(aPoint);
  }

  @Override
  public void move2D(double aX, double aY) {
    scaledBuffer.move2D(aX, aY);
    invalidateObject();
  }

  @Override
  public void translate2D(double aX, double aY) {
    scaledBuffer.translate2D(aX, aY);
    invalidateObject();
  }

  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    scaledBuffer.move2DPoint(aIndex, aX, aY);
    invalidateObject();
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    scaledBuffer.translate2DPoint(aIndex, aDeltaX, aDeltaY);
    invalidateObject();
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    scaledBuffer.insert2DPoint(aIndex, aX, aY);
    invalidateObject();
  }

  @Override
  public void removePointAt(int aIndex) {
    scaledBuffer.removePointAt(aIndex);
    invalidateObject();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return scaledBuffer.getFocusPoint();
  }

  @Override
  public ILcdBounds getBounds() {
    return scaledBuffer.getBounds();
  }

  /**
   * Does nothing for a source that does not implement ILcdInvalidateable.
   */
  @Override
  public void invalidateObject() {
    if (source instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) source).invalidateObject();
    }
  }

  /**
   * Replaces both fields of the shallow copy from super.clone with clones of this instance's
   * source and inner buffer; a CloneNotSupportedException is rethrown as a RuntimeException.
   */
  @Override
  public Object clone() {
    try {
      TLinMilitarySymbologyBuffer clone = (TLinMilitarySymbologyBuffer)super.clone();
      clone.source = ((ILcdCloneable) source).clone();
      clone.scaledBuffer = (ILin2DEditableBuffer) scaledBuffer.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Equal when both the inner buffer and the source are equal; hashCode combines the same two
   * fields, so the two methods agree.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TLinMilitarySymbologyBuffer)) return false;

    TLinMilitarySymbologyBuffer that = (TLinMilitarySymbologyBuffer) o;

    if (!scaledBuffer.equals(that.scaledBuffer)) return false;
    if (!source.equals(that.source)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = source.hashCode();
    result = 31 * result + scaledBuffer.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TLcdMilitarySymbologyBuffer{" +
           "Object=" + source +
           ", Buffer=" + scaledBuffer +
           '}';
  }

  /**
   * Lon-lat buffer along an axis polyline that also implements the editable-buffer interface, so
   * it can serve as the inner buffer.
   */
  private final class LonLatPolylineBuffer extends TLcdLonLatBuffer implements ILin2DEditableBuffer {

    private LonLatPolylineBuffer(TLcdLonLatPolyline aAxisPolyline, double aWidth, ILcdEllipsoid aEllipsoid) {
      super(aAxisPolyline, aWidth, aEllipsoid);
    }

    /**
     * Builds a new instance from a clone of the axis polyline with the same width and ellipsoid,
     * so the copy is still of this type and the cast in the outer clone holds.
     */
    @Override
    public Object clone() {
      return new LonLatPolylineBuffer((TLcdLonLatPolyline) getAxisPolyline().clone(), getWidth(), getEllipsoid());
    }
  }
}
