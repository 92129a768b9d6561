package selveria.cfmu.map.view.gxyview.painter.label.atfcm;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPriorityProvider;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.atfm.sigpoint.DelaySigPointAtfcm;
import selveria.cfmu.map.model.atfm.sigpoint.FlightSigPointRegulation;
import selveria.cfmu.map.model.atfm.sigpoint.LoadSigPointAtfcm;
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
 * A custom {@link AtfcmLabelPainter} for significant points, painting a thick border around the label whose width
 * depends on the current state of the point.
 */
public class AtfcmSigPointLabelPainter extends AtfcmLabelPainter implements ILcdGXYLabelPriorityProvider {

    /** Generated serial version UID. */
    private static final long serialVersionUID = 1060172403155088410L;

    /** Our logger. */
    private static final Logger LOG = new Logger(AtfcmSigPointLabelPainter.class);

    private AtfcmPainterSettings atfcmPainterSettings;

    /** The label to be displayed in the shortLabel mode. */
    private String[] shortLabel = new String[1];

    /** The label to be displayed in loadLongLabel mode */
    private String[] loadLongLabel = new String[3];

    /** The label to be displayed in delayLongLabel mode. */
    private String[] delayLongLabel = new String[4];

    /** The label to be displayed in flightRegulationLabel mode */
    private String[] flightRegulationLabel = new String[2];

    private StateType stateType;

    /** This defines whether to paint a thick border around the label. */
    private boolean paintThickBorder = true;

    /** A rectangle that will be reused internally. */
    private Rectangle labelRectangle = new Rectangle();

    /** A buffer which will be reused. */
    private StringBuffer buffer = new StringBuffer();

    /**
     * Construct a new AtfcmSigPointLabelPainter.
     *
     * @param isLoadPainter the state type (Load or Delay) whose states this painter uses.
     * @param painterSettings needed to tell which color to use for which state
     * @param registerToLabelPriorityProvider Whether to register this painter with the {@link LabelPriorityProvider} or
     *        not.
     */
    public AtfcmSigPointLabelPainter(StateType isLoadPainter,
                                     AtfcmPainterSettings painterSettings,
                                     boolean registerToLabelPriorityProvider) {
        atfcmPainterSettings = painterSettings;
        stateType = isLoadPainter;

        if (registerToLabelPriorityProvider) {
            // Register this painter
            LabelPriorityProvider.getInstance().setAtfcmSigPointLabelPainter(this);
        }
    }

    /**
     * Assigns a priority to label.
     *
     * @param aObject an object for which a priority should be generated.
     * @param aContext the context in which the object is going to be painted.
     *
     * @return the priority for the given feature.
     */
    @Override
    public int getPriority(Object aObject, ILcdGXYContext aContext) {
        // The date is read from the settings on every call, so a priority follows the current date
        // without the painter being rebuilt.
        DateTime currentDateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());

        if (aObject instanceof LoadSigPointAtfcm) {
            LoadSigPointAtfcm ad = (LoadSigPointAtfcm) aObject;
            int loadIndex = ad.getStates(StateType.LOAD).getStateIndex(currentDateTime);
            return AtfcmLabelPriority.getLoadLabelPriority(loadIndex);
        } else if (aObject instanceof DelaySigPointAtfcm) {
            DelaySigPointAtfcm ad = (DelaySigPointAtfcm) aObject;
            int delayIndex = ad.getStates(StateType.DELAY).getStateIndex(currentDateTime);

            return AtfcmLabelPriority.getDelayLabelPriority(delayIndex);
        } else {
            // Objects that are neither load nor delay points get a fixed priority of 3, whatever
            // their state.
            return 3;
        }
    }

    /**
     * We'll override this method to enable us to paint additional information on top of a label. This code paints a
     * thick border around the label; nothing is painted when the object has no state for the current date.
     *
     * @param aGraphics An instance of Graphics2D.
     * @param aMode The mode required for this label.
     * @param aGXYContext the context in which the label should be painted.
     */
    @Override
    public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
        DateTime currentDateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());
        Object object = getObject();
        int indexForDate = -1;

        if (object instanceof TypeStates) {
            // Objects that are not TypeStates keep the index -1 and so take the early return
            // below.
            indexForDate = ((TypeStates) object).getStates(stateType).getStateIndex(currentDateTime);
        }

        // A negative index means no state for the current date; the border is skipped and so is
        // the label text, because the early return also bypasses super.paintLabel.
        if (indexForDate < 0) {
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("index received [" + indexForDate + "] for date [" + currentDateTime + "] :: painting nothing!");
            }
            return; // painter handle inactive as well
        }

        if (paintThickBorder) {
            try {
                // Fills the shared labelRectangle in place; it is reused across calls and holds
                // nothing meaningful between them.
                super.labelBoundsSFCT(aGraphics, aMode, aGXYContext, labelRectangle);

                Graphics2D graphics2D = (Graphics2D) aGraphics;

                Color color = graphics2D.getColor();
                Stroke stroke = graphics2D.getStroke();

                // The border widens with the state index: index 0 gives a 2 pixel stroke, index 2
                // gives 6 pixels.
                graphics2D.setStroke(new BasicStroke((indexForDate + 1) * 2));
                // The border uses the label background, which retrieveLabels sets to the state
                // color, so the border matches the label fill.
                graphics2D.setColor(this.getBackground());
                graphics2D.drawRect((int) labelRectangle.getX(), (int) labelRectangle.getY(), (int) labelRectangle.getWidth(), (int) labelRectangle
                        .getHeight());

                // Color and stroke are put back so later painting on the same graphics is not
                // affected; on TLcdNoBoundsException nothing has been changed yet.
                graphics2D.setColor(color);
                graphics2D.setStroke(stroke);
            } catch (TLcdNoBoundsException ex) {
                LOG.debug("The label could not be painted, it is not in the projection bounds.");
            }
        }
        // paint the label text on top
        super.paintLabel(aGraphics, aMode, aGXYContext);
    }

    /**
     * Implements the retrieval of the labels to be painted on screen. For now, we ignore the <code>aMode</code> value
     * and focus entirely on the painted object to determine what to build in order to paint the label.
     *
     * @param aMode the modus under which the painting is to occur
     * @param aGXYContext the context in which the label should be painted
     *
     * @return labels to be painted.
     */
    @Override
    protected String[] retrieveLabels(int aMode, ILcdGXYContext aGXYContext) {
        DateTime currentDateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());
        Object object = getObject();

        if (object instanceof LoadSigPointAtfcm) {
            LoadSigPointAtfcm ad = (LoadSigPointAtfcm) object;
            // This index both picks the background color and the description line, so the color
            // array and description array must cover the same indices.
            int indexForDate = ad.getStates(StateType.LOAD).getStateIndex(currentDateTime);

            // With no state for the date the label falls back to black on white.
            if (indexForDate < 0) {
                setForeground(Color.black);
                setBackground(Color.white);
            } else {
                setForeground(Color.black);
                setBackground(atfcmPainterSettings.getColorArray(StateType.LOAD)[indexForDate]);
            }

            if (atfcmPainterSettings.isDrawShortLabel()) {
                // short label: show the business id
                shortLabel[0] = ad.getBusinessId();

                // The same label arrays are reused on every call, so any null from the model would
                // otherwise linger; nulls become empty strings.
                replaceNullWithEmptyString(shortLabel);
                return shortLabel;
            } else {
                // long label
                loadLongLabel[0] = ad.getBusinessId();
                loadLongLabel[1] = ad.getTvId();

                if (indexForDate >= 0) {
                    loadLongLabel[2] = atfcmPainterSettings.getDescriptionArray(StateType.LOAD)[indexForDate];
                } else {
                    loadLongLabel[2] = "Currently inactive.";
                }

                replaceNullWithEmptyString(loadLongLabel);
                return loadLongLabel;
            }
        } else if (object instanceof DelaySigPointAtfcm) {
            DelaySigPointAtfcm pt = (DelaySigPointAtfcm) object;
            int indexForDate = pt.getStates(StateType.DELAY).getStateIndex(currentDateTime);

            if (indexForDate < 0) {
                setForeground(Color.black);
                setBackground(Color.white);
            } else {
                setForeground(Color.black);
                setBackground(atfcmPainterSettings.getColorArray(StateType.DELAY)[indexForDate]);
            }

            if (atfcmPainterSettings.isDrawShortLabel()) {
                shortLabel[0] = pt.getBusinessId();
                replaceNullWithEmptyString(shortLabel);
                return shortLabel;
            } else {
                delayLongLabel[0] = pt.getBusinessId();
                delayLongLabel[1] = pt.getTvId();

                // The buffer is a reused field; it is cleared right after use so the next label
                // starts empty. Example: regulation "R1" with delay 30 gives "R1( 30 )".
                buffer.append(pt.getRegulationId() == null ? "" : pt.getRegulationId());
                buffer.append("( ");
                buffer.append(pt.getTotalDelay());
                buffer.append(" )");
                delayLongLabel[2] = buffer.toString();
                buffer.delete(0, buffer.length());

                if (indexForDate >= 0) {
                    delayLongLabel[3] = atfcmPainterSettings.getDescriptionArray(StateType.DELAY)[indexForDate];
                } else {
                    delayLongLabel[3] = "Currently inactive.";
                }
                replaceNullWithEmptyString(delayLongLabel);
                return delayLongLabel;
            }
        } else if (object instanceof FlightSigPointRegulation) {
            // Flight regulation points carry no state, so this branch leaves the current
            // foreground and background as they are.
            FlightSigPointRegulation pt = (FlightSigPointRegulation) object;

            if (atfcmPainterSettings.isDrawShortLabel()) {
                shortLabel[0] = pt.getBusinessId();
                replaceNullWithEmptyString(shortLabel);
                return shortLabel;
            } else {
                flightRegulationLabel[0] = pt.getBusinessId();
                flightRegulationLabel[1] = pt.getRegulationId();
                replaceNullWithEmptyString(flightRegulationLabel);
                return flightRegulationLabel;
            }
        }
        // Objects of any other type get no labels.
        return null;
    }

    private static void replaceNullWithEmptyString(String[] stringArray) {
        for (int i = 0; i < stringArray.length; i++) {
            if (stringArray[i] == null) {
                stringArray[i] = "";
            }
        }
    }
}
