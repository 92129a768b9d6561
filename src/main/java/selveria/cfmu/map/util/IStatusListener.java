package selveria.cfmu.map.util;

/**
 * Receives the progress and the messages of the map's long operations (loading, decoding,
 * painting): a status update carries its source, a type code, a text and a progress value.
 */
public interface IStatusListener {

    /**
     * Called for each status update of an operation.
     *
     * @param aSource the object reporting
     * @param aType the kind of update
     * @param aMessage the text to show, may be null
     * @param aProgress the progress, or a negative value when it is not known
     */
    void statusChanged(Object aSource, int aType, String aMessage, double aProgress);

    /**
     * Shows a message to the user.
     *
     * @param aType the kind of message (information, warning, error)
     * @param aMessage the text
     */
    void showMessage(short aType, String aMessage);
}
