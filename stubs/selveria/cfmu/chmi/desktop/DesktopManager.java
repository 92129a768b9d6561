package selveria.cfmu.chmi.desktop;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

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

    /** The window of the most recently opened frame that is still open, or null. */
    public synchronized Window getDesktopFrame() {
        for (int i = frames.size() - 1; i >= 0; i--) {
            if (!frames.get(i).isDisposed()) {
                return frames.get(i).getTopmostFrame();
            }
        }
        return null;
    }

    /** Asks the user for a file and writes the image to it as PNG. */
    public void saveAsImage(BufferedImage aImage) {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("map.png"));
        if (chooser.showSaveDialog(getDesktopFrame()) == JFileChooser.APPROVE_OPTION) {
            try {
                ImageIO.write(aImage, "png", chooser.getSelectedFile());
            } catch (IOException e) {
                JOptionPane.showMessageDialog(getDesktopFrame(), e.getMessage(), "Save as image", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /** This desktop has a single workspace, always shown. */
    public void switchToWorkspace(String aWorkspace) {
    }
}
