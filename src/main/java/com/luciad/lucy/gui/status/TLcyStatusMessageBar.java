/*
 * Shows status messages on a single line of HTML text, with a warning or error icon in front when
 * needed. Each incoming event goes through statusChanged into a status event support that was
 * given to a TaskStatusManager. That manager's snapshot listener calls showSnapshot, which picks a
 * task-count text or the event's own message and passes it to showMessage. showMessage sets the
 * text and icon, may start the fade timer and restarts the hide timer, which puts the blank text
 * back after 15 seconds. A weakly held environment listener stops both timers when the environment
 * is disposing.
 */
package com.luciad.lucy.gui.status;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.lucy.util.TaskStatusManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.TLcyLucyEnvEvent;
import com.luciad.lucy.util.TLcyVetoException;
import com.luciad.lucy.util.hyperlink.TLcyCompositeHyperlinkListener;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Displays status messages in a horizontal bar. If the message is a warning or an error,
 * an icon is displayed in front of the message.
 */
public class TLcyStatusMessageBar extends JPanel implements ILcdStatusListener {

  private static final String backgroundTasksFormat = TLcyLang.getString( "{0} background tasks are running" );
  /**
   * Non-breaking space entity used as the "no message" text: resetMessage writes it,
   * MessagePane.setText never truncates it, and the mouse listener checks for it.
   */
  private static final String blankText = "&nbsp;";

  /**
   * The hide timer clears the message this long after its last restart.
   */
  private static final int hideDelayMillis = 15000;

  /**
   * One alpha per fade tick. paintComponent covers the bar with alpha 255 minus this value, so 0
   * hides the text and 255 shows it fully. The table pulses up to 150 and back to 0, then ramps to
   * 255, so every fade ends fully visible.
   */
  private static final int[] fadeAlphas = new int[]{0, 30, 60, 90, 120, 150, 120, 90, 60, 30, 0, 50, 100, 150, 200, 255};
  /**
   * Total fade time in milliseconds; FadeTimer spreads it over the alpha table, 400 / 16 = 25 ms
   * per tick.
   */
  private static final int DURATION = 400;

  private static final int fadeSteps = fadeAlphas.length;

  private final FadeTimer fadeTimer = new FadeTimer();
  private final HideTimer hideTimer = new HideTimer();

  private final ILcyLucyEnv fLucyEnv;

  /**
   * 255 means no overlay is painted; only FadeTimer lowers it.
   */
  private int currentAlpha = 255;

  /**
   * Off by default, so the fade timer never starts until setAnimated(true) is called.
   */
  private boolean animated = false;

  final JEditorPane messagePane = MessagePane.create();
  private final JLabel iconLabel = new JLabel();
  private final Icon warningIcon = new TLcdSWIcon(
      TLcdIconFactory.create("warning", TLcdIconFactory.getDefaultTheme(), TLcdIconFactory.Size.SIZE_16)
  );
  private final Icon errorIcon = new TLcdSWIcon(
      TLcdIconFactory.create("error", TLcdIconFactory.getDefaultTheme(), TLcdIconFactory.Size.SIZE_16)
  );

  private final StatusEventSource statusSupport = new StatusEventSource();
  /**
   * Fed only through statusSupport; its snapshot callback is what updates the display.
   */
  private TaskStatusManager snapshotProvider = new TaskStatusManager(statusSupport);

  @Deprecated
  public TLcyStatusMessageBar() {
    // With a null environment, hyperlink clicks are ignored and no environment listener is
    // registered.
    this(null);
  }

  public TLcyStatusMessageBar(ILcyLucyEnv aLucyEnv) {

    this.snapshotProvider.addListener(new TaskStatusManager.SnapshotListener() {
      @Override
      public void newSnapShotAvailable(TaskStatusManager.TaskSnapshot aSnapshot) {
        showSnapshot(aSnapshot);
      }
    });

    fLucyEnv = aLucyEnv;

    Color background = messagePane.getBackground();
    messagePane.setMargin(new Insets(3, 3, 3, 3));
    setOpaque(false);
    // Keeps the pane's RGB but with alpha 0, so the panel is transparent while paintComponent can
    // still reuse the colour for its fade overlay.
    setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(), 0));

    // Start with the blank text and a hidden icon.
    resetMessage();

    addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        String currentText = messagePane.getText();
        // Reset timer only if no other status event is shown.
        if (isShowing() && (currentText == null || blankText.equalsIgnoreCase(currentText))) {
          // Gives the blank state another full hide delay; a shown message keeps its own timer.
          hideTimer.restart();
        }
      }
    });

    messagePane.addHyperlinkListener(new HyperlinkListener() {
      @Override
      public void hyperlinkUpdate(HyperlinkEvent e) {
        HyperlinkEvent.EventType eventType = e.getEventType();
        if (eventType == HyperlinkEvent.EventType.ACTIVATED && fLucyEnv != null) {
          // A new composite listener is built for each click. Only ACTIVATED events are forwarded,
          // and only when an environment exists.
          new TLcyCompositeHyperlinkListener(fLucyEnv).hyperlinkUpdate(e);
        }
      }
    });

    setLayout(new BorderLayout());
    add(messagePane, BorderLayout.CENTER);
    add(iconLabel, BorderLayout.BEFORE_LINE_BEGINS);

    iconLabel.setText(null);
    iconLabel.setVisible(false);

    if (fLucyEnv != null) {
      // Weak reference, so the environment does not keep this bar reachable.
      fLucyEnv.addLucyEnvListener(new WeakLucyEnvListener(this));
    }
  }

  private void resetMessage() {
    messagePane.setText(blankText);
    iconLabel.setVisible(false);
  }

  /**
   * Returns <code>true</code> if status messages are to be shown with animation; <code>false</code>
   * otherwise.
   *
   * @return <code>true</code> if status messages are to be shown with animation; <code>false</code>
   * otherwise.
   */
  public boolean isAnimated() {
    return animated;
  }

  /**
   * Sets whether status messages are to be shown with animation or not.
   *
   * @param aAnimated <code>true</code> if status messages are to be shown with animation; <code>false</code>
   *                  otherwise.
   */
  public void setAnimated(boolean aAnimated) {
    animated = aAnimated;
  }

  public void statusChanged(TLcdStatusEvent aStatusEvent) {
    // Only forwards the event; the display changes when the snapshot provider calls showSnapshot.
    this.statusSupport.fireStatusEvent(aStatusEvent);
  }

  private void showSnapshot(TaskStatusManager.TaskSnapshot aSnapshot) {

    TLcdStatusEvent statusEvent = aSnapshot.getCurrentEvent();
    final int numberOfOngoingTasks = aSnapshot.getOngoingTasks().size();
    // With several tasks the count replaces the message; for example, 3 tasks give "3 background
    // tasks are running" in the current language. The event still drives the icon and timers.
    if (numberOfOngoingTasks > 1) {
      showMessage(MessageFormat.format(backgroundTasksFormat, numberOfOngoingTasks), statusEvent);
    } else {
      String message = statusEvent.getMessage();
      // Null or whitespace-only messages become the blank text, which is never truncated.
      if (message == null || message.trim().isEmpty()) {
        message = blankText;
      }

      final String final_message = message;
      showMessage(final_message, statusEvent);

    }
  }

  private void showMessage(String aMessage, TLcdStatusEvent aStatusEvent) {
    // Avoid repainting if we can.
    if (!aMessage.equals(messagePane.getText())) {
      messagePane.setText(aMessage);
    }

    int statusEventID = aStatusEvent.getID();
    // The fade starts only for ID 0 events with non-empty text, and only when animation is on.
    if (statusEventID == 0) {
      if(!aMessage.isEmpty()) {
        if (isAnimated()) {
          fadeTimer.start();
        }
      }
    }
    // Events with ID 1 or 3 leave the hide timer running as it was; all others postpone the reset
    // by a full 15 seconds.
    if (statusEventID != 1 && statusEventID != 3) {
      hideTimer.restart();
    }

    TLcdStatusEvent.Severity severity = aStatusEvent.getSeverity();
    // An icon appears only for ID 0 events with WARNING or ERROR severity; every other case hides
    // it.
    if (statusEventID == 0 && severity == TLcdStatusEvent.Severity.WARNING) {
      iconLabel.setIcon(warningIcon);
      iconLabel.setVisible(true);
    } else if (statusEventID == 0 && severity == TLcdStatusEvent.Severity.ERROR) {
      iconLabel.setIcon(errorIcon);
      iconLabel.setVisible(true);
    } else {
      iconLabel.setVisible(false);
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Paints the background colour over the text as a fade. For example, currentAlpha 60 gives
    // overlay alpha 195, which mostly hides the message.
    if (currentAlpha < 255) {
      Color bg = getBackground();
      g.setColor(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), 255 - currentAlpha));
      g.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  @Override
  public Dimension getMinimumSize() {
    Dimension min = super.getMinimumSize();
    // Caps the minimum width at 10 px, so a long message never stops the surrounding layout from
    // shrinking the bar.
    min.width = Math.min(min.width, 10);
    return min;
  }

  /**
   * Combines the event support with ILcdStatusSource so it can be passed to TaskStatusManager.
   */
  private static class StatusEventSource extends TLcdStatusEventSupport implements ILcdStatusSource {

  }

  private class FadeTimer extends Timer implements ActionListener {

    private int fadeIndex = 0;

    private FadeTimer() {
      super(0, null);
      setRepeats(true);
      // 400 / 16 gives 25 ms between ticks.
      setDelay(TLcyStatusMessageBar.DURATION / fadeSteps);
      addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Each tick applies the next alpha. After the 16th tick the index resets and the timer stops
      // on the last value, 255.
      currentAlpha = fadeAlphas[fadeIndex];
      fadeIndex++;
      if (fadeIndex >= fadeSteps) {
        fadeIndex = 0;
        stop();
      }
      repaint();
    }

    @Override
    public void start() {
      // Restarting always replays the fade from the first alpha, even in the middle of a fade.
      fadeIndex = 0;
      super.start();
    }
  }

  private class HideTimer extends Timer {
    private HideTimer() {
      super(hideDelayMillis, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          resetMessage();
        }
      });
      // Fires once; each restart in showMessage or the mouse listener postpones it.
      setRepeats(false);
    }
  }

  private static class WeakLucyEnvListener implements ILcyLucyEnvListener {
    private final WeakReference<TLcyStatusMessageBar> statusMessageBarRef;

    private WeakLucyEnvListener(TLcyStatusMessageBar aStatusMessageBar) {
      statusMessageBarRef = new WeakReference<TLcyStatusMessageBar>(aStatusMessageBar);
    }

    @Override
    public void lucyEnvStatusChanged(TLcyLucyEnvEvent aEvent) throws TLcyVetoException {
      final TLcyStatusMessageBar statusMessageBar = statusMessageBarRef.get();
      if (statusMessageBar == null) {
        // The bar has been garbage collected, so this listener unregisters itself.
        aEvent.getLucyEnv().removeLucyEnvListener(this);
        return;
      }

      if (aEvent.getID() == TLcyLucyEnvEvent.DISPOSING) {
        // Make sure timers are stopped on the event dispatch thread
        TLcdAWTUtil.invokeNowOrLater(new Runnable() {
          public void run() {
            // Stopping them keeps either timer from firing on a disposed environment.
            statusMessageBar.hideTimer.stop();
            statusMessageBar.fadeTimer.stop();
          }
        });
        // Disposing is handled once, then the listener detaches.
        aEvent.getLucyEnv().removeLucyEnvListener(this);
      }
    }
  }

  /**
   * A customized JEditorPane that smartly truncates its text
   */
  private static final class MessagePane extends JEditorPane {

    /**
     * Font of a fresh JLabel; it drives the line height, the truncation metrics and the HTML body
     * style.
     */
    private final Font labelFont;

    static JEditorPane create() {
      MessagePane editorPane = new MessagePane(new JLabel().getFont());
      editorPane.setContentType("text/html");
      editorPane.setOpaque(false);
      Color background = editorPane.getBackground();
      editorPane.setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(), 0));
      editorPane.setEditable(false);
      editorPane.setFocusable(false);
      return editorPane;
    }

    private MessagePane(Font aFont) {
      labelFont = aFont;
      setContentType("text/html");
    }

    // The height of this pane is limited to the line height of the label font.
    @Override
    public Dimension getMinimumSize() {
      Dimension minimumSize = super.getMinimumSize();
      return new Dimension((int) minimumSize.getWidth(), Math.min((int) minimumSize.getHeight(), computeLineHeight()));
    }

    @Override
    public Dimension getPreferredSize() {
      Dimension preferredSize = super.getPreferredSize();
      // Preferred and maximum heights are pinned to one line of the label font, while the widths
      // come from the HTML view.
      return new Dimension((int) preferredSize.getWidth(), computeLineHeight());
    }

    @Override
    public Dimension getMaximumSize() {
      Dimension maximumSize = super.getMaximumSize();
      return new Dimension((int) maximumSize.getWidth(), computeLineHeight());
    }

    private int computeLineHeight() {
      FontMetrics fontMetrics = getFontMetrics(labelFont);
      return fontMetrics.getHeight();
    }

    @Override
    public EditorKit getEditorKitForContentType(String type) {
      if ("text/html".equals(type)) {
        return new HTMLEditorKit() {
          @Override
          public StyleSheet getStyleSheet() {
            StyleSheet globalStyleSheet = super.getStyleSheet();
            // Rules go into a new sheet that links the global one, so the global sheet gets no
            // body rule added to it. A new sheet is built on each call.
            StyleSheet localStyleSheet = new StyleSheet();
            localStyleSheet.addStyleSheet(globalStyleSheet);

            String fontWeight = "normal";
            // A combined bold-italic style equals neither constant and stays "normal".
            if (labelFont.getStyle() == Font.BOLD) {
              fontWeight = "bold";
            } else if (labelFont.getStyle() == Font.ITALIC) {
              fontWeight = "italic";
            }

            // Makes the HTML body use the same size and family as a plain label.
            localStyleSheet.addRule("body { " +
                                    "font-size: " + labelFont.getSize() + ";" +
                                    "font-family: " + labelFont.getFamily() + ";" +
                                    "font-weight: " + fontWeight);
            return localStyleSheet;
          }
        };
      }
      return super.getEditorKitForContentType(type);
    }

    @Override
    public void setText(String t) {
      // never truncate the no-text text
      if (!blankText.equals(t) && getWidth() > 0) {
        Rectangle paintIconR = new Rectangle();
        Rectangle paintTextR = new Rectangle();
        Rectangle paintViewR = new Rectangle();
        Insets paintViewInsets = new Insets(0, 0, 0, 0);
        paintViewInsets = getInsets(paintViewInsets);
        paintViewR.x = paintViewInsets.left;
        paintViewR.y = paintViewInsets.top;
        // Width inside the insets, less an extra 8 px margin and never below 0; for example, a 200
        // px pane with 3 px insets on each side gives 186.
        paintViewR.width = Math.max(0, getWidth() - (paintViewInsets.left + paintViewInsets.right) - 8);
        paintViewR.height = getHeight() - (paintViewInsets.top + paintViewInsets.bottom);

        // Swing fits the text to paintViewR using the label font metrics and returns it shortened
        // with "..." when it is too wide. This runs only after the pane has a width.
        t = SwingUtilities.layoutCompoundLabel(
            this,
            this.getFontMetrics(labelFont),
            t,
            null,
            SwingConstants.CENTER,
            SwingConstants.CENTER,
            SwingConstants.CENTER,
            SwingConstants.CENTER,
            paintViewR,
            paintIconR,
            paintTextR,
            0);
      }
      // The truncated text is stored as the HTML content.
      super.setText(t);
    }
  }
}
