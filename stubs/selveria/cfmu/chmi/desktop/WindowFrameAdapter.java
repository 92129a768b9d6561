package selveria.cfmu.chmi.desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import selveria.cfmu.chmi.preference.PreferenceKey;

/**
 * Stand-in for the air-traffic host's desktop frame, as a top-level window: only the members the map plug-in calls.
 */
final class WindowFrameAdapter implements FrameAdapter {

    private final JFrame window;
    private final FramePanel framePanel;
    private final JToolBar toolBar = new JToolBar();
    private final Map<String, String> savedBounds = new HashMap<>();
    private PreferenceKey<?> defaultPreferenceKey;
    private boolean disposed;

    WindowFrameAdapter(boolean aModal, Component aComponent, String aTitle, final FrameAdapterAdapter aListener) {
        window = new JFrame(aTitle == null ? "" : aTitle);
        framePanel = new FramePanel(aComponent);
        toolBar.setFloatable(false);
        window.getContentPane().add(toolBar, BorderLayout.NORTH);
        window.getContentPane().add(framePanel, BorderLayout.CENTER);
        window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        window.pack();
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent aEvent) {
                if (aListener != null) {
                    aListener.frameClosingRequested(WindowFrameAdapter.this);
                } else {
                    dispose();
                }
            }
        });
    }

    @Override
    public FramePanel getFramePanel() {
        return framePanel;
    }

    @Override
    public Window getTopmostFrame() {
        return window;
    }

    @Override
    public void setTitle(String aTitle) {
        window.setTitle(aTitle);
    }

    @Override
    public void setIcon(Icon aIcon) {
        if (aIcon instanceof ImageIcon) {
            window.setIconImage(((ImageIcon) aIcon).getImage());
        }
    }

    @Override
    public void setActions(List<Action> aActions) {
        toolBar.removeAll();
        if (aActions != null) {
            for (Action action : aActions) {
                if (action != null) {
                    toolBar.add(action);
                }
            }
        }
        toolBar.revalidate();
        toolBar.repaint();
    }

    @Override
    public void setVisible(boolean aVisible) {
        window.setVisible(aVisible);
    }

    @Override
    public boolean isVisible() {
        return window.isVisible();
    }

    @Override
    public void setIconified(boolean aIconified) {
        window.setExtendedState(aIconified ? window.getExtendedState() | Frame.ICONIFIED
                                           : window.getExtendedState() & ~Frame.ICONIFIED);
    }

    @Override
    public boolean isMaximized() {
        return (window.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
    }

    /** Every frame of this desktop is its own top-level window. */
    @Override
    public void setExternalized(boolean aExternalized) {
    }

    @Override
    public boolean isExternalized() {
        return true;
    }

    @Override
    public void setResizable(boolean aResizable) {
        window.setResizable(aResizable);
    }

    @Override
    public void setSize(int aWidth, int aHeight) {
        window.setSize(aWidth, aHeight);
    }

    @Override
    public Rectangle getBoundsOnScreen() {
        return window.getBounds();
    }

    @Override
    public void setBoundsOnScreen(Rectangle aBounds) {
        window.setBounds(aBounds);
    }

    @Override
    public void setWaiting(boolean aWaiting) {
        window.setCursor(Cursor.getPredefinedCursor(aWaiting ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    @Override
    public void toFront() {
        window.toFront();
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /** A top-level window can always be maximised by the window system. */
    @Override
    public void setMaximizable(boolean aMaximizable) {
    }

    @Override
    public void dispose() {
        disposed = true;
        window.dispose();
        DesktopManager.getInstance().frameDisposed(this);
    }

    /** Keeps the bounds under the key's id for this run, as "x,y,width,height". */
    @Override
    public void saveBoundsAndStates(PreferenceKey<String> aKey) {
        Rectangle b = window.getBounds();
        savedBounds.put(aKey.getId(), b.x + "," + b.y + "," + b.width + "," + b.height);
    }

    @Override
    public void restoreBoundsAndStates(PreferenceKey<String> aKey) {
        String bounds = savedBounds.get(aKey.getId());
        if (bounds != null) {
            String[] parts = bounds.split(",");
            window.setBounds(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                             Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        }
    }

    @Override
    public void setDefaultPreferenceKey(PreferenceKey<?> aKey) {
        defaultPreferenceKey = aKey;
    }

    PreferenceKey<?> getDefaultPreferenceKey() {
        return defaultPreferenceKey;
    }
}
