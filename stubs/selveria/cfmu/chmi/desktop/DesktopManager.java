package selveria.cfmu.chmi.desktop;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;

/**
 * Stand-in for the air-traffic host's desktop (window manager): one top-level window per frame: only the members the map plug-in calls.
 */
public final class DesktopManager {

    private static final DesktopManager INSTANCE = new DesktopManager();

    private static final String WORKSPACE = "default";

    private final List<FrameAdapter> frames = new ArrayList<>();
    private final List<Action> actions = new ArrayList<>();

    private DesktopManager() {
    }

    public static DesktopManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens a frame (a top-level window) around aComponent. aTitle may be null; aListener gets the
     * closing requests and the popup callbacks.
     */
    public synchronized FrameAdapter createFrameAdapter(boolean aModal, Component aComponent, String aTitle,
                                                        FrameAdapterAdapter aListener) {
        WindowFrameAdapter frame = new WindowFrameAdapter(aModal, aComponent, aTitle, aListener);
        frames.add(frame);
        return frame;
    }

    synchronized void frameDisposed(FrameAdapter aFrame) {
        frames.remove(aFrame);
    }

    /** The name of the workspace that holds aFrame, or null when the desktop no longer holds it. */
    public synchronized String getWorkspaceContainingFrame(FrameAdapter aFrame) {
        return frames.contains(aFrame) ? WORKSPACE : null;
    }

    /** Publishes an application action (menu, toolbar or status bar, as its values say). */
    public synchronized void registerAction(Action aAction) {
        actions.add(aAction);
    }

    public synchronized void unregisterAction(Action aAction) {
        actions.remove(aAction);
    }

    public synchronized List<Action> getRegisteredActions() {
        return new ArrayList<>(actions);
    }

    /** This desktop has a single workspace, always shown. */
    public void switchToWorkspace(String aWorkspace) {
    }
}
