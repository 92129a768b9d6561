package selveria.cfmu.map.view.gxyview.painter.label.atfcm;

import com.luciad.view.gxy.ILcdGXYContext;

import selveria.cfmu.map.view.gxyview.painter.label.MovableLabelPainter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Movable label painter for the ATFCM labels: filled, framed labels with a pin and a list of candidate positions.
 */
public class AtfcmLabelPainter extends MovableLabelPainter {

    /** Serial ID for serializable class. */
    private static final long serialVersionUID = -3278065410156150884L;
    
    private static final Color DEFAULT_SELECTION_COLOR = Color.yellow;
    private static final Color ALTERNATIVE_SELECTION_COLOR = Color.orange;
    
    /**
     * Candidate label positions in order of preference, passed to the base painter both in the
     * constructor and through getMultiplePositionList.
     */
    private int[] multiplePositionList = {2, 0, 3, 1, 8, 4, 5, 6, 7};

    /**
     * Constructor.
     */
    public AtfcmLabelPainter() {
        super();

        // A 5-pixel shift from the anchor, with a pin line back to the object.
        this.setShiftLabelPosition(5);
        this.setWithPin(true);
        this.setFilled(true);
        this.setFrame(true);
        this.setPositionList(multiplePositionList);
        this.setSelectionColor(DEFAULT_SELECTION_COLOR);
    }

    @Override
    protected int[] getMultiplePositionList() {
        return multiplePositionList;
    }

    /**
     * A label whose background is already yellow would hide the yellow selection highlight, so
     * orange is used for that one label.
     */
    @Override
    public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    	// Use the alternative selection color when the label background equals the default selection color
    	if (getBackground().equals(DEFAULT_SELECTION_COLOR))
    		setSelectionColor(ALTERNATIVE_SELECTION_COLOR);
       	super.paintLabel(aGraphics, aMode, aGXYContext);
    	// Reset after every paint because the painter is shared across labels; otherwise the
    	// orange would stick to later labels.
    	setSelectionColor(DEFAULT_SELECTION_COLOR); // Set the default selection color for the next label
    }

    
}
