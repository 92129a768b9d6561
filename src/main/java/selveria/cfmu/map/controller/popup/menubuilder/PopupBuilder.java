/*
 * Builds the right-click popup menu of the map view: a "Geo Coordinate" entry for the clicked
 * spot, and one submenu per picked map object with its show, find, dossier and copy actions. A
 * caller calls prePopulate first, sets the clicked model bounds with setGeoContext, optionally
 * calls handleGeoCoordinate, and then feeds objects through handleSelection or
 * addElementsActionsToMenuSFCT. addElementsActionsToMenuSFCT resolves each object's type and
 * layer, then delegates to createObjectMenu or createNonEnvObjectMenu. For routes and flights it
 * also nests submenus for the points inside the clicked bounds. The restriction submenus for flow
 * elements and associated restrictions fill themselves on first click by calling
 * addElementsActionsToMenuSFCT again. The shared state is the clicked bounds, the popup-gone flag
 * and the session manager, which supplies layers, actions and the dossier manager.
 */
package selveria.cfmu.map.controller.popup.menubuilder;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.airspace.iem.PointType;
import selveria.cfmu.airspace.iem.RouteType;
import selveria.cfmu.chmi.model.IIdentified;
import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.LayeredUtil;
import selveria.cfmu.map.controller.action.BusinessActionMenuAdapter;
import selveria.cfmu.map.controller.popup.actions.MapTimeAltitudeAction;
import selveria.cfmu.map.controller.popup.actions.TCopyToClipboardAction;
import selveria.cfmu.map.controller.popup.menuitem.DelayedEnvObjectMenuItem;
import selveria.cfmu.map.controller.popup.menuitem.EnvObjectMenuItem;
import selveria.cfmu.map.controller.popup.menuitem.ObjectMenuItem;
import selveria.cfmu.map.controller.popup.menuitem.QueryContainsPointMenuItem;
import selveria.cfmu.map.controller.popup.menuitem.QueryReferencedByMenuItem;
import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.controller.popup.selection.visitor.MenuConstructionSelectionVisitor;
import selveria.cfmu.map.model.FlightPointType;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.NonEnvType;
import selveria.cfmu.map.model.aerodrome.IAerodrome;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.atfm.AtfcmMonitorMapObject;
import selveria.cfmu.map.model.atfm.DelayObject;
import selveria.cfmu.map.model.atfm.LoadObject;
import selveria.cfmu.map.model.ciam.aerodrome.CiamAirspaceAtfcm;
import selveria.cfmu.map.model.monitor.MonitorMapObject;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.restriction.AFlowElementRouteIdNotRelevantAtom;
import selveria.cfmu.map.model.restriction.AFlowElementRouteIdRelevantAtom;
import selveria.cfmu.map.model.restriction.ARestrictionDynamicModel;
import selveria.cfmu.map.model.restriction.FlowConditionDCTLimitation;
import selveria.cfmu.map.model.restriction.IFlowElement;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.model.restriction.RestrictionDecompositionModeFormat;
import selveria.cfmu.map.model.restriction.RestrictionIteratorSupport;
import selveria.cfmu.map.model.restriction.TDossierRestrictionDynamicModel;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LonLatParser;
import selveria.cfmu.map.util.TimeFormat;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.MapInformation;
import selveria.cfmu.map.view.gxyview.painter.style.IconHolder;
import selveria.cfmu.map.view.gxyview.painter.style.IconProvider;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;
import selveria.cfmu.util.ParentEnumFinder;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * <p>PopupBuilder builds the popup menu on the map view.</p>
 * <p/>
 * <p>The build of the popup menus is based on a framework of JMenu/JMenuItem subclasses.</p>
 * <p/>
 * <p>Code using the builder for constructing a popup calls
 * {@link #prePopulate(javax.swing.JPopupMenu)}, optionally
 * {@link #handleGeoCoordinate(javax.swing.JPopupMenu)}, and then
 * {@link #addElementsActionsToMenuSFCT(java.util.Iterator, com.luciad.view.gxy.ILcdGXYLayer, Enum, Enum, int, java.lang.String, boolean, javax.swing.JMenu)}
 * for the objects to show.</p>
 */
public class PopupBuilder {

    /**
     * Logger instance
     */
    private static final Logger LOG = new Logger(PopupBuilder.class);

    /**
     * Source of the main GXY view handed to every menu adapter and of the map context used by the
     * "Set Altitude and Time" action; also passed to RestrictionMenuListener and AtfcmMenuBuilder.
     */
    private Map mapView;


    /**
     * Listener attached to each popup by prePopulate; when the popup becomes invisible or is
     * canceled it runs popupGone, which clears the airspace, airblock and restriction selections
     * and sets the popup-gone flag.
     */
    private PopupMenuListener clearGhostModels;


    /**
     * set to true once the popup menu has become invisible or was canceled
     */
    private boolean popupGoneEventsInWrongOrderWorkAround = false;

    /**
     * Central access point used throughout the builder for GXY layers by type and layered type,
     * the business actions, the select action, the map properties and the dossier manager.
     */
    private MapInformation sessionManager;

    /**
     * the model bounds of the clicked area
     */
    private ILcdBounds currentModelClip;
    /**
     * One shared instance, added as a menu listener to the object menus of airspaces, airblocks,
     * restrictions and countries and to the lazily filled restriction submenus, so the view is
     * repainted when those menus change.
     */
    private RepaintViewMenuListener repaintViewMenuListener;

    /**
     * @param aMapView        the map view
     * @param aSessionManager the session manager
     */
    public PopupBuilder(Map aMapView, MapInformation aSessionManager) {
        super();
        this.sessionManager = aSessionManager;
        this.mapView = aMapView;
        // The repaint listener is created once here and reused for every menu this builder makes,
        // so all of them repaint the same view.
        this.repaintViewMenuListener = new RepaintViewMenuListener(mapView);
        // Only the invisible and canceled events matter; either one marks the popup as gone, so
        // the selections are cleared whichever of the two events arrives first.
        clearGhostModels = new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent aEvent) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent aEvent) {
                popupGone();
            }

            public void popupMenuCanceled(PopupMenuEvent aEvent) {
                popupGone();
            }
        };
    }

    /**
     * Factory accessor for ILcdGXYView
     *
     * @return ILcdGXYView to be used
     */
    private ILcdGXYView getGXYView() {
        // Every menu adapter receives this main map view, so object highlighting happens on the
        // main map and not on any secondary view.
        return mapView.getMainMap();
    }

    /**
     * Adds a "Geo Coordinate" menu showing the center of the current model clip, with an item to copy it
     * to the clipboard.
     */
    public void handleGeoCoordinate(final javax.swing.JPopupMenu aPopupMenu) {
        // Precondition: setGeoContext must have been called with non-null bounds, because the
        // bounds are used without a null check; the clone is translated, so the bounds' own
        // location is left as it is.
        final ILcd2DEditablePoint center = currentModelClip.getLocation().cloneAs2DEditablePoint();
        // Center is the lower-left location plus half the width and height, e.g. location (4.0,
        // 50.0) with width 0.2 and height 0.1 gives (4.1, 50.05).
        center.translate2D(currentModelClip.getWidth() / 2, currentModelClip.getHeight() / 2);
        // The formatted text is both the submenu title and the exact string put on the clipboard,
        // so the user copies what they see.
        final String stringToCopy = LonLatParser.formatLonLat(center.getX(), center.getY());
        final JMenu menuItem = new JMenu(stringToCopy);
        menuItem.add(new JMenuItem(
                new AbstractAction("Copy") {

                    private static final long serialVersionUID = 1L;

                    public void actionPerformed(final ActionEvent aEvent) {
                        // A null owner is passed, so no callback fires when another application
                        // later replaces the clipboard content.
                        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(stringToCopy), null);
                    }
                }));

        final JMenu topMenuItem = new JMenu("Geo Coordinate");
        topMenuItem.add(menuItem);
        aPopupMenu.add(topMenuItem);
    }

    public void handleSelection(MapSelection aSelection, JPopupMenu aPopupMenu) {
        // The visitor receives both the popup and this builder, so each kind of selection element
        // can call back into the builder's menu methods to add its entries.
        MenuConstructionSelectionVisitor lVisitor = new MenuConstructionSelectionVisitor(aPopupMenu, this);
        aSelection.accept(lVisitor);
    }

    public JMenu addElementsActionsToMenuSFCT(
            final Iterator aObjects,
            final ILcdGXYLayer aGXYLayer,
            final Enum aModelType,
            final Enum aLayerType,
            final int aLayeredType,
            final String subMenuType,
            final boolean allowTransferToDossier,
            JMenu menuSFCT) {

        // Menus of these area-like types get the repaint listener, since highlighting them from
        // the menu changes what the view must draw.
        if (aModelType == EnvObjectType.AIRSPACE
                || aModelType == EnvObjectType.AIRBLOCK
                || aModelType == EnvObjectType.RESTRICTION
                || aModelType == NonEnvType.COUNTRY) {
            menuSFCT.addMenuListener(repaintViewMenuListener);
        }

        // The iterator is drained into a list so the objects can be sorted; the iterator is fully
        // consumed by this call and cannot be reused by the caller.
        final List<Object> objectList = new ArrayList<Object>();

        while (aObjects.hasNext()) {
            objectList.add(aObjects.next());
        }

        // Sorting by the unique-identifier comparator gives the submenus a stable order that does
        // not depend on hit-test order.
        Collections.sort(objectList, new UniqueIdentifierComparator());

        JMenu parent_menu = menuSFCT;
        JMenu object_menu;
        Enum type;

        // Holds every object that already got a menu, so an object reached twice, directly or
        // through the restriction of a flow element, is listed once.
        final HashSet filter = new HashSet(6);
        Object object;
        for (int i = 0; i < objectList.size(); i++) {
            object = objectList.get(i);
            // Per-object state is reset on each pass, so a type or layer resolved for one object
            // never leaks into the next.
            object_menu = null;
            type = aModelType;

            ILcdGXYLayer layer = aGXYLayer;

            // Null entries are skipped; an object already in the filter is skipped before any type
            // or layer lookup is done.
            if ((object != null) && !filter.contains(object)) {
                // Add a unique object (no object twice)
                if (type == null) {
                    layer = null;
                    if (object instanceof IUnique) {
                        // A route-independent flow element atom is looked up in the restriction
                        // layer, but its menu type becomes the atom's own object type, so it is
                        // shown as the element it is while its layer is the restriction layer.
                        if (object instanceof AFlowElementRouteIdNotRelevantAtom) {
                            type = EnvObjectType.RESTRICTION;
                            layer = sessionManager.getGXYLayer(type, aLayeredType);
                            type = ((IUnique) object).getSystemId().getObjectType();
                        } else {
                            type = ((IUnique) object).getSystemId().getObjectType();
                            layer = sessionManager.getGXYLayer(type, aLayeredType);
                        }
                    }
                }

                // For restriction-typed objects, flow elements are replaced here by their owning
                // restriction, so the filter and the menu work on the restriction itself.
                object = getCoreObject(object, type);

                // Countries always get the plain non-environment menu built against the caller's
                // layer, whatever their resolved type.
                if (aModelType == NonEnvType.COUNTRY) {
                    object_menu = createNonEnvObjectMenu(object, aModelType, aGXYLayer);
                } else {
                    // No layer was found for the resolved type; the object is first treated as a
                    // non-environment object if a caller layer exists.
                    if (layer == null) {
                        if (aGXYLayer != null) {
                            // Add non-environment objects.
                            object_menu = createNonEnvObjectMenu(object, aModelType, aGXYLayer);
                        }
                        // A typed object then gets a full environment menu for its own type, with
                        // the layer looked up by that type; this replaces the non-environment menu
                        // built just above.
                        if (object instanceof ITyped) {
                            type = ((ITyped) object).getType();
                            object = getCoreObject(object, type);

                            if (!filter.contains(object)) {
                                object_menu = createObjectMenu(object, type, aLayeredType, allowTransferToDossier);
                            }
                        }
                    } else {
                        // The layer is known; objects already listed are skipped, and the airspace
                        // sub-kind filter is applied before building the menu.
                        if (!filter.contains(object)) {
                            if (verifySubType(subMenuType, object)) {
                                object_menu = createObjectMenu(object, layer, type, aLayerType, aLayeredType, allowTransferToDossier);
                            }
                        }
                    }
                }

                // Only objects that actually got a menu are recorded in the filter, so an object
                // rejected by the sub-kind check can still be listed under another resolved form.
                if (object_menu != null) {
                    filter.add(object);

                    // For routes, every route point that lies inside the clicked bounds is nested
                    // under the route's menu after a separator; with no bounds set, no points are
                    // added.
                    if (type == EnvObjectType.ROUTE && currentModelClip != null) {

                        ILcdPointList route;

                        // Route flow element atoms carry their route as a point list; any other
                        // route-typed object is cast directly to IRoute.
                        if ((object instanceof AFlowElementRouteIdRelevantAtom)) {
                            route = ((AFlowElementRouteIdRelevantAtom) object).getRoute();
                        } else {
                            if (
                                    (object instanceof AFlowElementRouteIdNotRelevantAtom)) {
                                route = ((AFlowElementRouteIdNotRelevantAtom) object).getRoute();
                            } else {
                                route = (IRoute) object;
                            }
                        }

                        for (int k = 0; k < route.getPointCount(); k++) {
                            final ILcdPoint point = route.getPoint(k);
                            // The test uses the point's bounds against the clicked model bounds,
                            // so only points near the click are listed, not every point of the
                            // route.
                            if (currentModelClip.interacts2D(point.getBounds())) {

                                // Route points must be ITyped; their parent type is used as both
                                // model and layer type, so each point's menu behaves like one for
                                // its general category.
                                final Enum parentLayerType = ParentEnumFinder.getParent(((ITyped) point).getType());

                                object_menu.addSeparator();

                                object_menu.add(createObjectMenu(
                                        point,
                                        aGXYLayer,
                                        parentLayerType,
                                        parentLayerType,
                                        aLayeredType,
                                        allowTransferToDossier
                                ));
                            }
                        }
                    } else {
                        // Flights and basic trajectories list their points inside the clicked
                        // bounds the same way; the object must then be a BasicTrajectory.
                        if ((type.equals(EnvObjectType.FLIGHT) || TypeUtil.isBasicTrajectoryObjectType(type))
                                && currentModelClip != null) {
                            BasicTrajectory route = (BasicTrajectory) object;
                            for (int k = 0; k < route.getPointCount(); k++) {
                                final ILcdPoint point = route.getPoint(k);
                                if (currentModelClip.interacts2D(point.getBounds())) {

                                    final ITyped pointTyped = (ITyped) point;
                                    object_menu.addSeparator();
                                    JMenu pointMenu = null;
                                    // Computed flight points and geographic points are not
                                    // environment objects, so they get the plain menu; other
                                    // points get a full environment menu under their parent type.
                                    if (pointTyped.getType() instanceof FlightPointType ||
                                            pointTyped.getType() == PointType.GEO) {
                                        pointMenu = createNonEnvObjectMenu(point, pointTyped.getType(), aGXYLayer);
                                    } else {
                                        final Enum parentLayerType = ParentEnumFinder.getParent(pointTyped.getType());

                                        pointMenu = createObjectMenu(
                                                point,
                                                aGXYLayer,
                                                parentLayerType,
                                                aLayerType,
                                                aLayeredType,
                                                allowTransferToDossier
                                        );

                                    }

                                    // Only full flight trajectories have per-point flight level
                                    // and time, used for the label, the time/altitude action and
                                    // the entry/exit submenus.
                                    if (route instanceof FlightTrajectory) {

                                        int flOver = ((FlightTrajectory) route).getFLOver(k);
                                        DateTime dateOver = ((FlightTrajectory) route).getDateOver(k);
                                        DateTime cfmuDateOver = DateHelper.createDateTime(dateOver);

                                        // The point label is extended with the level and time,
                                        // e.g. a point passed at level 350 gets " (350 " followed
                                        // by the formatted time and ")" appended.
                                        pointMenu.setText(pointMenu.getText() + " (" + flOver + " " + TimeFormat.formatTime(cfmuDateOver, 1) + ")");
                                        object_menu.add(pointMenu);

                                        JMenuItem actionMenuItem = new JMenuItem("Set Altitude and Time");

                                        // Choosing this item sets the map context to the point's
                                        // time and level, taken from the trajectory at index k.
                                        MapTimeAltitudeAction action = new MapTimeAltitudeAction(
                                                cfmuDateOver, flOver, mapView.getMapContext());
                                        actionMenuItem.addActionListener(action);
                                        pointMenu.add(actionMenuItem);

                                        // The airspace and restriction entry/exit submenus go into
                                        // the flight's menu after the point menu, not inside the
                                        // point menu.
                                        this.createFlightEntryExitPointObjectMenus(object_menu, (FlightTrajectory) route, k);
                                    } else {
                                        object_menu.add(pointMenu);
                                    }

                                }
                            }
                        }
                    }
                    // parent_menu advances to the continuation menu once the current one is full,
                    // so later objects land in the "..." overflow submenu.
                    parent_menu = addToMenu(parent_menu, object_menu);
                }
            }
        }

        // The returned menu is the last one filled, which may be a nested "..." menu rather than
        // the one passed in.
        return parent_menu;
    }


    /**
     * On an empty menu the label and a separator are added in place; otherwise they start a new
     * "..." submenu, which is returned so following entries go below the label.
     */
    public JMenu addSeperatorToMenu(JMenu aMenu, String aLabel) {
        if (aMenu.getMenuComponentCount() == 0) {
            aMenu.add(new JMenuItem(aLabel));
            aMenu.addSeparator();
        } else {
            final JMenu continuationMenu = new JMenu("...");
            continuationMenu.add(new JMenuItem(aLabel));
            continuationMenu.addSeparator();
            aMenu.add(continuationMenu);
            aMenu = continuationMenu;
        }
        return aMenu;

    }

    /**
     * Builds a simple titled menu for objects that are not in an environment layer; the
     * ObjectMenuItem adapter reacts to the menu's change, action and mouse events.
     */
    public JMenu createNonEnvObjectMenu(Object object, Enum aType, ILcdGXYLayer aGXYLayer) {

        JMenu object_menu = new JMenu(formatObject(object, aType));

        ObjectMenuItem menuAdapter = new ObjectMenuItem(object, aGXYLayer, getGXYView(), this);

        object_menu.addChangeListener(menuAdapter);
        object_menu.addActionListener(menuAdapter);
        object_menu.addMouseListener(menuAdapter);

        // Countries additionally get the show-features action and a "Find" submenu listing the
        // aerodromes and points they contain, queried with layered type 0.
        if (aType == NonEnvType.COUNTRY) {
            final JMenuItem menuItem = new JMenuItem(sessionManager.getShowFeaturesAction().getName());
            final BusinessActionMenuAdapter myBaMenuItemAdapter = new BusinessActionMenuAdapter(object, sessionManager.getShowFeaturesAction());
            menuItem.addActionListener(myBaMenuItemAdapter);
            object_menu.add(menuItem);

            final JMenu menuFind = new JMenu("Find");
            menuFind.add(new QueryContainsPointMenuItem(object, aType,
                    EnvObjectType.AERODROME, 0, sessionManager, this));
            menuFind.add(new QueryContainsPointMenuItem(object, aType,
                    EnvObjectType.POINT, 0, sessionManager, this));
            object_menu.add(menuFind);

        }

        return object_menu;
    }


    /**
     * Convenience form: looks up the layer for the model type and layered type, and uses the model
     * type as the layer type too.
     */
    public JMenu createObjectMenu(final Object object,
                                  final Enum aModelType,
                                  final int aLayeredType,
                                  boolean aAllowTransferToDossier) {

        ILcdGXYLayer layer = sessionManager.getGXYLayer(aModelType, aLayeredType);

        return createObjectMenu(object, layer, aModelType, aModelType, aLayeredType, aAllowTransferToDossier);
    }


    /**
     * Builds the full menu of an environment object; outside the delay and load layered types it
     * holds show, find, dossier and copy actions chosen by model type.
     */
    public JMenu createObjectMenu(final Object object,
                                  final ILcdGXYLayer aGXYLayer,
                                  final Enum aModelType,
                                  final Enum aLayerType,
                                  final int aLayeredType,
                                  boolean aAllowTransferToDossier) {
        JMenu object_menu;

        // Airspaces, airblocks and restrictions get the delayed adapter with a 225 argument; every
        // other type gets the plain EnvObjectMenuItem adapter.
        EnvObjectMenuItem menuAdapter =
                (aModelType == EnvObjectType.AIRSPACE ? new DelayedEnvObjectMenuItem(object, aGXYLayer, aLayerType, aModelType, aLayeredType, getGXYView(), sessionManager, this, 225)
                        : (aModelType == EnvObjectType.AIRBLOCK ? new DelayedEnvObjectMenuItem(object, aGXYLayer, aLayerType, aModelType, aLayeredType, getGXYView(), sessionManager, this, 225) :
                        (aModelType == EnvObjectType.RESTRICTION ? new DelayedEnvObjectMenuItem(object, aGXYLayer, aLayerType, aModelType, aLayeredType, getGXYView(), sessionManager, this, 225) : new EnvObjectMenuItem(object, aGXYLayer, aModelType, aLayerType, aLayeredType, getGXYView(), sessionManager, this))));
        menuAdapter.setAllowTransferToDossier(aAllowTransferToDossier);
        // The title is formatted from the adapter's stored object, and the detail, features and
        // decomposition actions also use that stored object.
        object_menu = new JMenu(formatObject(menuAdapter.getStoredObject(), aModelType, aLayeredType));

        // Delay and load layered types skip this whole block: monitor objects get the ATFCM menu
        // instead, and any other object gets only a titled menu with no items or listeners.
        if (!LayeredUtil.isDelay(aLayeredType) && !LayeredUtil.isLoad(aLayeredType)) {
            if (aModelType == EnvObjectType.AIRSPACE) {
                // Airspace menus open with a 275 delay.
                object_menu.setDelay(275);
            }
            // name entry and icon for aerodromes and points
            if ((aModelType == EnvObjectType.AERODROME || aModelType == EnvObjectType.POINT)) {
                // Aerodromes and points get a first entry with their name, or their business id
                // when the name is null or empty.
                if ((aModelType == EnvObjectType.AERODROME && object instanceof IAerodrome)) {
                    IAerodrome elem = (IAerodrome) object;
                    JMenuItem item = (new JMenuItem(
                            (elem.getName() == null || elem.getName().length() == 0) ? elem.getBusinessId() : elem.getName()));
                    object_menu.add(item);
                } else {
                    if ((aModelType == EnvObjectType.POINT && object instanceof ISignificantPoint)) {
                        ISignificantPoint elem = (ISignificantPoint) object;
                        JMenuItem item = (new JMenuItem((elem.getName() == null || elem.getName().length() == 0) ? elem.getBusinessId() : elem.getName()));
                        object_menu.add(item);

                    }
                }
                // The icon is taken from the layer's painter only when it provides icons and
                // returns an IconHolder; otherwise the menu has no icon.
                if (aGXYLayer != null) {
                    Object gxy_painter = aGXYLayer.getGXYPainter(object);
                    if (gxy_painter instanceof IconProvider) {
                        IconProvider ip = (IconProvider) gxy_painter;
                        ILcdIcon icon = ip.getIcon(object, ScaledIconSizes.MEDIUM_SIZE);
                        if ((icon instanceof IconHolder)) {
                            object_menu.setIcon(((IconHolder) icon).getIcon());
                        }
                    }

                }
            }


            // The adapter listens to the menu's change, action and mouse events, which is how
            // hovering and clicking the object's menu reach the adapter.
            object_menu.addChangeListener(menuAdapter);
            object_menu.addActionListener(menuAdapter);
            object_menu.addMouseListener(menuAdapter);
            JMenuItem menuItem;
            // Show Detail is offered for everything except flights and basic trajectories; it is
            // enabled only when the action is applicable to one object.
            if (!(aModelType == EnvObjectType.FLIGHT || TypeUtil.isBasicTrajectoryObjectType(aModelType))) {
                final BusinessActionMenuAdapter myBaMenuItemAdapter = new BusinessActionMenuAdapter(menuAdapter.getStoredObject(), sessionManager.getShowDetailAction());
                menuItem = new JMenuItem(sessionManager.getShowDetailAction().getName());
                menuItem.setEnabled(sessionManager.getShowDetailAction().isApplicable(1));
                menuItem.addActionListener(myBaMenuItemAdapter);
                object_menu.add(menuItem);
            }

            // Show Features is always listed but stays disabled unless the action accepts the
            // model type.
            menuItem = new JMenuItem(sessionManager.getShowFeaturesAction().getName());
            menuItem.setEnabled(false);
            if (sessionManager.getShowFeaturesAction().accept(aModelType)) {
                // The action receives the object together with a flag that is TRUE only for
                // layered type 0.
                final Object[] data = new Object[]{menuAdapter.getStoredObject(), aLayeredType == 0 ? Boolean.TRUE : Boolean.FALSE};
                final BusinessActionMenuAdapter myBaMenuItemAdapter = new BusinessActionMenuAdapter(data, sessionManager.getShowFeaturesAction());
                menuItem.addActionListener(myBaMenuItemAdapter);
                menuItem.setEnabled(true);
            }

            object_menu.add(menuItem);

            if (!(aModelType == EnvObjectType.FLIGHT || TypeUtil.isBasicTrajectoryObjectType(aModelType))) {
                // For routes, every stored state of the route's system id is collected from the
                // layer's environment model, so the multi vertical view shows all states together;
                // this needs a non-null layer.
                if (aModelType == EnvObjectType.ROUTE) {

                    final List<?> list = ((IEnvironmentModel) aGXYLayer.getModel()).getAllStates(((IUnique) object).getSystemId());
                    final IRoute[] routes = new IRoute[list.size()];
                    for (int i = 0; i < routes.length; i++) {
                        routes[i] = (IRoute) list.get(i);
                    }

                    final BusinessActionMenuAdapter myBaMenuItemAdapter = new BusinessActionMenuAdapter(routes, sessionManager.getMultiVerticalViewAction());

                    menuItem = new JMenuItem(sessionManager.getMultiVerticalViewAction().getName());
                    menuItem.addActionListener(myBaMenuItemAdapter);
                    object_menu.add(menuItem);
                }
            } else {
                // Flights and basic trajectories pass the object itself to the multi vertical
                // view.
                final BusinessActionMenuAdapter myBaMenuItemAdapter = new BusinessActionMenuAdapter(object, sessionManager.getMultiVerticalViewAction());

                menuItem = new JMenuItem(sessionManager.getMultiVerticalViewAction().getName());
                menuItem.addActionListener(myBaMenuItemAdapter);
                object_menu.add(menuItem);
            }


            // Set Master Flight is offered for the flight type and for any type TypeUtil counts as
            // a flight object type.
            if (aModelType == EnvObjectType.FLIGHT || TypeUtil.isFlightObjectType(aModelType)) {
                final BusinessActionMenuAdapter myBaMenuItemAdapter = new BusinessActionMenuAdapter(object, sessionManager.getSetMasterFlightAction());

                menuItem = new JMenuItem(sessionManager.getSetMasterFlightAction().getName());
                menuItem.addActionListener(myBaMenuItemAdapter);
                object_menu.add(menuItem);
            }


            // Restrictions get the restriction-specific submenus instead of a "Find" submenu; this
            // needs a non-null layer.
            if (aModelType == EnvObjectType.RESTRICTION) {
                final IRestriction restriction = (IRestriction) menuAdapter.getStoredObject();

                // "Show As" is only added when the layer model is a dossier restriction model,
                // since that model stores the per-restriction decomposition mode.
                if (aGXYLayer.getModel() instanceof TDossierRestrictionDynamicModel) {
                    menuItem = createRestrictionDecompositionSelectionMenu(restriction, aGXYLayer, menuAdapter);
                    object_menu.add(menuItem);
                }

                menuItem = createRestrictionFlowRoutingElementsMenuItem(restriction, aGXYLayer, menuAdapter);
                object_menu.add(menuItem);
                menuItem = createRestrictionFlowElementsMenuItem(restriction, aGXYLayer, menuAdapter);
                object_menu.add(menuItem);

                menuItem = createRestrictionAssociatedRestrictionsMenuItem(restriction, aGXYLayer, menuAdapter);
                object_menu.add(menuItem);

            } else if (aModelType != EnvObjectType.ROUTE && aModelType != EnvObjectType.FLIGHT && !TypeUtil.isBasicTrajectoryObjectType(aModelType)) {

                // The "Find" submenu is attached only for points, aerodromes, airblocks, airspaces
                // and sets of aerodromes; area types also get contains-point queries for
                // aerodromes and points.
                JMenu menuFind = new JMenu("Find");
                if (aModelType == EnvObjectType.POINT) {
                    object_menu.add(menuFind);
                    menuFind.add(new QueryReferencedByMenuItem(object, aModelType, aLayeredType, sessionManager, this));
                } else {
                    if (aModelType == EnvObjectType.AERODROME) {
                        object_menu.add(menuFind);
                        menuFind.add(new QueryReferencedByMenuItem(object, aModelType, aLayeredType, sessionManager, this));
                    } else {
                        if (aModelType == EnvObjectType.AIRBLOCK) {
                            object_menu.add(menuFind);
                            menuFind.add(new QueryReferencedByMenuItem(object, aModelType, aLayeredType, sessionManager, this));
                            menuFind.add(new QueryContainsPointMenuItem(object, aModelType,
                                    EnvObjectType.AERODROME, aLayeredType, sessionManager, this));
                            menuFind.add(new QueryContainsPointMenuItem(object, aModelType,
                                    EnvObjectType.POINT, aLayeredType, sessionManager, this));
                        } else {
                            if (aModelType == EnvObjectType.AIRSPACE) {
                                object_menu.add(menuFind);
                                menuFind.add(new QueryReferencedByMenuItem(object, aModelType, aLayeredType, sessionManager, this));
                                menuFind.add(new QueryContainsPointMenuItem(object, aModelType,
                                        EnvObjectType.AERODROME, aLayeredType, sessionManager, this));
                                menuFind.add(new QueryContainsPointMenuItem(object, aModelType,
                                        EnvObjectType.POINT, aLayeredType, sessionManager, this));
                            } else {
                                if (aModelType == EnvObjectType.ROUTE) {
                                    object_menu.add(menuFind);
                                    menuFind.add(new QueryReferencedByMenuItem(object, aModelType, aLayeredType, sessionManager, this));
                                } else {
                                    if (aModelType == EnvObjectType.SETOFAERODROME) {
                                        object_menu.add(menuFind);
                                        menuFind.add(new QueryReferencedByMenuItem(object, aModelType, aLayeredType, sessionManager, this));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A dossier item is added only when transfer is allowed and the object is not yet in
            // the dossier; an object already there always gets the remove item, whatever the flag.
            final boolean objectInDossier = sessionManager.getDossierManager().containsObject(object, aModelType);
            if (aAllowTransferToDossier && !objectInDossier) {
                object_menu.add(
                        new JMenuItem(
                                new AbstractAction("Add to dossier") {

                                    private static final long serialVersionUID = 1982630625453646060L;

                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        addObjectToDossier(object, aModelType);
                                    }
                                }));
            } else if (objectInDossier) {
                // Removal runs as a task on the default executor rather than in the menu action
                // itself, and afterwards clears the layer's selection.
                object_menu.add(
                        new JMenuItem(
                                new AbstractAction("Remove from dossier") {

                                    private static final long serialVersionUID = 8290869139710227535L;

                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        TTaskExecutor.getDefaultTaskExecutor().executeTask(new ITask() {
                                            public void execute() {
                                                removeObjectFromDossier(object, aModelType);
                                                aGXYLayer.clearSelection(0);
                                            }

                                            public String getDescription() {
                                                return "Remove from dossier";
                                            }
                                        });
                                    }
                                }));
            }

            // The copy action is configured with the layered type, layer, object and model type.
            TCopyToClipboardAction copyAction = new TCopyToClipboardAction();
            copyAction.setSelection(aLayeredType, aGXYLayer, object, aModelType);
            object_menu.add(new JMenuItem(copyAction));

        } else if (object instanceof selveria.cfmu.map.model.monitor.MonitorMapObject) {
            // Monitor objects in delay or load layers get their menu from AtfcmMenuBuilder, with
            // the server destination, routing context and dataset taken from the monitor object.
            MonitorMapObject monitor = (MonitorMapObject) object;
            AtfcmServerDestination serverDestination = monitor.getServerDestination();
            RoutingContext routingContext = monitor.getRoutingContext();
            Dataset dataset = monitor.getDataset();
            AtfcmMenuBuilder.buildMenu(object_menu, object, mapView, serverDestination, routingContext, dataset);
            object_menu.addChangeListener(menuAdapter);
            object_menu.addActionListener(menuAdapter);
            object_menu.addMouseListener(menuAdapter);
        }

        // Never null: at worst the menu has only a title.
        return object_menu;
    }


    /**
     * True from the moment the popup became invisible or was canceled until the next prePopulate,
     * so code running on later events can tell that the popup is already gone.
     */
    public boolean isPopupGone() {
        return popupGoneEventsInWrongOrderWorkAround;
    }

    /**
     * Resets the popup-gone state and registers the listener that clears the selections when the popup disappears.
     */
    public void prePopulate(JPopupMenu aPopupMenu) {
        // Must be called before the popup is shown; it resets the popup-gone flag and attaches the
        // listener that clears selections when the popup closes.
        popupGoneEventsInWrongOrderWorkAround = false;
        aPopupMenu.addPopupMenuListener(clearGhostModels);
    }

    /**
     * Sets the model bounds of the clicked area used when building the menus.
     *
     * @param aModelClip the model bounds of the clicked area
     */
    public void setGeoContext(final ILcdBounds aModelClip) {
        // Null bounds are allowed by the menu building, which then skips route and flight point
        // submenus, but handleGeoCoordinate needs non-null bounds.
        currentModelClip = aModelClip;
    }

    /**
     * Adds, to a flight's menu, one submenu for each airspace or restriction that the flight
     * enters or exits at point iPoint; the four blocks below differ only in the trajectory lists
     * they read.
     */
    private void createFlightEntryExitPointObjectMenus(JMenu objectMenu, FlightTrajectory flightTrajectory, int iPoint) {
        if (flightTrajectory.isAirspaceEntry(iPoint) || flightTrajectory.isAirspaceExit(iPoint)) {

            // A set merges the entry and exit lists, so an airspace both entered and exited here
            // gets a single submenu; the order of the submenus follows the set's iteration order.
            Set<IAirSpace> allAirSpaces = new HashSet<IAirSpace>();

            List<IAirSpace> entryAirSpaces = flightTrajectory.getAirspaceOfEntry(iPoint);
            List<IAirSpace> exitAirSpaces = flightTrajectory.getAirspaceOfExit(iPoint);
            if (entryAirSpaces != null) {
                allAirSpaces.addAll(entryAirSpaces);
            }
            if (exitAirSpaces != null) {
                allAirSpaces.addAll(exitAirSpaces);
            }

            for (Iterator iterator = allAirSpaces.iterator(); iterator.hasNext(); ) {

                IAirSpace airSpace = (IAirSpace) iterator.next();
                Enum asType = TypeUtil.getExtendedObjectType(airSpace);

                // Airspaces are listed only when the map properties include their extended type in
                // popups; restrictions are not filtered this way.
                if (sessionManager.getMapProperties().isInPopup(asType)) {
                    String menuLabel = "";
                    // Label example: an airspace in both lists becomes "Entering-Exiting "
                    // followed by its business id, one only in the entry list "Entering ", and
                    // anything else "Exiting ".
                    if (entryAirSpaces != null && entryAirSpaces.contains(airSpace) &&
                            exitAirSpaces != null && exitAirSpaces.contains(airSpace)) {
                        menuLabel = "Entering-Exiting ";
                    } else if (entryAirSpaces != null && entryAirSpaces.contains(airSpace)) {
                        menuLabel = "Entering ";
                    } else {
                        menuLabel = "Exiting ";
                    }
                    menuLabel = menuLabel + airSpace.getBusinessId();


                    // The submenu is built against the airspace layer of layered type 0, with
                    // dossier transfer allowed, and its title is then replaced by the entry/exit
                    // label.
                    ILcdGXYLayer layer = sessionManager.getGXYLayer(EnvObjectType.AIRSPACE, 0);
                    JMenu airSpaceMenu = createObjectMenu(airSpace, layer, EnvObjectType.AIRSPACE, EnvObjectType.AIRSPACE, 0, true);
                    if (airSpaceMenu != null) {
                        airSpaceMenu.setText(menuLabel);
                        objectMenu.add(airSpaceMenu);
                    }

                }

            }

        }

        // Profile tuning restrictions entered or exited at this point, labelled the same way as
        // the airspaces.
        if (flightTrajectory.isProfileTuningRestrictionEntry(iPoint) || flightTrajectory.isProfileTuningRestrictionExit(iPoint)) {

            Set<IRestriction> allRestrictions = new HashSet<IRestriction>();

            List<IRestriction> entryRestrictions = flightTrajectory.getProfileTuningRestrictionOfEntry(iPoint);
            List<IRestriction> exitRestrictions = flightTrajectory.getProfileTuningRestrictionOfExit(iPoint);
            if (entryRestrictions != null) {
                allRestrictions.addAll(entryRestrictions);
            }
            if (exitRestrictions != null) {
                allRestrictions.addAll(exitRestrictions);
            }

            for (Iterator iterator = allRestrictions.iterator(); iterator.hasNext(); ) {

                String menuLabel = "";

                IRestriction restriction = (IRestriction) iterator.next();
                if (entryRestrictions != null && entryRestrictions.contains(restriction) &&
                        exitRestrictions != null && exitRestrictions.contains(restriction)) {
                    menuLabel = "Entering-Exiting ";
                } else if (entryRestrictions != null && entryRestrictions.contains(restriction)) {
                    menuLabel = "Entering ";
                } else {
                    menuLabel = "Exiting ";
                }
                menuLabel = menuLabel + restriction.getBusinessId();


                ILcdGXYLayer layer = sessionManager.getGXYLayer(EnvObjectType.RESTRICTION, 0);
                JMenu restrictionMenu = createObjectMenu(restriction, layer, EnvObjectType.RESTRICTION, EnvObjectType.RESTRICTION, 0, true);
                if (restrictionMenu != null) {
                    restrictionMenu.setText(menuLabel);
                    objectMenu.add(restrictionMenu);
                }

            }

        }

        // DCT-limit restrictions violated on entry or exit at this point.
        if (flightTrajectory.isViolatedDctLimitRestrictionEntry(iPoint) || flightTrajectory.isViolatedDctLimitRestrictionExit(iPoint)) {

            Set<IRestriction> allRestrictions = new HashSet<IRestriction>();

            List<IRestriction> entryRestrictions = flightTrajectory.getViolatedDctLimitRestrictionOfEntry(iPoint);
            List<IRestriction> exitRestrictions = flightTrajectory.getViolatedDctLimitRestrictionOfExit(iPoint);
            if (entryRestrictions != null) {
                allRestrictions.addAll(entryRestrictions);
            }
            if (exitRestrictions != null) {
                allRestrictions.addAll(exitRestrictions);
            }

            for (Iterator iterator = allRestrictions.iterator(); iterator.hasNext(); ) {

                String menuLabel = "";

                IRestriction restriction = (IRestriction) iterator.next();
                if (entryRestrictions != null && entryRestrictions.contains(restriction) &&
                        exitRestrictions != null && exitRestrictions.contains(restriction)) {
                    menuLabel = "Entering-Exiting ";
                } else if (entryRestrictions != null && entryRestrictions.contains(restriction)) {
                    menuLabel = "Entering ";
                } else {
                    menuLabel = "Exiting ";
                }
                menuLabel = menuLabel + restriction.getBusinessId();


                ILcdGXYLayer layer = sessionManager.getGXYLayer(EnvObjectType.RESTRICTION, 0);
                JMenu restrictionMenu = createObjectMenu(restriction, layer, EnvObjectType.RESTRICTION, EnvObjectType.RESTRICTION, 0, true);
                if (restrictionMenu != null) {
                    restrictionMenu.setText(menuLabel);
                    objectMenu.add(restrictionMenu);
                }

            }

        }


        // Other violated restrictions entered or exited at this point.
        if (flightTrajectory.isViolatedRestrictionEntry(iPoint) || flightTrajectory.isViolatedRestrictionExit(iPoint)) {

            Set<IRestriction> allRestrictions = new HashSet<IRestriction>();

            List<IRestriction> entryRestrictions = flightTrajectory.getViolatedRestrictionOfEntry(iPoint);
            List<IRestriction> exitRestrictions = flightTrajectory.getViolatedRestrictionOfExit(iPoint);
            if (entryRestrictions != null) {
                allRestrictions.addAll(entryRestrictions);
            }
            if (exitRestrictions != null) {
                allRestrictions.addAll(exitRestrictions);
            }

            for (Iterator iterator = allRestrictions.iterator(); iterator.hasNext(); ) {

                String menuLabel = "";

                IRestriction restriction = (IRestriction) iterator.next();
                if (entryRestrictions != null && entryRestrictions.contains(restriction) &&
                        exitRestrictions != null && exitRestrictions.contains(restriction)) {
                    menuLabel = "Entering-Exiting ";
                } else if (entryRestrictions != null && entryRestrictions.contains(restriction)) {
                    menuLabel = "Entering ";
                } else {
                    menuLabel = "Exiting ";
                }
                menuLabel = menuLabel + restriction.getBusinessId();


                ILcdGXYLayer layer = sessionManager.getGXYLayer(EnvObjectType.RESTRICTION, 0);
                JMenu restrictionMenu = createObjectMenu(restriction, layer, EnvObjectType.RESTRICTION, EnvObjectType.RESTRICTION, 0, true);
                if (restrictionMenu != null) {
                    restrictionMenu.setText(menuLabel);
                    objectMenu.add(restrictionMenu);
                }
            }
        }


    }

    // clears the airspace, airblock and restriction selections once the popup is gone
    private void popupGone() {
        // Deselects at layered type 0 the three types whose menus use the delayed adapter, then
        // marks the popup as gone.
        sessionManager.getSelectAction().deSelectAll(EnvObjectType.AIRSPACE, 0);
        sessionManager.getSelectAction().deSelectAll(EnvObjectType.AIRBLOCK, 0);
        sessionManager.getSelectAction().deSelectAll(EnvObjectType.RESTRICTION, 0);
        popupGoneEventsInWrongOrderWorkAround = true;
    }

    /**
     * "CS" keeps only non-elementary airspaces and "ES" only elementary ones; null or any other
     * value accepts every object.
     */
    private static boolean verifySubType(String subMenuType, Object object) {
        if (subMenuType == null) {
            return true;
        }
        if (subMenuType.equals("CS")) {
            return object instanceof IAirSpace && !((IAirSpace) object).isElementaryAirSpace();
        } else if (subMenuType.equals("ES")) {
            return object instanceof IAirSpace && ((IAirSpace) object).isElementaryAirSpace();
        }
        return true;
    }

    /**
     * Once the menu holds 8 or more components, a "..." submenu is appended and becomes the
     * target; e.g. with 8 entries the 9th object goes into a new "...", and that menu is returned,
     * so it takes the next 7 before it nests another "...".
     */
    private static JMenu addToMenu(JMenu aMenu, JMenu aMenuToAdd) {

        if (aMenu.getMenuComponentCount() >= 8) {

            JMenu cont_menu = new JMenu("...");
            aMenu.add(cont_menu);

            aMenu = cont_menu;
        }

        aMenu.add(aMenuToAdd);


        return aMenu;
    }


    /**
     * Only restriction-typed flow elements are mapped, to their owning restriction; any other
     * object is returned unchanged.
     */
    private static Object getCoreObject(Object aDisplayCacheObject, Enum aType) {

        Object coreObject = aDisplayCacheObject;

        if (aType == EnvObjectType.RESTRICTION) {
            if (aDisplayCacheObject instanceof IFlowElement) {
                coreObject = ((IFlowElement) aDisplayCacheObject).getRestriction();
            }
        }

        return coreObject;
    }

    /**
     * The object is added under the given model type through the session's dossier manager.
     */
    private void addObjectToDossier(Object aEnvironmentObject, Enum aModelType) {
        sessionManager.getDossierManager().addObject(aEnvironmentObject, aModelType);
    }

    private void removeObjectFromDossier(Object aEnvironmentObject, Enum aModelType) {
        // For a trajectory, its associated flights are removed first with the same model type,
        // then the trajectory itself.
        if (aEnvironmentObject instanceof BasicTrajectory) {
            final Collection<BasicTrajectory> associatedFlights = ((BasicTrajectory) aEnvironmentObject).getAssociatedFlights();
            for (BasicTrajectory associatedFlight : associatedFlights) {
                sessionManager.getDossierManager().removeObject(associatedFlight, aModelType);
            }
        }
        sessionManager.getDossierManager().removeObject(aEnvironmentObject, aModelType);
    }


    /**
     * Returns the menu title for an object: "?" for null, a type-specific text for airspaces,
     * routes, flight points and restrictions, else toString or "Unknown" when that is empty.
     */
    private static String formatObject(Object aObject, Enum aType) {

        String out;

        if (aObject != null) {
            try {
                if (aType == EnvObjectType.AIRSPACE) {

                    out = ((IIdentified) aObject).getBusinessId();
                } else if (aType == EnvObjectType.ROUTE) {

                    final IRoute rte = (IRoute) aObject;
                    if (rte.getType() == RouteType.SID) {
                        // A SID is shown with its first point, e.g. route id then a space then the
                        // first point's business id.
                        out = rte.getBusinessId() + " " + rte.getIPoint(0).getBusinessId();
                    } else if (rte.getType() == RouteType.STAR || rte.getType() == RouteType.IAP) {
                        // STARs and IAPs are shown with their last point, found at index point
                        // count minus one.
                        out = rte.getBusinessId() + " " + rte.getIPoint(rte.getPointCount() - 1).getBusinessId();
                    } else {
                        out = rte.getBusinessId();
                    }
                } else if (aType instanceof FlightPointType) {
                    ILcdPoint pt = (ILcdPoint) aObject;
                    // Flight points show their type name followed by the formatted longitude and
                    // latitude in parentheses.
                    out = aType.toString() + "(" + LonLatParser.formatLonLat(pt.getX(), pt.getY()) + ")";
                } else if (aType == EnvObjectType.RESTRICTION) {
                    IRestriction elem = (IRestriction) aObject;
                    // For type D restrictions the title adds the first flow condition's DCT limit
                    // divided by 1852 and that condition's type, e.g. a stored limit of 92600
                    // shows "(50.0)".
                    if (elem.getType().equals(FlightPlanProcessing.D)) {
                        // DCT limit is shown in nautical miles
                        out = elem.getBusinessId() + " ("
                                + Double.toString(((FlowConditionDCTLimitation) elem.getFlowCondition(0)).getDCTLimit() / 1852.0)
                                + ") ("
                                + ((FlowConditionDCTLimitation) elem.getFlowCondition(0)).getType()
                                + ")";
                    } else {
                        out = elem.getBusinessId();
                    }
                } else {
                    out = aObject.toString();
                    if (out == null || out.length() == 0) {
                        out = "Unknown";
                    }
                }
            } catch (final ClassCastException cex) {
                // An object that does not match the interface its type implies is logged, and the
                // title falls back to its toString.
                LOG.fail(cex);
                out = aObject.toString();
            }

        } else {
            out = "?";
        }
        return out;
    }

    /**
     * ATFCM layered types are titled from ATFCM fields; all other layered types use the
     * two-argument formatObject.
     */
    private static String formatObject(Object object, Enum aType, int layeredType) {

        if (LayeredUtil.isAtfcmGroup(layeredType)) {
            if (object instanceof AtfcmMonitorMapObject) {
                String text = ((AtfcmMonitorMapObject) object).getId();
                String trafficVolumeName = null;
                // A delay object appends its regulation id and a load object its traffic volume
                // id, e.g. "id regulationId"; other monitor objects show only their id.
                if (object instanceof DelayObject) {
                    trafficVolumeName = ((DelayObject) object).getRegulationId();
                } else if (object instanceof LoadObject) {
                    trafficVolumeName = ((LoadObject) object).getTvId();
                }

                if (trafficVolumeName != null) {
                    text += " " + trafficVolumeName;
                }
                return text;
            } else if (object instanceof CiamAirspaceAtfcm) {
                return ((CiamAirspaceAtfcm) object).getId();
            } else {
                // Any other object in an ATFCM layer is rejected with an exception instead of a
                // default title.
                throw new IllegalArgumentException("The objects in ATFCM layers should be of type IATFCMObject.");
            }
        } else {
            return formatObject(object, aType);
        }

    }

    /**
     * Facility that builds the top-level entry of a restriction menu that allows the user to select the preferred
     * decomposition mode.
     *
     * @param aObject          The restriction.
     * @param aLayer           The restriction layer.
     * @param aMenuItemAdapter The menu item adapter of the restriction menu.
     * @return A pre-configured menu.
     */
    private static JMenu createRestrictionDecompositionSelectionMenu(final Object aObject, final ILcdGXYLayer aLayer, final EnvObjectMenuItem aMenuItemAdapter) {
        // Create the submenu
        final JMenu menu = new JMenu("Show As");

        // The cast assumes a dossier restriction model, which is why the caller checks the layer
        // model type first.
        final IRestriction restriction = (IRestriction) aObject;
        final TDossierRestrictionDynamicModel restrictionModel = (TDossierRestrictionDynamicModel) aLayer.getModel();
        final EnvObjectMenuItem parentMenuItemAdapter = aMenuItemAdapter;

        // Determine options
        final boolean basicPossible = restriction.hasReferenceLocation();
        // Each option is possible only if the first flow condition or flow routing exists and has
        // at least one element; the complete option needs either one.
        final boolean flowConditionPossible = (restriction.getFlowConditionCount() > 0) && (restriction.getFlowCondition(0).getFlowConditionElementCount() > 0);
        final boolean flowRoutingPossible = (restriction.getFlowRoutingCount() > 0) && (restriction.getFlowRouting(0).getFlowRoutingElementCount() > 0);
        final boolean completePossible = flowConditionPossible || flowRoutingPossible;

        // Create menu items for the available options
        RestrictionDecompositionModeFormat format = RestrictionDecompositionModeFormat.getSharedInstance();

        // The default entry shows mode 0's text followed, in parentheses, by the text of the
        // model's current default mode.
        final JRadioButtonMenuItem defaultItem = new JRadioButtonMenuItem(
                format.format(Integer.valueOf(0)) + " (" +
                        format.format(Integer.valueOf(restrictionModel.getDefaultDecompositionMode())) + ")"
        );
        final JRadioButtonMenuItem basicItem = new JRadioButtonMenuItem(format.format(Integer.valueOf(1)));
        final JRadioButtonMenuItem conditionItem = new JRadioButtonMenuItem(format.format(Integer.valueOf(8)));
        final JRadioButtonMenuItem routingItem = new JRadioButtonMenuItem(format.format(Integer.valueOf(2)));
        final JRadioButtonMenuItem completeItem = new JRadioButtonMenuItem(format.format(Integer.valueOf(10)));

        // Add option buttons to mutual exclusion group
        final ButtonGroup group = new ButtonGroup();
        group.add(defaultItem);
        group.add(basicItem);
        group.add(conditionItem);
        group.add(routingItem);
        group.add(completeItem);

        // Select option that corresponds to the current decomposition mode
        int decompositionMode = restrictionModel.getDecompositionMode(restriction);
        JRadioButtonMenuItem itemToSelect = null;
        // Modes 0, 1, 8, 2 and 10 select the matching item; any other mode leaves every item
        // unselected.
        switch (decompositionMode) {
            case 0:
                itemToSelect = defaultItem;
                break;
            case 1:
                itemToSelect = basicItem;
                break;
            case 8:
                itemToSelect = conditionItem;
                break;
            case 2:
                itemToSelect = routingItem;
                break;
            case 10:
                itemToSelect = completeItem;
                break;
        }
        if (itemToSelect != null) {
            itemToSelect.setSelected(true);
        }

        // Enable only the options applicable to this restriction
        basicItem.setEnabled(basicPossible);
        // Options the restriction cannot support stay visible but disabled; the default entry is
        // always enabled.
        conditionItem.setEnabled(flowConditionPossible);
        routingItem.setEnabled(flowRoutingPossible);
        completeItem.setEnabled(completePossible);

        // Create button listener
        ActionListener listener = new ActionListener() {
            // The mode is recovered by parsing the clicked item's text with the same format that
            // produced it, so item texts and the format must stay in step; a parse failure is only
            // logged.
            public void actionPerformed(ActionEvent e) {

                JRadioButtonMenuItem menuItem = (JRadioButtonMenuItem) e.getSource();

                // Parse menu item text to retrieve the associated decomposition mode.
                final String text = menuItem.getText();
                try {
                    final int decompositionMode = (Integer) RestrictionDecompositionModeFormat.getSharedInstance().parseObject(text);

                    // The parent adapter is deselected permanently before the mode changes, so the
                    // restriction's highlight does not stay set by the menu.
                    parentMenuItemAdapter.deSelectedPermanently();
                    restrictionModel.setDecompositionMode(restriction, decompositionMode);
                } catch (ParseException e1) {
                    LOG.error(e1);
                }
            }
        };
        defaultItem.addActionListener(listener);
        basicItem.addActionListener(listener);
        conditionItem.addActionListener(listener);
        routingItem.addActionListener(listener);
        completeItem.addActionListener(listener);

        // Add everything to the submenu
        menu.add(defaultItem);
        menu.addSeparator();
        menu.add(basicItem);
        menu.add(conditionItem);
        menu.add(routingItem);
        menu.add(completeItem);

        return menu;

    }


    private JMenu createRestrictionFlowRoutingElementsMenuItem(
            final Object aObject,
            final ILcdGXYLayer aLayer,
            final EnvObjectMenuItem aParentMenuItemAdapter) {

        // Unlike the other restriction submenus, this one is filled at once, when the
        // restriction's menu is built.
        JMenu flowRoutingMenu = new JMenu("Flow Routings");
        {

            JMenu menu = flowRoutingMenu;

            final IRestriction restriction = (IRestriction) aObject;
            final ILcdGXYLayer restrictionLayer = aLayer;

            int flowroutingcount = restriction.getFlowRoutingCount();

            if (flowroutingcount == 0) {
                // A restriction without flow routings shows a single "None" entry.
                menu.add("None");
            } else {
                final List objectList = new ArrayList();

                for (int i = 0; i < flowroutingcount; i++) {
                    IFlowRouting flowrouting = restriction.getFlowRouting(i);

                    objectList.add(flowrouting);
                }


                // Routings are sorted with the same comparator as objects, so their order is
                // stable.
                Collections.sort(objectList, new UniqueIdentifierComparator());

                for (int i = 0; i < objectList.size(); i++) {
                    IFlowRouting flowrouting = (IFlowRouting) objectList.get(i);

                    final List<String> labels = flowrouting.getLabels();

                    JMenu sub_menu;

                    // A routing with one label is titled with it; otherwise with its first and
                    // last labels, e.g. labels A, B, C give "A C".
                    if (labels.size() == 1) {
                        sub_menu = new JMenu(labels.get(0));
                    } else {
                        sub_menu = new JMenu(labels.get(0) + " " + labels.get(labels.size() - 1));
                    }

                    // Routings overflow into "..." submenus once 8 or more components are present,
                    // like the object menus.
                    menu = addToMenu(menu, sub_menu);

                    JMenuItem copy_menu = new JMenuItem("Copy");
                    copy_menu.addMouseListener(
                            new MouseAdapter() {

                                @Override
                                public void mouseReleased(MouseEvent e) {
                                    // The copy runs on left mouse release only; other buttons do
                                    // nothing.
                                    if (!SwingUtilities.isLeftMouseButton(e)) {
                                        return;
                                    }

                                    // copy the labels, skipping consecutive duplicates
                                    StringBuffer to_copy = new StringBuffer(labels.get(0) + " ");

                                    // Repeated neighbouring labels are dropped and each label is
                                    // followed by a space, e.g. A, B, B, C copies "A B C ".
                                    for (int k = 1; k < labels.size(); k++) {
                                        if (!labels.get(k).equals(labels.get(k - 1))) {
                                            to_copy.append(labels.get(k) + " ");
                                        }
                                    }

                                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(to_copy.toString()), null);

                                }
                            });
                    sub_menu.add(copy_menu);

                    // Each routing submenu gets its own listener with the routing, the restriction
                    // layer and the map view.
                    sub_menu.addMenuListener(new RestrictionMenuListener(flowrouting, restrictionLayer, mapView));

                }
            }
        }

        // reset the cursor and reopen the submenu so it shows its content
        flowRoutingMenu.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        flowRoutingMenu.setPopupMenuVisible(false);
        flowRoutingMenu.setPopupMenuVisible(true);

        return flowRoutingMenu;

    }


    private JMenu createRestrictionFlowElementsMenuItem(
            final Object aObject,
            final ILcdGXYLayer aLayer,
            final EnvObjectMenuItem aParentMenuItemAdapter) {

        // This submenu starts empty and is filled on the first left mouse press, so the flow
        // elements are only computed when the user asks for them.
        final JMenu menu = new JMenu("Flow Elements");
        final IRestriction restriction = (IRestriction) aObject;
        final ILcdGXYLayer restrictionLayer = aLayer;
        final EnvObjectMenuItem parentMenuItemAdapter = aParentMenuItemAdapter;

        menu.addMouseListener(

                new MouseAdapter() {

                    public void mousePressed(MouseEvent e) {

                        if (!SwingUtilities.isLeftMouseButton(e)) {
                            return;
                        }
                        // The parent restriction is deselected permanently before its elements are
                        // listed.
                        parentMenuItemAdapter.deSelectedPermanently();
                        final JMenu menu = (JMenu) e.getSource();

                        final ARestrictionDynamicModel restrictionModel = (ARestrictionDynamicModel) restrictionLayer.getModel();

                        // The elements follow the restriction's current decomposition mode in the
                        // layer model, falling back to the model's default mode; the layer model
                        // must be an ARestrictionDynamicModel.
                        final Iterator elementsIterator = RestrictionIteratorSupport.createRestrictionFlowElementsIterator(restriction,
                                restrictionModel.getDecompositionMode(restriction),
                                restrictionModel.getDefaultDecompositionMode());

                        if (elementsIterator.hasNext()
                        ) {

                            menu.addMenuListener(repaintViewMenuListener);

                            // A null model type makes addElementsActionsToMenuSFCT resolve each
                            // element's type and layer itself; dossier transfer is disabled for
                            // flow elements.
                            addElementsActionsToMenuSFCT(elementsIterator,
                                    restrictionLayer,
                                    null,
                                    null,    // layer type
                                    0,
                                    null, // subMenuType
                                    false, // allowTransferToDossier
                                    menu);
                        } else {
                            menu.add("None");
                        }

                        // reset the cursor and reopen the submenu so it shows the new content
                        menu.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        menu.setPopupMenuVisible(false);
                        menu.setPopupMenuVisible(true);

                        // the submenu is populated only once
                        menu.removeMouseListener(this);
                    }

                }

        );
        return menu;
    }

    private JMenu createRestrictionAssociatedRestrictionsMenuItem(
            final IRestriction restriction,
            final ILcdGXYLayer restrictionLayer,
            final EnvObjectMenuItem parentMenuItemAdapter) {

        final JMenu menu = new JMenu("Associated Restrictions");


        menu.addMouseListener(

                new MouseAdapter() {

                    public void mousePressed(MouseEvent e) {

                        if (!SwingUtilities.isLeftMouseButton(e)) {
                            return;
                        }
                        parentMenuItemAdapter.deSelectedPermanently();
                        final JMenu menu = (JMenu) e.getSource();
                        // The associated restrictions are collected from the restriction's
                        // associations in index order, using each association's restriction.
                        ArrayList<IRestriction> assRes = new ArrayList<IRestriction>(restriction.getAssociatedRestrictionsCount());
                        for (int i = 0; i < restriction.getAssociatedRestrictionsCount(); i++) {
                            assRes.add(restriction.getAssociatedRestriction(i).getRestriction());
                        }
                        final Iterator<IRestriction> elementsIterator = assRes.iterator();

                        if (elementsIterator.hasNext()) {
                            menu.addMenuListener(repaintViewMenuListener);

                            // Same lazy filling as flow elements, but each associated restriction
                            // may be added to the dossier.
                            addElementsActionsToMenuSFCT(elementsIterator,
                                    restrictionLayer,
                                    null,
                                    null,    // layer type
                                    0,
                                    null, // subMenuType
                                    true, // allowTransferToDossier
                                    menu);
                        } else {
                            menu.add("None");
                        }

                        // reset the cursor and reopen the submenu so it shows the new content
                        menu.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        menu.setPopupMenuVisible(false);
                        menu.setPopupMenuVisible(true);

                        // the submenu is populated only once
                        menu.removeMouseListener(this);
                    }

                }
        );

        return menu;
    }


}
