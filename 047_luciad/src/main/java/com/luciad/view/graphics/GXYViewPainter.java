package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYLayer;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Drawing operations on a view's surface. Shapes of a layer and rectangular regions can be filled,
 * drawn, cleared, copied, invalidated or repainted, each with a clip flag. Offset, scale and flags
 * are set through separate calls.
 */
interface GXYViewPainter {
    public void dispose();

    public void setDoubleBuffered(boolean aFlag);

    public void fillShape(ILcdGXYLayer aCurrentCursor, boolean clip);

    public void drawShape(ILcdGXYLayer aCurrentCursorIcon, boolean clip);

    public void clearRegion(Rectangle r, boolean clip);

    public void fillRegion(Rectangle aInvalidOffscreenBounds, boolean clip);

    public void drawRegion(Rectangle aInvalidOffscreenBounds, boolean clip);

    public void invalidateRegion(Rectangle aOrCurrentCursorBounds, boolean clip);

    public void copyRegion(Rectangle aCurrentCursorBounds, boolean clip);

    public void repaintRegion(Rectangle r, boolean clip);

    public void setRepaintEnabled(boolean repaintEnabled);

    public void setOffset(int offsetX, int offsetY, boolean clip);

    public void setScale(double sx, double sy);

    public void translate(int dx, int dy);

    public void setFlags(boolean enablePixelSmoothing, boolean clearRegion);

    public Object getBackBuffer();

    public Image getSnapshot(boolean immutable);

    public Graphics getGraphics();
}
