/*
 * Shows a Swing panel that records keyboard focus-owner changes in a scrolling text area. The
 * Connect action registers two listeners for the "focusOwner" property on the current
 * KeyboardFocusManager: one is told before the change and one after it. The Disconnect action
 * removes both listeners again. Connect and Disconnect are enabled in turn, starting with only
 * Connect, so this panel registers at most one pair of listeners at a time. Clear only empties the
 * text area and works whether or not the panel is connected.
 */
package selveria.cfmu.map.util.trace;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class FocusManagerPanel extends JPanel {

    private static final long serialVersionUID = -7332479057462206605L;
    
    /**
     * Set only while connected. disconnect tests it for null to learn whether listeners are
     * registered, and removes them from this same instance even if the current manager has since
     * been replaced.
     */
    private KeyboardFocusManager keyboardFocusManager;
    private JTextArea logArea = new JTextArea();
    private VetoableChangeListener vetoableChangeListener;
    private PropertyChangeListener propertyChangeListener;
    /**
     * Kept as fields so connect and disconnect can flip their enabled state; the clear action
     * needs no such access and stays a local variable.
     */
    private AbstractAction connectAction;
    private AbstractAction disconnectAction;

    public FocusManagerPanel() {

        JScrollPane logPanel = new JScrollPane(this.logArea);

        Action clearAction = new AbstractAction("Clear log") {

            private static final long serialVersionUID = -8462088433483010209L;

            /**
             * Clear the log text area.
             */
            public void actionPerformed(ActionEvent e) {
                logArea.setText("");
            }
        };

        this.connectAction = new AbstractAction("Connect") {

            private static final long serialVersionUID = 5065188930206201819L;

            /**
             * Connect to the Focus Manager.
             */
            public void actionPerformed(ActionEvent e) {
                connect();
            }
        };
        // The panel starts disconnected, so only Connect can be pressed at first.
        this.connectAction.setEnabled(true);

        this.disconnectAction = new AbstractAction("Disconnect") {

            private static final long serialVersionUID = -415497550913888736L;

            /**
             * Disconnect from the Focus Manager.
             */
            public void actionPerformed(ActionEvent e) {
                disconnect();
            }
        };
        this.disconnectAction.setEnabled(false);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(new JButton(this.connectAction));
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(new JButton(this.disconnectAction));
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(new JButton(clearAction));

        // The top-only padding separates the button row from the log above it.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.add(logPanel, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);
    }

    private void connect() {
        this.propertyChangeListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                // Uses the short time style of the default locale, so entries show roughly hours
                // and minutes. The old and new values are concatenated as strings, so an absent
                // focus owner appears as "null".
                DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
                logArea.append(format.format(new Date()) + ": Focus owner changed\n");
                logArea.append("  old: " + evt.getOldValue() + "\n");
                logArea.append("  new: " + evt.getNewValue() + "\n");
            }
        };
        
        // Returns without throwing PropertyVetoException, so it only logs the pending change and
        // never blocks it. Its entry comes before the matching "changed" entry.
        this.vetoableChangeListener = new VetoableChangeListener() {

            public void vetoableChange(PropertyChangeEvent evt) {
                DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
                logArea.append(format.format(new Date()) + ": Focus owner will change\n");
                logArea.append("  old: " + evt.getOldValue() + "\n");
                logArea.append("  new: " + evt.getNewValue() + "\n");
            }
        };
        
        this.keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Registered for "focusOwner" only, so other focus properties, such as the focused window,
        // are not logged.
        this.keyboardFocusManager.addPropertyChangeListener("focusOwner", this.propertyChangeListener);
        this.keyboardFocusManager.addVetoableChangeListener("focusOwner", this.vetoableChangeListener);

        // Swapping the enabled states blocks a second connect. A second connect would overwrite
        // the listener fields while the earlier pair stayed registered.
        this.connectAction.setEnabled(false);
        this.disconnectAction.setEnabled(true);
    }
    
    private void disconnect() {

        // A null manager means the panel is not connected, so a call in that state does nothing.
        if(this.keyboardFocusManager != null) {
            
            this.keyboardFocusManager.removePropertyChangeListener("focusOwner", this.propertyChangeListener);
            this.keyboardFocusManager.removeVetoableChangeListener("focusOwner", this.vetoableChangeListener);
            this.keyboardFocusManager = null;
            
            // Cleared so the next connect builds a fresh pair of listeners.
            this.propertyChangeListener = null;
            this.vetoableChangeListener = null;
            
            this.disconnectAction.setEnabled(false);
            this.connectAction.setEnabled(true);
        }
    }
}
