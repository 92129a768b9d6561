package selveria.cfmu.map.util.trace;

/**
 * Instances of this listener will be notified of class trace events.
 */
interface ClassTraceManagerListener {

    /**
     * Notification that a class trace handler was added.
     * 
     * @param aEvent the class trace handler event.
     */
    public void classTraceHandlerAdded(ClassTraceManagerEvent aEvent);
}
