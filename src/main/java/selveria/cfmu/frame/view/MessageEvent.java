package selveria.cfmu.frame.view;

import java.util.EventObject;

/** An event instance that contains a generic message Object.
 *  It is send to the IMessageListeners.
 *
 *
 */
public class MessageEvent extends EventObject {
    
    private static final long serialVersionUID = 8012241564220292760L;

    /** The message Object. */
    private Object fMessage;
    
    
    /** Creates a new MessageEvent.
     *
     * @param aSource the object that gets this event as argument
     * @param aMessage the message object to send
     */
    public MessageEvent(Object aSource, Object aMessage) {
        super(aSource);
        // The message may be null; nothing here checks it.
        fMessage = aMessage;
    }
    
    
    
    /** Delivers the contained generic message Object.
     *
     * @return the contained generic message Object.
     */
    public Object getMessage() {
        return fMessage;
    }
    
    /** Package private setter for the message object.
     *  Needed to reuse this event instance.
     *
     * @param aMessage a message object
     */
    void setMessage(Object aMessage) {
        // Only the message can be replaced; the source stays the one given at construction.
        fMessage = aMessage;
    }
    
}
