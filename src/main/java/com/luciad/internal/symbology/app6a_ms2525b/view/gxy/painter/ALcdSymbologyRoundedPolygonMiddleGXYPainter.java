/*
 * Draws a polygon-style symbol whose point 0 is an anchor, where a centred icon is painted, and
 * whose points 1..n form an outline closed back at point 1. When the style's corner smoothness is
 * above zero, the outline is smoothed before use. buildOutline makes the world-coordinate outline,
 * and buildAwtPath turns it into a view path through the context's pen. paintPoints fills and
 * strokes that path, and isTouched hit-tests the icon square, the filled surface, the edges and
 * then the superclass test. The outlinePath and awtPath buffers and the inherited worldPoint and
 * viewPoint fields are reused, so each paint or hit test rebuilds them before reading them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;

abstract class ALcdSymbologyRoundedPolygonMiddleGXYPainter extends ALcdMS2525bGXYLinePolygonMiddlePainter {

    /**
     * Scratch outline in world coordinates, overwritten by buildOutline on every buildAwtPath
     * call.
     */
    private TLcdGeneralPath outlinePath = new TLcdGeneralPath();
    /**
     * View-coordinate path shared by paintPoints and isTouched, each of which rebuilds it before
     * use.
     */
    private TLcdAWTPath awtPath = new TLcdAWTPath();

    public ALcdSymbologyRoundedPolygonMiddleGXYPainter() {
        super(2, 2);
    }

    /**
     * Same as the three-argument constructor with nb fixed at 2.
     */
    public ALcdSymbologyRoundedPolygonMiddleGXYPainter(int dessous, int dessus) {
        super(2, dessous, dessus);
    }

    public ALcdSymbologyRoundedPolygonMiddleGXYPainter(int nb, int dessous, int dessus) {
        super(nb, dessous, dessus);
    }

    /**
     * Left empty: this class draws the whole outline in paintPoints instead.
     */
    @Override
    public void paintSegment(final Graphics aGraphics, final int aSuggestion, final ILcdGXYPen aGXYPen,
                             final boolean aForwardSide, final boolean aAboveLine,
                             final ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                             final ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) throws
                                                                                                   TLcdOutOfBoundsException {
    }

    /**
     * If we decide to fill the painted polygon...
     *
     * @return the Java 2D paint object to be used, or null if no filling should be done.
     */
    protected Paint getFillPaint() {
        // Returning null also turns off the surface hit test in isTouched, so only icon and edge
        // hits count.
        return null;
    }

    protected abstract Image getIcon(int aSize);

    @Override
    public void drawSymbol(final Graphics aGraphics, final int aXNormal, final int aYNormal, final int aSymbolSize) {
        final Image image = getIcon(aSymbolSize);
        // Integer division centres the image: for size 15 the offset is 7, so the top-left corner
        // sits at (x-7, y-7).
        aGraphics.drawImage(image, aXNormal - aSymbolSize / 2, aYNormal - aSymbolSize / 2, null);

    }

    @Override
    public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
        ((Graphics2D) aGraphics).setStroke(getStroke());
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The anchor goes model to world to view through the shared buffers; an untransformable
        // anchor throws out of this method before anything is drawn.
        final ILcdPoint p = aPointList.getPoint(0);
        aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(p, worldPoint);
        aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

        // The icon is drawn before the point-count check, so a list with only the anchor still
        // shows its symbol.
        drawSymbol(aGraphics, viewPoint.x, viewPoint.y, getStyle().getSizeSymbol());

        // With fewer than 3 points the outline has at most one distinct vertex (point 1), so there
        // is no area to fill or stroke.
        if (aPointList.getPointCount() < 3) {
            return;
        }

        buildAwtPath(aPointList, aGXYContext, awtPath);

        // The fill is painted before the stroke so the outline stays on top, and the previous
        // paint is restored afterwards.
        if (getFillPaint() != null) {
            final Paint old_paint = ((Graphics2D) aGraphics).getPaint();
            ((Graphics2D) aGraphics).setPaint(getFillPaint());
            awtPath.fillPolygon(aGraphics);
            ((Graphics2D) aGraphics).setPaint(old_paint);
        }

        // With smoothing on, the path is stroked as a polyline; otherwise drawPolygon also joins
        // the last vertex to the first.
        if (getStyle().getCornerSmoothness() > 0.0) {
            awtPath.drawPolyline(aGraphics);
        } else {
            awtPath.drawPolygon(aGraphics);
        }
    }

    @Override
    public boolean isTouched(final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext) {
        try {
            // Example: size 15 gives half_size 7, an inclusive square from x-7 to x+7 around the
            // anchor.
            final int half_size = getStyle().getSizeSymbol() / 2;
            final ILcdPoint p = ((ILcdPointList) getObject()).getPoint(0);
            aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(p, worldPoint);
            aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);
            if (viewPoint.getX() - half_size <= aGXYContext.getX() &&
                aGXYContext.getX() <= viewPoint.getX() + half_size &&
                viewPoint.getY() - half_size <= aGXYContext.getY() &&
                aGXYContext.getY() <= viewPoint.getY() + half_size) {

                return true;
            }
        } catch (TLcdOutOfBoundsException e) {
            // The symbol point cannot be transformed; continue with the outline tests.
        }

        // Reached when the anchor square missed or the anchor could not be transformed; the path
        // is rebuilt for this context.
        buildAwtPath((ILcdPointList) getObject(), aGXYContext, awtPath);

        // Test if a point is touching the polygon surface
        if (getFillPaint() != null && awtPath.polygonContains(aGXYContext.getX(),
                                                              aGXYContext.getY())) {

            return true;
        }

        // Test if a point is touching one of the polygon edges
        if (awtPath.isPolylineTouched(aGXYContext.getX(),
                                      aGXYContext.getY(),
                                      touchWidth)) {

            return true;
        }

        // If we have the outline, test for it
        if ((aMode & 0x20) != 0 && getStyle().getCornerSmoothness() > 0.0 ||
            getStyle().getCornerSmoothness() == 0.0) {

            // && binds before ||, so the superclass test runs when smoothness is exactly 0, or
            // when it is above 0 and mode bit 0x20 is set.
            return super.isTouched(aGraphics, aMode, aGXYContext);
        }

        return false;
    }

    /**
     * Overwrites aAWTPathSFCT with the view-space outline; the pen is reset so a position left
     * from earlier drawing does not shift the path.
     */
    void buildAwtPath(ILcdPointList aPointList, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT) {
        final ILcdGXYPen pen = aGXYContext.getGXYPen();
        final ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

        // We make sure that the pen is considered as at its origin point.
        pen.resetPosition();

        aAWTPathSFCT.reset();

        buildOutline(aPointList, aGXYContext, outlinePath);
        // outlinePath holds world coordinates; vwt maps them into the view path.
        pen.appendGeneralPath(outlinePath, vwt, aAWTPathSFCT);
    }

    void buildOutline(ILcdPointList aPointList, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT) {
        final ILcdGXYPen pen = aGXYContext.getGXYPen();
        final ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        final double cornerSmoothness = getStyle().getCornerSmoothness();

        // We make sure that the pen is considered as at its origin point.
        pen.resetPosition();

        // We reset the target path just in case it was not empty...
        aGeneralPathSFCT.reset();

        // Smoothness 0 or below takes the sharp branch.
        if (cornerSmoothness > 0.0) {
            // A separate source path is needed because smoothPath reads the sharp outline while
            // writing the target.
            final TLcdGeneralPath path = new TLcdGeneralPath();
            // Outline through points 1..n, closed back at point 1; point 0 is the symbol position.
            for (int i = 1; i < aPointList.getPointCount(); i++) {
                pen.appendLineTo(aPointList.getPoint(i), mwt, path);
            }
            if (aPointList.getPointCount() > 1) {
                // Example: points 0..4 give lines through 1, 2, 3, 4 and back to 1; an empty or
                // single-point list adds nothing.
                pen.appendLineTo(aPointList.getPoint(1), mwt, path);
            }
            path.closePolygon();

            smoothPath(path, aGeneralPathSFCT, aGXYContext, cornerSmoothness, true);
        } else {
            // Outline through points 1..n, closed back at point 1; point 0 is the symbol position.
            for (int i = 1; i < aPointList.getPointCount(); i++) {
                pen.appendLineTo(aPointList.getPoint(i), mwt, aGeneralPathSFCT);
            }
            if (aPointList.getPointCount() > 1) {
                pen.appendLineTo(aPointList.getPoint(1), mwt, aGeneralPathSFCT);
            }

            aGeneralPathSFCT.closePolygon();
        }
    }
}
