package com.luciad.view.lightspeed.edit;

import com.luciad.internal.shape.AbstractPointSource;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.shape.shape3D.PointList3D;
import com.luciad.shape.shape3D.PolylineVolume;

class EdgeAnchorPoint extends AbstractPointSource {

  //The anchor point of a specific side of the box rectangle
  private BoxPosition position;

  //The box shape for which to return the anchor point position
  private PolylineVolume shape;

  //A variable reused internally to create the anchor point
  private Movable3D point;

  EdgeAnchorPoint(BoxPosition position, PolylineVolume shape, ILcdModelReference modelReference) {
    this.position = position;
    this.shape = shape;
    this.point = ModelPointFactory.createEditable3DPoint(modelReference);
  }

  @Override
  protected ILcdPoint getPoint() {
    // The same point instance is moved and returned each time, so callers see it change on later
    // calls.
    updatePoint();
    return this.point;
  }

  private void updatePoint() {
    double height = shape.getHeight() * 0.5;
    PointList3D outline = shape.getOutline();
    ILcdPoint pt;
    //Cases follow the declaration order of BoxPosition.
    switch (position.ordinal()) {
      // Each case takes a start, end or middle outline vertex and offsets it by half the height up
      // or down.
      case 0:
        pt = outline.getPoint(outline.getPointCount() - 1);
        point.move3D(pt.getX(), pt.getY(), pt.getZ() + height);
        break;
      case 1:
        pt = outline.getPoint(0);
        point.move3D(pt.getX(), pt.getY(), pt.getZ() + height);
        break;
      case 2:
        pt = outline.getPoint(0);
        point.move3D(pt.getX(), pt.getY(), pt.getZ() - height);
        break;
      case 3:
        pt = outline.getPoint(outline.getPointCount() - 1);
        point.move3D(pt.getX(), pt.getY(), pt.getZ() - height);
        break;
      case 4:
        // For a 10-point outline this is vertex 4 and the next case vertex 5, the two middle
        // vertices.
        pt = outline.getPoint((outline.getPointCount() / 2) - 1);
        point.move3D(pt.getX(), pt.getY(), pt.getZ() + height);
        break;
      case 5:
        pt = outline.getPoint(outline.getPointCount() / 2);
        point.move3D(pt.getX(), pt.getY(), pt.getZ() + height);
        break;
      case 6:
        pt = outline.getPoint(outline.getPointCount() / 2);
        point.move3D(pt.getX(), pt.getY(), pt.getZ() - height);
        break;
      case 7:
        pt = outline.getPoint((outline.getPointCount() / 2) - 1);
        point.move3D(pt.getX(), pt.getY(), pt.getZ() - height);
        break;
      default:
        break;
    }
  }
}
