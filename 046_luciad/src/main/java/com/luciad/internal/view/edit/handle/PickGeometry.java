/*
 * Geometry helpers used by editing handles. They map view pixels to world and model points, with
 * either the view picker or ShapeProjection doing the view-to-world step, and they build editable
 * point pairs that match the model reference. Event coordinates from AWT and JavaFX are routed
 * through EventWrapper to the two subclasses. The class also draws the move and rotate cursor
 * glyphs with immediate-mode GL, and does the vector math for lines, planes and axes. Every method
 * is static; the drawing methods need a viewport push before they draw and a pop after.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.reference.format.ReferenceChecks;
import com.luciad.internal.view.controller.event.dispatch.EventWrapper;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.internal.view.render.capture.ShapeProjection;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.CartesianPointPair2D;
import com.luciad.shape.shape2D.GeodeticPointPair2D;
import com.luciad.shape.shape2D.PointPair2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.CartesianPointPair3D;
import com.luciad.shape.shape3D.GeodeticPointPair3D;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.PointPair3D;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.composite.CompositeEditor;
import com.luciad.view.lightspeed.layer.LayerPaintKey;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;

import javafx.event.Event;

import org.hiranabe.vecmath.Vector3d;

public class PickGeometry {
    private static final double EPSILON = 1.0E-8;

    /**
     * Geodetic references get a GeodeticPointPair3D and every other reference gets a
     * CartesianPointPair3D; each pair is built from two fresh editable points, so no point is
     * shared between calls.
     */
    public static PointPair3D createModelPoint(ILcdModelReference reference) {
        return (PointPair3D)(ReferenceChecks.isGeodeticReference(reference) ? new GeodeticPointPair3D(ModelPointFactory.createEditable3DPoint(reference), ModelPointFactory.createEditable3DPoint(reference)) : new CartesianPointPair3D(ModelPointFactory.createEditable3DPoint(reference), ModelPointFactory.createEditable3DPoint(reference)));
    }

    /**
     * The 2D counterpart of createModelPoint, with the same choice between geodetic and Cartesian
     * pairs.
     */
    public static PointPair2D createModelPoint2D(ILcdModelReference reference) {
        return (PointPair2D)(ReferenceChecks.isGeodeticReference(reference) ? new GeodeticPointPair2D(ModelPointFactory.createEditable2DPoint(reference), ModelPointFactory.createEditable2DPoint(reference)) : new CartesianPointPair2D(ModelPointFactory.createEditable2DPoint(reference), ModelPointFactory.createEditable2DPoint(reference)));
    }

    /**
     * Same as screenToModelFlattened without forcing Z to zero.
     */
    public static ILcdPoint screenToModel(double x, double y, TLspContext context, boolean usePicker) {
        return screenToModelFlattened(x, y, context, usePicker, false);
    }

    /**
     * The path goes view pixel, then world point, then model point. Null-reference models skip
     * both steps and get the raw pixel back as an XY point.
     */
    public static ILcdPoint screenToModelFlattened(double x, double y, TLspContext context, boolean usePicker, boolean flatten) {
        ILcdModelReference modelReference = context.getModelReference();
        if (ModelPointFactory.isNullReference(modelReference)) {
            return new TLcdXYPoint(x, y);
        } else {
            ILspView view = context.getView();
            ILcdPoint worldPoint;
            // The picker gets a new context that holds the view and a null layer, so it resolves
            // the world point apart from the caller's layer. The other branch projects onto the
            // view through ShapeProjection.
            if (usePicker) {
                worldPoint = view.getServices().getViewPicker().viewToWorld(new TLcdXYPoint(x, y), new TLspContext(null, view));
            } else {
                worldPoint = ShapeProjection.projectOntoView(new TLcdXYPoint(x, y), view);
            }

            // A pixel that hits no world position gives null; callers must handle that.
            if (worldPoint == null) {
                return null;
            } else {
                ILcd3DEditablePoint modelPoint = ModelPointFactory.createEditable3DPoint(modelReference);

                try {
                    context.getModelXYZWorldTransformation().worldToModel(worldPoint, modelPoint);
                    // Flattening keeps the model X and Y and sets Z to 0.0, so a picked terrain
                    // height is dropped.
                    if (flatten) {
                        modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), 0.0);
                    }

                    return modelPoint;
                } catch (TLcdOutOfBoundsException e) {
                    return null;
                }
            }
        }
    }

    /**
     * The result is a world point, not a model point: pass it to transformToModel to convert it. A
     * layer whose model has a null reference gets the raw pixel back instead.
     */
    public static ILcdPoint screenToLayerModel(double x, double y, ILspView view, ILspLayer layer, boolean usePicker) {
        return ModelPointFactory.isNullReference(layer.getModel().getModelReference()) ? new TLcdXYPoint(x, y) : (usePicker ? view.getServices().getViewPicker().viewToWorld(new TLcdXYPoint(x, y), new TLspContext(null, view)) : ShapeProjection.projectOntoView(new TLcdXYPoint(x, y), view));
    }

    /**
     * Null input gives null, so the output of screenToLayerModel can be passed in unchecked. The
     * layer's model-to-world transformation for this view does the work.
     */
    public static ILcdPoint transformToModel(ILcdPoint worldPoint, ILspView view, ILspLayer layer, boolean flatten) {
        if (worldPoint == null) {
            return null;
        } else {
            ILcdModelReference modelReference = layer.getModel().getModelReference();
            if (ModelPointFactory.isNullReference(modelReference)) {
                // For a null reference the world point is copied into a new XY point and not
                // transformed.
                return new TLcdXYPoint(worldPoint);
            } else {
                ILcd3DEditablePoint modelPoint = ModelPointFactory.createEditable3DPoint(modelReference);

                try {
                    layer.getModelXYZWorldTransformation(view).worldToModel(worldPoint, modelPoint);
                    if (flatten) {
                        modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), 0.0);
                    }

                    return modelPoint;
                } catch (TLcdOutOfBoundsException e) {
                    return null;
                }
            }
        }
    }

    /**
     * Despite the name, the result is the device-scaled view x from the subclasses. One lambda
     * handles AWT events and one handles JavaFX events, and the Double that dispatch returns is
     * unboxed.
     */
    public static double getEventWorldX(EventWrapper eventWrapper) {
        return (Double)EventWrapper.dispatch(eventWrapper, (event) -> {
            return AwtEventCoords.getAwtEventX((AWTEvent)event);
        }, (event) -> {
            return FxEventCoords.getFxEventX((Event)event);
        });
    }

    /**
     * Y counterpart of getEventWorldX, with the same dispatch and unboxing.
     */
    public static double getEventWorldY(EventWrapper eventWrapper) {
        return (Double)EventWrapper.dispatch(eventWrapper, (event) -> {
            return AwtEventCoords.getAwtEventY((AWTEvent)event);
        }, (event) -> {
            return FxEventCoords.getFxEventY((Event)event);
        });
    }

    /**
     * Unlike screenToModel, this passes the caller's own context to the picker. It never flattens
     * Z, and an out-of-bounds transformation gives null.
     */
    static ILcdPoint toModelPoint(double x, double y, TLspContext context) {
        try {
            ILcdModelReference modelReference = context.getModelReference();
            if (!ModelPointFactory.isNullReference(modelReference)) {
                ILcdPoint worldPoint = context.getView().getServices().getViewPicker().viewToWorld(new TLcdXYPoint(x, y), context);
                if (worldPoint == null) {
                    return null;
                } else {
                    ILcd3DEditablePoint modelPoint = ModelPointFactory.createEditable3DPoint(modelReference);
                    context.getModelXYZWorldTransformation().worldToModel(worldPoint, modelPoint);
                    return modelPoint;
                }
            } else {
                // For a null reference the pixel becomes the model point directly, at (x, y, 0).
                ILcd3DEditablePoint modelPoint = ModelPointFactory.createEditable3DPoint(modelReference);
                modelPoint.move3D(x, y, 0.0);
                return modelPoint;
            }
        } catch (TLcdOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Builds a ReferenceTransformation from the given reference and the view's world reference and
     * writes the result into a new TLcdXYZPoint. Both references are cast to ILcdGeoReference, so
     * other reference types throw ClassCastException. Out-of-bounds input gives null.
     */
    public static ILcdPoint projectToReference(ILcdPoint point, ILspView view, ILcdModelReference reference) {
        try {
            ReferenceTransformation transformation = new ReferenceTransformation((ILcdGeoReference)reference, (ILcdGeoReference)view.getXYZWorldReference());
            TLcdXYZPoint result = new TLcdXYZPoint();
            transformation.transform(point, result);
            return result;
        } catch (TLcdOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Writes to the depth mask are off while drawing, so the glyph stays in front of the scene,
     * and are turned back on at the end. The flipped viewport push is matched by popViewport at
     * the end.
     */
    public static void drawOutlinedCross(ILcdGLDrawable context, int x, int y) {
        ViewGlHelper.pushFlippedViewport(context);
        ILcdGL gl = context.getGL();
        gl.glDepthMask(false);
        gl.glColor3f(0.0F, 0.0F, 0.0F);
        gl.glLineWidth(1.0F);
        gl.glMatrixMode(5888);

        // Draw the glyph in black at every one-pixel offset to form an outline.
        for(int offsetX = -1; offsetX <= 1; ++offsetX) {
            for(int offsetY = -1; offsetY <= 1; ++offsetY) {
                // try/finally keeps the matrix stack balanced even if drawing the glyph throws
                // partway through the nine passes.
                try {
                    gl.glPushMatrix();
                    gl.glTranslatef((float)offsetX, (float)offsetY, 0.0F);
                    drawCrossGlyph(context, x, y);
                } finally {
                    gl.glPopMatrix();
                }
            }
        }

        // The white pass goes last, unshifted, on top of the nine black copies, leaving a
        // one-pixel black rim around a white cross.
        gl.glColor3f(1.0F, 1.0F, 1.0F);
        drawCrossGlyph(context, x, y);
        gl.glDepthMask(true);
        ViewGlHelper.popViewport(context);
    }

    /**
     * The arms reach 12 pixels from (x, y) in each direction. Each arm tip gets an arrowhead whose
     * base lies 6 pixels from the centre: at (100, 100) the lower vertical head is (97, 106),
     * (100, 112), (102, 106).
     */
    private static void drawCrossGlyph(ILcdGLDrawable context, int x, int y) {
        ILcdGL gl = context.getGL();
        int armLength = 12;
        int arrowHalfWidth = 2;
        int arrowBase = 6;
        int sideArrowBase = arrowBase;
        int sideArrowHalfWidth = arrowHalfWidth;
        // Four vertices: the horizontal arm, then the vertical arm.
        gl.glBegin(1);
        gl.glVertex2i(x - armLength, y);
        gl.glVertex2i(x + armLength, y);
        gl.glVertex2i(x, y - armLength);
        gl.glVertex2i(x, y + armLength);
        gl.glEnd();
        // Four groups of three vertices, one arrowhead per arm tip, in the order down, up, left,
        // right.
        gl.glBegin(4);
        gl.glVertex2i(x - arrowHalfWidth - 1, y + arrowBase);
        gl.glVertex2i(x, y + armLength);
        gl.glVertex2i(x + arrowHalfWidth, y + arrowBase);
        gl.glVertex2i(x - arrowHalfWidth - 1, y - arrowBase);
        gl.glVertex2i(x, y - armLength);
        gl.glVertex2i(x + arrowHalfWidth, y - arrowBase);
        gl.glVertex2i(x - sideArrowBase, y - sideArrowHalfWidth);
        gl.glVertex2i(x - armLength, y);
        gl.glVertex2i(x - sideArrowBase, y + sideArrowHalfWidth + 1);
        gl.glVertex2i(x + sideArrowBase, y - sideArrowHalfWidth);
        gl.glVertex2i(x + armLength, y);
        gl.glVertex2i(x + sideArrowBase, y + sideArrowHalfWidth + 1);
        gl.glEnd();
    }

    /**
     * Same outline-then-white scheme as drawOutlinedCross, but the glyph is a circular arrow
     * turned by angle in degrees about the Z axis.
     */
    public static void drawRotatedCross(ILcdGLDrawable context, int x, int y, double angle) {
        ViewGlHelper.pushFlippedViewport(context);
        ILcdGL gl = context.getGL();
        gl.glDepthMask(false);
        gl.glColor3f(0.0F, 0.0F, 0.0F);
        gl.glLineWidth(1.0F);
        gl.glMatrixMode(5888);

        for(int offsetX = -1; offsetX <= 1; ++offsetX) {
            for(int offsetY = -1; offsetY <= 1; ++offsetY) {
                gl.glPushMatrix();
                gl.glTranslatef((float)offsetX, (float)offsetY, 0.0F);
                // Translating to (x, y), rotating, then translating back spins the glyph around
                // its own centre. The outline offset is applied before this, so the one-pixel
                // shift stays on screen axes and does not turn with the glyph.
                gl.glTranslated((double)x, (double)y, 0.0);
                gl.glRotated(angle, 0.0, 0.0, 1.0);
                gl.glTranslated((double)(-x), (double)(-y), 0.0);
                drawCircleArrow(gl, (double)x, (double)y);
                gl.glPopMatrix();
            }
        }

        gl.glColor3f(1.0F, 1.0F, 1.0F);
        gl.glPushMatrix();
        gl.glTranslated((double)x, (double)y, 0.0);
        gl.glRotated(angle, 0.0, 0.0, 1.0);
        gl.glTranslated((double)(-x), (double)(-y), 0.0);
        drawCircleArrow(gl, (double)x, (double)y);
        gl.glPopMatrix();
        gl.glDepthMask(true);
        ViewGlHelper.popViewport(context);
        // The line width is set to 1.0 again after the viewport pop, the same width set at the
        // start.
        gl.glLineWidth(1.0F);
    }

    /**
     * Draws a 270-degree arc of radius 8 around (x, y) with an arrowhead at its open end.
     */
    private static void drawCircleArrow(ILcdGL gl, double x, double y) {
        double radius = 8.0;
        gl.glBegin(3);

        // Steps of 10 degrees from 0 to 270 inclusive give 28 vertices, leaving a quarter circle
        // open between 270 and 360.
        for(double degrees = 0.0; degrees <= 270.0; degrees += 10.0) {
            gl.glVertex2d(x + radius * Math.cos(Math.toRadians(degrees)), y + radius * Math.sin(Math.toRadians(degrees)));
        }

        gl.glEnd();
        // The 270-degree end of the arc lies at (x, y - 8). The head's tip is 6 pixels along +x
        // from there and its base runs 3 pixels either side, so the head points along the arc's
        // direction of travel.
        double arrowY = y - radius;
        gl.glBegin(4);
        gl.glVertex2d(x + 6.0, arrowY);
        gl.glVertex2d(x, arrowY - 3.0);
        gl.glVertex2d(x, arrowY + 3.0);
        gl.glEnd();
    }

    /**
     * Orthogonal projection onto the infinite line, not clamped to the segment. With start
     * (0,0,0), end (4,0,0) and point (1,3,0), the squared length is 16, the dot product is 4 and
     * the fraction is 0.25, giving (1,0,0). Equal start and end give 0/0, so the coordinates
     * become NaN.
     */
    public static ILcdPoint projectOntoLine(ILcdPoint lineStart, ILcdPoint lineEnd, ILcdPoint point) {
        double lengthSquared = (lineEnd.getX() - lineStart.getX()) * (lineEnd.getX() - lineStart.getX()) + (lineEnd.getY() - lineStart.getY()) * (lineEnd.getY() - lineStart.getY()) + (lineEnd.getZ() - lineStart.getZ()) * (lineEnd.getZ() - lineStart.getZ());
        double fraction = ((point.getX() - lineStart.getX()) * (lineEnd.getX() - lineStart.getX()) + (point.getY() - lineStart.getY()) * (lineEnd.getY() - lineStart.getY()) + (point.getZ() - lineStart.getZ()) * (lineEnd.getZ() - lineStart.getZ())) / lengthSquared;
        double projectedX = lineStart.getX() + fraction * (lineEnd.getX() - lineStart.getX());
        double projectedY = lineStart.getY() + fraction * (lineEnd.getY() - lineStart.getY());
        double projectedZ = lineStart.getZ() + fraction * (lineEnd.getZ() - lineStart.getZ());
        return new TLcdXYZPoint(projectedX, projectedY, projectedZ);
    }

    public static ILcdPoint intersectPlane(Vector3d planeNormal, Vector3d planePoint, Vector3d rayOrigin, Vector3d rayDirection) {
        // The ray parameter is t = n·(planePoint - origin) / n·direction. With normal (0,0,1),
        // planePoint (0,0,5), origin at zero and direction (0,0,2), t = 2.5 and the hit is
        // (0,0,5). A ray parallel to the plane divides by zero.
        double distance = (-planeNormal.dot(rayOrigin) + planeNormal.dot(planePoint)) / planeNormal.dot(rayDirection);
        double intersectionX = rayOrigin.x + distance * rayDirection.x;
        double intersectionY = rayOrigin.y + distance * rayDirection.y;
        double intersectionZ = rayOrigin.z + distance * rayDirection.z;
        return new TLcdXYZPoint(intersectionX, intersectionY, intersectionZ);
    }

    private static ILcdPoint projectOnAxis(Vector3d axis, Vector3d origin, Vector3d point) {
        Vector3d offset = new Vector3d(point.x - origin.x, point.y - origin.y, point.z - origin.z);
        double fraction = offset.dot(axis) / axis.dot(axis);
        TLcdXYZPoint result = new TLcdXYZPoint();
        if (axis.dot(point) - axis.dot(origin) > 0.0) {
            result.move3D(point.x - fraction * axis.x, point.y - fraction * axis.y, point.z - fraction * axis.z);
        } else {
            result.move3D(point.x + fraction * axis.x, point.y + fraction * axis.y, point.z + fraction * axis.z);
        }

        return result;
    }

    /**
     * True when the layer paints its handles representation, or when the layer's editor for the
     * current representation is a CompositeEditor.
     */
    public static boolean usesEditorPainting(LayerPaintKey paintKey) {
        TLspPaintRepresentation representation = paintKey.getPaintRepresentationState().getPaintRepresentation();
        ILspEditor editor = paintKey.getPaintLayer().getEditor(representation);
        return representation == TLspPaintRepresentation.HANDLES || editor instanceof CompositeEditor;
    }
}
