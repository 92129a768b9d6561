package selveria.cfmu.map.vertical.renderer;

import com.luciad.view.vertical.TLcdDefaultVVRendererJ2D;
import com.luciad.view.vertical.TLcdVVJPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Main profile renderer for air routes, delegating to the default renderer.
 */
public class AirRouteMainProfileRenderer implements MainProfileRenderer {

    /**
     * Default renderer.
     */
    private TLcdDefaultVVRendererJ2D defaultVVRendererJ2D = new TLcdDefaultVVRendererJ2D();

    /**
     * Renderer for air routes
     */
    public AirRouteMainProfileRenderer() {
        // Mode 0 is passed to the default renderer as a raw value; its meaning is defined by that
        // library. The other main profile renderer in this package uses mode 1.
        defaultVVRendererJ2D.setMainProfileRenderingMode(0);
    }

    /**
     * {@inheritDoc}<br>
     * Delegates to the default renderer.
     */
    @Override
    public void drawProfileLine(Graphics aGraphics, TLcdVVJPanel aVV, int aState, int aSegmentIndex, int aX1, int aY1, int aX2, int aY2) {
        defaultVVRendererJ2D.drawProfileLine(aGraphics, aVV, aState, aSegmentIndex, aX1, aY1, aX2, aY2);
    }

    /**
     * {@inheritDoc}<br>
     * Delegates to the default renderer.
     */
    @Override
    public Dimension getPointIconDimension(int aPointIndex) {
        return defaultVVRendererJ2D.getPointIconDimension(aPointIndex);
    }

    /**
     * {@inheritDoc}<br>
     * Delegates to the default renderer.
     */
    @Override
    public int getRenderingMode() {
        return defaultVVRendererJ2D.getRenderingMode();
    }

    /**
     * {@inheritDoc}<br>
     * Delegates to the default renderer.
     */
    @Override
    public void paintPointIcon(Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aXPosition, Rectangle aBounds) {
        // Unlike the trajectory renderer, this one lets the default renderer draw both the point
        // icons and the profile line.
        defaultVVRendererJ2D.paintPointIcon(aGraphics, aVV, aPointIndex, aXPosition, aBounds);
    }

    /**
     * {@inheritDoc}<br>
     * Delegates to the default renderer.
     */
    @Override
    public void paintPointLabel(Graphics g, TLcdVVJPanel aVV, int aPointIndex, int aXPos, int aYPos) {
        defaultVVRendererJ2D.paintPointLabel(g, aVV, aPointIndex, aXPos, aYPos);
    }

    /**
     * {@inheritDoc}<br>
     * Delegates to the default renderer.
     */
    @Override
    public void paintYAxisParallelLine(Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aX, Rectangle aBounds) {
        defaultVVRendererJ2D.paintYAxisParallelLine(aGraphics, aVV, aPointIndex, aX, aBounds);
    }

    /**
     * {@inheritDoc}<br>
     * Does nothing.
     */
    @Override
    public void paintVerticalCursor(Graphics aGraphics, TLcdVVJPanel aVV, int aCurrentXPosition, int aYOffset, int aHeight, int aLeftPointIndex, int aRightPointIndex, int aMouseY, double aRatio) {
    }
}
