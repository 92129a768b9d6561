package selveria.cfmu.map.vertical.renderer.label;

import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.TVVLabelBoundsCollection;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.renderer.TVVStringDrawer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A utility class to paint a label on the vertical view.
 */
public class ProfileLabelRenderer {
    /**
     * Vertical distance between points where we can write the label.
     */
    public final static int VERTICAL_LABEL_DISTANCE = 16;

    /**
     * The {@link TVVStringDrawer} to use to render labels on the VV.
     */
    private TVVStringDrawer stringDrawer;

    /**
     * The background color for the labels.
     */
    private Color background;

    /**
     * The foreground color for the labels.
     */
    private Color foreground;

    /**
     * The font for the labels.
     */
    private Font font;

    /**
     * This renderer may paint several labels, one or more by sub-profile.
     * This hash keeps track of the positions where we can write labels.
     */
    private HashMap labelPositions = new HashMap();

    /**
     * Creates a <code>ProfileLabelRenderer</code>.
     *
     * @param stringDrawer a <code>TVVStringDrawer</code> to use to render the labels.
     * @param background   the background color for the labels.
     * @param foreground   the foreground color for the labels.
     * @param font         the font for the labels.
     */
    public ProfileLabelRenderer(TVVStringDrawer stringDrawer,
                                Color background,
                                Color foreground,
                                Font font) {
        this.stringDrawer = stringDrawer;
        this.background = background;
        this.foreground = foreground;
        this.font = font;
    }

    /**
     * Before invoking {@link #paintLabelSubProfileStep(java.awt.Graphics, String, Point)} for
     * each sub-profile, this method has to be invoked once to draw a sub-profile.
     * The purpose is to reset the positions where labels can be printed.
     *
     * @param g            the <code>java.awt.Graphics</code>.
     * @param layeredPanel the <code>VvLayeredJPanel</code>.
     * @param layer        the <code>VvLayer</code>.
     */
    public void subprofilesPaintLabelPrologue(Graphics g, VvLayeredJPanel layeredPanel, VvLayer layer) {
        labelPositions.clear();
    }

    /**
     * After invoking {@link #paintLabelSubProfileStep(java.awt.Graphics, String, Point)} for
     * each sub-profile, this method has to be invoked once to paint the ones that can be
     * painted. Even if 1 occurrence can be painted for the label, we have to invoke this method
     * for the painting to be issued.
     *
     * @param g            the <code>java.awt.Graphics</code>.
     * @param layeredPanel the <code>VvLayeredJPanel</code>.
     * @param layer        the <code>VvLayer</code>.
     */
    public void subprofilesPaintLabelEpilogue(Graphics g, VvLayeredJPanel layeredPanel, VvLayer layer) {
        // The collision bounds are rebuilt on each epilogue, so labels only avoid other labels
        // placed in the same pass.
        TVVLabelBoundsCollection tvvLabelBounds = new TVVLabelBoundsCollection();
        // HashMap iteration order is unspecified, so which label gets first pick of the free
        // positions is not fixed.
        Iterator iter = labelPositions.keySet().iterator();

        while (iter.hasNext()) {
            // retrieve all the positions for this label
            String label = (String) iter.next();
            List possiblePositions = (List) labelPositions.get(label);

            // choose the best position where to write the label
            Font oldFont = g.getFont();
            // The label font is set only to measure the text, then the previous font is restored
            // so the caller's Graphics state is unchanged.
            g.setFont(font);
            FontMetrics fm = g.getFontMetrics();
            int labelWidth = fm.stringWidth(label);
            g.setFont(oldFont);
            Point bestPosition = getBestLabelPosition(labelWidth, possiblePositions, tvvLabelBounds);

            // write the label
            stringDrawer.drawString(label, g, bestPosition.x, bestPosition.y,
                    foreground, background, 0, 3, font);

            // put the label bounds in the tvvLabelBounds, so that when subsequent labels are painted,
            // we easily check whether the future label interacts with an existing one
            tvvLabelBounds.setRectangleIsUsed(
                    new Rectangle(bestPosition.x, bestPosition.y - VERTICAL_LABEL_DISTANCE / 2, 50, VERTICAL_LABEL_DISTANCE));
        }

        // finally clear labels positions.
        labelPositions.clear();
    }

    /**
     * This method keeps track of the positions where a label can be painted,
     * for one sub-profile. This method has to be invoked for each sub-profile.
     * To issue the painting, {@link #subprofilesPaintLabelEpilogue(java.awt.Graphics, selveria.cfmu.map.vertical.layered.VvLayeredJPanel, selveria.cfmu.map.vertical.layer.VvLayer)}
     * has to be invoked, even if a label can be painted only once.
     *
     * @param g                        the <code>java.awt.Graphics</code>.
     * @param label                    the label to be painted.
     * @param possibleLabelPosition    the position of possible occurrences where a label could be written.
     *                                 This position will be a <code>Point</code> whose X is the abscissa
     *                                 and Y the ordinate.
     */
    public void paintLabelSubProfileStep(Graphics g,
                                         String label, Point possibleLabelPosition) {

        // Positions are kept in call order, and the first position added is preferred by
        // getBestLabelPosition.
        if (labelPositions.containsKey(label)) {
            ((List) labelPositions.get(label)).add(possibleLabelPosition);
        } else {
            List positions = new ArrayList();
            positions.add(possibleLabelPosition);
            labelPositions.put(label, positions);
        }
    }


    /**
     * Returns the best position to print a label, out of a collection of possible positions.
     *
     * @param labelWidth               the length of the label (in pixels).
     * @param possiblePositions        the collection of Points (label/graphical positions) that can be used as label start positions.
     * @param tvvLabelBounds           the collection of already uses label bounds.
     * @return the first position that does not collide with an existing label, or the first position if all collide.
     */
    private static Point getBestLabelPosition(int labelWidth, List possiblePositions,
                                              TVVLabelBoundsCollection tvvLabelBounds) {
        // The list must not be empty. Lists created by paintLabelSubProfileStep always hold at
        // least one point.
        int i = 0;
        int maxIndex = possiblePositions.size();
        Point point = (Point) possiblePositions.get(i);
        // The candidate area uses the measured text width and is vertically centred on the point,
        // like the stored bounds.
        Rectangle possibleRectangle = new Rectangle(point.x, point.y - VERTICAL_LABEL_DISTANCE / 2, labelWidth, VERTICAL_LABEL_DISTANCE);
        while (tvvLabelBounds.interactsWithOneOf(possibleRectangle)) {
            // increase i to check the next possible position
            if (++i < maxIndex) {
                point = (Point) possiblePositions.get(i);
                // The same rectangle is reused and only moved, because its size does not change
                // between candidates.
                possibleRectangle.setLocation(point.x, point.y - VERTICAL_LABEL_DISTANCE / 2);
            } else {
                // all positions are equally bad, i.e. they collide with existing labels.
                // return the first position
                return (Point) possiblePositions.get(0);
            }
        }
        return (Point) possiblePositions.get(i);
    }

}
