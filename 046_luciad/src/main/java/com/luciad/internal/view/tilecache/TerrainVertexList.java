/*
 * Presents a terrain tile's interleaved float vertex buffer and its single index array as a list
 * of 3D points, adding the tile origin to each stored position. The constructor validates the
 * attributes and records their float offsets within each stride; writeVertex, getTexCoord and
 * getIndex then read by index. When altitude is exaggerated, a vertex moves along its normal by
 * the fourth DrapingData component. Without that attribute the tile's constant elevation is used
 * instead: radially on a geocentric reference, or by scaling the altitude on other references.
 * getVertex, getVertexAt and get all return one shared scratch point that the next call
 * overwrites.
 */
package com.luciad.internal.view.tilecache;

import com.luciad.internal.earth.geometry.EllipsoidUtils;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexData;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.AbstractList;

import org.hiranabe.vecmath.Vector2f;

/**
 * List facade for elevation data and data related to terrain elevation data models.
 */
public class TerrainVertexList extends AbstractList {

  private final TerrainVertexData tile;
  private final ILcdGeoReference reference;
  private final double altitudeScale;

  private final IntBuffer indexBuffer;
  private final FloatBuffer vertexBuffer;
  private final ILcdPoint origin;
  private final int vertexCount;
  private final int stride;

  private final int positionOffset;
  private final int normalOffset;
  private final int texCoordOffset;

  private double constantElevation;

  public TerrainVertexList(TerrainVertexData aTile, ILcdGeoReference aReference, double aAltitudeScale) {
    this(aTile, aReference, aTile.getOrigin(), aTile.getPositionAttribute(), aTile.findAttributeByName("DrapingData"), aAltitudeScale);
  }

  public TerrainVertexList(
    TerrainVertexData aTile, ILcdGeoReference aReference, ILcdPoint aOrigin, ILspVertexAttribute aPositionAttribute, ILspVertexAttribute aNormalAttribute, double aAltitudeScale) {
    if (aPositionAttribute.getType() != AttributeType.FLOAT || aPositionAttribute.getComponentCount() != 3) {
      throw new IllegalArgumentException("Unsupported vertex position attribute " + aPositionAttribute);
    }

    if (aNormalAttribute == null) {
      double cmin = aTile.getLayout().getMinimumZ();
      // Defined only when the layout's minimum and maximum Z are equal; otherwise NaN, which rules
      // out exaggeration without normals.
      constantElevation = (cmin == aTile.getLayout().getMaximumZ()) ? cmin : Double.NaN;
      if (aAltitudeScale != 1 && Double.isNaN(constantElevation)) {
        throw new IllegalArgumentException("Normal or constant elevation needed for altitude exaggeration");
      }
    } else {
      // Exaggeration reads a fourth component, the distance along the normal, so the required
      // component count rises from 3 to 4 when the scale is not 1.
      if (aNormalAttribute.getType() != AttributeType.FLOAT || aNormalAttribute.getComponentCount() < (aAltitudeScale != 1 ? 4 : 3)) {
        throw new IllegalArgumentException("Unsupported vertex normal attribute " + aNormalAttribute);
      }
      constantElevation = Double.NaN;
    }

    ILspElementArray bufferInfo = aTile.getCurrentBuffer();
    // Indices are read from one IntBuffer, so exactly one element array is accepted.
    if (bufferInfo.getData().length != 1) {
      throw new IllegalArgumentException("Cannot handle multiple element arrays");
    }

    tile = aTile;
    reference = aReference;
    altitudeScale = aAltitudeScale;

    indexBuffer = bufferInfo.getData()[0];
    vertexBuffer = aTile.getBuffer();
    origin = aOrigin == null ? new TLcdXYZPoint() : aOrigin;
    stride = aTile.getStride();
    // The stride counts floats, since it indexes the FloatBuffer directly; e.g. 1000 floats with
    // stride 8 give 125 vertices.
    vertexCount = vertexBuffer.capacity() / stride;

    // Attribute offsets are in bytes; dividing by 4, the size of a float, turns them into float
    // indices within a vertex.
    positionOffset = aPositionAttribute.getOffset() / 4;
    // -1 marks an absent attribute, which writeVertex and hasTexCoords check.
    normalOffset = aNormalAttribute == null ? -1 : aNormalAttribute.getOffset() / 4;

    ILspVertexAttribute texCoordAttribute = aTile.findAttribute(ILspVertexAttribute.AttributeSemantics.TEXTURE_COORDINATES);
    texCoordOffset = (texCoordAttribute == null) ? -1 : texCoordAttribute.getOffset() / 4;
  }

  /**
   * Returns the shared scratch point, so callers must copy it before the next read.
   */
  public Point3D getVertex(int index) {
    writeVertex(index, scratchPoint);
    return scratchPoint;
  }

  @Override
  public int size() {
    return vertexCount;
  }

  public Point3D getVertexAt(int x, int y) {
    // A regular layout is required because x + y * width assumes a row-major grid.
    if (!tile.getLayout().isRegular()) {
      throw new RuntimeException("2D coordinate indexing not supported for irregular terrain tiles");
    }
    writeVertex(x + y * getWidth(), scratchPoint);
    return scratchPoint;
  }

  public int getWidth() {
    return tile.getTileWidth();
  }

  public int getHeight() {
    return tile.getTileWidth();
  }

  public void writeVertex(int aIndex, ILcd3DEditablePoint aPoint) {
    // E.g. stride 8, position offset 0 and index 3 read the floats at 24, 25 and 26.
    int i = stride * aIndex + positionOffset;
    double x = origin.getX() + vertexBuffer.get(i);
    double y = origin.getY() + vertexBuffer.get(i + 1);
    double a = origin.getZ() + vertexBuffer.get(i + 2);
    if (altitudeScale != 1) {
      if (normalOffset == -1) {
        // Scales the point by the ellipsoid's inverse radii and pushes the vertex along that
        // scaled vector by an amount proportional to (altitudeScale - 1) times the constant
        // elevation.
        if (reference instanceof ILcdGeocentricReference) {
          Point3D rads = EllipsoidUtils.getInverseRadii(reference.getGeodeticDatum().getEllipsoid());
          double px = x * rads.x;
          double py = y * rads.y;
          double pz = a * rads.z;
          double ll = Math.sqrt(px * px + py * py + pz * pz);
          double e = (altitudeScale - 1) * constantElevation / ll;

          x += e * px;
          y += e * py;
          a += e * pz;
        } else {
          // Other references treat the third coordinate as altitude and multiply it directly.
          a *= altitudeScale;
        }
      } else {
        int j = stride * aIndex + normalOffset;
        double nx = vertexBuffer.get(j);
        double ny = vertexBuffer.get(j + 1);
        double nz = vertexBuffer.get(j + 2);
        // The fourth component weights the move; with scale 3 and d of 100, the vertex moves 200
        // along the normal.
        double d = vertexBuffer.get(j + 3);
        // Move the vertex along its normal by the scaled extra elevation.
        double e = (altitudeScale - 1) * d;
        x += e * nx;
        y += e * ny;
        a += e * nz;
      }
    }
    aPoint.move3D(x, y, a);
  }

  /**
   * Number of elements in the index array
   */
  public int getIndexCount() {
    // The limit, not the capacity, bounds the readable indices.
    return indexBuffer.limit();
  }

  public int getIndex(int aIndex) {
    return indexBuffer.get(aIndex);
  }

  public boolean hasTexCoords() {
    return texCoordOffset != -1;
  }

  public void getTexCoord(int aIndex, Vector2f aTexCoord) {
    if (!hasTexCoords()) {
      throw new IllegalStateException("No texture coordinates available");
    }
    int i = stride * aIndex + texCoordOffset;
    aTexCoord.set(vertexBuffer.get(i), vertexBuffer.get(i + 1));
  }

  public boolean isOutOfTile(int aIndex) {
    // Indices at or beyond width squared count as outside the tile; e.g. width 65 puts 4225 and
    // above outside.
    return aIndex >= tile.getTileWidth() * tile.getTileWidth();
  }

  public boolean containsRange(int i1, int j1, int i2, int j2) {
    return tile.getLayout().containsRange(i1, j1, i2, j2);
  }

  public boolean intersectsRange(int i1, int j1, int i2, int j2) {
    return tile.getLayout().intersectsRange(i1, j1, i2, j2);
  }

  @Override
  public Object get(int index) {
    return getVertex(index);
  }

  /**
   * Shared by getVertex and getVertexAt, which overwrite it on every call.
   */
  private final Point3D scratchPoint = new Point3D();

}
