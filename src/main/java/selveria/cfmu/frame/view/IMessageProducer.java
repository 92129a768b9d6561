package selveria.cfmu.frame.view;

/** Handles MessageListeners.
 *
 *
 */
public interface IMessageProducer {

    /** Adds a MessageListener.
     *
     * @param aMessageListener a message listener
     */
    public void addMessageListener(IMessageListener aMessageListener);

    /** Removes a MessageListener.
     *
     * @param aMessageListener a message listener
     */
    public void removeMessageListener(IMessageListener aMessageListener);

    /** Sends a message to all registered listeners.
     *
     * @param aObject a message object
     */
    public void toMessage(Object aObject);

}
