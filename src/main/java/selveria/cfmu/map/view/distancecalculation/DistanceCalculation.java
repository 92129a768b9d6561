/*
 * Provides a Swing panel where the user types origins, destinations and an optional speed, then
 * opens a table of distances, bearings and travel times for every origin-destination pair. Apply,
 * by button or Enter, runs calculate. It splits both fields into tokens and resolves each one
 * either as a latitude/longitude coordinate or by id among the aerodromes and significant points
 * in the view's point layers, then builds one row per pair. Failures set the shared errorMessage
 * and errorFieldPart fields before showErrorMessage highlights the offending text and shows a
 * dialog. setParentFrame must be called before an error is shown or Cancel is used, since both go
 * through parentFrame.
 */
package selveria.cfmu.map.view.distancecalculation;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.frame.view.CHMIWorkspaceComponentFactory;
import selveria.cfmu.frame.view.IWorkspaceComponentClient;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.geopoint.GeoPointDataObject;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.LonLatParser;
import selveria.cfmu.map.util.MathUtil;
import selveria.cfmu.map.util.MessageUtil;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Distance calculation component, can calculate the time needed at a given speed too.
 */
public class DistanceCalculation extends JPanel implements IWorkspaceComponentClient {

    private static final long serialVersionUID = -3734845528039653850L;
    private static final Logger LOG = new Logger(DistanceCalculation.class);
    /**
     * Factor applied to a Mach speed in calculate; the 'M' branch divides the distance in nautical
     * miles by speed times this value to get hours, like the other branches.
     */
    private static final double MACH2NM = .39 * Math.sqrt(234);
    /**
     * Width and height given to each result frame opened by calculate.
     */
    private static final Dimension DIM = new Dimension(554, 344);

    private FrameAdapter parentFrame;
    private JTextField originValue, destinationValue, speedValue;
    private ILcdGXYView view;
    /**
     * Shared with showErrorMessage: every failure path sets this, and errorFieldPart, before
     * calling it, and getPointsAndAerodromes sets both before returning null.
     */
    private String errorMessage;
    private String errorFieldPart;//part of the field that can be highlighted

    public DistanceCalculation(ILcdGXYView view) {
        this.view = view;

        JLabel origin = new JLabel("From: ");
        origin.setHorizontalAlignment(JLabel.RIGHT);
        originValue = new JTextField();
        // Each field gets an upper-casing document, so the coordinate letters N/S/E/W and the
        // speed prefixes N/M/K are matched in upper case whatever the user types.
        originValue.setDocument(new UpperCaseDocument());

        JLabel destination = new JLabel("To: ");
        destination.setHorizontalAlignment(JLabel.RIGHT);
        destinationValue = new JTextField();
        destinationValue.setDocument(new UpperCaseDocument());

        JLabel speed = new JLabel("Speed: ");
        speed.setHorizontalAlignment(JLabel.RIGHT);
        speedValue = new JTextField("0");
        speedValue.setDocument(new UpperCaseDocument());

        JPanel inputPanel = new JPanel();
        inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Input"));
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        inputPanel.setLayout(gridbag);

        constraints.fill = GridBagConstraints.BOTH;

        // Labels get weight 1 and fields weight 6, so extra horizontal space is shared 1:6;
        // REMAINDER ends each row after its field.
        constraints.weightx = 1;
        gridbag.setConstraints(origin, constraints);
        inputPanel.add(origin);
        constraints.weightx = 6;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(originValue, constraints);
        inputPanel.add(originValue);

        constraints.weightx = 1;
        // RELATIVE makes the label take every cell but the last, leaving the rest of the row to
        // the field added after it.
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(destination, constraints);
        inputPanel.add(destination);
        constraints.weightx = 6;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(destinationValue, constraints);
        inputPanel.add(destinationValue);

        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(speed, constraints);
        inputPanel.add(speed);
        constraints.weightx = 6;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(speedValue, constraints);
        inputPanel.add(speedValue);


        JButton applyButton = new JButton(new ApplyAction());
        JButton cancelButton = new JButton(new CancelAction());

        // Bound for the whole focused window, so Enter runs Apply and Escape runs Cancel from any
        // of the three fields.
        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "Apply");
        getActionMap().put("Apply", applyButton.getAction());

        getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "Cancel");
        getActionMap().put("Cancel", cancelButton.getAction());

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(applyButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalGlue());

        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, inputPanel);
        add(BorderLayout.SOUTH, buttonPanel);
    }

    @Override
    public boolean canDispose() {
        return true;
    }

    /**
     * Must be called before any error dialog or Cancel, since both use this frame.
     */
    public void setParentFrame(FrameAdapter parentFrame) {
        this.parentFrame = parentFrame;
    }

    /**
     * Returns the panel
     * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#getComponent()
     */
    @Override
    public JPanel getComponent() {
        return this;
    }

    /**
     * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#dispose()
     */
    @Override
    public void dispose() {
        //nothing to do
    }

    /**
     * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#getDisplayName()
     */
    @Override
    public String getDisplayName() {
        return "Distance";
    }

    /**
     * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#getFirstFocusedComponent()
     */
    @Override
    public JComponent getFirstFocusedComponent() {
        // Focus starts in the origin field.
        return originValue;
    }


    /**
     * Makes the distance calculation between the origin and the destination.
     * Will make the calculation and create a DistanceCalculationResult
     * with the information, and add it to the workspace.
     *
     * @param origin the origin
     * @param destination the destination
     */
    private void calculate(String origin, String destination, String speedString) {
        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("From :  [" + origin + "]");
            LOG.debug("To [" + destination + "]");
            LOG.debug("Speed: [" + speedString + "]");
        }
        // Empty or all-space input gives no tokens and stops here; errorFieldPart is cleared, so
        // the whole field is selected.
        String[] origins = parse(origin);
        if (origins.length == 0) {
            errorMessage = "There are no origins specified.";
            errorFieldPart = null;
            showErrorMessage(originValue);
            return;
        }
        String[] destinations = parse(destination);
        if (destinations.length == 0) {
            errorMessage = "There are no destinations specified.";
            errorFieldPart = null;
            showErrorMessage(destinationValue);
            return;
        }

        // A null list means some token matched neither a coordinate nor a layer object;
        // getPointsAndAerodromes already stored the message and the bad token, so only that token
        // gets highlighted.
        List<ILcdPoint> originList = getPointsAndAerodromes(origins);
        if (originList == null || originList.size() < 1) {
            showErrorMessage(originValue);
            return;
        }
        List<ILcdPoint> destinationList = getPointsAndAerodromes(destinations);
        if (destinationList == null || destinationList.size() < 1) {
            showErrorMessage(destinationValue);
            return;
        }

        // 'I' with speed 1 stays when the speed field is empty; then no time branch matches, the
        // times stay 0 and the Time column is left blank.
        char speedType = 'I';
        double speed = 1;
        if (speedString != null && speedString.length() > 0) {
            StringBuffer buffer = new StringBuffer(speedString);

            // The first character picks the unit; any other first character defaults to knots
            // ('N') and stays part of the number. So "450" means 450 knots, "M0.78" Mach 0.78 and
            // "K800" 800 km per hour.
            speedType = buffer.charAt(0);
            if (speedType != 'N' && speedType != 'M' && speedType != 'K') {
                speedType = 'N';
            } else {
                buffer.delete(0, 1);
            }
            speedString = buffer.toString();
            try {
                speed = Double.parseDouble(speedString);
            } catch (NumberFormatException e) {
                errorFieldPart = null;
                errorMessage = "The speed is not a valid number.";
                showErrorMessage(speedValue);
                return;
            }
            // Zero and negative speeds are rejected here, which keeps the divisions below from
            // giving infinite or negative times.
            if (speed <= 0) {
                errorFieldPart = null;
                errorMessage = "The speed is not valid. It should greater than 0.";
                showErrorMessage(speedValue);
                return;
            }
        }

        // One slot per origin-destination pair in origin-major order. With 2 origins and 3
        // destinations, z = i*3 + j, so slot 4 is origin 1 to destination 1. The output loop below
        // walks the same order and relies on it to index distances, azimuths and stimes.
        double[] distances = new double[originList.size() * destinationList.size()];
        double[] azimuths = new double[originList.size() * destinationList.size()];
        int z = 0;
        for (int i = 0; i < originList.size(); i++) {
            for (int j = 0; j < destinationList.size(); j++) {
                distances[z] = MathUtil.getDistanceNM(originList.get(i), destinationList.get(j));
                //forward azimuth converted to degrees
                azimuths[z] = (TLcdSphereUtil.forwardAzimuth2D(originList.get(i), destinationList.get(j)) * 180 / Math.PI);
                z++;
            }
        }

        double[] times = new double[distances.length];
        for (int i = 0; i < times.length; i++) {
            if (speedType == 'N') {
                // Times are in hours: 300 NM at N450 gives 0.6667 h, shown as 00:40:00.
                times[i] = distances[i] / speed;
            } else if (speedType == 'M') {
                times[i] = distances[i] / (speed * MACH2NM);
            } else if (speedType == 'K') {
                // Nautical miles are turned into kilometres (1 NM = 1.852 km) before dividing by
                // the speed.
                times[i] = (distances[i] * 1.852) / speed;
            }
        }

        //create the messages.
        String[] stimes = convertTime(times);
        z = 0;
        // Ten cells per row, one per column name in DistanceCalculationResult.
        String[][] output = new String[originList.size() * destinationList.size()][10];
        for (int i = 0; i < originList.size(); i++) {
            ILcdPoint point1 = originList.get(i);
            for (int j = 0; j < destinationList.size(); j++) {
                ILcdPoint point2 = destinationList.get(j);
                output[z][0] = TypeUtil.getPointId(point1);
                output[z][1] = LonLatParser.formatLat(point1.getY());
                output[z][2] = LonLatParser.formatLon(point1.getX());
                output[z][3] = TypeUtil.getPointId(point2);
                output[z][4] = LonLatParser.formatLat(point2.getY());
                output[z][5] = LonLatParser.formatLon(point2.getX());
                output[z][6] = formatDistance(distances[z]);
                output[z][7] = Long.toString(Math.round(azimuths[z]));
                // The speed column shows the unit letter followed by the number left after the
                // prefix was stripped; an unprefixed "450" shows as "N450".
                output[z][8] = (speedType == 'I' ? ' ' : speedType) + speedString;
                output[z][9] = speedType == 'I' ? "" : stimes[z];
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Distance between [" + output[z][0] + "][" + output[z][1] + output[z][2] + "] and ["
                            + output[z][3] + "][" + output[z][4] + output[z][5] + " is [" + output[z][6] +
                            "] bearing is [" + output[z][7] +
                            "] at the speed of [" + output[z][8] + "] the time needed is [" + output[z][9] + "]");
                }
                z++;
            }
        }
        if (output.length > 0) {
            DistanceCalculationResult distanceCalculationResult = new DistanceCalculationResult(output);
            // Each successful calculation creates a new result panel and adds it to the workspace
            // with its own icon, title and size.
            FrameAdapter frame = CHMIWorkspaceComponentFactory.addToWorkspace(distanceCalculationResult);
            frame.setIcon(ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/i16_ruler.gif"));
            frame.setTitle(distanceCalculationResult.getDisplayName());
            frame.setSize(DIM.width, DIM.height);
            frame.setVisible(true);
            frame.toFront();
        }
    }

    /**
     * Selects the first occurrence of errorFieldPart in the field, or the whole text when it is
     * null or absent. Then it shows errorMessage in an error dialog over the topmost frame and
     * returns focus to the field, so the selection can be retyped at once.
     */
    private void showErrorMessage(JTextField textField) {
        String text = textField.getText();
        if (text != null && text.length() > 0) {
            if (errorFieldPart != null && text.indexOf(errorFieldPart) >= 0) {
                int start = text.indexOf(errorFieldPart);
                textField.select(start, start + errorFieldPart.length());
            } else {
                textField.select(0, text.length());
            }
        }
        MessageUtil.showMessageTask(parentFrame.getTopmostFrame(),
                 errorMessage, "", "Invalid fields.", JOptionPane.ERROR_MESSAGE);
        textField.grabFocus();
    }

    /**
     * Splits fractional hours into hh:mm:ss. For 1.508333 h, hours is 1, minutes is floor(30.5) =
     * 30 and seconds is round(0.5 * 60) = 30, giving "01:30:30". Only values under 10 are padded,
     * so 123 hours stay "123".
     */
    private static String[] convertTime(double[] aTimes) {
        String[] times = new String[aTimes.length];
        for (int i = 0; i < times.length; i++) {
            long hours = Math.round(Math.floor(aTimes[i]));
            long minutes = Math.round(Math.floor((aTimes[i] - (double) hours) * 60));
            long seconds = Math.round(((aTimes[i] - (double) hours) * 60 - (double) minutes) * 60);
            times[i] = "00:00:00";
            if ( hours < 10) {
                times[i] = "0" + hours;
            } else {
                times[i] = "" + hours;
            }
            if (minutes < 10) {
                times[i] = times[i] + ":0" + minutes;
            } else {
                times[i] = times[i] + ":" + minutes;
            }
            if (seconds < 10) {
                times[i] = times[i] + ":0" + seconds;
            } else {
                times[i] = times[i] + ":" + seconds;
            }
        }
        return times;
    }

    /**
     * Parses a string with aerodrome codes/Beacons
     */
    private static String[] parse(String toparse) {
        // Only the space character separates tokens, and runs of spaces yield no empty tokens, so
        // "AAA  BBB" gives two ids.
        StringTokenizer token = new StringTokenizer(toparse, " ");
        int size = token.countTokens();
        String[] origins = new String[size];
        for (int i = 0; i < size; i++) {
            origins[i] = token.nextToken();
        }

        return origins;
    }

    /**
     * Changes a list of ids to a list of points/aerodromes objects
     *
     * @return the list with points/aerodromes, returns null if there is a problem in the conversion.
     */
    private List<ILcdPoint> getPointsAndAerodromes(String[] points) {
        List<ILcdPoint> pointList = new ArrayList<ILcdPoint>();
        for (int j = 0; j < points.length; j++) {
            boolean lonLatPoint = false;
            StringBuffer buffer = new StringBuffer(points[j]);
            double longitude = 0, latitude = 0;

            //Test if Lon Lat point
            String slon = "", slat = "";
            //detect which part is the lon and which the lat
            int northPosition = buffer.indexOf("N");
            int southPosition = buffer.indexOf("S");
            int westPosition = buffer.indexOf("W");
            int eastPosition = buffer.indexOf("E");

            // A token with both a latitude letter (N or S) and a longitude letter (W or E) is
            // tried as a coordinate. If the latitude letter is not last, latitude comes first, so
            // "aaNbbE" splits into "aaN" and "bbE"; otherwise longitude comes first, as in
            // "bbEaaN".
            if ((northPosition != -1 || southPosition != -1) && (westPosition != -1 || eastPosition != -1)) {
                if (northPosition != buffer.length() - 1 && southPosition != buffer.length() - 1) {
                    if (northPosition != -1) {
                        slat = buffer.substring(0, northPosition + 1);
                        slon = buffer.substring(northPosition + 1, buffer.length());
                    } else {
                        slat = buffer.substring(0, southPosition + 1);
                        slon = buffer.substring(southPosition + 1, buffer.length());
                    }
                } else {
                    if (westPosition != -1 ) {
                        slon = buffer.substring(0, westPosition + 1);
                        slat = buffer.substring(westPosition + 1, buffer.length());
                    } else {
                        slon = buffer.substring(0, eastPosition + 1);
                        slat = buffer.substring(eastPosition + 1, buffer.length());
                    }
                }
                // A parse failure only logs; lonLatPoint stays false, so the same token is then
                // looked up by id in the layers.
                try {
                    longitude = LonLatParser.londdmmssAsDouble(slon);
                    latitude = LonLatParser.latddmmssAsDouble(slat);
                    lonLatPoint = true;
                    pointList.add(new GeoPointDataObject(longitude, latitude));
                } catch (NumberFormatException e) {
                    LOG.debug("Point [" + points[j] + "]" + " cannot be parsed as a lon lat point.");
                } catch (StringIndexOutOfBoundsException e) {
                    LOG.debug("Point [" + points[j] + "]" + " cannot be parsed as a lon lat point.");
                }
            }

            boolean layerPoint = false;
            //Not lon lat point
            if (!lonLatPoint) {
                // Layers are scanned until one yields a match. Inside that layer every element
                // with the id is added, so an id shared by several objects there gives several
                // points and thus several result rows.
                for (int i = 0; !layerPoint && i < view.layerCount(); i++) {
                    if (isPointLayer(view.getLayer(i))) {
                        ILcdGXYLayer layer = (ILcdGXYLayer) view.getLayer(i);
                        Enumeration enumeration = layer.getModel().elements();
                        while (enumeration.hasMoreElements()) {
                            Object layerObject = enumeration.nextElement();
                            if (layerObject instanceof IAerodrome) {
                                IAerodrome aerodrome = (IAerodrome) layerObject;
                                if (aerodrome.getBusinessId().equals(points[j])) {
                                    pointList.add(aerodrome);
                                    layerPoint = true;
                                }
                            } else
                            if (layerObject instanceof ISignificantPoint) {
                                ISignificantPoint significantPoint = (ISignificantPoint) layerObject;
                                if (TypeUtil.isPointWithId(significantPoint, points[j])) {
                                    pointList.add(significantPoint);
                                    layerPoint = true;
                                }
                            }
                        }
                    }
                }
                // Returning null drops the whole list at the first unknown token and stores that
                // token as errorFieldPart, so showErrorMessage highlights just it.
                if (!lonLatPoint && !layerPoint) {
                    errorMessage = "[" + points[j] + "] is not a valid point";
                    errorFieldPart = points[j];
                    return null;
                }
            }
        }
        return pointList;
    }


    /**
     * Is layer indicating points and aerodromes
     *
     * @return true if layer that can contain aerodromes and points.
     */
    private static boolean isPointLayer(ILcdLayer aLayer) {
        //type 0 is the points and aerodromes layer type
        if (aLayer instanceof EnvironmentObjectLayer &&
                ((EnvironmentObjectLayer) aLayer).getLayered() != null &&
                ((EnvironmentObjectLayer) aLayer).getLayered().getType() == 0 &&
                aLayer.getModel().elements().hasMoreElements()) {
            // Only the model's first element is checked, so the layer counts when that element is
            // an IPoint; an empty model gives false.
            return aLayer.getModel().elements().nextElement() instanceof IPoint;
        }
        return false;
    }

    private static String formatDistance(double aDistance) {
        // Rounds to whole nautical miles, so 123.6 gives "124NM".
        return Math.round(aDistance) + "NM";
    }

/////////////////////////////PRIVATE INNER CLASSES////////////////////////////

    private class ApplyAction extends AbstractAction {
        private static final long serialVersionUID = -672084520412795878L;

        public ApplyAction() {
            super("Apply");
        }

        @Override
        public void actionPerformed(ActionEvent aActionEvent) {
            // calculate runs inside this handler, so the wait cursor shows for its whole run. The
            // previous cursor comes back once it returns, whether or not it stopped on an error.
            Cursor previousCursor = DistanceCalculation.this.getCursor();
            DistanceCalculation.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            DistanceCalculation.this.calculate(DistanceCalculation.this.originValue.getText(),
                    DistanceCalculation.this.destinationValue.getText(), DistanceCalculation.this.speedValue.getText());
            DistanceCalculation.this.setCursor(previousCursor);
        }
    }

    private class CancelAction extends AbstractAction {
        private static final long serialVersionUID = 5468137435040564244L;

        public CancelAction() {
            super("Cancel");
        }

        @Override
        public void actionPerformed(ActionEvent aActionEvent) {
            // Disposes the hosting frame given through setParentFrame.
            DistanceCalculation.this.parentFrame.dispose();
        }
    }

    private class UpperCaseDocument extends PlainDocument {
        private static final long serialVersionUID = -4609512266465968442L;

        @Override
        public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
            // Null inserts are ignored; all other text is upper-cased character by character
            // before it is stored, whether typed or pasted.
            if (text == null) {
                return;
            }
            char[] upper = text.toCharArray();
            for (int i = 0; i < upper.length; i++) {
                upper[i] = Character.toUpperCase(upper[i]);
            }
            super.insertString(offs, new String(upper), attributes);
        }
    }

    private class DistanceCalculationResult extends JPanel implements IWorkspaceComponentClient {
        private static final long serialVersionUID = 8830674732059279424L;

        public DistanceCalculationResult(String[][] aOutput) {
            String[] columnName = { "From", "Latitude", "Longitude", "To", "Latitude", "Longitude",
                    "Distance", "Bearing", "Speed", "Time" };
            // The table reads the given rows as they are; each row must have ten cells, one per
            // column name.
            JTable table = new JTable(aOutput, columnName);
            table.setAutoCreateColumnsFromModel(true);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            table.setAutoscrolls(true);

            JScrollPane scrollpane = new JScrollPane(table);
            setLayout(new GridLayout(1, 1));
            add(scrollpane);
            setSize(600, 400);
        }

        /**
         * Can this Panel be disposed
         * @return always true
         * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#canDispose()
         */
        @Override
        public boolean canDispose() {
            return true;
        }

        /**
         * Returns this panel.
         * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#getComponent()
         */
        @Override
        public JPanel getComponent() {
            return this;
        }

        /**
         * Does nothing.
         * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#dispose()
         */
        @Override
        public void dispose() {
            //nothing to do
        }

        /**
         * Returns the display name of this panel.
         *
         * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#getDisplayName()
         */
        @Override
        public String getDisplayName() {
            return "Distance calculation result";
        }

        /**
         * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#getFirstFocusedComponent()
         */
        @Override
        public JComponent getFirstFocusedComponent() {
            // No component in the result panel asks for initial focus.
            return null;
        }
    }
}
