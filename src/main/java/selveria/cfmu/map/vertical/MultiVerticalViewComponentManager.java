/*
 * Opens and closes vertical-view frames for flights, trajectories and routes, keyed by the object
 * being shown. Requests to show or close are passed as tasks to the AWT task executor. Showing
 * either raises the frame already open for an equal object or builds a VerticalViewDelegate, wraps
 * its UI in a desktop frame with print and configuration actions, and records it in two maps
 * (object to delegate, delegate to frame) that share one lock. Closing, whether called directly or
 * requested by the frame itself, saves the frame bounds, disposes the frame and the delegate,
 * removes both map entries and notifies listeners with the object's business id. ParameterProvider
 * hands each delegate the layers, repositories and context of the owning map.
 */
package selveria.cfmu.map.vertical;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.desktop.FrameAdapterAdapter;
import selveria.cfmu.chmi.desktop.action.ChmiPrintAction;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUniqueIdentifier;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.action.PlotAction;
import selveria.cfmu.map.controller.action.PrintGXYViewAction;
import selveria.cfmu.map.controller.action.PrintLuciadActionWrapper;
import selveria.cfmu.map.model.IEnvironmentModel;
import selveria.cfmu.map.model.Repository;
import selveria.cfmu.map.model.airspace.TAirSpaceDynamicModel;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.Trajectory;
import selveria.cfmu.map.model.route.IRoute;
import selveria.cfmu.map.model.route.TAirRouteDynamicModel;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.MessageUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.MapInformation;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class manages the creation and closing of the vertical views and their frames.
 */
public class MultiVerticalViewComponentManager {

    private static Logger log = new Logger(MultiVerticalViewComponentManager.class);
    // Locks.
    private final Object lock;


    // The mapping maps vertical views onto their frames.
    private java.util.Map<VerticalViewDelegate, FrameAdapter> vvFrameMapping;

    // The mapping maps flights onto their vv. The search strategy is equals.
    private java.util.Map<Object, VerticalViewDelegate> objectVvMapping;

    /**
     * Created on the first addComponentListener call and null until then, so the remove and fire
     * paths check for null first; listeners are notified in the order they were added.
     */
    private List<VerticalViewComponentListener> fComponentListeners;

    /**
     * Passed to every delegate and asked for the configuration action that is added to each frame.
     */
    private MapInformation sessionManager;
    /**
     * Source of the layers, repositories, plot action and context that ParameterProvider hands
     * out, and the parent of the too-many-views error message.
     */
    private Map map;

    /**
     * The default constructor.
     *
     * @param aSessionManager the session manager.
     * @param aMap the map.
     */
    public MultiVerticalViewComponentManager(MapInformation aSessionManager, Map aMap) {
        // The lock is assigned before the maps so that they can be created while holding it;
        // close, isVerticalViewOpen, getVerticalViewDescriptions and the counting and recording
        // steps of showVerticalView synchronize on this same monitor.
        lock = new Object();
        sessionManager = aSessionManager;
        map = aMap;        

        synchronized (lock) {
            objectVvMapping = new HashMap<Object, VerticalViewDelegate>();
            vvFrameMapping = new HashMap<VerticalViewDelegate, FrameAdapter>();
        }

    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice for each closed
     * view.
     */
    public void addComponentListener(VerticalViewComponentListener aListener) {
        if (fComponentListeners == null) {
            fComponentListeners = new ArrayList<VerticalViewComponentListener>();
        }
        fComponentListeners.add(aListener);
    }


    /**
     * Removes one occurrence of the listener, and does nothing if no listener was ever added.
     */
    public void removeComponentListener(VerticalViewComponentListener aListener) {
        if (fComponentListeners != null) {
            fComponentListeners.remove(aListener);
        }
    }

    /**
     * Derives the string sent to listeners: the business id of a flight trajectory, trajectory or
     * route; for an IEnvironmentObject array, the id of its first element after a cast to IRoute;
     * null for any other type.
     */
    private static String getUID(Object aObject) {
        if (aObject instanceof FlightTrajectory) {
            FlightTrajectory flight = (FlightTrajectory) aObject;
            return flight.getBusinessId();
        } else if (aObject instanceof Trajectory) {
            Trajectory trajectory = (Trajectory) aObject;
            return trajectory.getBusinessId();
        } else if (aObject instanceof IEnvironmentObject[]) {
            IRoute route = (IRoute) ((IEnvironmentObject[]) aObject)[0];
            return route.getBusinessId();
        } else if (aObject instanceof IRoute) {
            IRoute route = (IRoute) aObject;
            return route.getBusinessId();
        }
        return null;
    }


    /**
     * Runs only from close while the lock is held, so every listener callback executes inside that
     * synchronized block.
     */
    private void fireComponentEvent(Object aObject) {
        if (fComponentListeners != null) {
            for (VerticalViewComponentListener l : fComponentListeners) {
                l.frameClosed(getUID(aObject));
            }
        }
    }

    /**
     * Close an existing vertical view.
     *
     * @param aObject the object to close.
     */
    public void closeVerticalView(final Object aObject) {
        // Passes the close to the AWT task executor; the work itself is done by close.
        TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
            @Override
            public void execute() {
                close(aObject);
            }

            @Override
            public String getDescription() {
                return "Close vertical view";
            }
        });
    }

    /**
     * Close all vertical views.
     */
    public void closeAllVerticalViews() {
        TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
            @Override
            public void execute() {
                // Loops over a copy because close removes entries from objectVvMapping, and
                // removing from the live key set while iterating it would throw
                // ConcurrentModificationException.
                HashMap<Object, VerticalViewDelegate> copy = new HashMap<Object, VerticalViewDelegate>(objectVvMapping);
                for (Object object : copy.keySet()) {
                    close(object);
                }
                copy.clear();
            }

            @Override
            public String getDescription() {
                return "Close all vertical views";
            }
        });
    }

    /**
     * Get a list of the currently opened vertical views.
     *
     * @return a list of the currently opened vertical views.
     */
    public List<VerticalViewDescription> getVerticalViewDescriptions() {
        // Descriptions are collected under the lock into a new local list, and the list is
        // returned read-only, so callers cannot change it and later opens or closes do not alter
        // it.
        List<VerticalViewDescription> descriptors = new ArrayList<VerticalViewDescription>();
        synchronized (lock) {
            VerticalViewDelegate delegate;
            for (Iterator<VerticalViewDelegate> verticalViewIterator = objectVvMapping.values().iterator(); verticalViewIterator.hasNext();) {
                delegate = verticalViewIterator.next();
                descriptors.add(delegate.createVerticalViewDescription());
            }
        }
        return Collections.unmodifiableList(descriptors);
    }

    /**
     * Check if a VV showing the given object is already open.
     *
     * @return true if the denoted vv is opened.
     */
    public boolean isVerticalViewOpen(Object object) {
        // Lookup goes through the HashMap, so it uses the object's equals and hashCode: an equal
        // but distinct object counts as open.
        synchronized (lock) {
            return objectVvMapping.get(object) != null;
        }
    }


     /**
     * Show a vertical view.
     *
     * @param aObject The object to display.
     */
    public void showVerticalView(final Object aObject) {

        TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {

            @Override
            public void execute() {
                // When an equal object is already shown, its frame is de-iconified and brought to
                // the front instead of a second view being opened.
                if (objectVvMapping.containsKey(aObject)) {
                    VerticalViewDelegate delegate = objectVvMapping.get(aObject);
                    FrameAdapter f = vvFrameMapping.get(delegate);
                    f.setIconified(false);
                    f.toFront();
                } else {
                    //limit the number of VV that can be opened at the same time
                    boolean tooManyVerticalViews;
                    synchronized (lock) {
                        // With five views open, the next request shows an error message and
                        // returns without creating anything: a count of 4 lets the view open, a
                        // count of 5 refuses it.
                        tooManyVerticalViews = objectVvMapping.size() >= 5;
                    }
                    if (tooManyVerticalViews) {
                        MessageUtil.showMessageTask(map, "Please close some vertical views.", "", "Error : too many vertical views", JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // The delegate is chosen by the object's runtime type. A single route is
                    // wrapped in a one-element array. An environment-object array whose first
                    // element is a route uses the system ids of elements 1 and 2 as start and end
                    // points, so that array needs at least three elements.
                    VerticalViewDelegate verticalViewDelegate = null;
                    if (aObject instanceof FlightTrajectory) {
                        FlightTrajectory flight = (FlightTrajectory) aObject;
                        verticalViewDelegate = new VerticalViewDelegate(flight, new ParameterProvider(), sessionManager);
                    } else if (aObject instanceof Trajectory) {
                        Trajectory trajectory = (Trajectory) aObject;
                        verticalViewDelegate = new VerticalViewDelegate(trajectory, new ParameterProvider(), sessionManager);
                    } else if (aObject instanceof IRoute[]) {
                        IRoute[] routes = (IRoute[]) aObject;
                        verticalViewDelegate = new VerticalViewDelegate(routes, new ParameterProvider(), sessionManager);
                    } else if (aObject instanceof IRoute) {
                        IRoute[] routes = new IRoute[]{(IRoute) aObject};
                        verticalViewDelegate = new VerticalViewDelegate(routes, new ParameterProvider(), sessionManager);
                    } else if (aObject instanceof IEnvironmentObject[] && ((IEnvironmentObject[]) aObject)[0] instanceof IRoute) {
                        IRoute[] routes = new IRoute[]{(IRoute) ((IEnvironmentObject[]) aObject)[0]};
                        IUniqueIdentifier startPoint = ((IEnvironmentObject[]) aObject)[1].getSystemId();
                        IUniqueIdentifier endPoint = ((IEnvironmentObject[]) aObject)[2].getSystemId();
                        verticalViewDelegate = new VerticalViewDelegate(routes, startPoint, endPoint, new ParameterProvider(), sessionManager);
                    }

                    // Any type not matched above leaves the delegate null, and the task ends with
                    // this exception before a frame is made.
                    if (verticalViewDelegate == null) {
                        throw new RuntimeException("No vertical view could be created!");
                    }

                    //create the list of actions for the frame
                    List<Action> actions = new ArrayList<Action>();

                    //add the customizer to the actions
                    Action showCustomizerAction = sessionManager.geMapConfigurationAction();
                    // The configuration action is optional and is added only when the session
                    // manager supplies one.
                    if (showCustomizerAction != null) {
                        actions.add(showCustomizerAction);
                    }

                    //add the print command to the action
                    Action[] actionArray = new Action[1 + actions.size()];
                    // The print action always takes index 0. The view's layered panel is printed
                    // through the wrapped print action, which is called from a ChmiPrintAction
                    // subclass so that the frame receives a ChmiPrintAction.
                    final Action luciadPrintActionWrapper = new PrintLuciadActionWrapper(new PrintGXYViewAction(verticalViewDelegate.getVerticalView().getLayeredJPanel()));
                    actionArray[0] = new ChmiPrintAction() {
                        private static final long serialVersionUID = 1883370051379291304L;
                        @Override
                        public void actionPerformed(ActionEvent actionEvent) {
                            luciadPrintActionWrapper.actionPerformed(actionEvent);
                        }
                    };

                    //add the other actions
                    for (int i = 0; i < actions.size(); i++) {
                        // The other actions follow the print action, shifted by one; with the
                        // configuration action present, the array has length 2: print at 0,
                        // configuration at 1.
                        actionArray[1 + i] = actions.get(i);
                    }

                    //create the frame
                    FrameAdapter frame = DesktopManager.getInstance().createFrameAdapter(false, verticalViewDelegate.getVerticalViewUI().getComponent(), null, new FrameAdapterAdapter() {
                        @Override
                        public void frameClosingRequested(FrameAdapter aFrame) {
                            // A close request from the window goes through close, so closing by
                            // the frame and by closeVerticalView follow the same steps of saving
                            // bounds, disposing and clearing the maps.
                            MultiVerticalViewComponentManager.this.close(aObject);
                        }
                    });

                    // Bounds are restored from the same preference key that close saves to, so a
                    // new frame opens where the last closed vertical view was.
                    frame.restoreBoundsAndStates(MapPreferences.VerticalBoundsAndStates);
                    frame.setIconified(false);
                    frame.setTitle(verticalViewDelegate.getTitle());
                    frame.setIcon(new ImageIcon(TLcdGUIIcon.getImage((short) 95)));
                    frame.setActions(Arrays.asList(actionArray));
                    frame.getFramePanel().setStatusAreaContent(verticalViewDelegate.getVerticalView().getStatusBar());
                    frame.setDefaultPreferenceKey(MapPreferences.FlightTimeMode);
                    frame.setVisible(true);

                    synchronized (lock) {
                        //map the flight onto the vertical view and the frame onto the vertical view
                        vvFrameMapping.put(verticalViewDelegate, frame);
                        // Both maps are updated only after the frame is visible, so until this
                        // point isVerticalViewOpen returns false for this object.
                        objectVvMapping.put(aObject, verticalViewDelegate);
                    }

                }
            }

            @Override
            public String getDescription() {
                return "Show vertical view";
            }
        });
    }


    /**
     * Close the vertical view and its frame linked with the given object.
     *
     * @param aObject the object which vv should be closed.
     */
    private void close(Object aObject) {

        synchronized (lock) {
            // When no delegate is mapped, the method logs at debug level and returns, so closing
            // an unknown or already closed object changes nothing.
            VerticalViewDelegate verticalViewDelegate = objectVvMapping.get(aObject);

            if (verticalViewDelegate == null) {
                if (log.isEnabledFor(LoggerLevel.DEBUG)) {
                    log.debug("No vertical view found for [" + aObject + "] of class [" + aObject.getClass() + "] on close VV!");
                }
                return;
            }

            // When no frame is recorded for the delegate, the method returns before saving bounds
            // or changing either map.
            FrameAdapter frameToClose = vvFrameMapping.get(verticalViewDelegate);
            if (frameToClose == null) {
                if (log.isEnabledFor(LoggerLevel.DEBUG)) {
                    log.debug("No frame found for [" + aObject + "] of class [" + aObject.getClass() + "] on close VV");
                }
                return;
            }

            //save the frame bounds.
            frameToClose.saveBoundsAndStates(MapPreferences.VerticalBoundsAndStates);

            //dispose the frame.
            frameToClose.dispose();

            //dispose our vv and remove it from the map.
            vvFrameMapping.remove(verticalViewDelegate);
            // Order: bounds are saved before the frame is disposed, both entries are removed, the
            // delegate is disposed, and listeners are notified last, so a listener that calls
            // isVerticalViewOpen on the same thread already sees the view as closed; the lock is
            // reentrant, so that call does not block.
            objectVvMapping.remove(aObject);
            verticalViewDelegate.dispose();
            fireComponentEvent(aObject);
        }
    }




    /**
     * Reads the enclosing map on every call rather than storing values, so a delegate always gets
     * the map's current layers; layered index 0 backs the reference getters and index 1 backs the
     * dossier getter.
     */
    private class ParameterProvider implements VerticalViewParameterProvider {

        @Override
        public IEnvironmentModel getReferenceAirRouteModel() {
            // The route layer's model is cast to TAirRouteDynamicModel and its static model is
            // returned, or null when the map has no route layer.
            ILcdGXYLayer l = map.getLayered(0).getGXYLayer(EnvObjectType.ROUTE);
            return l != null ? ((TAirRouteDynamicModel) l.getModel()).getStaticModel() : null;
        }

        @Override
        public IEnvironmentModel getReferenceAirSpaceModel() {
            // Same pattern as the route model, with the airspace layer's model cast to
            // TAirSpaceDynamicModel.
            ILcdGXYLayer l = map.getLayered(0).getGXYLayer(EnvObjectType.AIRSPACE);
            return l != null ? ((TAirSpaceDynamicModel) l.getModel()).getStaticModel() : null;
        }

        @Override
        public ILcdGXYLayer getDossierAirSpaceLayer() {
            // Returns null both when layered index 1 is absent and when it holds no airspace
            // layer.
            return map.getLayered(1) != null ? map.getLayered(1).getGXYLayer(EnvObjectType.AIRSPACE) : null;
        }

        @Override
        public ILcdGXYLayer getReferenceAirSpaceLayer() {
            return map.getLayered(0) != null ? map.getLayered(0).getGXYLayer(EnvObjectType.AIRSPACE) : null;
        }

        @Override
        public ILcdGXYLayer getReferenceRestrictionLayer() {
            return map.getLayered(0) != null ? map.getLayered(0).getGXYLayer(EnvObjectType.RESTRICTION) : null;
        }

        @Override
        public ILcdGXYView getHorizontalView() {
            return map.getMainMap();
        }

        @Override
        public Repository getDossierRepository() {
            return map.getDossierRepository();
        }

        @Override
        public Repository getAtfcmDelayRepository() {
            return map.getRepository(3);
        }

        @Override
        public Repository getAtfcmLoadRepository() {
            return map.getRepository(2);
        }

        @Override
        public Repository getAtfcmCiamRepository() {
            return map.getRepository(6);
        }

        @Override
        public PlotAction getPlotAction() {
            return map.getPlotAction();
        }

        @Override
        public MapContext getMapContext(){
        	return map.getMapContext();
        }
    }
}
