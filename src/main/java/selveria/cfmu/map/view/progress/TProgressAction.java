/*
 * A status-bar action toggles the floating map status window and swaps its icon between idle and
 * busy according to the tasks that are running. Status and message calls go straight to one
 * TFloatingStatusListener. Task executor events maintain a list of started tasks, and each icon
 * change is queued on the AWT task executor.
 */
package selveria.cfmu.map.view.progress;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.ITaskExecutorListener;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.util.task.TTaskExecutorEvent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class TProgressAction extends AbstractAction implements IStatusListener, ITaskExecutorListener {
    private static final long serialVersionUID = 5434567976028002933L;
    /**
     * Owns the only floating listener this action talks to; it is created together with the
     * action, and its constructor builds the status bar.
     */
    private TFloatingStatusListener floatingStatusListener = new TFloatingStatusListener();
    private Icon notBusyIcon;
    private Icon busyIcon;
    /**
     * Holds tasks seen as STARTED that have not yet ended; a task started twice is held twice, and
     * ArrayList.remove drops one occurrence per end event.
     */
    private ArrayList<ITask> startedTasks = new ArrayList<ITask>();

    public TProgressAction() {
        super("Map Progress Monitor");
        this.putValue("ShortDescription", "Map progress details...");
        this.putValue("LongDescription", "See the progress details.");
        // This key places the action in the status bar.
        this.putValue("Action Publication Destination", ActionPublicationDestination.STATUS_BAR);
        this.setEnabled(true);
        this.notBusyIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/map_icon.gif");
        this.busyIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/map_icon_busy.gif");
        // The action starts with the idle icon.
        this.setBusy(false);
    }

    public void actionPerformed(ActionEvent aEvent) {
        // Each invocation flips the window, so a shown window is disposed and an absent or hidden
        // one is shown.
        this.floatingStatusListener.setVisible(!this.floatingStatusListener.isVisible());
    }

    public void showMessage(short aType, String aMessage) {
        this.floatingStatusListener.showMessage(aType, aMessage);
    }

    public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
        this.floatingStatusListener.statusChanged(aSource, aType, aMessage, aProgress);
    }

    /**
     * Type STARTED adds a started task; types FINISHED, CANCELLED, INTERRUPTED and EXCEPTION
     * remove it, and the icon stays busy until the list is empty. Removing a task never added
     * leaves the list unchanged.
     */
    public void taskExecutorChanged(TTaskExecutorEvent aTaskExecutorEvent) {
        switch(aTaskExecutorEvent.getType()) {
            case TTaskExecutorEvent.STARTED:
                this.startedTasks.add(aTaskExecutorEvent.getTask());
                this.setBusy(true);
                break;
            case TTaskExecutorEvent.FINISHED:
            case TTaskExecutorEvent.CANCELLED:
            case TTaskExecutorEvent.INTERRUPTED:
            case TTaskExecutorEvent.EXCEPTION:
                this.startedTasks.remove(aTaskExecutorEvent.getTask());
                this.setBusy(this.startedTasks.size() != 0);
        }

    }

    /**
     * The icon is set inside a task handed to the AWT task executor rather than directly, so the
     * Swing property change goes through that executor whatever thread reported the task event.
     */
    private void setBusy(final boolean aBusy) {
        TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
            public void execute() throws InterruptedException {
                TProgressAction.this.putValue("SmallIcon", aBusy ? TProgressAction.this.busyIcon : TProgressAction.this.notBusyIcon);
            }

            public String getDescription() {
                return "Update progress action";
            }
        });
    }
}
