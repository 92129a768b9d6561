package selveria.cfmu.chmi.controller;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import selveria.cfmu.airspace.iem.EnvObjectHeader;
import selveria.cfmu.chmi.access.MapAccessManager;
import selveria.cfmu.chmi.map.AMapAdapter;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.map.MapComponent;
import selveria.cfmu.chmi.model.map.UniqueIdentifierProvider;
import selveria.cfmu.chmi.task.map.MapTask;
import selveria.cfmu.cua.domain.Period;

/**
 * Stand-in for the air-traffic host's map application controller (the life cycle the host gives its map application): only the members the map plug-in calls.
 */
public abstract class AbstractMapApplicationController {

    private volatile ControllerState state = ControllerState.STOPPED;
    private volatile ProcedureStatus startProcedureStatus;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Map application tasks");
        thread.setDaemon(true);
        return thread;
    });

    public abstract String getName();

    public abstract MapAccessManager getAccessManager(UsageContext aContext);

    public abstract MapComponent getMapComponent(UsageContext aContext);

    public abstract UniqueIdentifierProvider getUniqueIdentifierProvider(UsageContext aContext);

    public abstract void plot(UsageContext aContext, EnvObjectHeader aObject, ChmiDataRelease aDataRelease, Period aPeriod);

    public abstract void plot(UsageContext aContext, List<EnvObjectHeader> aObjects, ChmiDataRelease aDataRelease, Period aPeriod);

    public abstract void plotPreview(UsageContext aContext, AMapAdapter aMapAdapter, boolean aNew, ChmiDataRelease aDataRelease);

    public abstract void plotPreviewSummary(UsageContext aContext, List<AMapAdapter> aMapAdapters, boolean aNew,
                                            ChmiDataRelease aDataRelease);

    public abstract void plotConfiguration(UsageContext aContext, AMapAdapter aMapAdapter, ChmiDataRelease aDataRelease,
                                           int aConfigurationIndex);

    public abstract void unplot(UsageContext aContext, AMapAdapter aMapAdapter);

    public abstract void unplot(UsageContext aContext, List<AMapAdapter> aMapAdapters);

    protected abstract void doSelfStart();

    protected abstract void doSelfShutdown();

    protected abstract void doSelfDRChange(ChmiDataRelease aPreviousDataRelease, ChmiDataRelease aNewDataRelease);

    protected abstract void stateChanged(ControllerState aPreviousState, ControllerState aNewState);

    /** Starts the application; it runs once its start procedure reports success. */
    public void start() {
        setState(ControllerState.STARTING);
        doSelfStart();
    }

    public void shutdown() {
        doSelfShutdown();
        setState(ControllerState.STOPPED);
        executor.shutdown();
    }

    public void changeDataRelease(ChmiDataRelease aPreviousDataRelease, ChmiDataRelease aNewDataRelease) {
        doSelfDRChange(aPreviousDataRelease, aNewDataRelease);
    }

    public ControllerState getState() {
        return state;
    }

    public ProcedureStatus getStartProcedureStatus() {
        return startProcedureStatus;
    }

    protected void notifyStartProcedureStatus(ProcedureStatus aStatus) {
        startProcedureStatus = aStatus;
        setState(aStatus == ProcedureStatus.SUCCESS ? ControllerState.RUNNING : ControllerState.STOPPED);
    }

    /** Runs a map task on the application's task thread, one after the other. */
    protected void launch(MapTask aTask) {
        executor.execute(aTask);
    }

    private void setState(ControllerState aState) {
        ControllerState previous = state;
        state = aState;
        if (previous != aState) {
            stateChanged(previous, aState);
        }
    }
}
