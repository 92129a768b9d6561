package com.luciad.internal.bim.faceclassify;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.bounds.BoundsShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Face list with bounds grown on every add; faces added to the list returned by getFaces bypass
 * the bounds update.
 */
public class FaceSet implements FaceCollection {
  private final List<TriangleFace> faces;
  private final BoundsShape bounds;

  public FaceSet() {
    faces = new ArrayList<TriangleFace>();
    bounds = new BoundsShape();
  }

  public void addFace(TriangleFace face) {
    faces.add(face);
    bounds.include(face.getBounds());
  }

  @Override
  public List<TriangleFace> getFaces() {
    return faces;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }
}
