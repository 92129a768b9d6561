/*
 * Extends the map toolkit's ruler controller so that measuring a path on a map panel also drives a
 * floating dialog and an optional tooltip. Mouse events are passed to the superclass with view
 * auto-update suspended (releases only for buttons 1 and 2), and they set the flags that paint()
 * and the motion listener read. Each measurement change is formatted into the dialog labels, and
 * paint() copies three of those texts into the tooltip. Mouse moves write the cursor location, or
 * a touched significant point or aerodrome, into the origin or destination field. startInteraction
 * must run first, since it sets mapJPanel and builds the dialog.
 */
package selveria.cfmu.map.controller.mapcontroller;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.map.TLcdAdvancedMapRulerController;
import com.luciad.view.map.TLcdMapJPanel;
import com.luciad.view.map.TLcdMapLocation;

import selveria.cfmu.chmi.view.MapIcons;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.MathUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class MapRulerController extends TLcdAdvancedMapRulerController {

    private static final long serialVersionUID = 7225589140121463214L;

    private final static Logger LOG = new Logger(MapRulerController.class);
    
    private static final Font TOOLTIP_FONT = new Font("Dialog", Font.PLAIN, 10);

    /**
     * The constructor paints the tooltip labels with TOOLTIP_FOREGROUND as their background and
     * this colour as their text, so the two constants are used the other way round from their
     * names.
     */
    private static final Color TOOLTIP_BACKGROUND = new Color(255, 215, 0);
    
    private static final Color TOOLTIP_FOREGROUND = Color.black;
    
    /**
     * Set on click or press when button 1 is part of the event's modifiers, and cleared at start
     * and end of an interaction; paint() shows the tooltip only while this and the Tooltip
     * checkbox are both true.
     */
    private boolean paintToolTip = false;

    /**
     * Stays false until the first press or click of an interaction, so the motion listener does
     * not record lastMousePosition before a measurement has started; a double click sets it back
     * to false.
     */
    private boolean saveMousePosition = false;

    /**
     * Chooses which text field mouse moves fill: false writes originValue and clears
     * destinationValue, true writes destinationValue. Single clicks flip it, and a double click or
     * a new interaction resets it to false.
     */
    private boolean isDestination = false;

    /**
     * Panel-relative pixel position used to place the tooltip. It starts at (0,0), and
     * setTooltipPosition may replace it when it falls outside the panel.
     */
    private Point lastMousePosition = new Point();

    private TLcdMapLocation mapLocation = new TLcdMapLocation();

    /**
     * Updated on every mouse move alongside mapLocation and set to the UTM display mode, but only
     * mapLocation's text is read into the fields.
     */
    private TLcdMapLocation mapUTMLocation = new TLcdMapLocation();
    
    private TLcdMapJPanel mapJPanel;
    
    /**
     * Created once on first use and reset for each layer in touchedObjects, so a single context
     * object is reused across layers and mouse moves.
     */
    private TLcdGXYContext workContext;

    /**
     * One shared instance whose fields addTouchedOnLayer overwrites before every layer query; the
     * result is read back from its touchedObject field.
     */
    private MyTouchedAtFunction myTouchedAtFunction = new MyTouchedAtFunction();

    private MyMouseMotionListener mouseMotionListener;
    
    /**
     * Last cursor given to setCursor. Each mouse handler reapplies it to the view after the
     * superclass has handled the event.
     */
    private Cursor cursor;
    
    private JDialog measureTypeDialog;

    private JPanel mainPanel;
    
    private JCheckBox toolTip;
    
    private JCheckBox drawEqualDistanceCurve;
    
    private JTextField originValue, destinationValue, speedValue;
    private JLabel azimuthValue, distanceValue, totalDistanceValue, timeValue, totalTimeValue;
    
    private Frame parentFrame;

    private JWindow tooltipWindow;
    private JPanel tooltipPanel;
    private JLabel azValueLabel;
    private JLabel dValueLabel;
    private JLabel tdValueLabel;
        
    /**
     * Builds every Swing component once, here; the dialog holding mainPanel is only created later,
     * in the first startInteraction, because it needs the view's parent frame.
     */
    public MapRulerController() {

        setName("Ruler");
        setShortDescription(
                "Distance Calculation mouse behaviour (Click to start/Doubleclick to stop)");
        setIcon(new TLcdImageIcon(MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/measure16.gif")));

        setDrawEqualDistanceCurve(false);


        toolTip = new JCheckBox("Tooltip", true);
	        // Only hides the tooltip when the box is cleared; ticking it again shows nothing until
	        // the next paint().
	        toolTip.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent itemEvent) {
					if (!toolTip.isSelected()) {
						if (tooltipWindow != null) {
							if (tooltipWindow.isVisible()) {
								tooltipWindow.setVisible(false);
							}
						}
					}
				}
	        });

        drawEqualDistanceCurve = new JCheckBox("EqualDistanceCurve", false);

        JLabel origin = new JLabel("Origin: ");
        origin.setHorizontalAlignment(SwingConstants.RIGHT);
        originValue = new JTextField();

        JLabel destination = new JLabel("Destination: ");
        destination.setHorizontalAlignment(SwingConstants.RIGHT);
        destinationValue = new JTextField();

        JLabel speed = new JLabel("Speed: ");
        speed.setHorizontalAlignment(SwingConstants.RIGHT);
        // Defaults to "0", which the measurement listener treats as no speed, so both time labels
        // stay blank until a speed is typed.
        speedValue = new JTextField("0");

        JLabel azimuth = new JLabel("Azimuth: ");
        azimuth.setHorizontalAlignment(SwingConstants.RIGHT);
        azimuthValue = new JLabel();

        JLabel distance = new JLabel("Distance: ");
        distance.setHorizontalAlignment(SwingConstants.RIGHT);
        distanceValue = new JLabel();

        JLabel totalDistance = new JLabel("Total Distance: ");
        totalDistance.setHorizontalAlignment(SwingConstants.RIGHT);
        totalDistanceValue = new JLabel();

        JLabel time = new JLabel("Time: ");
        time.setHorizontalAlignment(SwingConstants.RIGHT);
        timeValue = new JLabel();

        JLabel totalTime = new JLabel("Total Time: ");
        totalTime.setHorizontalAlignment(SwingConstants.RIGHT);
        totalTimeValue = new JLabel();


        mainPanel = new JPanel();
        JPanel inputPanel = new JPanel();
        JPanel outputPanel = new JPanel();
        JPanel checkPanel = new JPanel();

        // The dialog is later sized from mainPanel.getWidth() and getHeight(), so this size
        // becomes the dialog's 270 by 270 size.
        mainPanel.setSize(270, 270);
        mainPanel.setLayout(new BorderLayout());
        checkPanel.setLayout(new BorderLayout());
        inputPanel.setLayout(new GridLayout(3, 2, 0, 0));
        outputPanel.setLayout(new GridLayout(5, 2, 0, 0));

        mainPanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
        mainPanel.setAlignmentY(JPanel.BOTTOM_ALIGNMENT);
        inputPanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
        inputPanel.setAlignmentY(JPanel.BOTTOM_ALIGNMENT);
        outputPanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
        outputPanel.setAlignmentY(JPanel.BOTTOM_ALIGNMENT);

        checkPanel.setBorder(BorderFactory.createTitledBorder("Configuration"));
        inputPanel.setBorder(BorderFactory.createTitledBorder("Input"));
        outputPanel.setBorder(BorderFactory.createTitledBorder("Output"));

        checkPanel.add(toolTip, BorderLayout.WEST);
        checkPanel.add(drawEqualDistanceCurve, BorderLayout.CENTER);

        inputPanel.add(origin);
        inputPanel.add(originValue);
        inputPanel.add(destination);
        inputPanel.add(destinationValue);
        inputPanel.add(speed);
        inputPanel.add(speedValue);

        outputPanel.add(azimuth);
        outputPanel.add(azimuthValue);
        outputPanel.add(distance);
        outputPanel.add(distanceValue);
        outputPanel.add(totalDistance);
        outputPanel.add(totalDistanceValue);
        outputPanel.add(time);
        outputPanel.add(timeValue);
        outputPanel.add(totalTime);
        outputPanel.add(totalTimeValue);

        mainPanel.add(BorderLayout.NORTH, checkPanel);
        mainPanel.add(BorderLayout.CENTER, inputPanel);
        mainPanel.add(BorderLayout.SOUTH, outputPanel);


        // The tooltip is two columns of three rows: fixed captions on the west and the value
        // labels in the centre, filled by paint() from the dialog's azimuth, distance and total
        // distance labels.
        tooltipPanel = new JPanel(new BorderLayout());
	        JPanel labelPanel = new JPanel(new GridLayout(3, 1));
	        JPanel valuePanel = new JPanel(new GridLayout(3, 1));
	        tooltipPanel.add(valuePanel, BorderLayout.CENTER);
	        tooltipPanel.add(labelPanel, BorderLayout.WEST);
        
        JLabel azLabel = new JLabel(" Az ");
        JLabel dLabel = new JLabel(" D ");
        JLabel tdLabel = new JLabel(" TD ");
        labelPanel.add(azLabel);
        labelPanel.add(dLabel);
        labelPanel.add(tdLabel);
        azValueLabel = new JLabel("");
        dValueLabel = new JLabel("");
        tdValueLabel = new JLabel("");
        valuePanel.add(azValueLabel);
        valuePanel.add(dValueLabel);
        valuePanel.add(tdValueLabel);
        azLabel.setBackground(TOOLTIP_FOREGROUND);
	        dLabel.setBackground(TOOLTIP_FOREGROUND);
	        tdLabel.setBackground(TOOLTIP_FOREGROUND);
	        azValueLabel.setBackground(TOOLTIP_FOREGROUND);
	        dValueLabel.setBackground(TOOLTIP_FOREGROUND);
	        tdValueLabel.setBackground(TOOLTIP_FOREGROUND);
	        tooltipPanel.setBackground(TOOLTIP_FOREGROUND);
        azLabel.setForeground(TOOLTIP_BACKGROUND);
	        dLabel.setForeground(TOOLTIP_BACKGROUND);
	        tdLabel.setForeground(TOOLTIP_BACKGROUND);
	        azValueLabel.setForeground(TOOLTIP_BACKGROUND);
	        dValueLabel.setForeground(TOOLTIP_BACKGROUND);
	        tdValueLabel.setForeground(TOOLTIP_BACKGROUND);
        azLabel.setOpaque(true);
	        dLabel.setOpaque(true);
	        tdLabel.setOpaque(true);
	        azValueLabel.setOpaque(true);
	        dValueLabel.setOpaque(true);
	        tdValueLabel.setOpaque(true);
	        tooltipPanel.setOpaque(true);
        azLabel.setFont(TOOLTIP_FONT);
	        dLabel.setFont(TOOLTIP_FONT);
	        tdLabel.setFont(TOOLTIP_FONT);
	        azValueLabel.setFont(TOOLTIP_FONT);
	        dValueLabel.setFont(TOOLTIP_FONT);
	        tdValueLabel.setFont(TOOLTIP_FONT);

        // Both formats are set on the superclass so that getAzimuthFormat and getDistanceFormat in
        // the measurement listener return them.
        setAzimuthFormat(new MyAzimuthFormat());

        setDistanceFormat(new MyDistanceFormat());

        addMeasurementChangeListener(new MyMeasurementChangeListener());
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        ILcdGXYView gxyView = getGXYView();
        boolean autoUpdate = gxyView.isAutoUpdate();
        try {
            gxyView.setAutoUpdate(false);

            super.mouseClicked(me);
            paintToolTip = (me.getModifiers() & InputEvent.BUTTON1_MASK) != 0;
            // Single clicks alternate isDestination: the first click of a measurement starts
            // filling the destination field, the next switches back to the origin field, and so
            // on. A double click ends the measurement, so both flags reset and later moves do not
            // update lastMousePosition.
            if (me.getClickCount() == 2) {
                isDestination = false;
                saveMousePosition = false;
            } else {
                saveMousePosition = true;

                if (isDestination) {
                    isDestination = false;
                } else {
                    isDestination = true;
                }
            }

        } finally {
            gxyView.setAutoUpdate(autoUpdate);
            gxyView.setCursor(cursor);
        }
    }

    @Override
    public void mousePressed(MouseEvent me) {
        ILcdGXYView gxyView = getGXYView();
        boolean autoUpdate = gxyView.isAutoUpdate();
        try {
            gxyView.setAutoUpdate(false);

            super.mousePressed(me);
            // A press turns on position saving, so moves after the first press also move the
            // tooltip anchor.
            paintToolTip = (me.getModifiers() & InputEvent.BUTTON1_MASK) != 0;
            saveMousePosition = true;
        } finally {
            gxyView.setAutoUpdate(autoUpdate);
            gxyView.setCursor(cursor);
        }
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        ILcdGXYView gxyView = getGXYView();
        boolean autoUpdate = gxyView.isAutoUpdate();
        try {
            gxyView.setAutoUpdate(false);

            // Releases with only other buttons, such as the right button, never reach the
            // superclass; the view is still restored and the cursor reapplied.
            if ((me.getModifiers() & InputEvent.BUTTON2_MASK) != 0
    				|| (me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
	            super.mouseReleased(me);
	        }
        } finally {
            gxyView.setAutoUpdate(autoUpdate);
            gxyView.setCursor(cursor);
        }
    }

    @Override
    public void mouseMoved(MouseEvent me) {
    	ILcdGXYView gxyView = getGXYView();
        boolean autoUpdate = gxyView.isAutoUpdate();
        try {
            gxyView.setAutoUpdate(false);
            super.mouseMoved(me);
        } finally {
            gxyView.setAutoUpdate(autoUpdate);
            gxyView.setCursor(cursor);
        }
    }

    @Override
    public void mouseDragged(MouseEvent me) {
        ILcdGXYView gxyView = getGXYView();
        boolean autoUpdate = gxyView.isAutoUpdate();
        try {
            gxyView.setAutoUpdate(false);
            super.mouseDragged(me);

        } finally {
            gxyView.setAutoUpdate(autoUpdate);
            gxyView.setCursor(cursor);
        }
    }

    @Override
    public String getName() {
        return "Distance Calculation";
    }

    @Override
    public void setCursor(Cursor aCursor) {
        // The cursor is kept so that each mouse handler can put it back on the view after the
        // superclass has run.
        super.setCursor(aCursor);
        this.cursor = aCursor;
    }

    @Override
    public void paint(Graphics aGraphics) {
        // The checkbox state is pushed into the superclass on every repaint, so toggling it takes
        // effect at the next paint instead of through a listener.
        setDrawEqualDistanceCurve(drawEqualDistanceCurve.isSelected());
        super.paint(aGraphics);
        
        // The tooltip window is created or reused, then placed, then shown, before its labels are
        // filled; when hidden, it is only made invisible, not disposed, so a later paint can show
        // it again.
        if (toolTip.isSelected() && paintToolTip) {
            createTooltipWindow();
            setTooltipPosition();
            if (!tooltipWindow.isVisible()) {
                tooltipWindow.setVisible(true);
            }
            azValueLabel.setText(azimuthValue.getText());
            dValueLabel.setText(distanceValue.getText());
            tdValueLabel.setText(totalDistanceValue.getText());

        } else {
            if (tooltipWindow != null) {
                if (tooltipWindow.isVisible()) {
                    tooltipWindow.setVisible(false);
                }
            }
        }
    }

    @Override
    public void startInteraction(ILcdGXYView aGXYView) {
        super.startInteraction(aGXYView);
        this.paintToolTip = false;
        this.saveMousePosition = false;
        this.isDestination = false;
        mapJPanel = (TLcdMapJPanel) aGXYView;

        // The dialog, its window listener, the location modes and the motion listener are built
        // only on the first call; later calls reuse them and only show the dialog again.
        if (this.measureTypeDialog == null) {
            this.measureTypeDialog = new JDialog(
                TLcdAWTUtil.findParentFrame((JComponent) aGXYView),
                this.getName());
            this.measureTypeDialog.setSize(mainPanel.getWidth(),
                mainPanel.getHeight());
            this.measureTypeDialog.getContentPane().add(mainPanel);
            this.measureTypeDialog.setLocation(100, 100);
            this.measureTypeDialog.setResizable(false);
            this.measureTypeDialog.setDefaultCloseOperation(
                WindowConstants.DO_NOTHING_ON_CLOSE);
            // The close button disposes the dialog, which then fires windowClosed and calls the
            // distanceDialogDidClose hook. The dialog object is kept, so the next startInteraction
            // shows it again.
            this.measureTypeDialog.addWindowListener(new WindowAdapter() {
                
				@Override
				public void windowClosing(WindowEvent e) { 
                    e.getWindow().dispose(); 
                }

                @Override
				public void windowClosed(WindowEvent e) {
                    distanceDialogDidClose();
                }
            });

            mapUTMLocation.setGXYView(aGXYView);

            // location display modes: LOCATION_NSWE for the lon/lat text, LOCATION_UTM_M for the
            // UTM text
            mapLocation.setMode(TLcdMapLocation.LOCATION_NSWE);
            mapUTMLocation.setMode(TLcdMapLocation.LOCATION_UTM_M);


            this.mouseMotionListener = new MyMouseMotionListener();

        }
        ((JComponent) aGXYView).addMouseMotionListener(mouseMotionListener);

        this.measureTypeDialog.setVisible(true);
    }
    
    @Override
    public void terminateInteraction(ILcdGXYView aGXYView) {
        // Hides the dialog without disposing it. The tooltip window is dropped here, so the next
        // paint creates a fresh one under the then-current parent frame.
        super.terminateInteraction(aGXYView);
        
        ((JComponent) aGXYView).removeMouseMotionListener(mouseMotionListener);
        this.paintToolTip = false;

        this.measureTypeDialog.setVisible(false);
        if (tooltipWindow != null) {
            tooltipWindow.setVisible(false);
            tooltipWindow = null;
        }
    }

    @Override
    protected ILcdGXYLabelPainter createGXYLabelPainter() {
        return null;
    }

    @Override
    protected ILcdGXYLayerLabelPainter createGXYLayerLabelPainter() {
        return null;
    }

    @Override
    protected ILcdGXYPainter createGXYPolylinePainter() {
        // The superclass painter is used both as painter and as editor, so it must implement
        // ILcdGXYEditor or the cast throws ClassCastException.
        ILcdGXYPainter painter = super.createGXYPolylinePainter();
        return new MyPainterEditor(painter, (ILcdGXYEditor) painter);
    }


    @Override
    protected double calculateAzimuth(ILcdPoint aPoint1,
                                      ILcdPoint aPoint2,
                                      ILcdGeoReference aGeoReference,
                                      int aMeasureMode,
                                      ILcdGXYContext aGXYContext) {
        // The azimuth comes from the spherical forward azimuth between the two points; the geo
        // reference, measure mode and context are ignored. The superclass's own value is computed
        // only for the debug log.
        double value = TLcdSphereUtil.forwardAzimuth2D(aPoint1, aPoint2);

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Azimuth without snap : "
                + super.calculateAzimuth(aPoint1, aPoint2, aGeoReference,
                    aMeasureMode, aGXYContext));
            LOG.debug("Azimuth with snap " + value);
            LOG.debug("Using touched 1 [" + aPoint1 + "] and touched 2 ["
                + aPoint2 + "]");
        }
        return value;

    }

    @Override
    protected double calculateDistance(ILcdPoint aPoint1,
                                       ILcdPoint aPoint2,
                                       ILcdGeoReference aGeoReference,
                                       int aMeasureMode,
                                       ILcdGXYContext aGXYContext) {

        // The result is in metres, which MyDistanceFormat and the travel-time calculation both
        // expect.
        double value = MathUtil.getDistanceMeters(aPoint1, aPoint2);

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("Distance without snap : "
                + super.calculateDistance(aPoint1, aPoint2, aGeoReference,
                    aMeasureMode, aGXYContext));
            LOG.debug("Distance with snap " + value);
            LOG.debug("Using touched 1 [" + aPoint1 + "] and touched 2 ["
                + aPoint2 + "]");
        }
        return value;

    }

    /**
     * An empty hook, called once each time the dialog is closed from its window controls;
     * subclasses can override it.
     */
    protected void distanceDialogDidClose() {
    }

    /**
     * Layers are visited in the order the view enumerates them, and hidden layers are skipped. The
     * first layer that reports a touched object ends the search, and null means no layer had one
     * under the given pixel.
     */
    private Object touchedObjects(ILcdGXYView aGXYView, int x, int y) {
        Object myObject = null;
        if (workContext == null) {
            workContext = new TLcdGXYContext();
        }

        ILcdGXYLayer gxyLayer = null;
        Enumeration enu = aGXYView.layers();
        while (enu.hasMoreElements()) {
            gxyLayer = (ILcdGXYLayer) enu.nextElement();
            if (gxyLayer.isVisible()) {
                workContext.resetFor(gxyLayer, aGXYView);
                workContext.setX(x);
                workContext.setY(y);
                myObject = addTouchedOnLayer(workContext);
            }
            if (myObject != null) {
                break;
            }

        }

        return myObject;
    }

    private Object addTouchedOnLayer(ILcdGXYContext aGXYContext) {
        myTouchedAtFunction.gxyContext = aGXYContext;
        myTouchedAtFunction.layer = aGXYContext.getGXYLayer();
        myTouchedAtFunction.graphics = aGXYContext.getGXYView().getGraphics();
        myTouchedAtFunction.touchedObject = null;

        // The search box is a square centred on the pixel: with d = 10 and a point at (100, 50),
        // it spans x 90 to 110 and y 40 to 60, which is 21 pixels each way.
        int d = 10;
        Rectangle bounds = new Rectangle(
            aGXYContext.getX() - d, aGXYContext.getY() - d, 2 * d + 1,
            2 * d + 1);


        aGXYContext.getGXYLayer().applyOnInteract(myTouchedAtFunction, bounds, false, aGXYContext.getGXYView());

        return myTouchedAtFunction.touchedObject;
    }

    private void createTooltipWindow() {
        // When a window exists but the map panel now sits in a different frame, the window is
        // disposed and rebuilt under the new frame. A new window always reuses the same
        // tooltipPanel instance.
        Frame newParentFrame = TLcdAWTUtil.findParentFrame(mapJPanel);
        if (tooltipWindow != null) {
	        	if (parentFrame != null) {
	            if (!newParentFrame.equals(parentFrame)) {
	                tooltipWindow.dispose();
	                tooltipWindow = null;
	            }
	        	}
        }
        if (tooltipWindow == null) {
            parentFrame = newParentFrame;
            tooltipWindow = new JWindow(parentFrame);
	            tooltipWindow.setSize(60, 45);
	            tooltipWindow.setContentPane(tooltipPanel);
	            tooltipWindow.setBackground(Color.black);
        }
    }
    
    private void setTooltipPosition() {
    	// A position at or beyond the panel's width or height is replaced by one that centres the
    	// tooltip. For an 800 by 600 panel this gives (357, 260); adding the 13 and 18 pixel
    	// offsets below puts the 60 by 45 window's top-left at (370, 278), so its centre is at
    	// (400, 300).
    	if ((lastMousePosition.x >= mapJPanel.getWidth()) 
    			|| (lastMousePosition.y >= mapJPanel.getHeight())) {
    		lastMousePosition = new Point((mapJPanel.getWidth() / 2) - 13 - 30, (mapJPanel.getHeight() / 2) - 18 - 22);
    	}
    	
        // The tooltip sits 13 pixels right and 18 pixels below the saved point, converted to
        // screen coordinates, since the JWindow is positioned on the screen.
        Point absoluteWindowPosition = new Point(
        		(lastMousePosition.x + mapJPanel.getLocationOnScreen().x + 13),
        		(lastMousePosition.y + mapJPanel.getLocationOnScreen().y + 18));
        tooltipWindow.setLocation(absoluteWindowPosition);
    }
    
    private final static class MyDistanceFormat extends Format {

        private static final long serialVersionUID = 2878932543659713961L;
    
        @Override
        public StringBuffer format(Object obj,
                                   StringBuffer toAppendTo,
                                   FieldPosition pos) {
            // The value is cut to whole metres before conversion. For example, 18520 m times
            // 0.5399568 gives 9999.99, divided by 100 gives 99.9999, which rounds to 100, and
            // dividing by 10 gives "10.0". toAppendTo is not used; a new buffer is returned.
            long distance = ((Number) obj).longValue();
            // meters to nautical miles, rounded to one decimal
            return new StringBuffer(
                Math.round(distance * 0.539956803455723500 / 100.) / 10. + "");
        }
    
        @Override
        public Object parseObject(String source, ParsePosition pos) {
            return null;
        }
    }

    private final static class MyAzimuthFormat extends Format {

        private static final long serialVersionUID = -3771124294620089601L;

        @Override
        public StringBuffer format(Object obj,
                                   StringBuffer toAppendTo,
                                   FieldPosition pos) {
            // The value is treated as radians, converted to degrees, rounded and padded to three
            // digits: 0.5 rad gives 28.65, which rounds to 29 and shows as "029°", while 3.0 rad
            // gives 172 and shows as "172°".
            long rounded = Math.round((((Number) obj).doubleValue() / Math.PI * 180.));
            if (rounded < 10) { return new StringBuffer("00" + rounded + '\u00b0');
            }
            if (rounded < 100) { return new StringBuffer("0" + rounded + '\u00b0');
            }
            return new StringBuffer(rounded + "" + '\u00b0');
        }

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            return null;
        }
    }
    
    /**
     * Passes every painter call to delegatePainter and every editor call to delegateEditor, except
     * isTouched and paint, which are changed so that the ruler line never reports itself touched
     * and is painted with the mode bit cleared.
     */
    private final static class MyPainterEditor implements ILcdGXYEditor,
            ILcdGXYPainter {
        
        private static final long serialVersionUID = 4474982192158791623L;
        
        private ILcdGXYPainter delegatePainter;
        private ILcdGXYEditor delegateEditor;

        public MyPainterEditor(ILcdGXYPainter aDelegatePainter,
                               ILcdGXYEditor aDelegateEditor) {
            delegatePainter = aDelegatePainter;
            delegateEditor = aDelegateEditor;
        }

        @Override
        public void addPropertyChangeListener(
                PropertyChangeListener aPropertyChangeListener) {
            delegatePainter.addPropertyChangeListener(aPropertyChangeListener);
        }

        @Override
        public void anchorPointSFCT(Graphics aGraphics,
                                    int aMode,
                                    ILcdGXYContext aGXYContext,
                                    Point aPointSFCT) throws TLcdNoBoundsException {
            delegatePainter.anchorPointSFCT(aGraphics, aMode, aGXYContext,
                aPointSFCT);
        }

        @Override
        public void boundsSFCT(Graphics aGraphics,
                               int aMode,
                               ILcdGXYContext aGXYContext,
                               ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
            delegatePainter.boundsSFCT(aGraphics, aMode, aGXYContext,
                aBoundsSFCT);
        }

        @Override
        public Object clone() {
            // Returns the delegate's clone, not a copy of this wrapper.
            return delegatePainter.clone();
        }

        @Override
        public Cursor getCursor(Graphics aGraphics,
                                int aMode,
                                ILcdGXYContext aGXYContext) {
            return delegatePainter.getCursor(aGraphics, aMode, aGXYContext);
        }

        @Override
        public String getDisplayName() {
            return delegatePainter.getDisplayName();
        }

        @Override
        public Object getObject() {
            return delegatePainter.getObject();
        }

        @Override
        public boolean isTouched(Graphics aGraphics,
                                 int aMode,
                                 ILcdGXYContext aGXYContext) {
            // Always false, so a touch test at a point on the measured line never picks up this
            // shape.
            return false;
        }

        @Override
        public void paint(Graphics aGraphics,
                          int aMode,
                          ILcdGXYContext aGXYContext) {
            // clear mode bit 2 before delegating
            aMode &= ~2;
            delegatePainter.paint(aGraphics, aMode, aGXYContext);
        }

        @Override
        public void removePropertyChangeListener(
                PropertyChangeListener aPropertyChangeListener) {
            delegatePainter
                .removePropertyChangeListener(aPropertyChangeListener);
        }

        @Override
        public void setObject(Object aObject) {
            delegatePainter.setObject(aObject);
        }

        @Override
        public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
            return delegatePainter.snapTarget(aGraphics, aGXYContext);
        }

        @Override
        public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
            return delegatePainter.supportSnap(aGraphics, aGXYContext);
        }

        @Override
        public boolean acceptSnapTarget(Graphics aGraphics,
                                        ILcdGXYContext aGXYContext) {
            return delegateEditor.acceptSnapTarget(aGraphics, aGXYContext);
        }

        @Override
        public boolean edit(Graphics aGraphics,
                            int aMode,
                            ILcdGXYContext aGXYContext) {
            return delegateEditor.edit(aGraphics, aMode, aGXYContext);
        }

        @Override
        public int getCreationClickCount() {
            return delegateEditor.getCreationClickCount();
        }

    }

    private final class MyMeasurementChangeListener implements
            MeasurementChangeListener {
        
        @Override
        public void measurementChanged(EventObject aEvent) {

            double azimuth = 0.;
            double distance = 0.;
            double total_distance = 0.;
            if (getMeasurementSegmentCount() != 0) {
                azimuth = getMeasurementSegmentAzimuth(
                    getMeasurementSegmentCount() - 1);
                distance = getMeasurementSegmentDistance(
                    getMeasurementSegmentCount() - 1);
                total_distance = getMeasurementTotalDistance();
            }

            azimuthValue.setText(getAzimuthFormat().format(azimuth));
            distanceValue.setText(getDistanceFormat().format(distance));
            totalDistanceValue.setText(getDistanceFormat().format(total_distance));

            
            double fSpeed = 0.;
            // Text that is not a number clears only the segment time and returns before either
            // time is computed, so the total time label keeps its previous text.
            try {
                fSpeed = Double.parseDouble(speedValue.getText());
            } catch (NumberFormatException nfe) {
                timeValue.setText("");
                return;
            }
            
            // Only the exact text "0" counts as no speed.
            if (speedValue.getText().equals("0")) {
                timeValue.setText("");
            }
            else {
                // Metres become nautical miles, and dividing by the speed gives hours. For
                // example, 18520 m is 10 nautical miles; at speed 200 that is 0.05 h, so hours are
                // 0 and minutes are round(3.0) = 3, shown as "00:03".
                double fTime = (distance * 0.539956803455723500) / 1000. / fSpeed;
                
                long fHours = Math.round(Math.floor(fTime));
                long fMinutes = Math.round((fTime - fHours) * 60);
                // Each part below 10 gets one leading zero, so 2 hours and 5 minutes shows as
                // "02:05" and 12 hours 30 minutes as "12:30".
                if (fHours < 10 && fMinutes < 10) {
                    timeValue.setText("0" + fHours + ":" + "0" +  fMinutes);
                } else if (fHours < 10) {
                    timeValue.setText("0" + fHours + ":" +  fMinutes);
                } else if (fMinutes < 10) {
                    timeValue.setText(fHours + ":" +  "0" + fMinutes);
                } else {
                    timeValue.setText(fHours + ":" + fMinutes);
                }
            }

            if (speedValue.getText().equals("0")) {
                totalTimeValue.setText("");
            }
            else {
                // Same conversion and padding as the segment time, applied to the total distance.
                double fTime = (total_distance * 0.539956803455723500) / 1000. / fSpeed;
                
                long fHours = Math.round(Math.floor(fTime));
                long fMinutes = Math.round((fTime - fHours) * 60);
                if (fHours < 10 && fMinutes < 10) {
                    totalTimeValue.setText("0" + fHours + ":" +  "0" +  fMinutes);
                } else if (fHours < 10) {
                    totalTimeValue.setText("0" + fHours + ":" +  fMinutes);
                } else if (fMinutes < 10) {
                    totalTimeValue.setText(fHours + ":" +  "0" +  fMinutes);
                } else {
                    totalTimeValue.setText(fHours + ":" + fMinutes);
                }
            }

        }
    }

    private final class MyTouchedAtFunction implements ILcdFunction {

        private ILcdGXYLayer layer;
        private ILcdGXYContext gxyContext;
        private Graphics graphics;
        private Object touchedObject;

        @Override
        public boolean applyOn(Object aObject) throws IllegalArgumentException {
            // Only significant points and aerodromes can be picked; each is tested with the
            // layer's own painter at the context's pixel, using a fixed mode value.
            if (aObject instanceof ISignificantPoint
                    || aObject instanceof IAerodrome) {
                int state = 503;
                ILcdGXYPainter painter = layer.getGXYPainter(aObject);
                if (painter != null && painter.isTouched(graphics, state, gxyContext)) {
                    touchedObject = aObject;
                    return true;
                }
            }
            // Every path returns true. If more than one object is touched, each hit overwrites
            // touchedObject, so the last one visited is the one reported.
            return true;
        }
    }
    
    private final class MyMouseMotionListener extends MouseMotionAdapter {

    	@Override
        public void mouseDragged(MouseEvent e) {
        }
        
        @Override
        public void mouseMoved(MouseEvent e) {
            // lastMousePosition, read by setTooltipPosition, only follows the mouse after a press
            // or click has started saving.
            if (saveMousePosition) {
                lastMousePosition = new Point(e.getX(), e.getY());
            }

            mapLocation.mouseMoved(e);
            mapUTMLocation.mouseMoved(e);
            // Only a 15-character location string is split up: its first 7 characters and its last
            // 8 are joined with " / ". Strings of any other length leave both fields unchanged.
            if (mapLocation.valueAsString().length() == 15) {
                if (isDestination) {
                    destinationValue.setText(mapLocation.valueAsString().substring(
                            0, 7)
                            + " / "
                            + mapLocation.valueAsString().substring(7, 15));
                } else {
                    destinationValue.setText("");

                    originValue.setText(mapLocation.valueAsString().substring(0,
                        7)
                        + " / "
                        + mapLocation.valueAsString().substring(7, 15));
                }
            }
            // A touched significant point or aerodrome is checked after the coordinates are
            // written, so its text replaces the coordinates in the same field.
            Object myTouchedObject = touchedObjects(getGXYView(), e.getX(),
                e.getY());

            if (myTouchedObject != null) {
                if (isDestination) {
                    destinationValue.setText(myTouchedObject.toString());
                } else {
                    destinationValue.setText("");
                    originValue.setText(myTouchedObject.toString());
                }
            }
        }
    }
    
}
