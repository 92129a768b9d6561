/*
 * Paints each restriction's profile in the vertical view as a hatched band with an outline, and
 * labels it with its business id. The panel calls profilesPaintPrologue, which clears the cached
 * view bounds, and then paintProfileStep for each step; the first step of a pass rebuilds the
 * bounds from the grid coordinates. beginX is kept between calls, so a label can span back to
 * where the current run of consecutive used segments began. The PaintedLabels object given to the
 * constructor records ids already drawn, so an id is labelled at most once until that record is
 * cleared.
 */
package selveria.cfmu.map.vertical.renderer;

import com.luciad.view.vertical.ILcdVVGridCoordinates;

import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.model.ProfilesModel;
import selveria.cfmu.map.vertical.renderer.label.PaintedLabels;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class PtrAirRouteProfilesRenderer implements ProfilesRenderer
{

    private TVVStringDrawer stringDrawer;
    private Font font;
    /**
     * a bounding Rectangle of the JPanel. Used to clip text if too long.
     */
    private Rectangle viewBounds;
    private PaintedLabels paintedLabels;
    /**
     * Left x of the current run of consecutive used segments; it is set on the run's first segment
     * and kept across later calls.
     */
    private int beginX;

    public PtrAirRouteProfilesRenderer(TVVStringDrawer aStringDrawer, PaintedLabels aPaintedLabels)
    {
        font = new Font("dialog", Font.PLAIN, 12);
        stringDrawer = aStringDrawer;
        paintedLabels = aPaintedLabels;
    }

    @Override
    public void profilesPaintPrologue(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aVVLayer)
    {
        // Forces the next paintProfileStep to recompute the bounds from the current grid
        // coordinates instead of reusing those of an earlier paint.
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
        if (viewBounds == null)
        {
            ILcdVVGridCoordinates gc = aVVLayeredJPanel.getVVGridCoordinates();
            viewBounds = new Rectangle(gc.getLeftX(),
                                       gc.getTopY(),
                                       gc.getRightX() - gc.getLeftX(),
                                       gc.getBottomY() - gc.getTopY());
        }
        ProfilesModel model = aVVLayer.getProfilesModel();
        // A neighbour counts as used when the model holds profile points for it in the same
        // sub-profile, or when there is no neighbour on that side; this decides the vertical edges
        // and where a run begins.
        boolean previousSegmentIsUsed = aSegmentIndex == 0 || model.profilePointCount(aSegmentIndex - 1, aSubProfileIndex) > 0;
        // The last segment index is the vertical model's point count minus one, so the last
        // segment never gets a closing edge from this test.
        boolean nextSegmentIsUsed = aSegmentIndex == aVVLayeredJPanel.getVVModel().getPointCount() - 1 || model.profilePointCount(aSegmentIndex + 1, aSubProfileIndex) > 0;
        IRestriction restriction = (IRestriction) model.getObject(aSubProfileIndex);

        int x1 = aXArray[0];
        int x2 = aXArray[1];
        // Screen y grows downward, so minY (index 2) is the lower edge with the larger pixel
        // value, and minY - maxY is the band height in pixels.
        int minY = aYArray[2];
        int maxY = aYArray[1];

        // The index test is needed because previousSegmentIsUsed is true at segment 0; otherwise
        // beginX keeps the value from an earlier segment of the same run.
        if (!previousSegmentIsUsed || aSegmentIndex == 0)
        {
            beginX = x1;
        }
        /// draw rectangle for the route section
        boolean draw_area = minY - maxY != 0;
        /// only draw label if enough height
        boolean draw_label = minY - maxY >= 25;
        if (draw_area)
        {
            Graphics2D g2d = (Graphics2D) aGraphics;
            if (selected)
            {
                g2d.setPaint(PtrRendererConstants.SELECTION_FILL_PAINT);
            }
            else
            {
                g2d.setPaint(PtrRendererConstants.FILL_PAINT);
            }
            g2d.fillRect(x1, maxY, x2 - x1, minY - maxY);
            if (selected)
            {
                g2d.setColor(PtrRendererConstants.SELECTION_COLOR);
            }
            else
            {
                g2d.setColor(PtrRendererConstants.COLOR);
            }
            // Top and bottom edges are drawn for every segment, but vertical edges only where the
            // neighbour is unused, so adjacent segments merge into one outlined band.
            g2d.drawLine(x1, minY, x2, minY);
            g2d.drawLine(x1, maxY, x2, maxY);
            if (!previousSegmentIsUsed)
            {
                g2d.drawLine(x1, maxY, x1, minY);
            }
            if (!nextSegmentIsUsed)
            {
                g2d.drawLine(x2, maxY, x2, minY);
            }
        }
        String label = restriction.getBusinessId();
        // A band 30 pixels high gets a label, while one 20 pixels high is filled but unlabelled.
        if (draw_label &&
                !paintedLabels.isLabelPainted(label))
        {
            paintedLabels.labelPainted(label);
            // The text box runs from the run start to this segment's right edge; viewBounds and
            // the panel's label bounds collection are passed for clipping.
            stringDrawer.drawString(
                    label,
                    aGraphics,
                    new Rectangle(beginX, maxY, x2 - beginX, minY - maxY),
                    viewBounds,
                    aVVLayeredJPanel.getLabelBoundsCollection(),
                    PtrRendererConstants.LABEL_FOREGROUND_COLOR,
                    PtrRendererConstants.LABEL_BACKGROUND_COLOR,
                    0f, 4, font);
        }
    }

    @Override
    public void profilesPaintEpilogue(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aVVLayer)
    {
    }
}
