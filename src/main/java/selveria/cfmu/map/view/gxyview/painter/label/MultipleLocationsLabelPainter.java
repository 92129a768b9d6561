package selveria.cfmu.map.view.gxyview.painter.label;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatFloatPoint;
import com.luciad.shape.shape2D.TLcdXYFloatPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelPainter;

import selveria.cfmu.map.util.Logger;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Label painter that offers several candidate positions around the object's bounds centre; the
 * location index selects an entry of positionList, which chooses the offset applied in
 * moveRectangle.
 */
public class MultipleLocationsLabelPainter extends TLcdGXYLabelPainter {
	
	/**
	 * Generated SVUID.
	 */
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOG = new Logger(MultipleLocationsLabelPainter.class);

	/**
	 * Position codes read by moveRectangle: 0 keeps the centred box, 1 moves it below, 2 above, 3
	 * left by one width, 4 right by one width.
	 */
	private int[] positionList = {0,1,2,3,4};

	
	public MultipleLocationsLabelPainter() {
		super();
		// Starts on the first entry of positionList, so a fresh painter draws centred until
		// deconfliction is changed.
		setLocationIndex(0);
	}
	
	/**
	 * Returns the number of label positions currently in use.
	 */
	@Override
	public int getPossibleLocationCount(Graphics graphics) {
		// The count follows positionList, so a location index passed by a caller must stay below
		// this value or moveRectangle will index past the array.
		return positionList.length;
	}
	
	// Overridden from TLcdGXYLabelPainter
	@Override
	public double labelBoundsSFCT(Graphics aGraphics, int aMode,
			ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT)
			throws TLcdNoBoundsException {
		try {

			// Compute label position. We'll first convert the center point from model to view coordinates.
			ILcdPoint modelPoint = getModelCenterPoint();
			ILcd2DEditablePoint worldPoint = new TLcdXYFloatPoint();
			aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(modelPoint, worldPoint);
			Point viewPoint = new Point();
			aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

			// Retrieve label string (we only paint the first string returned from the super method,
			// ignoring the rest (if any)):
			String label = retrieveLabels(aMode, aGXYContext)[0];

			// Compute string extent and bounds:
			Graphics2D graphics2D = (Graphics2D)aGraphics;
			FontMetrics fm = graphics2D.getFontMetrics();

			// The box is centred on the view point: a label 40 px wide at x=100 starts at x=80.
			// The height is ascent minus leading, so it is smaller than the full line height.
			int labelWidth = fm.stringWidth(label);
			int stringAscent = fm.getAscent();
			int stringHeight = stringAscent - fm.getLeading();
			aRectangleSFCT.x = viewPoint.x - labelWidth/2;
			aRectangleSFCT.y = viewPoint.y - stringHeight/2;
			aRectangleSFCT.width = labelWidth;
			aRectangleSFCT.height = stringHeight;
			
			// The offset is applied after centring, so every position is relative to the centred
			// box.
			moveRectangle(aRectangleSFCT);

			return 0.0;
		}
		catch (TLcdOutOfBoundsException e) {
			LOG.error("Error while calculating the position of the label.");
			// Fall back to the bounds computed by the super method:
			double superResult = super.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
			// The fallback box is offset too, keeping it consistent with the location index the
			// label manager chose.
			moveRectangle(aRectangleSFCT);
			return superResult;		
		}
	}
	
	/**
	 * Helper method that computes the center point of the object donating labels. The base
	 * implementation works for every shape that implements that ILcdBounded interface.
	 * The given point is expressed in model coordinates.
	 */
	protected ILcdPoint getModelCenterPoint() throws TLcdNoBoundsException {
		// Requires the painted object to implement ILcdBounded; any other object fails the cast
		// with a ClassCastException.
		ILcdBounds modelBounds = ((ILcdBounded)getObject()).getBounds();
		ILcdPoint modelPoint = new TLcdLonLatFloatPoint(
				modelBounds.getLocation().getX() + modelBounds.getWidth()/2,
				modelBounds.getLocation().getY() + modelBounds.getHeight()/2
		);
		return modelPoint;
	}

	
	@Override
	public void paintLabel(Graphics graphics, int aMode, ILcdGXYContext context)
	{
		try
		{
			Rectangle rectangle = new Rectangle();
			// The bounds are computed with the graphics font at this point, before getFont() is
			// applied further down, so the box may not match the drawn text if the two fonts
			// differ.
			labelBoundsSFCT(graphics, aMode, context, rectangle);
			
			// Save the graphics state before modifying it
			Color color = graphics.getColor();
			Font font = graphics.getFont();
			
			if (isFilled())
			{
				graphics.setColor(getBackground());
				graphics.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
				// Resetting to the caller's colour here is overwritten immediately by the
				// foreground colour below.
				graphics.setColor(color);
			}
			graphics.setColor(getForeground());
			
			// 0x20 is the selected painting mode flag
			boolean selectedMode = ((aMode & 0x20) != 0);
			if (selectedMode)
			{
				graphics.setColor(getSelectionColor());    
			}
			
			graphics.setFont(getFont());
			// The baseline sits half an ascent below the box middle, which roughly centres the
			// glyphs vertically; the 2 px shift leaves a small left margin.
			graphics.drawString(
					retrieveLabels(aMode, context)[0],
					rectangle.x + 2,
					rectangle.y + rectangle.height/2 + graphics.getFontMetrics().getAscent()/2);

			// Restore the graphics state
			graphics.setColor(color);
			graphics.setFont(font);
		}
		catch (TLcdNoBoundsException noBoundsException)
		{
			LOG.debug("The label could not be painted, it is not in the projection bounds.");
		}
	}
	
	/**
	 * Switch on/off the label manager special positions
	 * @param labelDeconfliction indicates whether or not the special setup for the label manager has to be used.
	 */
	public void setLabelDeconfliction(boolean labelDeconfliction) {
		// With deconfliction the label manager tries below, above, centre, left, right in that
		// order; without it only the below position (code 1) is offered.
		if (labelDeconfliction)
			positionList = new int[] {1,2,0,3,4};  
		else
			positionList = new int[] {1};
		// The index is reset because the previous index may exceed the new, shorter list.
		setLocationIndex(0);
	}
	
	/**
	 * Moves the given rectangle according to the set position.
	 */
	private void moveRectangle(Rectangle rectangle){
		switch (positionList[getLocationIndex()]) {
		// A 10 px gap separates the label from the centre for the above and below positions; for
		// example a 12 px high box at y=50 moves to y=72.
		case 1: rectangle.setLocation(rectangle.getLocation().x, rectangle.getLocation().y + rectangle.height + 10);
			break;
		case 2: rectangle.setLocation(rectangle.getLocation().x, rectangle.getLocation().y - rectangle.height - 10);
			break;
		case 3: rectangle.setLocation(rectangle.getLocation().x - rectangle.width, rectangle.getLocation().y);
			break;
		case 4: rectangle.setLocation(rectangle.getLocation().x + rectangle.width, rectangle.getLocation().y);
			break;
		default: break;
		}
	}

}
