package selveria.cfmu.map.vertical;

import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.vertical.ILcdVVGridCoordinates;
import com.luciad.view.vertical.ILcdVVModel;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.util.SwingUtils;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.cua.domain.env.SectorType;
import selveria.cfmu.map.controller.action.BusinessActionMenuAdapter;
import selveria.cfmu.map.controller.layercontrol.gui.TreeNodeCustomizerPanelProvider;
import selveria.cfmu.map.controller.popup.ShowPopupMouseListener;
import selveria.cfmu.map.model.FlightPointType;
import selveria.cfmu.map.model.IDynamicModel;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.restriction.FlowConditionElementAirSpaceAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementAirSpaceAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementDCTAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementRouteIdNotRelevantAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementRouteIdRelevantAtom;
import selveria.cfmu.map.model.restriction.FlowRoutingElementSignificantPointAtom;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IFlowElement;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.settings.PropertiesParser;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TCompositeTask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.vertical.controller.AirSpaceMenuItemAdapter;
import selveria.cfmu.map.vertical.gui.AirSpaceLayerCustomizer;
import selveria.cfmu.map.vertical.gui.FlSeriesVisibilityChooser;
import selveria.cfmu.map.vertical.gui.MouseLocationManager;
import selveria.cfmu.map.vertical.gui.PointRangeSelector;
import selveria.cfmu.map.vertical.gui.TVVCheckbox;
import selveria.cfmu.map.vertical.gui.TVVFLSeriesLabelModeChooserModel;
import selveria.cfmu.map.vertical.gui.TVVFLSeriesLabelModeChooserUI;
import selveria.cfmu.map.vertical.gui.TVVXAxisDistanceModeChooserModel;
import selveria.cfmu.map.vertical.gui.TVVXAxisDistanceModeChooserUI;
import selveria.cfmu.map.vertical.gui.VvAltitudePanel;
import selveria.cfmu.map.vertical.layer.DefaultVvLayer;
import selveria.cfmu.map.vertical.layer.ReferenceAirSpaceLayerSelectionListener;
import selveria.cfmu.map.vertical.layer.ReferenceRestrictionLayerSelectionListener;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layercontrol.LayerControl;
import selveria.cfmu.map.vertical.layered.SelectionFilter;
import selveria.cfmu.map.vertical.layered.SelectionManager;
import selveria.cfmu.map.vertical.layered.TVVCompositeLayer;
import selveria.cfmu.map.vertical.layered.TVVLeftRightOffsetRangeSliderJPanel;
import selveria.cfmu.map.vertical.layered.TVVModelCoordinateCalculator;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.layered.VvSelection;
import selveria.cfmu.map.vertical.model.AirSpaceIntersectionProfilesModel;
import selveria.cfmu.map.vertical.model.FlowElementAirSpaceIntersectionProfilesModel;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.vertical.model.ProfilesModel;
import selveria.cfmu.map.vertical.model.PtrAirRouteProfilesModel;
import selveria.cfmu.map.vertical.model.PtrPointListProfilesModel;
import selveria.cfmu.map.vertical.model.PtrSignificantPointProfilesModel;
import selveria.cfmu.map.vertical.renderer.AirSpaceProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.CompositeVVSubProfileRenderer;
import selveria.cfmu.map.vertical.renderer.MainProfileRenderer;
import selveria.cfmu.map.vertical.renderer.ProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.PtrAirRouteProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.PtrPointListProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.PtrSignificantPointProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.ReferenceAirSpaceProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.TVVMainProfileModelXAxisRenderer;
import selveria.cfmu.map.vertical.renderer.TVVStringDrawer;
import selveria.cfmu.map.vertical.renderer.label.PaintedLabels;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.panels.TimePanel;
import selveria.cfmu.map.view.status.StatusBar;
import selveria.cfmu.util.StatusEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Base class implementation for vertical view.
 * 
 */
public abstract class AbstractVerticalView extends JPanel
{
  private static final long serialVersionUID = 1L;

  /** Logger */
  private static final Logger LOG = new Logger( AbstractVerticalView.class );
  
  /** Manager of layers */
  private LayerManager layerManager;
  /** Layered JPanel */
  private VvLayeredJPanel layeredJPanel;
  /** Provider of parameters */
  private VerticalViewParameterProvider parameterProvider;
  /** Map information */
  private MapInformation mapInformation;
  /** Time manager */
  private AbstractTimeManager fTimeManager;
  /** Main profile */
  private MainProfile mainProfile;
  /** Main profile renderer */
  private MainProfileRenderer mainProfileRenderer;
  /** Mouse location calculator */
  private MouseLocationManager mouseLocationManager;
  /** Mouse adapter */
  private MyMouseAdapter mouseAdapter;
  /** Tab pane with all panels */
  private JTabbedPane tabs;
  /** Layer control panel */
  private LayerControl layerControl;
  /** Time panel */
  private TimePanel timePanel;
  /** Altitude range panel */
  private VvAltitudePanel altitudePanel;
  /** Minimum altitude */
  private int altitudeMin = 0;
  /** Maximum altitude */
  private int altitudeMax;
  /** Range of horizontal offsets */
  private TVVLeftRightOffsetRangeSliderJPanel offsetSlider;
  /** Shows progress messages */
  private StatusBar statusBar;
  /** Timer for hiding of progress messages */
  private Timer statusBarUpdateTimer;
  /** Zoom mode chooser */
  private TVVXAxisDistanceModeChooserModel xAxisDistanceModeChooserModel;
  private TVVXAxisDistanceModeChooserUI xAxisDistanceModeChooserUI;
  /** Range of distances */
  private PointRangeSelector pointRangeSelector;
  /** Chooses FL series label mode */
  private TVVFLSeriesLabelModeChooserModel flSeriesLabelModeChooserModel;
  /** Chooses FL series label mode */
  private TVVFLSeriesLabelModeChooserUI flSeriesLabelModeChooserUI;
  /** Designates FL series visibility */
  private FlSeriesVisibilityChooser flSeriesVisibilityChooser;
  /** Sets whether test airspaces are drawn */
  private TVVCheckbox testAirspaceCheckBox;
  /** Sets whether violated restrictions are shown */
  private TVVCheckbox violatedRestrictionsCheckBox;
  /** Sets whether compliant restrictions are shown */
  private TVVCheckbox compliantRestrictionsCheckBox;
  /** String drawer */
  private TVVStringDrawer stringDrawer;
  /** Popup menu */
  private JPopupMenu popupMenu;
  /** Actions of the whole vertical view */
  private Action[] vvActions;
  /** Preferences panel for the dossier airspace */
  private AirSpaceLayerCustomizer dossierAirSpaceLayerCustomizer;
  /** Preferences panel for the reference airspace */
  private AirSpaceLayerCustomizer referenceAirSpaceLayerCustomizer;
  /** Preferences panel for the active airspace */
  private AirSpaceLayerCustomizer activeAirSpaceLayerCustomizer;

  /** Model listener attached to the airspace model in the dossier, Listener updating airspace model of selected layer */
  private ILcdModelListener airSpaceModelListener;
  /** Selection listener between vertical view and map */
  private ILcdSelectionListener airSpaceLayerSelectionListener;
  /** Model listener attached to the restriction model in the dossier, Listener updating restriction model of selected layer */
  private ILcdModelListener restrictionModelListener;
  /** Selection listener between vertical view and map */
  private ILcdSelectionListener restrictionLayerSelectionListener;

  /** Number of task steps currently running; the view can be disposed when it is below 1 */
  private int canDispose = 0;

  /** Boolean determining whether vertical view is being disposed, stops further task execution */
  protected boolean isDisposing = false;

  /** Thread for setup vertical view task */
  private Thread setupVerticalViewThread;

  /**
   * Returns the title of the view.
   * 
   * @return the title
   */
  public abstract String getTitle();

  /**
   * Creates JPanel with all things ready to start using.
   * 
   * @param aParameterProvider
   *          Provider of parameters
   * @param aMapInformation
   *          The map information
   */
  public AbstractVerticalView(VerticalViewParameterProvider aParameterProvider, MapInformation aMapInformation)
  {
    super();

    this.layeredJPanel = new VvLayeredJPanel();
    this.mouseAdapter = new MyMouseAdapter();
    this.mouseLocationManager = new MouseLocationManager(new TVVModelCoordinateCalculator());
    this.testAirspaceCheckBox = new TVVCheckbox(this, "Draw test airspaces");
    this.violatedRestrictionsCheckBox = new TVVCheckbox(this, "Violated", true);
    this.compliantRestrictionsCheckBox = new TVVCheckbox(this, "Compliant", false);
    this.stringDrawer = new TVVStringDrawer();
    // A daemon timer, so pending clear-message tasks never keep the JVM alive.
    this.statusBarUpdateTimer = new Timer(true);

    // Initialise members
    this.parameterProvider = aParameterProvider;
    this.mapInformation = aMapInformation;
    // The upper altitude bound comes from the map property FlightLevelMaxValue. It must be read
    // before the LayerManager and the altitude panel are built, since both receive it.
    this.altitudeMax = PropertiesParser.getPropertyAsInt(mapInformation.getMapProperties().getProperty(
        "FlightLevelMaxValue"));
    this.layerManager = new LayerManager(this.altitudeMax);

    // Setup vertical view
    this.statusBar = new StatusBar(mouseLocationManager.getUI(), 4096);
    this.layerControl = new LayerControl(layeredJPanel, createTreeNodeCustomizerPanelProvider());
    this.timePanel = new TimePanel(parameterProvider.getMapContext());
    timePanel.toggleRangeVisible();
    this.offsetSlider = new TVVLeftRightOffsetRangeSliderJPanel(layeredJPanel);
    this.altitudePanel = new VvAltitudePanel(altitudeMin, altitudeMax, layeredJPanel);

    this.xAxisDistanceModeChooserModel = new TVVXAxisDistanceModeChooserModel(layeredJPanel,
        getXAxisDistanceModeDefault());
    this.xAxisDistanceModeChooserUI = new TVVXAxisDistanceModeChooserUI(xAxisDistanceModeChooserModel,
        getXAxisDistanceModeValues());
    this.pointRangeSelector = new PointRangeSelector();
    pointRangeSelector.setBorder(BorderFactory.createTitledBorder("Point filter"));
    this.flSeriesLabelModeChooserModel = new TVVFLSeriesLabelModeChooserModel(layeredJPanel);
    this.flSeriesLabelModeChooserUI = new TVVFLSeriesLabelModeChooserUI(flSeriesLabelModeChooserModel, 7);
    this.flSeriesVisibilityChooser = new FlSeriesVisibilityChooser(layeredJPanel);
    flSeriesVisibilityChooser.setBorder(BorderFactory.createTitledBorder("Route FL"));

    layeredJPanel.setBackground(mapInformation.getVerticalViewPreferences().getVerticalPanelBackgroundColor());
    layeredJPanel.setLeftRightOffsetRangeSliderJPanel(offsetSlider);
    layeredJPanel.setAltitudeRangeSliderJPanel(altitudePanel);
    layeredJPanel.setVerticalCursorVisible(false);
    layeredJPanel.addMouseListener(mouseAdapter);
    mouseLocationManager.setVvJPanel(layeredJPanel);
    pointRangeSelector.setVvJPanel(layeredJPanel);

    // Setup listeners
    fTimeManager = createTimeManager();
    // Everything above has already dereferenced mapInformation and parameterProvider
    // (getMapContext), so this check guards only the listener wiring.
    if (parameterProvider != null)
    {
      // Model listener attached to the airspace model in the dossier
      airSpaceModelListener = new ILcdModelListener()
      {
        @Override
        public void modelChanged(TLcdModelChangedEvent aEvent)
        {
          // parameterProvider is nulled by dispose(); a model event arriving after that must not
          // touch the released view.
          if (parameterProvider != null)
            updateSelectionASFromDossier();
        }
      };
      // Model listener attached to the restriction model in the dossier
      restrictionModelListener = new ILcdModelListener()
      {
        @Override
        public void modelChanged(TLcdModelChangedEvent aEvent)
        {
          if (parameterProvider != null)
            updateSelectionRSFromDossier();
        }
      };
      // Add model listeners.
      parameterProvider.getDossierRepository().addModelListener(EnvObjectType.AIRSPACE, airSpaceModelListener);
      parameterProvider.getDossierRepository().addModelListener(EnvObjectType.RESTRICTION, restrictionModelListener);

      // Selection listener for airspace model
      airSpaceLayerSelectionListener = new ReferenceAirSpaceLayerSelectionListener(this, layerManager);
      // Either reference layer may be absent; a listener is attached only where the layer exists.
      ILcdGXYLayer referenceASLayer = parameterProvider.getReferenceAirSpaceLayer();
      if (referenceASLayer != null)
        referenceASLayer.addSelectionListener(airSpaceLayerSelectionListener);

      // Selection listener for restriction model
      restrictionLayerSelectionListener = new ReferenceRestrictionLayerSelectionListener(this, layerManager);
      ILcdGXYLayer referenceRSLayer = parameterProvider.getReferenceRestrictionLayer();
      if (referenceRSLayer != null)
        referenceRSLayer.addSelectionListener(restrictionLayerSelectionListener);
    }
  }
  /**
   * Returns the main ID
   * 
   * @return the main ID
   */
  public abstract IUniqueIdentifier getMainObjectId();

  /**
   * @return newly created main profile
   */
  protected abstract MainProfile createMainProfile();

  /**
   * @return newly created main profile renderer
   */
  protected abstract MainProfileRenderer createMainProfileRenderer();

  /**
   * @return provider of customizer panels for the layer control
   */
  protected abstract TreeNodeCustomizerPanelProvider createTreeNodeCustomizerPanelProvider();

  /**
   * @return newly created time manager
   */
  protected abstract AbstractTimeManager createTimeManager();

  /**
   * @return newly created task used for initialization of vertical view
   */
  protected abstract ITask createInitVVTask();

  /**
   * @return newly created task used for adding a/s to the vertical view
   */
  protected abstract ITask createAddAStoVVTask();

  /**
   * @return the layered panel
   */
  public VvLayeredJPanel getLayeredJPanel()
  {
    return layeredJPanel;
  }

  /**
   * Gets layer manager managing all layers.
   * 
   * @return layer manager
   */
  public LayerManager getLayerManager()
  {
    return layerManager;
  }

  /**
   * @return the mapInformation
   */
  public MapInformation getMapInformation()
  {
    return mapInformation;
  }

  /**
   * Tries if view can be disposed. If not so, it tries it again each second 5 consecutive times.
   * 
   * @return whether the view can be disposed
   */
  public boolean canDispose()
  {
    // Polls up to five times, one second apart, so a caller may block for about five seconds. An
    // interrupt during the sleep is swallowed and only cuts that wait short; the attempt still
    // counts.
    int counter = 0;
    while (!isDisposable() && counter < 5)
    {
      try
      {
        counter++;
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
        // Nothing to do
      }
    }
    // Reaching five attempts means task steps were still running; isDisposing then stays false, so
    // later tasks may still run.
    if (counter >= 5)
    {
      LOG.info("Memory of vertical view not properly cleared. If you change a lot between datareleases during a "
          + "session this can lead to a memory problems");
      return false;
    }
    
    // Set only after the counter has drained, so that task steps started from now on return early
    // without doing any work.
    isDisposing = true;
    return true;
  }
  
  /**
   * Dispose is to be called when the VV is removed from the GUI so that it is available for garbage collection.
   */
  public void dispose()
  {
    // DEBUG
    if (LOG.isEnabledFor(LoggerLevel.DEBUG))
    {
      LOG.debug("dispose");
      LOG.debug("dispose airSpaceModelListener " + airSpaceModelListener);
      LOG.debug("dispose restrictionModelListener " + restrictionModelListener);
    }

    // Remove all
    layerManager = null;
    if (layeredJPanel != null)
    {
      layeredJPanel.removeAll();
      layeredJPanel = null;
    }
    parameterProvider = null;
    mapInformation = null;
    if (fTimeManager != null)
    {
      fTimeManager.dispose();
      fTimeManager = null;
    }
    if (mainProfile != null)
    {
      mainProfile.dispose();
      mainProfile = null;
    }
    mainProfileRenderer = null;
    if (mouseLocationManager != null)
    {
      mouseLocationManager.dispose();
      mouseLocationManager = null;
    }
    mouseAdapter = null;
    
    // tabs is created only in initGUI(), so it is dereferenced here without a null check and
    // dispose() needs initGUI() to have run first.
    tabs.removeAll();
    tabs = null;
    if (layerControl != null)
    {
      layerControl.dispose();
      layerControl = null;
    }
    if (timePanel != null)
    {
      timePanel.close();
      timePanel = null;
    }
    if (altitudePanel != null)
    {
      altitudePanel.dispose();
      altitudePanel = null;
    }
    if (offsetSlider != null)
    {
      offsetSlider.dispose();
      offsetSlider = null;
    }
    statusBar = null;
    if (statusBarUpdateTimer != null)
    {
      statusBarUpdateTimer.cancel();
      statusBarUpdateTimer = null;
    }
    if (xAxisDistanceModeChooserModel != null)
    {
      xAxisDistanceModeChooserModel.dispose();
      xAxisDistanceModeChooserModel = null;
    }
    if (xAxisDistanceModeChooserUI != null)
    {
      xAxisDistanceModeChooserUI.dispose();
      xAxisDistanceModeChooserUI = null;
    }
    if (pointRangeSelector != null)
    {
      pointRangeSelector.dispose();
      pointRangeSelector = null;
    }
    if (flSeriesLabelModeChooserModel != null)
    {
      flSeriesLabelModeChooserModel.dispose();
      flSeriesLabelModeChooserModel = null;
    }
    if (flSeriesLabelModeChooserUI != null)
    {
      flSeriesLabelModeChooserUI.dispose();
      flSeriesLabelModeChooserUI = null;
    }
    if (flSeriesVisibilityChooser != null)
    {
      flSeriesVisibilityChooser.dispose();
      flSeriesVisibilityChooser = null;
    }
    violatedRestrictionsCheckBox = null;
    compliantRestrictionsCheckBox = null;
    testAirspaceCheckBox = null;
    stringDrawer = null;
    popupMenu = null;
    vvActions = null;
    airSpaceModelListener = null;
    airSpaceLayerSelectionListener = null;
    restrictionModelListener = null;
    restrictionLayerSelectionListener = null;
  }
  
  /**
   * Cancel running tasks
   */
  public void cancelTasks()
  {      
    // Interrupt thread
    if ((setupVerticalViewThread != null) && (setupVerticalViewThread.isAlive()))
      setupVerticalViewThread.interrupt();
    setupVerticalViewThread = null;              
  }

  /**
   * Notifies the vertical view that its encompassing panel/window will be closed.
   */
  public void panelWillClose()
  {
    if (LOG.isEnabledFor(LoggerLevel.DEBUG))
    {
      LOG.debug("This panel will close, listeners are removed!");
      LOG.debug("Removing model listener " + airSpaceModelListener);
      LOG.debug("Removing model listener " + restrictionModelListener);
    }

    // Remove listeners created in the constructor
    if (parameterProvider != null)
    {
      parameterProvider.getDossierRepository().removeModelListener(EnvObjectType.AIRSPACE, airSpaceModelListener);
      parameterProvider.getDossierRepository().removeModelListener(EnvObjectType.RESTRICTION, restrictionModelListener);

      ILcdGXYLayer referenceASLayer = parameterProvider.getReferenceAirSpaceLayer();
      if (referenceASLayer != null)
        referenceASLayer.removeSelectionListener(airSpaceLayerSelectionListener);
      ILcdGXYLayer referenceRSLayer = parameterProvider.getReferenceRestrictionLayer();
      if (referenceRSLayer != null)
        referenceRSLayer.removeSelectionListener(restrictionLayerSelectionListener);
    }
    // Assumes dispose() has not yet run: layeredJPanel, statusBarUpdateTimer and timePanel are
    // dereferenced without null checks.
    layeredJPanel.removeMouseListener(mouseAdapter);
    mouseAdapter = null;
    statusBarUpdateTimer.cancel();
    statusBarUpdateTimer = null;

    // Close the time panel
    timePanel.close();
    timePanel = null;
  }

  /**
   * Gets customizer panel for airspace layers.
   * 
   * @param aType
   *          Type of selected airspace layer (0 for reference, 1 for dossier, 2 for active airspace)
   * @return panel to customize selected airspace layer
   */
  public JComponent getAirSpaceLayerCustomizer(int aType)
  {
    // Each customizer is created on first use and reused afterwards, but init() runs on every
    // call. Any type other than 0, 1 or 2 returns null.
    switch (aType)
    {
      case 0:
        if (referenceAirSpaceLayerCustomizer == null)
          referenceAirSpaceLayerCustomizer = new AirSpaceLayerCustomizer(aType, layerManager, layeredJPanel);
        referenceAirSpaceLayerCustomizer.init();
        return referenceAirSpaceLayerCustomizer;

      case 1:
        if (dossierAirSpaceLayerCustomizer == null)
          dossierAirSpaceLayerCustomizer = new AirSpaceLayerCustomizer(aType, layerManager, layeredJPanel);
        dossierAirSpaceLayerCustomizer.init();
        return dossierAirSpaceLayerCustomizer;

      case 2:
        if (activeAirSpaceLayerCustomizer == null)
          activeAirSpaceLayerCustomizer = new AirSpaceLayerCustomizer(aType, layerManager, layeredJPanel);
        activeAirSpaceLayerCustomizer.init();
        return activeAirSpaceLayerCustomizer;
    }

    return null;
  }

  /**
   * Sends progress message to status bar.
   * 
   * @param aMessage
   *          Progress message to show
   * @param aProgress
   *          Progress value
   */
  public void sendProgressMessage(String aMessage, double aProgress)
  {
    statusBar.statusChanged(this, StatusEvent.MESSAGE, aMessage, aProgress);
  }

  /**
   * Sends progress message to status bar, which is cleared after given time period.
   * 
   * @param aDuration
   *          Seconds from now after which the message is cleared
   * @param aMessage
   *          Progress message to show
   */
  public void sendProgressMessage(int aDuration, String aMessage)
  {
    // Kept in a local so the timer task clears the bar it wrote to, even if the field is nulled by
    // dispose() before the task fires.
    final StatusBar finalStatusBar = statusBar;
    if (finalStatusBar != null)
    {
      finalStatusBar.statusChanged(this, StatusEvent.MESSAGE, aMessage, 1.0);
      // Once panelWillClose() or dispose() has cancelled and nulled the timer, the message is
      // shown but never cleared.
      if (statusBarUpdateTimer != null)
        statusBarUpdateTimer.schedule(new TimerTask()
        {
          @Override
          public void run()
          {
            finalStatusBar.statusChanged(this, StatusEvent.MESSAGE, " ", 1.0);
          }
        }, aDuration * 1000);
    }
  }

  /**
   * Gui initialization.
   */
  protected void initGUI()
  {
    JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new java.awt.BorderLayout());
    centerPanel.add(java.awt.BorderLayout.CENTER, layeredJPanel);
    centerPanel.add(java.awt.BorderLayout.WEST, altitudePanel);
    centerPanel.add(java.awt.BorderLayout.SOUTH, offsetSlider);

    tabs = new JTabbedPane();
    tabs.add("Layers", layerControl);
    tabs.add("Zoom", new JScrollPane(createZoomPanel()));
    tabs.add("Rendering", new JScrollPane(createRenderingPanel()));
    tabs.setMaximumSize(new Dimension(150, 1000));

    setLayout(new java.awt.BorderLayout());
    add(java.awt.BorderLayout.NORTH, timePanel);
    add(java.awt.BorderLayout.CENTER, centerPanel);
    add(java.awt.BorderLayout.EAST, tabs);
  }

  /**
   * Setups the vertical view by the corresponding tasks, can be re-implemented for vertical views wishing to use it in 
   * different way
   * 
   * @param aDescription
   *          Description of setup view task
   */
  protected void setupVerticalView(String aDescription)
  {
    // Create all tasks and execute it
    ITask setupVerticalViewTask  = new TCompositeTask("Setup vertical view [" + aDescription + "] task",                                                          
                                                      new ITask[] { createInitVVTask(), createAddAStoVVTask() });
    // The thread handle is kept so cancelTasks() can interrupt it.
    setupVerticalViewThread = TTaskExecutor.executeTaskInNewThread(setupVerticalViewTask);
  }

  /**
   * @return altitude min for vertical view
   */
  protected int getAltitudeMin()
  {
    return altitudeMin;
  }

  /**
   * @return altitude max for vertical view
   */
  protected int getAltitudeMax()
  {
    return altitudeMax;
  }

  /**
   * @return the parameterProvider
   */
  protected VerticalViewParameterProvider getParameterProvider()
  {
    return parameterProvider;
  }

  /**
   * @return the fTimeManager
   */
  protected AbstractTimeManager getTimeManager()
  {
    return fTimeManager;
  }

  /**
   * @return the mainProfile
   */
  protected MainProfile getMainProfile()
  {
    return mainProfile;
  }

  /**
   * @return the mouseLocationManager
   */
  protected MouseLocationManager getMouseLocationManager()
  {
    return mouseLocationManager;
  }

  /**
   * @return the statusBar
   */
  protected StatusBar getStatusBar()
  {
    return statusBar;
  }

  /**
   * @return the panel configuring the zoom
   */
  protected JPanel createZoomPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(xAxisDistanceModeChooserUI);
    panel.add(pointRangeSelector);

    return panel;
  }

  /**
   * @return the panel configuring the rendering
   */
  protected JComponent createRenderingPanel()
  {
    JPanel labellingPanel = new JPanel();
    labellingPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    labellingPanel.setBorder(BorderFactory.createTitledBorder("Labelling"));
    labellingPanel.add(flSeriesLabelModeChooserUI);

    JPanel restrictionsPanel = new JPanel();
    restrictionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    restrictionsPanel.add(violatedRestrictionsCheckBox);
    restrictionsPanel.add(compliantRestrictionsCheckBox);
    restrictionsPanel.setBorder(BorderFactory.createTitledBorder("Restrictions"));

    JPanel testAirspacesPanel = new JPanel();
    testAirspacesPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    testAirspacesPanel.add(testAirspaceCheckBox);
    testAirspacesPanel.setBorder(BorderFactory.createTitledBorder("Test airspaces"));

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(labellingPanel);
    panel.add(flSeriesVisibilityChooser);
    panel.add(restrictionsPanel);
    panel.add(testAirspacesPanel);
    panel.add(Box.createVerticalGlue());

    return panel;
  }

  /**
   * @return the x axis distance modes offered in the zoom panel
   */
  protected int getXAxisDistanceModeValues()
  {
    return 5;
  }
  
  /**
   * @return the default x axis distance mode
   */
  protected int getXAxisDistanceModeDefault()
  {
    return 1;
  }

  /**
   * @return the flSeriesLabelModeChooserModel
   */
  protected TVVFLSeriesLabelModeChooserModel getFLSeriesLabelModeChooserModel()
  {
    return flSeriesLabelModeChooserModel;
  }

  /**
   * @return the flSeriesVisibilityChooser
   */
  protected FlSeriesVisibilityChooser getFlSeriesVisibilityChooser()
  {
    return flSeriesVisibilityChooser;
  }

  /**
   * @return check box for showing violated restrictions
   */
  protected TVVCheckbox getViolatedRestrictionsCheckBox()
  {
    return violatedRestrictionsCheckBox;
  }

  /**
   * @return check box for showing compliant restrictions
   */
  protected TVVCheckbox getCompliantRestrictionsCheckBox()
  {
    return compliantRestrictionsCheckBox;
  }

  /**
   * @return testAirspaceCheckBox;
   */
  protected TVVCheckbox getTestAirspaceCheckBox()
  {
    return testAirspaceCheckBox;
  }

  /**
   * @return the stringDrawer
   */
  protected TVVStringDrawer getStringDrawer()
  {
    return stringDrawer;
  }

  /**
   * Populates menu with reference objects.
   * 
   * @param aPanel
   *          Vertical view
   * @param aX
   *          Mouse x
   * @param aY
   *          Mouse y
   * @param aPopupMenuSFCT
   *          Popup menu reference to add to
   */
  protected void populateSFCT(TLcdVVJPanel aPanel, int aX, int aY, final JPopupMenu aPopupMenuSFCT)
  {
    // A TreeSet with MyComparator removes duplicates by display string. Two distinct objects with
    // the same type and toString appear only once.
    Set<Object> touched_list = new TreeSet<Object>(new MyComparator());
    retrieveTouchedSFCT(aPanel, aX, aY, touched_list);

    // Add menu to show all SFCT.
    for (Iterator<Object> iter = touched_list.iterator(); iter.hasNext();)
    {
      // Every touched object must implement IUnique, or this cast fails.
      final IUnique object = (IUnique) iter.next();
      final Enum<?> type = object.getSystemId().getObjectType();
      JMenu objectMenu = new JMenu(createStringValue(object));

      // Detail
      if (type != EnvObjectType.FLIGHT)
      {
        JMenuItem showDetailMenuItem = new JMenuItem(mapInformation.getShowDetailAction().getName());
        showDetailMenuItem.setEnabled(mapInformation.getShowDetailAction().isApplicable(1));
        showDetailMenuItem.addActionListener(new BusinessActionMenuAdapter(object, mapInformation.getShowDetailAction()));
        objectMenu.add(showDetailMenuItem);
      }

      // Open in current vertical view, add to current vertical view
      if (type == EnvObjectType.FLIGHT || TypeUtil.isBasicTrajectoryObjectType(type))
      {
        JMenuItem addToVVMenuItem = new JMenuItem(mapInformation.getMultiVerticalViewAction().getName());
        addToVVMenuItem.addActionListener(new BusinessActionMenuAdapter(object, mapInformation.getMultiVerticalViewAction()));
        objectMenu.add(addToVVMenuItem);
      }
      else
      {
        if (type == EnvObjectType.ROUTE)
        {
          JMenuItem addToVVMenuItem = new JMenuItem(mapInformation.getMultiVerticalViewAction().getName());
          addToVVMenuItem.addActionListener(new BusinessActionMenuAdapter(object, mapInformation
              .getMultiVerticalViewAction()));
          objectMenu.add(addToVVMenuItem);
        }
        else
        {
          JMenuItem sendToDossierMenuItem = new JMenuItem("Send to dossier");
          sendToDossierMenuItem.addActionListener(new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent e)
            {
              // parameterProvider is read when the item is clicked, not when the menu is built, so
              // a click after dispose() meets a null field.
              parameterProvider.getPlotAction().plotObject(object, type);
            }
          });
          objectMenu.add(sendToDossierMenuItem);
        }
      }
      aPopupMenuSFCT.add(objectMenu);
    }

    // Add separation + another sub-menu.
    aPopupMenuSFCT.addSeparator();
    aPopupMenuSFCT.add(createClearFromDossierMenuItem());
    aPopupMenuSFCT.add(createIntersectedASMenu(aX, aY));
  }
  
  /**
   * Populates set of touched SFCT.
   * 
   * @param aPanel
   *          Vertical view
   * @param aX
   *          Mouse x
   * @param aY
   *          Mouse y
   * @param aTouchedList
   *          Set of touched objects
   */
  protected void retrieveTouchedSFCT(TLcdVVJPanel aPanel, int aX, int aY, Set<Object> aTouchedList)
  {
    ILcdVVGridCoordinates grid_coor = aPanel.getVVGridCoordinates();

    // Add points to menu.
    int icon_size = 16;
    // Points are hit only when the click lies within half the icon size (8 px) of the bottom axis
    // and of the point's x. For example, a click at x=105 hits a point at x=100.
    if (Math.abs(grid_coor.getBottomY() - aY) <= icon_size / 2)
    {
      ILcdVVModel vv_model = aPanel.getVVModel();
      for (int i = 0; i < vv_model.getPointCount(); ++i)
      {
        int x = grid_coor.getXOfMainProfile(i);
        // A negative x marks a point that is not currently drawn, so it cannot be hit.
        if (x >= 0 && Math.abs(x - aX) <= icon_size / 2)
        {
          ILcdPoint point = vv_model.getPoint(i);
          // Flight points are left out of the menu; only IPoint instances of other types are
          // offered.
          if (point instanceof IPoint && !(((IPoint) point).getType() instanceof FlightPointType))
            aTouchedList.add(point);
        }
      }
    }

    // Add restrictions to menu.
    retrieveTouchedObjects(aX, aY, 6, aTouchedList, new SelectionFilter() {
      @Override
      public boolean shouldSelect(VvLayer aLayer, Object aObject, int aClickY, int aMinY, int aMaxY) {
        return super.shouldSelect(aLayer, aObject, aClickY, aMinY, aMaxY) && 
               aLayer.isVisible() &&
               (aObject instanceof IRestriction);
      }
    });
  }
  
  /**
   * Retrieves touched objects.
   * 
   * @param aX
   *          Mouse x
   * @param aY
   *          Mouse y
   * @param aLayerType
   *          Requested layer type
   * @param resultList
   *          List of objects to populate
   * @param aSelectionFilter
   *          Filter imposed onto selectable objects
   */
  protected void retrieveTouchedObjects(int aX, int aY, int aLayerType, Set<Object> resultList,
                                        SelectionFilter aSelectionFilter)
  {
    SelectionManager selectionManager = new SelectionManager();
    // The fourth argument, 2, is handed unchanged to SelectionManager.selectAt.
    List<Object> selections = selectionManager.selectAt(layeredJPanel, aX, aY, 2, aSelectionFilter);
    for (int i = 0; i < selections.size(); i++)
    {
      VvSelection selection = (VvSelection) selections.get(i);
      VvLayer layer = layeredJPanel.getLayer(selection.getLayerIndex());
      // Hits on layers of any other type are discarded, as are profiles whose object is null.
      if (layer != null && layer.getType() == aLayerType)
      {
        Object object = layer.getProfilesModel().getObject(selection.getProfileIndex());
        if (object != null)
          resultList.add(object);
      }
    }
  }

  /**
   * Notifies this panel is executable at the moment.
   * 
   * @return if panel is executable at the moment
   */
  private boolean isExecutable()
  {
    // Check, whether tasks should be really executed, if so, set canDispose
    if (isDisposing)
      return false;
    // Counts one running task step; every true return must be paired with afterExecution() in a
    // finally, or the count never returns to zero and canDispose() gives up after its five
    // retries. The isDisposing check sits outside the lock, so a step may still start just after
    // disposal begins.
    synchronized(this)
    {
      canDispose++;
    }
    
    return true;
  }
    
  /**
   * Decrements canDispose number
   */
  private synchronized void afterExecution()
  {
    canDispose--;
  }
  
  /**
   * Check whether panel could be disposed.
   * 
   * @return if panel could be disposed, i.e. nothing is from tasks executed at the moment.
   */
  private synchronized boolean isDisposable()
  {
    // Zero or less means no task step holds the view.
    return canDispose < 1;
  }
  
  /**
   * Updates the selected airspace model from the dossier.
   */
  private void updateSelectionASFromDossier()
  {
    // Find model of airspaces in the dossier
    IEnvironmentModel model = parameterProvider.getDossierRepository().getModel(EnvObjectType.AIRSPACE);
    // A dynamic model is swapped for its static model before its elements are read.
    if (model instanceof IDynamicModel)
      model = ((IDynamicModel) model).getStaticModel();

    // Dossier airspace model
    AirSpaceIntersectionProfilesModel selectedAirsaceModel = layerManager.getSelectionAirSpaceModel();

    // Recalculate airspaces from dossier
    if (model != null && selectedAirsaceModel != null)
    {
      // Recalculate model of airspaces from dossier
      selectedAirsaceModel.removeAllObjects();
      selectedAirsaceModel.setDate(mapInformation.getMapContext().getTimeLine());
      for (Enumeration<?> objects = model.elements(); objects.hasMoreElements();)
        selectedAirsaceModel.addObject(objects.nextElement());
      layeredJPanel.invalidate(true);
    }
  }

  /**
   * Updates the selected restriction model from the dossier.
   */
  private void updateSelectionRSFromDossier()
  {
    // Find model of restrictions in the dossier
    IEnvironmentModel model = parameterProvider.getDossierRepository().getModel(EnvObjectType.RESTRICTION);
    if (model instanceof IDynamicModel)
      model = ((IDynamicModel) model).getStaticModel();
    // Dossier restriction model
    FlowElementAirSpaceIntersectionProfilesModel selectedRestrictionModel = layerManager.getSelectionRestrictionModel();
    // Cast unchecked: the selected restriction layer is always created as a TVVCompositeLayer in
    // createSelectedRestrictionLayer().
    TVVCompositeLayer selectedRestrictionLayer = (TVVCompositeLayer) layerManager.getSelectedRestrictionLayer();

    if (model != null && selectedRestrictionModel != null && selectedRestrictionLayer != null)
    {
      // The sub-renderer is expected to be a CompositeVVSubProfileRenderer; any other renderer
      // throws ClassCastException here.
      PaintedLabels paintedLabels = ((CompositeVVSubProfileRenderer) selectedRestrictionLayer.getVVSubProfileRenderer())
          .getPaintedLabels();
      // Recalculate model of restrictions from dossier
      selectedRestrictionModel.removeAllObjects();
      selectedRestrictionModel.setDate(mapInformation.getMapContext().getTimeLine());

      // Cast unchecked: every element of the dossier restriction model is taken to be an
      // IRestriction.
      List<IRestriction> restrictions = Collections.list(model.elements());
      // Non PTR
      processNonPTRestrictions(restrictions, false, false, selectedRestrictionLayer, selectedRestrictionModel,
          paintedLabels, new ILcdFilter<IRestriction>() {
            private static final long serialVersionUID = 1L;
            @Override
            public boolean accept(IRestriction aRestriction) {
              // FlightPlanProcessing.PT restrictions are left out on purpose;
              // processPTRestrictions handles that type.
              return aRestriction != null && aRestriction.getType() != FlightPlanProcessing.PT &&
                     aRestriction.hasReferenceLocation();
          }});
      // PTR: the sub-layers after the first, made for the previous PT restrictions, are replaced
      while (selectedRestrictionLayer.getLayerCount() > 1)
        selectedRestrictionLayer.removeVVLayer(1);
      processPTRestrictions(restrictions, false, false, selectedRestrictionLayer, selectedRestrictionModel,
          paintedLabels);

      layeredJPanel.invalidate(true);
    }
  }

  /**
   * Creates a selected airspace layer.
   * 
   * @return selected airspace layer
   */
  private DefaultVvLayer createSelectedAirSpaceLayer()
  {
    AirSpaceIntersectionProfilesModel selectedAirSpaceModel = layerManager.getSelectionAirSpaceModel();
    selectedAirSpaceModel.setReferenceDepthLevel(0);
    selectedAirSpaceModel.setDate(mapInformation.getMapContext().getTimeLine());

    AirSpaceProfilesRenderer selectedAirSpaceRenderer = new AirSpaceProfilesRenderer(stringDrawer);
    selectedAirSpaceRenderer.setAirSpaceColorModel(mapInformation.getMapProperties().getAirSpaceColorModel());
    selectedAirSpaceRenderer.setSectionLabeled(true);

    // Its layer type is 2, the same type that createIntersectedASMenu queries, so airspaces in
    // this layer appear in the intersected-airspace menu.
    DefaultVvLayer selectedAirSpaceLayer = new DefaultVvLayer(1, 2, -1);
    selectedAirSpaceLayer.setLabel("Selected AS");
    selectedAirSpaceLayer.setVVSubProfileModel(selectedAirSpaceModel);
    selectedAirSpaceLayer.setVVSubProfileRenderer(selectedAirSpaceRenderer);
    selectedAirSpaceLayer.setSelectable(false);
    return selectedAirSpaceLayer;
  }

  /**
   * Creates a selected restriction layer.
   * 
   * @return selected restriction layer
   */
  private VvLayer createSelectedRestrictionLayer()
  {
    FlowElementAirSpaceIntersectionProfilesModel selectedRestrictionModel = layerManager.getSelectionRestrictionModel();
    selectedRestrictionModel.setReferenceDepthLevel(0);
    selectedRestrictionModel.setDate(mapInformation.getMapContext().getTimeLine());

    AirSpaceProfilesRenderer selectedRestrictionRenderer = new AirSpaceProfilesRenderer(stringDrawer);
    selectedRestrictionRenderer.setAirSpaceColorModel(mapInformation.getMapProperties()
        .getRestrictionAirSpaceColorModel());
    selectedRestrictionRenderer.setSectionLabeled(true);

    DefaultVvLayer selectedRestrictionLayer = new DefaultVvLayer();
    selectedRestrictionLayer.setVVSubProfileModel(selectedRestrictionModel);
    selectedRestrictionLayer.setVVSubProfileRenderer(selectedRestrictionRenderer);

    // The composite starts hidden and not selectable; the single DefaultVvLayer inside it draws
    // the dossier restriction model.
    TVVCompositeLayer compositeSelectedRestrictionLayer = new TVVCompositeLayer(1, 6, -1);
    compositeSelectedRestrictionLayer.addVVLayer(selectedRestrictionLayer);
    compositeSelectedRestrictionLayer.setLabel("Selected RS");
    compositeSelectedRestrictionLayer.setSelectable(false);
    compositeSelectedRestrictionLayer.setVisible(false);
    return compositeSelectedRestrictionLayer;
  }

  /**
   * Creates reference airspace layers.
   * 
   * @param testAirSpaceCheckbox
   *          Whether test airspaces should be drawn
   */
  private void createReferenceAirspaceLayers(TVVCheckbox testAirSpaceCheckbox)
  {
    // Iterate over types of airspaces in the reference model.
    for (Iterator<Enum> types = layerManager.getReferenceAirSpaceModelTypes(); types.hasNext()
        && !Thread.currentThread().isInterrupted();)
    {

      // Prepare model.
      Enum type = types.next();
      AirSpaceIntersectionProfilesModel model = layerManager.getReferenceAirSpaceModel(type);
      model.setMainProfile(mainProfile);

      // Prepare renderer.
      AirSpaceProfilesRenderer asReferenceRenderer = null;
      if (testAirSpaceCheckbox == null)
        asReferenceRenderer = new AirSpaceProfilesRenderer(stringDrawer);
      else
        asReferenceRenderer = new ReferenceAirSpaceProfilesRenderer(stringDrawer, testAirSpaceCheckbox);
      asReferenceRenderer.setAirSpaceColorModel(mapInformation.getMapProperties().getAirSpaceColorModel());
      asReferenceRenderer.setSectionLabeled(true);

      // Prepare layer.
      DefaultVvLayer asReferenceLayer = new DefaultVvLayer(0, 2, layerManager.getVvLayerTypeFor((Enum<?>) type));
      if (type instanceof SectorType)
        asReferenceLayer.setLabel(AirspaceType.SECTOR.toString() + " - " + type.toString());
      else
        asReferenceLayer.setLabel(type.toString());
      asReferenceLayer.setVVSubProfileModel(model);
      asReferenceLayer.setVVSubProfileRenderer(asReferenceRenderer);
      asReferenceLayer.setVisible(false);
      asReferenceLayer.setSelectable(true);
      layerManager.addReferenceAirSpaceLayer(type, asReferenceLayer);
    }
  }

  /**
   * Shows popup menu.
   * 
   * @param aMouseEvent
   *          Mouse event to show popup
   */
  private void showPopup(MouseEvent aMouseEvent)
  {
    // One popup instance is reused; it is hidden and emptied before it is filled again for each
    // click.
    if (popupMenu == null)
      popupMenu = new JPopupMenu("Actions:");
    else
      popupMenu.setVisible(false);

    popupMenu.removeAll();

    populatePopupWithActions(popupMenu);

    TLcdVVJPanel source = (TLcdVVJPanel) aMouseEvent.getSource();
    populateSFCT(source, aMouseEvent.getX(), aMouseEvent.getY(), popupMenu);

    SwingUtils.clearTooltips(popupMenu);
    // Shown 3 px to the right of the pointer.
    popupMenu.show(source, aMouseEvent.getX() + 3, aMouseEvent.getY());
    popupMenu.requestFocusInWindow();
  }

  /**
   * Populates popup with relevant actions.
   * 
   * @param aPopupMenu
   *          Menu to add items into
   */
  private void populatePopupWithActions(JPopupMenu aPopupMenu)
  {
    JMenuItem[] mapActionItems = ShowPopupMouseListener.createMenuItems(createActions());
    for (int index = 0; index < mapActionItems.length; index++)
      aPopupMenu.add(mapActionItems[index]);
  }

  /**
   * Creates menu container for Vertical view actions.
   * 
   * @return list of actions
   */
  private List<Action> createActions()
  {
    // The action array is built once and cached, so later changes to the configuration action are
    // not picked up.
    if (vvActions == null)
    {
      vvActions = new Action[1];

      Action customizerAction = mapInformation.geMapConfigurationAction(); 

      // Create parent action
      Action container = new AbstractAction("MapControls")
      {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e)
        {
        }
      };
      // The sub-action list is held under the key "Sub Actions" and filled after it is stored; the
      // cast below relies on that ArrayList.
      container.putValue("Sub Actions", new ArrayList<Action>());
      vvActions[0] = container;
      container.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
      container.putValue("Desktop Menu", DesktopMenu.ACTION);

      // Add customizer action
      ((List<Action>) container.getValue("Sub Actions")).add(customizerAction);
    }

    return Arrays.asList(vvActions);
  }

  /**
   * Creates menu to clean all from dossier.
   * 
   * @return menu to clean all from dossier
   */
  private JMenuItem createClearFromDossierMenuItem()
  {
    // Callback action
    JMenuItem clearASMenuItem = new JMenuItem("Clear all AS");
    clearASMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent aEvent) {
        // Find selected model
        AirSpaceIntersectionProfilesModel model = layerManager.getSelectionAirSpaceModel();

        // Remove from dossier
        List<Object> elementsToRemove = new ArrayList<Object>();
        // The objects are copied into a list first, so the dossier removal gets a snapshot before
        // the model is emptied.
        for (Iterator<?> objects = model.getObjects(); objects.hasNext();)
          elementsToRemove.add(objects.next());
        parameterProvider.getPlotAction().removeObjects(elementsToRemove, EnvObjectType.AIRSPACE);
        // Remove from model
        model.removeAllObjects();

        // And repaint
        layeredJPanel.invalidate(true);
      }
    });

    // Callback action
    JMenuItem clearRSMenuItem = new JMenuItem("Clear all RS");
    clearRSMenuItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent aEvent) {
        // Find selected model
        FlowElementAirSpaceIntersectionProfilesModel model = layerManager.getSelectionRestrictionModel();

        // Remove restrictions from dossier
        List<IRestriction> restrictionsToRemove = new ArrayList<IRestriction>();
        for (Iterator<Object> iter = model.getObjects(); iter.hasNext();) {
          // Every object in the selection restriction model must be an IFlowElement; the
          // restriction that owns each element is what gets removed.
          IFlowElement element = (IFlowElement) iter.next();
          restrictionsToRemove.add(element.getRestriction());
        }
        parameterProvider.getPlotAction().removeObjects(restrictionsToRemove, EnvObjectType.RESTRICTION);
        
        // Remove from model
        model.removeAllObjects();

        // And repaint
        layeredJPanel.invalidate(true);
      }
    });

    // The menu
    JMenu clearFromDossierItem = new JMenu("Clear from dossier");
    clearFromDossierItem.add(clearASMenuItem);
    clearFromDossierItem.add(clearRSMenuItem);

    return clearFromDossierItem;
  }

  /**
   * Creates menu to plot intersected object to the dossier.
   * 
   * @param aX
   *          The x in the vertical view to find intersected airspaces
   * @param aY
   *          The y position to decide between airspace and restriction layer
   * @return menu to plot intersected object to the dossier
   */
  private JMenu createIntersectedASMenu(int aX, int aY)
  {
    // Intersected airspaces in the selection model
    Set<Object> touched_airspace_list = new TreeSet<Object>(new MyComparator());
    // Gathers hits from layer types 2 and 3 into one set, with duplicates removed by display
    // string.
    retrieveTouchedObjects(aX, aY, 2, touched_airspace_list, null);
    retrieveTouchedObjects(aX, aY, 3, touched_airspace_list, null);

    JMenu intersectedASMenu = new JMenu("Plot Intersected AS");
    if (!touched_airspace_list.isEmpty())
    {
      JMenuItem menuItem = new JMenuItem("All Airspaces");
      menuItem.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // Find objects of particular type
          List<IEnvironmentObject> elementsToPlot = new ArrayList<IEnvironmentObject>();
          for (Iterator<Object> objects = touched_airspace_list.iterator(); objects.hasNext();) {
            IEnvironmentObject object = (IEnvironmentObject) objects.next();
            Enum<?> objectType = TypeUtil.getExtendedObjectType(object);
            // Object types the map properties exclude from popups are never plotted, even through
            // "All Airspaces".
            if (mapInformation.getMapProperties().isInPopup(objectType)) // Really do not add objects user does not wish to
              elementsToPlot.add(object);
          }
          // Plot them
          parameterProvider.getHorizontalView().invalidateGXYLayer(
              parameterProvider.getDossierAirSpaceLayer(), true, this, "actionListenerVV");
          parameterProvider.getPlotAction().plotObjects(elementsToPlot.toArray(), EnvObjectType.AIRSPACE);
        }
      });
      intersectedASMenu.add(menuItem);
    }

    Map<Enum<?>, JMenu> menus = new HashMap<Enum<?>, JMenu>();
    int maxPerMenu = 9;
    for (Iterator<Object> objects = touched_airspace_list.iterator(); objects.hasNext();)
    {
      // get the type of the object to plot
      final IEnvironmentObject object = (IEnvironmentObject) objects.next();
      final Enum<?> type = object.getType();
      final Enum<?> objectTypeForPopUp = TypeUtil.getExtendedObjectType(object);
      
      // Add it only if user wants to
      if (mapInformation.getMapProperties().isInPopup(objectTypeForPopUp))
      {
        // Submenus are keyed by the extended object type, but an overflow "..." menu is stored
        // under object.getType(). It is reached again only when the two types are equal.
        JMenu typeMenu = menus.get(objectTypeForPopUp);
        if (typeMenu == null)
        {
          String menuName = objectTypeForPopUp.toString();
          // For SectorType we want to see ES or CS in the menu name
          if (objectTypeForPopUp instanceof SectorType)
          {
            // Sector types are labelled "SECTOR ES" or "SECTOR CS" instead of the plain enum name.
            if (objectTypeForPopUp.equals(SectorType.ES))
              menuName = "SECTOR ES";
            if (objectTypeForPopUp.equals(SectorType.CS))
              menuName = "SECTOR CS";
          }
          typeMenu = new JMenu(menuName);
          
          JMenuItem menuItem = new JMenuItem("All of this type");
          menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
              // Find objects of particular type
              final List<IEnvironmentObject> elementsToPlot = new ArrayList<IEnvironmentObject>();
              for (Iterator<Object> objects = touched_airspace_list.iterator(); objects.hasNext();)
              {
                IEnvironmentObject anotherObject = (IEnvironmentObject) objects.next();
                if (TypeUtil.getExtendedObjectType(anotherObject).equals(objectTypeForPopUp))
                  elementsToPlot.add(anotherObject);
              }
              // Plot them
              parameterProvider.getHorizontalView().invalidateGXYLayer(
                  parameterProvider.getDossierAirSpaceLayer(), true, this, "actionListenerVVallType");
              parameterProvider.getPlotAction().plotObjects(elementsToPlot.toArray(), EnvObjectType.AIRSPACE);
            }
          });
          typeMenu.add(menuItem);
          
          menus.put(objectTypeForPopUp, typeMenu);        
          intersectedASMenu.add(typeMenu);
        }
        JMenu objectMenu = new JMenu(object.getBusinessId());
        // Add popup to highlight in other views
        AirSpaceMenuItemAdapter airSpaceMenuItemAdapter = new AirSpaceMenuItemAdapter((IAirSpace)object, parameterProvider, this);
        objectMenu.addActionListener(airSpaceMenuItemAdapter);
        objectMenu.addChangeListener(airSpaceMenuItemAdapter);
        objectMenu.addMouseListener(airSpaceMenuItemAdapter);
        // Add the show detail so that the user can see definition of airspace
        JMenuItem menuItem = new JMenuItem(mapInformation.getShowDetailAction().getName());
        menuItem.setEnabled(mapInformation.getShowDetailAction().isApplicable(1));
        menuItem.addActionListener(new BusinessActionMenuAdapter(object, mapInformation.getShowDetailAction()));
        objectMenu.add(menuItem);
        
        typeMenu.add(objectMenu);
    
        menuItem = new JMenuItem("Send to dossier");
        menuItem.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            parameterProvider.getPlotAction().plotObject(object, EnvObjectType.AIRSPACE);
          }
        });
        objectMenu.add(menuItem);
    
        // Add another menu item
        if (typeMenu.getMenuComponentCount() > maxPerMenu)
        {
          JMenu cont_menu = new JMenu("...");
          typeMenu.add(cont_menu);
          menus.put(type, cont_menu);
        }
      }
    }

    return intersectedASMenu;
  }

  /**
   * Processes restrictions of PT type.
   * 
   * @param aRestrictions
   *          List of restrictions
   * @param violated
   *          Whether restriction is to be violated
   * @param compliant
   *          Whether restriction is to be compliant
   * @param aRestrictionLayer
   *          Layer to add sub-layers to
   * @param aAsModel
   *          Model to add all found objects to
   * @param paintedLabels
   *          Labels
   */
  void processPTRestrictions(List<IRestriction> aRestrictions, boolean violated, boolean compliant,
                             TVVCompositeLayer aRestrictionLayer, FlowElementAirSpaceIntersectionProfilesModel aAsModel,
                             PaintedLabels paintedLabels)
  {

    // Non-PT restrictions are skipped. Each routing element type becomes its own sub-layer, except
    // airspace atoms, which are added to the shared airspace model. Unknown element types are
    // ignored.
    for (IRestriction restriction : aRestrictions)
    {
      if (restriction.getType() != FlightPlanProcessing.PT)
        continue;
      for (int i = 0; i < restriction.getFlowRoutingCount(); i++)
      {
        IFlowRouting flowRouting = restriction.getFlowRouting(i);
        for (int j = 0; j < flowRouting.getFlowRoutingElementCount(); j++)
        {
          IFlowRoutingElement element = flowRouting.getFlowRoutingElement(j);
          if (element instanceof FlowRoutingElementAirSpaceAtom)
            aAsModel.addObject(element);
          else if (element instanceof FlowRoutingElementRouteIdRelevantAtom)
          {
            PtrAirRouteProfilesModel model = new PtrAirRouteProfilesModel((FlowRoutingElementRouteIdRelevantAtom) element);
            PtrAirRouteProfilesRenderer renderer = new PtrAirRouteProfilesRenderer(getStringDrawer(), paintedLabels);
            DefaultVvLayer layer = new DefaultVvLayer();
            layer.setVVSubProfileModel(model);
            layer.setVVSubProfileRenderer(renderer);
            aRestrictionLayer.addVVLayer(layer);
          }
          else if (element instanceof FlowRoutingElementRouteIdNotRelevantAtom)
          {

            PtrAirRouteProfilesModel model = new PtrAirRouteProfilesModel((FlowRoutingElementRouteIdNotRelevantAtom) element);
            PtrAirRouteProfilesRenderer renderer = new PtrAirRouteProfilesRenderer(getStringDrawer(), paintedLabels);
            DefaultVvLayer layer = new DefaultVvLayer();
            layer.setVVSubProfileModel(model);
            layer.setVVSubProfileRenderer(renderer);
            aRestrictionLayer.addVVLayer(layer);

          }
          else if (element instanceof FlowRoutingElementSignificantPointAtom)
          {
            PtrSignificantPointProfilesModel model = new PtrSignificantPointProfilesModel(
                (FlowRoutingElementSignificantPointAtom) element);
            PtrSignificantPointProfilesRenderer renderer = new PtrSignificantPointProfilesRenderer(getStringDrawer());
            DefaultVvLayer layer = new DefaultVvLayer();
            layer.setVVSubProfileModel(model);
            layer.setVVSubProfileRenderer(renderer);
            aRestrictionLayer.addVVLayer(layer);
          }
          else if (element instanceof FlowRoutingElementDCTAtom)
          {
            PtrPointListProfilesModel model = new PtrPointListProfilesModel((FlowRoutingElementDCTAtom) element);
            PtrPointListProfilesRenderer renderer = new PtrPointListProfilesRenderer(getStringDrawer(), paintedLabels);
            DefaultVvLayer layer = new DefaultVvLayer();
            layer.setVVSubProfileModel(model);
            layer.setVVSubProfileRenderer(renderer);
            aRestrictionLayer.addVVLayer(layer);
          }
        }
      }
    }
  }  
  
  /**
   * Processes restrictions of non-PT type.
   * 
   * @param aRestrictions
   *          List of restrictions
   * @param violated
   *          Whether restriction is to be violated
   * @param compliant
   *          Whether restriction is to be compliant
   * @param aRestrictionLayer
   *          Layer to add sub-layers to
   * @param aAsModel
   *          Model to add all found objects to
   * @param paintedLabels
   *          Labels
   * @param restrictionFilter
   *          Filter applied on restrictions
   */
  void processNonPTRestrictions(List<IRestriction> aRestrictions, boolean violated, boolean compliant,
                                TVVCompositeLayer aRestrictionLayer, FlowElementAirSpaceIntersectionProfilesModel aAsModel,
                                PaintedLabels paintedLabels, ILcdFilter<IRestriction> restrictionFilter)
  {
    for (IRestriction restriction : aRestrictions)
    {
      // A null filter accepts every restriction.
      if (restrictionFilter != null && !restrictionFilter.accept(restriction))
        continue;
      for (int i = 0; i < restriction.getFlowConditionCount(); i++)
      {
        IFlowCondition condition = restriction.getFlowCondition(i);
        // Only conditions flagged as reference locations, and only their airspace atoms, reach the
        // model; every other element is ignored.
        if (condition.isReferenceLocation())
        {
          for (int j = 0; j < condition.getFlowConditionElementCount(); j++)
          {
            IFlowConditionElement conditionElement = condition.getFlowConditionElement(j);
            if (conditionElement instanceof FlowConditionElementAirSpaceAtom)
              aAsModel.addObject(conditionElement, violated, compliant);
          }
        }
      }
    }
  }

  /**
   * @param aObject
   *          Object whose string presentation is to be generated
   * @return string presentation
   */
  private static String createStringValue(IUnique aObject)
  {
    // The display string is formatted as "[type] " followed by toString(); MyComparator sorts, and
    // removes duplicates, on this string.
    return "[" + aObject.getSystemId().getObjectType() + "] " + aObject;
  }

  /**
   * Task used for initialisation of the vertical view.
   * 
   */
  protected abstract class InitVerticalView extends ASwingWorkerTask
  {
    /** List of layers */
    protected List<VvLayer> newLayers = new ArrayList<VvLayer>();

    // Constructors

    /**
     * Creates task.
     */
    public InitVerticalView()
    {
      super();
    }

    // Implementations for ASwingWorkerTask

    @Override
    public void executeInThread() throws InterruptedException
    {
      // Bails out without touching the count once disposal has started; afterExecution() is
      // reached only after isExecutable() returned true, which keeps increments and decrements
      // balanced.
      if (!isExecutable())
        return;
      try {
        createLayers();
      }
      finally
      {
        afterExecution();
      }
    }

    @Override
    public void executeAfterInAWTThread()
    {
      // The AWT half registers as a step of its own, separate from the background half, so
      // disposal waits for each half independently.
      if (!isExecutable())
        return;
      try {
        processLayers();

        // Decide range of min and max altitude
        int[] minmax = calculateAltitudePanelMinMax();
        // The full limits are set before zoomTo so that the zoom range lies inside them.
        altitudePanel.setMinMaxValuesOfAltitude(altitudeMin, altitudeMax);
        // Pads the computed range by 25 on each side, clamped to the panel limits. With limits
        // 0..450 and a computed range of 100..300 the zoom becomes 75..325; with a computed range
        // of 10..440 it becomes 0..450.
        altitudePanel.zoomTo(minmax[0] <= altitudeMin + 25 ? altitudeMin : minmax[0] - 25, 
                             minmax[1] >= altitudeMax - 25 ? altitudeMax : minmax[1] + 25);
        sendProgressMessage("Calculating airspaces...", .2);
      }
      finally
      {
        afterExecution();
      }
    }

    @Override
    public String getDescription()
    {
      return "Initialise vertical view";
    }

    // Class specific

    /**
     * Creates layers for new Vertical view
     */
    protected void createLayers()
    {
      createMainProfileLayer();
      createXAxisRenderer();
    }

    /**
     * Adds the grid layer and the created layers to the panel
     */
    protected void processLayers()
    {
      // Clears any earlier layers; the grid is added first, so it sits beneath every profile
      // layer.
      layeredJPanel.removeAllLayers();
      layeredJPanel.addLayer(layerManager.createGridLayer());
      for (Iterator<VvLayer> layersToAdd = newLayers.iterator(); layersToAdd.hasNext();)
        layeredJPanel.addLayer(layersToAdd.next());
    }

    /**
     * Calculates min and max altitude for altitude panel.
     * 
     * @return min and max altitude for altitude panel
     */
    protected int[] calculateAltitudePanelMinMax()
    {
      return new int[] { altitudeMin, altitudeMax };
    }

    /**
     * @return main profile's layer to be used
     */
    protected abstract DefaultVvLayer createMainLayer();

    /**
     * @return the model of profiles to be rendered
     */
    protected abstract ProfilesModel createProfilesModel();

    /**
     * @return renderer of profiles
     */
    protected abstract ProfilesRenderer createProfilesRenderer();

    /**
     * @param aBackgroundColor
     *          Color of background
     * @param aRotation
     *          Rotation of labels
     * @param aPointStyle
     *          Style of points
     * @param aMainProfile
     *          The main profile of the view
     * @param aStringDrawer
     *          String drawer
     * @return x axis clever renderer
     */
    protected abstract TVVMainProfileModelXAxisRenderer createXAxisRenderer(Color aBackgroundColor, int aRotation,
        PointStyle aPointStyle, MainProfile aMainProfile, TVVStringDrawer aStringDrawer);

    // Privates

    /**
     * Creates main profile.
     */
    private void createMainProfileLayer()
    {
      // Create main profile and renderer.
      mainProfile = createMainProfile();
      mainProfileRenderer = createMainProfileRenderer();

      layeredJPanel.setMainProfileModel(mainProfile);
      layeredJPanel.setMainProfileRenderer(mainProfileRenderer);

      xAxisDistanceModeChooserModel.setMainProfile(mainProfile);

      DefaultVvLayer layer = createMainLayer();
      layer.setVVSubProfileModel(createProfilesModel());
      layer.setVVSubProfileRenderer(createProfilesRenderer());
      layer.setVisible(true);
      layer.setSelectable(true);
      // Inserted at index 0 so the main profile layer is always the first layer added after the
      // grid, even if subclasses filled newLayers earlier.
      newLayers.add(0, layer);
    }

    /**
     * Creates main profile X axis renderer.
     */
    private void createXAxisRenderer()
    {
      layeredJPanel.setVVXAxisRenderer(createXAxisRenderer(
          mapInformation.getVerticalViewPreferences().getVerticalPointLabelBackgroundColor(),
          mapInformation.getVerticalViewPreferences().getVerticalPointLabelRotation(), 
          mapInformation.getMapProperties().getPointTypeStyle(), 
          mainProfile, stringDrawer));
      layeredJPanel.setXAxisLabeled(true);
    }
  }

  /**
   * Task adding AS, RS to the vertical view.
   * 
   */
  protected abstract class AddAStoVerticalView extends ASwingWorkerTask
  {
    // Constructors

    /**
     * Creates add AS to vertical view task.
     */
    public AddAStoVerticalView()
    {
      super();
    }

    /**
     * @return the intersected airspaces
     */
    protected abstract IAirSpace[] getIntersectedAirspaces();

    // Implementations for ASwingWorkerTask

    @Override
    public void executeInThread() throws InterruptedException
    {
      // Same pairing as in InitVerticalView: nothing runs once disposal has begun, and the counter
      // is always released in the finally block.
      if (!isExecutable())
        return;
      try {
        createAirspaceLayers();
        createRestrictionLayers();
      }
      finally
      {
        afterExecution();
      }
    }

    @Override
    public void executeAfterInAWTThread()
    {
      // Adds the layers built in the background thread; it must run on the AWT thread because it
      // changes the Swing panel.
      if (!isExecutable())
        return;
      try {
        // The order of addition sets the stacking: reference layers first, then active layers,
        // then the selected airspace and restriction layers on top.
        for (Iterator<?> backgroundLayers = layerManager.getReferenceAirSpaceLayers(); backgroundLayers.hasNext();)
          layeredJPanel.addLayer((VvLayer) backgroundLayers.next());
        for (Iterator<?> activeLayers = layerManager.getActiveAirSpaceLayers(); activeLayers.hasNext();)
          layeredJPanel.addLayer((VvLayer) activeLayers.next());

        // Add the selected airspace and restriction layers above the background layers.
        layeredJPanel.addLayer(layerManager.getSelectedAirSpaceLayer());
        layeredJPanel.addLayer(layerManager.getSelectedRestrictionLayer());

        sendProgressMessage(15, "Loading done!");
      }
      finally
      {
        afterExecution();
      }
    }

    @Override
    public String getDescription()
    {
      return "AddAStoVV";
    }

    // Class specific

    /**
     * Initialize and populate airspace layers.
     */
    protected void createAirspaceLayers()
    {
      // Create the dossier selection layer
      layerManager.setSelectedAirSpaceLayer(createSelectedAirSpaceLayer());

      // Retrieve intersection profiles for given flight if any
      createFlightIntersectionAirspaceLayers();

      // Create reference layers, if test airspaces set use appropriate renderer
      createReferenceAirspaceLayers(testAirspaceCheckBox);

      // Update selected AS from dossier
      updateSelectionASFromDossier();
    }

    /**
     * Initialize and populate restriction layers.
     */
    protected void createRestrictionLayers()
    {
      // Create the dossier selection layer
      layerManager.setSelectedRestrictionLayer(createSelectedRestrictionLayer());

      // Update selected RS from dossier
      updateSelectionRSFromDossier();
    }

    /**
     * Computes airspaces intersected by given bounds.
     * 
     * @param aBounds
     *          Bounds to compute intersection with
     * @return airspaces intersected by given bounds
     */
    protected IAirSpace[] computeIntersectedAirspaces(ILcdBounds aBounds)
    {
      Set<IAirSpace> intersectedAirspacesSet = new HashSet<IAirSpace>(20);

      // Use reference model
      IEnvironmentModel referenceASModel = parameterProvider.getReferenceAirSpaceModel();
      if (referenceASModel != null)
      {
        // Stops early when the thread is interrupted, so cancelTasks() yields a partial result
        // instead of waiting for the whole model.
        for (Enumeration<?> elements = referenceASModel.elements(); elements.hasMoreElements()
            && !Thread.currentThread().isInterrupted();)
        {
          IAirSpace airspace = (IAirSpace) elements.nextElement();
          // The set alone would already drop duplicates; the contains check only keeps repeats out
          // of the debug log.
          if (airspace.getBounds().interacts2D(aBounds) && !intersectedAirspacesSet.contains(airspace))
          {
            intersectedAirspacesSet.add(airspace);
            if (LOG.isEnabledFor(LoggerLevel.DEBUG))
              LOG.debug("Airspace [" + airspace + "] added to intersected airspaces!");
          }
        }
      }

      // Convert to array
      IAirSpace[] intersectedAirspaces = new IAirSpace[intersectedAirspacesSet.size()];
      intersectedAirspacesSet.toArray(intersectedAirspaces);

      if (LOG.isEnabledFor(LoggerLevel.DEBUG))
        LOG.debug(" ... [" + intersectedAirspaces.length + "] intersected airspaces calculated!");
      return intersectedAirspaces;
    }

    /**
     * Creates airspace layers for each touched airspace.
     */
    private void createFlightIntersectionAirspaceLayers()
    {
      // Compute all intersected airspaces
      IAirSpace[] intersectedAirSpaces = getIntersectedAirspaces();

      // Update model
      for (int i = 0; i < intersectedAirSpaces.length; i++)
      {
        IAirSpace airspace = intersectedAirSpaces[i];

        // Prepare model.
        AirSpaceIntersectionProfilesModel model = layerManager.getReferenceAirSpaceModel(airspace);
        model.addObject(airspace);
      }

      // Set models common params
      Iterator it = layerManager.getReferenceAirSpaceModels();
      while (it.hasNext())
      {
        AirSpaceIntersectionProfilesModel model = (AirSpaceIntersectionProfilesModel) it.next();
        model.setDate(mapInformation.getMapContext().getTimeLine());
        model.setReferenceDepthLevel(0);
        model.setMainProfile(mainProfile);
      }
    }
  }  

  /**
   * Mouse adapter showing the popup menu on right click.
   * 
   */
  private class MyMouseAdapter extends MouseAdapter
  {
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e)
    {
      // Exact equality: a right click with a modifier key held, such as Shift, does not open the
      // popup.
      if (e.getModifiers() == InputEvent.BUTTON3_MASK)
        showPopup(e);
    }
  }

  /**
   * Comparator comparing by string representation of object.
   * 
   */
  private static class MyComparator implements Comparator<Object>
  {
    /** String comparator */
    private Comparator<String> fStringComparator = new StringComparator();

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object aObject1, Object aObject2)
    {
      // Both objects must be IUnique; they are ordered by their "[type] name" strings.
      String value1 = createStringValue((IUnique) aObject1);
      String value2 = createStringValue((IUnique) aObject2);
      return fStringComparator.compare(value1, value2);
    }
  }
}
