package selveria.cfmu.map.view.gxyview.painter.label.atfcm;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPriorityProvider;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.atfm.az.DelaySetOfAerodromeAtfcm;
import selveria.cfmu.map.model.atfm.az.FlightSetOfAerodromeRegulation;
import selveria.cfmu.map.model.atfm.az.LoadSetOfAerodromeAtfcm;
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

/**
 * Label painter for the ATFCM sets of aerodromes (load, delay and flight regulation).
 */
public class AtfcmSetOfAerodromeLabelPainter extends AtfcmLabelPainter implements ILcdGXYLabelPriorityProvider {

    /** Serial ID for serializable class. */
    private static final long serialVersionUID = 8344713001519450882L;

    /**
     * Same logic as AtfcmAirspaceLabelPainter, but without setObject coloring, the
     * AVAILABILITY_ALOCATION handling or the CIAM branch.
     */
    private static final Logger LOG = new Logger(AtfcmSetOfAerodromeLabelPainter.class);


    /**  The painter setting for this background painter. */
    private AtfcmPainterSettings atfcmPainterSettings;

    /** The calculated labels */
    private String[] shortLabel = new String[1];
    private String[] loadLongLabel = new String[3];
    private String[] delayLongLabel = new String[4];
    private String[] flightRegulationLabel = new String[2];

    /** The StateType */
    private StateType stateType;
    /**
     * Never changed in the shown code, so the state border is always drawn.
     */
    private boolean paintThickBorder = true;
    private Rectangle labelRectangle = new Rectangle();

    /** A buffer for the creation of the delay labels. */
    private StringBuffer buffer = new StringBuffer();


    /**
     * Constructor.
     *
     * @param type the {@link StateType}
     * @param painterSettings the {@link AtfcmPainterSettings}
     * @param registerToLabelPriorityProvider if <code>true</code>, then this painter will be registered to the {@link LabelPriorityProvider}
     */
    public AtfcmSetOfAerodromeLabelPainter(StateType type, AtfcmPainterSettings painterSettings, boolean registerToLabelPriorityProvider) {
        super();
        atfcmPainterSettings = painterSettings;
        this.stateType = type;

        if (registerToLabelPriorityProvider) {
            LabelPriorityProvider.getInstance().setAtfcmSetOfAerodromeLabelPainter(this);
        }
    }

    @Override
    public int getPriority(Object aObject, ILcdGXYContext aContext) {
        // create the the dateTime properly
        DateTime dateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());

        if (aObject instanceof LoadSetOfAerodromeAtfcm) {
            LoadSetOfAerodromeAtfcm airspace = (LoadSetOfAerodromeAtfcm) aObject;

            int index = airspace.getStates(StateType.LOAD).getStateIndex(dateTime);
            return AtfcmLabelPriority.getLoadLabelPriority(index);

        } else if (aObject instanceof DelaySetOfAerodromeAtfcm) {
            DelaySetOfAerodromeAtfcm airspace = (DelaySetOfAerodromeAtfcm) aObject;

            int index = airspace.getStates(StateType.DELAY).getStateIndex(dateTime);
            return AtfcmLabelPriority.getDelayLabelPriority(index);
        }

        // Objects that are neither load nor delay get 3, the lowest priority.
        return 3;
    }

    /**
     * override to paint only if there is a state index different than -1.
     */
    @Override
    public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        // create the the dateTime properly
        DateTime dateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());

        Object object = getObject();
        int index = -1;
        if (object instanceof TypeStates) {
            // An UNKNOWN or unsupported stateType is passed straight to getStates here, with no
            // special casing.
            index = ((TypeStates)object).getStates(stateType).getStateIndex(dateTime);
        }

        // Nothing is painted without a state at the current date, so flight regulations only show
        // when they have states of this type.
        if (index < 0) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("index received [" + index + "] for date [" + dateTime + "] :: painting nothing!");
            return;
        }
        
        if (paintThickBorder){
        	try {
        		super.labelBoundsSFCT(aGraphics, aMode,aGXYContext, labelRectangle);
        		Graphics2D graphics2d = (Graphics2D) aGraphics;

        		Color color = graphics2d.getColor();
        		Stroke stroke = graphics2d.getStroke();

        		// Index 0 gives a 2-pixel stroke, and each further index adds 2 pixels.
        		graphics2d.setStroke(new BasicStroke((index + 1) * 2));
        		graphics2d.setColor(getBackground());
        		graphics2d.drawRect((int) labelRectangle.getX(), (int) labelRectangle.getY(), (int) labelRectangle.getWidth(), (int) labelRectangle.getHeight());
        		graphics2d.setColor(color);
        		graphics2d.setStroke(stroke);
        	} catch (TLcdNoBoundsException e) {
    			// Only the border is skipped; the label itself is still painted below.
    			LOG.debug("The label could not be painted, it is not in the projection bounds.");
    		}
        }
        
        super.paintLabel(aGraphics, aMode, aGXYContext);
    }

    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
        // create the the dateTime properly
        DateTime dateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());

        Object object = getObject();
        if (object instanceof LoadSetOfAerodromeAtfcm) {
            LoadSetOfAerodromeAtfcm airspace = (LoadSetOfAerodromeAtfcm) object;

            // get the state index so that we can set the right background color of the painter
            int index = airspace.getStates(StateType.LOAD).getStateIndex(dateTime);

            if (index < 0) {
                setForeground(Color.black);
                setBackground(Color.white);
            } else {
                setForeground(Color.black);
                // The state index indexes the color array directly, so the array must cover every
                // LOAD index.
                setBackground(atfcmPainterSettings.getColorArray(StateType.LOAD)[index]);
            }

            if (atfcmPainterSettings.isDrawShortLabel()) {
                shortLabel[0] = airspace.getBusinessId(); // if draw short label is true, return only the first label :: the business ID
                replaceNullWithEmptyString(shortLabel);
                return shortLabel;
            }

            loadLongLabel[0] = airspace.getBusinessId();
            loadLongLabel[1] = airspace.getTvId();
            // add the short description to the long labels
            if (index >= 0) {
                loadLongLabel[2] = atfcmPainterSettings.getDescriptionArray(StateType.LOAD)[index];
            } else {
                loadLongLabel[2] = "Currently inactive.";
            }

            replaceNullWithEmptyString(loadLongLabel);
            return loadLongLabel;

        } else if (object instanceof DelaySetOfAerodromeAtfcm) {
            DelaySetOfAerodromeAtfcm airspace = (DelaySetOfAerodromeAtfcm) object;

            // get the state index so that we can set the right background color of the painter
            int index = airspace.getStates(StateType.DELAY).getStateIndex(dateTime);

            if (index < 0) {
                setForeground(Color.black);
                setBackground(Color.white);
            } else {
                setForeground(Color.black);
                setBackground(atfcmPainterSettings.getColorArray(StateType.DELAY)[index]);
            }

            if (atfcmPainterSettings.isDrawShortLabel()) {
                shortLabel[0] = airspace.getBusinessId(); // if draw short label is true, return only the first label :: the business ID
                replaceNullWithEmptyString(shortLabel);
                return shortLabel;
            }

            delayLongLabel[0] = airspace.getBusinessId();
            delayLongLabel[1] = airspace.getTvId();
            // The shared buffer is emptied right after toString, which keeps results from
            // accumulating across calls.
            buffer.append(airspace.getRegulationId() == null ? "" : airspace.getRegulationId()).append("( ").append(airspace.getTotalDelay()).append(" )");
            delayLongLabel[2] = buffer.toString();
            buffer.delete(0, buffer.length());
            if (index >= 0) {
                delayLongLabel[3] = atfcmPainterSettings.getDescriptionArray(StateType.DELAY)[index];
            } else {
                delayLongLabel[3] = "Currently inactive.";
            }

            replaceNullWithEmptyString(delayLongLabel);
            return delayLongLabel;

        } else if (object instanceof FlightSetOfAerodromeRegulation) {
            FlightSetOfAerodromeRegulation airspace = (FlightSetOfAerodromeRegulation) object;

            if (atfcmPainterSettings.isDrawShortLabel()) {
                shortLabel[0] = airspace.getBusinessId(); // if draw short label is true, return only the first label :: the business ID
                replaceNullWithEmptyString(shortLabel);
                return shortLabel;
            }

            flightRegulationLabel[0] = airspace.getBusinessId();
            flightRegulationLabel[1] = airspace.getRegulationId();

            replaceNullWithEmptyString(flightRegulationLabel);
            return flightRegulationLabel;
        }

        // Null for unsupported object types.
        return null;
    }

    /**
     * This method replaces all null elements within the given string array with an empty String.
     */
    private static void replaceNullWithEmptyString(String[] labels) {
        for (int count = 0; count < labels.length; count++) {
            if (labels[count] == null) {
                labels[count] = "";
            }
        }
    }
}
