/*
 * Hooks a map application into the controller lifecycle. Start reports success at once, then a
 * background thread builds the access manager from the profile. Only if env access is granted does
 * that thread register preferences, initialise and start the MapApp, and register its actions.
 * Plot, preview, configuration and unplot requests each become a task bound to the map component.
 * They are launched only while the controller state is RUNNING and are otherwise dropped without
 * feedback. Shutdown stops the map app and unregisters the same action list that startup filled.
 */
package selveria.cfmu.chmi.application;

import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.access.MapAccessManager;
import selveria.cfmu.chmi.controller.AbstractMapApplicationController;
import selveria.cfmu.chmi.controller.MapContext;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.map.AMapAdapter;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.UniqueIdentifierProvider;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.map.PlotConfigurationTask;
import selveria.cfmu.chmi.task.map.PlotPreviewTask;
import selveria.cfmu.chmi.task.map.PlotTask;
import selveria.cfmu.chmi.task.map.UnplotTask;
import selveria.cfmu.chmi.task.map.rt.PlotPreviewSummaryTask;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.map.MapApp;
import selveria.cfmu.map.service.datarelease.DataReleaseService;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class MapApplicationControllerImpl extends AbstractMapApplicationController {

    private MapApp mapApp;
    /**
     * Stays null until the startup thread assigns it, so getAccessManager can return null before
     * then; shutdown checks for null for the same reason.
     */
    private MapAccessManager accessManager;

    /**
     * Holds the actions handed to DesktopManager; doSelfShutdown walks this list to unregister the
     * same instances.
     */
    private final List<Action> actions = new ArrayList<Action>();

    public MapApplicationControllerImpl() {
        mapApp = new MapApp();
    }

    /**
     * Needs accessManager to be set already, since it reads dossier rights from it. It is called
     * from the startup thread after mapApp.start().
     */
    private void initActions() {

        List<Action> mapActions = new ArrayList<Action>();


        mapActions.add(mapApp.getOpenMapViewAction());
        if (accessManager.hasAccessToDossierUpdate()) {
            mapActions.add(mapApp.getOpenDossierExplorerAction());
        }


        if (mapActions.size() > 0) {
            // This entry does nothing when triggered; it only carries its sub actions and menu
            // placement as properties for the desktop to build a submenu.
            Action action = new AbstractAction("Map") {

                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                }
            };
            action.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/map_icon.gif"));
            action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
            action.putValue("Sub Actions", mapActions);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);

            actions.add(action);

        }

        // The progress action is registered on its own, outside the Map submenu.
        actions.add(mapApp.getProgressAction());

        // Registration runs through the executor from getAWTTaskExecutor rather than directly on
        // the startup thread that calls this method.
        TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {

            public void execute() throws InterruptedException {
                for (Action action : MapApplicationControllerImpl.this.actions) {
                    DesktopManager.getInstance().registerAction(action);
                }
            }

            public String getDescription() {
                return "Register MAP application actions";
            }
        });


    }

    public String getName() {
        return "MAP application";
    }

    protected void doSelfStart() {

        // Success is reported before any map work starts, so a failure in the thread below does
        // not change the reported start status.
        notifyStartProcedureStatus(ProcedureStatus.SUCCESS);

        new Thread(new Runnable() {

            public void run() {
                accessManager = new MapAccessManager(ChmiAccess.getProfile());

                // Without env access nothing is initialised and no action is registered.
                if (accessManager.hasAccessToEnv()) {
                    PreferenceService.registerPreferences(MapPreferences.getPreferences());
                    mapApp.init(ChmiAccess.getProfile());
                    mapApp.start();
                    initActions();
                }
            }
        }).start();

    }

    public MapAccessManager getAccessManager(UsageContext context) {
        return accessManager;
    }

    protected void doSelfShutdown() {

        // Uses the same env access check as startup, so stop is skipped for a map app that was
        // never initialised. It is also skipped if the startup thread has not yet assigned
        // accessManager.
        if (accessManager != null && accessManager.hasAccessToEnv()) {
            mapApp.stop();

            // unregister all actions
            for (Action action : actions) {
                DesktopManager.getInstance().unregisterAction(action);
            }

        }
    }

    protected void stateChanged(ControllerState previousState, ControllerState newState) {
    }


    protected void doSelfDRChange(ChmiDataRelease previousDr, ChmiDataRelease newDr) {
        // A null new release is ignored, and the previous release is not used here.
        if (newDr != null) {
            DataReleaseService.dataReleaseSelected(this, newDr);
        }
    }

    public MapComponent getMapComponent(UsageContext context) {
        return mapApp.getMapComponent();
    }

    public UniqueIdentifierProvider getUniqueIdentifierProvider(UsageContext context) {
        return mapApp.getUniqueIdentifierProvider();
    }

    /**
     * Wraps the object in a one-element list and delegates. A null object gives a list holding
     * null, which still passes the non-null list check.
     */
    public void plot(UsageContext context, EnvObjectHeader object, ChmiDataRelease dr, Period period) {

        List<EnvObjectHeader> objList = new ArrayList<EnvObjectHeader>();
        objList.add(object);
        plot(context, objList, dr, period);
    }

    public void plot(UsageContext context, List<EnvObjectHeader> objects, ChmiDataRelease dr, Period period) {

        // A null list, or any state other than RUNNING, drops the request.
        if (objects != null && getState() == ControllerState.RUNNING) {

            PlotTask task = new PlotTask(
                    context.append(MapContext.Plot),
                    mapApp.getMapComponent(),
                    objects,
                    dr,
                    period);
            launch(task);
        }

    }

    public void plotPreview(UsageContext context, AMapAdapter mapAdapter,
                            boolean isNew, ChmiDataRelease dr) {

        // A preview needs an adapter that already has an env object; otherwise nothing is
        // launched.
        if (mapAdapter != null && mapAdapter.getEnvObject() != null &&
                getState() == ControllerState.RUNNING) {

            PlotPreviewTask task = new PlotPreviewTask(
                    context.append(MapContext.PlotPreview),
                    mapApp.getMapComponent(),
                    mapAdapter, isNew,
                    dr);

            launch(task);
        }

    }

    public void plotPreviewSummary(UsageContext context, List<AMapAdapter> mapAdapterList,
                                   boolean isNew, ChmiDataRelease dr) {

        // Both a null list and an empty list are ignored.
        if (mapAdapterList != null && mapAdapterList.size() != 0 &&
                getState() == ControllerState.RUNNING) {

            PlotPreviewSummaryTask task = new PlotPreviewSummaryTask(
                    context.append(MapContext.PlotPreviewSummary),
                    mapApp.getMapComponent(),
                    mapAdapterList, isNew,
                    dr);

            launch(task);
        }
    }

    public void plotConfiguration(UsageContext context, AMapAdapter mapAdapter,
                                  ChmiDataRelease dr,
                                  int configIdx) {

        // Same adapter and state guard as plotPreview. configIdx is passed through without a range
        // check here.
        if (mapAdapter != null && mapAdapter.getEnvObject() != null &&
                getState() == ControllerState.RUNNING) {

            PlotConfigurationTask task = new PlotConfigurationTask(
                    context.append(MapContext.PlotConfiguration),
                    mapApp.getMapComponent(),
                    mapAdapter, dr, configIdx);

            launch(task);
        }

    }

    public void unplot(UsageContext context, AMapAdapter mapAdapter) {

        // A null adapter is wrapped as well; unplot does not filter it.
        List<AMapAdapter> mapAdapterList = new ArrayList<AMapAdapter>();
        mapAdapterList.add(mapAdapter);

        unplot(context, mapAdapterList);
    }

    public void unplot(UsageContext context, List<AMapAdapter> mapAdapterList) {

        // Only the state is checked here, so a null list reaches UnplotTask as is.
        if (getState() == ControllerState.RUNNING) {
            // Unlike the other tasks, this one builds a fresh UsageContext instead of appending to
            // the caller's context, so the context argument goes unused.
            UnplotTask unplotTask = new UnplotTask(new UsageContext(MapContext.Unplot),
                    mapApp.getMapComponent(), mapAdapterList);
            launch(unplotTask);
        }

    }

}
