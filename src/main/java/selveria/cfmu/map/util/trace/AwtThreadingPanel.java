package selveria.cfmu.map.util.trace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * This panel allows users to start and stop monitoring of incorrect swing threading.
 */
class AwtThreadingPanel extends JPanel {

    private static final long serialVersionUID = 5149052367793710924L;

    /**
     * Patterns for thread names where wrong threading is allowed.
     */
    private static final Pattern[] EXCLUDED_THREAD_PATTERNS = { Pattern.compile("AWT-EventQueue-0"),
            Pattern.compile("ViewSupport-Updater-.*") };

    /**
     * Patterns for stacktrace class names where wrong threading is allowed. A matching stacktrace
     * element may be anywhere in the <b>complete</b> stacktrace. If it matches, then it is assumed
     * that wrong threading is ok for this particular stacktrace.
     */
    private static final Pattern[] EXCLUDED_CLASS_PATTERNS = { Pattern.compile("sun.awt.image.ImageFetcher") };

    /**
     * Patterns for stacktrace elements where wrong threading is allowed. A matching stacktrace
     * element means the last stacktrace element starting from an element of type component. If it
     * matches then it is assumed that wrong threading is ok for this particular stacktrace.
     */
    private static final Pattern[] EXCLUDED_METHOD_PATTERNS = { Pattern.compile("repaint"),
            Pattern.compile("revalidate"), Pattern.compile("invalidate") };

    private RepaintManager oldRepaintManager;
    private JTextArea logArea = new JTextArea();
    private AbstractAction connectAction;
    private AbstractAction disconnectAction;

    /**
     * Constructor.
     */
    public AwtThreadingPanel() {
        JScrollPane logPanel = new JScrollPane(logArea);

        Action clearAction = new AbstractAction("Clear log") {

            private static final long serialVersionUID = -4786094495369690184L;

            public void actionPerformed(ActionEvent e) {
                logArea.setText("");
            }
        };

        connectAction = new AbstractAction("Start monitoring") {

            private static final long serialVersionUID = -3583854329409286071L;

            public void actionPerformed(ActionEvent e) {
                connect();
            }
        };
        connectAction.setEnabled(true);

        disconnectAction = new AbstractAction("Stop monitoring") {

            private static final long serialVersionUID = 2397031811987273084L;

            public void actionPerformed(ActionEvent e) {
                disconnect();
            }
        };
        disconnectAction.setEnabled(false);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(new JButton(connectAction));
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(new JButton(disconnectAction));
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(new JButton(clearAction));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(logPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    private void connect() {
        // The manager in place before monitoring starts is kept so disconnect can restore it;
        // connect is only reachable while the start action is enabled, so this field is not
        // overwritten by a second connect.
        oldRepaintManager = RepaintManager.currentManager(this);
        // The checking manager is installed globally, so from here every Swing component in the
        // process is checked, not just those in this frame.
        RepaintManager.setCurrentManager(new TThreadCheckingRepaintManager(true));
        disconnectAction.setEnabled(true);
        connectAction.setEnabled(false);
    }

    private void disconnect() {
        // A null saved manager means monitoring is not running, so stopping twice leaves the
        // current manager and the button states untouched.
        if (oldRepaintManager != null) {
            RepaintManager.setCurrentManager(oldRepaintManager);
            oldRepaintManager = null;
            disconnectAction.setEnabled(false);
            connectAction.setEnabled(true);
        }
    }

    /**
     * RepaintManager which checks whether all calls made to addDirtyRegion and addInvalidComponent
     * are made from the AWT-EventQueue-0 thread.
     */
    class TThreadCheckingRepaintManager extends RepaintManager {

        /** Whether checks should be done for realized components only. */
        private final boolean fCheckIsShowing;

        /**
         * Constructor.
         * 
         * @param aCheckIsShowing whether checks should be done for realized components only.
         */
        public TThreadCheckingRepaintManager(boolean aCheckIsShowing) {
            fCheckIsShowing = aCheckIsShowing;
        }

        /**
         * Both entry points are synchronized as in the superclass, so the check runs under the
         * same lock as the dirty region bookkeeping it guards.
         */
        public synchronized void addDirtyRegion(JComponent jComponent, int x, int y, int w, int h) {
            checkThread(jComponent);
            super.addDirtyRegion(jComponent, x, y, w, h);
        }

        public synchronized void addInvalidComponent(JComponent jComponent) {
            checkThread(jComponent);
            super.addInvalidComponent(jComponent);
        }

        private void checkThread(JComponent aComponent) {
            if (!isExcludedThread() && isRealized(aComponent)) {
                // The exception is never thrown; it only captures the current stack, which the
                // exclusion rules and the log message both read.
                final Exception exception = new Exception();

                if (isViolation(exception)) {
                    final String message = "Wrong thread '" + Thread.currentThread().getName() + "' used in component "
                            + aComponent;
                    final String stracktraceAsString = getStackTraceAsString(exception);

                    // The log area is a Swing component, so the append is handed to the event
                    // thread; appending from here would itself be wrong threading and re-enter
                    // this check.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            logArea.append(message);
                            logArea.append("\n");
                            logArea.append(stracktraceAsString);
                            logArea.append("\n");
                        }
                    });
                }
            }
        }

        /**
         * A stack is excused if any frame anywhere is an excluded class; otherwise only the frame
         * selected in the second loop decides, and a stack with no component frame at all counts
         * as a violation.
         */
        private boolean isViolation(Exception aException) {
            StackTraceElement[] stackTrace = aException.getStackTrace();

            //
            // First we check if this stack should be excluded since
            // it contains an excluded class.
            //

            for (int i = 0; i < stackTrace.length; i++) {
                if (isExcludedClass(stackTrace[i])) {
                    return false;
                }
            }

            //
            // Now, we check if we have a stacktrace on components
            // from which we exclude methods.
            //

            int firstComponentIndex = -1;
            // Scanning runs from the bottom of the stack upwards and stops at the first hit, so
            // the chosen frame is the outermost call made on a Component, not the innermost.
            for (int i = stackTrace.length - 1; i >= 0 && firstComponentIndex == -1; i--) {
                if (isComponent(stackTrace[i])) {
                    firstComponentIndex = i;
                }
            }

            if (firstComponentIndex == -1) {
                return true;
            } else {
                return !isExcludedMethod(stackTrace[firstComponentIndex]);
            }
        }

        private boolean isComponent(StackTraceElement aStackTraceElement) {
            try {
                // Loading the class by name may run its static initializer if it was not loaded
                // yet; a class this loader cannot find is treated as not a component.
                return Component.class.isAssignableFrom(Class.forName(aStackTraceElement.getClassName()));
            } catch (ClassNotFoundException e) {
                return false;
            }
        }

        private boolean isExcludedThread() {
            String className = Thread.currentThread().getName();
            for (int i = 0; i < EXCLUDED_THREAD_PATTERNS.length; i++) {
                Pattern componentPattern = EXCLUDED_THREAD_PATTERNS[i];
                // The patterns must match the whole thread name, so "AWT-EventQueue-0" does not
                // excuse "AWT-EventQueue-1".
                if (componentPattern.matcher(className).matches()) {
                    return true;
                }
            }

            return false;
        }

        /**
         * 
         * @param aStackTraceElement
         * @return whether this stacktrace element is excluded.
         */
        private boolean isExcludedClass(StackTraceElement aStackTraceElement) {
            String className = aStackTraceElement.getClassName();

            for (int i = 0; i < EXCLUDED_CLASS_PATTERNS.length; i++) {
                Pattern componentPattern = EXCLUDED_CLASS_PATTERNS[i];
                if (componentPattern.matcher(className).matches()) {
                    return true;
                }
            }

            return false;
        }

        private boolean isExcludedMethod(StackTraceElement aStackTraceElement) {
            String methodName = aStackTraceElement.getMethodName();

            for (int i = 0; i < EXCLUDED_METHOD_PATTERNS.length; i++) {
                Pattern componentPattern = EXCLUDED_METHOD_PATTERNS[i];
                // Whole-name match: "repaint" excuses repaint but not repaintLater or
                // paintImmediately.
                if (componentPattern.matcher(methodName).matches()) {
                    return true;
                }
            }

            return false;
        }

        private String getStackTraceAsString(Exception aException) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            PrintStream printStream = new PrintStream(byteArrayOutputStream);
            aException.printStackTrace(printStream);
            printStream.flush();
            // The bytes are decoded with the platform default charset, the same one the
            // PrintStream used to encode them.
            return byteArrayOutputStream.toString();
        }

        private boolean isRealized(JComponent c) {
            if (fCheckIsShowing) {
                // With the check on, components not yet shown may be built and changed from any
                // thread without being reported.
                return c.isShowing();
            } else {
                return true;
            }
        }
    }

}
