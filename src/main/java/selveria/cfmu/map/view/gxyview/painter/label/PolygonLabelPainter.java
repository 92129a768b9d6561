/*
 * Positions a polygon label by taking the bounds from the base polygon label painter and shifting
 * them by one label height or width. positionList maps each location index to a shift code, and
 * getPossibleLocationCount reports its length so the index stays in range. moveRectangle reads the
 * locally stored locationIndex, and paintLabel draws in the shifted box that labelBoundsSFCT
 * reports.
 */
package selveria.cfmu.map.view.gxyview.painter.label;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYPolygonLabelPainter;

import selveria.cfmu.map.util.Logger;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PolygonLabelPainter extends TLcdGXYPolygonLabelPainter {
	
	
	/**
	 * Generated SVUID.
	 */
	private static final long serialVersionUID = -5013569471400245632L;

	private static final Logger LOG = new Logger(PolygonLabelPainter.class);
	
	public static final int CENTER = 0;
    public static final int SOUTH  = 1;
    public static final int NORTH  = 2;
    public static final int EAST  = 3;
    public static final int WEST  = 4;
    
    private int locationIndex = 0;
    
    
	
	private int[] positionList = {0,1,2,3,4};
	
	/**
	 * Returns the number of label positions currently in use.
	 */
	@Override
	public int getPossibleLocationCount(Graphics graphics) {
		return positionList.length;
	}
	
	@Override
	public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
		// Shifting after the base computation keeps the reported bounds equal to the box
		// paintLabel fills.
		double result = super.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
		moveRectangle(aRectangleSFCT);
		return result;
	}

	@Override
	public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
		try  {
			Color color = aGraphics.getColor();
			Font font = aGraphics.getFont();
			Rectangle rectangle = new Rectangle();
			// Set before computing bounds so the box is measured with the font the text is drawn
			// in.
			aGraphics.setFont(getFont());
			labelBoundsSFCT(aGraphics, aMode, aGXYContext, rectangle);
			// Pads the box: e.g. x 100, width 40 becomes x 98, width 43, which is two extra pixels
			// on the left and one on the right.
			rectangle.x -= 2;
			rectangle.width += 3;
			String[] labels = retrieveLabels(aMode, aGXYContext);
			if (isFilled()) {
				aGraphics.setColor(getBackground());
				aGraphics.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
				aGraphics.setColor(color);
			}
			aGraphics.setColor(getForeground());
			// 0x20 is the selected painting mode flag
			boolean selectedMode = ((aMode & 0x20) != 0);
			if (selectedMode) {
				aGraphics.setColor(getSelectionColor());    
			}
			aGraphics.drawString(labels[0], rectangle.x + 2, rectangle.y - 1 + rectangle.height/2 + aGraphics.getFontMetrics().getAscent()/2);
			aGraphics.setColor(color);
			aGraphics.setFont(font);
		}
		catch (TLcdNoBoundsException noBoundsException) {
			LOG.debug("The label could not be painted, it is not in the projection bounds.");
		}
	}
	
	@Override
	public void setLocationIndex(int aLocationIndex) {
		// Stored here without passing it to the base class; moveRectangle reads only this field.
		locationIndex = aLocationIndex;
	}
	
	/**
	 * Switch on/off the label manager special positions
	 * @param labelDeconfliction indicates whether or not the special setup for the label manager has to be used.
	 */
	public void setLabelDeconfliction(boolean labelDeconfliction) {
		if (labelDeconfliction)
			positionList = new int[] {0,1,2,3,4};  
		else
			positionList = new int[] {0};
		// Resets the index because with deconfliction off the list has one entry and any other
		// index would fail in moveRectangle.
		setLocationIndex(0);
	}
	
	private void moveRectangle(Rectangle rectangle) {
		// Code 1 moves the box down by its height, 2 up, 3 left by its width, 4 right, and 0
		// leaves it; e.g. a 40x12 box at (100,50) goes to (100,62) for code 1 and to (60,50) for
		// code 3.
		switch (positionList[locationIndex]) {
		case 1: rectangle.setLocation(rectangle.getLocation().x, rectangle.getLocation().y+ rectangle.height);
			break;
		case 2: rectangle.setLocation(rectangle.getLocation().x, rectangle.getLocation().y - rectangle.height);
			break;
		case 3: rectangle.setLocation(rectangle.getLocation().x - rectangle.width, rectangle.getLocation().y);
			break;
		case 4: rectangle.setLocation(rectangle.getLocation().x + rectangle.width, rectangle.getLocation().y);
			break;
		default: break;
		}
	}

}
