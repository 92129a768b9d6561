package selveria.cfmu.chmi.preference;

import java.awt.Component;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Stand-in for the air-traffic host's preference dialog (a read-only list of the preferences): only the members the map plug-in calls.
 */
public final class ChmiPreferenceDialog {

    private ChmiPreferenceDialog() {
    }

    /** Shows the registered preferences and their current values, read-only. */
    public static void showChmiPreferenceDialog(Component aParent) {
        StringBuilder text = new StringBuilder();
        for (Preference<?> preference : PreferenceService.getRegisteredPreferences()) {
            text.append(preference.getDisplayLabel()).append(" = ")
                .append(PreferenceService.getValue(preference.getKey())).append('\n');
        }
        JTextArea area = new JTextArea(text.toString(), 25, 60);
        area.setEditable(false);
        JOptionPane.showMessageDialog(aParent, new JScrollPane(area), "Preferences", JOptionPane.PLAIN_MESSAGE);
    }
}
