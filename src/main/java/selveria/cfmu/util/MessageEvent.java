package selveria.cfmu.util;

import java.util.EventObject;

/**
 * Extends the EventObject to provide support for delivery of messages to listeners 
 * 
 */
public class MessageEvent extends EventObject {
	/**
	 * The message is held as given and may be of any type.
	 */
	public MessageEvent(Object aSource, Object aMessage) {
		super(aSource);
		fMessage = aMessage;
	}
	
	/**
	 * Returns the message this event carries. It are up the listeners of the event to interpret/use the message.
	 * @return the aMessage this event carries.
	 */
	public Object getMessage() {
		return fMessage;
	}
		
	private Object fMessage;
	private static final long serialVersionUID = 1L;

}
