package selveria.cfmu.util;

import java.util.EventListener;

/**
 * This interface defines the methods needed to implement to get a message messages from a IMessageSupport instance.
 * Listeners should be registered via {@link IMessageSupport#addMessageListener(IMessageListener)} method.
 *
 */
public interface IMessageListener extends EventListener {

	/**
	 * recieves a message from a message support driver 
	 * @param aMessageEvent message event
	 */
	public void recieveMessage(MessageEvent aMessageEvent);
	
}
