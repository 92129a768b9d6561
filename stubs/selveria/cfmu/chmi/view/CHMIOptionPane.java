package selveria.cfmu.chmi.view;

import java.awt.Component;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Stand-in for the air-traffic host's CHMIOptionPane: only the members the map plug-in calls.
 */
public class CHMIOptionPane extends JOptionPane {

    private static final long serialVersionUID = 1L;

    public CHMIOptionPane(Object aMessage, int aMessageType) {
        super(aMessage, aMessageType);
    }

    public CHMIOptionPane(Object aMessage, int aMessageType, int aOptionType) {
        super(aMessage, aMessageType, aOptionType);
    }

    public JDialog createCHMIDialog(Component aParent, String aTitle) {
        return createDialog(aParent, aTitle);
    }

    public static int showConfirmDialog(Component aParent, String aMessage, String aDetail, String aTitle, int aOptionType) {
        return showConfirmDialog(aParent, join(aMessage, aDetail), aTitle, aOptionType);
    }

    public static int showConfirmDialog(Component aParent, String aMessage, String aDetail, String aTitle,
                                        int aOptionType, int aMessageType) {
        return showConfirmDialog(aParent, join(aMessage, aDetail), aTitle, aOptionType, aMessageType);
    }

    public static void showMessageDialog(Component aParent, String aMessage, String aDetail, String aTitle, int aMessageType) {
        showMessageDialog(aParent, join(aMessage, aDetail), aTitle, aMessageType);
    }

    private static String join(String aMessage, String aDetail) {
        if (aDetail == null || aDetail.isEmpty()) {
            return aMessage;
        }
        return aMessage == null || aMessage.isEmpty() ? aDetail : aMessage + "\n" + aDetail;
    }
}
