package com.luciad.internal.format.g.b;

import com.luciad.c.a.d;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.geodesy.w;
import com.luciad.gui.av;
import com.luciad.l.a;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.c;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.H;
import com.luciad.shape.I;
import com.luciad.shape.b.R;
import com.luciad.shape.b.T;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.F;
import com.luciad.shape.shape2D.aP;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.aM;
import com.luciad.util.ac;
import com.luciad.util.bf;
import com.luciad.view.gxy.ak;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers for wind symbols along a polyline: label text from data object properties, arrow heads,
 * the nearest-segment search, and thinning of overlapping icons around the wind maxima.
 */
public class m {

  /**
   * Placeholder text used wherever a property has no value.
   */
  private static final String ufg = "XXX";

  public static String m(final int iCodeFigure, final boolean bSigwx) {
    final a fm = new a(ac.Vay, ac.VaE);
    fm.nn(bSigwx);
    return fm.jz(iCodeFigure);
  }

  /**
   * Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2. This rounded value is the key
   * for grouping wind speeds and the basis of the change threshold.
   */
  public static int gq(double d) {
    return (int) Math.round(bf.Vfz.S(d));
  }

  /**
   * Only the clearAirTurbulenceType data type yields the pair {low, high}; any other type gets an empty array. A
   * missing bound shows as the placeholder.
   */
  public static String[] Z(ILcdDataObject iObj) {
    if (iObj.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceType)) {
      String low = ufg, high = ufg;
      if (iObj.hasValue(com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceBaseHeightProperty)) {
        low = m.m((Integer) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceBaseHeightProperty), false);
      }
      if (iObj.hasValue(com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceTopHeightProperty)) {
        high = m.m((Integer) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.clearAirTurbulenceTopHeightProperty), false);
      }
      return new String[]{low, high};
    }
    return new String[]{};
  }

  /**
   * Unlike Z, this never checks the data type and always returns "low/high", e.g. "XXX/XXX" when
   * neither property is set.
   */
  public static String aa(ILcdDataObject iObj) {
    String low = ufg, high = ufg;
    if (iObj.hasValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolHeight80KnotsLowProperty)) {
      low = m.m((Integer) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolHeight80KnotsLowProperty), false);
    }
    if (iObj.hasValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolHeight80KnotsHighProperty)) {
      high = m.m((Integer) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolHeight80KnotsHighProperty), false);
    }

    return low + "/" + high;
  }

  /**
   * Each of the three handled data types keeps its location and name in its own properties. The
   * name comes first when present, and the location is read without a presence check. Any other
   * type yields an empty array.
   */
  public static String[] ab(ILcdDataObject iObj) {
    if (iObj.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.stormType)) {
      TLcdLonLatPoint location = (TLcdLonLatPoint) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.stormLocationProperty);
      if (iObj.hasValue(com.luciad.format.bufr.style.SigwxDataModel.stormNamePropertyProperty)) {
        String name = (String) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.stormNamePropertyProperty);
        return new String[]{name, af(location)};
      } else {
        return new String[]{af(location)};
      }
    } else if (iObj.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.volcanoType)) {
      TLcdLonLatPoint location = (TLcdLonLatPoint) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.volcanoLocationProperty);
      if (iObj.hasValue(com.luciad.format.bufr.style.SigwxDataModel.volcanoNamePropertyProperty)) {
        String name = (String) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.volcanoNamePropertyProperty);
        return new String[]{name, af(location)};
      } else {
        return new String[]{af(location)};
      }
    } else if (iObj.getDataType().equals(com.luciad.format.bufr.style.SigwxDataModel.radiationType)) {
      TLcdLonLatPoint location = (TLcdLonLatPoint) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.radiationLocationProperty);
      if (iObj.hasValue(com.luciad.format.bufr.style.SigwxDataModel.radiationSiteNamePropertyProperty)) {
        String name = (String) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.radiationSiteNamePropertyProperty);
        return new String[]{name, af(location)};
      } else {
        return new String[]{af(location)};
      }
    }else {
      return new String[]{};
    }
  }

  /**
   * Y comes before X, with one decimal each and a hemisphere letter picked from the sign; the sign
   * itself is kept. Example: X=5.0, Y=52.36 gives "52.4N 5.0E". String.format uses the default
   * locale, so the decimal separator may differ.
   */
  private static String af(ILcdPoint location) {
    return String.format("%.1f%c %.1f%c", location.getY(), location.getY() >= 0 ? 'N' : 'S', location.getX(),
                         location.getX() >= 0 ? 'E' : 'W');
  }

  public static void a(Graphics g, int x1, int y1, int x2, int y2, double dAngle, int iArrowLength, boolean fill_arrow, Color color) {
    g.setColor(color);
    a(g, x1, y1, x2, y2, dAngle, iArrowLength, fill_arrow);
  }

  /**
   * Draws a head at (x2, y2) pointing along the line from (x1, y1); dAngle is the angle in degrees
   * between the line and each barb. Example: (0,0) to (10,0) at 30 degrees with length 10 gives
   * barb ends (1,-5) and (1,5) after int truncation.
   */
  public static void a(Graphics g, int x1, int y1, int x2, int y2, double dAngle, int iArrowLength, boolean fill_arrow) {
    final double dArrowAngle = Math.toRadians(dAngle);
    final double baseAngle = Math.atan2(y2 - y1, x2 - x1);

    double arrowLength = iArrowLength;

    double angle = baseAngle + dArrowAngle;

    double[] xPoints = new double[2];
    double[] yPoints = new double[2];

    Polygon arrowHead = new Polygon();

    // Only a filled head starts the polygon at the tip, making a triangle. Without fill the
    // polygon is built but not drawn.
    if(fill_arrow){
      arrowHead.addPoint(x2, y2);
    }

    for (int i = 0; i < 2; i += 1) {
      xPoints[i] = x2 - arrowLength * Math.cos(angle);
      yPoints[i] = y2 - arrowLength * Math.sin(angle);

      g.drawLine(x2, y2, (int) xPoints[i], (int) yPoints[i]);
      arrowHead.addPoint((int) xPoints[i], (int) yPoints[i]);

      // the second side of the arrow head lies on the other side of the line
      angle = baseAngle - dArrowAngle;
    }

    if (fill_arrow) {
      // Draws the base between the two barb ends so the filled head has a complete outline.
      g.drawLine((int) xPoints[0], (int) yPoints[0], (int) xPoints[1], (int) yPoints[1]);
      g.fillPolygon(arrowHead);
    }
  }

  /**
   * Uses the same formatting as the bounds above, or the placeholder when the property has no
   * value.
   */
  public static String d(ILcdDataObject iObj, TLcdDataProperty windSymbolHeight) {
    return iObj.hasValue(windSymbolHeight) ?
           m.m((Integer) iObj.getValue(windSymbolHeight), false) : ufg;
  }

  /**
   * Return the angle of the segment nearest to the given reference point.
   *
   * @param f_geo1 the reference point to determine the
   * distance
   * @param iPolyline the polyline from which the nearest line segment should be found
   * @param m_projection_f the ellipsoid on which the distances and angles are computed
   * @param rtn the resulting nearest position on the nearest segment in <code>iPolyline</code>
   * @return the angle of the nearest segment, in degrees
   */
  public static double a(ILcdPoint f_geo1, I iPolyline, com.luciad.geodesy.f m_projection_f, x rtn) {
    double fMinDistance;
    double xNear, yNear;
    final double tol = 1.0E-10;
    final double fOffset = 1.0;

    final int iNrOfPoints = iPolyline.getPointCount();
    // Fewer than two points give no segment. rtn becomes the single point, or the reference point
    // itself when the polyline is empty, and the angle is 0.
    if (iNrOfPoints <= 1) {
      if (iNrOfPoints == 0) {
        rtn.move2D(f_geo1);
      } else {
        rtn.move2D(iPolyline.getPoint(0));
      }
      return 0.0;
    }

    ILcdPoint f_start_begin = iPolyline.getPoint(0);
    ILcdPoint f_end_begin = iPolyline.getPoint(1);

    fMinDistance = w.c(f_start_begin,
                                         f_end_begin,
                                         f_geo1,
                                         m_projection_f,
                                         tol, fOffset, rtn);
    double dAngle = m_projection_f.o(f_start_begin, f_end_begin);

    if (2 == iNrOfPoints) {
      return Math.toDegrees(dAngle);
    }
    double dMinDistanceAngle = dAngle;

    {
      // w.c overwrites rtn on every call. The best position so far is therefore kept here and
      // written back at the end.
      xNear = rtn.getX();
      yNear = rtn.getY();
    }

    // Segment 0 was measured above, so the scan starts at segment 1.
    for (int i = 1; i < iNrOfPoints - 1; ++i) {
      ILcdPoint f_start0 = iPolyline.getPoint(i);
      ILcdPoint f_end0 = iPolyline.getPoint(i + 1);

      // A segment whose end repeats its start has zero length and is skipped.
      if (f_start0.equals(f_end0)) {
        continue;
      }

      double fDistance = w.c(f_start0,
                                           f_end0,
                                           f_geo1,
                                           m_projection_f,
                                           tol, fOffset, rtn);
      // The comparison is strict, so on equal distance the earlier segment wins.
      if (fDistance < fMinDistance) {
        {
          fMinDistance = fDistance;
          xNear = rtn.getX();
          yNear = rtn.getY();
          dAngle = m_projection_f.o(f_start0, f_end0);
          dMinDistanceAngle = dAngle;

        }
      }
    }
    rtn.move2D(xNear, yNear);
    return Math.toDegrees(dMinDistanceAngle);
  }

  /**
   * This method finds for each data object the nearest segment of the given polyline, and creates the icons, their
   * locations and the bounds of their labels. Overlapping icons next to the ones with the highest value are replaced
   * or hidden.
   *
   * @param iObjects           the data objects
   * @param polyline           the shape used to place the points when they are not drawn on the level of the data
   * @param modelPolyline      the polyline in model space, to which all objects are projected
   * @param inJetstream        passed on to the created icons
   * @param m_view_i_or_f      the current view
   * @param iconLocations      will be enriched with the locations and orientations of the icons
   * @param icons              will be enriched with the icons
   * @param style              used to create the icons and to color the replacing icons
   */
  public static void a(ArrayList<ILcdDataObject> iObjects, I polyline, T modelPolyline, boolean inJetstream, Object m_view_i_or_f, ArrayList<com.luciad.internal.shape.p> iconLocations, ArrayList<com.luciad.gui.ILcdIcon> icons, com.luciad.format.bufr.style.BufrStyle style) {

    // Needed to compute the distances
    com.luciad.geodesy.f m_projection_f = de(m_view_i_or_f);

    // A GXY view is never flat; see dg.
    boolean isFlat = dg(m_view_i_or_f);

    // Index objects on wind speeds, as we need to start with the maxima
    Map<Integer, List<Integer>> speeds = new HashMap<>();
    // speeds stores positions among the placed objects, and later code reads icons, labelBounds
    // and placedObjects at the same index. They stay aligned only if the output lists start empty.
    ArrayList<ILcdDataObject> placedObjects = new ArrayList<>();
    ArrayList<x> offsetLocations = new ArrayList<>();
    ArrayList<H> labelBounds = new ArrayList<>();
    for (int i = 0; i < iObjects.size(); i++) {
      ILcdDataObject iObj = iObjects.get(i);

      // first compute the position where the symbol should be placed
      if (iObj.hasValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolLocationProperty) && iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolLocationProperty) instanceof ILcdPoint) {
        ILcdPoint position = (ILcdPoint) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolLocationProperty);
        R pointOnPolyline = new R();
        // Get the position where the label should be placed
        double angle = a(position, modelPolyline, m_projection_f, pointOnPolyline);

        // Speeds are grouped by rounded value, so every object sharing the highest rounded speed
        // counts as a maximum.
        if (iObj.hasValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolSpeedProperty)) {
          Double windValue = (Double) iObj.getValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolSpeedProperty);
          int intWindValue = m.gq(windValue);
          speeds.putIfAbsent(intWindValue, new ArrayList<>());
          speeds.get(intWindValue).add(offsetLocations.size());
        }

        aj pointInModelCoords = new aj();
        aj pointOnPolylineTv = new aj();
        aj pointOnPolylineModel = new aj();

        a(m_view_i_or_f, pointOnPolyline, pointInModelCoords);

        R backNoRotate;

        // In a flat view the point on the model polyline is used directly. Otherwise the location
        // is recomputed through the view-space polyline.
        if (isFlat) {
          backNoRotate = pointOnPolyline;
          c(m_view_i_or_f, pointInModelCoords, pointOnPolylineModel);
        } else {
          a(m_view_i_or_f, pointOnPolyline, pointInModelCoords);
          d.a(pointInModelCoords, polyline, pointOnPolylineTv);
          backNoRotate = new R();
          b(m_view_i_or_f, pointOnPolylineTv, backNoRotate);
          c(m_view_i_or_f, pointOnPolylineTv, pointOnPolylineModel);
        }

        iconLocations.add(new com.luciad.internal.shape.p(backNoRotate, angle));

        // Compute the actual icon
        e_2 icon = new e_2(iObj, inJetstream, style);
        icons.add(icon);
        placedObjects.add(iObj);
        offsetLocations.add(pointOnPolylineModel);
        labelBounds.add(a(m_view_i_or_f, pointOnPolylineModel, icon, angle));

      }
    }

    // At least one object must carry a wind speed. With none, the empty max throws
    // NoSuchElementException.
    List<Integer> maxIndices = speeds.get(speeds.keySet().stream().max(Comparator.naturalOrder()).get());

    // Replace or hide the overlapping icons on both sides of the maxima
    for (Integer iIndex : maxIndices) {
      // Each maximum thins its neighbours in both directions. A scan stops at the list ends or at
      // the next maximum.
      a(m_view_i_or_f, iIndex, 1, placedObjects, maxIndices, offsetLocations, iconLocations, icons, labelBounds, style.getBorderColor());
      a(m_view_i_or_f, iIndex, -1, placedObjects, maxIndices, offsetLocations, iconLocations, icons, labelBounds, style.getBorderColor());
    }
  }

  /**
   * Walks from iIndex in direction step (+1 or -1), comparing each icon with the next one in that
   * direction, or with the one just passed at either end of the list. Icons already hidden (null)
   * match neither type and are left alone.
   */
  private static void a(Object m_view_i_or_f, int iIndex, int step, ArrayList<ILcdDataObject> iObjects, List<Integer> maxIndices,
                                      ArrayList<x> offsetLocations, ArrayList<com.luciad.internal.shape.p> iconLocations, ArrayList<com.luciad.gui.ILcdIcon> icons,
                                      ArrayList<H> labelBounds, Color color) {
    int i = iIndex + step;
    while (i < icons.size() && i >= 0 && !maxIndices.contains(i)) {
      com.luciad.gui.ILcdIcon icon = icons.get(i);

      int closestAltitudeIndex = (icons.size() - 1 == i || 0 == i) ? i - step : i + step;

      // Check for overlap
      if ((icon instanceof e_2 || icon instanceof av) &&
          a(i, closestAltitudeIndex, labelBounds)) {
        // A large change of value gets a replacing icon, otherwise the icon is hidden
        if (b(i, closestAltitudeIndex, iObjects)) {
          // Only e_2 icons are swapped for the change-bars icon; an av icon with a large change
          // stays as it is. Example: speeds 120 and 95 differ by 25 and keep a marker, while 120
          // and 110 differ by 10 and the icon is hidden.
          if (icon instanceof e_2) {
            com.luciad.gui.ILcdIcon jetStreamChangeBarsIcon = g.aZ(color);
            icons.set(i, jetStreamChangeBarsIcon);
            // The new icon has its own size, so its bounds are recomputed at the same location and
            // orientation.
            labelBounds.set(i, a(m_view_i_or_f, offsetLocations.get(i), jetStreamChangeBarsIcon, iconLocations.get(i).getOrientation()));
          }
        } else {
          icons.set(i, null);
          labelBounds.set(i, null);
        }
      }
      i += step;
    }
  }

  /**
   * The bounds are the icon rectangle scaled by the zoom factor, centred on the location and
   * rotated by angle minus 90 degrees about that centre. Example: a 20x10 icon at zoom 1 and angle
   * 90 gives the unrotated box from (DX-10, DY-5) to (DX+10, DY+5).
   */
  private static H a(Object m_view_i_or_f, x offsetLocation, com.luciad.gui.ILcdIcon icon,
                                                       double dHssAngle) {
    final int DX = (int) Math.round(offsetLocation.getX());
    final int DY = (int) Math.round(offsetLocation.getY());

    double zoomFactor = df(m_view_i_or_f);
    final int i_dx = (int) Math.round(zoomFactor * icon.getIconWidth() / 2.0);
    final int i_dy = (int) Math.round(zoomFactor * icon.getIconHeight() / 2.0);

    final F bounds = new F();

    final AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(dHssAngle - 90.0), DX, DY);
    Point dummy = new Point(), dummy2 = new Point();
    a(DX - i_dx, DY - i_dy, 0, at, dummy, dummy2, bounds);
    a(DX + i_dx, DY - i_dy, 1, at, dummy, dummy2, bounds);
    a(DX + i_dx, DY + i_dy, 2, at, dummy, dummy2, bounds);
    a(DX - i_dx, DY + i_dy, 3, at, dummy, dummy2, bounds);

    return new aP(bounds);
  }

  /**
   * The two Points are reused for all four corners; counter is the insertion index in bounds.
   */
  private static void a(int x, int y, int counter, AffineTransform at, Point dummy, Point dummy2,
                                      com.luciad.shape.shape2D.ILcd2DEditablePointList bounds) {
    dummy.move(x, y);
    at.transform(dummy, dummy2);
    bounds.insert2DPoint(counter, dummy2.getX(), dummy2.getY());
  }

  /**
   * A hidden icon has null bounds and so never overlaps.
   */
  private static boolean a(int j, int i, ArrayList<H> labelBounds) {
    H r1 = labelBounds.get(j);
    H r2 = labelBounds.get(i);
    return (r1 != null && r2 != null && r1.getBounds().interacts2D(r2.getBounds()));
  }

  /**
   * When either object lacks a wind speed, the change counts as small.
   * The threshold of 20 applies to rounded values.
   */
  private static boolean b(int i, int closestAltitudeIndex, ArrayList<ILcdDataObject> iObjects) {
    if (!iObjects.get(i).hasValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolSpeedProperty) ||
        !iObjects.get(closestAltitudeIndex).hasValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolSpeedProperty)) {
      return false;
    }
    return Math.abs(gq(((double) iObjects.get(i).getValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolSpeedProperty))) -
                    gq(((double) iObjects.get(closestAltitudeIndex).getValue(com.luciad.format.bufr.style.SigwxDataModel.windSymbolSpeedProperty)))) >= 20;
  }

  /**
   * Any view that is not a GXY view is cast to the Lightspeed type. If the transformation throws
   * aM, backNoRotate keeps its previous value.
   */
  private static void a(Object m_view_i_or_f, ILcdPoint pointOnPolyline, x backNoRotate) {
    try {
      if (m_view_i_or_f instanceof com.luciad.view.gxy.o) {
        ((com.luciad.view.gxy.o) m_view_i_or_f).bEV().f(pointOnPolyline, backNoRotate);
      } else {
        ((com.luciad.view.lightspeed.TLspContext) m_view_i_or_f).eNP().c(pointOnPolyline, backNoRotate);
      }
    } catch (aM e) {
    }
  }

  private static void b(Object m_view_i_or_f, ILcdPoint pointOnPolylineTv, x backNoRotate) {
    try {
      if (m_view_i_or_f instanceof com.luciad.view.gxy.o) {
        ((com.luciad.view.gxy.o) m_view_i_or_f).bEV().d(pointOnPolylineTv, backNoRotate);
      } else {
        ((com.luciad.view.lightspeed.TLspContext) m_view_i_or_f).eNP().d(pointOnPolylineTv, backNoRotate);
      }
    } catch (aM e) {
    }
  }

  /**
   * Unlike a and b, failures here are not caught.
   */
  private static void c(Object m_view_i_or_f, ILcdPoint pointOnPolylineTv, x pointOnPolylineModel) {
    if (m_view_i_or_f instanceof com.luciad.view.gxy.o) {
      ((com.luciad.view.gxy.o) m_view_i_or_f).ghp().b(pointOnPolylineTv, pointOnPolylineModel);
    } else {
      ((com.luciad.view.lightspeed.TLspContext) m_view_i_or_f).dge().t(pointOnPolylineTv, pointOnPolylineModel);
    }
  }

  /**
   * Uses the reference's ellipsoid when it is a c; otherwise falls back to a new
   * com.luciad.geodesy.l.
   */
  private static com.luciad.geodesy.f de(Object m_view_i_or_f) {
    ILcdModelReference reference;
    if (m_view_i_or_f instanceof com.luciad.view.gxy.o) {
      reference = ((com.luciad.view.gxy.o) m_view_i_or_f).bEV().getModelReference();
    } else {
      reference = ((com.luciad.view.lightspeed.TLspContext) m_view_i_or_f)
          .eNP().getModelReference();
    }
    return reference instanceof c ? ((c) reference).emi().getEllipsoid() : new com.luciad.geodesy.l();
  }

  private static double df(Object m_view_i_or_f) {
    return m_view_i_or_f instanceof ak ? ((ak) m_view_i_or_f).dgd() : ((com.luciad.view.lightspeed.TLspContext) m_view_i_or_f).dgd();
  }

  /**
   * A Lightspeed view is flat when its dge() is a com.luciad.view.lightspeed.b.i.
   */
  private static boolean dg(Object m_view_i_or_f) {
    if (m_view_i_or_f instanceof com.luciad.view.gxy.o) {
      return false;
    }
    return ((com.luciad.view.lightspeed.TLspContext) m_view_i_or_f).getView()
                                                         .dge() instanceof com.luciad.view.lightspeed.b.i;
  }

}
