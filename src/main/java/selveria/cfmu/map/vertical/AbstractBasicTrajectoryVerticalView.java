/*
 * Builds and manages a vertical (altitude-profile) view of one trajectory, together with the air
 * routes it flies, its associated flights and ATFCM load, delay and availability data. setFlight
 * must be called before anything that reads the trajectory: it stores it, passes it to the
 * mouse-location manager and the highlighter, then sets the view up from its description. The
 * nested InitBasicTrajectoryVerticalView builds the content: the main trajectory layer and its
 * model (registered as master in the shared model container), a renderer whose paint is listened
 * to, visible used-route and hidden alternate-route layers, one layer per associated flight, and
 * ATFCM layers that go through the layer manager. panelWillClose detaches the paint listener;
 * dispose releases the container and highlighter and clears the trajectory.
 */
package selveria.cfmu.map.vertical;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.action.BusinessActionMenuAdapter;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.IPoint;
import selveria.cfmu.map.model.IWrapper;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.az.ISetOfAerodrome;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.MapRouteType;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.vertical.gui.HighLighter;
import selveria.cfmu.map.vertical.layer.DefaultVvLayer;
import selveria.cfmu.map.vertical.layer.TrajectoryVvLayer;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.SelectionFilter;
import selveria.cfmu.map.vertical.layered.TVVCompositeLayer;
import selveria.cfmu.map.vertical.layered.TVVModelCoordinateCalculator;
import selveria.cfmu.map.vertical.model.AbstractBasicTrajectoryProfilesModel;
import selveria.cfmu.map.vertical.model.AirRouteProfilesModel;
import selveria.cfmu.map.vertical.model.AirSpaceIntersectionProfilesModel;
import selveria.cfmu.map.vertical.model.HierarchicProfilesModelContainer;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.vertical.model.PointProfilesModel;
import selveria.cfmu.map.vertical.model.ProfilesModel;
import selveria.cfmu.map.vertical.model.SetOfAerodromeProfilesModel;
import selveria.cfmu.map.vertical.renderer.AirRouteProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.HighLightProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.ProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.TVVFlightXAxisRenderer;
import selveria.cfmu.map.vertical.renderer.TVVMainProfileModelXAxisRenderer;
import selveria.cfmu.map.vertical.renderer.TVVStringDrawer;
import selveria.cfmu.map.vertical.renderer.atfcm.AtfcmAerodromeProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.atfcm.AtfcmAirSpaceProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.atfcm.AtfcmSigPointProfilesRenderer;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;
import selveria.cfmu.map.view.gxyview.painter.style.ProfilePaint;
import selveria.cfmu.map.view.gxyview.painter.style.ProfilePaintFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class AbstractBasicTrajectoryVerticalView extends AbstractVerticalView {

    private static final long serialVersionUID = 6527998126834959244L;

    private static final Logger LOG = new Logger(AbstractBasicTrajectoryVerticalView.class);

    /**
     * Trajectory shown by this view. It is null until setFlight and again after dispose, and most
     * members dereference it without a check, so setFlight has to come first.
     */
    private BasicTrajectory fTrajectory;
    /**
     * Holds the profile models of the main trajectory (added as master) and of each associated
     * flight (added as non-master), all created in createProfilesModel. It is disposed and set to
     * null by dispose.
     */
    private HierarchicProfilesModelContainer flightModelContainer = new HierarchicProfilesModelContainer();
    /**
     * A single listener shared by every ProfilePaint obtained in createProfilesRenderer;
     * panelWillClose removes it from each of them.
     */
    private TrajectoryPropertyChangeListener profilePropertyChangeListener = new TrajectoryPropertyChangeListener(this);
    /**
     * Records every paint the shared listener was added to, so that panelWillClose can remove
     * exactly those registrations.
     */
    private List<ProfilePaint> profilePaints = new ArrayList<ProfilePaint>();
    /**
     * Receives its panel in the constructor, the trajectory in setFlight, and the profile renderer
     * and x-axis renderer while the layers are being built.
     */
    private HighLighter highLighter = new HighLighter(new TVVModelCoordinateCalculator());

    /**
     * Constructs a new <code>AbstractBasicTrajectoryVerticalView</code>.
     *
     * @param parameterProvider parameter provider
     * @param mapInformation provides access to the Settings, the mapInformation
     */
    public AbstractBasicTrajectoryVerticalView(VerticalViewParameterProvider parameterProvider, MapInformation mapInformation) {
        super(parameterProvider, mapInformation);
        // Field initializers have run by this point, so highLighter exists and can be bound to the
        // panel that the superclass set up.
        highLighter.setVVJPanel(getLayeredJPanel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IUniqueIdentifier getMainObjectId() {
        // Needs setFlight to have been called; with no trajectory set this dereference throws a
        // NullPointerException.
        return fTrajectory.getSystemId();
    }

    /**
     * Gets the title of this view
     *
     * @return the title of this view
     */
    @Override
    public String getTitle() {
        // The title is built from the trajectory's toString, so it changes when setFlight stores
        // another trajectory.
        return "Vertical View for " + fTrajectory.toString();
    }

    /**
     * Performs various cleanup operations when the view is about to be closed.
     */
    @Override
    public void panelWillClose() {
        // The level check keeps the message from being built when debug logging is off.
        if(LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("This panel will close, listeners are removed!");
        }
        // Detaches the shared listener from each paint registered while renderers were created.
        // The list is then cleared, so a second call has nothing left to remove; the superclass
        // cleanup runs last.
        for (int i = 0; i < profilePaints.size(); i++) {
            profilePaints.get(i).removePropertChangeListener(profilePropertyChangeListener);
        }
        profilePaints.clear();
        super.panelWillClose();
    }

    /**
     * Disposes all resources and prepares for garbage collection.
     */

    @Override
    public void dispose() {
        // The superclass is disposed first, then all child components are removed from this
        // container. The null checks below mean a repeated dispose skips the parts that were
        // already released.
        super.dispose();
        removeAll();
        if (flightModelContainer != null) {
            flightModelContainer.dispose();
            flightModelContainer= null;
        }
        // After this, getTitle, getMainObjectId and the layer builders would fail until setFlight
        // is called again.
        fTrajectory = null;

        if (highLighter != null) {
	    // Don't know if highlighter must be disposed before panel disposal.
            highLighter.dispose();
            highLighter = null;
        }

        profilePropertyChangeListener = null;
    }

    /**
     * A flight can be set after the initialization.
     * After that, the name of the panel can be renamed.
     *
     * @param aTrajectory the flight
     */
    public void setFlight(BasicTrajectory aTrajectory) {
        // The field is assigned before the collaborators below are updated and before setup runs,
        // because the nested init classes and later callbacks read fTrajectory rather than the
        // argument.
        fTrajectory = aTrajectory;
        getMouseLocationManager().setMapFlight(fTrajectory);
        highLighter.setMapFlight(fTrajectory);
        setupVerticalView(fTrajectory.getDescription());
    }

    /**
     * Gives subclasses the shared model container; it returns null once dispose has run.
     */
    protected HierarchicProfilesModelContainer getFlightModelContainer() {
        return flightModelContainer;
    }

    /**
     * Inner (non-static) initializer that reads the outer trajectory, highlighter, listener and
     * model container. It fills in the factory hooks of InitVerticalView and adds route,
     * associated-flight and ATFCM layers. Subclasses supply the master profile model, the
     * highlight renderer, and the per-segment and per-route-date bookkeeping through the abstract
     * hooks.
     */
    protected abstract class InitBasicTrajectoryVerticalView extends InitVerticalView {

        /**
         * Both the visible used-route layers and the hidden alternate-route layers from
         * createRouteLayers, in creation order; each is also appended to newLayers.
         */
        protected List<VvLayer> routeLayers = new ArrayList<VvLayer>();

        // To initialize VerticalView for a flight with associated flights.
        public InitBasicTrajectoryVerticalView() {
            super();
        }

        /**
         * All classes inheriting from AbstractBasicTrajectoryVerticalView must provide a model so that
         * the layer of the main BasicTrajectory can be drawn.
         *
         * @return The model to be displayed in the VV.
         */
        protected abstract AbstractBasicTrajectoryProfilesModel createBasicTrajectoryProfilesModel();

        /**
         * All classes inheriting from AbstractBasicTrajectoryVerticalView must provide a renderer
         * so that the master flight layer can be drawn.
         */
        protected abstract HighLightProfilesRenderer createHighLightProfilesRenderer(ProfilePaint aProfilePaint);

        /**
         * Records information about the flight segment starting at the given index.
         *
         * @param aSegmentIndex  segment index
         */
        protected abstract void addEntryToSegmentInfo(int aSegmentIndex);

        /**
         * Retrieves the date to be used to get the correct associated airspace for a given segment.
         *
         * @param aPointIndex the index of the entry point of a segment
         *
         * @return the date used to identify the data, can be null
         */
        protected abstract DateTime getEntryDate(int aPointIndex);

        /**
         * Called once right after each layer is appended to routeLayers, with that run's entry
         * date (which may be null), so the dates the subclass receives follow the order of
         * routeLayers.
         */
        protected abstract void addRouteDate(DateTime aDate);

        @Override
        protected DefaultVvLayer createMainLayer() {
            // The main layer is a TrajectoryVvLayer wrapping the outer trajectory; associated
            // flights get the same kind of layer.
            return createMainLayer(fTrajectory);
        }

        @Override
        protected ProfilesModel createProfilesModel() {
            // Only the outer trajectory's model is registered as master here; associated flights
            // pass false.
            return createProfilesModel(fTrajectory, true);
        }

        @Override
        protected ProfilesRenderer createProfilesRenderer() {
            HighLightProfilesRenderer profilesRenderer = createProfilesRenderer(fTrajectory);
            // The highlighter is handed this same renderer instance, so highlighting draws through
            // the master flight's renderer.
            highLighter.setVVPointListRenderer(profilesRenderer);
            return profilesRenderer;
        }

        @Override
        protected TVVMainProfileModelXAxisRenderer createXAxisRenderer(
                Color aPointLabelBackgroundColor,
                int aPointLabelRotation,
                PointStyle aPointTypeStyle,
                MainProfile aMainProfile,
                TVVStringDrawer aStringDrawer) {
            // A flight-specific x-axis renderer is created and shared with the highlighter before
            // it is returned to the base initializer.
            TVVFlightXAxisRenderer xAxisRenderer =
                    new TVVFlightXAxisRenderer(aPointLabelBackgroundColor,
                                               aPointLabelRotation,
                                               aPointTypeStyle,
                                               aMainProfile,
                                               aStringDrawer);
            highLighter.setFlightXAxisRenderer(xAxisRenderer);
            return xAxisRenderer;
        }

        @Override
        protected void createLayers() {
            // Base layers come first, then used and alternate route layers, then associated
            // flights (inserted at the front of newLayers so they sit below), then ATFCM layers,
            // which go to the layer manager instead of newLayers.
            super.createLayers();
            createRouteLayers();
            createAssociatedFlightLayers();
            createATFCMLayers();
        }

        @Override
        protected void processLayers() {
            super.processLayers();
            // The ATFCM layers registered by createATFCMLayers are added to the panel only here,
            // after the base processing; each element is cast to VvLayer.
            Iterator atfcmLayers = getLayerManager().getAtfcmLayers();
            while (atfcmLayers.hasNext()) {
                getLayeredJPanel().addLayer((VvLayer)atfcmLayers.next());
            }
        }

        /**
         * Segment i runs from point i to point i+1, and getAirRoute(i) is its route. Consecutive
         * segments with the identical route object (==) are grouped into a run from
         * hFlightStartPoint to hFlightEndPoint. For example, with 5 points and routes [null, A, A,
         * B], this yields A from P1 to P3 and B from P3 to P4. addEntryToSegmentInfo is called
         * once for every index 0..count-2 in increasing order; index 0 is recorded even when there
         * are fewer than two points.
         */
        private void createRouteLayers() {
            int i = 0;
            addEntryToSegmentInfo(i);
            // i stops at pointCount-1, the last point, which does not start a segment.
            while (i < fTrajectory.getPointCount() - 1) {
                IRoute usedRoute = fTrajectory.getAirRoute(i);
                // Skips segments that have no route and records each newly reached index. If the
                // end is reached without finding a route, usedRoute stays null.
                while (usedRoute == null) {
                    i++;
                    if (i < fTrajectory.getPointCount() - 1) {
                        usedRoute = fTrajectory.getAirRoute(i);
                        addEntryToSegmentInfo(i);
                    } else {
                        break;
                    }
                }

                // No route on any of the remaining segments.
                if (usedRoute == null) {
                    break;
                }

                int hFlightStartPoint = i;

                IRoute nextRoute = null;
                // Advances while the next segment keeps the same route object. It stops on a
                // different or missing route, with i at that segment's start point, which the
                // outer loop picks up again without recording it twice. It also stops at the last
                // point, which then becomes the end of the run.
                do {
                    i++;
                    if (i < fTrajectory.getPointCount() - 1) {
                        addEntryToSegmentInfo(i);
                        nextRoute = fTrajectory.getAirRoute(i);
                    } else {
                        break;
                    }
                } while (nextRoute != null && usedRoute == nextRoute);

                // If nextRoute != usedRoute, the used route is
                // not correct after the previous point.

                int hFlightEndPoint = i;

                // Wrapped points are unwrapped so they can be compared with the route's points,
                // which are unwrapped the same way below.
                ILcdPoint flightStartPoint = fTrajectory.getPoint(hFlightStartPoint) instanceof IWrapper ?
                                             (ILcdPoint) ((IWrapper) fTrajectory.getPoint(hFlightStartPoint)).getWrappedObject() :
                                             fTrajectory.getPoint(hFlightStartPoint);
                ILcdPoint flightEndPoint = fTrajectory.getPoint(hFlightEndPoint) instanceof IWrapper ?
                                           (ILcdPoint) ((IWrapper) fTrajectory.getPoint(hFlightEndPoint)).getWrappedObject() :
                                           fTrajectory.getPoint(hFlightEndPoint);
                // The entry date of the run's first segment. It selects which alternate routes are
                // valid and is passed to addRouteDate.
                DateTime date = getEntryDate(hFlightStartPoint);

                if(LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Begin_point [" + flightStartPoint + "], route ["
                              + usedRoute + "], end point [" + flightEndPoint + "]");
                }

                // Both indices stay -1 unless a route point matches. Because the scan never
                // breaks, the last matching route index wins when a point occurs more than once.
                int usedRouteBeginIndex = -1;
                int usedRouteEndIndex = -1;
                for (int k = 0; k < usedRoute.getPointCount(); k++) {
                    ILcdPoint routePoint = usedRoute.getPoint(k) instanceof IWrapper ?
                                           (ILcdPoint) ((IWrapper) usedRoute.getPoint(k)).getWrappedObject() :
                                           usedRoute.getPoint(k);

                    // && binds tighter than ||, so a point matches when it is equal, or when both
                    // are aerodromes and they are colocated.
                    if (routePoint.equals(flightStartPoint) ||
                            ((routePoint instanceof IAerodrome) &&
                             (flightStartPoint instanceof IAerodrome))
                            && ((IAerodrome) routePoint).isColocatedWith((IAerodrome) flightStartPoint)) {
                        usedRouteBeginIndex = k;
                    }
                    if (routePoint.equals(flightEndPoint) ||
                            ((routePoint instanceof IAerodrome)
                             && (flightEndPoint instanceof IAerodrome))
                            && ((IAerodrome) routePoint).isColocatedWith((IAerodrome) flightEndPoint)) {
                        usedRouteEndIndex = k;
                    }
                }

                // A run is drawn only when both of its border points lie on the route; otherwise
                // it is only logged and gets no layer and no route date.
                if (usedRouteBeginIndex != -1 && usedRouteEndIndex != -1) {

                    // Counts route segments between the two border indices in either direction;
                    // for example, begin 5 and end 2 give 3 segments, walked backwards.
                    int usedRouteSegmentCount = Math.abs(usedRouteBeginIndex - usedRouteEndIndex);

                    // The used route is never split,
                    // even when a portion of it is not airspace-associated.
                    AirRouteProfilesModel usedRouteModel = new AirRouteProfilesModel();
                    usedRouteModel.setAirRoute(usedRoute);
                    usedRouteModel.setBorderPoints(flightStartPoint, flightEndPoint);
                    usedRouteModel.setCurrentDate(getMapInformation().getMapContext().getTimeLine());
                    usedRouteModel.setMainProfile(getMainProfile());

                    AirRouteProfilesRenderer usedRouteRenderer =
                            new AirRouteProfilesRenderer(getMapInformation().getVerticalViewPreferences(),
                                                         getStringDrawer());
                    // Registering the renderer with both choosers lets the view's flight-level
                    // series controls affect route drawing; alternate renderers are registered the
                    // same way.
                    getFlSeriesVisibilityChooser().addVVRenderer(usedRouteRenderer);
                    getFLSeriesLabelModeChooserModel().addVVRenderer(usedRouteRenderer);

                    // Unlike the alternate-route layers below, the used-route layer starts
                    // visible.
                    DefaultVvLayer usedRouteLayer = new DefaultVvLayer(0, 1, 0);
                    usedRouteLayer.setLabel(usedRoute.toString());
                    usedRouteLayer.setVVSubProfileModel(usedRouteModel);
                    usedRouteLayer.setVVSubProfileRenderer(usedRouteRenderer);
                    usedRouteLayer.setSelectable(true);
                    usedRouteLayer.setVisible(true);
                    routeLayers.add(usedRouteLayer);
                    newLayers.add(usedRouteLayer);
                    addRouteDate(date);

                    // True when the flight goes along the route in increasing point order. The
                    // segment walk below follows the flight's direction.
                    boolean usedRouteDirection = usedRouteBeginIndex < usedRouteEndIndex;

                    IEnvironmentModel referenceAirRouteModel =
                            getParameterProvider().getReferenceAirRouteModel();

                    // Every other reference route that is valid at the entry date is tested
                    // against each used-route segment of the run. Consecutive matching segments
                    // merge into one section, which is closed by a non-matching segment or by the
                    // last segment and then becomes one hidden layer. For example, matches [yes,
                    // yes, no, yes] over segments s0..s3 give two layers: from the start of s0 to
                    // the end of s1, and s3 alone. A run of zero segments produces no alternates.
                    Enumeration routes = referenceAirRouteModel.elements();
                    while (routes.hasMoreElements()) {
                        IRoute possibleRoute = (IRoute) routes.nextElement();
                        if (!possibleRoute.equals(usedRoute) && possibleRoute.isValidForDate(date)) {
                            ILcdPoint usedSegmentBeginPoint = null;
                            ILcdPoint usedSegmentEndPoint = null;
                            for (int k = 0; k < usedRouteSegmentCount; k++) {
                                int usedSegmentBeginIndex;
                                int usedSegmentEndIndex;
                                if (usedRouteDirection) {
                                    usedSegmentBeginIndex = usedRouteBeginIndex + k;
                                    usedSegmentEndIndex = usedSegmentBeginIndex + 1;
                                } else {
                                    usedSegmentBeginIndex = usedRouteBeginIndex - k;
                                    usedSegmentEndIndex = usedSegmentBeginIndex - 1;
                                }
                                // These are the route's own point objects, not unwrapped, because
                                // checkRoute compares points by identity.
                                ILcdPoint usedSegmentBeginPointToTest = usedRoute.getPoint(usedSegmentBeginIndex);
                                ILcdPoint usedSegmentEndPointToTest = usedRoute.getPoint(usedSegmentEndIndex);

                                boolean segmentMatches = checkRoute(usedRoute, possibleRoute,
                                                                    usedSegmentBeginPointToTest,
                                                                    usedSegmentEndPointToTest);
                                if (segmentMatches) {
                                    if (usedSegmentBeginPoint == null) {    // Set only the first time.
                                        usedSegmentBeginPoint = usedSegmentBeginPointToTest;
                                    }
                                    usedSegmentEndPoint = usedSegmentEndPointToTest;    // Set every time there's a match.
                                }

                                // A section is emitted only if at least one segment matched since
                                // the last reset.
                                if ((!segmentMatches) || (k == usedRouteSegmentCount - 1)) {
                                    if ((usedSegmentBeginPoint != null) && (usedSegmentEndPoint != null)) {
                                        AirRouteProfilesModel alternateRouteModel = new AirRouteProfilesModel();
                                        alternateRouteModel.setAirRoute(possibleRoute);
                                        alternateRouteModel.setBorderPoints(usedSegmentBeginPoint, usedSegmentEndPoint);
                                        alternateRouteModel.setCurrentDate(getMapInformation().getMapContext().getTimeLine());
                                        alternateRouteModel.setMainProfile(getMainProfile());

                                        AirRouteProfilesRenderer alternateRouteRenderer =
                                                new AirRouteProfilesRenderer(getMapInformation().getVerticalViewPreferences(),
                                                                             getStringDrawer());
                                        getFlSeriesVisibilityChooser().addVVRenderer(alternateRouteRenderer);
                                        getFLSeriesLabelModeChooserModel().addVVRenderer(alternateRouteRenderer);

                                        // Alternates start hidden (setVisible(false) below) but
                                        // remain selectable.
                                        DefaultVvLayer alternateRouteLayer = new DefaultVvLayer(0, 1, 1);
                                        alternateRouteLayer.setLabel(possibleRoute.toString());
                                        alternateRouteLayer.setVVSubProfileModel(alternateRouteModel);
                                        alternateRouteLayer.setVVSubProfileRenderer(alternateRouteRenderer);
                                        alternateRouteLayer.setSelectable(true);
                                        alternateRouteLayer.setVisible(false);
                                        routeLayers.add(alternateRouteLayer);
                                        newLayers.add(alternateRouteLayer);
                                        addRouteDate(date);

                                        // Reset for the next matching section.
                                        usedSegmentBeginPoint = null;
                                        usedSegmentEndPoint = null;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Data mismatches are only logged. i has already moved past the run, so the
                    // outer loop carries on with the next route.
                    if(LOG.isEnabledFor(LoggerLevel.ERROR)) {
                        if (usedRouteBeginIndex == -1) {
                            LOG.error("Inconsistent flight data encountered. Flight profile claims to use route '"
                                      + usedRoute.getBusinessId() + "' at point '" + flightStartPoint
                                      + "' but this point does not lie on this route.");
                        }
                        if (usedRouteEndIndex == -1) {
                            LOG.error("Inconsistent flight data encountered. Flight profile claims to use route '"
                                      + usedRoute.getBusinessId() + "' at point '" + flightEndPoint
                                      + "' but this point does not lie on this route.");
                        }
                        LOG.error("Ignoring used route data from point '" + flightStartPoint
                                  + "' to '" + flightEndPoint + "'");
                    }
                }
            }
        }

        /**
         * Ensures that the <tt>routeToBeVerified</tt> can be masked behind the special
         * <tt>referenceRoute</tt>, i.e. that the <tt>beginPoint</tt> and <tt>endPoint</tt>
         * sections in the two routes <em>exactly</em> match.<br>
         * First, the b and e <tt>indexes</tt> for both routes are localized.<br>
         * Secondly, the distance between b and e are checked for equality.<br>
         * Thirdly, the corresponding points in each section are checked for equality.
         *
         * @param aReferenceRoute
         * @param aRouteToBeVerified
         * @param aBeginPoint
         * @param aEndPoint
         * @return True if the <tt>routeToBeVerified</tt> can be masked.
         */

        private boolean checkRoute(IRoute aReferenceRoute, IRoute aRouteToBeVerified, ILcdPoint aBeginPoint, ILcdPoint aEndPoint) {

            // Indices are located by object identity (==), and the last occurrence wins. Here the
            // reference is the used route and the two points are adjacent on it, so its distance
            // is 1 and the candidate must also hold them as neighbours.
            int begin_index_tbv = -1;
            int end_index_tbv = -1;

            for (int i = 0; i < aRouteToBeVerified.getPointCount(); i++) {
                if (aRouteToBeVerified.getPoint(i) == aBeginPoint) {
                    begin_index_tbv = i;
                }

                if (aRouteToBeVerified.getPoint(i) == aEndPoint) {
                    end_index_tbv = i;
                }
            }

            if (begin_index_tbv == -1 || end_index_tbv == -1) {
                return false; // If don't find start or end index in this route.
            }

            int begin_index_ref = -1;
            int end_index_ref = -1;

            for (int i = 0; i < aReferenceRoute.getPointCount(); i++) {
                if (aReferenceRoute.getPoint(i) == aBeginPoint) {
                    begin_index_ref = i;
                }

                if (aReferenceRoute.getPoint(i) == aEndPoint) {
                    end_index_ref = i;
                }
            }

            // The candidate may list the section in the opposite order; only the number of steps
            // has to be equal. For example, reference [A,B,C] and candidate [X,C,B] with begin B
            // and end C give distances 1 and 1.
            int ref_distance = Math.abs(begin_index_ref - end_index_ref);
            int tbv_distance = Math.abs(begin_index_tbv - end_index_tbv);

            if (ref_distance != tbv_distance) {
                return false;
            }

            boolean same_direction_ref = begin_index_ref < end_index_ref;
            boolean same_direction_tbv = begin_index_tbv < end_index_tbv;

            // Each route is walked from its begin index in its own direction. The end point is not
            // compared because both end indices were already located by identity; in the example,
            // ref[1]=B and tbv[2]=B match.
            for (int i = 0; i < ref_distance; i++) {
                ILcdPoint ref_point = same_direction_ref ? aReferenceRoute.getPoint(begin_index_ref + i) :
                                      aReferenceRoute.getPoint(begin_index_ref - i);
                ILcdPoint tbv_point = same_direction_tbv ? aRouteToBeVerified.getPoint(begin_index_tbv + i) :
                                      aRouteToBeVerified.getPoint(begin_index_tbv - i);
                if (ref_point != tbv_point) {
                    return false;
                }
            }

            // A SID matches only another SID with the same first point, and a STAR only another
            // STAR with the same last point. A reference of any other type rejects candidates that
            // are SIDs or STARs.
            if (aReferenceRoute.getType() == RouteType.SID) {
                if (aRouteToBeVerified.getType() == RouteType.SID) {
                    return aReferenceRoute.getPoint(0) == aRouteToBeVerified.getPoint(0);
                } else {
                    return false;
                }
            } else if (aReferenceRoute.getType() == RouteType.STAR) {
                if (aRouteToBeVerified.getType() == RouteType.STAR) {
                    return aReferenceRoute.getPoint(aReferenceRoute.getPointCount() - 1) ==
                           aRouteToBeVerified.getPoint(aRouteToBeVerified.getPointCount() - 1);
                } else {
                    return false;
                }
            } else { // In all other cases SIDs and STARs are not allowed.
                if (aRouteToBeVerified.getType() == RouteType.STAR
                    || aRouteToBeVerified.getType() == RouteType.SID) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The subclass supplies the model, which receives the trajectory and the shared main
         * profile before it is registered in the container as master or as a plain flight model.
         */
        private ProfilesModel createProfilesModel(BasicTrajectory aTrajectory, boolean aAsMaster) {
            AbstractBasicTrajectoryProfilesModel profilesModel = createBasicTrajectoryProfilesModel();
            profilesModel.setFlight(aTrajectory);
            profilesModel.setMainProfile(getMainProfile());
            if (aAsMaster) {
                flightModelContainer.addFlightModelAsMaster(profilesModel);
            } else {
                flightModelContainer.addFlightModel(profilesModel);
            }
            return profilesModel;
        }

        private HighLightProfilesRenderer createProfilesRenderer(BasicTrajectory aTrajectory) {
            // The paint is chosen from the trajectory's colour property name. It is listened to
            // and remembered so that panelWillClose can detach the listener.
            ProfilePaint paint = ProfilePaintFactory.getProfilePaint(aTrajectory.getColorPropertyName());
            paint.addPropertyChangeListener(profilePropertyChangeListener);
            profilePaints.add(paint);
            return createHighLightProfilesRenderer(paint);
        }

        private DefaultVvLayer createMainLayer(BasicTrajectory aTrajectory) {
            return new TrajectoryVvLayer(aTrajectory);
        }

        /**
         * Each associated flight gets its own layer, non-master model and renderer. Inserting at
         * index 0 each time puts them all below the existing layers, in the reverse of the
         * collection's order.
         */
        private void createAssociatedFlightLayers() {
            Collection<BasicTrajectory> associatedFlights = fTrajectory.getAssociatedFlights();
            for (BasicTrajectory associatedFlight : associatedFlights) {
                DefaultVvLayer layer = createMainLayer(associatedFlight);
                layer.setVVSubProfileModel(createProfilesModel(associatedFlight, false));
                layer.setVVSubProfileRenderer(createProfilesRenderer(associatedFlight));
                layer.setSelectable(true);
                newLayers.add(0, layer); // must be below the planned flight
            }
        }

        /**
         * The load and delay repositories each supply airspace, point, aerodrome and
         * set-of-aerodrome models, while the ciam repository supplies only airspace. Each non-null
         * model yields one layer registered with the layer manager, in this order: ciam, then
         * load, then delay. Only the airspace layers are limited to the trajectory's bounds.
         */
        private void createATFCMLayers() {
            // load
            Repository loadRepository = getParameterProvider().getAtfcmLoadRepository();
            IEnvironmentModel loadAirspaceModel = loadRepository.getModel(EnvObjectType.AIRSPACE);
            IEnvironmentModel loadPointModel = loadRepository.getModel(EnvObjectType.POINT);
            IEnvironmentModel loadSetOfAerodromeModel = loadRepository.getModel(EnvObjectType.SETOFAERODROME);
            IEnvironmentModel loadAerodromeModel = loadRepository.getModel(EnvObjectType.AERODROME);
            // delay
            Repository delayRepository = getParameterProvider().getAtfcmDelayRepository();
            IEnvironmentModel delayAirspaceModel = delayRepository.getModel(EnvObjectType.AIRSPACE);
            IEnvironmentModel delayPointModel = delayRepository.getModel(EnvObjectType.POINT);
            IEnvironmentModel delaySetOfAerodromeModel = delayRepository.getModel(EnvObjectType.SETOFAERODROME);
            IEnvironmentModel delayAerodromeModel = delayRepository.getModel(EnvObjectType.AERODROME);
            // ciam
            Repository ciamRepository = getParameterProvider().getAtfcmCiamRepository();
            IEnvironmentModel ciamAirspaceModel = ciamRepository.getModel(EnvObjectType.AIRSPACE);


            // A single settings object is shared by every ATFCM renderer created below.
            AtfcmPainterSettings atfcmPainterSettings = new AtfcmPainterSettings(getMapInformation().getMapContext(),
                                                                                 TApplicationSettings.getApplicationSettings());

            if (ciamAirspaceModel != null) {
                getLayerManager().addAtfcmLayer(createATFCMAirspaceLayer(atfcmPainterSettings, ciamAirspaceModel,
                                                                         StateType.AVAILABILITY_ALOCATION, fTrajectory.getBounds()));
            }
            if (loadAirspaceModel != null) {
                getLayerManager().addAtfcmLayer(createATFCMAirspaceLayer(atfcmPainterSettings, loadAirspaceModel,
                                                                         StateType.LOAD, fTrajectory.getBounds()));
            }
            if (loadPointModel != null) {
                getLayerManager().addAtfcmLayer(createATFCMSignificantPointLayer(atfcmPainterSettings, loadPointModel, true));
            }
            if (loadAerodromeModel != null) {
                getLayerManager().addAtfcmLayer(createATFCMAerodromeLayer(atfcmPainterSettings, loadAerodromeModel, true));
            }
            if (loadSetOfAerodromeModel != null) {
                getLayerManager().addAtfcmLayer(createATFCMSetOfAerodromeLayer(atfcmPainterSettings, loadSetOfAerodromeModel, true));
            }

            if (delayAirspaceModel != null) {
                getLayerManager().addAtfcmLayer(createATFCMAirspaceLayer(atfcmPainterSettings, delayAirspaceModel,
                                                                         StateType.DELAY, fTrajectory.getBounds()));
            }
            if (delayPointModel != null) {
                getLayerManager().addAtfcmLayer(createATFCMSignificantPointLayer(atfcmPainterSettings, delayPointModel, false));
            }
            if (delayAerodromeModel != null) {
                getLayerManager().addAtfcmLayer(createATFCMAerodromeLayer(atfcmPainterSettings, delayAerodromeModel, false));
            }
            if (delaySetOfAerodromeModel != null) {
                getLayerManager().addAtfcmLayer(createATFCMSetOfAerodromeLayer(atfcmPainterSettings, delaySetOfAerodromeModel, false));
            }
        }

        /**
         * Builds a composite holding one sub-layer per set of aerodromes, each with its own model
         * and a renderer flagged for load or delay. Load and delay differ only in the second
         * constructor argument, 7 versus 8.
         */
        private VvLayer createATFCMSetOfAerodromeLayer(AtfcmPainterSettings aAtfcmPainterSettings,
                                                       IEnvironmentModel aSetOfAerodromeModel, boolean aLoad) {
            TVVCompositeLayer vvSetOfAerodromeLayer = new TVVCompositeLayer(2,
                                                                            aLoad ? 7 : 8,
                                                                            aLoad ? 2 : 2);
            vvSetOfAerodromeLayer.getProfilesModel().setMainProfile(getMainProfile());
            vvSetOfAerodromeLayer.setLabel("Composite set of aerodrome");

            Enumeration elements = aSetOfAerodromeModel.elements();
            while (elements.hasMoreElements()) {
                SetOfAerodromeProfilesModel vvSetOfAerodromeModel =
                        new SetOfAerodromeProfilesModel((ISetOfAerodrome) elements.nextElement());
                AtfcmAerodromeProfilesRenderer vvSetOfAerodromeRenderer =
                        new AtfcmAerodromeProfilesRenderer(aLoad, aAtfcmPainterSettings);
                DefaultVvLayer layer = new DefaultVvLayer(2,
                                                          aLoad ? 7 : 8,
                                                          aLoad ? 2 : 2);
                layer.setLabel("Set of aerodrome");
                layer.setVVSubProfileModel(vvSetOfAerodromeModel);
                layer.setVVSubProfileRenderer(vvSetOfAerodromeRenderer);
                vvSetOfAerodromeLayer.addVVLayer(layer);
            }
            return vvSetOfAerodromeLayer;
        }

        private DefaultVvLayer createATFCMAerodromeLayer(AtfcmPainterSettings aAtfcmPainterSettings,
                                                         IEnvironmentModel aAerodromeModel,
                                                         boolean aLoad) {
            // Every aerodrome in the model is added, whether or not it is near the trajectory. The
            // renderer is told whether it shows load or delay.
            PointProfilesModel vvAerodromeModel = new PointProfilesModel();
            Enumeration elements = aAerodromeModel.elements();
            while (elements.hasMoreElements()) {
                IAerodrome point = (IAerodrome) elements.nextElement();
                vvAerodromeModel.addPoint(point);
            }
            AtfcmAerodromeProfilesRenderer vvAerodromeRenderer =
                    new AtfcmAerodromeProfilesRenderer(aLoad, aAtfcmPainterSettings);
            DefaultVvLayer vvAerodromeLayer = new DefaultVvLayer(2,
                                                                 aLoad ? 7 : 8,
                                                                 aLoad ? 0 : 0);
            vvAerodromeLayer.setLabel("Aerodrome");
            vvAerodromeLayer.setVVSubProfileModel(vvAerodromeModel);
            vvAerodromeLayer.setVVSubProfileRenderer(vvAerodromeRenderer);
            return vvAerodromeLayer;
        }

        private DefaultVvLayer createATFCMSignificantPointLayer(AtfcmPainterSettings aAtfcmPainterSettings,
                                                                IEnvironmentModel aPointModel, boolean aLoad) {
            // Every point in the model is added, cast to IPoint, with no filtering by the
            // trajectory's bounds.
            PointProfilesModel vvSignificantPointModel = new PointProfilesModel();
            Enumeration elements = aPointModel.elements();
            while (elements.hasMoreElements()) {
                IPoint point = (IPoint) elements.nextElement();
                vvSignificantPointModel.addPoint(point);
            }
            AtfcmSigPointProfilesRenderer vvSignificantPointRenderer =
                    new AtfcmSigPointProfilesRenderer(aLoad, aAtfcmPainterSettings);
            DefaultVvLayer vvSignificantPointLayer =
                    new DefaultVvLayer(2,
                                       aLoad ? 7 : 8,
                                       aLoad ? 3 : 3);
            vvSignificantPointLayer.setLabel("Significant point");
            vvSignificantPointLayer.setVVSubProfileModel(vvSignificantPointModel);
            vvSignificantPointLayer.setVVSubProfileRenderer(vvSignificantPointRenderer);

            return vvSignificantPointLayer;
        }

        private DefaultVvLayer createATFCMAirspaceLayer(AtfcmPainterSettings aAtfcmPainterSettings,
                                                        IEnvironmentModel aAirspaceModel,
                                                        StateType stateType,
                                                        ILcdBounds aFlightBounds) {
            // The model gets the source model's reference and the view's maximum altitude. Only
            // airspaces whose 2D bounds interact with the flight bounds are added, so remote
            // airspaces are left out.
            AirSpaceIntersectionProfilesModel vvAirspaceModel =
                    new AirSpaceIntersectionProfilesModel(aAirspaceModel.getModelReference(), getAltitudeMax());
            Enumeration elements = aAirspaceModel.elements();
            while (elements.hasMoreElements()) {
                IAirSpace airSpace = (IAirSpace) elements.nextElement();
                if (airSpace.getBounds().interacts2D(aFlightBounds)) {
                    vvAirspaceModel.addObject(airSpace);
                }
            }
            AtfcmAirSpaceProfilesRenderer vvAirspaceRenderer =
                    new AtfcmAirSpaceProfilesRenderer(stateType, aAtfcmPainterSettings, getStringDrawer());
            vvAirspaceRenderer.setSectionLabeled(true);
            // stateType must be LOAD, DELAY or AVAILABILITY_ALOCATION; any other value leaves the
            // layer null and setLabel below would throw. createATFCMLayers passes only these
            // three.
            DefaultVvLayer vvAirspaceLayer = null;
            if (stateType == StateType.LOAD) {
                vvAirspaceLayer = new DefaultVvLayer(2, 7, 1);
            } else if (stateType == StateType.DELAY) {
                vvAirspaceLayer = new DefaultVvLayer(2, 8, 1);
            } else if (stateType == StateType.AVAILABILITY_ALOCATION) {
                vvAirspaceLayer = new DefaultVvLayer(3, 10, 1);
            }
            vvAirspaceLayer.setLabel("Airspace");
            vvAirspaceLayer.setVVSubProfileModel(vvAirspaceModel);
            vvAirspaceLayer.setVVSubProfileRenderer(vvAirspaceRenderer);
            return vvAirspaceLayer;
        }
    }

    /**
     * Limits the airspaces offered for addition to those that intersect the trajectory's bounds.
     */
    protected abstract class AddAStoBasicTrajectoryVerticalView extends AddAStoVerticalView {

        public AddAStoBasicTrajectoryVerticalView() {
            super();
        }

        @Override
        protected IAirSpace[] getIntersectedAirspaces() {
            return computeIntersectedAirspaces(fTrajectory.getBounds());
        }
    }

    @Override
    protected void populateSFCT(TLcdVVJPanel aPanel, int aX, int aY, JPopupMenu aPopupMenuSFCT) {
        super.populateSFCT(aPanel, aX, aY, aPopupMenuSFCT);
        JMenuItem menu_item = new JMenuItem(getMapInformation().getSetMasterFlightAction().getName());
        menu_item.addActionListener(new BusinessActionMenuAdapter(fTrajectory, getMapInformation().getSetMasterFlightAction()));
        aPopupMenuSFCT.add(menu_item);
    }

    @Override
    protected void retrieveTouchedSFCT(TLcdVVJPanel aPanel, int aX, int aY, Set<Object> aTouchedList) {
        super.retrieveTouchedSFCT(aPanel, aX, aY, aTouchedList);
        retrieveTouchedObjects(aX, aY, 1, aTouchedList,
                               new SelectionFilter() {
            @Override
            public boolean shouldSelect(VvLayer aLayer,
                                        Object aObject,
                                        int aClickY,
                                        int aMinY,
                                        int aMaxY) {
                // A route is selectable only if its layer is visible, so hidden alternate-route
                // layers are skipped, and only if its type is neither DCT nor INVALID.
                return (aLayer.isVisible() &&
                        (aObject instanceof IRoute) &&
                        (((IRoute) aObject).getType() != MapRouteType.DCT) &&  // Virtual DCT route.
                        (((IRoute) aObject).getType() != MapRouteType.INVALID)); // Not selectable route.
            }
        }
        );

        Collection<BasicTrajectory> associatedFlights = fTrajectory.getAssociatedFlights();
        for (BasicTrajectory associatedFlight : associatedFlights) {
            if (associatedFlight != fTrajectory) {
                aTouchedList.add(associatedFlight);
            }
        }
    }

}
