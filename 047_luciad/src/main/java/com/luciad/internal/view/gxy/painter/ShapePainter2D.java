/*
 * Paints and edits an editable ellipse shape shown as a rectangle by driving two helper editors:
 * an area editor that draws, hit-tests and bounds a polygon built from the shape, and a segment
 * editor that handles handles, cursors and the actual edit through a cached ellipse wrapper. Each
 * operation first points the relevant helper at the current shape or its derived form, then
 * delegates, so a shape must be set through setObject or getGXYEditor before any call. Style, mode
 * and selection setters are pushed to both helpers to keep them in step with this painter. While
 * an edit is in progress, painting works on an edited copy so the model object stays unchanged
 * until edit is called.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.gui.SymbolIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.shape.ShapeGeometries;
import com.luciad.internal.util.EnumUtils;
import com.luciad.internal.shape.shape2D.EditableEllipse;
import com.luciad.internal.shape.shape2D.EllipseCore;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutableEllipse2D;
import com.luciad.util.Cache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.Style;
import com.luciad.view.gxy.editor.AbstractGXYShapeEditor;
import com.luciad.view.gxy.editor.CompositeCurveElement;
import com.luciad.view.gxy.editor.SegmentPainterImpl;
import lombok.SneakyThrows;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * Display and edit a rectangle shape.
 */

public class ShapePainter2D extends AbstractGXYShapeEditor implements ILcdGXYPainter, ILcdGXYPainterProvider, CompositeCurveElement, ILcdGXYEditor, GXYEditorProvider {

    /**
     * Key under which the wrapper built by getRectangleEditor is stored in the shape's own cache,
     * so repeated calls reuse one wrapper per shape.
     */
    private static final String ELLIPSE_CACHE_KEY = ShapePainter2D.class.getName() + ".ellipse";

    public static final int MODE_BODY = 0;
    public static final int MODE_CORNER = 1;
    public static final int MODE_EDGE = 2;

    /**
     * Reads its fill and line styles and object back from this painter, so clone must re-point it
     * at the copy.
     */
    private RectangleGraphicsSetup areaEditor;
    private SegmentPainterImpl lineEditor;
    /**
     * The single shape this painter currently serves; every paint and edit call works on it, so
     * one instance handles one shape at a time.
     */
    private transient EllipseCore shape;
    private ILcdIcon snapIcon = new SymbolIcon(2, 9, Color.magenta);

    public ShapePainter2D() {
        // Both helpers must exist before setMode, because the overridden setMode forwards to them
        // and would otherwise hit null fields.
        areaEditor = new RectangleGraphicsSetup(this);
        lineEditor = new SegmentPainterImpl();
        lineEditor.setEditOptions(3);
        setMode(MODE_BODY);
        setDisplayName("Rectangle");
    }

    @Override
    public void setObject(Object aObject) {
        // Casts without a check, so any object that is not an EllipseCore fails here with a
        // ClassCastException.
        shape = (EllipseCore) aObject;

    }

    @Override
    public Object getObject() {
        return shape;
    }

    public void setPaintCache(boolean pCache) {
        areaEditor.setPaintCache(pCache);
        lineEditor.setPaintCache(pCache);
    }

    public boolean getPaintCache() {
        // Only the area editor is read; setPaintCache keeps both helpers equal, so it answers for
        // both.
        return areaEditor.getPaintCache();
    }

    @Override
    public void setSelectionMode(int pSelectionMode) {
        super.setSelectionMode(pSelectionMode);
        areaEditor.setSelectionMode(pSelectionMode);
        lineEditor.setSelectionMode(pSelectionMode);
    }

    public void setSnapIcon(ILcdIcon snapIcon) {
        // Fires a property change and updates the helpers only when the icon really changes,
        // including from or to null; setting the same icon again does nothing.
        if ((this.snapIcon != null && !this.snapIcon.equals(snapIcon)) ||
                (this.snapIcon == null && snapIcon != null)) {
            ILcdIcon oldIcon = this.snapIcon;
            this.snapIcon = snapIcon;
            this.areaEditor.setSnapIcon(snapIcon);
            this.lineEditor.setSnapIcon(snapIcon);
            firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", oldIcon, this.snapIcon));
        }
    }

    public ILcdIcon getSnapIcon() {
        return snapIcon;
    }

    @Override
    public void setMode(int pMode) {
        super.setMode(pMode);
        areaEditor.setMode(pMode);
        lineEditor.setMode(pMode);
    }

    @Override
    public void setEditMode(int pMode) {
        super.setEditMode(pMode);
        areaEditor.setEditMode(pMode);
        lineEditor.setEditMode(pMode);
    }

    @Override
    public void setFillStyle(Style pFillStyle) {
        super.setFillStyle(pFillStyle);
        areaEditor.setFillStyle(pFillStyle);
        lineEditor.setFillStyle(pFillStyle);
    }

    @Override
    public void setLineStyle(Style pLineStyle) {
        super.setLineStyle(pLineStyle);
        areaEditor.setLineStyle(pLineStyle);
        lineEditor.setLineStyle(pLineStyle);
    }

    @Override
    public Cursor getCursor(Graphics aGraphics, int aRenderFlags, ILcdGXYContext aLabelContext) {
        // Handle cursors from the segment editor take priority; only when it offers none does the
        // body of the shape get a chance.
        lineEditor.setObject(getRectangleEditor(shape));
        Cursor cursor = lineEditor.getCursor(aGraphics, aRenderFlags, aLabelContext);
        if (cursor == null) {
            areaEditor.setObject(getEditShape(aGraphics, aRenderFlags, aLabelContext));
            // Any cursor the area editor reports is replaced by the shared move cursor, since
            // touching the body means dragging the whole shape.
            return areaEditor.getCursor(aGraphics, aRenderFlags, aLabelContext) != null ? MoveCursors.getMoveCursor() : null;
        }
        return cursor;
    }

    @Override
    public ILcdGXYEditor getGXYEditor(Object aObject) {
        // Returns null for shapes this painter cannot edit; otherwise rebinds the painter to the
        // object and hands back itself.
        if (!(aObject instanceof EditableEllipse)){
            return null;
        }
        if (aObject != getObject()) {
            setObject(aObject);
        }
        return this;
    }

    @Override
    public int getCreationClickCount() {
        lineEditor.setObject(getRectangleEditor(shape));
        return lineEditor.getCreationClickCount();
    }

    @Override
    public boolean isTouched(Graphics aGraphics, int aRenderFlags, ILcdGXYContext aLabelContext) {
        areaEditor.setObject(getEditShape(aGraphics, aRenderFlags, aLabelContext));
        // The area test runs with the edit-related bits removed by toAreaFlags; the segment editor
        // is tried only if that misses and bit 2 is set in the flags.
        boolean touched = areaEditor.isTouched(aGraphics, toAreaFlags(aRenderFlags), aLabelContext);
        if (!touched && (aRenderFlags & 2) != 0) {
            lineEditor.setObject(getRectangleEditor(shape));
            touched = lineEditor.isTouched(aGraphics, 2, aLabelContext);
        }
        return touched;
    }

    @Override
    public void paint(Graphics aGraphics, int aRenderFlags, ILcdGXYContext aLabelContext) {

        areaEditor.setObject(getEditShape(aGraphics, aRenderFlags, aLabelContext));
        // The body is always drawn, from the edited copy when an edit is in progress, and handles
        // are added on top only when bit 2 is set.
        areaEditor.paint(aGraphics, toAreaFlags(aRenderFlags), aLabelContext);

        if ((aRenderFlags & 2) != 0) {
            lineEditor.setObject(getRectangleEditor(shape));
            lineEditor.paint(aGraphics, 2, aLabelContext);
        }
    }

    @Override
    public boolean edit(Graphics aGraphics, int aRenderFlags, ILcdGXYContext aLabelContext) {
        // Both this check and the one in editInternal reject shapes that are not EditableEllipse
        // with IllegalArgumentException.
        if (!(shape instanceof EditableEllipse)) {
            throw new IllegalArgumentException("Object is not an instance of ILin2DEditableRectangle: " + shape);
        }

        return editInternal((EditableEllipse) shape, aGraphics, aRenderFlags, aLabelContext);
    }

    private boolean editInternal(EditableEllipse aRectangle, Graphics aGraphics, int aRenderFlags, ILcdGXYContext aLabelContext) {
        MutableEllipse2D rectangleEditor = getRectangleEditor(aRectangle);
        if (rectangleEditor == null) {
            throw new IllegalArgumentException("Object is not an instance of ILin2DEditableRectangle: " + shape);
        }

        // The segment editor's current object is saved and restored in finally, because
        // getEditShape calls this during paint on a temporary copy and must not leave the helper
        // pointing at that copy.
        Object originalShape = lineEditor.getObject();
        try {
            lineEditor.setObject(rectangleEditor);

            return lineEditor.edit(aGraphics, aRenderFlags, aLabelContext);
        } finally {
            lineEditor.setObject(originalShape);
        }
    }

    @Override
    public void anchorPointSFCT(Graphics aGraphics, int aRenderFlags, ILcdGXYContext aLabelContext, Point aWindowLocation) throws TLcdNoBoundsException {
        areaEditor.setObject(getEditShape(aGraphics, aRenderFlags, aLabelContext));
        areaEditor.anchorPointSFCT(aGraphics, toAreaFlags(aRenderFlags), aLabelContext, aWindowLocation);
    }

    @Override
    public void boundsSFCT(Graphics aGraphics, int aRenderFlags, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
        areaEditor.setObject(getEditShape(aGraphics, aRenderFlags, aLabelContext));
        areaEditor.boundsSFCT(aGraphics, toAreaFlags(aRenderFlags), aLabelContext, aBounds);
    }

    @Override
    public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aLabelContext) {
        lineEditor.setObject(getRectangleEditor(shape));
        return lineEditor.supportSnap(aGraphics, aLabelContext);
    }

    @Override
    public Object snapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
        // Passes render flags 0, so the snap target is always built from the stored shape, never
        // from an edit preview.
        areaEditor.setObject(getEditShape(aGraphics, 0, aLabelContext));
        return areaEditor.snapTarget(aGraphics, aLabelContext);
    }

    @Override
    public boolean appendAWTPath(ILcdGXYContext pLabelContext, int pRenderMode, LabelGeometry pElement) {
        // A null Graphics is passed, so only the preview edit path, which hands Graphics to the
        // segment editor, may receive it; the label context is still required because getEditShape
        // reads the layer's model reference from it.
        areaEditor.setObject(getEditShape(null, pRenderMode, pLabelContext));
        return areaEditor.appendAWTPath(pLabelContext, toAreaFlags(pRenderMode), pElement);
    }

    @Override
    public boolean appendGeneralPath(ILcdGXYContext pLabelContext, int pRenderMode, GXYNavigationState pElement) {
        areaEditor.setObject(getEditShape(null, pRenderMode, pLabelContext));
        return areaEditor.appendGeneralPath(pLabelContext, toAreaFlags(pRenderMode), pElement);
    }

    @Override
    public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
        lineEditor.setObject(getRectangleEditor(shape));
        return lineEditor.acceptSnapTarget(aGraphics, aLabelContext);
    }

    @Override
    @SneakyThrows
    public Object clone() {
        // super.clone copies fields as they are, so the helper editors are cloned separately
        // below, otherwise the copy would share them with this painter.
        ShapePainter2D egp = (ShapePainter2D) super.clone();
        egp.areaEditor = (RectangleGraphicsSetup) egp.areaEditor.clone();
        // The cloned area editor still points at the original painter until its owner is reset to
        // the copy.
        egp.areaEditor.setOwner(egp);
        egp.lineEditor = (SegmentPainterImpl) egp.lineEditor.clone();
        egp.snapIcon = snapIcon != null ? (ILcdIcon) snapIcon.clone() : null;
        return egp;
    }

    private int toAreaFlags(int flag) {
        // Removes every bit set in 450, that is bits 0x2, 0x40, 0x80 and 0x100, so the area editor
        // never sees the handle bit or the in-progress edit bits.
        return EnumUtils.clearFlag(flag, 450);
    }

    private MutableEllipse2D getRectangleEditor(EllipseCore pRectangle) {
        // Throws IllegalArgumentException for null or non-editable shapes, so every caller that
        // passes shape needs an EditableEllipse to be set first.
        if (!(pRectangle instanceof EditableEllipse)) {
            throw new IllegalArgumentException("Rectangle is not editable");
        }

        RectangleShapeWrapper rectangleEditor = null;
        if (pRectangle instanceof Cache) {
            Cache cache = (Cache) pRectangle;
            // Reuses a wrapper stored earlier in the shape's own cache; shapes that are not Cache
            // get a new wrapper on every call.
            rectangleEditor = (RectangleShapeWrapper) cache.getCachedObject(ELLIPSE_CACHE_KEY);
        }

        if (rectangleEditor == null) {
            rectangleEditor = new RectangleShapeWrapper((EditableEllipse) pRectangle);
            if (pRectangle instanceof Cache) {
                Cache cache = (Cache) pRectangle;
                cache.insertIntoCache(ELLIPSE_CACHE_KEY, rectangleEditor);
            }
        }
        return rectangleEditor;
    }

    @SneakyThrows
    private Object getEditShape(Graphics aGraphics, int aRenderFlags, ILcdGXYContext aLabelContext) {
        EllipseCore shape = this.shape;
        // If any of bits 0x80, 0x40 or 0x100 is set, the shape is cloned and the in-progress edit
        // is applied to the clone, so the preview shows the new geometry while the model object
        // stays unchanged.
        if (((aRenderFlags & 0x80) != 0 || (aRenderFlags & 0x40) != 0 || (aRenderFlags & 0x100) != 0) &&
                this.shape instanceof EditableEllipse) {
            EditableEllipse editableRectangle = (EditableEllipse) this.shape.clone();
            editInternal(editableRectangle, aGraphics, aRenderFlags, aLabelContext);
            shape = editableRectangle;
        }

        // aLabelContext must be non-null and carry a layer with a model, since the model reference
        // decides the polygon kind.
        ILcdModelReference modelReference = aLabelContext.getGXYLayer().getModel().getModelReference();
        Object result;
        if (modelReference instanceof GeographicModelReference) {
            // Geographic references get a polygon computed on the datum's ellipsoid; any other
            // reference gets a plain rectangle polygon.
            result = ShapeGeometries.toGeodeticPolygon(shape, ((GeographicModelReference) modelReference).getGeodeticDatum().getEllipsoid());
        } else {
            result = ShapeGeometries.toRectanglePolygon(shape);
        }
        return result;
    }

}
