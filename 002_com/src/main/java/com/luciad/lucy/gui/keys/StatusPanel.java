/*
 * Shows the current status message in a transparent HTML pane with an optional warning or error
 * icon. Status events go into a StatusDispatcher, a StatusSnapshotTracker listening to it
 * summarises them, and each snapshot reaches onSnapshot through SnapshotListener, which picks the
 * text and calls showMessage. Plain messages can flash the panel through FadeTimer, which changes
 * the alpha used by paintComponent, and events other than an action start or progress restart
 * HideTimer, which clears the message after 15 seconds. With a Lucy environment the panel also
 * handles link clicks and stops its timers on environment event ID 4.
 */
package com.luciad.lucy.gui.keys;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.IconSize;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.lucy.status.StatusSnapshot;
import com.luciad.internal.samples.lucy.status.StatusSnapshotTracker;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;
import com.luciad.util.MessageType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Component that displays status messages.
 */
public class StatusPanel extends JPanel implements StatusListener {


  /**
   * Used when more than one status is tracked; {0} receives the count.
   */
  private static final String BACKGROUND_TASKS_FORMAT = Language.getString("{0} background tasks are running");


  /**
   * Placeholder for no message; HtmlEditorPane.setText and MouseHoverListener test for this exact
   * string.
   */
  private static final String EMPTY_HTML = "&nbsp;";

  private static final int HIDE_DELAY_MS = 15000;

  /**
   * Alpha for each fade tick: 0 covers the content fully with the background and 0xFF paints no
   * cover, so the text is half revealed, covered again, then fully revealed, ending at 0xFF.
   */
  static final int[] FADE_ALPHAS = {
      0x00, 0x1E, 0x3C, 0x5A, 0x78, 0x96, 0x78, 0x5A, 0x3C, 0x1E, 0,
      0x32, 0x64, 0x96, 0xC8, 0xFF,
  };
  private static final int ANIMATION_DURATION_MS = 400;
  /**
   * Sixteen steps, which FadeTimer also uses to compute its tick delay.
   */
  static final int FADE_STEP_COUNT = FADE_ALPHAS.length;

  final FadeTimer fadeTimer = new FadeTimer(this);

  final HideTimer hideTimer = new HideTimer(this);
  final ILcyLucyEnv lucyEnv;

  /**
   * 255 means no overlay; a full fade ends back at 255.
   */
  int alpha = 255;
  private boolean autoShow = false;

  final JEditorPane editorPane = HtmlEditorPane.create();

  private final JLabel iconLabel = new JLabel();

  private final Icon warningIcon = new TLcdSWIcon(TLcdIconFactory.create(
      "warning",
      TLcdIconFactory.getTheme(),
      IconSize.DEFAULT));
  private final Icon errorIcon = new TLcdSWIcon(TLcdIconFactory.create(
      "error",
      TLcdIconFactory.getTheme(),
      IconSize.DEFAULT));

  private final StatusDispatcher statusDispatcher = new StatusDispatcher();
  /**
   * Listens to statusDispatcher, which statusChanged feeds through fireStatusEvent.
   */
  private StatusSnapshotTracker snapshots = new StatusSnapshotTracker(statusDispatcher);

  @SuppressWarnings("unused")
  @Deprecated
  public StatusPanel() {
    this(null);
  }

  public StatusPanel(final ILcyLucyEnv aLucyEnv) {

    snapshots.addListener(new SnapshotListener(this));
    lucyEnv = aLucyEnv;
    Color defaultColor = editorPane.getBackground();
    editorPane.setMargin(new Insets(3, 3, 3, 3));
    setOpaque(false);
    // Keeps the editor pane's RGB at zero alpha, so the panel is see-through while paintComponent
    // can reuse the RGB for its overlay.
    setBackground(new Color(
        defaultColor.getRed(),
        defaultColor.getGreen(),
        defaultColor.getBlue(),
        0
    ));
    // Starts with the placeholder text and the icon hidden.
    resetMessage();

    addMouseListener(new MouseHoverListener(this));

    editorPane.addHyperlinkListener(new HyperlinkHandler(this));

    setLayout(new BorderLayout());
    add(editorPane, BorderLayout.CENTER);
    add(iconLabel, BorderLayout.BEFORE_LINE_BEGINS);
    iconLabel.setText(null);
    iconLabel.setVisible(false);

    if (aLucyEnv != null) {
      // The listener holds the panel weakly, so registering it does not keep the panel alive.
      aLucyEnv.addLucyEnvListener(new LucyEnvListener(this));
    }
  }

  final void resetMessage() {
    editorPane.setText(EMPTY_HTML);
    iconLabel.setVisible(false);
  }

  /**
   * Whether this panel automatically shows whenever a message is displayed.
   *
   * @return <code>true</code> if this panel is shown when a message is displayed.
   */
  public boolean isAutoShow() {
    return autoShow;
  }

  /**
   * Sets whether this panel automatically shows whenever a message is displayed.
   *
   * @param auto <code>true</code> if this panel is auto shown.
   */
  public void setAutoShow(boolean auto) {
    autoShow = auto;
  }

  @Override
  public void statusChanged(StatusEvent aEvent) {
    statusDispatcher.fireStatusEvent(aEvent);
  }

  final void onSnapshot(StatusSnapshot aSnapshot) {
    final StatusEvent statusEvent = aSnapshot.getLatestEvent();

    // More than one tracked event switches to the count message, so 3 events show the format with
    // 3 in place of {0}, while the latest event still decides the icon and timers.
    int statusCount = aSnapshot.getEvents().size();
    String text;
    if (statusCount > 1) {
      text = MessageFormat.format(BACKGROUND_TASKS_FORMAT, new Object[]{Integer.valueOf( statusCount )});
    } else {
      text = statusEvent.getMessage();
      // Null or whitespace-only messages fall back to the placeholder, so showMessage never
      // receives an empty string from here.
      if (text == null || text.trim().isEmpty()) {
        text = EMPTY_HTML;
      }
    }
    showMessage(text, statusEvent);
  }

  private void showMessage(String aText, StatusEvent aEvent) {
    // Only changed text reaches setText, which reruns the width fitting in HtmlEditorPane.setText.
    if (!aText.equals(editorPane.getText())) {
      editorPane.setText(aText);
    }

    int statusId = aEvent.getID();
    // ID 0 is a plain message, 1 an action start, 3 an action progress
    if (statusId == 0 && !aText.isEmpty() && isAutoShow()) {
      // Flashes only for plain messages (ID 0) and only while auto show is on.
      fadeTimer.start(); // flash the panel
    }
    if (statusId != 1 && statusId != 3) {
      // Action start and progress (IDs 1 and 3) keep the message; stops, plain messages and any
      // other ID restart the 15 second countdown to clear it.
      hideTimer.restart(); // clear the message later
    }

    MessageType messageType = aEvent.getMessageType();
    // Icons appear only for plain messages; any other ID or message type hides the icon.
    if (statusId == 0 && messageType == MessageType.WARNING) {
      iconLabel.setIcon(warningIcon);
      iconLabel.setVisible(true);
    } else if (statusId == 0 && messageType == MessageType.ERROR) {
      iconLabel.setIcon(errorIcon);
      iconLabel.setVisible(true);
    } else {
      iconLabel.setVisible(false);
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    // Below 255 the background color is painted over with opacity 255 - alpha, so alpha 0x5A (90)
    // gives an overlay opacity of 165.
    if (alpha < 255) {
      // paint over with only this color's alpha
      Color defaultColor = getBackground();
      g.setColor(new Color(
          defaultColor.getRed(),
          defaultColor.getGreen(),
          defaultColor.getBlue(),
          255 - alpha
      ));
      g.fillRect(0, 0, getWidth(), getHeight());
    }
  }

  /**
   * Overridden to ensure that layout managers won't make this panel be huge.
   */
  @Override
  public Dimension getMinimumSize() {
    Dimension size = super.getMinimumSize();
    // Caps the minimum width at 10 pixels and keeps the superclass minimum height.
    size.width = Math.min(size.width, 10);
    return size;
  }

}
