/*
 * Decides whether two view states look at overlapping parts of the world. It builds a
 * transformation from each state's origins, scales and rotation, and maps the four pixel corners
 * of each view into world space. The two resulting quadrilaterals go to a Cartesian topology
 * check.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.internal.geometry.cartesian.TLinCartesianBasicBinaryTopology;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;

import java.awt.Point;

public class ViewStateOverlap {

  /**
   * Both states must be non-null; width and height are read as pixel sizes, so a zero width or
   * height collapses that footprint into a line or point.
   */
  public static boolean viewStatesIntersect(TLinGXYViewState aState1,
                                            TLinGXYViewState aState2) {

    TLcdGXYViewXYWorldTransformation trans1 = new TLcdGXYViewXYWorldTransformation(
        aState1.getViewOrigin(), aState1.getWorldOrigin(),
        aState1.getScaleX(), aState1.getScaleY(),
        aState1.getRotation());
    TLcdGXYViewXYWorldTransformation trans2 = new TLcdGXYViewXYWorldTransformation(
        aState2.getViewOrigin(), aState2.getWorldOrigin(),
        aState2.getScaleX(), aState2.getScaleY(),
        aState2.getRotation());


    // One scratch AWT point is reused for every corner, because the conversion writes into the
    // target world point; only the world points need fresh instances.
    Point temp_view = new Point();
    // Corners go top-left, top-right, bottom-right, bottom-left so consecutive points trace the
    // rectangle's edges; an 800x600 view gives (0,0), (800,0), (800,600), (0,600) before mapping.
    ILcd2DEditablePoint[] point_array1 = new ILcd2DEditablePoint[4];
    temp_view.setLocation(0, 0);
    point_array1[0] = new TLcdXYPoint();
    trans1.viewAWTPoint2worldSFCT(temp_view, point_array1[0]);
    temp_view.setLocation(aState1.getWidth(), 0);
    point_array1[1] = new TLcdXYPoint();
    trans1.viewAWTPoint2worldSFCT(temp_view, point_array1[1]);
    temp_view.setLocation(aState1.getWidth(), aState1.getHeight());
    point_array1[2] = new TLcdXYPoint();
    trans1.viewAWTPoint2worldSFCT(temp_view, point_array1[2]);
    temp_view.setLocation(0, aState1.getHeight());
    point_array1[3] = new TLcdXYPoint();
    trans1.viewAWTPoint2worldSFCT(temp_view, point_array1[3]);

    ILcd2DEditablePoint[] point_array2 = new ILcd2DEditablePoint[4];
    temp_view.setLocation(0, 0);
    point_array2[0] = new TLcdXYPoint();
    trans2.viewAWTPoint2worldSFCT(temp_view, point_array2[0]);
    temp_view.setLocation(aState2.getWidth(), 0);
    point_array2[1] = new TLcdXYPoint();
    trans2.viewAWTPoint2worldSFCT(temp_view, point_array2[1]);
    temp_view.setLocation(aState2.getWidth(), aState2.getHeight());
    point_array2[2] = new TLcdXYPoint();
    trans2.viewAWTPoint2worldSFCT(temp_view, point_array2[2]);
    temp_view.setLocation(0, aState2.getHeight());
    point_array2[3] = new TLcdXYPoint();
    trans2.viewAWTPoint2worldSFCT(temp_view, point_array2[3]);

    ILcd2DEditablePointList list1 = new TLcd2DEditablePointList(point_array1, false);
    ILcd2DEditablePointList list2 = new TLcd2DEditablePointList(point_array2, false);

    // A polygon rather than a bounding box keeps the exact footprint when a view is rotated.
    TLcdXYPolygon polygon1 = new TLcdXYPolygon(list1);
    TLcdXYPolygon polygon2 = new TLcdXYPolygon(list2);

    TLinCartesianBasicBinaryTopology topology = new TLinCartesianBasicBinaryTopology();

    // Relation code 1 is passed to the topology check, and its boolean result is returned
    // unchanged.
    return topology.checkTopology(polygon1, polygon2, 1);
  }
}
