package com.luciad.gui.awt;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * <p>
 * This component contains information about the status (i.e., title, progress) of a task.
 * </p>
 * <p>
 * The status bar is composed of two parts separated by a line in the center. The left part is used
 * to represent the progress of a task. The progress is updated by sending progress events
 * (events with ID 3).
 * </p>
 * <p>
 * The right part of the status bar is used to show the message associated with a task. This is updated
 * with the message of every received status event.
 * </p>
 * <p>
 * This component listens for {@link #statusChanged(com.luciad.util.TLcdStatusEvent) status changes}, and then updates
 * itself accordingly.
 * </p>
 *
 */
public class TLcdStatusBar
    extends Component
    implements ILcdStatusListener {

  private String fMessage = "";
  private Dimension minimumSize = new Dimension(150, 19);
  private Dimension preferredSize = new Dimension(250, 19);
  private Dimension maximumSize = new Dimension(800, 21);
  private double progress = 0;
  private int dividerX = 80;
  private int barMarginX = 5;
  private int barMarginY = 5;

  /**
   * Creates a new status bar with default font ("Dialog", and size 11)
   */
  public TLcdStatusBar() {
    setFont(new Font("Dialog", Font.PLAIN, 11));
  }

  /**
   * Updates the status bar based on the given status event. The message is always taken from the
   * event, and the progress value is set if the event ID is PROGRESS; otherwise the
   * progress is reset.
   * @param aStatusEvent a status event.
   */
  public void statusChanged(TLcdStatusEvent aStatusEvent) {
    // Progress is reset on every event, so any event other than a PROGRESS event leaves the
    // bar empty.
    progress = 0;
    fMessage = aStatusEvent.getMessage();

    if (aStatusEvent.getID() == TLcdStatusEvent.PROGRESS) {
      final int progress = (int) (100 * aStatusEvent.getValue());

      // The value is used as a fraction of the bar. With the default divider 80 and margin 5, a
      // value of 0.5 fills (int) (0.5 * 70) = 35 pixels.
      this.progress = aStatusEvent.getValue();
    }

    // Paints at once instead of waiting for a repaint. getGraphics returns null while the
    // component is not displayable, and then nothing is drawn until the next paint.
    Graphics g = getGraphics();
    if (g != null) {
      paint(g);
      // The Graphics obtained from getGraphics belongs to this method and must be disposed here.
      g.dispose();
    }
  }

  /**
   * Paints the component. This painting method is also invoked by {@link #statusChanged(com.luciad.util.TLcdStatusEvent)}.
   * @param g a Graphics object in which to paint
   */
  @Override
  public void paint(Graphics g) {
    //erase
    g.clearRect(0, 0, getSize().width, getSize().height);

    //draw progress area
    TLcdAWTUtil.drawUnReliefFrame(g,
                                  1, 1,
                                  dividerX - 2, getSize().height - 2);
    // Zero or negative progress draws only the empty frame.
    if (progress > 0) {
      int progress_width = (int) (progress * (dividerX - 2 * barMarginX));
      g.setColor(Color.blue);
      g.fillRect(barMarginX, barMarginY, progress_width,
                 getSize().height - 2 * barMarginY);
    }

    //draw message area
    TLcdAWTUtil.drawUnReliefFrame(g,
                                  dividerX + 1, 1,
                                  getSize().width - dividerX - 2, getSize().height - 2);
    g.setColor(getForeground());
    TLcdAWTUtil.drawString(fMessage,
                           0, g,
                           dividerX + 4, 0, getSize().width - dividerX - 4, getSize().height);
  }

  /**
   * Returns the minimum size of this component. The minimum size is defined by the constraints <code>minimumSize.width</code> and <code>minimumSize.height</code>. The default value of <code>minimumSize</code> equals [150,19].
   * @return returns the minimum dimension.
   */
  @Override
  public Dimension getMinimumSize() {
    // Returns the field itself, so changing the returned Dimension changes the minimum size.
    return minimumSize;
  }

  /**
   * Returns the preferred size of this component. The preferred size is defined by the constraints <code>preferredSize.width</code> and <code>preferredSize.height</code>. The default value of <code>preferredSize</code> equals [250,19].
   * @return returns the preferred size.
   */
  @Override
  public Dimension getPreferredSize() {
    return preferredSize;
  }

}
