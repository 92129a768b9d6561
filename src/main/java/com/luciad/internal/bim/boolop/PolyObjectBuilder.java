package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

/**
 * Build a {@link PolyObject} by collecting a set of {@link BimGeometry}.
 */
public class PolyObjectBuilder extends ContourBuilder {
  private List<BimGeometry> objects;
  private boolean skipSmall;

  public PolyObjectBuilder() {
    objects = new ArrayList<>();
    skipSmall = false;
  }

  /**
   * Add a {@link BimGeometry} to this shape.
   */
  public PolyObjectBuilder add(BimGeometry aPartialObject) {
    // Flatten list of objects
    if (aPartialObject.getTypeName().startsWith("PolyObject_")) {
      // Nesting is detected only by type-name prefix. A matching geometry is replaced by its
      // holes, and all others are added as is.
      objects.addAll(aPartialObject.getHoles());
    } else {
      objects.add(aPartialObject);
    }
    return this;
  }

  /**
   * Should very small tiles be skipped when generating a mesh?
   *
   * @param aSkip Should very small tiles be skipped when generating a mesh?
   * @return the builder
   */
  public PolyObjectBuilder setSkipSmall(boolean aSkip) {
    skipSmall = aSkip;
    return this;
  }

  protected PolyObject buildPolyObject() {
    // A single entry is wrapped in an immutable singleton list. With more entries, this builder's
    // own list is handed over without copying.
    if (objects.size() == 1) {
      objects = Collections.singletonList(objects.get(0));
    }
    return new PolyObject(fFeatureId, fMaterial, fBounds, fAnchorPoint, objects, skipSmall);
  }


  @Override
  protected void checkInputs() throws ContourBuildException {
    // Rejects an empty list, since computeBounds and the PolyObject constructor both read the
    // first element.
    if (objects.isEmpty()) {
      throw new ContourBuildException("A PolyObject needs to have at least one object.");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // fBounds starts from the first object's bounds and each object is unioned into it. The anchor
    // is the center of the combined bounds.
    fBounds = objects.get(0).getObjectBounds();
    for (BimGeometry g : objects) {
      fBounds.setTo3DUnion(g.getObjectBounds());
    }
    ILcdPoint bounds = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(bounds.getX(), bounds.getY(), bounds.getZ());
  }

  @Override
  protected ParametricObject createObject() {
    return buildPolyObject();
  }
}
