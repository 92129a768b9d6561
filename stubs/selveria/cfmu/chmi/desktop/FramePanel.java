package selveria.cfmu.chmi.desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JPanel;

/**
 * Stand-in for the air-traffic host's content panel of a desktop frame: only the members the map plug-in calls.
 */
public class FramePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JPanel statusArea = new JPanel(new BorderLayout());

    public FramePanel(Component aContent) {
        super(new BorderLayout());
        add(aContent, BorderLayout.CENTER);
        add(statusArea, BorderLayout.SOUTH);
    }

    public void setStatusAreaContent(Component aComponent) {
        statusArea.removeAll();
        if (aComponent != null) {
            statusArea.add(aComponent, BorderLayout.CENTER);
        }
        statusArea.revalidate();
        statusArea.repaint();
    }
}
