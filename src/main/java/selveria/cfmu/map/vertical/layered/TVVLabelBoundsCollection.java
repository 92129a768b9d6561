package selveria.cfmu.map.vertical.layered;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Collection that contains the bounds of the text labels that will be shown in the map. Prevents labels from overlapping
 */
public class TVVLabelBoundsCollection implements IVVLabelBoundsCollection {
    /** List containing bounds of drawn labels */
    private ArrayList<Rectangle> rectangles = new ArrayList<Rectangle>();

    /**
     * Reused scratch rectangles avoid allocating during painting; they make the instance
     * non-reentrant.
     */
    private Rectangle tempRectangle = new Rectangle();
    private Rectangle tempRectangleCalc = new Rectangle();

    public TVVLabelBoundsCollection() {
    }

    /**
     * Invoked when rendering switches to another layer
     */
    public void reset() {
    }

    /**
     * clear the rectangle list
     */
    public void resetAll() {
        rectangles.clear();
    }

    /**
     * Check if a certain rectangle intersects with one of the rectangles in this collection
     *
     * @param aRectangle the rectangle
     * @return true if this rectangle intersects with a rectangle in the collection
     */
    public boolean interactsWithOneOf(Rectangle aRectangle) {
        for (int i=0; i<rectangles.size();i++) {
            // Linear scan over all placed labels; rectangles that only touch edges do not count as
            // intersecting, following Rectangle.intersects.
            if(aRectangle.intersects(rectangles.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if the specified proposed label bounds are acceptable, i.e. they do not conflict with the bounds of any
     * other label that has already been painted. When the label is not acceptable, modify <code>aLabelBoundsSFCT</code>
     * to have the bounds of an acceptable label, if one is found. How much the
     * label is shifted, is determined by the size of the label and the bounds of the point it represents.
     *
     * @param aLabelBoundsSFCT the proposed bounds, converted to screen coordinates.
     * @param aObjectBounds    the bounds of the object the label represents, converted to screen coordinates
     * @return true if <code>aLabelBoundsSFCT</code> is acceptable, or an acceptable rectangle was found
     */
    @Override
    public boolean modifyLabelBoundsSFCT(Rectangle aLabelBoundsSFCT, Rectangle aObjectBounds) {
        //create a copy from the original.
        tempRectangle.setBounds(aLabelBoundsSFCT);
        
        // Works on a copy so the caller's rectangle is changed only when an acceptable position is
        // found.
        boolean found = findSFCT(tempRectangle, aObjectBounds);
        if (found) {
            // The accepted bounds are not recorded; the caller must call setRectangleIsUsed to
            // reserve them.
            aLabelBoundsSFCT.setBounds(tempRectangle);
        }

        return found;
    }

    /**
     * Set Rectangle is used. This way new Rectangle can be accepted in the filter process
     *
     * @param aLabelBounds the Rectangle
     */
    @Override
    public void setRectangleIsUsed(final Rectangle aLabelBounds) {
        // The caller's instance is stored as given, so mutating it later moves the reserved area.
        rectangles.add(aLabelBounds);
    }


    /**
     * Tries to find a label bounds that doesn't overlap with another label (maybe "translated" so close as possible to
     * original position)
     *
     * @param aLabelBoundsSFCT original label bounds
     * @param aObjectBounds    label target bounds
     *
     * @return true if <code>aLabelBoundsSFCT</code> is acceptable, or an acceptable rectangle was found
     */
    private boolean findSFCT(Rectangle aLabelBoundsSFCT, Rectangle aObjectBounds) {
        // is this label already acceptable ??
        if (!interactsWithOneOf(aLabelBoundsSFCT)) {
            return true;
        } else {
            // order: up, down, left, right
            int labelUlX = (int) aLabelBoundsSFCT.getX();
            int labelUlY = (int) aLabelBoundsSFCT.getY();

            int increment = (int) aLabelBoundsSFCT.getHeight();
            // Search radius is half the larger object dimension; an object no more than twice the
            // label height gives no probes at all.
            int maxDeviation = (int) (Math.max(aObjectBounds.getWidth(), aObjectBounds.getHeight()) / 2);

            int counter = 1;
            // Probes at steps of label height; for example, height 10 and an object 50 wide allow
            // offsets 10, 20, 30 and 40. A zero-height label keeps the condition true at increment
            // 0, so the loop ends only when a free position is found.
            while (increment * counter < maxDeviation) {

                // probe up
                tempRectangleCalc.setBounds(aLabelBoundsSFCT);
                tempRectangleCalc.setLocation(labelUlX, labelUlY - increment * counter);
                if (!interactsWithOneOf(tempRectangleCalc)) {
                    aLabelBoundsSFCT.setBounds(tempRectangleCalc);
                    return true;
                }

                // probe down
                tempRectangleCalc.setBounds(aLabelBoundsSFCT);
                tempRectangleCalc.setLocation(labelUlX, labelUlY + increment * counter);
                if (!interactsWithOneOf(tempRectangleCalc)) {
                    aLabelBoundsSFCT.setBounds(tempRectangleCalc);
                    return true;
                }

                // probe left
                tempRectangleCalc.setBounds(aLabelBoundsSFCT);
                tempRectangleCalc.setLocation(labelUlX - increment * counter, labelUlY);
                if (!interactsWithOneOf(tempRectangleCalc)) {
                    aLabelBoundsSFCT.setBounds(tempRectangleCalc);
                    return true;
                }

                // probe right
                tempRectangleCalc.setBounds(aLabelBoundsSFCT);
                tempRectangleCalc.setLocation(labelUlX + increment * counter, labelUlY);
                if (!interactsWithOneOf(tempRectangleCalc)) {
                    aLabelBoundsSFCT.setBounds(tempRectangleCalc);
                    return true;
                }
                counter++;
            }
        }

        // no possible translations found that does not provoke an overlap
        return false;
    }
}
