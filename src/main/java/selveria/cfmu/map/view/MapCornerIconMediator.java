package selveria.cfmu.map.view;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.MapContextEvent;
import selveria.cfmu.map.settings.MapContextListener;
import selveria.cfmu.map.util.TimeAltitudeFilterIcon;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.Color;

/**
 * This class is responsible for drawing the corner icon with the time, altitude and length of the main flight.
 * It listens to changes in the {@link selveria.cfmu.map.settings.MapContext} in order to update the main flight
 * and applies changes from {@link selveria.cfmu.chmi.preference.PreferenceService} in order to toggle the time,
 * altitude or main flight length visibility in the corner icon.
 */
public class MapCornerIconMediator implements PreferenceListener, MapContextListener {

    private TimeAltitudeFilterIcon timeAltitudeFilterIcon;
    /**
     * The pattern shows year, month, day and time to the second, for example 2020/01/31 14:05:09.
     */
    private DateTimeFormat dateTimeFormat = new DateTimeFormat("yyyy/MM/dd HH:mm:ss");
    private ILcdGXYView gxyView;
    private MapContext mapContext;

    /**
     * Colors are read once here, so later changes to country fill or default color do not recolor
     * this icon.
     */
    public MapCornerIconMediator(final ILcdGXYView gxyView, MapContext mapContext) {

        this.timeAltitudeFilterIcon = new TimeAltitudeFilterIcon(java.awt.Color.YELLOW,
                                                                 PreferenceService.getValue(MapPreferences.CountryFillColor),
                                                                 PreferenceService.getValue(MapPreferences.CountryDefaultColor));
        this.gxyView = gxyView;
        this.mapContext = mapContext;
        // Draws once at construction, so the icon is right before any context or preference event
        // arrives.
        updateCornerIcon();
    }

    /**
     * This method applies changes from {@link MapContext}.
     * So creates when it is possible time, main flight length and filters attributes of the corner icon.
     *
     * @param aEvent
     */
    @Override
    public void mapContextChanged(MapContextEvent aEvent) {

        updateCornerIcon();
    }

    /**
     * Any preference change redraws the icon, even if the key has nothing to do with it.
     */
    public <T> void preferenceChanged(PreferenceKey<T> id, T oldValue, T newValue) {

        updateCornerIcon();
    }

    /**
     * If time and altitude are not included in preference settings, does not create time and altitude filters in the
     * corner icon.
     * If main flight length is not included in preference settings, does not create main flight length
     * in the corner icon.
     * If time, altitude and main flight length are not included in preference settings, does not display the corner
     * icon.
     */
    private void updateCornerIcon() {

        // Casts unbox the preferences; a null value throws a NullPointerException.
        boolean showMainFlightLength = PreferenceService.getValue(MapPreferences.MainFlightLengthIconEnabled);
        boolean showTimeAndAltitude = PreferenceService.getValue(MapPreferences.TimeAltitudeFilterIconEnabled);

        if (!showMainFlightLength && !showTimeAndAltitude) {
            // A null icon at position 0 removes the corner icon from the view.
            putCornerIcon(gxyView, null, 0); // clear the corner icon
        } else {
            timeAltitudeFilterIcon.showMainFlightLength(showMainFlightLength);
            timeAltitudeFilterIcon.showTimeAndAltitude(showTimeAndAltitude);
            // Levels are joined as min/max, for example 100/350.
            if(showTimeAndAltitude) {
                timeAltitudeFilterIcon.updateIcon(mapContext.getMinFlightLevel() + "/" + mapContext.getMaxFlightLevel(),
                        dateTimeFormat.format(mapContext.getTimeLine()));
            }
            if (showMainFlightLength) {
                if (mapContext.getMainFlight() != null &&
                        mapContext.getMainFlight().getLength() != null) {
                    timeAltitudeFilterIcon.updateIcon(mapContext.getMainFlight().getLength());
                } else {
                    timeAltitudeFilterIcon.updateIcon("");
                }
            }
            // The same icon object is reused and put again after each update, always at position
            // 0.
            putCornerIcon(gxyView, timeAltitudeFilterIcon, 0);
        }
    }

    /**
     * Puts the corner icon on the view from the AWT task executor.
     *
     * @param aView
     * @param aCornerIcon
     * @param aPosition
     */
    static void putCornerIcon(final ILcdGXYView aView, final ILcdIcon aCornerIcon, final int aPosition) {

        TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
            @Override
            public void execute()
                    throws InterruptedException {

                aView.putCornerIcon(aCornerIcon, aPosition);
            }

            @Override
            public String getDescription() {

                return "Update corner icon";
            }
        });
    }
}
