package com.luciad.view.opengl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old OpenGL 3D view module's general path (not rebuilt: a renderer): a path that a path
 * factory fills with world vertices; it keeps the vertices and where its lines break.
 */
public class TLcdGLPath implements ILcdGLGeneralPath {

  private final List<Integer> fBreaks = new ArrayList<>();
  private final List<double[]> fVertices;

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
}
