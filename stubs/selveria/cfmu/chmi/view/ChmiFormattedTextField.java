package selveria.cfmu.chmi.view;

import javax.swing.JFormattedTextField;

/**
 * Stand-in for the air-traffic host's ChmiFormattedTextField: only the members the map plug-in calls.
 */
public class ChmiFormattedTextField extends JFormattedTextField {

    private static final long serialVersionUID = 1L;

    public ChmiFormattedTextField(AbstractFormatter aFormatter) {
        super(aFormatter);
        setColumns(16);
    }
}
