package com.luciad.internal.view.lightspeed.util.collections;

import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.util.AbstractList;

/**
 * A <code>VertexPositionList</code> provides random access to the vertex positions inside an array of vertices.
 */
public class VertexPositionList extends AbstractList {

  /**
   * Shared result vector: getPointAt and get return this same object, overwritten on every call,
   * so one instance must not be read from several threads.
   */
  private final TLinVector3d nav = new TLinVector3d();
  private final ILspVertexArray vertexArray;

  private final ILspVertexAttribute positionAttribute;

  private final Buffer data;

  /**
   * Positions are stored relative to the coordinate origin; getPoint adds it back. A null origin
   * counts as zero.
   */
  private final double originX;
  private final double originY;
  private final double originZ;

  /**
   * Creates a VertexPositionList which has random access to the
   * vertex positions inside an array of vertices.
   *
   * @param aVertexArray A vertex array containing at least one position attribute.
   */
  public VertexPositionList(ILspVertexArray aVertexArray) {
    this.vertexArray = aVertexArray;
    int vertexPosAttrIndex = findAttributeIndex(aVertexArray, ILspVertexAttribute.AttributeSemantics.POSITION);
    positionAttribute = aVertexArray.getVertexAttribute(vertexPosAttrIndex);
    // Only three-component positions can be read by getPoint.
    if (positionAttribute.getComponentCount() != 3) {
      throw new IllegalStateException("Unsupported component count for vertex positions: " + positionAttribute.getComponentCount());
    }
    data = aVertexArray.getData(vertexPosAttrIndex);

    ILcdPoint coordinateOrigin = aVertexArray.getCoordinateOrigin();
    if (coordinateOrigin == null) {
      originX = 0.0;
      originY = 0.0;
      originZ = 0.0;
    } else {
      originX = coordinateOrigin.getX();
      originY = coordinateOrigin.getY();
      originZ = coordinateOrigin.getZ();
    }

    // read the first vertex position into the shared vector
    getPoint(0, nav);
  }

  /**
   * The first attribute with the given semantics wins.
   */
  private static int findAttributeIndex(ILspVertexArray aVertexArray, ILspVertexAttribute.AttributeSemantics aSemantics) {
    for (int i = 0; i < aVertexArray.getVertexAttributeCount(); i++) {
      ILspVertexAttribute vertexAttribute = aVertexArray.getVertexAttribute(i);
      if (vertexAttribute.getSemantics() == aSemantics) {
        return i;
      }
    }
    throw new IllegalArgumentException("No vertex attribute with semantics " + aSemantics);
  }

  /**
   * Returns the vertex position on the specified index. The returned vector is shared
   * and overwritten by subsequent calls.
   *
   * @param index Index of the vertex position.
   * @return the vertex position at the given index.
   */
  public TLinVector3d getPointAt(int index) {
    getPoint(index, nav);
    return nav;
  }

  @Override
  public int size() {
    return vertexArray.getSize();
  }

  /**
   * Fills in the given point with the location of the vertex at the given index.
   *
   * @param aIndex The index of the vertex.
   * @param aResultSFCT An ILcd3DEditablePoint in which the vertex location is stored.
   */
  public void getPoint(int aIndex, ILcd3DEditablePoint aResultSFCT) {
    // Offset and stride are in bytes and are converted to element indices below. For example,
    // offset 0, stride 24 and index 2 give byte 48, which is double index 6 or float index 12.
    int byteIndex = positionAttribute.getOffset() + aIndex * positionAttribute.getStride();
    ILspVertexAttribute.AttributeType type = positionAttribute.getType();
    // Float-typed positions backed by a DoubleBuffer are read as doubles, so the byte index is
    // divided by 8.
    if (data instanceof DoubleBuffer && type == ILspVertexAttribute.AttributeType.FLOAT) {
      type = ILspVertexAttribute.AttributeType.DOUBLE;
    }

    double x, y, z;
    switch (type) {
    case FLOAT:
      FloatBuffer floatBuffer = (FloatBuffer) data;
      int floatIndex = byteIndex / 4;
      x = floatBuffer.get(floatIndex);
      y = floatBuffer.get(floatIndex + 1);
      z = floatBuffer.get(floatIndex + 2);
      break;
    case DOUBLE:
      DoubleBuffer doubleBuffer = (DoubleBuffer) data;
      int doubleIndex = byteIndex / 8;
      x = doubleBuffer.get(doubleIndex);
      y = doubleBuffer.get(doubleIndex + 1);
      z = doubleBuffer.get(doubleIndex + 2);
      break;
    default:
      throw new IllegalStateException("Unsupported type for vertex positions: " + type);
    }
    aResultSFCT.move3D(originX + x,
                       originY + y,
                       originZ + z);
  }

  @Override
  public Object get(int i) {
    // Returns the shared vector, so collecting several elements yields the same object repeated.
    return getPointAt(i);
  }
}
