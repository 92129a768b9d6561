/*
 * Shows map status in a floating window that opens on demand and is shared by all status events.
 * Every event is logged to one lazily built status bar, and the type bits then decide what is
 * displayed: errors are always shown, while plain progress and the Done message appear only while
 * the frame is visible. setVisible(true) builds the frame around a ProgressPanel, and
 * setVisible(false) or a close request disposes it and clears the field. Screen bounds saved by
 * lastMessagePosted(true) are reapplied to the next frame that is built.
 */
package selveria.cfmu.map.view.progress;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.desktop.FrameAdapterAdapter;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.MessageUtil;
import selveria.cfmu.map.view.status.StatusBar;
import selveria.cfmu.util.StatusEvent;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * It creates an external window for survey the status changes
 */
class TFloatingStatusListener implements IStatusListener {
    /**
     * Built on first use by getStatusBar and kept afterwards, so every frame made by
     * createStatusFrame shows this same bar and its log.
     */
    private StatusBar statusBar;
    /**
     * Null while no floating window exists; set by setVisible(true) and cleared when the window is
     * disposed through setVisible(false) or a close request.
     */
    private FrameAdapter frame;
    /**
     * Stays null until lastMessagePosted(true) captures the frame's bounds; only then does
     * createStatusFrame reapply the bounds and the externalized flag.
     */
    private Rectangle lastBounds;
    private boolean lastExternalized;

    TFloatingStatusListener() {
        this.lastBounds = null;
        // Builds the status bar up front; statusChanged would otherwise create it on the first
        // event.
        this.getStatusBar();
    }

    public void setVisible(boolean visible) {
        if(visible) {
            if(this.frame == null) {
                // An existing frame is reused, so repeated calls only bring it to the front.
                this.frame = this.createStatusFrame();
            }

            this.frame.setVisible(true);
            this.frame.toFront();
        } else if(this.frame != null) {
            // After disposal the next show builds a new frame, which picks up any saved bounds.
            this.frame.dispose();
            this.frame = null;
        }

    }

    public boolean isVisible() {
        return this.frame != null && this.frame.isVisible();
    }

    /**
     * Type bits are checked in order START, END, then ERROR. Example: type END without ERROR while
     * the frame is visible shows "Done!" at 100 and, if the bar has no report, saves the frame's
     * bounds.
     */
    public void statusChanged(Object source, int type, String status, double progress) {
        StatusBar statusBar = this.getStatusBar();
        statusBar.log(source, type, status, progress);
        // The START bit only ensures the status bar exists; no message is shown for it.
        if((type & StatusEvent.START) != 0) {
            this.getStatusBar();
        } else if((type & StatusEvent.END) != 0) {
            if((type & StatusEvent.ERROR) == 0) {
                // With no frame or a hidden one, completion is only logged and no Done message is
                // shown.
                if(!this.isLastMessagePosted()) {
                    statusBar.statusChanged(source, StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Done!", 100.0D);
                    this.lastMessagePosted(!statusBar.hasReport());
                }
            } else {
                // Errors are shown whether or not the frame is visible, prefixed with "Error: "
                // and with progress reset to 0.
                statusBar.statusChanged(source, StatusEvent.ERROR | StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Error: " + status, 0.0D);
                // Progress FATAL_ERROR is the only value that triggers the bookkeeping call, and
                // always with false, so nothing is stored then.
                if(progress == StatusEvent.FATAL_ERROR) {
                    this.lastMessagePosted(false);
                }
            }
        } else if((type & StatusEvent.ERROR) == 0) {
            // Ordinary progress and message events reach the bar's display only while the frame is
            // showing.
            if(!this.isLastMessagePosted()) {
                statusBar.statusChanged(source, type, status, progress);
            }
        } else {
            statusBar.statusChanged(source, StatusEvent.ERROR | StatusEvent.PROGRESS | StatusEvent.MESSAGE, "Error: " + status, 0.0D);
            if(progress == StatusEvent.FATAL_ERROR) {
                this.lastMessagePosted(false);
            }
        }

    }

    /**
     * Does nothing without a frame, because the dialogs are parented to its topmost frame. Types
     * 0, 1 and 2 pick the information, warning and error titles; any other type shows nothing.
     */
    public void showMessage(short type, String message) {
        if(this.frame == null) {
            return;
        }

        switch(type) {
            case 0:
                MessageUtil.showMessageTask(this.frame.getTopmostFrame(), message, "", "Map : Information", 1);
                break;
            case 1:
                MessageUtil.showMessageTask(this.frame.getTopmostFrame(), message, "", "Map : Warning", 2);
                break;
            case 2:
                MessageUtil.showMessageTask(this.frame.getTopmostFrame(), message, "", "Map : Error", 0);
        }

    }

    /**
     * True when no frame exists or it is hidden, and this is what suppresses the progress display
     * and the Done message in statusChanged.
     */
    private boolean isLastMessagePosted() {
        return this.frame == null || !this.frame.isVisible();
    }

    private StatusBar getStatusBar() {
        if(this.statusBar == null) {
            this.statusBar = new StatusBar(1);
            this.statusBar.setPreferredSize(new Dimension(450, 20));
        }

        return this.statusBar;
    }

    private FrameAdapter createStatusFrame() {
        ProgressPanel progressPanel = new ProgressPanel(this.getStatusBar());
        // A close request disposes the frame and clears the field, so isVisible then reports false
        // and the next show builds a new frame.
        final FrameAdapter newFrame = DesktopManager.getInstance().createFrameAdapter(false, progressPanel, null, new FrameAdapterAdapter() {
            public void frameClosingRequested(FrameAdapter frame) {
                frame.dispose();
                TFloatingStatusListener.this.frame = null;
            }
        });
        // The status bar goes into the frame's status area rather than into the panel body.
        newFrame.getFramePanel().setStatusAreaContent(progressPanel.getCustomizableStatusComponent());
        newFrame.setSize(500, 60);
        newFrame.setIcon(ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/map_icon.gif"));
        newFrame.setResizable(true);
        newFrame.setVisible(true);
        newFrame.setTitle("Map busy status");
        // Until bounds have been captured once, the 500 by 60 size set above stands.
        if(this.lastBounds != null) {
            newFrame.setBoundsOnScreen(this.lastBounds);
            newFrame.setExternalized(this.lastExternalized);
        }

        return newFrame;
    }

    /**
     * Records bounds and the externalized state only when the argument is true and a frame exists;
     * the frame itself is left open.
     */
    private void lastMessagePosted(boolean closeFrame) {
        if(closeFrame && this.frame != null) {
            this.lastBounds = this.frame.getBoundsOnScreen();
            this.lastExternalized = this.frame.isExternalized();
        }

    }
}
