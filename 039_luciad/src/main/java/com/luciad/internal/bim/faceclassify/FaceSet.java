/*
 * Collects triangle faces in insertion order and grows a 3D bounding box with each added face.
 * rayTraceFace uses that box to reject a whole group in one test.
 */
package com.luciad.internal.bim.faceclassify;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.ArrayList;
import java.util.List;

public class FaceSet implements FaceCollection {
  private final List<TriangleFace> faces;
  private final TLcdXYZBounds bounds;

  public FaceSet() {
    faces = new ArrayList<TriangleFace>();
    bounds = new TLcdXYZBounds();
  }

  public void addFace(TriangleFace face) {
    faces.add(face);
    bounds.setTo3DUnion(face.getBounds());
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
