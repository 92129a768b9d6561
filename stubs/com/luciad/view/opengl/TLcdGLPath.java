package com.luciad.view.opengl;

import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdNoBoundsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's general path (not rebuilt: a renderer): a path that a path
 * factory fills with world vertices; it keeps the vertices and where its lines break.
 */
public class TLcdGLPath implements ILcdGLGeneralPath {

  private final List<Integer> fBreaks = new ArrayList<>();
  private final List<double[]> fVertices;

  public TLcdGLPath() {
    this(16);
  }

  public TLcdGLPath(int aInitialCapacity) {
    fVertices = new ArrayList<>(aInitialCapacity);
  }

  @Override
  public void breakLine() {
    fBreaks.add(fVertices.size());
  }

  public void addVertex(double aX, double aY, double aZ) {
    fVertices.add(new double[]{aX, aY, aZ});
  }

  public int getVertexCount() {
    return fVertices.size();
  }

  /**
   * The vertex at the given index, as {x, y, z} in world coordinates.
   */
  public double[] getVertex(int aIndex) {
    return fVertices.get(aIndex);
  }

  /**
   * Empties the path, so that it can be filled again.
   */
  public void reset() {
    fVertices.clear();
    fBreaks.clear();
  }

  /**
   * The world bounds of the vertices.
   */
  public TLcdXYZBounds getBounds() throws TLcdNoBoundsException {
    if (fVertices.isEmpty()) {
      throw new TLcdNoBoundsException("Empty path");
    }
    double[] first = fVertices.get(0);
    TLcdXYZBounds bounds = new TLcdXYZBounds(first[0], first[1], first[2], 0, 0, 0);
    for (double[] vertex : fVertices) {
      bounds.setToIncludePoint3D(vertex[0], vertex[1], vertex[2]);
    }
    return bounds;
  }
}
