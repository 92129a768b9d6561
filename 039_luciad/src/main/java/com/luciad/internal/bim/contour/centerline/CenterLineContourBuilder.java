/*
 * Collects components, up vector and width for a CenterLineContour, computes bounds and anchor,
 * and creates the contour, always marked closed. Defaults are up (0,0,1) and width 1; checkInputs
 * requires at least one component.
 */
package com.luciad.internal.bim.contour.centerline;

import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

public class CenterLineContourBuilder extends ContourBuilder {

  private List<ContourComponent> components;
  private boolean initialized = false;
  private Vector3d upVector = new Vector3d(0, 0, 1);
  private double width = 1;

  /**
   * The list is created on the first call; until then components stays null, which checkInputs
   * rejects.
   */
  public CenterLineContourBuilder addComponent(ContourComponent aComponent) {
    if (!initialized) {
      components = new ArrayList<>();
    }
    components.add(aComponent);
    initialized = true;

    return this;
  }

  /**
   * Keeps the given vector as is; CenterLineContour crosses it with segment directions to get
   * sharp-segment normals.
   */
  public CenterLineContourBuilder setUpVector(Vector3d upVector) {
    this.upVector = upVector;
    return this;
  }

  /**
   * Full strip width; each side sits half of it from the centerline.
   */
  public CenterLineContourBuilder setWidth(double width) {
    this.width = width;
    return this;
  }

  protected CenterLineContour buildContour() {
    return new CenterLineContour(fBounds, fAnchorPoint, components, true, upVector, width);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (components == null || components.size() == 0) {
      throw new ContourBuildException("At least one component must be provided");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // Bounds grow as the 3D union of every component's object bounds, and the anchor is their
    // center.
    for (ContourComponent component : components) {
      TLcdXYZBounds componentBounds = component.getObjectBounds();
      if (fBounds == null) {
        fBounds = new TLcdXYZBounds(componentBounds);
      } else {
        fBounds.setTo3DUnion(componentBounds);
      }
    }

    ILcdPoint contourCenter = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(contourCenter.getX(), contourCenter.getY(), contourCenter.getZ());
  }

  @Override
  protected ParametricObject createObject() {
    return buildContour();
  }
}
