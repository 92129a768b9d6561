/*
 * Holds the drawing settings shared by the ATFCM painters: a monitor paint provider, an icon size
 * and a short-label flag. Time and flight-level queries are passed through to the MapContext. The
 * paint provider starts as a DefaultMonitorPaintProvider. It is replaced when the application
 * settings report a change to the "monitorPaintProvider" entry, through the inner listener
 * registered in the constructor. Changes to the provider and to the short-label flag go out as
 * property change events, which is how AtfcmSigPointIcons learns to rebuild its icons.
 */
package selveria.cfmu.map.view.gxyview.painter.atfcm;

import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.monitor.DefaultMonitorPaintProvider;
import selveria.cfmu.map.settings.IApplicationSettingsListener;
import selveria.cfmu.map.settings.MapContext;
import selveria.cfmu.map.settings.TApplicationSettingEvent;
import selveria.cfmu.map.settings.TApplicationSettings;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class AtfcmPainterSettings {

    private PropertyChangeSupport propertyChangeSupport;
    private MapContext mapContext; // to borrow some functions from
    /**
     * Volatile so a provider swapped in by the settings listener is seen by painting code on other
     * threads without locking.
     */
    private volatile MonitorPaintProvider paintProvider;
    private MonitorPaintProviderListener monitorPaintProviderListener;
    /**
     * Icon size handed to the icon builders; set to SIZE48 in the constructor and read through
     * getScaledIconSizes.
     */
    private ScaledIconSizes scaledIconSizes;
    private boolean drawShortLabel;
    
    public AtfcmPainterSettings(MapContext mapContext, TApplicationSettings applicationSettings) {
        this.propertyChangeSupport = new PropertyChangeSupport(this);
        this.paintProvider = new DefaultMonitorPaintProvider();
        this.scaledIconSizes = ScaledIconSizes.SIZE48;
        this.mapContext = mapContext; 
        
        // The listener supplies the list of settings keys it reacts to, so registration passes
        // that list rather than a fixed string.
        monitorPaintProviderListener = new MonitorPaintProviderListener();
        applicationSettings.addApplicationSettingsListenerFor(
                monitorPaintProviderListener,
                monitorPaintProviderListener.getEvents());
        
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }    

    public DateTime getCurrentDate() {
        return mapContext.getTimeLine();
    }
    
    public int getCurrentMinAltitude() {
        return mapContext.getMinFlightLevel();
    }
    
    public int getCurrentMaxAltitude() {
        return mapContext.getMaxFlightLevel();
    }    
    
    /**
     * Colours of the state paint provider for the given state type. Callers size their per-state
     * icon arrays by this length, so entry i of such an array belongs to colour i here.
     */
    public Color[] getColorArray(StateType stateType) {
        return getPaintProvider().getStatePaintProvider(stateType).getColors();
    }
    
    public String[] getDescriptionArray(StateType stateType) {
        return getPaintProvider().getStatePaintProvider(stateType).getDescriptions();
    }

    public ScaledIconSizes getScaledIconSizes() {
        return scaledIconSizes;
    }

    public MonitorPaintProvider getPaintProvider() {
        return paintProvider;
    }
    
    public boolean isDrawShortLabel() {
        return drawShortLabel;
    }

    /**
     * PropertyChangeSupport drops the event when the old and new values are equal, so listeners
     * hear only real changes.
     */
    public void setDrawShortLabel(boolean newDrawShortLabel) {
        boolean wasDrawShortLabel = drawShortLabel;
        this.drawShortLabel = newDrawShortLabel;
        propertyChangeSupport.firePropertyChange("drawShortLabel", wasDrawShortLabel, this.drawShortLabel);
    }

    /**
     * A null value from the settings keeps the current provider, so getPaintProvider never returns
     * null after construction.
     */
    private void setPaintProvider(MonitorPaintProvider newPaintProvider) {
        MonitorPaintProvider oldPaintProvider = this.paintProvider;
        if (newPaintProvider != null) {
            this.paintProvider = newPaintProvider;
        }
        propertyChangeSupport.firePropertyChange("paintProvider", oldPaintProvider, newPaintProvider);
    }

    private class MonitorPaintProviderListener implements IApplicationSettingsListener {

        public String[] getEvents() {
            return new String[]{"monitorPaintProvider"};
        }

        public void applicationSettingChanged(TApplicationSettingEvent applicationSettingEvent) {
            updateMonitorPainterProvider((TApplicationSettings) applicationSettingEvent.getSource());
        }

        /**
         * Reads the provider from TApplicationSettings.getApplicationSettings(), since there is no
         * event source to take it from here.
         */
        public void addedAsListener() {
            updateMonitorPainterProvider(TApplicationSettings.getApplicationSettings());
        }

        public boolean notifyAsLast() {
            return false;
        }

        private void updateMonitorPainterProvider(TApplicationSettings applicationSettings) {
            setPaintProvider((MonitorPaintProvider) applicationSettings.get("monitorPaintProvider"));
        }

    }
}
