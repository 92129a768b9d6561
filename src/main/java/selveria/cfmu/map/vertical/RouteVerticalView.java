/*
 * Shows the vertical profile of one route, taken from a list of candidate routes, and switches to
 * whichever candidate is valid for the map date. setRoutes stores the candidates and the optional
 * start and end point ids, then initialises the RouteTimeManager. updateForDate picks the first
 * valid route; when that route differs from the current one, it cancels running tasks, rebuilds
 * the title, sets the direction chooser and starts setupVerticalView. The init task builds the
 * profiles model and registers it in routeModelContainer. After the layers are processed, it
 * re-initialises the time manager, prepares the direction chooser and zooms to the start and end
 * points.
 */
package selveria.cfmu.map.vertical;

import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.controller.layercontrol.gui.TreeNodeCustomizerPanelProvider;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.route.IOtsRoute;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.weeklyapplicability.WeeklyApplicability;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.vertical.gui.TVVFLSeriesDirectionChooser;
import selveria.cfmu.map.vertical.layer.DefaultVvLayer;
import selveria.cfmu.map.vertical.layer.RouteVvLayer;
import selveria.cfmu.map.vertical.layercontrol.gui.RouteCustomizerPanelProvider;
import selveria.cfmu.map.vertical.layered.TVVUtil;
import selveria.cfmu.map.vertical.model.AirRouteMainProfile;
import selveria.cfmu.map.vertical.model.AirRouteProfilesModel;
import selveria.cfmu.map.vertical.model.HierarchicProfilesModelContainer;
import selveria.cfmu.map.vertical.model.MainProfile;
import selveria.cfmu.map.vertical.model.ProfilesModel;
import selveria.cfmu.map.vertical.renderer.AirRouteMainProfileRenderer;
import selveria.cfmu.map.vertical.renderer.AirRouteProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.AirRouteXAxisRenderer;
import selveria.cfmu.map.vertical.renderer.MainProfileRenderer;
import selveria.cfmu.map.vertical.renderer.ProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.TVVMainProfileModelXAxisRenderer;
import selveria.cfmu.map.vertical.renderer.TVVStringDrawer;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.gxyview.painter.style.PointStyle;

import java.awt.Color;
import java.text.MessageFormat;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class RouteVerticalView extends AbstractVerticalView {

	private static final long serialVersionUID = -2189991292745454349L;

	/**
	 * Title for ordinary routes, where argument 0 is the route business id.
	 */
	private static final MessageFormat ROUTE_FORMAT = new MessageFormat(
			"Vertical view for {0}");

	/**
	 * Title for OTS routes: business id, then the route's minimum and maximum bound dates, both
	 * printed with the same date-time pattern set in the static block.
	 */
	private static final MessageFormat OTS_FORMAT;
	static {
		OTS_FORMAT = new MessageFormat("Vertical view for {0} ({1} - {2})");
		OTS_FORMAT.setFormat(1, new DateTimeFormat("yyyy/MM/dd HH:mm"));
		OTS_FORMAT.setFormat(2, new DateTimeFormat("yyyy/MM/dd HH:mm"));
	}

	/**
	 * Candidate routes; the first one valid for the map date is displayed.
	 */
	private IRoute[] fRoutes;

	/**
	 * Route currently displayed; it stays null until updateForDate finds a valid candidate, and
	 * the main profile, tasks and getMainObjectId all read it.
	 */
	private IRoute fRoute;

	/**
	 * Optional start point; processLayers zooms only when both this and routeEndPoint are
	 * non-null.
	 */
	private IUniqueIdentifier routeStartPoint;

	private IUniqueIdentifier routeEndPoint;

	/**
	 * Holds the route's profiles model; updateForDate and calculateAltitudePanelMinMax read
	 * element 0 and cast it to AirRouteProfilesModel.
	 */
	private HierarchicProfilesModelContainer routeModelContainer = new HierarchicProfilesModelContainer();

	/**
	 * Built in setupVerticalViewForRoute, so it is null until a route has been selected.
	 */
	private String title;

	/**
	 * Direction chooser; createZoomPanel places it above the zoom controls, and it is disabled for
	 * SID and STAR routes.
	 */
	private TVVFLSeriesDirectionChooser directionChooser = new TVVFLSeriesDirectionChooser(
			this);

	public RouteVerticalView(VerticalViewParameterProvider parameterProvider,
			MapInformation mapInformation) {
		super(parameterProvider, mapInformation);
		// gui
		initGUI();
	}

	@Override
	public IUniqueIdentifier getMainObjectId() {
		// Follows route switches, because it reads whichever route updateForDate selected last.
		return fRoute.getSystemId();
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	protected MainProfile createMainProfile() {
		// The optional start and end ids go to the main profile along with the current route.
		return new AirRouteMainProfile(fRoute, routeStartPoint, routeEndPoint);
	}

	@Override
	protected MainProfileRenderer createMainProfileRenderer() {
		return new AirRouteMainProfileRenderer();
	}

	@Override
	protected TreeNodeCustomizerPanelProvider createTreeNodeCustomizerPanelProvider() {
		return new RouteCustomizerPanelProvider(this);
	}

	@Override
	protected AbstractTimeManager createTimeManager() {
		return new RouteTimeManager(this, getMapInformation().getMapContext());
	}

	@Override
	protected ITask createInitVVTask() {
		return new MyInitVerticalView();
	}

	@Override
	protected ITask createAddAStoVVTask() {
		return new MyAddAStoVerticalView();
	}

	/**
	 * The base class is disposed first, then the view's own references; the null checks release
	 * the container and chooser only once.
	 */
	@Override
	public void dispose() {
		super.dispose();

		removeAll();

		fRoutes = null;
		fRoute = null;

		if (routeModelContainer != null) {
			routeModelContainer.dispose();
			routeModelContainer = null;
		}
		if (directionChooser != null) {
			directionChooser.dispose();
			directionChooser = null;
		}
	}

	public void setRoutes(IRoute[] aRoutes) {
		setRoutes(aRoutes, null, null);
	}

	public void setRoutes(IRoute[] aRoutes, IUniqueIdentifier aStartPointId,
			IUniqueIdentifier aEndPointId) {
		// The check runs before any field changes, so a rejected call leaves the previous routes
		// in place.
		if (aRoutes == null || aRoutes.length == 0) {
			throw new IllegalArgumentException("Empty route array specified.");
		}

		fRoutes = aRoutes;

		routeStartPoint = aStartPointId;
		routeEndPoint = aEndPointId;

		((RouteTimeManager) getTimeManager()).init();
	}

	/**
	 * Linear search where the first valid candidate wins; for example, with [A valid only last
	 * week, B valid now] B is shown. If none is valid, the current route stays. The date is then
	 * passed to the model.
	 */
	public void updateForDate(DateTime aMapDate) {
		for (final IRoute route : fRoutes) {
			if (route.isValidForDate(aMapDate)) {
				setupVerticalViewForRoute(route);
				break;
			}
		}
		// The container is still empty before the init task has created the profiles model.
		if (routeModelContainer.getModels().size() != 0) {
			((AirRouteProfilesModel) routeModelContainer.getModels().get(0))
					.setCurrentDate(aMapDate);
		}
	}

	@Override
	protected JPanel createZoomPanel() {
		final JPanel panel = new JPanel();
		// Vertical box: the direction chooser sits on top and the base zoom controls below it.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(directionChooser);
		panel.add(super.createZoomPanel());
		return panel;
	}

	private void setupVerticalViewForRoute(IRoute aRoute) {
		// An identity check, so a date change that keeps the same route valid does not rebuild the
		// view.
		if (aRoute == fRoute) {
			return;
		}

		// Tasks are cancelled before fRoute changes, because the inner task classes read fRoute.
		cancelTasks();

		fRoute = aRoute;

		if (fRoute instanceof IOtsRoute) {
			title = OTS_FORMAT.format(new Object[] { fRoute.getBusinessId(),
					fRoute.getBoundsMinDate(), fRoute.getBoundsMaxDate() });
		} else {
			title = ROUTE_FORMAT.format(new Object[] { fRoute.getBusinessId() });
		}

		// direction choice is disabled for SID/STAR routes
		directionChooser.setEnabled(fRoute.getType() != RouteType.SID
				&& fRoute.getType() != RouteType.STAR);

		// Hands the view rebuild to the base class, keyed by the route's business id.
		setupVerticalView(fRoute.getBusinessId());
	}

	/**
	 * Specialises the base initialisation task for routes: the model, renderers, layer, x-axis and
	 * altitude range.
	 */
	private class MyInitVerticalView extends InitVerticalView {

		public MyInitVerticalView() {
			// do nothing
		}

		@Override
		protected ProfilesModel createProfilesModel() {
			final AirRouteProfilesModel profilesModel = new AirRouteProfilesModel();
			profilesModel.setAirRoute(fRoute);
			profilesModel.setMainProfile(getMainProfile());
			// Registers the model as master; later code expects to find it at index 0 of the
			// container.
			routeModelContainer.addFlightModelAsMaster(profilesModel);
			return profilesModel;
		}

		@Override
		protected ProfilesRenderer createProfilesRenderer() {
			final AirRouteProfilesRenderer profilesRenderer = new AirRouteProfilesRenderer(
					getMapInformation().getVerticalViewPreferences(), getStringDrawer());
			// The renderer is registered with both FL series choosers so their settings reach it.
			getFlSeriesVisibilityChooser().addVVRenderer(profilesRenderer);
			getFLSeriesLabelModeChooserModel().addVVRenderer(profilesRenderer);
			return profilesRenderer;
		}

		@Override
		protected DefaultVvLayer createMainLayer() {
			return new RouteVvLayer();
		}

		@Override
		protected TVVMainProfileModelXAxisRenderer createXAxisRenderer(Color aPointLabelBackgroundColor,
				int aPointLabelRotation, PointStyle aPointTypeStyle, MainProfile aMainProfile,
				TVVStringDrawer aStringDrawer) {
			return new AirRouteXAxisRenderer(aPointLabelBackgroundColor, aPointLabelRotation,
					aPointTypeStyle, aMainProfile, aStringDrawer);
		}

		@Override
		protected void processLayers() {
			// Base layer processing runs first; the time manager then runs again so the date
			// reaches the newly built model, and the chooser reads the container.
			super.processLayers();

			((RouteTimeManager) getTimeManager()).init();

			directionChooser.initForRoute(routeModelContainer);

			// The zoom range comes from the positions of the two point ids in the main profile.
			if (routeStartPoint != null && routeEndPoint != null) {
				TVVUtil.zoomTo(getLayeredJPanel(),
						((AirRouteMainProfile) getMainProfile()).indexOf(routeStartPoint),
						((AirRouteMainProfile) getMainProfile()).indexOf(routeEndPoint));
			}
		}

		/**
		 * Calculate min/max flight level of the route over the CDR definitions
		 * valid at the current date in the current direction.
		 */
		@Override
		protected int[] calculateAltitudePanelMinMax() {
			// Scans segments 0 to pointCount-2 in the model's direction; for example, valid CDRs
			// FL100-200 and FL150-300 give {100, 300}. If no CDR is valid, the result stays
			// {Integer.MAX_VALUE, Integer.MIN_VALUE}.
			if (routeModelContainer.getModels().size() != 0) {
				final AirRouteProfilesModel model = (AirRouteProfilesModel) routeModelContainer
						.getModels().get(0);
				final boolean isPositiveDirection = model.getDirection();
				final DateTime date = model.getCurrentDate();
				int min = Integer.MAX_VALUE;
				int max = Integer.MIN_VALUE;

				for (int segment = 0; segment < fRoute.getPointCount() - 1; segment++) {
					final int cdrCount = fRoute
							.getCdrDefinitionCount(segment, isPositiveDirection);
					for (int cdr = 0; cdr < cdrCount; cdr++) {
						final WeeklyApplicability applicability = fRoute.getApplicability(segment,
								isPositiveDirection, cdr);
						if (applicability.isValidForDate(date)) {
							min = Math.min(min, fRoute.getLowerFL(segment, isPositiveDirection, cdr));
							max = Math.max(max, fRoute.getUpperFL(segment, isPositiveDirection, cdr));
						}
					}
				}

				return new int[] { min, max };
			} else {
				return super.calculateAltitudePanelMinMax();
			}
		}
	}

	/**
	 * The airspace task uses the bounds of the current route to find which airspaces intersect it.
	 */
	private class MyAddAStoVerticalView extends AddAStoVerticalView {

		public MyAddAStoVerticalView() {
			// do nothing
		}

		@Override
		protected IAirSpace[] getIntersectedAirspaces() {
			return computeIntersectedAirspaces(fRoute.getBounds());
		}
	}

}
