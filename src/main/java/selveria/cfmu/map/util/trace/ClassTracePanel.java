package selveria.cfmu.map.util.trace;

import selveria.cfmu.map.util.MessageUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Ui that allows debugging
 */
class ClassTracePanel extends JPanel {

    private static final long serialVersionUID = 5277340457789330933L;

    /** Button panel. */
    private JPanel buttonPanel;

    /** Manager managing the class traces */
    private ClassTraceManager classTraceManager;

    /**
     * Constructor.
     * 
     * @param aClassTraceManager the ClassTraceManager instance
     */
    public ClassTracePanel(ClassTraceManager aClassTraceManager) {
        this.classTraceManager = aClassTraceManager;
        this.buttonPanel = new JPanel();
        this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel, BoxLayout.Y_AXIS));

        JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addPanel.add(new JButton(new AddTraceControlAction()));

        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(this.buttonPanel), BorderLayout.CENTER);
        this.add(addPanel, BorderLayout.NORTH);

        //
        // Add a button for every class trace handler in the manager.
        //
        for (Iterator classTraceHandlers = aClassTraceManager.getClassTraceHandlers(); classTraceHandlers.hasNext();) {
            ClassTraceHandler classTraceHandler = (ClassTraceHandler) classTraceHandlers.next();
            addClassTraceHandlerControl(classTraceHandler);
        }

        //
        // Listen to the class trace manager. If new handlers are registered, we need
        // to add a control for them.
        //
        aClassTraceManager.addClassTraceManagerListener(new ClassTraceManagerListener() {
            // This runs on whatever thread added the handler, which may not be the event thread.
            public void classTraceHandlerAdded(ClassTraceManagerEvent aEvent) {
                addClassTraceHandlerControl(aEvent.getClassTraceHandler());
            }
        });
    }

    /**
     * Add control that allows switching of trace enabled property.
     * 
     * @param aClassTraceHandler the handler for which the control needs to be added.
     */
    private void addClassTraceHandlerControl(ClassTraceHandler aClassTraceHandler) {
        String classTraceHandlerName = aClassTraceHandler.getName();
        JCheckBox checkBox = new JCheckBox(new ToggleEnabledAction(aClassTraceHandler));
        checkBox.setSelected(aClassTraceHandler.isLogEnabled());

        //
        // Insert the new control in the panel such that the checkboxes are sorted
        // by name.
        //
        int insertAt = -1;
        // The panel holds only checkboxes driven by ToggleEnabledAction, which the casts rely on;
        // any other child would throw here.
        for (int i = 0, componentCount = this.buttonPanel.getComponentCount(); (i < componentCount) && (insertAt == -1); i++) {
            JCheckBox component = (JCheckBox) this.buttonPanel.getComponent(i);
            String text = ((ToggleEnabledAction) component.getAction()).getClassTraceHandlerName();
            // The new box goes before the first name equal to or greater than its own, e.g. "b"
            // goes before "c" in "a, c"; with none found the index stays -1 and it is appended
            // last.
            if (text.compareTo(classTraceHandlerName) >= 0) {
                insertAt = i;
            }
        }

        //
        // Insert the checkbox at the correct location
        //
        this.buttonPanel.add(checkBox, insertAt);
    }

    //
    // Local classes.
    //

    /**
     * This action can be used to add a trace control.
     */
    private class AddTraceControlAction extends AbstractAction {

        private static final long serialVersionUID = 3106401897422223213L;

        /**
         * Default constructor.
         */
        public AddTraceControlAction() {
            super("Add trace control");
        }

        public void actionPerformed(ActionEvent e) {
            boolean done = false;
            String className = null;

            // The dialog is shown again after each error, prefilled with the last name typed,
            // until a handler is added or the user cancels or enters a blank name.
            while (!done) {
                className = (String) JOptionPane.showInputDialog(null, "Specify the name of the logger to add:",
                        "Specify a logger name", JOptionPane.QUESTION_MESSAGE, null, null, className);

                if (className == null || className.trim().length() == 0) {
                    //
                    // Cancel was clicked or no name was specified, so we stop
                    //
                    done = true;
                } else {
                    //
                    // Try to add the class trace handler
                    //
                    className = className.trim();
                    try {
                    	ClassTraceHandler classTraceHandler = ClassTracePanel.this.classTraceManager.addClassTraceHandler(className);
                        if (classTraceHandler == null) {
                            //
                            // Logger was not created and is already present
                            //
                            MessageUtil.showMessageTask(null,
                                    "A log handler named '" + className + "' has already been registered", "",
                                    "Error creating log handler", JOptionPane.ERROR_MESSAGE);
                        } else {
                            //
                            // We can stop creating class trace handlers
                            //
                            done = true;
                        }
                    } catch (IllegalArgumentException e1) {
                        MessageUtil.showMessageTask(null, "Could not create a log handler named '" + className + "'\n"
                                + e1.getMessage(), "", "Error creating log handler", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
    }

    /**
     * This action can be used to switch trace enabled behaviour for a specific class trace handler.
     */
    private static class ToggleEnabledAction extends AbstractAction {

        private static final long serialVersionUID = 5291786707797050442L;

        /** The class trace handler for which trace enabled needs to be switched. */
        private ClassTraceHandler fClassTraceHandler;

        /**
         * Constructor.
         * 
         * @param aClassTraceHandler the class trace handler for which the trace enabled behaviour needs
         *            to be switched.
         */
        public ToggleEnabledAction(ClassTraceHandler aClassTraceHandler) {
            this.fClassTraceHandler = aClassTraceHandler;
            // The label carries the handler type in brackets, but sorting in the panel uses the
            // bare name from getClassTraceHandlerName.
            putValue(AbstractAction.NAME, "[" + aClassTraceHandler.getType() + "] " + aClassTraceHandler.getName());
        }

        /**
         * @return the name of the class trace handler associated with this action.
         */
        public String getClassTraceHandlerName() {
            return this.fClassTraceHandler.getName();
        }

        /**
         * Switches the trace enabled property for the class trace handler associated with this action.
         * 
         * @param e the action event used to switch (note that switching will be on if the source of the
         *            action event is selected).
         */
        public void actionPerformed(ActionEvent e) {
            // The new state is read from the button that fired the event, so this action only
            // works when attached to a toggle button such as the checkbox.
            this.fClassTraceHandler.setLogEnabled(((AbstractButton) e.getSource()).isSelected());
        }
    }
}
