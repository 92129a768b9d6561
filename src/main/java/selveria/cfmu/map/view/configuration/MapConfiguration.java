/*
 * Builds the Swing panel that edits the map preferences and keeps it in step with
 * PreferenceService. The constructor creates every widget, groups them into titled panels on three
 * tabs, fills them from the stored preferences, and then registers a listener. That listener
 * re-reads all widgets whenever a preference whose id starts with "chmi.map" changes. Apply
 * collects every widget value into a key-to-value map and writes each entry back to the service,
 * while Reset re-reads the stored values. Cancel dereferences the frame field, so setFrame must be
 * called before that button can be used.
 */
package selveria.cfmu.map.view.configuration;

import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.preference.FlightLevelFormat;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.frame.view.IWorkspaceComponentClient;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.settings.TPreferencePropertyListenerManager;
import selveria.cfmu.map.util.TypeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * 
 * User interface for map preferences.
 *
 */
public class MapConfiguration extends JPanel implements IWorkspaceComponentClient {

    private static final long serialVersionUID = 3796871282023649580L;

    /**
     * Both checkboxes sit on the Filtering tab and map one-to-one to the AltitudeFiltering and
     * AzimuthFiltering preferences.
     */
    private JCheckBox altitudeFiltered;
    private JCheckBox azimuthFiltered;

    private JCheckBox timeAltitudeFilterIconEnabled;
    private JCheckBox mainFlightLengthIconEnabled;
    private JCheckBox geodesicLineMode;
    private JCheckBox resizeable;
    private JCheckBox overviewvisible;
    private JCheckBox geometryTabVisible;
    private JCheckBox setCurrentTimeButtonVisible;
    private JCheckBox timeSimulatorVisible;
    private JCheckBox allowHighZoom;
    private JCheckBox zoomAfterClear;
    private JCheckBox autoClearBeforeFlightplot;
    private JCheckBox setAltitudeWhenPlottingFlight;
    private JCheckBox setAzimuthWhenPlottingFlight;
    private JCheckBox plotPointWithFlight;
    private JCheckBox plotAerodromeWithFlight;
    private JCheckBox plotRouteWithFlight;
    private JCheckBox plotSidStarWithFlight;
    private JCheckBox plotViolatedRestrictionWithFlight;
    private JCheckBox plotComplyingRestrictionWithFlight;
    private JCheckBox showFeaturesWithFlight;
    private JCheckBox maximumZoomEnabledWhenPlot;
    private JCheckBox paintLabelsFilled;
    private JCheckBox labelDeconfliction;
    private JCheckBox drawPointIconCircle;
    private JCheckBox paintShortLabels;
    private JCheckBox paintPointLabels;
    private JCheckBox paintPointIcons;
    private JCheckBox paintSmallAdPtIcons;
    private JCheckBox onlyShowVisibleAupPartsInTree;
    private JCheckBox keepTimeWhenPlottingFlight;
    private JCheckBox paintIAF;
    private JCheckBox tooltipFlight;

    /**
     * These four options share one ButtonGroup, and each stands for an integer code of the
     * ZoomAfterPlot preference: None is 1, Dossier 2, Object(s) 3, Only on flight 4.
     */
    private JRadioButton noZoomAfterPlot;
    private JRadioButton zoomToDossierAfterPlot;
    private JRadioButton zoomToObjectAfterPlot;
    private JRadioButton zoomOnlyToFlightAfterPlot;

    /**
     * Holds the preference listener registered at the end of the constructor; clean() hands its
     * release to this manager.
     */
    private TPreferencePropertyListenerManager preferencePropertyListenerManager =
            new TPreferencePropertyListenerManager();
    /**
     * Both choosers fill the Layers tab; each writes its own entries into the map passed to
     * storeValues and reloads itself in its updateWidgets.
     */
    private TypeChooser inPopupTypeChooser;
    private TypeChooser whenZoomTypeChooser;

    private ProjectionJComboBox projectionComboBox;

    /**
     * Refresh rate in seconds, edited through a SpinnerNumberModel built in the constructor.
     */
    private JSpinner timeSimulatorRefreshRate;
    /**
     * Print colours, read back with getColor() in applyValues and set with setColor() in
     * doUpdateWidgets.
     */
    private ColorChooser printBgColor;
    private ColorChooser printCountryBgColor;
    /**
     * Flight-level fields whose values applyValues reads as a Number and stores as an int.
     */
    private JFormattedTextField altitudeDeltaBelowHighestFlightLevel;
    private JFormattedTextField altitudeDeltaAboveHighestFlightLevel;
    /**
     * Only assigned through setFrame and only used by the Cancel handler, which calls dispose() on
     * it.
     */
    private FrameAdapter frame;

    /**
     * Constructor.
     * 
     * @param aSession The current session.
     */
    public MapConfiguration(final MapProperties aSession) {
        super();

        // Each checkbox is created bare here; its checked state is only set later by
        // updateWidgets, once the layout is built.
        geodesicLineMode = new JCheckBox("Draw geodesic lines");
        resizeable = new JCheckBox("Right panel resizeable");
        timeAltitudeFilterIconEnabled = new JCheckBox("Show time altitude icon");
        mainFlightLengthIconEnabled = new JCheckBox("Show main flight length");
        overviewvisible = new JCheckBox("Overview visible");
        geometryTabVisible = new JCheckBox("Geometry tab visible");
        setCurrentTimeButtonVisible = new JCheckBox("'Set current time' button visible");
        timeSimulatorVisible = new JCheckBox("Time simulator visible");
        allowHighZoom = new JCheckBox("Allow high zoom");

        zoomAfterClear = new JCheckBox("Zoom after clear");
        autoClearBeforeFlightplot = new JCheckBox("Auto clear before plotting a flight");
        setAltitudeWhenPlottingFlight = new JCheckBox("Set altitude when plotting a flight");
        setAzimuthWhenPlottingFlight = new JCheckBox("Set azimuth when plotting a flight");
        plotPointWithFlight = new JCheckBox("Plot point with the flight");
        plotAerodromeWithFlight = new JCheckBox("Plot aerodrome with the flight");
        plotSidStarWithFlight = new JCheckBox("Plot SID and STAR with the flight");
        plotRouteWithFlight = new JCheckBox("Plot route with the flight");
        plotViolatedRestrictionWithFlight = new JCheckBox("Plot violated restriction with the flight");
        plotComplyingRestrictionWithFlight = new JCheckBox("Plot complying restriction with the flight");
        showFeaturesWithFlight = new JCheckBox("Show features with the flight");
        keepTimeWhenPlottingFlight = new JCheckBox("Keep time when plotting flight data");

        JButton applyButton = new JButton("Apply");
        // Apply pushes every widget's value to the preference store; the panel itself only changes
        // again if the listener below reacts to those writes.
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent aEvent) {
                applyValues();
            }
        });

        JButton resetButton = new JButton("Reset");
        // Reset discards unapplied edits by re-reading every widget from the stored preferences.
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent aEvent) {
                updateWidgets();
            }
        });

        JButton cancelButton = new JButton("Cancel");
        // Cancel first releases the preference listener through dispose() and then closes the
        // hosting frame; it fails if setFrame was never called.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent aEvent) {
                dispose();
                frame.dispose();
            }
        });
        
        paintLabelsFilled = new JCheckBox("Paint labels filled");
        labelDeconfliction = new JCheckBox("Label displace");
        drawPointIconCircle = new JCheckBox("Draw circle around points and aerodromes");
        paintShortLabels = new JCheckBox("Paint short labels");
        paintPointLabels = new JCheckBox("Paint point labels");
        paintPointIcons = new JCheckBox("Paint point icons");
        paintSmallAdPtIcons = new JCheckBox("Paint small point and aerodrome symbols");
        paintIAF = new JCheckBox("Paint IAF on route");
        onlyShowVisibleAupPartsInTree = new JCheckBox("Only show visible AUP parts in panel");
        tooltipFlight = new JCheckBox("Tooltip flights");

        noZoomAfterPlot = new JRadioButton("None");
        zoomToDossierAfterPlot = new JRadioButton("Dossier");
        zoomToObjectAfterPlot = new JRadioButton("Object(s)");
        zoomOnlyToFlightAfterPlot = new JRadioButton("Only on flight");
        maximumZoomEnabledWhenPlot = new JCheckBox("Enable maximum zoom when plot");

        // The shared FlightLevelFormat both parses typed text and renders the stored value; four
        // columns keep the field narrow next to its label.
        altitudeDeltaBelowHighestFlightLevel = new JFormattedTextField(FlightLevelFormat.getSharedInstance());
        altitudeDeltaBelowHighestFlightLevel.setColumns(4);
        // The FlowLayout wrapper keeps field and label on one line, and LEFT_ALIGNMENT lines the
        // row up with the checkboxes in the vertical BoxLayout of the titled panel.
        JPanel altitudeDeltaBelowHighestFlightLevelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        altitudeDeltaBelowHighestFlightLevelPanel.add(altitudeDeltaBelowHighestFlightLevel);
        altitudeDeltaBelowHighestFlightLevelPanel.add(new JLabel("The altitude value below the highest flight level"));
        altitudeDeltaBelowHighestFlightLevelPanel.setAlignmentX(LEFT_ALIGNMENT);

        altitudeDeltaAboveHighestFlightLevel = new JFormattedTextField(FlightLevelFormat.getSharedInstance());
        altitudeDeltaAboveHighestFlightLevel.setColumns(4);
        JPanel altitudeDeltaAboveHighestFlightLevelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        altitudeDeltaAboveHighestFlightLevelPanel.add(altitudeDeltaAboveHighestFlightLevel);
        altitudeDeltaAboveHighestFlightLevelPanel.add(new JLabel("The altitude value above the highest flight level"));
        altitudeDeltaAboveHighestFlightLevelPanel.setAlignmentX(LEFT_ALIGNMENT);

        // The model starts at 2 with minimum 2, maximum 100 and step 1; the start value is
        // replaced by the stored preference when updateWidgets runs.
        timeSimulatorRefreshRate = new JSpinner(new SpinnerNumberModel(2, 2, 100, 1));

        JPanel timeSimulatorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timeSimulatorPanel.add(timeSimulatorRefreshRate);
        timeSimulatorPanel.add(new JLabel("Time simulator refresh rate (seconds)"));
        timeSimulatorPanel.setAlignmentX(LEFT_ALIGNMENT);

        // The group makes the four options mutually exclusive, so the if-chain in applyValues sees
        // at most one selected button.
        ButtonGroup plotButtonGroup = new ButtonGroup();
        plotButtonGroup.add(noZoomAfterPlot);
        plotButtonGroup.add(zoomToDossierAfterPlot);
        plotButtonGroup.add(zoomToObjectAfterPlot);
        plotButtonGroup.add(zoomOnlyToFlightAfterPlot);

        altitudeFiltered = new JCheckBox("Altitude filtering");
        azimuthFiltered = new JCheckBox("Azimuth filtering");

        projectionComboBox = new ProjectionJComboBox();

        // Both choosers list all extended environment types; the second one is also given an array
        // holding only EnvObjectType.AIRSPACE, and each gets its own updater object.
        inPopupTypeChooser = new TypeChooser("in menu", TypeUtil.getAllExtendedEnvTypes(), new InPopupUpdater());
        whenZoomTypeChooser = new TypeChooser("when zoom", TypeUtil.getAllExtendedEnvTypes(), new EnvObjectType[] {
                EnvObjectType.AIRSPACE }, new WhenZoomUpdater());

        // This panel is passed as the first argument to both colour choosers.
        printBgColor = new ColorChooser(this, "Background color");
        printCountryBgColor = new ColorChooser(this, "Country color");

        //	layers panel
        JPanel layersPanel = new JPanel();
        // X_AXIS puts the two type choosers side by side on the Layers tab.
        layersPanel.setLayout(new BoxLayout(layersPanel, BoxLayout.X_AXIS));

        layersPanel.add(inPopupTypeChooser);
        layersPanel.add(whenZoomTypeChooser);

        //	constraints
        GridBagConstraints componentGBC = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
        // componentGBC stacks each added panel in column 0 below the previous one (row RELATIVE)
        // and stretches it horizontally with no vertical weight; fillGBC has weighty 1.0 and BOTH
        // fill, so the glue added with it soaks up spare height and keeps the real panels pinned
        // to the top.
        GridBagConstraints fillGBC = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

        //	filtering panel
        JPanel filteringPanel = new JPanel();
        filteringPanel.setLayout(new GridBagLayout());
        // Two titled groups: the filtering checkboxes and the AUP option.
        filteringPanel.add(createTitledPanel("Filtering", new Component[] { altitudeFiltered, azimuthFiltered }), componentGBC);
        filteringPanel.add(createTitledPanel("AUP", new Component[] { onlyShowVisibleAupPartsInTree }), componentGBC);
        // Trailing glue with fillGBC takes the remaining height of the tab.
        filteringPanel.add(Box.createGlue(), fillGBC);

        //	clear panel
        JPanel clearPanel = createTitledPanel("Clear", new Component[] {
                zoomAfterClear,
                autoClearBeforeFlightplot,
                setAltitudeWhenPlottingFlight,
                altitudeDeltaBelowHighestFlightLevelPanel,
                altitudeDeltaAboveHighestFlightLevelPanel,
                setAzimuthWhenPlottingFlight });

        //	flight panel
        JPanel dossierFlightPanel = createTitledPanel("Flight", new Component[] { plotAerodromeWithFlight, plotPointWithFlight, plotSidStarWithFlight, plotRouteWithFlight, plotViolatedRestrictionWithFlight, plotComplyingRestrictionWithFlight, showFeaturesWithFlight, keepTimeWhenPlottingFlight, tooltipFlight });

        // Zoom after plot
        JPanel zoomPanel = createTitledPanel("Zoom after plot", new Component[] { noZoomAfterPlot,
                zoomToDossierAfterPlot, zoomToObjectAfterPlot,
                zoomOnlyToFlightAfterPlot, maximumZoomEnabledWhenPlot });

        // Painting
        JPanel paintingPanel = createTitledPanel("Painting", new Component[] { geodesicLineMode,
                drawPointIconCircle, paintLabelsFilled, labelDeconfliction, paintShortLabels, paintPointLabels,
                paintPointIcons, paintSmallAdPtIcons, timeAltitudeFilterIconEnabled, mainFlightLengthIconEnabled,
                paintIAF, allowHighZoom });

        // Layout
        JPanel layoutPanel = createTitledPanel("Layout", new Component[] { resizeable,
                overviewvisible, geometryTabVisible, setCurrentTimeButtonVisible, timeSimulatorVisible, timeSimulatorPanel });

        // Print
        JPanel printPanel = createTitledPanel("Print", new Component[] {
                printBgColor, printCountryBgColor });

        //	projection panel
        JPanel projectionPanel = createTitledPanel("Projection", new Component[] { projectionComboBox });

        //	general panel
        JPanel generalPanel = new JPanel();
        // Seven titled groups are stacked in the order added below, followed by glue that keeps
        // them at the top.
        generalPanel.setLayout(new GridBagLayout());
        generalPanel.add(clearPanel, componentGBC);
        generalPanel.add(dossierFlightPanel, componentGBC);
        generalPanel.add(zoomPanel, componentGBC);
        generalPanel.add(paintingPanel, componentGBC);
        generalPanel.add(layoutPanel, componentGBC);
        generalPanel.add(printPanel, componentGBC);
        generalPanel.add(projectionPanel, componentGBC);
        generalPanel.add(Box.createGlue(), fillGBC);

        //	tabbed pane
        JTabbedPane tabbedPane = new JTabbedPane();
        // Each tab is wrapped in a scroll pane, so its content stays reachable when the window is
        // smaller than the panel's preferred 470 x 500 size.
        tabbedPane.add("Layers", new JScrollPane(layersPanel));
        tabbedPane.add("Filtering", new JScrollPane(filteringPanel));
        tabbedPane.add("General", new JScrollPane(generalPanel));

        //	buttons panel
        JPanel buttonPanel = new JPanel();
        // Horizontal glue before the buttons pushes Apply, Reset and Cancel to the right edge; the
        // 5-pixel struts space them, and the empty border leaves a 5-pixel gap above the row.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(applyButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(resetButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        //	layout
        setLayout(new BorderLayout());
        // A 5-pixel empty border on every side; the tabs take the centre and the button row the
        // bottom.
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(tabbedPane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        setPreferredSize(new Dimension(470, 500));

        // The first fill must happen after every widget has been created, because doUpdateWidgets
        // touches each field.
        updateWidgets();
        // The listener is registered after the first fill; later changes to map preferences,
        // including the ones written by Apply, refresh the panel.
        preferencePropertyListenerManager.registerPreferencePropertyListener(new PreferenceListener() {

            public <T> void preferenceChanged(final PreferenceKey<T> aPropertyId, final T anOldValue, final T aNewValue) {

                // Only ids starting with "chmi.map" trigger a refresh, and each one reloads every
                // widget, so any edits not yet applied are overwritten.
                if (aPropertyId.getId().startsWith("chmi.map")) {
                    updateWidgets();
                }
            }
        });

    }

    /* (non-Javadoc)
     * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#getComponent()
     */
    public JPanel getComponent() {
        // The panel itself is the workspace component.
        return this;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#canDispose()
     */
    public boolean canDispose() {
        // Always true, so the workspace may close this view at any time.
        return true;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#dispose()
     */
    public void dispose() {
        // Disposing only releases the preference listener; the widgets are left as they are.
        clean();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#getDisplayName()
     */
    public String getDisplayName() {
        // Fixed title shown by the workspace.
        return "Map configuration";
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.frame.view.IWorkspaceComponentClient#getFirstFocusedComponent()
     */
    public JComponent getFirstFocusedComponent() {
        // Returning null names no widget to receive focus first.
        return null;
    }

    public void setFrame(FrameAdapter frame) {
        // Must be called before the Cancel button is used, since its handler calls
        // frame.dispose().
        this.frame = frame;
    }

    public void clean()
    {
        // Delegates to the listener manager that holds the listener registered in the constructor.
        preferencePropertyListenerManager.clean();
    }

    /**
     * Creates a titled panel.
     * 
     * @param aTitle The title.
     * @param aComponentArray The components list.
     * @return a titled panel.
     */
    private static JPanel createTitledPanel(final String aTitle, final Component[] aComponentArray) {

        // Children are stacked vertically in array order under a titled border; an empty array
        // yields an empty bordered panel.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder(aTitle));
        for (int i = 0; i < aComponentArray.length; i++) {
            panel.add(aComponentArray[i]);
        }

        return panel;
    }

    /**
     * Applies the values to the preferences.
     */
    private void applyValues() {
        // Values are first gathered into a map keyed by preference and written afterwards; since
        // it is a HashMap, the write order in the final loop does not follow the order of the put
        // calls, and a key put twice keeps only its last value.
        Map<PreferenceKey, Object> newValues = new HashMap();

        // The choosers add their own preference entries before the rest of the panel's values are
        // added.
        inPopupTypeChooser.storeValues(newValues);
        whenZoomTypeChooser.storeValues(newValues);

        newValues.put(MapPreferences.AltitudeFiltering, altitudeFiltered.isSelected());
        newValues.put(MapPreferences.AzimuthFiltering, azimuthFiltered.isSelected());

        newValues.put(MapPreferences.GeodesicLineMode, geodesicLineMode.isSelected());
        newValues.put(MapPreferences.Resizeable, resizeable.isSelected());
        newValues.put(MapPreferences.OverviewVisible, overviewvisible.isSelected());
        newValues.put(MapPreferences.GeometryTabVisible, geometryTabVisible.isSelected());
        newValues.put(MapPreferences.SetCurrentTimeButtonVisible, setCurrentTimeButtonVisible.isSelected());
        newValues.put(MapPreferences.TimeSimulatorVisible, timeSimulatorVisible.isSelected());
        newValues.put(MapPreferences.AllowHighZoom, allowHighZoom.isSelected());
        newValues.put(MapPreferences.TimeAltitudeFilterIconEnabled, timeAltitudeFilterIconEnabled.isSelected());
        newValues.put(MapPreferences.MainFlightLengthIconEnabled, mainFlightLengthIconEnabled.isSelected());

        newValues.put(MapPreferences.ZoomAfterClear, zoomAfterClear.isSelected());
        newValues.put(MapPreferences.AutoClearBeforeFlightPlot, autoClearBeforeFlightplot.isSelected());
        newValues.put(MapPreferences.SetAltitudeWhenPlottingFlight, setAltitudeWhenPlottingFlight.isSelected());
        // The formatted fields hold a Number; intValue() drops any fractional part before the
        // value is stored.
        newValues.put(MapPreferences.AltitudeDeltaBelowHighestFlightLevel, ((Number) altitudeDeltaBelowHighestFlightLevel.getValue()).intValue());
        newValues.put(MapPreferences.AltitudeDeltaAboveHighestFlightLevel, ((Number) altitudeDeltaAboveHighestFlightLevel.getValue()).intValue());
        newValues.put(MapPreferences.SetAzimuthWhenPlottingFlight, setAzimuthWhenPlottingFlight.isSelected());
        newValues.put(MapPreferences.PlotPointWithFlight, plotPointWithFlight.isSelected());
        newValues.put(MapPreferences.PlotAerodromeWithFlight, plotAerodromeWithFlight.isSelected());
        newValues.put(MapPreferences.PlotRouteWithFlight, plotRouteWithFlight.isSelected());
        newValues.put(MapPreferences.PlotSidStarWithFlight, plotSidStarWithFlight.isSelected());
        newValues.put(MapPreferences.PlotViolatedRestrictionWithFlight, plotViolatedRestrictionWithFlight.isSelected());
        newValues.put(MapPreferences.PlotComplyingRestrictionWithFlight, plotComplyingRestrictionWithFlight.isSelected());
        newValues.put(MapPreferences.ShowFeaturesWithFlight, showFeaturesWithFlight.isSelected());
        newValues.put(MapPreferences.OnlyShowVisibleAupPartsInTab, onlyShowVisibleAupPartsInTree.isSelected());
        newValues.put(MapPreferences.KeepTimeAfterFlightPlot, keepTimeWhenPlottingFlight.isSelected());
        newValues.put(MapPreferences.TooltipFlight, tooltipFlight.isSelected());

        // Translates the selected option to its code; if no option is selected, the else branch
        // stores 1, the same as None. For example, a stored code of 7 leaves every option
        // unselected in doUpdateWidgets, and a later Apply writes 1.
        if (zoomToDossierAfterPlot.isSelected()) {
            newValues.put(MapPreferences.ZoomAfterPlot, new Integer(2));
        } else if (zoomToObjectAfterPlot.isSelected()) {
            newValues.put(MapPreferences.ZoomAfterPlot, new Integer(3));
        } else if (zoomOnlyToFlightAfterPlot.isSelected()) {
            newValues.put(MapPreferences.ZoomAfterPlot, new Integer(4));
        } else {
            newValues.put(MapPreferences.ZoomAfterPlot, new Integer(1));
        }

        newValues.put(MapPreferences.MaximumZoomEnabled, maximumZoomEnabledWhenPlot.isSelected());

        newValues.put(MapPreferences.DrawLabelFilled, paintLabelsFilled.isSelected());
        newValues.put(MapPreferences.LabelDeconfliction, labelDeconfliction.isSelected());
        newValues.put(MapPreferences.DrawPointIconCircle, drawPointIconCircle.isSelected());
        newValues.put(MapPreferences.DrawShortLabel, paintShortLabels.isSelected());
        newValues.put(MapPreferences.PaintPointLabel, paintPointLabels.isSelected());
        newValues.put(MapPreferences.PaintPointIcon, paintPointIcons.isSelected());
        newValues.put(MapPreferences.SmallAdPtIcon, paintSmallAdPtIcons.isSelected());
        newValues.put(MapPreferences.PaintIAF, paintIAF.isSelected());

        // The selected projection object is stored exactly as the combo box returns it.
        newValues.put(MapPreferences.Projection, projectionComboBox.getSelectedItem());

        // The spinner's current value object is stored as returned by getValue().
        newValues.put(MapPreferences.TimeSimulatorRefreshRate, timeSimulatorRefreshRate.getValue());

        newValues.put(MapPreferences.BackgroundPrintColor, printBgColor.getColor());
        newValues.put(MapPreferences.CountryFillPrintColor, printCountryBgColor.getColor());

        // Each entry is written separately, so every setValue may notify the listener and trigger
        // its own widget refresh.
        for (Map.Entry<PreferenceKey, Object> entry : newValues.entrySet()) {
            PreferenceService.<Object>setValue(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Updates the user interface widgets.
     */
    private void updateWidgets() {
        // Sole entry point used by the constructor, the Reset button and the preference listener;
        // the work is done in doUpdateWidgets.
        doUpdateWidgets();
    }

    /**
     * Does update the user interface widgets.
     */
    private void doUpdateWidgets() {

        // The type choosers reload their own state before the panel's widgets are reloaded.
        inPopupTypeChooser.updateWidgets();
        whenZoomTypeChooser.updateWidgets();

        // The generic getValue returns the key's typed value; boolean keys are unboxed for
        // setSelected.
        altitudeFiltered.setSelected(PreferenceService.getValue(MapPreferences.AltitudeFiltering));
        azimuthFiltered.setSelected(PreferenceService.getValue(MapPreferences.AzimuthFiltering));

        geodesicLineMode.setSelected(PreferenceService.getValue(MapPreferences.GeodesicLineMode));
        resizeable.setSelected(PreferenceService.getValue(MapPreferences.Resizeable));
        overviewvisible.setSelected(PreferenceService.getValue(MapPreferences.OverviewVisible));
        geometryTabVisible.setSelected(PreferenceService.getValue(MapPreferences.GeometryTabVisible));
        setCurrentTimeButtonVisible.setSelected(PreferenceService.getValue(MapPreferences.SetCurrentTimeButtonVisible));
        timeSimulatorVisible.setSelected(PreferenceService.getValue(MapPreferences.TimeSimulatorVisible));
        allowHighZoom.setSelected(PreferenceService.getValue(MapPreferences.AllowHighZoom));
        timeAltitudeFilterIconEnabled.setSelected(PreferenceService.getValue(MapPreferences.TimeAltitudeFilterIconEnabled));
        mainFlightLengthIconEnabled.setSelected(PreferenceService.getValue(MapPreferences.MainFlightLengthIconEnabled));

        zoomAfterClear.setSelected(PreferenceService.getValue(MapPreferences.ZoomAfterClear));
        autoClearBeforeFlightplot.setSelected(PreferenceService.getValue(MapPreferences.AutoClearBeforeFlightPlot));
        setAltitudeWhenPlottingFlight.setSelected(PreferenceService.getValue(MapPreferences.SetAltitudeWhenPlottingFlight));
        altitudeDeltaBelowHighestFlightLevel.setValue(PreferenceService.getValue(MapPreferences.AltitudeDeltaBelowHighestFlightLevel));
        altitudeDeltaAboveHighestFlightLevel.setValue(PreferenceService.getValue(MapPreferences.AltitudeDeltaAboveHighestFlightLevel));
        setAzimuthWhenPlottingFlight.setSelected(PreferenceService.getValue(MapPreferences.SetAzimuthWhenPlottingFlight));
        plotPointWithFlight.setSelected(PreferenceService.getValue(MapPreferences.PlotPointWithFlight));
        plotAerodromeWithFlight.setSelected(PreferenceService.getValue(MapPreferences.PlotAerodromeWithFlight));
        plotRouteWithFlight.setSelected(PreferenceService.getValue(MapPreferences.PlotRouteWithFlight));
        plotSidStarWithFlight.setSelected(PreferenceService.getValue(MapPreferences.PlotSidStarWithFlight));
        plotViolatedRestrictionWithFlight.setSelected(PreferenceService.getValue(MapPreferences.PlotViolatedRestrictionWithFlight));
        plotComplyingRestrictionWithFlight.setSelected(PreferenceService.getValue(MapPreferences.PlotComplyingRestrictionWithFlight));
        showFeaturesWithFlight.setSelected(PreferenceService.getValue(MapPreferences.ShowFeaturesWithFlight));
        onlyShowVisibleAupPartsInTree.setSelected(PreferenceService.getValue(MapPreferences.OnlyShowVisibleAupPartsInTab));
        keepTimeWhenPlottingFlight.setSelected(PreferenceService.getValue(MapPreferences.KeepTimeAfterFlightPlot));
        tooltipFlight.setSelected(PreferenceService.getValue(MapPreferences.TooltipFlight));

        // The stored code is unboxed to an int; a null value here would throw before the switch is
        // reached.
        int zoomAfterPlot = PreferenceService.getValue(MapPreferences.ZoomAfterPlot);
        // Codes 1 to 4 select the matching option; any other code hits the default branch and
        // leaves the current selection unchanged.
        switch (zoomAfterPlot) {
            case 1:
                noZoomAfterPlot.setSelected(true);
                break;
            case 2:
                zoomToDossierAfterPlot.setSelected(true);
                break;
            case 3:
                zoomToObjectAfterPlot.setSelected(true);
                break;
            case 4:
                zoomOnlyToFlightAfterPlot.setSelected(true);
                break;
            default:
                break;
        }

        maximumZoomEnabledWhenPlot.setSelected(PreferenceService.getValue(MapPreferences.MaximumZoomEnabled));

        paintLabelsFilled.setSelected(PreferenceService.getValue(MapPreferences.DrawLabelFilled));
        labelDeconfliction.setSelected(PreferenceService.getValue(MapPreferences.LabelDeconfliction));
        drawPointIconCircle.setSelected(PreferenceService.getValue(MapPreferences.DrawPointIconCircle));
        paintShortLabels.setSelected(PreferenceService.getValue(MapPreferences.DrawShortLabel));
        paintPointLabels.setSelected(PreferenceService.getValue(MapPreferences.PaintPointLabel));
        paintPointIcons.setSelected(PreferenceService.getValue(MapPreferences.PaintPointIcon));
        paintSmallAdPtIcons.setSelected(PreferenceService.getValue(MapPreferences.SmallAdPtIcon));
        paintIAF.setSelected(PreferenceService.getValue(MapPreferences.PaintIAF));

        // The combo box selects the stored projection object.
        projectionComboBox.setSelectedItem(PreferenceService.getValue(MapPreferences.Projection));

        // The stored refresh rate replaces the spinner's start value of 2.
        timeSimulatorRefreshRate.setValue(PreferenceService.getValue(MapPreferences.TimeSimulatorRefreshRate));

        // Print colours are pushed into the choosers last, completing a reload of every widget
        // that applyValues writes.
        printBgColor.setColor(PreferenceService.getValue(MapPreferences.BackgroundPrintColor));
        printCountryBgColor.setColor(PreferenceService.getValue(MapPreferences.CountryFillPrintColor));
    }
}
