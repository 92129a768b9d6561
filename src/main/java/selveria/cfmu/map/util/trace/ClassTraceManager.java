package selveria.cfmu.map.util.trace;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class manages trace handling for classes.
 * 
 * <p>
 * Instructions for using the application debugger tool
 * <ol>
 * <li>Add the debugging utilities to the classpath
 * <li>Add a file named <b>traces.txt </b> to the classpath. This file will contain the class names
 * for which tracing is required and the initial trace settings (on or off)
 * <li>Run the application.
 * </ol>
 * If the debugging frame is enabled in the traces file, you should have a debugging frame that will
 * allow you to switch tracing for any class. The names of the classes to trace will be taken from
 * the traces file.
 */
public final class ClassTraceManager {
    /** Event logger. */
    private static Logger log = new Logger(ClassTraceManager.class);

    public static final String NAME_TRACE_FILE = "traces.txt";

    /** Unique singleton instance of this class. */
    private static final ClassTraceManager INSTANCE = new ClassTraceManager();

    /** Maps handler names (String keys) to the handler object (ClassTraceHandler values). */
    private Map classTraceHandlers = new HashMap();

    /** List of all listeners that listen to class trace events. */
    private List listeners = new ArrayList();

    /** Developer frame, which will show a list of classes that can be traced. */
    private DebugFrame debugFrame;

    /**
     * Constructor. Private because we have a singleton.
     * 
     * @see #getInstance()
     */
    private ClassTraceManager() {
    }

    /**
     * Singleton accessor.
     * 
     * @return the singleton instance for the trace manager
     */
    public static ClassTraceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Add a class trace handler listener.
     * 
     * @param aListener the class trace handler listener that needs to be added
     */
    void addClassTraceManagerListener(ClassTraceManagerListener aListener) {
        listeners.add(aListener);
    }

    /**
     * Initializes this debug manager using the traces file found in the classpath.
     * 
     * <p>
     * The traces file must be a file handled by the {@link Properties} class.
     */
    public void initialize() {
        boolean launchDebugFrame = false;
        // The file is looked up through the system class loader only, so a traces file visible
        // only to another loader is not found.
        InputStream resourceAsStream = ClassLoader.getSystemResourceAsStream(NAME_TRACE_FILE);

        if (resourceAsStream != null) {
            //
            // Prepare to read out the traces file
            //
            if (log.isEnabledFor(LoggerLevel.DEBUG)) {
                log.debug("Traces file found, loading into properties.");
            }

            Properties tracesProperties = new Properties();
            try {
                //
                // Load the file into the properties
                //
                tracesProperties.load(resourceAsStream);
            } catch (IOException e) {
                //
                // Handle the exception
                //
                log.fail("Error occurred when trying to read traces file [" + NAME_TRACE_FILE + "]");
            } finally {
                try {
                    //
                    // Close the resource stream
                    //
                    resourceAsStream.close();
                } catch (IOException e) {
                    //
                    // Log the exception
                    //
                    log.fail("Error occurred when trying to close traces file [" + NAME_TRACE_FILE + "]");
                }
            }

            // When loading failed, the properties may be empty or hold only the entries read
            // before the error, and those are still applied.
            for (Enumeration classNames = tracesProperties.keys(); classNames.hasMoreElements();) {
                String className = (String) classNames.nextElement();

                // Boolean.valueOf yields true only for "true" ignoring case; any other value,
                // including an empty one, leaves the trace off.
                boolean isEnabled = Boolean.valueOf(tracesProperties.getProperty(className)).booleanValue();

                // This key switches the debug frame and creates no handler; it must be spelled
                // exactly, including its package.
                if (className.equals("selveria.cfmu.map.trace.DebugFrame")) {
                    //
                    // Debug frame boolean value
                    //
                    launchDebugFrame = isEnabled;
                } else {
                    //
                    // It is a class trace handler
                    //
                    try {
                        ClassTraceHandler classTraceHandler = addClassTraceHandler(className);
                        // A null handler means the name was registered before, so the setting from
                        // the file is not applied to it and its current state is kept.
                        if (classTraceHandler != null) {
                            classTraceHandler.setLogEnabled(isEnabled);
                        } else {
                            //
                            // Logger was not created and is already present
                            //
                        }
                    } catch (IllegalArgumentException e) {
                        if (log.isEnabledFor(LoggerLevel.ERROR)) {
                            log.error("Could not create a class trace handler for '" + className + "'.", e);
                        }
                    }
                }
            }
        } else {
            if (log.isEnabledFor(LoggerLevel.DEBUG)) {
                log.debug("The file [" + NAME_TRACE_FILE + "] was not found in classpath, so no traces will be set.");
            }

        }

        // Calling initialize again never opens a second frame; clean must run first for a new one
        // to appear.
        if (launchDebugFrame && this.debugFrame == null) {
            this.debugFrame = new DebugFrame(this);
        } else {
            // Debug frame is already in memory or we should not launch it
        }
    }

    /**
     * Disposes the frame and clears it so a later initialize can create a fresh one; without a
     * frame this does nothing.
     */
    public void clean() {
        if (this.debugFrame != null) {
            this.debugFrame.dispose();
            this.debugFrame = null;
        }
    }

    /**
     * Get all ClassTraceHandler instances.
     * 
     * @return an iterator on all the class trace handlers.
     */
    public Iterator getClassTraceHandlers() {
        return this.classTraceHandlers.values().iterator();
    }

    /**
     * Add a ClassTraceHandler if not already present.
     * 
     * @param aClassName the name of the class for which a trace needs to be created
     * @return the class trace handler created for the class, or null if one was already present
     * @throws IllegalArgumentException if handler can't be created for given class
     */
    public ClassTraceHandler addClassTraceHandler(String aClassName) throws IllegalArgumentException {
        // Lookup is by the exact name, so names differing only in case or spacing get separate
        // handlers.
        ClassTraceHandler classTraceHandler = (ClassTraceHandler) this.classTraceHandlers.get(aClassName);
        if (classTraceHandler == null) {
            classTraceHandler = ClassTraceHandlerFactory.getInstance().getClassTraceHandler(aClassName);
            // The handler is stored before listeners hear of it, so a listener that lists the
            // handlers already sees the new one.
            this.classTraceHandlers.put(aClassName, classTraceHandler);

            //
            // fire a class trace handler added event
            //
            fireClassTraceHandlerAdded(classTraceHandler);
        }
        else {
            // Log handler was not created and is already present
            classTraceHandler = null;
        }

        // Null here means the name was already registered, not that creation failed; failure
        // throws instead.
        return (classTraceHandler);
    }

    /**
     * Informs all listeners that a class trace handler was added.
     * 
     * @param aClassTraceHandler the handler that was added
     */
    private void fireClassTraceHandlerAdded(ClassTraceHandler aClassTraceHandler) {
        ClassTraceManagerEvent event = new ClassTraceManagerEvent(this, aClassTraceHandler);
        // Listeners are called in registration order on the caller's thread; the size is read each
        // pass, so a listener added during the loop is also called.
        for (int i = 0; i < this.listeners.size(); i++) {
            ClassTraceManagerListener listener = (ClassTraceManagerListener) this.listeners.get(i);
            listener.classTraceHandlerAdded(event);
        }
    }
}
