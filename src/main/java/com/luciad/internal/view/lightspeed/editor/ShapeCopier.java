/*
 * Copies the geometry and properties of one shape onto an existing shape object, so the
 * destination takes the source's values in place rather than being replaced. copyShape tests the
 * pair of runtime types against a chain of branches; most set each property through the
 * destination's editing methods and return, while a few set some values and fall through to later
 * branches. Composite shapes such as buffers, complex polygons, extruded shapes, surfaces, shape
 * lists and composite curves recurse into copyShape for their parts, and make new parts with a
 * Cloner looked up by the source part's class when the destination lacks suitable ones.
 * copyPointList resizes and fills a 3D point list for two of the branches, and a pair that no
 * branch handles ends in an UnsupportedOperationException.
 */
package com.luciad.internal.view.lightspeed.editor;

import com.luciad.internal.shape.shape2D.ILin2DEditableRectangle;
import com.luciad.internal.shape.shape2D.ILinRectangle;
import com.luciad.internal.view.lightspeed.editor.cloner.Cloner;
import com.luciad.internal.view.lightspeed.editor.cloner.Cloners;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdEditableShapeList;
import com.luciad.shape.ILcdEditableSurface;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.ILcdText;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.ILcd2DEditableCircleBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape3D.ILcd3DArcBand;
import com.luciad.shape.shape3D.ILcd3DEditableArcBand;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableDome;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditableSphere;
import com.luciad.shape.shape3D.ILcd3DEditableVariableGeoBuffer;
import com.luciad.shape.shape3D.ILcdDome;
import com.luciad.shape.shape3D.ILcdEditableExtrudedShape;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.ILcdSphere;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.util.ILcdInvalidateable;

import java.util.HashMap;
import java.util.List;

/**
 * Allows for copying the coordinates and properties of an ILcdShape to another ILcdShape.
 */
public class ShapeCopier {

  /**
   * A single exception instance, created once when the class loads, is thrown at the end of
   * copyShape whenever no branch accepted the source and destination pair.
   */
  private static final UnsupportedOperationException notEditableError = new UnsupportedOperationException("Given destination shape could not be edited");

  /**
   * Copies the contents from the source shape to the destination shape.
   *
   * @param source      the source ILcdShape
   * @param destination the destination ILcdShape
   *
   * @throws UnsupportedOperationException if one or more of the methods of the destination ILcdShape is not supported or if it was not possible to copy the source shape
   */
  public static void copyShape(ILcdShape source, ILcdShape destination) throws UnsupportedOperationException {
    // Invalidation happens before any property is changed, so it also happens when the copy later
    // fails with an exception and leaves the destination partly updated.
    if (destination instanceof ILcdInvalidateable) {
      ((ILcdInvalidateable) destination).invalidateObject();
    }
    // This branch and the next one do not return, so after setting the width (and height) the same
    // pair is still tested against all later branches.
    if (destination instanceof TLcdLonLatBuffer && source instanceof TLcdLonLatBuffer) {
      TLcdLonLatBuffer sourceShape = (TLcdLonLatBuffer) source;
      TLcdLonLatBuffer destinationShape = (TLcdLonLatBuffer) destination;
      destinationShape.setWidth(sourceShape.getWidth());
    }
    if (destination instanceof TLcdLonLatHeightBuffer && source instanceof TLcdLonLatHeightBuffer) {
      TLcdLonLatHeightBuffer sourceShape = (TLcdLonLatHeightBuffer) source;
      TLcdLonLatHeightBuffer destinationShape = (TLcdLonLatHeightBuffer) destination;
      destinationShape.setHeight(sourceShape.getHeight());
      destinationShape.setWidth(sourceShape.getWidth());
    }
    // The width is set first, then the base shapes are copied recursively; if that recursive copy
    // throws, the width has already changed and the join and end cap styles are left as they were.
    if (destination instanceof ILcd2DEditableGeoBuffer && source instanceof ILcdGeoBuffer) {
      ILcdGeoBuffer sourceShape = (ILcdGeoBuffer) source;
      ILcd2DEditableGeoBuffer destinationShape = (ILcd2DEditableGeoBuffer) destination;
      destinationShape.setWidth(sourceShape.getWidth());
      ShapeCopier.copyShape(sourceShape.getBaseShape(), destinationShape.getBaseShape());
      destinationShape.setJoinStyle(sourceShape.getJoinStyle());
      destinationShape.setEndCapStyle(sourceShape.getEndCapStyle());
      return;
    }
    // Per-point widths and heights are written only for indices below the destination's point
    // count taken before copyPointList resizes the base list; for example, with 5 source points
    // and 3 destination points, indices 0 to 2 get values from the loop and points 3 and 4 are
    // then inserted by copyPointList.
    if (destination instanceof ILcd3DEditableVariableGeoBuffer && source instanceof ILcdVariableGeoBuffer) {
      ILcdVariableGeoBuffer sourceShape = (ILcdVariableGeoBuffer) source;
      ILcd3DEditableVariableGeoBuffer destinationShape = (ILcd3DEditableVariableGeoBuffer) destination;
      int destinationPointCount = destinationShape.getBaseShape().getPointCount();
      for (int i = 0; i < sourceShape.getBaseShape().getPointCount(); i++) {
        if (i < destinationPointCount) {
          destinationShape.setWidth(i, sourceShape.getWidth(i));
          destinationShape.setHeightAbove(i, sourceShape.getHeightAbove(i));
          destinationShape.setHeightBelow(i, sourceShape.getHeightBelow(i));
        }
      }
      // The base point list is brought to the source's exact size and coordinates, moving,
      // inserting or removing points as needed.
      copyPointList(sourceShape.getBaseShape(), destinationShape.getBaseShape());
      return;
    }
    // The radius is set before the center is moved; the dome and sphere branches copy only these
    // two properties.
    if (destination instanceof ILcd3DEditableDome && source instanceof ILcdDome) {
      ILcdDome sourceShape = (ILcdDome) source;
      ILcd3DEditableDome destinationShape = (ILcd3DEditableDome) destination;
      destinationShape.setRadius(sourceShape.getRadius());
      destinationShape.move3D(sourceShape.getCenter());
      return;
    }
    if (destination instanceof ILcd3DEditableSphere && source instanceof ILcdSphere) {
      ILcdSphere sourceShape = (ILcdSphere) source;
      ILcd3DEditableSphere destinationShape = (ILcd3DEditableSphere) destination;
      destinationShape.setRadius(sourceShape.getRadius());
      destinationShape.move3D(sourceShape.getCenter());
      return;
    }
    // The two intermediate points are moved before the start point, so the start point is the last
    // one set on the destination.
    if (destination instanceof ILcd2DEditableCircleBy3Points && source instanceof ILcdCircleBy3Points) {
      ILcdCircleBy3Points sourceShape = (ILcdCircleBy3Points) source;
      ILcd2DEditableCircleBy3Points destinationShape = (ILcd2DEditableCircleBy3Points) destination;
      destinationShape.moveFirstIntermediatePoint2D(sourceShape.getFirstIntermediatePoint().getX(), sourceShape.getFirstIntermediatePoint().getY());
      destinationShape.moveSecondIntermediatePoint2D(sourceShape.getSecondIntermediatePoint().getX(), sourceShape.getSecondIntermediatePoint().getY());
      destinationShape.moveStartPoint2D(sourceShape.getStartPoint().getX(), sourceShape.getStartPoint().getY());
      return;
    }
    if (destination instanceof ILcd2DEditableCircle && source instanceof ILcdCircle) {
      ILcdCircle sourceShape = (ILcdCircle) source;
      ILcd2DEditableCircle destinationShape = (ILcd2DEditableCircle) destination;
      destinationShape.setRadius(sourceShape.getRadius());
      destinationShape.move2D(sourceShape.getCenter());
      return;
    }
    // Tested before the 2D point branch, so a destination that accepts both kinds of edit gets a
    // 3D move that keeps the source's Z value.
    if (destination instanceof ILcd3DEditablePoint && source instanceof ILcdPoint) {
      ILcdPoint sourceShape = (ILcdPoint) source;
      ILcd3DEditablePoint destinationShape = (ILcd3DEditablePoint) destination;
      destinationShape.move3D(sourceShape.getX(), sourceShape.getY(), sourceShape.getZ());
      return;
    }
    // Only X and Y are copied here; any Z of the source point is dropped.
    if (destination instanceof ILcd2DEditablePoint && source instanceof ILcdPoint) {
      ILcdPoint sourceShape = (ILcdPoint) source;
      ILcd2DEditablePoint destinationShape = (ILcd2DEditablePoint) destination;
      destinationShape.move2D(sourceShape.getX(), sourceShape.getY());
      return;
    }
    // Only the orientation is set here; a destination that is also an editable point list has its
    // vertices copied by the point-list branches further down.
    if (destination instanceof ILcd2DEditablePolygon && source instanceof ILcdPolygon) {
      ILcdPolygon sourceShape = (ILcdPolygon) source;
      ILcd2DEditablePolygon destinationShape = (ILcd2DEditablePolygon) destination;
      destinationShape.setOrientation(sourceShape.getOrientation());
      //Continue coordinate setting further down in the method
    }
    // Polygons present in both shapes are copied pairwise by recursion. For each extra source
    // polygon, a clone of source polygon 0 is appended as a placeholder and then overwritten from
    // polygon i. For example, 3 source polygons and 1 destination polygon give one in-place copy
    // and two appended clones.
    if (destination instanceof ILcdEditableComplexPolygon && source instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon sourceShape = (ILcdComplexPolygon) source;
      ILcdEditableComplexPolygon destinationShape = (ILcdEditableComplexPolygon) destination;
      int sourcePolygonCount = sourceShape.getPolygonCount();
      int destinationPolygonCount = destinationShape.getPolygonCount();
      for (int i = 0; i < sourcePolygonCount; i++) {
        if (i < destinationPolygonCount) {
          copyShape(sourceShape.getPolygon(i), destinationShape.getPolygon(i));
        } else {
          // Each pass of this branch appends one polygon, so after addPolygon the destination
          // count is i + 1 and getPolygon(i) below refers to the polygon just added.
          Cloner cloner = Cloners.getCloner(sourceShape.getPolygon(0).getClass());
          ILcdPolygon clonedPolygon = (ILcdPolygon) cloner.cloneValue(sourceShape.getPolygon(0), new HashMap<Object, Object>());
          destinationShape.addPolygon(clonedPolygon);
          copyShape(sourceShape.getPolygon(i), destinationShape.getPolygon(i));
        }
      }
      // Surplus polygons are always removed from the end. With 2 source polygons and 5 destination
      // polygons this runs three times, dropping indices 4, 3 and 2; with an empty source it
      // removes every destination polygon.
      for (int i = sourcePolygonCount; i < destinationPolygonCount; i++) {
        destinationShape.removePolygon(destinationShape.getPolygonCount() - 1);
      }
      return;
    }
    // Tested before the 2D point-list branch, so a destination that supports 3D edits keeps Z
    // values through copyPointList.
    if (destination instanceof ILcd3DEditablePointList && source instanceof ILcdPointList) {
      ILcdPointList sourceShape = (ILcdPointList) source;
      ILcd3DEditablePointList destinationShape = (ILcd3DEditablePointList) destination;
      copyPointList(sourceShape, destinationShape);
      return;
    }
    // Existing points are moved, missing points are inserted at the end, and surplus points are
    // removed from the end; for example, 3 source points onto 5 destination points moves indices 0
    // to 2 and then removes two points.
    if (destination instanceof ILcd2DEditablePointList && source instanceof ILcdPointList) {
      ILcdPointList sourceShape = (ILcdPointList) source;
      ILcd2DEditablePointList destinationShape = (ILcd2DEditablePointList) destination;
      int sourcePointCount = sourceShape.getPointCount();
      int destinationPointCount = destinationShape.getPointCount();
      for (int i = 0; i < sourcePointCount; i++) {
        ILcdPoint point = sourceShape.getPoint(i);
        if (i < destinationPointCount) {
          destinationShape.move2DPoint(i, point.getX(), point.getY());
        } else {
          destinationShape.insert2DPoint(i, point.getX(), point.getY());
        }
      }
      // The bound uses the original destination count, so the loop runs destinationPointCount
      // minus sourcePointCount times and does nothing when the source has at least as many points.
      for (int i = sourcePointCount; i < destinationPointCount; i++) {
        destinationShape.removePointAt(destinationShape.getPointCount() - 1);
      }
      return;
    }
    // Both semi-axes and all three angles are set before the center is moved.
    if (destination instanceof ILcd2DEditableArc && source instanceof ILcdArc) {
      ILcdArc sourceShape = (ILcdArc) source;
      ILcd2DEditableArc destinationShape = (ILcd2DEditableArc) destination;
      destinationShape.setA(sourceShape.getA());
      destinationShape.setB(sourceShape.getB());
      destinationShape.setArcAngle(sourceShape.getArcAngle());
      destinationShape.setRotAngle(sourceShape.getRotAngle());
      destinationShape.setStartAngle(sourceShape.getStartAngle());
      destinationShape.move2D(sourceShape.getCenter());
      return;
    }
    // The focus point is moved only after both radii and both angles are set.
    if (destination instanceof ILcd2DEditableArcBand && source instanceof ILcdArcBand) {
      ILcdArcBand sourceShape = (ILcdArcBand) source;
      ILcd2DEditableArcBand destinationShape = (ILcd2DEditableArcBand) destination;
      destinationShape.setArcAngle(sourceShape.getArcAngle());
      destinationShape.setMaxRadius(sourceShape.getMaxRadius());
      destinationShape.setMinRadius(sourceShape.getMinRadius());
      destinationShape.setStartAngle(sourceShape.getStartAngle());
      destinationShape.move2D(sourceShape.getFocusPoint());
      return;
    }
    // Besides the radii and the start and arc angles, this branch also copies the pitch angles and
    // the axis orientation, then moves the focus point in 3D.
    if (destination instanceof ILcd3DEditableArcBand && source instanceof ILcd3DArcBand) {
      ILcd3DArcBand sourceShape = (ILcd3DArcBand) source;
      ILcd3DEditableArcBand destinationShape = (ILcd3DEditableArcBand) destination;
      destinationShape.setMinRadius(sourceShape.getMinRadius());
      destinationShape.setMaxRadius(sourceShape.getMaxRadius());
      destinationShape.setStartAngle(sourceShape.getStartAngle());
      destinationShape.setArcAngle(sourceShape.getArcAngle());
      destinationShape.setPitchStartAngle(sourceShape.getPitchStartAngle());
      destinationShape.setPitchArcAngle(sourceShape.getPitchArcAngle());
      destinationShape.setAxisYaw(sourceShape.getAxisYaw());
      destinationShape.setAxisPitch(sourceShape.getAxisPitch());
      destinationShape.move3D(sourceShape.getFocusPoint());
      return;
    }
    // Tested before the 2D bounds branch, so a destination that supports 3D edits also receives
    // the source's Z location and depth.
    if (destination instanceof ILcd3DEditableBounds && source instanceof ILcdBounds) {
      ILcdBounds sourceShape = (ILcdBounds) source;
      ILcd3DEditableBounds destinationShape = (ILcd3DEditableBounds) destination;
      destinationShape.move3D(sourceShape.getLocation());
      destinationShape.setWidth(sourceShape.getWidth());
      destinationShape.setHeight(sourceShape.getHeight());
      destinationShape.setDepth(sourceShape.getDepth());
      return;
    }
    // The location is moved first, then the width and height are set; the source's depth is not
    // used here.
    if (destination instanceof ILcd2DEditableBounds && source instanceof ILcdBounds) {
      ILcdBounds sourceShape = (ILcdBounds) source;
      ILcd2DEditableBounds destinationShape = (ILcd2DEditableBounds) destination;
      destinationShape.move2D(sourceShape.getLocation());
      destinationShape.setWidth(sourceShape.getWidth());
      destinationShape.setHeight(sourceShape.getHeight());
      return;
    }
    // The end point is moved first, then the start point, then the intermediate point.
    if (destination instanceof ILcd2DEditableCircularArcBy3Points && source instanceof ILcdCircularArcBy3Points) {
      ILcdCircularArcBy3Points sourceShape = (ILcdCircularArcBy3Points) source;
      ILcd2DEditableCircularArcBy3Points destinationShape = (ILcd2DEditableCircularArcBy3Points) destination;
      destinationShape.moveEndPoint2D(sourceShape.getEndPoint().getX(), sourceShape.getEndPoint().getY());
      destinationShape.moveStartPoint2D(sourceShape.getStartPoint().getX(), sourceShape.getStartPoint().getY());
      destinationShape.moveIntermediatePoint2D(sourceShape.getIntermediatePoint().getX(), sourceShape.getIntermediatePoint().getY());
      return;
    }
    // The bulge is set before the start and end points are moved.
    if (destination instanceof ILcd2DEditableCircularArcByBulge && source instanceof ILcdCircularArcByBulge) {
      ILcdCircularArcByBulge sourceShape = (ILcdCircularArcByBulge) source;
      ILcd2DEditableCircularArcByBulge destinationShape = (ILcd2DEditableCircularArcByBulge) destination;
      destinationShape.setBulge(sourceShape.getBulge());
      destinationShape.moveStartPoint2D(sourceShape.getStartPoint().getX(), sourceShape.getStartPoint().getY());
      destinationShape.moveEndPoint2D(sourceShape.getEndPoint().getX(), sourceShape.getEndPoint().getY());
      return;
    }
    // Unlike the other center-based arcs, this branch moves the center before it sets the radius
    // and angles.
    if (destination instanceof ILcd2DEditableCircularArcByCenterPoint && source instanceof ILcdCircularArcByCenterPoint) {
      ILcdCircularArcByCenterPoint sourceShape = (ILcdCircularArcByCenterPoint) source;
      ILcd2DEditableCircularArcByCenterPoint destinationShape = (ILcd2DEditableCircularArcByCenterPoint) destination;
      destinationShape.move2D(sourceShape.getCenter());
      destinationShape.setRadius(sourceShape.getRadius());
      destinationShape.setStartAngle(sourceShape.getStartAngle());
      destinationShape.setArcAngle(sourceShape.getArcAngle());
      return;
    }
    if (destination instanceof ILcd2DEditableEllipse && source instanceof ILcdEllipse) {
      ILcdEllipse sourceShape = (ILcdEllipse) source;
      ILcd2DEditableEllipse destinationShape = (ILcd2DEditableEllipse) destination;
      destinationShape.setA(sourceShape.getA());
      destinationShape.setB(sourceShape.getB());
      destinationShape.setRotAngle(sourceShape.getRotAngle());
      destinationShape.move2D(sourceShape.getCenter());
      return;
    }
    // Handled the same way as the ellipse branch: both semi-axes and the rotation are set, then
    // the center is moved.
    if (destination instanceof ILin2DEditableRectangle && source instanceof ILinRectangle) {
      ILinRectangle sourceShape = (ILinRectangle) source;
      ILin2DEditableRectangle destinationShape = (ILin2DEditableRectangle) destination;
      destinationShape.setA(sourceShape.getA());
      destinationShape.setB(sourceShape.getB());
      destinationShape.setRotAngle(sourceShape.getRotAngle());
      destinationShape.move2D(sourceShape.getCenter());
      return;
    }
    // All size, alignment, rotation and string properties are set before the location is moved.
    if (destination instanceof ILcd2DEditableText && source instanceof ILcdText) {
      ILcdText sourceShape = (ILcdText) source;
      ILcd2DEditableText destinationShape = (ILcd2DEditableText) destination;
      destinationShape.setCharacterHeight(sourceShape.getCharacterHeight());
      destinationShape.setCharacterWidth(sourceShape.getCharacterWidth());
      destinationShape.setHorizontalAlignment(sourceShape.getHorizontalAlignment());
      destinationShape.setVerticalAlignment(sourceShape.getVerticalAlignment());
      destinationShape.setRotAngle(sourceShape.getRotAngle());
      destinationShape.setTextString(sourceShape.getTextString());
      destinationShape.move2D(sourceShape.getLocation());
      return;
    }
    // The Z range is copied first. A null source base sets a null destination base. A null
    // destination base is first filled with a clone of the source base and then overwritten by the
    // recursive copy, so in every non-null case the base ends up holding the source base's values.
    if (destination instanceof ILcdEditableExtrudedShape && source instanceof ILcdExtrudedShape) {
      ILcdExtrudedShape sourceShape = (ILcdExtrudedShape) source;
      ILcdEditableExtrudedShape destinationShape = (ILcdEditableExtrudedShape) destination;
      destinationShape.setMaximumZ(sourceShape.getMaximumZ());
      destinationShape.setMinimumZ(sourceShape.getMinimumZ());
      // A CloneNotSupportedException from this block is rethrown as an
      // UnsupportedOperationException with the original as its cause, so callers only have to
      // handle the exception type that copyShape declares.
      try {
        if (sourceShape.getBaseShape() == null) {
          destinationShape.setBaseShape(null);
        } else {
          if (destinationShape.getBaseShape() == null) {
            Cloner cloner = Cloners.getCloner(sourceShape.getBaseShape().getClass());
            ILcdShape clonedBaseShape = (ILcdShape) cloner.cloneValue(sourceShape.getBaseShape(), new HashMap<Object, Object>());
            destinationShape.setBaseShape(clonedBaseShape);
          }
          copyShape(sourceShape.getBaseShape(), destinationShape.getBaseShape());
        }
      } catch (CloneNotSupportedException e) {
        // The destination could not take the base shape: the shape cannot be copied, as the method states.
        throw new UnsupportedOperationException("Cannot set the base shape of " + destinationShape, e);
      }
      return;
    }
    // The exterior ring is handled like the extruded base shape: set to null, or cloned into an
    // empty destination slot and then copied recursively.
    if (destination instanceof ILcdEditableSurface && source instanceof ILcdSurface) {
      ILcdSurface sourceShape = (ILcdSurface) source;
      ILcdEditableSurface destinationShape = (ILcdEditableSurface) destination;
      if (sourceShape.getExteriorRing() == null) {
        destinationShape.setExteriorRing(null);
      } else {
        if (destinationShape.getExteriorRing() == null) {
          Cloner cloner = Cloners.getCloner(sourceShape.getExteriorRing().getClass());
          ILcdRing clonedExteriorRing = (ILcdRing) cloner.cloneValue(sourceShape.getExteriorRing(), new HashMap<Object, Object>());
          destinationShape.setExteriorRing(clonedExteriorRing);
        }
        copyShape(sourceShape.getExteriorRing(), destinationShape.getExteriorRing());
      }

      // Do we have enough shapes and do they have the right type?
      if (destinationShape.getInteriorRings().size() == sourceShape.getInteriorRings().size()) {
        // An UnsupportedOperationException from any ring stops the in-place copy; rings copied
        // before it are discarded by the clearing below.
        try {
          for (int i = 0; i < sourceShape.getInteriorRings().size(); i++) {
            copyShape(sourceShape.getInteriorRings().get(i), destinationShape.getInteriorRings().get(i));
          }
          return;
        } catch (UnsupportedOperationException e) {
          // continue to further code
        }
      }
      // Not enough shapes or wrong type: just clone the shapes
      destinationShape.getInteriorRings().clear();
      for (int i = 0; i < sourceShape.getInteriorRings().size(); i++) {
        Cloner cloner = Cloners.getCloner(sourceShape.getInteriorRings().get(i).getClass());
        ILcdRing ringClone = (ILcdRing) cloner.cloneValue(sourceShape.getInteriorRings().get(i), new HashMap<Object, Object>());
        // Rings are added through the list returned by getInteriorRings, so the destination
        // changes only if that list is the surface's own storage.
        destinationShape.getInteriorRings().add(ringClone);
      }
      return;
    }
    // When the counts match but an element copy fails, or the counts differ and the destination is
    // not editable, nothing is returned here and control goes on to the composite-curve test and
    // then to the final throw.
    if ((source instanceof ILcdShapeList && destination instanceof ILcdShapeList)) {
      ILcdShapeList sourceShape = (ILcdShapeList) source;
      ILcdShapeList destinationShape = (ILcdShapeList) destination;

      // Do we have enough shapes and do they have the right type?
      if (destinationShape.getShapeCount() == sourceShape.getShapeCount()) {
        // Elements copied before a failure stay changed even when the method later throws.
        try {
          for (int i = 0; i < sourceShape.getShapeCount(); i++) {
            copyShape(sourceShape.getShape(i), destinationShape.getShape(i));
          }
          return;
        } catch (UnsupportedOperationException e) {
          // continue to further code
        }
      } else if (destinationShape instanceof ILcdEditableShapeList) {
        // Mismatched counts on an editable list are handled by clearing it and adding a fresh
        // clone of each source shape, in source order.
        ILcdEditableShapeList editableShapeList = (ILcdEditableShapeList) destinationShape;
        // Shape count differs: just clone the shapes
        editableShapeList.clearShapes();
        for (int i = 0; i < sourceShape.getShapeCount(); i++) {
          Cloner cloner = Cloners.getCloner(sourceShape.getShape(i).getClass());
          ILcdShape shapeClone = (ILcdShape) cloner.cloneValue(sourceShape.getShape(i), new HashMap<Object, Object>());
          editableShapeList.addShape(shapeClone);
        }
        return;
      }
    }
    // This follows the same pattern as the surface rings: copy pairwise when the sizes match, and
    // otherwise clear the destination's curve list and fill it with clones.
    if (destination instanceof ILcdEditableCompositeCurve && source instanceof ILcdCompositeCurve) {
      ILcdCompositeCurve sourceShape = (ILcdCompositeCurve) source;
      ILcdEditableCompositeCurve destinationShape = (ILcdEditableCompositeCurve) destination;
      List<ILcdCurve> sourceCurves = sourceShape.getCurves();
      List<ILcdCurve> destinationCurves = destinationShape.getCurves();

      // Do we have enough shapes and do they have the right type?
      if (destinationCurves.size() == sourceCurves.size()) {
        // A failing curve copy is caught here, and every curve is then replaced by the cloning
        // loop below.
        try {
          for (int i = 0; i < sourceCurves.size(); i++) {
            copyShape(sourceCurves.get(i), destinationCurves.get(i));
          }
          return;
        } catch (UnsupportedOperationException e) {
          // continue to further code
        }
      }
      // Not enough shapes or wrong type: just clone the shapes
      destinationCurves.clear();
      // Every source curve is cloned, including the ones that were copied in place before a
      // failure.
      for (ILcdCurve sourceCurve : sourceCurves) {
        Cloner cloner = Cloners.getCloner(sourceCurve.getClass());
        ILcdCurve curveClone = (ILcdCurve) cloner.cloneValue(sourceCurve, new HashMap<Object, Object>());
        destinationCurves.add(curveClone);
      }
      return;
    }

    // Reached when no branch returned, which covers pairs whose types match none of the branches
    // and shape lists that could be neither copied nor rebuilt.
    throw notEditableError;
  }

  /**
   * Brings a 3D point list to the source's point count and coordinates: points at shared indices
   * are moved, extra source points are inserted at their index, and surplus points are removed
   * from the end; an empty source empties the destination.
   */
  private static void copyPointList(ILcdPointList source, ILcd3DEditablePointList destination) {
    int sourcePointCount = source.getPointCount();
    int destinationPointCount = destination.getPointCount();
    for (int i = 0; i < sourcePointCount; i++) {
      ILcdPoint point = source.getPoint(i);
      if (i < destinationPointCount) {
        // X, Y and Z are all taken from the source point, so 2D source points supply whatever Z
        // value they report.
        destination.move3DPoint(i, point.getX(), point.getY(), point.getZ());
      } else {
        destination.insert3DPoint(i, point.getX(), point.getY(), point.getZ());
      }
    }
    // The loop bound is fixed by the original count while each pass removes the current last
    // point; for example, 2 source points onto 4 destination points removes indices 3 and then 2.
    for (int i = sourcePointCount; i < destinationPointCount; i++) {
      destination.removePointAt(destination.getPointCount() - 1);
    }
  }
}
