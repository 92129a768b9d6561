/*
 * Paints and edits a view object as an area-of-interest outline in a GXY layer, serving as its own
 * painter provider, editor provider, painter and editor. Subclasses supply the outline's geometry
 * (start, end, center, radii and world reference) and the edit behaviour; the outline is built
 * lazily as a point list in the layer's model reference and cached as the shape painter's object
 * until setObject clears it. The paint, bounds, touch, anchor and snap calls go through
 * resolvePainter, which picks the shape painter or, for outlines smaller than 20 in width or
 * height, the cross icon painter. Property changes of the shape painter are passed on to this
 * painter's listeners.
 */
package com.luciad.internal.lucy.addons.areaofinterest.painter;

import com.luciad.internal.lucy.addons.areaofinterest.BoundsPainter;
import com.luciad.internal.lucy.addons.areaofinterest.CrossIcon;
import com.luciad.internal.lucy.addons.areaofinterest.ShapeProvider;
import com.luciad.internal.samples.common.Y;
import com.luciad.internal.view.gxy.c.q;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.b.R;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.F;
import com.luciad.shape.shape2D.af;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

public abstract class AbstractAreaOfInterestPainter<T extends ILcdView> implements ShapeProvider, ILcdGXYPainterProvider, ILcdGXYEditor, ILcdGXYEditorProvider, PropertyChangeListener {

    protected static final com.luciad.util.logging.ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(AbstractAreaOfInterestPainter.class.getName());

    /**
     * Holds the cached outline as its object; a null object means the outline must be rebuilt
     * before painting.
     */
    private aD shapePainter;

    // Used instead of the shape painter when the shape is too small on screen.
    private ak iconPainter;

    private BoundsPainter normalLineStyle;

    private BoundsPainter selectedLineStyle;

    /**
     * The view currently painted or edited, stored by setObject; it is the source of every
     * geometry value the subclass methods return.
     */
    private T object;

    private PropertyChangeSupport propertyChangeSupport;

    private ILcyLucyEnv fLucyEnv;

    /**
     * Reused for each edit preview, so previews do not allocate a new context per paint.
     */
    private com.luciad.view.gxy.ak editContext = new com.luciad.view.gxy.ak();

    protected abstract Point getAnchorPoint(ILcdGXYContext context);

    protected abstract ILcdPoint getEditedShape(ILcdGXYContext context);

    protected abstract void applyEdit(ILcdPoint shape, ILcdGXYContext context);

    protected abstract af createPaintShape(ILcdPoint shape, ILcdGXYContext context);

    protected abstract ILcdPoint getStartShape(T t);

    protected abstract ILcdPoint getEndShape(T t);

    protected abstract ILcdPoint getCenterShape(T t);

    protected abstract double getRadius(T t);

    protected abstract double getInnerRadius(T t);

    protected abstract double getOuterRadius(T t);

    protected abstract com.luciad.view.F getTransformation(T t);

    protected abstract boolean isSupportedObject(ILcdView candidate);

    /**
     * Registers itself on the shape painter so its property changes reach this painter's
     * listeners, and uses the same 10-radius cross for normal and selected icons.
     */
    protected AbstractAreaOfInterestPainter(ILcyLucyEnv fLucyEnv) {
        this.shapePainter = new aD();
        this.iconPainter = new ak();
        this.propertyChangeSupport = new PropertyChangeSupport(this);
        this.shapePainter.addPropertyChangeListener(this);
        this.fLucyEnv = fLucyEnv;
        this.iconPainter.setIcon(new CrossIcon(10.0d));
        this.iconPainter.setSelectionIcon(this.iconPainter.getIcon());
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object obj) {
        // Anything other than a supported view gets null; otherwise this one stateful instance
        // switches to the given object and returns itself.
        if (!(obj instanceof ILcdView) || !isSupportedObject((ILcdView) obj)) {
            return null;
        }
        setObject(obj);
        return this;
    }

    @Override
    public Object clone() {
        try {
            // Only the shape painter gets its own copy; the other fields, including the icon
            // painter, line styles and property change support, are copied as references and so
            // are shared with the original.
            AbstractAreaOfInterestPainter copy = (AbstractAreaOfInterestPainter) super.clone();
            copy.shapePainter = (aD) this.shapePainter.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ILcdGXYEditor getGXYEditor(Object obj) {
        if (!(obj instanceof ILcdView) || !isSupportedObject((ILcdView) obj)) {
            return null;
        }
        setObject(obj);
        return this;
    }

    public aD getShapePainter() {
        return this.shapePainter;
    }

    private ILcd2DEditablePointList createOutline(ILcdModelReference modelReference) {
        // No object means no outline; null points from transformPoints also give null.
        if (this.object == null) {
            return null;
        }
        ILcd3DEditablePoint[] points = transformPoints(getStartShape(this.object), getEndShape(this.object), getCenterShape(this.object), getRadius(this.object), getInnerRadius(this.object), getOuterRadius(this.object), getTransformation(this.object), modelReference);
        if (points != null) {
            return new F(points, false);
        }
        return null;
    }

    // Computes the outline points and transforms them into the model reference, flattened to height 0.
    protected ILcd3DEditablePoint[] transformPoints(ILcdPoint start, ILcdPoint end, ILcdPoint center, double radius, double innerRadius, double outerRadius, com.luciad.view.F worldReference, ILcdModelReference modelReference) {
        // 16 points per quarter gives an array of 64 points, each pre-filled with the origin so
        // D.a can write into them in place.
        int pointsPerQuarter = 16;
        ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[4 * pointsPerQuarter];
        for (int index = 0; index < points.length; index++) {
            points[index] = new TLcdXYZPoint(0.0d, 0.0d, 0.0d);
        }
        com.luciad.internal.view.D.a(start, end, center, radius, innerRadius, outerRadius, worldReference, points, pointsPerQuarter);
        ArrayList result = new ArrayList();
        TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
        transformation.Z((com.luciad.reference.ILcdGeoReference) worldReference);
        transformation.setDestinationReference(modelReference);
        // A point that fails to transform is logged and dropped, so the result can be shorter than
        // 64; with 3 failures it holds 61 points.
        for (ILcd3DEditablePoint source : points) {
            try {
                // Geodetic model references get an R point, any other reference an XYZ point.
                ILcd3DEditablePoint target = modelReference instanceof com.luciad.reference.ILcdGeodeticReference ? new R() : new TLcdXYZPoint(0.0d, 0.0d, 0.0d);
                transformation.sourcePoint2destinationSFCT(source, target);
                // The height is forced to 0 so the outline lies flat.
                target.move3D(target.getX(), target.getY(), 0.0d);
                result.add(target);
            } catch (TLcdOutOfBoundsException e) {
                LOGGER.a(() -> {
                    return "Out of bounds exception when transforming a point from source reference to target reference";
                });
            }
        }
        return (ILcd3DEditablePoint[]) result.toArray(new ILcd3DEditablePoint[result.size()]);
    }

    @Override
    public void setObject(Object obj) {
        // A supported view is stored and the cached outline cleared, so the next paint rebuilds it
        // for the new object.
        if (obj instanceof ILcdView) {
            T t = (T) obj;
            if (isSupportedObject(t)) {
                this.object = t;
                this.shapePainter.setObject(null);
                return;
            }
        }
        // A non-null object that is not a supported view, including an unsupported view, is
        // rejected; null just clears the object and the cache.
        if (obj != null) {
            throw new IllegalArgumentException("Cannot set object [" + obj + "]");
        }
        this.object = null;
        this.shapePainter.setObject(null);
    }

    @Override
    public Object getObject() {
        return this.object;
    }

    private void ensureShape(ILcdGXYContext context) {
        // Builds the outline only when the cache is empty, in the model reference of the context's
        // layer; when it comes back null the cache stays empty and the build is retried on every
        // call.
        if (this.shapePainter.getObject() == null) {
            ILcd2DEditablePointList outline = createOutline(context.getGXYLayer().getModel().getModelReference());
            this.shapePainter.setObject(outline == null ? null : new af(outline));
        }
    }

    // Picks the line style for the current selection state and falls back to the icon painter for tiny shapes.
    private ILcdGXYPainter resolvePainter(Graphics graphics, ILcdGXYContext context) {
        // Returns null when no outline can be built; callers must handle that before delegating.
        ensureShape(context);
        if (this.shapePainter.getObject() == null) {
            return null;
        }
        // The selected style is used when the object is the main view of the active map component,
        // the normal style otherwise.
        if (this.object.equals(this.fLucyEnv.getCombinedMapManager().getActiveMapComponent().getMainView())) {
            this.shapePainter.setLineStyle(this.selectedLineStyle);
        } else {
            this.shapePainter.setLineStyle(this.normalLineStyle);
        }
        try {
            ILcd2DEditableBounds bounds = new TLcdXYZBounds();
            // Bounds are measured with mode 1 whatever mode the caller uses.
            this.shapePainter.boundsSFCT(graphics, 1, context, bounds);
            // An outline 30 wide and 15 high fails the height test, so the icon painter is used
            // with the outline as its object.
            if (bounds.getWidth() < 20.0d || bounds.getHeight() < 20.0d) {
                this.iconPainter.setObject(this.shapePainter.getObject());
                return this.iconPainter;
            }
        } catch (TLcdNoBoundsException e) {
        }
        // Also reached when the bounds cannot be computed, since that exception is ignored and the
        // shape painter is kept.
        return this.shapePainter;
    }

    @Override
    public void paint(Graphics graphics, int mode, ILcdGXYContext context) {
        ILcdGXYPainter painter = resolvePainter(graphics, context);
        // The icon painter has no line style, so the graphics are set up with the shape's style to
        // give the cross the same look.
        if (painter == this.iconPainter) {
            this.shapePainter.getLineStyle().setupGraphics(graphics, this.shapePainter.getObject(), mode, context);
        }
        // Only a mode of exactly 64 gets bit 1 added, so 64 becomes 65; 66 is left unchanged.
        if (mode == 64) {
            mode |= 1;
        }
        // When touched with bit 64 set, the edited preview is painted instead of the stored
        // outline.
        if (isTouched(graphics, mode, context) && (mode & 64) > 0) {
            paintEditPreview(graphics, mode, context);
        } else if (painter != null) {
            // Bits 2 and 256 are cleared before delegating; mode 67 becomes 65.
            painter.paint(graphics, (mode & (-3)) & (-257), context);
        }
        // With bit 2 set, the anchor handle is drawn by the pen, but not when the cross icon
        // stands in for the shape.
        if ((mode & 2) > 0 && painter != this.iconPainter) {
            Point anchorPoint = getAnchorPoint(context);
            if (anchorPoint != null) {
                context.getGXYPen().a((int) anchorPoint.getX(), (int) anchorPoint.getY(), graphics);
            }
        }
    }

    // Paints the shape as it would look after the current edit, offset by the drag delta.
    private void paintEditPreview(Graphics graphics, int mode, ILcdGXYContext context) {
        // Without an edited shape from the subclass, nothing is painted for the preview.
        ILcdPoint editedShape = getEditedShape(context);
        if (editedShape == null) {
            return;
        }
        // Replaces the cached outline with the edited shape; it stays cached until setObject
        // clears it.
        this.shapePainter.setObject(createPaintShape(editedShape, context));
        this.editContext.g(context.getGXYLayer(), context.getGXYView());
        graphics.setColor(Color.blue);
        Point anchorPoint = getAnchorPoint(context);
        if (anchorPoint != null) {
            // Draws the drag line from the anchor to the anchor moved by the delta; anchor (100,
            // 50) with delta (10, -5) ends at (110, 45).
            graphics.drawLine((int) anchorPoint.getX(), (int) anchorPoint.getY(), ((int) anchorPoint.getX()) + context.getDeltaX(), ((int) anchorPoint.getY()) + context.getDeltaY());
            if ((mode & 2) > 0) {
                context.getGXYPen().a(((int) anchorPoint.getX()) + context.getDeltaX(), ((int) anchorPoint.getY()) + context.getDeltaY(), graphics);
            }
        }
        // The preview is painted without bit 2, so the shape painter draws no handles of its own.
        int previewMode = mode & (-3);
        ILcdGXYPainter painter = resolvePainter(graphics, context);
        if (painter != null) {
            if (painter == this.iconPainter) {
                this.shapePainter.getLineStyle().setupGraphics(graphics, this.shapePainter.getObject(), mode, context);
            }
            painter.paint(graphics, previewMode, this.editContext);
        }
    }

    @Override
    public void boundsSFCT(Graphics graphics, int mode, ILcdGXYContext context, ILcd2DEditableBounds bounds) throws TLcdNoBoundsException {
        ILcdGXYPainter painter = resolvePainter(graphics, context);
        if (painter == null) {
            throw new TLcdNoBoundsException();
        }
        painter.boundsSFCT(graphics, mode, context, bounds);
    }

    @Override
    public boolean isTouched(Graphics graphics, int mode, ILcdGXYContext context) {
        ILcdGXYPainter painter = resolvePainter(graphics, context);
        boolean z = false;
        // With the icon painter, only the icon's hit test counts and the anchor is ignored.
        if (painter == this.iconPainter) {
            return painter.isTouched(graphics, mode, context);
        }
        // With bit 2 set, a pointer near the anchor counts as a hit.
        if ((mode & 2) > 0) {
            z = isNearPoint(getAnchorPoint(context), context);
        }
        // The shape is tested without bit 2; a hit here makes the result true even when the anchor
        // test failed.
        if (painter.isTouched(graphics, mode & (-3), context)) {
            z = true;
        }
        return z;
    }

    private boolean isNearPoint(Point point, ILcdGXYContext context) {
        if (point == null) {
            return false;
        }
        // The tolerance comes from the pen's hot point size as scaled by q.a for this context.
        int tolerance = q.a(context, context.getGXYPen().getHotPointSize());
        // Subtracting the delta gives the position where the drag started, not the current
        // pointer.
        int x = context.getX() - context.getDeltaX();
        int y = context.getY() - context.getDeltaY();
        // A square test: anchor (100, 100) with tolerance 4 accepts a start at (103, 97) but
        // rejects (105, 100).
        return x >= point.getX() - tolerance && y >= point.getY() - tolerance && x <= point.getX() + tolerance && y <= point.getY() + tolerance;
    }

    @Override
    public void anchorPointSFCT(Graphics graphics, int mode, ILcdGXYContext context, Point point) throws TLcdNoBoundsException {
        ILcdGXYPainter painter = resolvePainter(graphics, context);
        if (painter == null) {
            throw new TLcdNoBoundsException();
        }
        painter.anchorPointSFCT(graphics, mode, context, point);
    }

    @Override
    public boolean supportSnap(Graphics graphics, ILcdGXYContext context) {
        ILcdGXYPainter painter = resolvePainter(graphics, context);
        return painter != null && painter.supportSnap(graphics, context);
    }

    @Override
    public Object snapTarget(Graphics graphics, ILcdGXYContext context) {
        return resolvePainter(graphics, context).snapTarget(graphics, context);
    }

    @Override
    public Cursor getCursor(Graphics graphics, int mode, ILcdGXYContext context) {
        // The move cursor is offered only when the object is touched and bit 64 is set; otherwise
        // null lets the view choose.
        if (!isTouched(graphics, mode, context) || (mode & 64) <= 0) {
            return null;
        }
        return Y.getMoveCursor();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.propertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }

    @Override
    public boolean edit(Graphics graphics, int mode, ILcdGXYContext context) {
        // Mode 64 is widened to 65 as in paint, so the touch test sees the same mode.
        if (mode == 64) {
            mode |= 1;
        }
        // Grabbing near the anchor commits the edit whatever the mode bits.
        if (isNearPoint(getAnchorPoint(context), context)) {
            return commitEdit(context);
        }
        if (isTouched(graphics, mode, context) && (mode & 64) > 0) {
            return commitEdit(context);
        }
        return false;
    }

    /**
     * Returns false when the subclass gives no edited shape, so applyEdit is only called with a
     * real shape.
     */
    private boolean commitEdit(ILcdGXYContext context) {
        ILcdPoint editedShape = getEditedShape(context);
        if (editedShape == null) {
            return false;
        }
        applyEdit(editedShape, context);
        return true;
    }

    @Override
    public int getCreationClickCount() {
        return this.shapePainter.getCreationClickCount();
    }

    @Override
    public boolean acceptSnapTarget(Graphics graphics, ILcdGXYContext context) {
        ILcdGXYPainter painter = resolvePainter(graphics, context);
        // Only a painter that is also an editor can accept a snap target; the icon painter must
        // pass this instanceof check first.
        return (painter instanceof ILcdGXYEditor) && ((ILcdGXYEditor) painter).acceptSnapTarget(graphics, context);
    }

    // Forwards property changes of the shape painter to this painter's listeners.
    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        this.propertyChangeSupport.firePropertyChange(propertyChangeEvent.getPropertyName(), propertyChangeEvent.getOldValue(), propertyChangeEvent.getNewValue());
    }

    @Override
    public ILcdPointList getShape(ILcdModelReference modelReference) {
        return createOutline(modelReference);
    }

    /**
     * Used by resolvePainter when the object is not the active map's main view.
     */
    public void setNormalLineStyle(BoundsPainter lineStyle) {
        this.normalLineStyle = lineStyle;
    }

    /**
     * Used by resolvePainter when the object is the active map's main view.
     */
    public void setSelectedLineStyle(BoundsPainter lineStyle) {
        this.selectedLineStyle = lineStyle;
    }
}
