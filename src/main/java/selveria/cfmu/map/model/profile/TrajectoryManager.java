/*
 * Plots trajectories on the map's horizontal view and vertical view, together with the
 * restrictions, significant points, aerodromes and routes chosen by preferences to go with them,
 * and removes them again. add turns off the main map's auto update, sends the trajectories to the
 * vertical view, the horizontal view or both, then sets azimuth, flight levels, time range and
 * main flight, and restores auto update in a finally block. The horizontal step marks on each
 * trajectory which points and routes were not yet plotted; remove reads the same marks, so only
 * those objects leave the dossier repository. The start and end dates given at construction bound
 * the selected time range.
 */
package selveria.cfmu.map.model.profile;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.DefaultMapComponent;
import selveria.cfmu.map.controller.action.PlotAction;
import selveria.cfmu.map.model.IWrapper;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.MapUtil;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.gxyview.MapJPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TrajectoryManager {
    
    private static final Logger LOG = new Logger(TrajectoryManager.class);
    
    /**
     * Source of the Map view that every add and remove works on.
     */
    private DefaultMapComponent mapComponent;
    
    /**
     * Lower bound of the time window: a computed flight start earlier than this is raised to it.
     */
    private DateTime defaultMapStartDate;
    
    /**
     * Upper bound of the time window: a computed flight end later than this is lowered to it.
     */
    private DateTime defaultMapEndDate;

    public TrajectoryManager(DefaultMapComponent component, DateTime startDate, DateTime endDate) {
        mapComponent = component;
        defaultMapStartDate = startDate;
        defaultMapEndDate = endDate;
    }

    /**
     * Trajectories go into repository and their accompanying objects into dossierRepository, which
     * may be null to skip them. A where value outside 0 to 2 plots nowhere, but the settings are
     * still updated. setMainFlight only decides whether an estimated flight is made master.
     */
    public void add(Collection<BasicTrajectory> trajectories,
                    final int where,
                    final Repository repository,
                    final Repository dossierRepository,
                    final boolean setMainFlight) {
        final Map map = mapComponent.getMapView();
        MapJPanel gxyView = map.getMainMap();
        // The earlier auto-update state is saved and put back in finally, so a caller that had
        // already turned it off gets it back off, even if plotting throws.
        boolean autoUpdate = MapUtil.isAutoUpdate(gxyView);
        try {
            MapUtil.setAutoUpdate(gxyView, false);
            // where: 0 = both views, 1 = map only, 2 = vertical view only
            if (where == 0 || where == 2) {
                addToVerticalView(map, trajectories);
            }
            if (where == 0 || where == 1) {
                addToHorizontalView(map, trajectories, repository, dossierRepository);
            }
            // Runs after plotting and whatever where is, so the view is adjusted from the same
            // collection.
            updateSettings(map, trajectories, setMainFlight);
        } finally {
            MapUtil.setAutoUpdate(gxyView, autoUpdate);
        }
    }

    /**
     * The answer comes only from the trajectory repository, looked up by system id and trajectory
     * type.
     */
    public boolean trajectoryExistsInDossier(final BasicTrajectory trajectory,
                                             final Repository repository,
                                             final Repository dossierRepository) {
        return repository.contains(trajectory.getSystemId(), trajectory.getType());
    }

    public void remove(final BasicTrajectory trajectory,
                       final Repository repository,
                       final Repository dossierRepository) {
        // Wraps the single trajectory in a one-element list so both removal paths share one loop.
        remove(Collections.singletonList(trajectory), repository, dossierRepository);
    }

    /**
     * For each trajectory: remove it from repository, then (with a dossier) its restrictions and
     * flagged points, aerodromes and routes. It also closes its vertical view if one is open and
     * clears the main flight if it is this very object.
     */
    public void remove(Collection<BasicTrajectory> trajectories,
                       final Repository repository,
                       final Repository dossierRepository) {
        final Map map = mapComponent.getMapView();
        MapJPanel gxyView = map.getMainMap();
        boolean autoUpdate = MapUtil.isAutoUpdate(gxyView);
        try {
            MapUtil.setAutoUpdate(gxyView, false);
            // The loop walks a copy, so it is unaffected if the caller's collection changes while
            // objects are removed.
            Collection<BasicTrajectory> trajectories_copy = new ArrayList<BasicTrajectory>(trajectories);
            for (BasicTrajectory trajectory : trajectories_copy) {
                repository.removeObject(trajectory, trajectory.getType(), 1);
                if (dossierRepository != null) {
                    // Restrictions are removed whatever the plotting preferences were, and without
                    // checking whether they were already shown before the flight.
                    if (trajectory instanceof FlightTrajectory) {
                        // Remove all violated restriction
                        IRestriction[] violatedRestrictions = ((FlightTrajectory)trajectory).getViolatedRestriction();
                        if (violatedRestrictions != null) {
                            for (int i = 0; i < violatedRestrictions.length; i++) {
                                dossierRepository.removeObject(violatedRestrictions[i], EnvObjectType.RESTRICTION, 1);
                            }
                        }
                        // Remove all complying restriction
                        IRestriction[] complyingRestrictions = ((FlightTrajectory)trajectory).getNonViolatedRestriction();
                        if (complyingRestrictions != null) {
                            for (int i = 0; i < complyingRestrictions.length; i++) {
                                dossierRepository.removeObject(complyingRestrictions[i], EnvObjectType.RESTRICTION, 1);
                            }
                        }
                    }
                    for (int pointIndex = 0; pointIndex < trajectory.getPointCount(); pointIndex++) {
                        ILcdPoint point = trajectory.getPoint(pointIndex);
                        // Points may come wrapped; unwrapping lets the instanceof checks below see
                        // the real point or aerodrome.
                        if (point instanceof IWrapper) {
                            point = (ILcdPoint) ((IWrapper) point).getWrappedObject();
                        }
                        if (point instanceof ISignificantPoint) {
                            // Only points flagged in addToHorizontalView are removed, so a point
                            // that was already on the map before the flight was plotted stays.
                            if (trajectory.isPointPlottedWithFlight(pointIndex)) {
                                dossierRepository.removeObject(point, EnvObjectType.POINT, 1);
                            }
                        } else if (point instanceof IAerodrome) {
                            if (trajectory.isPointPlottedWithFlight(pointIndex)) {
                                dossierRepository.removeObject(point, EnvObjectType.AERODROME, 1);
                            }
                        }
                        // Checked for every index whatever the point type, matching the route
                        // flags set per point index when plotting.
                        if (trajectory.isRoutePlottedWithFlight(pointIndex)) {
                            dossierRepository.removeObject(trajectory.getAirRoute(pointIndex), EnvObjectType.ROUTE, 1);
                        }
                    }
                }
                // Each removed trajectory has its own vertical view, so it is closed here one by
                // one.
                if (map.getMultiVerticalViewAction().isVerticalViewOpen(trajectory)) {
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug("Closing VV for [" + trajectory + "]");
                    }
                    map.getMultiVerticalViewAction().closeVerticalView(trajectory);
                } else {
                    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                        LOG.debug("No VV open for [" + trajectory + "]");
                    }
                }
                // Compared by identity: only this exact object, not an equal one, clears the main
                // flight.
                if (map.getMapContext().getMainFlight() == trajectory) {
                    map.getMapContext().setMainFlight(null);
                }
            }
        } finally {
            MapUtil.setAutoUpdate(gxyView, autoUpdate);
        }

    }

    /**
     * Only the first trajectory in iteration order is shown; an empty collection shows nothing.
     */
    private static void addToVerticalView(final Map map, Collection<BasicTrajectory> trajectories) {
        // Only plot the first chosen flight in VV
        Iterator<BasicTrajectory> trajectoryIterator = trajectories.iterator();
        if(trajectoryIterator.hasNext()) {
            BasicTrajectory trajectoryToPlot = trajectoryIterator.next();
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("Showing trajectory [" + trajectoryToPlot.getBusinessId() + "] on VV");
            }
            map.getMultiVerticalViewAction().showVerticalView(trajectoryToPlot);
        }
    }

    /**
     * Sorts the trajectories into one list per type and gathers their accompanying objects
     * according to the preferences. It then plots the flights into repository, and the gathered
     * objects into dossierRepository if present. An empty collection plots nothing.
     */
    private static void addToHorizontalView(final Map map,
                                            Collection<BasicTrajectory> trajectories,
                                            Repository repository,
                                            Repository dossierRepository) {
        // Plot trajectories
        PlotAction plotAction = map.getPlotAction();
        //first add the flights to the map
        Iterator<BasicTrajectory> trajectoryIterator = trajectories.iterator();
        if (trajectoryIterator.hasNext()) {
            List<BasicTrajectory> latestFlights = new ArrayList<BasicTrajectory>();
            List<BasicTrajectory> estimatedFlights = new ArrayList<BasicTrajectory>();
            List<BasicTrajectory> calculatedFlights = new ArrayList<BasicTrajectory>();
            List<BasicTrajectory> proposededFlights = new ArrayList<BasicTrajectory>();
            List<BasicTrajectory> actualFlights = new ArrayList<BasicTrajectory>();
            List<BasicTrajectory> aoEstimatedFlights = new ArrayList<BasicTrajectory>();
            List<BasicTrajectory> nmEstimatedFlights = new ArrayList<BasicTrajectory>();
            List<BasicTrajectory> alternateRoutes = new ArrayList<BasicTrajectory>();
            List<BasicTrajectory> routeCatalogs = new ArrayList<BasicTrajectory>();
            List<IRestriction> restrictions = new ArrayList<IRestriction>();
            List<ILcdPoint> aerodromes = new ArrayList<ILcdPoint>();
            List<ILcdPoint> points = new ArrayList<ILcdPoint>();
            // A set, so a route used by several points or flights is plotted once; points and
            // aerodromes are lists and can hold repeats.
            Set<IRoute> routes = new HashSet<IRoute>();
            while (trajectoryIterator.hasNext()) {
                BasicTrajectory basicTrajectory = trajectoryIterator.next();
                // A type outside the nine checked goes into no list and is not plotted, yet its
                // restrictions, points and routes are still gathered below.
                Enum type = basicTrajectory.getType();
                if (type.equals(TrajectoryType.ESTIMATED)) {
                    estimatedFlights.add(basicTrajectory);
                } else if (type.equals(TrajectoryType.CALCULATED)) {
                    calculatedFlights.add(basicTrajectory);
                } else if (type.equals(TrajectoryType.PROPOSED)) {
                    proposededFlights.add(basicTrajectory);
                } else if (type.equals(TrajectoryType.ACTUAL)) {
                    actualFlights.add(basicTrajectory);
                } else if (type.equals(TrajectoryType.AO_ESTIMATED)) {
                    aoEstimatedFlights.add(basicTrajectory);
                } else if (type.equals(TrajectoryType.NM_ESTIMATED)) {
                    nmEstimatedFlights.add(basicTrajectory);
                } else if (type.equals(TrajectoryType.LATEST)) {
                    latestFlights.add(basicTrajectory);
                } else if (type.equals(TrajectoryType.ROUTE_CATALOG)) {
                    routeCatalogs.add(basicTrajectory);
                } else if (type.equals(TrajectoryType.ALTERNATE_ROUTE)) {
                    alternateRoutes.add(basicTrajectory);
                }
                // Plot restrictions if needed
                if (basicTrajectory instanceof FlightTrajectory) {
                    // Preferences are read again for every trajectory and point, not once per
                    // call.
                    if (PreferenceService.getValue(MapPreferences.PlotViolatedRestrictionWithFlight).booleanValue()) {
                        IRestriction[] violatedRestrictions = ((FlightTrajectory)basicTrajectory).getViolatedRestriction();
                        restrictions.addAll(Arrays.asList(violatedRestrictions));
                    }
                    if (PreferenceService.getValue(MapPreferences.PlotComplyingRestrictionWithFlight).booleanValue()) {
                        IRestriction[] complyingRestrictions = ((FlightTrajectory)basicTrajectory).getNonViolatedRestriction();
                        restrictions.addAll(Arrays.asList(complyingRestrictions));
                    }
                }

                int pointIndex = 0;
                int ptcount = basicTrajectory.getPointCount();
                while (pointIndex < ptcount) {
                    ILcdPoint point = basicTrajectory.getPoint(pointIndex);
                    if (point instanceof IWrapper) {
                        point = (ILcdPoint) ((IWrapper) point).getWrappedObject();
                    }
                    // Plot point if needed
                    if (PreferenceService.getValue(MapPreferences.PlotPointWithFlight).booleanValue() && point instanceof ISignificantPoint) {
                        points.add(point);
                        // isPlotted sees the map as it was before this call, because plotting
                        // happens only after the loop. If two flights in one call share a point
                        // not yet plotted, both are flagged, and removing either one later removes
                        // it.
                        if (!plotAction.isPlotted(point, EnvObjectType.POINT)) {
                            basicTrajectory.setPointPlottedWithFlight(pointIndex, true);
                        }
                    }
                    // Plot aerodrome if needed
                    if (PreferenceService.getValue(MapPreferences.PlotAerodromeWithFlight).booleanValue() && point instanceof IAerodrome) {
                        aerodromes.add(point);
                        if (!plotAction.isPlotted(point, EnvObjectType.AERODROME)) {
                            basicTrajectory.setPointPlottedWithFlight(pointIndex, true);
                        }
                    }
                    IRoute route = basicTrajectory.getAirRoute(pointIndex);
                    // Plot non-terminal route if needed
                    if (PreferenceService.getValue(MapPreferences.PlotRouteWithFlight).booleanValue() && !route.isTerminalProcedure()) {
                        routes.add(route);
                        if (!plotAction.isPlotted(route, EnvObjectType.ROUTE)) {
                            basicTrajectory.setRoutePlottedWithFlight(pointIndex, true);
                        }
                    }
                    // Plot SID/STAR on first or last point of trajectory if needed
                    if (PreferenceService.getValue(MapPreferences.PlotSidStarWithFlight).booleanValue() && (pointIndex == 0 || pointIndex == (ptcount - 1)) && route.isTerminalProcedure()) {
                        routes.add(route);
                        if (!plotAction.isPlotted(route, EnvObjectType.ROUTE)) {
                            basicTrajectory.setRoutePlottedWithFlight(pointIndex, true);
                        }
                    }
                    pointIndex++;
                }
            }

            // Parallel to objects below: entry i of types names the type of row i, so both arrays
            // must be reordered together.
            Enum[] types = {TrajectoryType.ESTIMATED, TrajectoryType.CALCULATED, TrajectoryType.ACTUAL, TrajectoryType.AO_ESTIMATED, TrajectoryType.NM_ESTIMATED, TrajectoryType.LATEST,
                            TrajectoryType.PROPOSED, TrajectoryType.ALTERNATE_ROUTE, TrajectoryType.ROUTE_CATALOG
            };

            Object[][] objects = {estimatedFlights.toArray(), calculatedFlights.toArray(), actualFlights.toArray(), aoEstimatedFlights.toArray(), nmEstimatedFlights.toArray(),
                                  latestFlights.toArray(), proposededFlights.toArray(), alternateRoutes.toArray(), routeCatalogs.toArray()
            };


            plotAction.plotObjects(objects, types, repository);
            if (dossierRepository != null) {
                // Parallel to dossierObjects: aerodromes, points, routes, restrictions, in this
                // order.
                Enum[] dossierTypes = {EnvObjectType.AERODROME, EnvObjectType.POINT, EnvObjectType.ROUTE, EnvObjectType.RESTRICTION};
                // Plot all remaining data
                Object[][] dossierObjects = {aerodromes.toArray(), points.toArray(), routes.toArray(), restrictions.toArray()};
                plotAction.plotObjects(dossierObjects, dossierTypes, dossierRepository);
            }
        }
    }

    /**
     * The first trajectory decides the azimuth and which branch runs. Later trajectories are cast
     * to that same class, so one call must not mix FlightTrajectory with Trajectory. An empty
     * collection changes nothing.
     */
    private void updateSettings(final Map map,
                                Collection<BasicTrajectory> trajectories,
                                boolean setMainFlight) {
        //then adjust the map azimuth, viewing time, flight levels and main flight
        Iterator<BasicTrajectory> trajectoryIterator = trajectories.iterator();
        if (trajectoryIterator.hasNext()) {
            BasicTrajectory trajectory = trajectoryIterator.next();
            //set the az filter (we use the first trajectory to compute the azimuth!)
            if (PreferenceService.getValue(MapPreferences.SetAzimuthWhenPlottingFlight).booleanValue()) {
                // the function return a bearing but we want a  azimuth
                double bearing = Math.toDegrees(TLcdEllipsoid.DEFAULT.forwardAzimuth2D(trajectory.getPoint(0), trajectory.getPoint(trajectory.getPointCount() - 1)));
                //we have a bearing so we convert it to azimuth.
                PreferenceService.setValue(MapPreferences.StartAzimuth, new Double(bearing - 90));
                PreferenceService.setValue(MapPreferences.AzimuthRange, new Double(180));

                PreferenceService.setValue(MapPreferences.AzimuthFiltering, Boolean.TRUE);
            }

            //now we have to consider the actual case for a flight trajectory or a full trajectory
            if (trajectory instanceof FlightTrajectory) {
                // set the viewing time to the fligth time
                FlightTrajectory main = null;
                FlightTrajectory firstFlight = (FlightTrajectory) trajectory;

                if (firstFlight.getType() == TrajectoryType.ESTIMATED || firstFlight.getType() == TrajectoryType.NM_ESTIMATED) {
                    main = firstFlight;
                }

                DateTime earliestStartDate = firstFlight.getBeginDate();
                DateTime latestEndDate = firstFlight.getEndDate();
                int maximumFL = computeMaximumFL(firstFlight);
                while (trajectoryIterator.hasNext()) {
                    FlightTrajectory flightTrajectory = (FlightTrajectory) trajectoryIterator.next();
                    DateTime beginDate = flightTrajectory.getBeginDate();
                    // A null date so far is replaced by the next flight's date, so one flight
                    // without a begin date does not block the minimum.
                    if (earliestStartDate == null || DateHelper.before(beginDate, earliestStartDate)) {
                        earliestStartDate = beginDate;
                    }
                    DateTime endDate = flightTrajectory.getEndDate();
                    if (latestEndDate == null || DateHelper.after(endDate, latestEndDate)) {
                        latestEndDate = endDate;
                    }
                    maximumFL = Math.max(maximumFL, computeMaximumFL(flightTrajectory));
                    if (flightTrajectory.getType() ==  TrajectoryType.ESTIMATED || flightTrajectory.getType() ==  TrajectoryType.NM_ESTIMATED) {
                        main = flightTrajectory;
                    }                   
                }

                // Clamp the time range against the map time range from preference
                earliestStartDate = DateHelper.before(defaultMapStartDate, (earliestStartDate)) ? (earliestStartDate) : defaultMapStartDate;
                latestEndDate = DateHelper.after(defaultMapEndDate, (latestEndDate)) ? (latestEndDate) : defaultMapEndDate;                
                // set the flight levels around the highest flight level
                if (PreferenceService.getValue(MapPreferences.SetAltitudeWhenPlottingFlight).booleanValue()) {
                    if (PreferenceService.getValue(MapPreferences.AltitudeRangeDisplay).booleanValue()) {
                        // Flight level 350 with deltas 50 below and 30 above gives 300 to 380. min
                        // and max keep the order right if the deltas make the bounds cross.
                        // Negative results are raised to 0, so level 20 with 50 below gives 0 to
                        // 50.
                        int lower_value = maximumFL - PreferenceService.getValue(MapPreferences.AltitudeDeltaBelowHighestFlightLevel).intValue();
                        int upper_value = maximumFL + PreferenceService.getValue(MapPreferences.AltitudeDeltaAboveHighestFlightLevel).intValue();
                        map.getMapContext().setFlightLevel(Math.max(0, Math.min(lower_value, upper_value)),
                                                           Math.max(0, Math.max(lower_value, upper_value)));
                    } else {  
                        // Without a range display, the view is pinned to the single highest level.
                        map.getMapContext().setFlightLevel(maximumFL, maximumFL);
                    }
                }
                // The Boolean preference is unboxed here; the earliest start also serves as the
                // third argument.
                if (!PreferenceService.getValue(MapPreferences.KeepTimeAfterFlightPlot)) {
                    map.setSelectedTimeRange(earliestStartDate,
                                             latestEndDate,
                                             earliestStartDate);
                }
                if (main != null && setMainFlight) {
                    // The master flight action receives the main flight and the keep-time
                    // preference as an object array.
                    map.getSetMasterFlightAction().perform(new Object[]{main, PreferenceService.getValue(MapPreferences.KeepTimeAfterFlightPlot)});
                }
                
            } else if (trajectory instanceof Trajectory) {
                // A plain Trajectory has one date, so start and end come from the earliest and
                // latest dates.
                Trajectory firstTrajectory = (Trajectory) trajectory;
                DateTime earliestStartDate = firstTrajectory.getDate();
                DateTime latestEndDate = firstTrajectory.getDate();
                while (trajectoryIterator.hasNext()) {
                    Trajectory flightTrajectory = (Trajectory)trajectoryIterator.next();
                    DateTime date = flightTrajectory.getDate();
                    if (earliestStartDate == null || DateHelper.before(date, earliestStartDate)) {
                        earliestStartDate = date;
                    }
                    if (latestEndDate == null || DateHelper.after(date, latestEndDate)) {
                        latestEndDate = date;
                    }
                }
                // Clamp the time range against the map time range from preference
                earliestStartDate = DateHelper.before(defaultMapStartDate, (earliestStartDate)) ? (earliestStartDate) : defaultMapStartDate;
                latestEndDate = DateHelper.after(defaultMapEndDate, (latestEndDate)) ? (latestEndDate) : defaultMapEndDate;
                
                if (!PreferenceService.getValue(MapPreferences.KeepTimeAfterFlightPlot)) {
                    // All three arguments are the clamped earliest date, so the range set here is
                    // a single instant.
                    map.setSelectedTimeRange(earliestStartDate,
                                             earliestStartDate,
                                             earliestStartDate);
                }
            }
        }
    }    
    
    /**
     * Scans every point's flight level and keeps the highest. Starting at 0 means a trajectory
     * with no points, or only negative levels, yields 0.
     */
    private static int computeMaximumFL(FlightTrajectory flightTrajectory) {
        int maximumFL = 0;
        int size = flightTrajectory.getPointCount();
        for (int i = 0; i < size; i++) {
            int fl = flightTrajectory.getFLOver(i);
            if (fl > maximumFL) {
                maximumFL = fl;
            }
        }
        return maximumFL;
    }

}
