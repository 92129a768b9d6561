/*
 * Presents a list of AWT shapes as their union. Containment and intersection tests succeed when
 * any one member passes, bounds are the union of the member bounds, and path iteration runs
 * through the members' paths in order using CompositePathIterator.
 */
package com.luciad.internal.view.gxy.painter;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * <p/> Shape which is the UNION of several shapes.
 */
class CompositeClipShape implements Shape {

  /**
   * Package-visible because CompositePathIterator reads it directly; insertion order is the
   * iteration order.
   */
  final ArrayList<Shape> shapes;

  public CompositeClipShape(int aInitialCapacity) {
    shapes = new ArrayList<>(aInitialCapacity);
  }

  public void addShape(Shape aShape) {
    shapes.add(aShape);
  }

  /**
   * Needs at least one shape: on an empty list, get(0) throws. ModelClipCache only uses the
   * composite when getShapeCount is positive.
   */
  @Override
  public Rectangle getBounds() {
    Rectangle res = new Rectangle(shapes.get(0).getBounds());
    for (int i = 1; i < shapes.size(); i++) {
      Shape shape = shapes.get(i);
      Rectangle.union(res, shape.getBounds(), res);
    }
    return res;
  }

  @Override
  public Rectangle2D getBounds2D() {
    // Copied into a new rectangle so that the unions below never write into a member's own bounds
    // object.
    Rectangle2D bounds = shapes.get(0).getBounds2D();
    Rectangle2D.Double res = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    for (int i = 1; i < shapes.size(); i++) {
      Shape shape = shapes.get(i);
      Rectangle2D.union(res, shape.getBounds2D(), res);
    }
    return res;
  }

  @Override
  public boolean contains(double aX, double aY) {
    for (Shape shape : shapes) {
      if (shape.contains(aX, aY)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean contains(Point2D aPoint2D) {
    for (Shape shape : shapes) {
      if (shape.contains(aPoint2D)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean intersects(double aX, double aY, double aW, double aH) {
    for (Shape shape : shapes) {
      if (shape.intersects(aX, aY, aW, aH)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean intersects(Rectangle2D aRectangle2D) {
    for (Shape shape : shapes) {
      if (shape.intersects(aRectangle2D)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True only when one single member contains the whole rectangle; a rectangle straddling two
   * adjoining members gives false.
   */
  @Override
  public boolean contains(double aX, double aY, double aW, double aH) {
    for (Shape shape : shapes) {
      if (shape.contains(aX, aY, aW, aH)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean contains(Rectangle2D aRectangle2D) {
    for (Shape shape : shapes) {
      if (shape.contains(aRectangle2D)) {
        return true;
      }
    }
    return false;
  }

  /**
   * NaN marks "no flattening", so the iterator calls the members' unflattened getPathIterator.
   */
  @Override
  public PathIterator getPathIterator(AffineTransform aAffineTransform) {
    return getPathIterator(aAffineTransform, Double.NaN);
  }

  @Override
  public PathIterator getPathIterator(AffineTransform aAffineTransform, double aV) {
    return new CompositePathIterator(this, aV, aAffineTransform);
  }

  public int getShapeCount() {
    return shapes.size();
  }

  public Shape getShape(int aIndex) {
    return shapes.get(aIndex);
  }

}
