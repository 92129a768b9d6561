package selveria.cfmu.map.vertical;

import com.luciad.util.ILcdFilter;
import com.luciad.view.vertical.ILcdVVGridCoordinates;
import com.luciad.view.vertical.ILcdVVModel;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.AirspaceType;
import selveria.cfmu.map.controller.layercontrol.gui.TreeNodeCustomizerPanelProvider;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.ModelReferenceFactory;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.atfm.aerodrome.FlightAerodromeRegulation;
import selveria.cfmu.map.model.atfm.airspace.FlightAirSpaceRegulation;
import selveria.cfmu.map.model.atfm.az.FlightSetOfAerodromeRegulation;
import selveria.cfmu.map.model.atfm.sigpoint.FlightSigPointRegulation;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.vertical.gui.FlightTimeModePanel;
import selveria.cfmu.map.vertical.layer.DefaultVvLayer;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layercontrol.gui.FlightCustomizerPanelProvider;
import selveria.cfmu.map.vertical.layered.TVVCompositeLayer;
import selveria.cfmu.map.vertical.model.AbstractBasicTrajectoryProfilesModel;
import selveria.cfmu.map.vertical.model.AirSpaceIntersectionProfilesModel;
import selveria.cfmu.map.vertical.model.FlightMainProfile;
import selveria.cfmu.map.vertical.model.FlightProfilesModel;
import selveria.cfmu.map.vertical.model.FlowElementAirSpaceIntersectionProfilesModel;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.vertical.model.PointProfilesModel;
import selveria.cfmu.map.vertical.model.PtrAirSpaceIntersectionProfilesModel;
import selveria.cfmu.map.vertical.model.SetOfAerodromeProfilesModel;
import selveria.cfmu.map.vertical.renderer.AirSpaceProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.CompositeVVSubProfileRenderer;
import selveria.cfmu.map.vertical.renderer.FlightMainProfileRenderer;
import selveria.cfmu.map.vertical.renderer.FlightProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.FlowElementAirSpaceProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.HighLightProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.MainProfileRenderer;
import selveria.cfmu.map.vertical.renderer.PtrAirSpaceProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.ReferenceAirSpaceProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.atfcm.AtfcmAerodromeProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.atfcm.AtfcmAirSpaceProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.atfcm.AtfcmSigPointProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.label.PaintedLabels;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;
import selveria.cfmu.map.view.gxyview.painter.style.ProfilePaint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The <code>FlightVerticalView</code> represents a vertical view where a flight
 * trajectory is displayed.
 */
public class FlightVerticalView
    extends AbstractBasicTrajectoryVerticalView {
  /** Serial version identifier. */
  private static final long serialVersionUID = 1L;

  /** The different restriction types (subtypes) of the vertical view. */
  private static final int[] RESTICTION_SUBTYPES = new int[] { 2, 3, 4, 1, 5, 6, 7 };
  /** The different restrictions types (subtypes) of the vertical view as an enum. */
  private static final FlightPlanProcessing[] RESTICTION_SUBTYPES_ENUM = new FlightPlanProcessing[] { FlightPlanProcessing.AF,
                                                                                                     FlightPlanProcessing.D, FlightPlanProcessing.HS,
                                                                                                     FlightPlanProcessing.PT, FlightPlanProcessing.T,
                                                                                                     FlightPlanProcessing.SC, FlightPlanProcessing.F };

  /** The logger for this class. */
  private static final Logger LOG = new Logger(FlightVerticalView.class);

  /**
   * The flight from where to create the vertical view.
   */
  private FlightTrajectory fTrajectory;

  /**
   * The flight time mode panel of this vertical view.
   */
  private FlightTimeModePanel flightTimeModePanel = new FlightTimeModePanel();

  /**
   * Creates a new vertical view.
   * 
   * @param aParameterProvider
   *          The parameter provider.
   * @param aMapInformation
   *          The information about the map the vertical view will be linked to.
   */
  public FlightVerticalView(VerticalViewParameterProvider aParameterProvider, MapInformation aMapInformation) {
    super(aParameterProvider, aMapInformation);
    this.flightTimeModePanel.setBorder(BorderFactory.createTitledBorder("Availability"));
    this.initGUI();

  }

  @Override
  protected MainProfile createMainProfile() {
    // Reads fTrajectory at call time, so setFlight must have stored the trajectory before the main
    // profile is created.
    return new FlightMainProfile(this.fTrajectory);
  }

  @Override
  protected MainProfileRenderer createMainProfileRenderer() {
    return new FlightMainProfileRenderer(this.fTrajectory);
  }

  @Override
  protected TreeNodeCustomizerPanelProvider createTreeNodeCustomizerPanelProvider() {
    return new FlightCustomizerPanelProvider(this);
  }

  @Override
  protected AbstractTimeManager createTimeManager() {
    return new FlightTimeManager(this, this.getMapInformation().getMapContext());
  }

  @Override
  protected ITask createInitVVTask() {
    return this.new MyInitBasicTrajectoryVerticalView();
  }

  @Override
  protected ITask createAddAStoVVTask() {
    return this.new MyAddAStoBasicTrajectoryVerticalView();
  }

  @Override
  public void dispose() {
    // The superclass is disposed first, then components are removed and references cleared.
    super.dispose();

    this.removeAll();

    this.fTrajectory = null;

    // The null check lets dispose run more than once without failing on the already cleared panel.
    if (null != this.flightTimeModePanel) {
      this.flightTimeModePanel.dispose();
      this.flightTimeModePanel = null;
    }
  }

  public void setFlight(FlightTrajectory aTrajectory) {
    this.fTrajectory = aTrajectory;

    // The field is set before calling the superclass, because the superclass may create the main
    // profile and renderer, which read fTrajectory.
    super.setFlight(this.fTrajectory);
  }

  @Override
  protected JComponent createRenderingPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    // The time mode panel is placed above the inherited rendering panel in a vertical box.
    panel.add(this.flightTimeModePanel);
    panel.add(super.createRenderingPanel());

    return panel;
  }

  @Override
  protected int getXAxisDistanceModeValues() {
    return 7;
  }

  @Override
  protected int getXAxisDistanceModeDefault() {
    return 2;
  }

  @Override
  protected void retrieveTouchedSFCT(TLcdVVJPanel aPanel, int aX, int aY, Set<Object> aTouchedList) {
    super.retrieveTouchedSFCT(aPanel, aX, aY, aTouchedList);

    ILcdVVGridCoordinates grid_coor = aPanel.getVVGridCoordinates();
    int icon_size = 32;
    // Only clicks within half an icon (16 pixels) of the grid bottom are tested; a click at y =
    // bottom - 20 skips the scan entirely.
    if (Math.abs(grid_coor.getBottomY() - aY) <= icon_size / 2) {
      // Near the bottom of the grid:
      // search for the restriction icons which are touched

      ILcdVVModel vv_model = aPanel.getVVModel();

      for (int i = 0; i < vv_model.getPointCount(); i++) {
        int x = grid_coor.getXOfMainProfile(i);
        // A negative x is skipped, so points without an on-screen position on the main profile
        // cannot match the click.
        if (x >= 0 && Math.abs(x - aX) <= icon_size / 2) {
          // The loop index of the vertical view model is used directly as a trajectory point
          // index, so both must list the same points in the same order.
          if (this.fTrajectory.isProfileTuningRestrictionEntry(i) || this.fTrajectory.isProfileTuningRestrictionExit(i)) {
            // profile tuning restriction
            List<IRestriction> entryRestrictions = this.fTrajectory.getProfileTuningRestrictionOfEntry(i);
            // Entry and exit lists may be null and are checked separately; a point that is both an
            // entry and an exit adds both lists, and the Set drops duplicates.
            if (entryRestrictions != null) {
              aTouchedList.addAll(entryRestrictions);
            }
            List<IRestriction> exitRestrictions = this.fTrajectory.getProfileTuningRestrictionOfExit(i);
            if (exitRestrictions != null) {
              aTouchedList.addAll(exitRestrictions);
            }
          }
        }
      }
    }
  }

  /**
   * This task is responsible for the initialization of the profile view: create all layers, create all
   * models, set the renderers,...
   */
  private class MyInitBasicTrajectoryVerticalView
      extends InitBasicTrajectoryVerticalView {
    /** The entry dates for the routes. */
    private List<DateTime> routeDates = new ArrayList<DateTime>();
    /** The entry dates for the segments (created from the routes). */
    private List<DateTime> segmentDates = new ArrayList<DateTime>();
    /** The flight levels of the entries by segment. */
    private List<Integer> FLperSegment = new ArrayList<Integer>();

    /**
     * Instantiate this task.
     */
    public MyInitBasicTrajectoryVerticalView() {
      super();
    }

    @Override
    protected AbstractBasicTrajectoryProfilesModel createBasicTrajectoryProfilesModel() {
      return new FlightProfilesModel();
    }

    @Override
    protected HighLightProfilesRenderer createHighLightProfilesRenderer(ProfilePaint aProfilePaint) {
      return new FlightProfilesRenderer(aProfilePaint);
    }

    @Override
    protected void addEntryToSegmentInfo(int aIndex) {
      // Only significant points and aerodromes delimit a segment:
      // their date and FL are added to the lists
      if (FlightVerticalView.this.fTrajectory.getPoint(aIndex) instanceof ISignificantPoint
          || FlightVerticalView.this.fTrajectory.getPoint(aIndex) instanceof IAerodrome) {
        // Date and flight level are always added together, so segmentDates and FLperSegment keep
        // the same length and stay index-aligned for the time manager.
        this.segmentDates.add(FlightVerticalView.this.fTrajectory.getDateOver(aIndex));
        this.FLperSegment.add(Integer.valueOf(FlightVerticalView.this.fTrajectory.getFLOver(aIndex)));
      }
    }

    @Override
    protected DateTime getEntryDate(int aIndex) {
      return FlightVerticalView.this.fTrajectory.getDateOver(aIndex);
    }

    @Override
    protected void addRouteDate(DateTime aRouteDate) {
      this.routeDates.add(aRouteDate);
    }

    @Override
    protected void createLayers() {
      super.createLayers();

      // Add restriction layers
      this.newLayers.addAll(this.createRestrictionLayers());

      // Add the flight regulation layers
      this.createFlightRegulationLayers();
    }

    @Override
    protected void processLayers() {
      // The base processing runs first so the route layers and dates collected during
      // initialisation exist before the time manager is given them.
      super.processLayers();

      // Add the regulation layers
      for (Iterator<?> regulationLayers = FlightVerticalView.this.getLayerManager().getFlightRegultionLayers(); regulationLayers.hasNext();) {
        // Regulation layers come from the layer manager, filled by createFlightRegulationLayers
        // during createLayers, so they can only be added here after createLayers has run.
        FlightVerticalView.this.getLayeredJPanel().addLayer((VvLayer) regulationLayers.next());
      }

      // Initialise the time manager
      ((FlightTimeManager) FlightVerticalView.this.getTimeManager()).init(this.routeLayers, this.routeDates, this.segmentDates, this.FLperSegment,
          FlightVerticalView.this.getFlightModelContainer());

      // Initialise the flight time mode panel
      FlightVerticalView.this.flightTimeModePanel.setFlightTimeManager((FlightTimeManager) FlightVerticalView.this.getTimeManager());
    }

    @Override
    protected int[] calculateAltitudePanelMinMax() {
      // Starting from the extreme int values lets the first point set both bounds; with a
      // trajectory of zero points the result stays {Integer.MAX_VALUE, Integer.MIN_VALUE}, so min
      // ends up greater than max.
      int min = Integer.MAX_VALUE;
      int max = Integer.MIN_VALUE;

      // Example: flight levels 100, 350, 240 give {100, 350}.
      for (int i = 0; i < FlightVerticalView.this.fTrajectory.getPointCount(); i++) {
        if (FlightVerticalView.this.fTrajectory.getFLOver(i) > max) {
          max = FlightVerticalView.this.fTrajectory.getFLOver(i);
        }
        if (FlightVerticalView.this.fTrajectory.getFLOver(i) < min) {
          min = FlightVerticalView.this.fTrajectory.getFLOver(i);
        }
      }

      return new int[] { min, max };
    }

    /**
     * Creates the restriction layers.
     * 
     * @return Returns the list of created layers that contain at least one sublayer.
     */
    private List<TVVCompositeLayer> createRestrictionLayers() {
      List<TVVCompositeLayer> layers = new ArrayList<TVVCompositeLayer>();

      // RESTICTION_SUBTYPES and RESTICTION_SUBTYPES_ENUM are parallel arrays read with the same
      // index, so both must keep the same length and order; a longer subtype array would throw
      // ArrayIndexOutOfBoundsException on the enum array.
      for (int i = 0; i < RESTICTION_SUBTYPES.length; i++) {
        TVVCompositeLayer layer = this.createRestrictionLayer(RESTICTION_SUBTYPES[i], RESTICTION_SUBTYPES_ENUM[i]);
        // Layers with no sublayer are dropped, so restriction types the flight has no matching
        // restrictions for never reach the view.
        if (layer != null && layer.getLayerCount() != 0) {
          layers.add(layer);
        }
      }

      return layers;
    }

    /**
     * Creates the restriction layer of the provided type.
     * 
     * @param aSubType
     *          The sub type of the restriction
     * @param aType
     *          The type of the restriction
     * @return Returns the restriction layer for this type.
     */
    private TVVCompositeLayer createRestrictionLayer(int aSubType, FlightPlanProcessing aType) {
      // Only PT gets the visible PT layer; every other type, including ones added to the enum
      // later, falls to the hidden non-PT layer.
      switch (aType) {
      case PT:
        return this.createPTRestrictionLayer(aType, aSubType);
      default:
        return this.createNONPTRestrictionLayer(aType, aSubType);
      }
    }

    /**
     * Creates the (hidden) restriction layer for a restriction type other than PT.
     * 
     * @param aType
     *          The type of the restriction
     * @param aSubType
     *          The sub type of the restriction
     * @return Returns the restriction layer for this type.
     */
    private TVVCompositeLayer createNONPTRestrictionLayer(final FlightPlanProcessing aType, int aSubType) {
      FlowElementAirSpaceIntersectionProfilesModel model = new FlowElementAirSpaceIntersectionProfilesModel(
          ModelReferenceFactory.createGeodeticModelReference(), FlightVerticalView.this.getAltitudeMax());
      model.setDate(FlightVerticalView.this.getMapInformation().getMapContext().getTimeLine());

      // Starts hidden, unlike the PT layer, which is created visible.
      TVVCompositeLayer restrictionLayer = new TVVCompositeLayer(0, 6, aSubType);
      restrictionLayer.getProfilesModel().setMainProfile(FlightVerticalView.this.getMainProfile());
      restrictionLayer.setLabel(aType.name());
      restrictionLayer.setVisible(false);
      // Set the label layer to the composite layer renderer
      PaintedLabels paintedLabels = ((CompositeVVSubProfileRenderer) restrictionLayer.getVVSubProfileRenderer()).getPaintedLabels();

      {
        // Process the violated restrictions
        FlightVerticalView.this.processNonPTRestrictions(Arrays.asList(FlightVerticalView.this.fTrajectory.getViolatedRestriction()), true, false, restrictionLayer,
            model, paintedLabels, new ILcdFilter<IRestriction>() {
              private static final long serialVersionUID = 1L;

              @Override
              public boolean accept(IRestriction aRestriction) {
                // The filter rejects null entries, so null elements in the restriction arrays are
                // skipped instead of failing.
                return aRestriction != null && aRestriction.getType() == aType && aRestriction.hasReferenceLocation();
              }
            });
      }
      {
        // Process the non violated restrictions
        FlightVerticalView.this.processNonPTRestrictions(Arrays.asList(FlightVerticalView.this.fTrajectory.getNonViolatedRestriction()), false, true,
            restrictionLayer, model, paintedLabels, new ILcdFilter<IRestriction>() {
              private static final long serialVersionUID = 1L;

              @Override
              public boolean accept(IRestriction aRestriction) {
                return aRestriction != null && aRestriction.getType() == aType && aRestriction.hasReferenceLocation();
              }
            });
      }

      // Create the concrete layer
      if (model.getObjects().hasNext()) {
        AirSpaceProfilesRenderer renderer = new FlowElementAirSpaceProfilesRenderer(FlightVerticalView.this.getStringDrawer(),
            FlightVerticalView.this.getViolatedRestrictionsCheckBox(), FlightVerticalView.this.getCompliantRestrictionsCheckBox());
        renderer.setAirSpaceColorModel(FlightVerticalView.this.getMapInformation().getMapProperties().getRestrictionAirSpaceColorModel());
        renderer.setSectionLabeled(true);
        DefaultVvLayer airspaceLayer = new DefaultVvLayer();
        airspaceLayer.setVVSubProfileModel(model);
        airspaceLayer.setVVSubProfileRenderer(renderer);
        restrictionLayer.addVVLayer(airspaceLayer);
      }
      return restrictionLayer;
    }

    /**
     * Creates the (visible) restriction layer for the PT restriction type.
     * 
     * @param aType
     *          The type of the restriction
     * @param aSubType
     *          The sub type of the restriction
     * @return Returns the restriction layer for this type.
     */
    private TVVCompositeLayer createPTRestrictionLayer(FlightPlanProcessing aType, int aSubType) {
      FlowElementAirSpaceIntersectionProfilesModel model = new PtrAirSpaceIntersectionProfilesModel(ModelReferenceFactory.createGeodeticModelReference(),
          FlightVerticalView.this.getAltitudeMax());
      model.setDate(FlightVerticalView.this.getMapInformation().getMapContext().getTimeLine());

      TVVCompositeLayer restrictionLayer = new TVVCompositeLayer(0, 6, aSubType);
      restrictionLayer.getProfilesModel().setMainProfile(FlightVerticalView.this.getMainProfile());
      restrictionLayer.setLabel(aType.name());
      restrictionLayer.setVisible(true);
      // Set the label layer to the composite layer renderer
      PaintedLabels paintedLabels = ((CompositeVVSubProfileRenderer) restrictionLayer.getVVSubProfileRenderer()).getPaintedLabels();

      {
        // Process the violated restrictions
        FlightVerticalView.this.processPTRestrictions(Arrays.asList(FlightVerticalView.this.fTrajectory.getViolatedRestriction()), true, false, restrictionLayer,
            model, paintedLabels);
      }
      {
        // Process the non violated restrictions
        FlightVerticalView.this.processPTRestrictions(Arrays.asList(FlightVerticalView.this.fTrajectory.getNonViolatedRestriction()), false, true, restrictionLayer,
            model, paintedLabels);
      }

      // Create the concrete layer
      if (model.getObjects().hasNext()) {
        AirSpaceProfilesRenderer renderer = new PtrAirSpaceProfilesRenderer(FlightVerticalView.this.getStringDrawer(),
            FlightVerticalView.this.getViolatedRestrictionsCheckBox(), FlightVerticalView.this.getCompliantRestrictionsCheckBox());
        renderer.setSectionLabeled(true);
        DefaultVvLayer airspaceLayer = new DefaultVvLayer();
        airspaceLayer.setVVSubProfileModel(model);
        airspaceLayer.setVVSubProfileRenderer(renderer);
        restrictionLayer.addVVLayer(airspaceLayer);
      }
      return restrictionLayer;
    }

    /**
     * Creates the flight regulation layers. Depending on the available data, layers are created.
     * 
     */
    private void createFlightRegulationLayers() {
      // The painter settings
      AtfcmPainterSettings atfcmPainterSettings = new AtfcmPainterSettings(FlightVerticalView.this.getMapInformation().getMapContext(),
          TApplicationSettings.getApplicationSettings());

      // Add airspace regulation layer(s)
      // - create layer
      VvLayer layer = this.createFlightRegulationAirspaceLayer(atfcmPainterSettings);
      // - add layer to layerManager
      if (layer != null) {
        FlightVerticalView.this.getLayerManager().addFlightRegulationLayer(layer);
      }

      // Add significant point regulation layer(s)
      // - create layer
      layer = this.createFlightRegulationSignificantPointLayer(atfcmPainterSettings);
      // - add layer to layerManager
      if (layer != null) {
        FlightVerticalView.this.getLayerManager().addFlightRegulationLayer(layer);
      }

      // Add aerodrome regulation layer(s)
      // - create layer
      layer = this.createFlightRegulationAerodromeLayer(atfcmPainterSettings);
      // - add layer to layerManager
      if (layer != null) {
        FlightVerticalView.this.getLayerManager().addFlightRegulationLayer(layer);
      }

      // Add set of aerodrome regulation layer(s)
      // - create layer
      layer = this.createFlightRegulationSetOfAerodromeLayer(atfcmPainterSettings);
      // - add layer to layerManager
      if (layer != null) {
        FlightVerticalView.this.getLayerManager().addFlightRegulationLayer(layer);
      }

    }

    /**
     * Creates the Set of aerodrome layers. Depending on the available data, layers are created.
     * 
     * @param aAtfcmPainterSettings
     *          The painter settings
     */
    private VvLayer createFlightRegulationSetOfAerodromeLayer(AtfcmPainterSettings aAtfcmPainterSettings) {
      FlightSetOfAerodromeRegulation[] regulations = FlightVerticalView.this.fTrajectory.getSetOfAerodromeRegulations();
      // Returns null for a null or empty array so no empty regulation layer is created.
      if (regulations == null || regulations.length == 0) {
        // No regulation to display
        return null;
      }
      int index;

      // Create the subProfile layer
      TVVCompositeLayer vvSetOfAerodromeLayer = new TVVCompositeLayer(0, 9, 2);
      vvSetOfAerodromeLayer.getProfilesModel().setMainProfile(FlightVerticalView.this.getMainProfile());
      vvSetOfAerodromeLayer.setLabel("Composite set of aerodrome regulation");
      // Create a sublayer for each regulation
      for (index = 0; index < regulations.length; index++) {
        // Create the profiles model.
        SetOfAerodromeProfilesModel vvSetOfAerodromeModel = new SetOfAerodromeProfilesModel(regulations[index]);

        // Create the profiles renderer.
        AtfcmAerodromeProfilesRenderer vvSetOfAerodromeRenderer = new AtfcmAerodromeProfilesRenderer(false, aAtfcmPainterSettings);

        // Create the subLayer
        DefaultVvLayer layer = new DefaultVvLayer(0, 9, 2);
        layer.setLabel("Set of aerodrome regulation");

        layer.setVVSubProfileModel(vvSetOfAerodromeModel);
        layer.setVVSubProfileRenderer(vvSetOfAerodromeRenderer);

        // Add the sublayer to the compositeLayer
        vvSetOfAerodromeLayer.addVVLayer(layer);
      }
      return vvSetOfAerodromeLayer;
    }

    /**
     * Creates the aerodromes layers. Depending on the available data, layers are created.
     * 
     * @param aAtfcmPainterSettings
     *          The painter settings
     */
    private DefaultVvLayer createFlightRegulationAerodromeLayer(AtfcmPainterSettings aAtfcmPainterSettings) {
      FlightAerodromeRegulation[] regulations = FlightVerticalView.this.fTrajectory.getAerodromeRegulations();
      if (regulations == null || regulations.length == 0) {
        // No regulation to display
        return null;
      }
      int index;

      // Create the profile model.
      PointProfilesModel vvAerodromeModel = new PointProfilesModel();
      // All aerodrome regulations share one point model and one layer, unlike sets of aerodromes,
      // which get a sublayer each.
      for (index = 0; index < regulations.length; index++) {
        vvAerodromeModel.addPoint(regulations[index]);
      }

      // Create the profile renderer.
      AtfcmAerodromeProfilesRenderer vvAerodromeRenderer = new AtfcmAerodromeProfilesRenderer(false, aAtfcmPainterSettings);

      // Create the layer.
      DefaultVvLayer vvAerodromeLayer = new DefaultVvLayer(0, 9, 0);
      vvAerodromeLayer.setLabel("Aerodrome regulation");
      vvAerodromeLayer.setVVSubProfileModel(vvAerodromeModel);
      vvAerodromeLayer.setVVSubProfileRenderer(vvAerodromeRenderer);

      return vvAerodromeLayer;
    }

    /**
     * Creates the significant points layers. Depending on the available data, layers are created.
     * 
     * @param aAtfcmPainterSettings
     *          The painter settings
     */
    private DefaultVvLayer createFlightRegulationSignificantPointLayer(AtfcmPainterSettings aAtfcmPainterSettings) {
      FlightSigPointRegulation[] regulations = FlightVerticalView.this.fTrajectory.getPointRegulations();
      if (regulations == null || regulations.length == 0) {
        // No regulation to display
        return null;
      }
      int index;

      // Create the profile model.
      PointProfilesModel vvSignificantPointModel = new PointProfilesModel();
      for (index = 0; index < regulations.length; index++) {
        vvSignificantPointModel.addPoint(regulations[index]);
      }
      // Create the profile renderer.
      AtfcmSigPointProfilesRenderer vvSignificantPointRenderer = new AtfcmSigPointProfilesRenderer(false, aAtfcmPainterSettings);

      // Create the layer.
      DefaultVvLayer vvSignificantPointLayer = new DefaultVvLayer(0, 9, 3);
      vvSignificantPointLayer.setLabel("Significant point regulation");
      vvSignificantPointLayer.setVVSubProfileModel(vvSignificantPointModel);
      vvSignificantPointLayer.setVVSubProfileRenderer(vvSignificantPointRenderer);

      return vvSignificantPointLayer;
    }

    /**
     * Creates the airspace regulation layers. Depending on the available data, layers are created.
     * 
     * @param aAtfcmPainterSettings
     *          The painter settings
     */
    private DefaultVvLayer createFlightRegulationAirspaceLayer(AtfcmPainterSettings aAtfcmPainterSettings) {
      FlightAirSpaceRegulation[] regulations = FlightVerticalView.this.fTrajectory.getAirSpaceRegulations();
      if (regulations == null || regulations.length == 0) {
        // No airspace to show
        return null;
      }
      int index;

      // Create the airspace model.
      IEnvironmentModel airspaceModel = FlightVerticalView.this.getParameterProvider().getReferenceAirSpaceModel();
      AirSpaceIntersectionProfilesModel vvAirspaceModel = new AirSpaceIntersectionProfilesModel(airspaceModel.getModelReference(),
          FlightVerticalView.this.getAltitudeMax());
      for (index = 0; index < regulations.length; index++) {
        vvAirspaceModel.addObject(regulations[index]);
      }

      // Create the airspace renderer.
      AtfcmAirSpaceProfilesRenderer vvAirspaceRenderer = new AtfcmAirSpaceProfilesRenderer(StateType.DELAY, aAtfcmPainterSettings, FlightVerticalView.this
          .getStringDrawer());
      vvAirspaceRenderer.setSectionLabeled(true);

      // Create the layer.
      DefaultVvLayer vvAirspaceLayer = new DefaultVvLayer(0, 9, 1);
      vvAirspaceLayer.setLabel("Airspace regulation");
      vvAirspaceLayer.setVVSubProfileModel(vvAirspaceModel);
      vvAirspaceLayer.setVVSubProfileRenderer(vvAirspaceRenderer);

      return vvAirspaceLayer;
    }

  }

  private class MyAddAStoBasicTrajectoryVerticalView
      extends AddAStoBasicTrajectoryVerticalView {

    public MyAddAStoBasicTrajectoryVerticalView() {
      super();
    }

    @Override
    protected void createAirspaceLayers() {
      // Create the special layers for the active airspaces
      this.createActiveAirspaceLayers();

      // Create the regular layers (not active)
      super.createAirspaceLayers();
    }

    @Override
    protected IAirSpace[] getIntersectedAirspaces() {
      // Check if there is an airspace profile which is given together with the trajectory
      IAirSpace[] intersectedAirspaces = FlightVerticalView.this.fTrajectory.getIntersectedAirspaces();
      // A profile delivered with the trajectory is used as is; only when it is null or empty is
      // the profile computed by the superclass.
      if (intersectedAirspaces == null || intersectedAirspaces.length == 0) {
        // There is no airspace profile given, start computing the airspace profile
        LOG.debug("No Airspace profile given, the map will compute the airspace profile");
        intersectedAirspaces = super.getIntersectedAirspaces();
      } else {
        LOG.debug("A Airspace profile is given with [" + intersectedAirspaces.length + "] airspaces");
      }
      return intersectedAirspaces;
    }

    /**
     * Create the active airspaces layers from the model stored in the layer manager according to the
     * active airspaces of the trajectory.
     */
    private void createActiveAirspaceLayers() {
      IAirSpace[] activeAirspaces = FlightVerticalView.this.fTrajectory.getActiveAirspaces();
      // getActiveAirspaces is iterated without a null check, so the trajectory must return an
      // array, possibly empty.
      for (int i = 0; i < activeAirspaces.length; i++) {
        // Fetch the airspace
        IAirSpace airSpace = activeAirspaces[i];
        LOG.debug("Adding active AS [" + airSpace + "]");

        // - get the model for this airspace type
        AirSpaceIntersectionProfilesModel model = FlightVerticalView.this.getLayerManager().getActiveAirSpaceModel(airSpace.getAirSpaceType());
        // - add the airspace
        model.addObject(airSpace);
      }
      // Set additional information into the models
      for (Iterator models = FlightVerticalView.this.getLayerManager().getActiveAirSpaceModels(); models.hasNext();) {
        // Every active model gets the map time line, reference depth level 0 and the current main
        // profile, including models that received no airspace here.
        AirSpaceIntersectionProfilesModel model = (AirSpaceIntersectionProfilesModel) models.next();
        model.setDate(FlightVerticalView.this.getMapInformation().getMapContext().getTimeLine());
        model.setReferenceDepthLevel(0);
        model.setMainProfile(FlightVerticalView.this.getMainProfile());
      }
      // Create a layer from the model content
      for (Iterator activeASTypes = FlightVerticalView.this.getLayerManager().getActiveAirSpaceModelKeys(); activeASTypes.hasNext();) {
        AirspaceType type = (AirspaceType) activeASTypes.next();
        AirSpaceIntersectionProfilesModel vvModel = FlightVerticalView.this.getLayerManager().getActiveAirSpaceModel(type);

        // - Create the profiles renderer.
        ReferenceAirSpaceProfilesRenderer renderer = new ReferenceAirSpaceProfilesRenderer(FlightVerticalView.this.getStringDrawer(), FlightVerticalView.this
            .getTestAirspaceCheckBox());
        renderer.setAirSpaceColorModel(FlightVerticalView.this.getMapInformation().getMapProperties().getAirSpaceColorModel());
        renderer.setSectionLabeled(true);

        // - Create the layer.
        DefaultVvLayer layer = new DefaultVvLayer(0, 3, FlightVerticalView.this.getLayerManager().getVvLayerTypeFor(type));
        layer.setLabel(type.toString());
        layer.setVVSubProfileModel(vvModel);
        layer.setVVSubProfileRenderer(renderer);
        // Selectable so the user can pick active airspaces, though hidden until switched on.
        layer.setSelectable(true);
        // - Not visible by default
        layer.setVisible(false);

        // Insert the new layer
        FlightVerticalView.this.getLayerManager().addActiveAirSpaceLayer(type, layer);
      }
    }
  }

}
