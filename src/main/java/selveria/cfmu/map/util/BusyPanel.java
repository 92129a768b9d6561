/*
 * Shows an indeterminate progress bar that stays hidden until setBusy(true); the bar's visibility
 * is the only busy state, and isBusy reads it back.
 */
package selveria.cfmu.map.util;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A small status bar panel that shows a running bar while the map is busy.
 */
public class BusyPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JProgressBar bar = new JProgressBar();

    public BusyPanel() {
        super(new BorderLayout());
        bar.setIndeterminate(true);
        bar.setVisible(false);
        add(bar, BorderLayout.CENTER);
    }

    public void setBusy(boolean aBusy) {
        bar.setVisible(aBusy);
        // The layout is recomputed because showing or hiding the bar changes the space it takes.
        revalidate();
    }

    public boolean isBusy() {
        return bar.isVisible();
    }
}
