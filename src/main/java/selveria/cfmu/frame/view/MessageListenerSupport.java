package selveria.cfmu.frame.view;

import java.util.Vector;

/**
 *
 * Supports the management of message passing.
 *
 *
 */
public class MessageListenerSupport {
    
    /** List of MessageListeners
     */
    private Vector<IMessageListener> fMessageListeners;
    
    
    /** Cached MessageEvent to reuse
     */
    private MessageEvent fCachedMessageEvent;
    
    
    /**
     * Creates a new message support object.
     *
     */
    public MessageListenerSupport() {
        // Duplicates are allowed, so a listener added twice is notified twice, and remove() drops
        // only one copy.
        fMessageListeners = new Vector<IMessageListener>(2);
    }
    
    /** Registers the listener to receive <tt>MessageEvent</tt> from this
     * <tt>MessageListenerSupport</tt> This is a list.
     *
     * @param aMessageListener A <tt>IMessageListener</tt> which can receive
     *                         <tt>MessageEvent</tt> fired by this
     *                         <tt>MessageListenerSupport</tt>.
     */
    public void addMessageListener(IMessageListener aMessageListener) {
        fMessageListeners.add(aMessageListener);
    }
    
    /** Removes the <tt>IMessageListener</tt> from this
     *  <tt>MessageListenerSupport</tt>.
     *
     * @param aMessageListener A <tt>IMessageListener</tt> which has to be removed
     *                         from this <tt>MessageListenerSupport</tt>.
     */
    public void removeMessageListener(IMessageListener aMessageListener) {
        fMessageListeners.remove(aMessageListener);
    }
    
    /**
     * Removes ALL <tt>IMessageListener</tt> instances from this
     * <tt>MessageListenerSupport</tt>.
     */
    public void removeAllMessageListener() {
        fMessageListeners.clear();
    }
    
    /** Generates and sends a <tt>MessageEvent</tt> event to each registered
     * listener by calling the <tt>selveria.cfmu.frame.view.IMessageListener.recieveMessage()</tt>
     * method on the respective listeners.
     * <p>
     * If no listeners are registered, no new <tt>MessageEvent</tt> is created.
     * </p>
     * @param aSource the source of "action".
     * @param aMessage the Object that passes the message.
     */
    public void fireMessageProduced(Object aSource, Object aMessage) {
        if (!fMessageListeners.isEmpty()) {
            // The event is cached and reused, so its source stays the first aSource ever passed;
            // later sources are ignored.
            if (fCachedMessageEvent == null) {
                fCachedMessageEvent = new MessageEvent(aSource, aMessage);
            } else {
                // Listeners must not keep the event, because the next fire changes its message in
                // place.
                fCachedMessageEvent.setMessage(aMessage);
            }
            
            fireMessageProduced(fCachedMessageEvent);
        }
    }
    
    /**
     * Sends an already existing MessageEvent to all IMessageListeners.
     *
     * @param aEvent the MessageEvent
     */
    public void fireMessageProduced(MessageEvent aEvent) {
        if (!fMessageListeners.isEmpty()) {
            // A snapshot is iterated, so listeners may add or remove listeners during delivery
            // without a ConcurrentModificationException; newly added ones are not called for this
            // event.
            IMessageListener[] listeners = new IMessageListener[fMessageListeners.size()];
            fMessageListeners.toArray(listeners);
            
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].recieveMessage(aEvent);
            }
        }
    }
}
