package selveria.cfmu.frame.view;

/** Event listener interface for MessageEvents
 *
 *
 */
public interface IMessageListener {

    /** Method called when MessageEvent is fired.
     *
     * @param aMessageEvent an event object
     */
    public void recieveMessage(MessageEvent aMessageEvent);
    
}
