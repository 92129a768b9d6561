package selveria.cfmu.frame.view;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Interface for the listener to react on a Popup Request.
 * 
 */
public interface PopupRequestListener extends EventListener {

    /**
     * This method is called when the mouse event is a
     * Popup Trigger Request.
     * @param sender sender object
     * @param event mouse event
     */
    public void popupRequested(final Object sender, final MouseEvent event);
}
