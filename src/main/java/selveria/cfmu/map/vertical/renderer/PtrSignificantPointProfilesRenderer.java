/*
 * Draws a restriction at a significant point as a vertical line between its lower and upper
 * levels, with arrowheads at the ends and a label above the lower end. Only sub-profile step 1 is
 * painted; other steps return at once. As in the route renderer, profilesPaintPrologue clears
 * viewBounds and the first painted step recomputes it from the grid coordinates. drawArrow writes
 * its triangle into two scratch arrays held in fields, overwriting them on every call.
 */
package selveria.cfmu.map.vertical.renderer;

import com.luciad.view.vertical.ILcdVVGridCoordinates;

import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.model.ProfilesModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PtrSignificantPointProfilesRenderer implements ProfilesRenderer
{

    private TVVStringDrawer stringDrawer;
    private Font font;
    /**
     * a bounding Rectangle of the JPanel. Used to clip text if too long.
     */
    private Rectangle viewBounds;

    /**
     * Arrowhead width and height in pixels.
     */
    private int ssDeltaX = 5;
    private int ssDeltaY = 9;
    /**
     * Scratch vertex arrays reused by drawArrow so no arrays are allocated per arrow.
     */
    private int[] ssArrowX = new int[3];
    private int[] ssArrowY = new int[3];

    public PtrSignificantPointProfilesRenderer(TVVStringDrawer aStringDrawer)
    {
        font = new Font("dialog", Font.PLAIN, 12);
        stringDrawer = aStringDrawer;
    }

    @Override
    public void profilesPaintPrologue(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aVVLayer)
    {
        viewBounds = null;
    }

    @Override
    public void paintProfileStep(Graphics aGraphics,
                                 VvLayeredJPanel aVVLayeredJPanel,
                                 VvLayer aVVLayer,
                                 boolean selected,
                                 int aRenderingMode,
                                 int aSubProfileStepIndex,
                                 int aSegmentIndex,
                                 int aSubProfileIndex,
                                 int aXArray[],
                                 int aYArray[])
    {
        // Step 1 is the only step this renderer draws; skipping the others keeps the line and
        // label from being painted once per step.
        if (aSubProfileStepIndex != 1)
        {
            //only work with step 1
            return;
        }

        if (viewBounds == null)
        {
            ILcdVVGridCoordinates gc = aVVLayeredJPanel.getVVGridCoordinates();
            viewBounds = new Rectangle(gc.getLeftX(),
                                       gc.getTopY(),
                                       gc.getRightX() - gc.getLeftX(),
                                       gc.getBottomY() - gc.getTopY());

        }
        ProfilesModel model = aVVLayer.getProfilesModel();
        IRestriction restriction = (IRestriction) model.getObject(aSubProfileIndex);
        ILcdVVGridCoordinates gc = aVVLayeredJPanel.getVVGridCoordinates();

        int x = aXArray[0];
        // Index 0 is the upper end and index 3 the lower end; with y growing downward, minY - maxY
        // is the line length in pixels.
        int maxY = aYArray[0];
        int minY = aYArray[3];

        /// draw arrows for direction
        boolean draw_arrow = minY - maxY != 0;
        /// only draw label if enough height
        boolean draw_label = minY - maxY >= 25;
        if (draw_arrow)
        {
            if (selected)
            {
                aGraphics.setColor(PtrRendererConstants.SELECTION_COLOR);
            }
            else
            {
                aGraphics.setColor(PtrRendererConstants.COLOR);
            }
            aGraphics.drawLine(x, minY, x, maxY);
            // draw UP arrow
            if (maxY >= gc.getTopY())
            {
                // The upper arrowhead is drawn only when the upper end is not above the grid top;
                // with top y 40 and maxY 30 it is skipped.
                drawArrow(aGraphics, x, maxY, false);
            }
            // draw DOWN arrow
            if (minY <= gc.getBottomY())
            {
                // The lower arrowhead is likewise skipped when the lower end lies below the grid
                // bottom.
                drawArrow(aGraphics, x, minY, true);
            }
        }

        /// put label above the lower end of the line
        if (draw_label)
        {
            // The label sits 25 pixels above the lower end, or above the grid bottom when the
            // lower end is off-grid: bottom 400 and minY 450 give labelY 375.
            int labelY = Math.min(gc.getBottomY(), minY) - 25;
            Color foregroundColor = PtrRendererConstants.LABEL_FOREGROUND_COLOR;
            Color backgroundColor = PtrRendererConstants.LABEL_BACKGROUND_COLOR;
            if (selected)
            {
                foregroundColor = PtrRendererConstants.LABEL_SELECTION_FOREGROUND_COLOR;
                backgroundColor = PtrRendererConstants.LABEL_SELECTION_BACKGROUND_COLOR;
            }

            // The box is measured first from the anchor point, then the same text is drawn into
            // it, clipped by viewBounds and the panel's label bounds.
            Rectangle labelRectangle = stringDrawer.getRectangleFor(
                    restriction.getBusinessId(),
                    aGraphics,
                    x,
                    labelY,
                    foregroundColor,
                    backgroundColor,
                    0f, 4, font);
            stringDrawer.drawString(
                    restriction.getBusinessId(),
                    aGraphics,
                    labelRectangle,
                    viewBounds,
                    aVVLayeredJPanel.getLabelBoundsCollection(),
                    foregroundColor,
                    backgroundColor,
                    0f, 4, font);
        }
    }

    @Override
    public void profilesPaintEpilogue(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aVVLayer)
    {
    }

    /**
     * aDirection true draws a downward arrow. With the reference point (100, 200), it fills the
     * triangle (100, 200), (95, 191), (100, 191): the tip sits on the point and the base lies 9
     * pixels above it, left of the line.
     */
    private void drawArrow(Graphics aGraphics, int aReferenceX, int aReferenceY, boolean aDirection)
    {
        if (aDirection)
        {
            // draw down arrow
            ssArrowX[0] = aReferenceX;
            ssArrowY[0] = aReferenceY;
            ssArrowX[1] = ssArrowX[0] - ssDeltaX;
            ssArrowY[1] = ssArrowY[0] - ssDeltaY;
            ssArrowX[2] = ssArrowX[0];
            ssArrowY[2] = ssArrowY[0] - ssDeltaY;
            aGraphics.fillPolygon(ssArrowX, ssArrowY, 3);
        }
        else
        {
            // draw up arrow
            ssArrowX[0] = aReferenceX;
            // The up arrow mirrors it: the tip stays on the point and the base lies 9 pixels
            // below, at (95, 209) and (100, 209).
            ssArrowY[0] = aReferenceY;
            ssArrowX[1] = ssArrowX[0] - ssDeltaX;
            ssArrowY[1] = ssArrowY[0] + ssDeltaY;
            ssArrowX[2] = ssArrowX[0];
            ssArrowY[2] = ssArrowY[0] + ssDeltaY;
            aGraphics.fillPolygon(ssArrowX, ssArrowY, 3);
        }
    }

}
