/*
 * Paints and ranks labels for aerodrome load, delay and flight regulation objects according to
 * their state at the date held in the shared painter settings. retrieveLabels picks a short or
 * long text set and, as a side effect, sets the foreground and background colours from the state
 * index. paintLabel skips objects with no state at that date, draws a border whose width grows
 * with the index, and then lets the parent paint the label. getPriority derives the label priority
 * from the same index. The label arrays and the string buffer are fields reused on every call.
 */
package selveria.cfmu.map.view.gxyview.painter.label.atfcm;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPriorityProvider;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.atfm.aerodrome.DelayAerodromeAtfcm;
import selveria.cfmu.map.model.atfm.aerodrome.FlightAerodromeRegulation;
import selveria.cfmu.map.model.atfm.aerodrome.LoadAerodromeAtfcm;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;
import selveria.cfmu.map.view.gxyview.painter.label.LabelPriorityProvider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

public class AtfcmAerodromeLabelPainter extends AtfcmLabelPainter implements ILcdGXYLabelPriorityProvider {
	/**
	 * generated SVUID.
	 */
	private static final long serialVersionUID = 6143573745331078144L;

	private static final Logger LOG = new Logger(AtfcmAerodromeLabelPainter.class);
	/**
	 * Supplies the current date, the short/long label switch and the colour and description
	 * arrays, each indexed by state index.
	 */
	private AtfcmPainterSettings atfcmPainterSettings;
	// texts displayed in label.
	private String[] shortLabel = new String[1];
	private String[] loadLongLabel = new String[3];
	private String[] delayLongLabel = new String[4];
	private String[] flightRegulationLabel = new String[2];

	private StateType stateType;
	private boolean paintThickBorder = true;
	/**
	 * Filled by labelBoundsSFCT on each paint and reused instead of allocating a rectangle per
	 * label.
	 */
	private Rectangle labelRectangle = new Rectangle();

	/**
	 * Cleared after each use in retrieveLabels so one delay text never carries into the next.
	 */
	private StringBuffer buffer = new StringBuffer();


	// constructors
	public AtfcmAerodromeLabelPainter(StateType aLoadStateType, AtfcmPainterSettings aAtfcmPainterSettings, boolean aRegisterToLabelPriorityProvider) {
		super();
		this.atfcmPainterSettings = aAtfcmPainterSettings;
		this.stateType = aLoadStateType;
		// When requested, the instance is registered with the shared LabelPriorityProvider through
		// setAtfcmAerodromeLabelPainter.
		if (aRegisterToLabelPriorityProvider) {
			LabelPriorityProvider.getInstance().setAtfcmAerodromeLabelPainter(this);
		}
	}

	/**
	 * @param aObject
	 * @param aGXYContext
	 * @return priority for the label of aObject at the current date.
	 */
	@Override
	public int getPriority(Object aObject, ILcdGXYContext aGXYContext) {

		DateTime currentDateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());

		// Load objects are ranked by their LOAD state and delay objects by their DELAY state,
		// regardless of stateType; any other object, such as a flight regulation, gets the fixed
		// priority 3.
		if (aObject instanceof LoadAerodromeAtfcm) {
			LoadAerodromeAtfcm ad = (LoadAerodromeAtfcm) aObject;

			int loadIndex = ad.getStates(StateType.LOAD).getStateIndex(currentDateTime);
			return AtfcmLabelPriority.getLoadLabelPriority(loadIndex);
		} else if (aObject instanceof DelayAerodromeAtfcm) {
			DelayAerodromeAtfcm ad = (DelayAerodromeAtfcm) aObject;

			int delayIndex = ad.getStates(StateType.DELAY).getStateIndex(currentDateTime);
			return AtfcmLabelPriority.getDelayLabelPriority(delayIndex);
		} else {
			// default priority
			return 3;
		}
	}

	/**
	 * Paints nothing when the object has no state at the current date; otherwise draws a border
	 * whose thickness grows with the state index, then the label itself.
	 */
	@Override
	public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
		DateTime currentDateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());
		Object object = getObject();
		// -1 also covers objects that are not TypeStates, so those are skipped just like objects
		// with no state at the date.
		int indexForDate = -1;
		if (object instanceof TypeStates) {
			indexForDate = ((TypeStates) object).getStates(stateType).getStateIndex(currentDateTime);
		}
		if (indexForDate < 0) {
			if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
				LOG.debug("index received [" + indexForDate + "] for date [" + currentDateTime + "] :: painting nothing!");
			}
			return;
		}
		if (paintThickBorder) {
			try {
				super.labelBoundsSFCT(aGraphics, aMode, aGXYContext, labelRectangle);
				Graphics2D graphics2D = (Graphics2D) aGraphics;

				Color color = graphics2D.getColor();
				Stroke stroke = graphics2D.getStroke();

				// Stroke width is (index + 1) * 2, so index 0 gives a 2 pixel border and index 2
				// gives 6.
				graphics2D.setStroke(new BasicStroke((indexForDate + 1) * 2));
				// Drawn in the painter's background colour; retrieveLabels is what sets that
				// colour from the state index.
				graphics2D.setColor(getBackground());
				graphics2D.drawRect((int) labelRectangle.getX(), (int) labelRectangle.getY(), (int) labelRectangle.getWidth(), (int) labelRectangle.getHeight());

				// Restores colour and stroke so super.paintLabel and later painters start from the
				// caller's graphics state.
				graphics2D.setColor(color);
				graphics2D.setStroke(stroke);
			} catch (TLcdNoBoundsException ex) {
				LOG.debug("The label could not be painted, it is not in the projection bounds.");
			}
		}

		super.paintLabel(aGraphics, aMode, aGXYContext);
	}

	@Override
	protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
		DateTime currentDateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());
		Object object = getObject();
		if (object instanceof LoadAerodromeAtfcm) {
			LoadAerodromeAtfcm ad = (LoadAerodromeAtfcm) object;
			int index = ad.getStates(StateType.LOAD).getStateIndex(currentDateTime);
			// With no state at the date the label falls back to black on white, and the long label
			// shows "Currently inactive." instead of a description.
			if (index < 0) {
				setForeground(Color.black);
				setBackground(Color.white);
			} else {
				// we must define the foreground in order to ensure a visible label in any case.
				setForeground(Color.black);
				setBackground(atfcmPainterSettings.getColorArray(StateType.LOAD)[index]);
			}

			// Short mode returns only the business id; long mode adds the TvId and the state
			// description.
			if (atfcmPainterSettings.isDrawShortLabel()) {
				shortLabel[0] = ad.getBusinessId();
				replaceNullWithEmptyString(shortLabel);
				return shortLabel;
			} else {
				loadLongLabel[0] = ad.getBusinessId();
				loadLongLabel[1] = ad.getTvId();
				if (index >= 0) {
					loadLongLabel[2] = atfcmPainterSettings.getDescriptionArray(StateType.LOAD)[index];
				} else {
					loadLongLabel[2] = "Currently inactive.";
				}

				replaceNullWithEmptyString(loadLongLabel);
				return loadLongLabel;
			}
		} else if (object instanceof DelayAerodromeAtfcm) {
			DelayAerodromeAtfcm ad = (DelayAerodromeAtfcm) object;
			int index = ad.getStates(StateType.DELAY).getStateIndex(currentDateTime);
			if (index < 0) {
				setForeground(Color.black);
				setBackground(Color.white);
			} else {
				// we must define the foreground in order to ensure a visible label in any case.
				setForeground(Color.black);
				setBackground(atfcmPainterSettings.getColorArray(StateType.DELAY)[index]);
			}

			if (atfcmPainterSettings.isDrawShortLabel()) {
				shortLabel[0] = ad.getBusinessId();
				replaceNullWithEmptyString(shortLabel);
				return shortLabel;
			} else {
				delayLongLabel[0] = ad.getBusinessId();
				delayLongLabel[1] = ad.getTvId();
				// Builds e.g. "R1( 25 )" for regulation id R1 and total delay 25; a null id leaves
				// just "( 25 )".
				buffer.append(ad.getRegulationId() == null ? "" : ad.getRegulationId());
				buffer.append("( ");
				buffer.append(ad.getTotalDelay());
				buffer.append(" )");
				delayLongLabel[2] = buffer.toString();
				// Empties the shared buffer so the next delay label starts fresh.
				buffer.delete(0, buffer.length());
				if (index >= 0) {
					delayLongLabel[3] = atfcmPainterSettings.getDescriptionArray(StateType.DELAY)[index];
				} else {
					delayLongLabel[3] = "Currently inactive.";
				}

				replaceNullWithEmptyString(delayLongLabel);
				return delayLongLabel;
			}
		} else if (object instanceof FlightAerodromeRegulation) {
			FlightAerodromeRegulation ad = (FlightAerodromeRegulation) object;

			if (atfcmPainterSettings.isDrawShortLabel()) {
				shortLabel[0] = ad.getBusinessId();
				replaceNullWithEmptyString(shortLabel);
				return shortLabel;
			} else {
				flightRegulationLabel[0] = ad.getBusinessId();
				flightRegulationLabel[1] = ad.getRegulationId();
				replaceNullWithEmptyString(flightRegulationLabel);
				return flightRegulationLabel;
			}
		}

		// Objects of any other type get null instead of a label array.
		return null;
	}

	private static void replaceNullWithEmptyString(String[] stringArray) {
		// Ensures every slot holds a string so the drawing code never receives null text.
		for(int i = 0; i < stringArray.length; i++) {
			if (stringArray[i] == null) {
				stringArray[i] = "";
			}
		}
	}
}
