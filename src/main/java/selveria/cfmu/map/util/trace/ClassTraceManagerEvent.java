package selveria.cfmu.map.util.trace;

import java.util.EventObject;

/**
 * This event wraps a ClassTraceHandler.
 */
public class ClassTraceManagerEvent extends EventObject {

    private static final long serialVersionUID = -1465753710430123410L;

    /** The class trace handler associated to the event. */
    private ClassTraceHandler classTraceHandler;

    /**
     * Constructor.
     * 
     * @param source the module that will send the event
     * @param aClassTraceHandler the class trace handler associated to the event
     */
    public ClassTraceManagerEvent(Object source, ClassTraceHandler aClassTraceHandler) {
        super(source);
        // The handler is stored as passed and may be null; the source must not be null, since
        // EventObject rejects it.
        this.classTraceHandler = aClassTraceHandler;
    }

    /**
     * @return the associated class trace handler
     */
    public ClassTraceHandler getClassTraceHandler() {
        return this.classTraceHandler;
    }
}
