package selveria.cfmu.map.view.status;

import selveria.cfmu.map.util.IStatusListener;
import selveria.cfmu.util.StatusEvent;

/**
 * Logs every status update, then filters what reaches the bar: START resets, END finishes, and
 * errors can stop further plain messages.
 */
public class StatusListener implements IStatusListener {

  private StatusBar statusBar;

  private boolean lastMessagePosted = false;

  public StatusListener(StatusBar statusBar) {
    this.statusBar = statusBar;
  }

  public void statusChanged(Object object, int type, String message, double progress) {

    statusBar.log(object, type, message, progress);

    if ((type & StatusEvent.START) != 0) {
      // The message and progress bits are forced on with empty text and progress 0, so the bar
      // falls back to the special message and resets the progress.
      statusBar.statusChanged(object, type | StatusEvent.MESSAGE | StatusEvent.PROGRESS, "", 0);
      // A reset makes ordinary messages visible again.
      lastMessagePosted = false;
    } else if ((type & StatusEvent.END) != 0) {
      if ((type & StatusEvent.ERROR) == 0) {

        // While lastMessagePosted is true, the empty finishing message is skipped, so the last
        // message stays on screen.
        if (!lastMessagePosted)
          statusBar.statusChanged(object, StatusEvent.MESSAGE | StatusEvent.PROGRESS, "", 0);
      } else {
        statusBar.statusChanged(object, type, "Error :" + message, 0);
      }

      lastMessagePosted = true;

    } else {

      if ((type & StatusEvent.ERROR) == 0) {
        if (!lastMessagePosted) {
          statusBar.statusChanged(object, type, message, progress);
        }
      } else {
        statusBar.statusChanged(object, type, "Error: " + message, 0);
        // Progress -3 on an error makes it stick: later non-error updates are hidden until START
        // arrives.
        if (progress == -3) {
          // mark this as last status update
          lastMessagePosted = true;
        }
      }
    }
  }

  public void showMessage(short type, String message) {
    statusBar.showMessage(type, message);
  }

  public void setPaintingMessage(String paintingMessage) {
    statusBar.setSpecialMessage(paintingMessage);
  }
}
