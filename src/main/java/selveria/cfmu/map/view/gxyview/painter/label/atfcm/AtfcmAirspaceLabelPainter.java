package selveria.cfmu.map.view.gxyview.painter.label.atfcm;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPriorityProvider;

import selveria.cfmu.chmi.model.map.StateAtom;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.atfm.airspace.DelayAirspaceAtfcm;
import selveria.cfmu.map.model.atfm.airspace.FlightAirSpaceRegulation;
import selveria.cfmu.map.model.atfm.airspace.LoadAirspaceAtfcm;
import selveria.cfmu.map.model.atfm.airspace.MonitorAirspace;
import selveria.cfmu.map.model.ciam.aerodrome.CiamAirspaceAtfcm;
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
 * Label painter for ATFCM airspaces (load, delay, flight regulation and CIAM); it also supplies
 * label priorities so that more critical states win placement.
 */
public class AtfcmAirspaceLabelPainter extends AtfcmLabelPainter implements ILcdGXYLabelPriorityProvider {

    /** Serial ID for serializable class. */
    private static final long serialVersionUID = 4933890172675131579L;


    private static final Logger LOG = new Logger(AtfcmAirspaceLabelPainter.class);
    private static final Color DEFAULT_COLOR = Color.white;


    /** The type of this label painter. */
    private StateType stateType;

    /**  The painter setting for this background painter. */
    private AtfcmPainterSettings atfcmPainterSettings;

    /** The calculated labels */
    private String[] shortLabel = new String[1];
    /**
     * The label arrays are reused across calls, so a returned array is overwritten by the next
     * retrieveLabels call and must not be kept by the caller.
     */
    private String[] loadLongLabel = new String[3];
    private String[] delayLongLabel = new String[4];
    private String[] flightRegulationLabel = new String[2];

    /**
     * Never changed in the shown code, so the thick state border is always drawn.
     */
    private boolean paintThickBorder = true;

    /** A buffer for the creation of the delay labels. */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Reused output rectangle filled by labelBoundsSFCT, to avoid allocating one per paint.
     */
    private Rectangle labelRectangle = new Rectangle();


    /**
     * Constructor.
     *
     * @param type the {@link StateType}
     * @param painterSettings the {@link AtfcmPainterSettings}
     * @param registerToLabelPriorityProvider if <code>true</code>, then this painter will be registered to the {@link LabelPriorityProvider}
     */
    public AtfcmAirspaceLabelPainter(StateType type, AtfcmPainterSettings painterSettings, boolean registerToLabelPriorityProvider) {
        super();
        stateType = type;
        atfcmPainterSettings = painterSettings;

        if (registerToLabelPriorityProvider) {
            // Registration hands this instance to a shared singleton, so the provider keeps a
            // reference to the most recently registered painter.
            LabelPriorityProvider.getInstance().setAtfcmAirspaceLabelPainter(this);
        }
    }

    @Override
    public void setObject(Object aObject) {
        super.setObject(aObject);

        // Objects that are not a MonitorAirspace, and the UNKNOWN state type, get white as their
        // background.
        Color color = DEFAULT_COLOR;
        if (aObject instanceof MonitorAirspace) {
            // create the the dateTime properly
            DateTime dateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());
            if (stateType != StateType.UNKNOWN && stateType != StateType.AVAILABILITY_ALOCATION) {
                // get the color array for the state type
                Color[] color_array = atfcmPainterSettings.getColorArray(stateType);

                // A missing state (index -1) picks the last color of the array, so each color
                // array needs at least one entry and its last entry serves as the "no state"
                // color.
                int index = -1;
                if (aObject instanceof TypeStates) {
                    index = ((TypeStates)aObject).getStates(stateType).getStateIndex(dateTime);
                }

                // The index is used directly into the color array, so the state index range must
                // not exceed the array length.
                color = (index >= 0) ? color_array[index] : color_array[color_array.length - 1];
            }
            // special case for AVAILABILITY_ALOCATION
            else if (stateType == StateType.AVAILABILITY_ALOCATION && aObject instanceof TypeStates) {
                // try to find an Alocation for the (dateTime, minAltitude, maxAltitude)
                int index = ((TypeStates)aObject).getStates(StateType.ALOCATION).getStateIndex(dateTime, atfcmPainterSettings.getCurrentMinAltitude(), atfcmPainterSettings.getCurrentMaxAltitude());
                // if the index is valid, then we use the alocation color
                if (index >= 0) {
                    // Here an allocation at the current date and altitude band takes precedence
                    // over availability, which is the reverse of the order used in paintLabel.
                    Color[] color_array = atfcmPainterSettings.getColorArray(StateType.ALOCATION);
                    color = color_array[index];
                }
                // otherwise, use the availability color
                else {
                    // find an Availability for the (dateTime, minAltitude, maxAltitude)
                    index = ((TypeStates)aObject).getStates(StateType.AVAILABILITY).getStateIndex(dateTime, atfcmPainterSettings.getCurrentMinAltitude(), atfcmPainterSettings.getCurrentMaxAltitude());
                    Color[] color_array = atfcmPainterSettings.getColorArray(StateType.AVAILABILITY);
                    // if index is valid, then we take the availability color of that index
                    color = (index >= 0) ? color_array[index] : color_array[color_array.length - 1];
                }
            }
        }

        // set the background color for the painter
        setBackground(color);
    }

    /**
     * Lower value means higher priority; objects that are neither load nor delay get 3, the
     * lowest.
     */
    @Override
    public int getPriority(Object aObject, ILcdGXYContext aContext) {
        // create the the dateTime properly
        DateTime dateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());

        if (aObject instanceof LoadAirspaceAtfcm) {
            LoadAirspaceAtfcm airspace = (LoadAirspaceAtfcm) aObject;

            int index = airspace.getStates(StateType.LOAD).getStateIndex(dateTime);
            return AtfcmLabelPriority.getLoadLabelPriority(index);

        } else if (aObject instanceof DelayAirspaceAtfcm) {
            DelayAirspaceAtfcm airspace = (DelayAirspaceAtfcm) aObject;

            int index = airspace.getStates(StateType.DELAY).getStateIndex(dateTime);
            return AtfcmLabelPriority.getDelayLabelPriority(index);
        }

        // Same value as the lowest priority in AtfcmLabelPriority.
        return 3;
    }

    /**
     * override to paint only if there is a state index different than -1.
     */
    @Override
    public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        // create the the dateTime properly
        DateTime dateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());

        // The label is painted only for TypeStates objects with a state index of 0 or more at the
        // current date; anything else returns before drawing.
        Object object = getObject();
        int index = -1;
        if (object instanceof TypeStates) {

            if (stateType != StateType.UNKNOWN && stateType != StateType.AVAILABILITY_ALOCATION) {
                if (object instanceof TypeStates) {
                    index = ((TypeStates)object).getStates(stateType).getStateIndex(dateTime);
                }
            }
            else if (stateType == StateType.AVAILABILITY_ALOCATION && object instanceof TypeStates) {
                // first of all try to find an Availability for the dateTime, otherwise an Alocation
                index = ((TypeStates)object).getStates(StateType.AVAILABILITY).getStateIndex(dateTime);
                // Availability is tried first and allocation only if availability has no state at
                // this date.
                if (index < 0) {
                    index = ((TypeStates)object).getStates(StateType.ALOCATION).getStateIndex(dateTime);
                }

                // check that the availability state atom lies within the user altitude range
                int minAlt = atfcmPainterSettings.getCurrentMinAltitude();
                int maxAlt = atfcmPainterSettings.getCurrentMaxAltitude();
                StateAtom atom = ((TypeStates)object).getStates(StateType.AVAILABILITY).getStateAtom(dateTime);
                // The altitude check uses the availability atom even when the index came from the
                // allocation states, so the chosen index and the checked atom can refer to
                // different state types.
                if (atom == null || !isInAltitudeRange(atom, minAlt, maxAlt)) {
                    // otherwise fall back to the alocation state atom
                    atom = ((TypeStates)object).getStates(StateType.ALOCATION).getStateAtom(dateTime);

                    // also check for the altitude. if the state index is not found at the given minAlt and maxAlt,
                    // then we don't paint this label at all
                    if (atom == null || !isInAltitudeRange(atom, minAlt, maxAlt)) {
                        // Neither atom overlaps the user altitude band, so nothing is drawn, not
                        // even the frame.
                        return;
                    }
                }
            }
        }

        // Also reached for non-TypeStates objects and for the UNKNOWN state type, since index
        // stays -1.
        if (index < 0) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) LOG.debug("index received [" + index + "] for date [" + dateTime + "] :: painting nothing!");
            return;
        }
        
        // The border width grows with the state index: index 0 gives a 2-pixel stroke, index 3
        // gives 8.
        if (paintThickBorder){
        	try {
        		labelBoundsSFCT(aGraphics, aMode,aGXYContext, labelRectangle);
        		Graphics2D graphics2d = (Graphics2D) aGraphics;

        		// The caller's color and stroke are saved and restored so the thick border does
        		// not leak into the label text or later painting.
        		Color color = graphics2d.getColor();
        		Stroke stroke = graphics2d.getStroke();

        		graphics2d.setStroke(new BasicStroke((index + 1) * 2));
        		graphics2d.setColor(getBackground());
        		graphics2d.drawRect((int) labelRectangle.getX(), (int) labelRectangle.getY(), (int) labelRectangle.getWidth(), (int) labelRectangle.getHeight());
        		graphics2d.setColor(color);
        		graphics2d.setStroke(stroke);
        	} catch (TLcdNoBoundsException e) {
    			// Out-of-projection labels skip only the border; super.paintLabel still runs
    			// below.
    			LOG.debug("The label could not be painted, it is not in the projection bounds.");
    		}
        }
        
        super.paintLabel(aGraphics, aMode, aGXYContext);
    }

    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
        // create the the dateTime properly
        DateTime dateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());

        // This sets foreground and background as a side effect, so it overrides the color chosen
        // in setObject for load and delay objects.
        Object object = getObject();
        if (object instanceof LoadAirspaceAtfcm) {
            LoadAirspaceAtfcm airspace = (LoadAirspaceAtfcm) object;

            // get the state index so that we can set the right background color of the painter
            int index = airspace.getStates(StateType.LOAD).getStateIndex(dateTime);

            if (index < 0) {
                setForeground(Color.black);
                setBackground(Color.white);
            } else {
                setForeground(Color.black);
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
                // An inactive state still gets a long label, shown on a white background.
                loadLongLabel[2] = "Currently inactive.";
            }

            replaceNullWithEmptyString(loadLongLabel);
            return loadLongLabel;

        } else if (object instanceof DelayAirspaceAtfcm) {
            DelayAirspaceAtfcm airspace = (DelayAirspaceAtfcm) object;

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
            // The shared buffer is cleared right after use, so the method is not safe for
            // concurrent calls. Example: regulation "R1" with total delay 42 gives "R1( 42 )".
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

        } else if (object instanceof FlightAirSpaceRegulation) {
            FlightAirSpaceRegulation airspace = (FlightAirSpaceRegulation) object;

            if (atfcmPainterSettings.isDrawShortLabel()) {
                shortLabel[0] = airspace.getBusinessId(); // if draw short label is true, return only the first label :: the business ID
                replaceNullWithEmptyString(shortLabel);
                return shortLabel;
            }

            flightRegulationLabel[0] = airspace.getBusinessId();
            flightRegulationLabel[1] = airspace.getRegulationId();

            replaceNullWithEmptyString(flightRegulationLabel);
            return flightRegulationLabel;

        } else if (object instanceof CiamAirspaceAtfcm) {
            // A new array on every call, and the business id is not replaced when null, unlike the
            // other branches.
            String[] id = new String[1];
            id[0] = ((CiamAirspaceAtfcm) object).getBusinessId(); //business id

            return id;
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

    /**
     * Helping method which checks if the state atom altitude range overlaps the user altitude range.
     */
    private static boolean isInAltitudeRange(StateAtom atom, int minAlt, int maxAlt) {
        // The ranges are inclusive and overlap unless they are fully disjoint. Example: user
        // 100-200 against atom 200-300 overlaps; against 201-300 it does not.
        if (maxAlt < atom.getMinAltitude()) {
            return false;
        }
        if (minAlt > atom.getMaxAltitude()) {
            return false;
        }

        return true;
    }
}
