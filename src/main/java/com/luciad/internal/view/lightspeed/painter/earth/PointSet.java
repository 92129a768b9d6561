package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexArray;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.nio.FloatBuffer;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The vertices of a terrain vertex array as points in its geo reference, with the altitude exaggeration
 * factor applied: in a geocentric reference a vertex is moved along the ellipsoid normal so that its
 * height is multiplied by the factor; in other references its z is. The points are computed as they are
 * iterated.
 */
public class PointSet extends AbstractCollection<TLinVector3d> {

  private final TerrainVertexArray vertexArray;
  private final ILcdGeoReference geoReference;
  private final double scale;

  /**
   * @param aVertexArray  the terrain vertex array
   * @param aGeoReference the reference of the vertex coordinates
   * @param aScale        the altitude exaggeration factor; 1 leaves the vertices as they are
   */
  public PointSet(TerrainVertexArray aVertexArray, ILcdGeoReference aGeoReference, double aScale) {
    vertexArray = aVertexArray;
    geoReference = aGeoReference;
    scale = aScale;
  }

  @Override
  public int size() {
    return vertexArray.getSize();
  }

  @Override
  public Iterator<TLinVector3d> iterator() {
    return new Iterator<TLinVector3d>() {
      private int index = 0;

      @Override
      public boolean hasNext() {
        return index < size();
      }

      @Override
      public TLinVector3d next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        return getPoint(index++);
      }
    };
  }

  private TLinVector3d getPoint(int aVertexIndex) {
    FloatBuffer vertices = vertexArray.getVertexBuffer();
    ILspVertexAttribute position = vertexArray.getPositionAttribute();
    // Offset and stride are in bytes; the buffer holds floats.
    int i = position.getOffset() / 4 + position.getStride() * aVertexIndex / 4;
    double x = vertices.get(i);
    double y = vertices.get(i + 1);
    double z = vertices.get(i + 2);
    // Vertices are stored relative to the coordinate origin.
    ILcdPoint origin = vertexArray.getCoordinateOrigin();
    if (origin != null) {
      x += origin.getX();
      y += origin.getY();
      z += origin.getZ();
    }
    if (scale != 1.0) {
      if (geoReference instanceof ILcdGeocentricReference) {
        ILcdEllipsoid ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();
        TLcdLonLatHeightPoint llh = new TLcdLonLatHeightPoint();
        ellipsoid.geoc2llhSFCT(new TLcdXYZPoint(x, y, z), llh);
        llh.move3D(llh.getX(), llh.getY(), llh.getZ() * scale);
        TLcdXYZPoint exaggerated = new TLcdXYZPoint();
        ellipsoid.llh2geocSFCT(llh, exaggerated);
        x = exaggerated.getX();
        y = exaggerated.getY();
        z = exaggerated.getZ();
      } else {
        z *= scale;
      }
    }
    return new TLinVector3d(x, y, z);
  }
}
