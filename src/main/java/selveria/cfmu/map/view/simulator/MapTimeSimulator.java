/*
 * Plays the map timeline forward. A daemon Timer advances the context's time by timeStep seconds
 * every refreshRate seconds, and stops once the next time would reach the end of the context's
 * time range. play, pause and stop set the state and notify listeners with the state and step.
 * play records the start time only when coming from STOP, and stop restores that time and the
 * view's cached background layer count.
 */
package selveria.cfmu.map.view.simulator;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.settings.MapContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapTimeSimulator
{
    public static final int DEFAULT_TIMESTEP = 1;

    public static final int STATE_STOP = 0;
    public static final int STATE_PLAY = 1;
    public static final int STATE_PAUSE = 2;

    /**
     * Starts at 0, which is STATE_STOP, so the first play captures beginTime.
     */
    private int state;

    private MapContext mapContext;
    private Timer timer;
    private ILcdGXYView view;
    /**
     * Timeline time captured when playing from STOP; stop jumps the map back to it.
     */
    private long beginTime;
    private List<MapTimeSimulatorStateListener> listeners = new ArrayList<MapTimeSimulatorStateListener>();
    /**
     * Must be at least 1 before play, because play passes refreshRate*1000 as the Timer period and
     * Timer.schedule throws IllegalArgumentException for a period that is not positive.
     */
    private int refreshRate;
    /**
     * The view's cached background layer count, saved by initView and put back by restoreView.
     */
    private int numberOfBackgroundLayers;
    /**
     * Seconds of map time per tick; play overwrites it and stop resets it to 1.
     */
    private int timeStep = DEFAULT_TIMESTEP;

    public MapTimeSimulator(MapContext aMapContext, ILcdGXYView aView) {
        mapContext = aMapContext;
        view = aView;
    }

    public void addListener(MapTimeSimulatorStateListener l) {
        listeners.add(l);
    }

    public int getState() {
        return state;
    }

    public int getRefreshRate()
    {
        return refreshRate;
    }

    public void setRefreshRate(int refreshRate)
    {
        this.refreshRate = refreshRate;
    }

    public int getTimeStep() {
        return timeStep;
    }

    private class SimulatorTimer extends TimerTask
    {
        /**
         * The step is fixed when the task is created, so a speed change needs a new task, and play
         * makes one.
         */
        private int timeStep;

        public SimulatorTimer(int timeStep) {
            this.timeStep = timeStep;
        }

        @Override
        public void run()
        {
            // Example: step 4 adds 4000 ms to the current timeline time on each run.
            long newTime = getMapTime() + timeStep * 1000;

            if (timeWithinRange(newTime))
            {
                setMapTime(newTime);
            }
            else
            {
                // Reaching or passing the range end stops the simulation from the timer thread,
                // which also resets the map to beginTime.
                stop();
            }
        }

    }

    /**
     * Replaces any running timer with a new one at the given step, starting at once; calling it
     * while playing only changes the speed and keeps beginTime.
     */
    public void play(int step) {
        timeStep = step;
        initView();
        setState(STATE_PLAY);
        if (timer != null)
        {
            timer.cancel();
        }
        // The daemon flag keeps the timer thread from holding the JVM open.
        timer = new Timer("Simulator", true);
        timer.schedule(new SimulatorTimer(step), 0 ,getRefreshRate()*1000);
    }

    /**
     * Cancels the ticks but keeps the current map time, so the next play resumes from here.
     */
    public void pause() {
        setState(STATE_PAUSE);
        if (timer != null)
        {
            timer.cancel();
        }
    }

    public void stop() {
        // The step is reset before notifying, so listeners see step 1 together with STATE_STOP.
        timeStep = 1;
        setState(STATE_STOP);
        if (timer != null)
        {
            timer.cancel();
        }
        restoreView();
    }

    private void initView()
    {
        mapContext.setSimulatorRunning(true);
        // Only a start from STOP records the start time; resuming from PAUSE keeps the earlier
        // one.
        if (state == STATE_STOP)
        {
            beginTime = mapContext.getTimeLine().getTime();
        }
        numberOfBackgroundLayers = view.getNumberOfCachedBackgroundLayers();
        view.setNumberOfCachedBackgroundLayers(2);
    }

    private void restoreView()
    {
        setMapTime(beginTime);
        view.setNumberOfCachedBackgroundLayers(numberOfBackgroundLayers);
        mapContext.setSimulatorRunning(false);
    }

    private void setState(int state) {
        this.state = state;
        fireStateEvent();
    }

    /**
     * Listeners are called synchronously on the caller's thread, which is the Timer thread when
     * the range end triggers stop.
     */
    private void fireStateEvent()
    {
        for (MapTimeSimulatorStateListener l:listeners)
        {
            l.stateChanged(state, timeStep);
        }
    }

    private void setMapTime(long time)
    {
        mapContext.setTimeLine2(DateHelper.createDateTime(time));
    }

    private long getMapTime()
    {
        return mapContext.getTimeLine().getTime();
    }

    private boolean timeWithinRange(long time)
    {
        // check if time < end_time
        DateTime[] d = mapContext.getTimeRange(null);
        // The end is read from the second element of the returned range; a time equal to the end
        // counts as out of range.
        return time < d[1].getTime();
    }
}
