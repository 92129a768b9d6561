/*
 * Exposes a run of points stored in float arrays that other lists may share, reading index i at
 * array position i plus that axis's offset. Reads return doubles widened from float, with a z of
 * zero. Writes, made through move2DPoint or through the view points from getPoint, are narrowed
 * back to float and land in the shared arrays. The start and end S-57 nodes are read here only by
 * clone, which gives the copy its own clones of both.
 */
package com.luciad.internal.format.senc;

import com.luciad.format.s57.TLcdS57Node;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ALcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdCloneable;

/**
 * Point list backed by shared float coordinate arrays with offsets. Points can only be moved;
 * inserting, removing and translating points is not supported.
 */
class SencPointList implements ILcdPointList2, ILcd2DEditablePointList, ILcdCloneable {
  /**
   * Offsets let several lists read separate ranges of the same arrays; for example, xOffset 10 and
   * index 2 read xCoords[12]. fLength is the point count, so valid indices run from 0 to fLength -
   * 1.
   */
  private float[] xCoords;
  private float[] yCoords;
  private int xOffset;
  private int yOffset;
  private int fLength;

  private TLcdS57Node startNode;
  private TLcdS57Node endNode;

  SencPointList() {
  }

  SencPointList(float[] aX, float[] aY, int aOffsetX, int aOffsetY, int aLength, TLcdS57Node aStartNode, TLcdS57Node aEndNode) {
    xCoords = aX;
    yCoords = aY;
    xOffset = aOffsetX;
    yOffset = aOffsetY;
    fLength = aLength;

    startNode = aStartNode;
    endNode = aEndNode;
  }

  @Override
  public void getPointSFCT(int aIndex, ILcd3DEditablePoint aPointSFCT) {
    aPointSFCT.move3D(getX(aIndex), getY(aIndex), getZ(aIndex));
  }

  @Override
  public double getX(int aIndex) {
    return xCoords[aIndex + xOffset];
  }

  @Override
  public double getY(int aIndex) {
    return yCoords[aIndex + yOffset];
  }

  @Override
  public double getZ(int aIndex) {
    return 0;
  }

  @Override
  public int getPointCount() {
    return fLength;
  }

  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // Returns a live view, not a snapshot: each read of the returned point goes back to the
    // arrays, and moving the point writes into them.
    return new ListPoint(this, aIndex);
  }

  private static class ListPoint extends ALcd2DEditablePoint {
    private SencPointList pointList;
    private int fIndex;

    private ListPoint(SencPointList aPointList, int aIndex) {
      pointList = aPointList;
      fIndex = aIndex;
    }

    @Override
    public void move2D(double aX, double aY) {
      pointList.move2DPoint(fIndex, aX, aY);
    }

    @Override
    public double getX() {
      return pointList.getX(fIndex);
    }

    @Override
    public double getY() {
      return pointList.getY(fIndex);
    }

    @Override
    public double getZ() {
      return pointList.getZ(fIndex);
    }

    /**
     * Both point clones compare by identity, so two clones of the same view are never equal to
     * each other.
     */
    @Override
    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return new TLcdLonLatPoint(this) {
        @Override
        public boolean equals(Object aObject) {
          return this == aObject;
        }

        @Override
        public int hashCode() {
          return System.identityHashCode(this);
        }
      };
    }

    @Override
    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return new TLcdLonLatHeightPoint(this) {
        @Override
        public boolean equals(Object aObject) {
          return this == aObject;
        }

        @Override
        public int hashCode() {
          return System.identityHashCode(this);
        }
      };
    }

    /**
     * The bounds clones are built from this point's getBounds result.
     */
    @Override
    public ILcd2DEditableBounds cloneAs2DEditableBounds() {
      return new TLcdLonLatBounds(getBounds());
    }

    @Override
    public ILcd3DEditableBounds cloneAs3DEditableBounds() {
      return new TLcdLonLatHeightBounds(getBounds());
    }

    @Override
    public Object clone() {
      return cloneAs2DEditablePoint();
    }

    /**
     * Two views are equal only when they are of the same class, pass the superclass check, have
     * the same index and refer to the same list object. The last condition is identity because
     * SencPointList keeps the equals of Object.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      if (!super.equals(o)) {
        return false;
      }

      ListPoint point = (ListPoint) o;

      if (fIndex != point.fIndex) {
        return false;
      }
      if (!pointList.equals(point.pointList)) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + pointList.hashCode();
      result = 31 * result + fIndex;
      return result;
    }
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  /**
   * Each step calls translate2DPoint, which throws UnsupportedOperationException. This method is
   * therefore a no-op on an empty list and throws on any other.
   */
  @Override
  public void translate2D(double aDeltaX, double aDeltaY) {
    for (int i = 0; i < getPointCount(); i++) {
      translate2DPoint(i, aDeltaX, aDeltaY);
    }
  }

  /**
   * Narrowing to float drops precision, so a value read back may differ slightly from the one
   * given.
   */
  @Override
  public void move2DPoint(int aIndex, double aX, double aY) {
    xCoords[aIndex + xOffset] = (float) (aX);
    yCoords[aIndex + yOffset] = (float) (aY);
  }

  @Override
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removePointAt(int aIndex) {
    throw new UnsupportedOperationException();
  }

  /**
   * Object.clone copies the fields shallowly, so the clone shares the coordinate arrays with this
   * list, and a move on either one is seen by both. Only the two nodes are cloned separately.
   */
  @Override
  public Object clone() {
    try {
      SencPointList clone = (SencPointList) super.clone();

      clone.startNode = (TLcdS57Node) startNode.clone();
      clone.endNode = (TLcdS57Node) endNode.clone();

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
