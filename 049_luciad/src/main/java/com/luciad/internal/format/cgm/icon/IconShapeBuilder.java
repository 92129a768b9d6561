/*
 * Turns CGM drawing primitives into a list of paintable shape objects for one named icon, then
 * paints and hit-tests that list. The constructor snapshots the drawing attributes of a
 * CgmDocument. Each add method maps input coordinates through scaleX/offsetX and scaleY/offsetY,
 * builds a shape, applies the snapshotted fill, edge, line, marker or text attributes and appends
 * it to the shared shapes vector. Curves, arcs and non-simple ellipses are flattened to point
 * arrays and passed to addPolyline, which fills point arrays and bounds through addBoundedShape.
 * paintShapes draws the vector in insertion order, and indexAt reports the first shape containing
 * a point.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;
import java.util.Vector;

/**
 * Shape list builder for one icon; all geometry is stored already transformed, so painting only
 * multiplies by the target size.
 */
class IconShapeBuilder extends CgmDocumentBase{

    /**
     * Insertion order is both paint order (later shapes draw over earlier ones) and hit-test
     * priority for indexAt; starts with room for 300 entries and grows by 100.
     */
    Vector<AbstractPrimitive> shapes = new Vector<AbstractPrimitive>(300, 100);
    /**
     * Source document, also used later for its component (image creation), fonts and createLine.
     */
    CgmDocument state;
    Font defaultFont = new Font("Courier", Font.PLAIN, 12);
    /**
     * Most recent text element that may still be continued; addText anchors appended text to it
     * and clears it once a text is marked final.
     */
    TextElement lastText = null;

    /**
     * Number of segments used to flatten each arc or ellipse, so an arc yields 46 points and an
     * ellipse 45.
     */
    static final int ARC_SEGMENTS = 45;
    /**
     * BEZIER_SCALE and CURVE_STEPS only feed the sample-count formula in addBezier.
     */
    static final int BEZIER_SCALE = 8;
    static final int CURVE_STEPS  = 4;

    IconShapeBuilder(CgmDocument document, String shapeName)  {
        // Values are copied at construction time, so later reassignments of the document's
        // attribute fields are not seen by this builder; object-valued attributes such as colors
        // are shared references.
        state = document;
        name = shapeName;
        width = document.width;
        height = document.height;
        scaleX = document.scaleX;
        offsetX = document.offsetX;
        scaleY = document.scaleY;
        offsetY = document.offsetY;
        clipLeft = document.clipLeft;
        clipTop = document.clipTop;
        clipRight = document.clipRight;
        clipBottom = document.clipBottom;
        edgeVisible = document.edgeVisible;
        edgeType = document.edgeType;
        lineType = document.lineType;
        markerType = document.markerType;
        edgeWidth = document.edgeWidth;
        lineWidth = document.lineWidth;
        markerSize = document.markerSize;
        interiorStyle = document.interiorStyle;
        hatchIndex = document.hatchIndex;
        fillColor = document.fillColor;
        edgeColor = document.edgeColor;
        lineColor = document.lineColor;
        markerColor = document.markerColor;
        auxiliaryColor = document.auxiliaryColor;
        textColor = document.textColor;
        textPath = document.textPath;
        scaleFactor = document.scaleFactor;
        characterSpacing = document.characterSpacing;
        fontIndex = document.fontIndex;
        horizontalAlignment = document.horizontalAlignment;
        verticalAlignment = document.verticalAlignment;
        characterOrientation = document.characterOrientation;
        textPrecision = document.textPrecision;
        patternPaint = document.patternPaint;
    }

    public Vector<AbstractPrimitive> getShapes()  { return shapes; }

    /**
     * Transforms each (x, y) pair into target's point arrays, which must hold at least
     * points.length/2 entries, and records the bounding box that paintShapes uses for clip
     * culling. The box starts as min 1, max 0, which matches coordinates normalised to the unit
     * range.
     */
    private void addBoundedShape(PolyShape target, double[] points) {
        int l = points.length /2;
        double minx=1, miny=1, maxx=0, maxy=0, px, py;
        for (int i = 0, j = 0; i < l; i ++){
            target.xPoints[i] = px = scaleX * points[j ++] + offsetX;
            target.yPoints[i] = py = scaleY * points[j++] + offsetY;
            if (minx > px) minx = px;
            if (miny > py) miny = py;
            if (maxx < px) maxx = px;
            if (maxy < py) maxy = py;
        }
        target.x = minx; target.y = miny;
        target.width = maxx - minx;
        target.height = maxy - miny;
        shapes.addElement(target);
    }

    /**
     * Adds bezier curve of given degree with given control points
     */
    void addBezier(int type, double[] points){
        int i, j2, k2, length = points.length;
        // More than 110 control points: the control polygon itself is drawn instead of evaluating
        // the curve.
        if (length > 220) {
            addPolyline(points, type == 2);
            return;
        } else {
            int lastIndex = length - 1;
            int secondLast = length - 2;
            int thirdLast = length - 3;

            int half = length / 2;
            // Sample count grows slowly with curve size. Example: 4 control points give length 8,
            // (int)(ln 8 * 8) = 16, 16 / 4 = 4, plus 4 is 8, times 4 = 32 samples, so poly holds
            // 33 points.
            int bp  = (int)(((int)(Math.log((float)length) * BEZIER_SCALE) / half) + CURVE_STEPS) * half;  // basepoints

            int halfMinusOne = half - 1;
            int halfMinusTwo = halfMinusOne - 1;
            double coeff = 1;
            int index = 0;
            // Scales each control point in place by the binomial coefficient C(half-1, i), built
            // incrementally; for 4 points the factors are 1, 3, 3, 1. The caller's array is
            // modified.
            for (i = 0; i <= halfMinusOne; i++) {
                if (i > 0)
                    coeff = coeff * (half -  i) / i;  // binomial coefficient
                int pos = index;
                index ++;
                points[pos] *= coeff;
                int pos1 = index;
                index ++;
                points[pos1] *= coeff;
            }

            double[] poly = new double[bp * 2 + 2];
            double[] weighted = new double[length];
            double t0, t1, tt;

            // Evaluates the Bernstein form at t0 = i/bp: weighted holds P_k * C * t0^k, then terms
            // are summed from the last point backwards with (1-t0) raised to one higher power per
            // step, so i = 0 gives the first point and i = bp the last.
            for (i = 0; i <= bp;  i ++) {
                t0 = (double)i / bp;
                coeff = 1;
                for (j2 = 0; j2 < length; ) {
                    weighted[j2] = points[j2 ++] * coeff;
                    weighted[j2] = points[j2 ++] * coeff;
                    coeff *= t0;
                }
                poly[index = i + i] = weighted[secondLast];
                poly[k2 = index + 1] = weighted[lastIndex];
                t1 = tt = 1 - t0;
                for (j2 = thirdLast; j2 >= 1; ) {
                    poly[k2] += weighted[j2 --] * tt;
                    poly[index] += weighted[j2 --] * tt;
                    tt *= t1;
                }
            }
            // Type 2 produces a closed curve; any other type stays open.
            addPolyline(poly, type == 2);
        }
}

    /**
     * Adds bitmap  to shape list.
     */
     final void addPixels(double x1, double y1, double x2, double y2, int[] pixels, int width, int height){
        // Scan width equals the image width, so pixels must hold width*height values in row order;
        // both corners are mapped like other coordinates.
        Image img = state.component.createImage(new MemoryImageSource(width, height, pixels, 0, width));
        shapes.addElement(new CgmImagePrimitive(img, state.component,
            scaleX * x1 + offsetX, scaleY * y1 + offsetY, scaleX * x2 + offsetX, scaleY * y2 + offsetY ));
    }

    /**
     * Add circular arc with given center, start and end vectors and radius
     */
    final void addCircleArc(double cx, double cy, double sx, double sy, double ex, double ey, double r1, int closed){
       // Passing two perpendicular axis end points at distance r1 makes both semi-axes equal, so
       // addArc traces a circle: dx2 = r1 dominates and baseAngle becomes atan(0) + pi/2.
       addArc(cx, cy, cx, cy - r1, cx + r1, cy, sx, sy, ex, ey, closed);
    }

    /**
     * Add arc through 3 points
     */
    final void addArcThrough(double x1, double y1, double x2, double y2, double x3, double y3, int closed) {
        double cx, cy;
        double x11 = x1 * x1, y11 = y1 * y1, y12 = y1 - y2, x12 = x1 - x2;
        double x22 = x2 * x2, y22 = y2 * y2, y23 = y2 - y3, x23 = x2 - x3;
        double x33 = x3 * x3, y33 = y3 * y3;
        // Circumcentre of the three points from the perpendicular-bisector equations.
        cx = ((y1 - y3) * (x1 * x1 - x22 + y11 - y22) + y12 * (x33 - x22 + y33 - y22))
            / (2 * (y23 * x12 - x23 * y12));
        // The second chord cannot give cy when points 2 and 3 share a y value, so the chord
        // between points 1 and 2 is used instead.
        if (y23 == 0) {
            cy = (x11 - x22 + y11 - y22 - 2 * cx * x12) / (2 * y12);
        } else {
            cy = (x22 - x33 + y22 - y33 - 2 * cx * x23) / (2 * y23);
        }
        // Start and end vectors run from the centre to the first and third points; the radius is
        // the distance to point 1.
        addCircleArc(cx, cy, x1 - cx, y1 - cy, x3 - cx, y3 - cy,
            Math.sqrt((x1 - cx) * (x1 - cx) + (y1 - cy) * (y1 - cy)), closed);
    }

    /**
     * Creates new Shape (polyline), initialized with disjoint legs
     */
    final void addDisjointLines(double[] points){
        int length = points.length / 2;
        // At least two points are needed for a line segment; fewer add nothing.
        if (length > 1) {
            PolylineIcon ThisDisjtLine = new PolylineIcon(length);
            addBoundedShape(ThisDisjtLine, points);
            applyLineAttributes(ThisDisjtLine);
        }
    }

    /**
     * Adds elliptical arc with given center, axis end points and start and end vectors
     */
    final void addArc(double cx, double cy, double x1, double y1, double x2, double y2,
        double sx, double sy, double ex, double ey, int closed) {
        final double pi2 = Math.PI * 2.0;
        double iv, de, ds, baseAngle, a2, b2, a2b2, a2mb2, dsg, cosd, d, r1, dx1, dx2, dy1, dy2 ;
        int i;
        dx1 = x1 - cx; dy1 = y1 - cy; dx2 = x2 - cx; dy2 = y2 - cy;
        de = pi2 / 4;
        // Angle of the first axis vector (taken from the second vector plus a quarter turn when
        // that one has the larger x extent), so that d = 0 below yields radius sqrt(a2).
        baseAngle = Math.abs(dx2) > Math.abs(dx1) ? Math.atan(dy2/dx2) + de : Math.atan(dy1/dx1);        // major axis
        // atan only covers half a turn, so a negative x component adds pi; a vertical vector uses
        // plus or minus a quarter turn, because de still holds pi/2 here.
        if (sx != 0){
            ds = Math.atan(sy / sx);
            if (sx < 0) ds += pi2 / 2.0;
        } else {
            ds = sy < 0 ? -de : de;  // start angle
        }
        if (ex != 0) {
            de = Math.atan(ey / ex);
            if (ex < 0) de += pi2 / 2.0;
        } else {
            de = ey <0 ? -de : de;
        }
        iv = de - ds;            // interval angle (counterclockwise)
        // Sweep is wrapped into [0, 2pi). Example: start (1,0) and end (0,1) give ds = 0, de =
        // pi/2, so 45 steps of 2 degrees; equal start and end angles give a zero sweep.
        if (iv < 0) iv = pi2 + iv;
        a2 = dx1 * dx1 + dy1 * dy1; // a^2 of ellipse
        b2 = dx2 * dx2 + dy2 * dy2; // b^2 of ellipse
        a2b2 = a2 * b2;
        a2mb2 = a2 - b2;
        dsg = ds - baseAngle;
        // closed == 0 reserves one extra point for the centre, making a pie slice.
        double[] points = new double[2 * (ARC_SEGMENTS + 1) + (closed == 0 ? 2 : 0)];
        for (i = 0; i <= ARC_SEGMENTS; i ++) {
            d = iv * i / ARC_SEGMENTS + dsg;                  // angle measured from major axis
            cosd = Math.cos(d);
           r1 =Math.sqrt(a2b2 / (a2 - a2mb2 * cosd * cosd)); // r = a*b/sqrt(a^2-(a^2-b^2)*cos^2(d))
           points[2 * i] = cx + r1 * Math.cos(d + baseAngle);
           points[2 * i + 1] = cy + r1 * Math.sin(d + baseAngle);
        }
        if (closed == 0) {
            points[2 * i] = cx;
            points[2 * i + 1] = cy;
        }
        // Negative closed draws an open arc; zero closes through the centre; positive closes with
        // a chord.
        addPolyline(points, closed >= 0);
    }

    /**
     * Add ellipse
     */
     final void addEllipse(double cx, double cy, double x1, double y1, double x2, double y2 ) {
        // Axis-aligned ellipses with simple styles become a single Ellipse primitive; the test
        // accepts either axis order (first axis vertical or first axis horizontal).
        if (edgeType <= 1 && interiorStyle <= 1 &&             // simple edge and interior styles only
            ((cx == x1 && cy == y2) || (cx == x2 && cy == y1))) {
            // Centre is transformed; the extents are the scaled offsets of whichever axis point
            // lies horizontally and vertically from the centre, so they may be negative.
            Ellipse ThisOval = new Ellipse(scaleX * cx + offsetX, scaleY * cy + offsetY,
                cx ==x1 ? scaleX * (x2 - cx) : scaleX * (x1 - cx),
                cy == y2 ? scaleY * (y1 - cy) : scaleY * (y2 - cy));
            applyAttributes (ThisOval, false);
            shapes.addElement(ThisOval);
        } else {
            final double pi2 = Math.PI * 2.0;
            final double pi2s = pi2 / ARC_SEGMENTS;
            double baseAngle, a2, b2, cosd, d, r1, dx1, dx2, dy1, dy2 ;
            dx1 = x1 - cx; dy1 = y1 - cy; dx2 = x2 - cx; dy2 = y2 - cy;
            // Any other case is sampled at 45 points, 8 degrees apart, using the same polar radius
            // as addArc, and drawn as a closed polygon.
            baseAngle = Math.abs(dx2) > Math.abs(dx1) ? Math.atan(dy2/dx2) + pi2/4 : Math.atan(dy1/dx1);        // major axis

            a2 = dx1 * dx1 + dy1 * dy1; // a^2 of ellipse
            b2 = dx2 * dx2 + dy2 * dy2; // b^2 of ellipse
            double[] points = new double[2 * ARC_SEGMENTS];
            for (int i = 0; i < ARC_SEGMENTS; i ++) {
                d = pi2s * i;                  // angle measured from major axis
                cosd = Math.cos(d);
                r1 =Math.sqrt(a2 * b2 / (a2 - (a2 - b2) * cosd * cosd)); // r = a*b/sqrt(a^2-(a^2-b^2)*cos^2(d))
                points[2 * i] = cx + r1 * Math.cos(d + baseAngle );
                points[2 * i + 1] = cy + r1 * Math.sin(d + baseAngle);
            }
            addPolyline(points, true);
        }
    }

    /**
     * Returns index of shape containing point given
     */
    final int indexAt(double px, double py){
        // px, py must be in the same transformed units as the stored shapes; the earliest matching
        // shape wins, and -1 means no shape contains the point.
        for (int i = 0; i < shapes.size(); i ++){
            if (shapes.elementAt(i).contains(px, py)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds User image to list of shapes
     */
    final void addImage(Image img){
        shapes.addElement(new CgmImagePrimitive(img, state.component));
    }

    /**
     * Adds marker symbol with type as defined in marker attribute
     * and scaled and colored according to attributes given
     */
    final void addMarker(double[] points){
        int length = points.length / 2;
        if (length > 0){
            MarkerShape ThisMarker = new MarkerShape(length);
            addBoundedShape(ThisMarker, points);
            ThisMarker.lineColor = markerColor;
            // Marker size is scaled like line widths; no stroke update is requested here, unlike
            // applyLineAttributes.
            ThisMarker.lineWidth = markerSize * scaleX;
            ThisMarker.lineType = markerType;
        }
    }

    /**
     * Adds open or closed polyline with current line attributes
     */
    final void addPolyline(double[] points, boolean closed){
        PolygonShape ThisPolygon;
        int length = points.length;
        // At least two points are required; a single point adds nothing.
        if (length > 2) {
            ThisPolygon = new PolygonShape(length / 2,  closed);
            addBoundedShape(ThisPolygon, points);
            // A polyline whose last point repeats its first is treated as an area and receives
            // fill attributes; doLine is then true so it still gets line attributes when edges are
            // hidden.
            if (closed || points[0]==points[length - 2] && points[1] ==points[length - 1]) {
                applyAttributes(ThisPolygon, !closed);
            } else {
                applyLineAttributes(ThisPolygon);
            }
        }
    }

    /**
     * Create one or many polygons
     */
    final void addPolygons(double[] points) {
        int j;
        PolygonShape ThisPolygon;
        int length = points.length;
        // Input is (x, y, flag) triples, so its length must be a multiple of three; flag 2 ends a
        // closed sub-polygon. Example: (0,0,0)(1,0,0)(1,1,2)(2,2,0)(3,3,0) yields a filled
        // triangle, then an open two-point line with line attributes.
        for (int i = 0; i < length; i = j, i += 3) {
           int count = 0;
           for (int k = i; k < length; k += 3){
               count ++;
               if (points[k + 2] == 2){
                   break;
               }
           }
           double[] part = new double[2 * count];
           count = 0;
           for (j = i; j < length; j +=3){
              part[count ++] = points[j];
              part[count ++] = points[j+1];
              if (points[j+2] == 2) {
                  break;
              }
           }
           // j reaches length only when the last run had no closing flag, which makes that run an
           // open polyline.
           boolean closed = j < length && points[j + 2] == 2;
           ThisPolygon = new PolygonShape(part.length/2, closed);
           addBoundedShape(ThisPolygon, part);
           if (closed) {
              applyAttributes(ThisPolygon, false);
           } else {
              applyLineAttributes(ThisPolygon);
           }
        }
      }

    /**
     * Adds Rectangle
     */
    final void addRectangle(double x1, double y1, double x2, double y2) {
        // Non-simple styles fall back to a closed four-corner polyline so patterns and edge types
        // go through the polygon path.
        if (edgeType <= 1 && interiorStyle <= 1) {        // simple edge and interior styles only
            RectangleShape ThisRectangle = new RectangleShape(
                scaleX * x1 + offsetX, scaleY * y1 + offsetY, scaleX * x2 + offsetX, scaleY * y2 + offsetY);
            applyAttributes(ThisRectangle, false);
            shapes.addElement(ThisRectangle);
        } else {
            double[] corners = new double[] {x1, y1, x2, y1, x2, y2, x1, y2};
            addPolyline(corners, true);
        }
    }

    /**
     * Paint all shapes using Graphics given and paint area at scaling factors given
     * (usually scaled to component/panel size to be drawn on)
     */
    final void paintShapes(Graphics g, double Width, double Height, double vis) {
        // Clip is in pixels; dividing by Width and Height converts it to the stored shape units.
        // Example: clip x = 100, width = 50 at Width 500 gives the band 0.2 to 0.3.
        Rectangle clip = g.getClipBounds();
        int i;
        if (clip != null) {
            double cx = clip.x / Width;
            double cy = clip.y / Height;
            double cx2 = clip.width / Width + cx;
            double cy2 = clip.height / Height + cy;
            for (i = 0; i < shapes.size(); i++) {
                AbstractPrimitive shape = shapes.elementAt(i);
                // Shapes flagged alwaysPaint skip the bounding-box overlap test.
                if (shape.alwaysPaint || shape.x + shape.width >= cx && shape.x <= cx2 && shape.y + shape.height >= cy && shape.y <= cy2) {
                    shape.paintShape(g, Width, Height, vis);
                }
            }
        } else {
            for (i = 0; i < shapes.size(); i ++) {
                AbstractPrimitive shape = shapes.elementAt(i);
                shape.paintShape(g, Width, Height, vis);
            }
        }
    }

    /**
     * Paint all shapes, using Graphics given and paint area at scaling factors given
     * (usually scaled to component/panel size to be drawn on)
     */

    final void paintShapes(Graphics g, double Width, double Height, double vis,
        boolean fixed, Color forcedColor) {
        // Same culling as the other overload; fixed and forcedColor are passed through, letting
        // shapes use their fixed line width and a single override color.
        Rectangle clip = g.getClipBounds();
        int i;
        if (clip != null) { // Paint only contents of clipping region
            double cx = clip.x / Width;
            double cy = clip.y / Height;
            double cx2 = clip.width / Width + cx;
            double cy2 = clip.height / Height + cy;
            for (i = 0; i < shapes.size(); i ++) {
                AbstractPrimitive shape = shapes.elementAt(i);
                if (shape.alwaysPaint || shape.x + shape.width >= cx && shape.x <= cx2 && shape.y + shape.height >= cy && shape.y <= cy2){
                    shape.paintShape(g, Width, Height, vis, fixed, forcedColor);
                }
            }
        } else {
            for (i = 0; i < shapes.size(); i ++) {
                AbstractPrimitive shape = shapes.elementAt(i);
                shape.paintShape(g, Width, Height, vis, fixed, forcedColor);
            }
        }
    }

    /**
     * Assign text to TextElement of given index, return -1 if ok, remainder if not
    */
    @Override
    final int setText( int count, String txt){
        // count is a 1-based ordinal among text elements only; values of 1 or less select the
        // first. Example: count 3 with two text elements returns 1, the shortfall; with none it
        // returns count.
        int i, remaining;
        for (i = 0, remaining = count; i < shapes.size(); i ++){
            AbstractPrimitive shape = shapes.elementAt(i);
            if (shape instanceof TextElement ) {
                if (--remaining <= 0) {
                    ((TextElement)shape).text = txt;
                    return -1;
                }
            }
        }
        return remaining;
    }

    /**
     *  Apply colors, pattern etc.
     */
    final void applyAttributes(AbstractPrimitive Target, boolean doLine) {
        // Interior styles 0 and 1 are kept as is, 2 adds the pattern paint, 3 maps hatch index h
        // to fill style h + 2 (hatch 1 becomes 3), and any other style becomes 0, which shapes
        // treat as no fill.
        switch (interiorStyle){     // interior style
        case 0:
        case 1:
            Target.fillStyle = interiorStyle; break;
        case 2:
            Target.fillStyle = interiorStyle; Target.fillPaint = patternPaint;
            break;
        case 3:
            Target.fillStyle = hatchIndex + 2; break;
        default:
            Target.fillStyle = 0;
        }
        Target.fillColor = fillColor;
        // Visible edges override line attributes; with hidden edges and doLine false the outline
        // attributes stay as the shape had them.
        if (edgeVisible) {  // edge visible: outline with edge attributes
            Target.lineColor = edgeColor;
            Target.lineWidth = edgeWidth * scaleX;
            Target.lineType = edgeType;
            Target.updateStroke();
        } else if (doLine) {
            applyLineAttributes(Target);
        }
    }

    final void applyLineAttributes(AbstractPrimitive Target) {
            Target.lineColor = lineColor;
            Target.lineWidth = lineWidth * scaleX;
            Target.lineType = lineType;
            // The stroke is refreshed only after color, width and type are all set, so it reflects
            // the new values.
            Target.updateStroke();
    }


    /**
     * Add new text, instantiate new TextElement
     */
    final void addText(boolean append, double ex, double ey, double cx, double cy, boolean finaltxt, String content){
        // Extents are made non-negative after scaling, and leading and trailing whitespace is
        // trimmed from the content.
        TextElement ThisText = new TextElement(Math.abs( scaleX * ex), Math.abs(scaleY * ey),
            scaleX * cx + offsetX, scaleY * cy + offsetY, textPath, horizontalAlignment, verticalAlignment, characterSpacing,
            content.trim(), textPrecision, characterOrientation, textRotation);
        ThisText.fillColor = textColor;
        // fontIndex is 1-based into the document's font list; an index past the end falls back to
        // 12-point Courier.
        ThisText.setFont(fontIndex > state.fonts.size() ? defaultFont : (Font) state.fonts.elementAt(fontIndex - 1));
        ThisText.scaleFactor = scaleFactor;
        // Appended text is anchored to the previous open text; a final text clears lastText so the
        // next append starts a new chain.
        ThisText.anchor = append ? lastText : null;
        lastText = finaltxt ? null : ThisText;
        shapes.addElement(ThisText);
    }

    @Override
    protected void addLine(double x1, double y1, double x2, double y2) {
        // The document builds the line, which is then handed to the inherited addLineShape.
        addLineShape(state.createLine(x1, y1, x2, y2));
    }


}
