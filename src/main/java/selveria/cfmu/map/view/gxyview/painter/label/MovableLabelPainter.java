/*
 * Label painter that remembers, for each domain object, a user drag offset and the reference
 * position it started from, and applies them when that object's label is placed. setObject chooses
 * between a one-entry position list holding the stored reference position for moved labels and the
 * subclass's full list for the others. getUpperLeftPointSFCT then shifts the computed corner by
 * the stored offset. paintLabel records each painted label's rectangle and position in the view's
 * movable label repository before drawing, and that rectangle also decides where the pin attaches.
 */
package selveria.cfmu.map.view.gxyview.painter.label;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLabelPainter;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.view.gxyview.IGXYView;
import selveria.cfmu.map.view.gxyview.painter.view.label.MovableLabelRepository;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * This is an abstract label painter that adds the capability to have movable labels, in other
 * words labels that are able to be moved by the user.
 * 
 */
public abstract class MovableLabelPainter extends TLcdGXYLabelPainter implements LabelMovable {

	private static final long serialVersionUID = -1972847924742721011L;

	private static final Logger LOG = new Logger(MovableLabelPainter.class);

	/**
	 * The map is keyed by domain object, so it relies on the objects' equals and hashCode; entries
	 * stay until clearLabelMoves.
	 */
	private Map<Object, LabelMove> labelMoves = new HashMap<Object, LabelMove>();

	private boolean movedLabel = false;

	/**
	 * Only element 0 is read; setObject rebuilds it from the stored move whenever it meets a moved
	 * object.
	 */
	private int[] singlePositionList = new int[] { 8 };

	/**
	 * paintLabel fills this rectangle and getPinPointSFCT reads it, so the pin follows the bounds
	 * of the label measured most recently.
	 */
	private Rectangle lastLabelRectangle = new Rectangle();

	@Override
	public void setObject(Object aObject) {

		if (labelMoves.containsKey(aObject)) {
			final LabelMove labelMove = labelMoves.get(aObject);
			// A moved label is allowed only its original reference position, so placement cannot
			// pick another slot.
			singlePositionList = new int[1];
			singlePositionList[0] = labelMove.getReferencePosition();
			movedLabel = true;
			setPositionList(singlePositionList);
		} else {
			movedLabel = false;
			setPositionList(getMultiplePositionList());
		}
		super.setObject(aObject);
	}

	@Override
	public void paintLabel(Graphics aGraphics, int aValidFlag, ILcdGXYContext aGXYContext) {

		try {
			// Bounds are measured first into lastLabelRectangle, which getPinPointSFCT reads later
			// during super.paintLabel.
			labelBoundsSFCT(aGraphics, aValidFlag, aGXYContext, lastLabelRectangle);

			int position = singlePositionList[0];
			if (false == movedLabel) {
				// An unmoved label's position is the subclass entry at the current location index;
				// for example, index 2 picks the third entry.
				position = getMultiplePositionList()[getLocationIndex()];
			}

			// The view must be an IGXYView. A copy of the rectangle is stored because
			// lastLabelRectangle is overwritten by the next label.
			final MovableLabelRepository repository = ((IGXYView) aGXYContext.getGXYView())
					.getMovableLabelRepository();
			repository.addMovableLabel(this, getObject(), new Rectangle(lastLabelRectangle.x,
					lastLabelRectangle.y, lastLabelRectangle.width, lastLabelRectangle.height),
					position);

		} catch (final TLcdNoBoundsException e) {
			// When the bounds fail, the label is not registered, but super.paintLabel still runs
			// below.
			LOG.debug("The label could not be painted, it is not in the projection bounds.");
		}

		super.paintLabel(aGraphics, aValidFlag, aGXYContext);

	}

	protected abstract int[] getMultiplePositionList();

	@Override
	protected void getPinPointSFCT(Point aLabelAnchorPointSFCT, String[] aStringArray,
			int aCurrentRow, int aCurrentColumn, Point aPinLocationPointSFCT) {

		final Point rectanglePoint = lastLabelRectangle.getLocation();
		// The pin attaches to the label edge facing the anchor: the left-edge midpoint if the
		// label lies right of the anchor, the right edge if it lies left, the top edge if below,
		// the bottom edge if above. An anchor inside the rectangle keeps the pin at the anchor.
		// Example: a rectangle at x=100, y=50, w=40, h=20 with anchor x=80 gives a pin at
		// (100,60).
		if (rectanglePoint.x > aLabelAnchorPointSFCT.x) {
			aPinLocationPointSFCT.move(rectanglePoint.x, rectanglePoint.y
					+ (lastLabelRectangle.height / 2));
		} else if (rectanglePoint.x + lastLabelRectangle.width < aLabelAnchorPointSFCT.x) {
			aPinLocationPointSFCT.move(rectanglePoint.x + lastLabelRectangle.width, rectanglePoint.y
					+ (lastLabelRectangle.height / 2));
		} else if (rectanglePoint.y > aLabelAnchorPointSFCT.y) {
			aPinLocationPointSFCT.move(rectanglePoint.x + (lastLabelRectangle.width / 2),
					rectanglePoint.y);
		} else if (rectanglePoint.y + lastLabelRectangle.height < aLabelAnchorPointSFCT.y) {
			aPinLocationPointSFCT.move(rectanglePoint.x + (lastLabelRectangle.width / 2),
					rectanglePoint.y + lastLabelRectangle.height);
		} else {
			aPinLocationPointSFCT.move(aLabelAnchorPointSFCT.x, aLabelAnchorPointSFCT.y);
		}

	}

	@Override
	protected void getUpperLeftPointSFCT(Point aLabelAnchorPointSFCT, String[] aStringArray,
			int aCurrentColumnSFCT, int aLineHeight, Point aResultPoint) {
		super.getUpperLeftPointSFCT(aLabelAnchorPointSFCT, aStringArray, aCurrentColumnSFCT,
				aLineHeight, aResultPoint);

		// The offset is added after the base corner is computed, so the move is relative to the
		// reference position slot. Example: a move of (15,-10) shifts corner (200,100) to
		// (215,90).
		if (movedLabel) {

			final LabelMove labelMove = labelMoves.get(getObject());
			aResultPoint.translate(labelMove.getMove().x, labelMove.getMove().y);
		}

	}

	@Override
	public void clearLabelMoves() {
		labelMoves.clear();
	}

	@Override
	public void moveLabel(Object aObject, int aDeltaX, int aDeltaY, int aReferencePosition) {
		// Repeated moves add up, and the reference position from the first move is kept. Example:
		// (5,3) then (-2,4) stores (3,7).
		if (labelMoves.containsKey(aObject)) {
			final LabelMove previousLabelMove = labelMoves.get(aObject);
			final Point previousMove = previousLabelMove.getMove();
			previousLabelMove.setMove(new Point(aDeltaX + previousMove.x, aDeltaY + previousMove.y));
		} else {
			labelMoves.put(aObject, new LabelMove(new Point(aDeltaX, aDeltaY), aReferencePosition));
		}
	}

	/**
	 * This is a convenient inner class helping to associate the move of a label to the reference
	 * position.
	 */
	private class LabelMove {
		private Point move;
		private int referencePosition;

		public LabelMove(final Point aMove, final int aReferencePosition) {
			move = aMove;
			referencePosition = aReferencePosition;
		}

		public Point getMove() {
			return move;
		}

		public void setMove(final Point aMove) {
			move = aMove;
		}

		public int getReferencePosition() {
			return referencePosition;
		}
	}
}
