/*
 * Places a pinned label for one item on a view. The builder first gets halo, pin, spacing and
 * padding settings, then the text lines for the index, then their measured bounds, and only then a
 * position. When this.i(...) holds, the label sits at the centre of the geometry's view bounds or
 * at the curve's midpoint; otherwise it is offset from the icon. Both curve-based cases take their
 * rotation from computeCurveLocation, and aM failures are rethrown as aL.
 */
package com.luciad.internal.symbology.pin.label;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.gui.j;
import com.luciad.internal.symbology.a.a.f;
import com.luciad.internal.symbology.mgcp.k;
import com.luciad.internal.symbology.mgcp.l;
import com.luciad.internal.symbology.c.a_2;
import com.luciad.internal.symbology.c.b.a.b.c.c;
import com.luciad.internal.symbology.common.view.canvas.h;
import com.luciad.internal.symbology.d.d;
import com.luciad.internal.symbology.d.q;
import com.luciad.internal.util.aB;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.L;
import com.luciad.shape.b.x;
import com.luciad.shape.i;
import com.luciad.shape.s;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.util.aL;
import com.luciad.util.aM;
import com.luciad.util.ay;
import com.luciad.view.ae;
import com.luciad.view.gxy.R;
import com.luciad.view.gxy.X;
import com.luciad.view.gxy.o;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PinnedLabelStyle extends com.luciad.internal.symbology.c.b.a.b.c.a implements f<String, L, h> {

    /**
     * Constructs a new PinnedLabelStyle with the supplied values.
     */
    PinnedLabelStyle(String mValueKey, List<String> mValueFilters, List<Integer> mFillColors, List<k> mTextSymbols, List<l> mStrokeLineCodes, Map<String, d> mSubStyles, j mLabelOptions, com.luciad.internal.symbology.c.a.a.h mFillStyle, com.luciad.internal.symbology.c.a.a.a mHaloColor, q mGeometry) {
        super(mValueKey, mValueFilters, mFillColors, mTextSymbols, mStrokeLineCodes, mSubStyles, mLabelOptions, mFillStyle, mHaloColor, mGeometry);
    }

    public int eyD() {
        return this.eAN() ? 2 : 1;
    }

    @Override
    public void a(com.luciad.internal.symbology.a.a.h<String, L, h> item, o context, int index, com.luciad.internal.symbology.a.a.c.b<h> builder) throws aL {

        ((com.luciad.internal.symbology.a.a.c.b) builder).setObject(item.exT().getDomainObject());
        builder.setLabelTextAlignmentMode(2);
        builder.setPadding(0);
        builder.setVerticalSpacing(this.getVerticalSpacing());
        builder.setHaloEnabled(this.eAM());
        builder.setHaloColor(this.getHaloColor());
        builder.setHaloAlgorithm(ay.Vco);
        builder.setHaloThickness(this.getHaloThickness());
        builder.setWithPin(c(item));
        builder.setPinColor(this.getPinColor());
        // The chosen line set is used twice: here to pick the text from the domain object, and
        // later to decide the icon offset.
        c labelLines = QE(index);
        String[] curLabels = this.eAL().a((ILcdDataObject) item.exT().getDomainObject(), labelLines);
        builder.id(curLabels);
        Rectangle labelBounds = new Rectangle();
        // Bounds are filled before placement because every placement below reads the label's width
        // or height from labelBounds.
        builder.labelBoundsSFCT(context.getGXYView().getGraphics(), 16, context, labelBounds);

        try {
            if (this.i(item.exT())) {
                if (this.eAO()) {
                    // This value travels through placeLabelOnGeometry as the position handed to
                    // computeCurveLocation, where it only affects the rotation; the anchor itself
                    // is the bounds centre.
                    double battleBoxLabelPadding = 0.25D;
                    builder.setLocationIndex(8);
                    this.placeLabelOnGeometry(item, context, builder, battleBoxLabelPadding, labelBounds);
                } else {
                    // A true result means computeCurveLocation changed the rotation while neither
                    // eAQ nor eAR holds; the lines are then set again in reverse order.
                    if (this.placeLabelOnCurve(item, context, builder, 0.5D, curLabels, labelBounds)) {
                        builder.id(this.reversedLines(curLabels));
                    }
                    builder.setLocationIndex(this.getLocationIndex());
                }
            } else {
                builder.setLocationIndex(8);
                this.placeLabelAtIcon(item, context, builder, labelLines, labelBounds);
            }
        } catch (aM e) {
            throw new aL(e.getMessage(), e);
        }
    }

    /**
     * Returns the flip flag from computeCurveLocation so the caller can reverse the lines; the
     * anchor is the computed location truncated to whole pixels.
     */
    private boolean placeLabelOnCurve(com.luciad.internal.symbology.a.a.h<String, L, h> item, o context, com.luciad.internal.symbology.a.a.c.b<h> builder, double position, String[] lines, Rectangle labelBounds) throws aM {
        ae location = new ae();
        boolean flipped = this.computeCurveLocation(item, context, position, location);
        Point anchor = new Point((int) location.getLocationX(), (int) location.getLocationY());
        if (lines.length == 2) {
            // For two lines the anchor moves by the label height / 3.5, perpendicular to the
            // rotation: with height 35 and rotation 0 the shift is (0, -10), ten pixels up; with
            // rotation pi/2 it becomes (10, 0).
            double battleBoxLableHeight = labelBounds.getHeight() / 3.5D;
            double verticalOffset = battleBoxLableHeight * Math.cos(location.getRotation());
            anchor.translate((int) (battleBoxLableHeight * Math.sin(location.getRotation())), -((int) verticalOffset));
        }

        builder.c(anchor);
        builder.setRotation(location.getRotation());
        return flipped;
    }

    private void placeLabelOnGeometry(com.luciad.internal.symbology.a.a.h<String, L, h> item, o context, com.luciad.internal.symbology.a.a.c.b<h> builder, double position, Rectangle labelBounds) throws aL, aM {
        TLcdXYBounds viewBounds = this.toViewBounds(context, ((L) item.exT().getGeometry()).getBounds());
        // The anchor is the centre of the geometry's view bounds raised by a quarter of the label
        // height, for example 5 pixels for a 20-pixel label.
        builder.c(new Point((int) viewBounds.getCenter().getX(), (int) viewBounds.getCenter().getY() - (int) (labelBounds.getHeight() / 4.0D)));
        ae location = new ae();
        this.computeCurveLocation(item, context, position, location);
        builder.setRotation(location.getRotation());
    }

    private void placeLabelAtIcon(com.luciad.internal.symbology.a.a.h<String, L, h> item, o context, com.luciad.internal.symbology.a.a.c.b<h> builder, c labelLines, Rectangle labelBounds) throws aL, aM {
        builder.c(this.computeIconLabelPoint(labelBounds, this.toViewBounds(context, ((L) item.exT().getGeometry()).getBounds()), this.toViewPoints(context, item.exT().dqr()), labelLines));
        builder.setRotation(0.0D);
    }

    /**
     * Writes the location into the caller's ae so that the return value can carry the flip flag.
     * When the curve lookup yields nothing, an IllegalArgumentException names the domain object
     * and the geometry class.
     */
    private boolean computeCurveLocation(com.luciad.internal.symbology.a.a.h<String, L, h> item, o context, double battleBoxLabelPadding, ae computedLocation) throws aM {
        s curve = (s) com.luciad.internal.symbology.a.a.b.a.a(item.exT(), false, 0.0D, new com.luciad.internal.symbology.common.a.c(new TLcdGeodeticReference())).orElseThrow(() -> {
            return new IllegalArgumentException(String.valueOf(item.exT().getDomainObject()) + ": can only compute label location for geometry of type ILcdCurve, but got: " + ((L) item.exT().getGeometry()).getClass().getSimpleName());
        });
        com.luciad.transformation.b modelToView = context.bEV();
        R referenceToView = context.ghp();
        X searchSpace = new X(25, 1.0D, -2.147483647E9D, 2.147483647E9D);
        com.luciad.internal.symbology.a.a.b.a.a(context, curve, modelToView, referenceToView, searchSpace, com.luciad.internal.symbology.a.a.b.a.a(item, context));
        ae location = com.luciad.internal.symbology.a.a.b.a.a(context, battleBoxLabelPadding, searchSpace);
        // Fallback when the search-space lookup gives no location: the location is computed again
        // directly from the curve and the two transformations.
        if (location == null) {
            location = com.luciad.internal.symbology.a.a.b.a.a(curve, modelToView, referenceToView, battleBoxLabelPadding, new com.luciad.internal.samples.gxy.common.a());
        }

        computedLocation.setLocationX(location.getLocationX());
        computedLocation.setLocationY(location.getLocationY());
        computedLocation.setRotation(com.luciad.internal.symbology.a.a.b.a.dq(location.getRotation()));
        // The rotation passes through dq and then le; flip is true only when le changed the value
        // and neither eAQ nor eAR holds, but the le result is stored in every case.
        double newRotation = com.luciad.internal.symbology.a.a.b.a.le(computedLocation.getRotation());
        boolean flip = newRotation != computedLocation.getRotation() && !this.eAQ() && !this.eAR();
        computedLocation.setRotation(newRotation);
        return flip;
    }

    /**
     * Arrays.asList is backed by the given array, so Collections.reverse also reverses the
     * caller's array in place; a new array holding the reversed order is returned.
     */
    private String[] reversedLines(String[] lines) {
        List<String> label = Arrays.asList(lines);
        Collections.reverse(label);
        return label.toArray(new String[0]);
    }

    /**
     * eAQ wins over eAR when both hold; with neither, 8 is used, the same index set for the
     * geometry and icon placements.
     */
    private int getLocationIndex() {
        if (this.eAQ()) {
            return 6;
        } else if (this.eAR()) {
            return 0;
        } else {
            return 8;
        }
    }

    private TLcdXYBounds toViewBounds(o context, i modelBounds) throws aL {
        TLcdXYBounds worldBounds = new TLcdXYBounds();
        TLcdXYBounds viewBounds = new TLcdXYBounds();
        context.bEV().c(modelBounds, worldBounds);
        context.getGXYView().ghp().b(worldBounds, viewBounds);
        return viewBounds;
    }

    private TLcdXYPoint toViewPoints(o context, ILcd2DEditablePointList points) throws aM {
        TLcdXYPoint worldPoint = new TLcdXYPoint();
        TLcdXYPoint viewPoint = new TLcdXYPoint();
        // For a null or empty list the transformations are skipped and a new, untouched
        // TLcdXYPoint is returned.
        if (points != null && points.getPointCount() > 0) {
            x modelPoint = points.getPoint(0).cloneAs3DEditablePoint();
            (new aB()).d(points, modelPoint);
            context.bEV().f(modelPoint, worldPoint);
            context.getGXYView().ghp().b(worldPoint, viewPoint);
        }

        return viewPoint;
    }

    private Point computeIconLabelPoint(Rectangle labelBounds, TLcdXYBounds viewBounds, TLcdXYPoint iconPoint, c labelLines) {
        double margin = 0.5D * a_2.eyY();
        Point center = new Point((int) viewBounds.getCenter().getX(), (int) viewBounds.getCenter().getY());
        // Since && binds tighter than ||, this branch runs when there is no icon, or for a polygon
        // when eAP() holds. With eAP() the label sits off the top-right corner: max X 100, min Y
        // 50, a 40 by 20 label and margin 3 give (123, 37).
        if (this.getIcon() == null || this.eAJ().equals(q.POLYGON) && this.eAP()) {
            if (this.eAP()) {
                center = new Point((int) viewBounds.getMaxX(), (int) viewBounds.getMinY());
                center.translate((int) (labelBounds.getWidth() / 2.0D + margin), -((int) (labelBounds.getHeight() / 2.0D + margin)));
            }

            return center;
        } else {
            // With an icon, offsets start from the icon's view point. Horizontally they span half
            // the icon width, the margin and half the label width, e.g. 8 + 3 + 20 = 31 for a
            // 16-pixel icon and a 40-pixel label.
            Point anchor = new Point((int) iconPoint.getX(), (int) iconPoint.getY());
            if (this.eAN()) {
                // For the one-line set under eAN() the label goes to the left of and above the
                // icon; any other set goes to the right of it and down by the margin.
                if (labelLines == c.ONE) {
                    anchor.translate(-((int) (this.getIcon().getIconWidth() / 2.0D + margin + labelBounds.getWidth() / 2.0D)), -((int) (labelBounds.getHeight() / 2.0D + margin)));
                } else {
                    anchor.translate((int) (this.getIcon().getIconWidth() / 2.0D + margin + labelBounds.getWidth() / 2.0D), (int) margin);
                }
            } else {
                // Without eAN() the label goes to the right of the icon, raised by half its
                // height.
                anchor.translate((int) (this.getIcon().getIconWidth() / 2.0D + margin + labelBounds.getWidth() / 2.0D), -((int) (labelBounds.getHeight() / 2.0D)));
            }

            return anchor;
        }
    }
}
