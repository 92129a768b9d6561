package selveria.cfmu.map.vertical.renderer;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.vertical.TLcdDefaultVVRendererJ2D;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.map.model.profile.BasicTrajectory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Base main profile renderer for trajectories. The profile line itself is not drawn,
 * points are shown as small black dots.
 */
public abstract class AbstractBasicTrajectoryMainProfileRenderer implements MainProfileRenderer {

    /**
     * Default renderer.
     */
    private final TLcdDefaultVVRendererJ2D defaultVVRendererJ2D;

    /**
     * Renderer for basic trajectories
     */
    public AbstractBasicTrajectoryMainProfileRenderer(BasicTrajectory aTrajectory) {
        defaultVVRendererJ2D = new TLcdDefaultVVRendererJ2D();
        // Mode 1 is passed to the default renderer as a raw value; its meaning is defined by that
        // library and is not named here.
        defaultVVRendererJ2D.setMainProfileRenderingMode(1);
        // The point icon is set on the delegate so that getPointIconDimension reports the 5 by 5
        // dot size.
        defaultVVRendererJ2D.setPointIcon(new MyIcon());

        if (aTrajectory != null) {
            // Without a trajectory no paint array is set, so the default renderer keeps its own
            // profile paints.
            defaultVVRendererJ2D.setProfilePaintArray(createPaintArray(aTrajectory));
        }
    }

    /**
     * Creates a painting array for the given data.
     *
     * @param aTrajectory the source data.
     * @return the paint array.
     */
    abstract Paint[] createPaintArray(BasicTrajectory aTrajectory);

    /**
     * {@inheritDoc}<br>
     * Does nothing.
     */
    @Override
    public void drawProfileLine(Graphics aGraphics, TLcdVVJPanel aVV, int aState, int aSegmentIndex, int aX1, int aY1,
                                int aX2, int aY2) {
    }

    /**
     * {@inheritDoc}<br>
     * Does nothing.
     */
    @Override
    public void paintPointIcon(Graphics aGraphics, TLcdVVJPanel aVV, int aPointIndex, int aXPosition, Rectangle aBounds) {
    }

    /**
     * {@inheritDoc}<br>
     * Delegates to the default renderer.
     */
    @Override
    public Dimension getPointIconDimension(int aPointIndex) {
        // The size comes from the delegate, which holds the 5 by 5 icon set in the constructor,
        // even though paintPointIcon draws nothing here.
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

    /**
     * Simple icon, it's a small black dot.
     */
    private static class MyIcon implements ILcdIcon {

        private static final long serialVersionUID = 1L;

        /**
         * The image is built once per icon instance and shared by every paintIcon call; the ARGB
         * type keeps the corners outside the oval transparent.
         */
        private BufferedImage fImage = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);

        public MyIcon() {
            // The graphics obtained here is never disposed; the drawing is done once, in the
            // constructor.
            Graphics g = fImage.getGraphics();
            g.setColor(Color.black);
            g.fillOval(0, 0, 5, 5);
        }

        @Override
        public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
            aGraphics.drawImage(fImage, aX, aY, null);
        }

        @Override
        public int getIconWidth() {
            // The width and height must match the 5 by 5 image and oval above, or callers will
            // centre the dot wrongly.
            return 5;
        }

        @Override
        public int getIconHeight() {
            return 5;
        }

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                // Object.clone is reached through a class that does not declare Cloneable, so this
                // branch returns null instead of a copy.
                return null;
            }
        }
    }
}
