/*
 * Draws each segment of a restriction's vertical profile as a filled band with top and bottom
 * lines, joining neighbouring segments of the same sub-profile into one outline, and labels it
 * with the restriction's business id. The prologue clears the cached view bounds, and the first
 * paintProfileStep of each paint rebuilds them from the grid coordinates. beginX carries over from
 * one step to the next, so the label rectangle depends on steps arriving in segment order. The
 * PaintedLabels object from the constructor records which ids are already drawn.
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

/**
 * Like the air route renderer, but always fills and labels, with no minimum height check.
 */
public class PtrPointListProfilesRenderer implements ProfilesRenderer
{

    private TVVStringDrawer stringDrawer;
    private Font font;
    /**
     * a bounding Rectangle of the JPanel. Used to clip text if too long.
     */
    private Rectangle viewBounds;
    private PaintedLabels paintedLabels;
    /**
     * Left x of the current run of joined segments, kept between calls for the label rectangle.
     */
    private int beginX;

    public PtrPointListProfilesRenderer(TVVStringDrawer aStringDrawer, PaintedLabels aPaintedLabels)
    {
        font = new Font("dialog", Font.PLAIN, 12);
        stringDrawer = aStringDrawer;
        paintedLabels = aPaintedLabels;
    }

    @Override
    public void profilesPaintPrologue(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aVVLayer)
    {
        // Cleared so that the next step reads the view bounds again from the current grid.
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
        // Bounds are built once per paint; for example, left 10 and right 510 give a width of 500.
        if (viewBounds == null)
        {
            ILcdVVGridCoordinates gc = aVVLayeredJPanel.getVVGridCoordinates();
            viewBounds = new Rectangle(gc.getLeftX(),
                                       gc.getTopY(),
                                       gc.getRightX() - gc.getLeftX(),
                                       gc.getBottomY() - gc.getTopY());
        }
        ProfilesModel model = aVVLayer.getProfilesModel();
        // A neighbour counts as joined when it has profile points for the same sub-profile; the
        // first segment is always treated as joined on its left.
        boolean previousSegmentIsUsed = aSegmentIndex == 0 || model.profilePointCount(aSegmentIndex - 1, aSubProfileIndex) > 0;
        // The last segment, at index point count minus one, is always treated as joined on its
        // right.
        boolean nextSegmentIsUsed = aSegmentIndex == aVVLayeredJPanel.getVVModel().getPointCount() - 1 || model.profilePointCount(aSegmentIndex + 1, aSubProfileIndex) > 0;
        IRestriction restriction = (IRestriction) model.getObject(aSubProfileIndex);

        int x1 = aXArray[0];
        int x2 = aXArray[1];
        // Screen y grows downwards, so index 2 is the lower edge and index 1 the upper one; minY -
        // maxY is the height in pixels.
        int minY = aYArray[2];
        int maxY = aYArray[1];
        Graphics2D g2d = (Graphics2D) aGraphics;
        /// draw rectangle for the objectlist section
        if (selected)
        {
            g2d.setPaint(PtrRendererConstants.SELECTION_FILL_PAINT);
        }
        else
        {
            g2d.setPaint(PtrRendererConstants.FILL_PAINT);
        }
        // With no height check, a zero-height step fills nothing but still gets both horizontal
        // lines.
        g2d.fillRect(x1, maxY, x2 - x1, minY - maxY);
        if (selected)
        {
            g2d.setColor(PtrRendererConstants.SELECTION_COLOR);
        }
        else
        {
            g2d.setColor(PtrRendererConstants.COLOR);
        }
        g2d.drawLine(x1, minY, x2, minY);
        g2d.drawLine(x1, maxY, x2, maxY);
        // Set when a run starts, including a run that starts at the first segment.
        if (aSegmentIndex == 0 || !previousSegmentIsUsed)
        {
            beginX = x1;
        }
        // Vertical edges are drawn only where a run starts or ends, so joined segments read as one
        // band.
        if (!previousSegmentIsUsed)
        {
            g2d.drawLine(x1, maxY, x1, minY);
        }
        if (!nextSegmentIsUsed)
        {
            g2d.drawLine(x2, maxY, x2, minY);
        }

        String label = restriction.getBusinessId();
        // Each business id is labelled at most once per paint, whatever the band height.
        if (!paintedLabels.isLabelPainted(label))
        {
            paintedLabels.labelPainted(label);
            // The width runs from beginX to this segment's right end; for example, beginX 40 and
            // x2 160 give 120.
            stringDrawer.drawString(
                    label,
                    g2d,
                    new Rectangle(beginX, maxY, x2 - beginX, minY - maxY),
                    viewBounds,
                    aVVLayeredJPanel.getLabelBoundsCollection(),
                    PtrRendererConstants.LABEL_FOREGROUND_COLOR,
                    PtrRendererConstants.LABEL_BACKGROUND_COLOR,
                    0f, 4, font);
        }
    }

    /**
     * Nothing is left to finish after the steps, since viewBounds is reset in the prologue.
     */
    @Override
    public void profilesPaintEpilogue(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aVVLayer)
    {
    }
}
