package selveria.cfmu.map.controller.layercontrol.nodecomponent;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * This class represents a component for the layer control tree that's represents a line when a Node is expanded.
 */
class LineLabel extends JPanel {
	/**
	 * Serialization UID, increment this value when changing the class.
	 */
	private static final long serialVersionUID = 5586251768286546319L;

	/** The color of the horizontal line. */
	private Color lineColor = new Color(128, 128, 128); //gray

	/**
	 * Constructor.
	 * @param backgroundColor the color for the background of this component.
	 */
	public LineLabel(Color backgroundColor) {
		setBackground(backgroundColor);
	}


	/**
	 * Paints this component, a dashed horizontal line.
	 */
	public void paint (Graphics aGraphics) {
		super.paint(aGraphics);
		// Vertical centre of the panel, e.g. a height of 15 gives y 7.
		int horLine = getHeight()/2;	
		int vertLine = getWidth();

		aGraphics.setColor(lineColor);
		// The dots span the full width, from x 0 up to and including x equal to the width.
		drawDashedHorizontalLine(aGraphics, horLine, 0, vertLine);
	}


    /**
     * Draws a dashed line in the horizontal direction.
     * <pre>
     * - - - - - - -
     * </pre>
     * @param g The graphics object to draw with.
     * @param y The Y coordinate of the dashed line
     * @param xmin The X coordinate of the start of the line.
     * @param xmax The X coordinate of the end of the line.
     */
    protected void drawDashedHorizontalLine(Graphics g,int y,int xmin,int xmax) {
        // Make a non-negative xmin even, so the dots are at even x coordinates.
        xmin = xmin+(xmin%2);
        // One pixel every two, e.g. xmin 0 and xmax 6 give dots at 0, 2, 4 and 6.
        for(int x=xmin;x<=xmax;x=x+2) {
            g.drawLine(x,y,x,y);
        }
    }
    
}
