package com.luciad.internal.view.gxy.painter;

import com.luciad.view.gxy.editor.ShapeEditor;

import java.awt.Graphics;

/**
 * Area editor that sets up its graphics with the fill and line styles of the owning painter.
 */
class RectangleGraphicsSetup extends ShapeEditor {
    // The painter whose styles and object are used to set up the graphics.
    private ShapePainter2D owner;

    public RectangleGraphicsSetup(ShapePainter2D owner) {
        super(0);
        this.owner = owner;
    }

    /**
     * Called after cloning so that a cloned painter's delegate reads the clone's styles rather
     * than the original's.
     */
    public void setOwner(ShapePainter2D aOwner) {
        owner = aOwner;
    }

    @Override
    protected void setupGraphicsForFill(Graphics aGraphics, int aRenderFlags, com.luciad.view.gxy.ILcdGXYContext aLabelContext) {
        // With no style set, the graphics are left unchanged. The style receives the owner's
        // shape, not the polygon this editor holds.
        if (owner.getFillStyle() != null) {
            owner.getFillStyle().setupGraphics(aGraphics, owner.getObject(), aRenderFlags, aLabelContext);
        }
    }

    @Override
    protected void setupGraphicsForLine(Graphics aGraphics, int aRenderFlags, com.luciad.view.gxy.ILcdGXYContext aLabelContext) {
        if (owner.getLineStyle() != null) {
            owner.getLineStyle().setupGraphics(aGraphics, owner.getObject(), aRenderFlags, aLabelContext);
        }
    }
}
