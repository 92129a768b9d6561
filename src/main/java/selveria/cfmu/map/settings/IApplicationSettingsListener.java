package selveria.cfmu.map.settings;

/**
 * Listener to notify change on application settings
 * 
 */
public interface IApplicationSettingsListener {

    /**
     * This method is called whenever appliation settings has changed
     *
     * @param aEvent Event describe change on application settings
     */
    void applicationSettingChanged(TApplicationSettingEvent aEvent);

    /**
     * This method is called by the TApplicationSettingManager whenver a listener is added
     * to the manager with an argument:
     * IApplicationSettingsListener listener = new TApplicationSettingsAdapter(){ public void addedAsListener(){!!!}}
     * listener.addedAsListener(); <br>
     * This method is usefull in case for some reason, it's necessary to update
     * the listener just after having added it.
     * e.g: a boolean that needs to be calculated as soon as it's created.
     */
    void addedAsListener();

    /**
     * This method returns "true" if the listener should be notified last
     */
    boolean notifyAsLast();
}
