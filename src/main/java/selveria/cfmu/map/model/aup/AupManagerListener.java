/*
 * AupManager calls this callback with each change event, in the order the listeners were
 * registered.
 */
package selveria.cfmu.map.model.aup;

public interface AupManagerListener
{
    public void managerChanged(AupManagerEvent event);
}
