package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.OverlayLayout;
import javax.swing.UIManager;

/**
 * Simple implementation of a splash screen.
 */
public class SplashScreenWindow extends JWindow implements SplashProgressView {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SplashScreenWindow.class.getName());
  private JLabel textLabel;
  private JComponent progressPanel;
  private double progress = 0d;
  private PlaceholderIcon placeholderIcon;

  /**
   * Creates a splash screen.
   *
   * @param aOwner                 The owner of the splash screen. This influences the position on screen when no location has been set.
   * @param aImageFileName         The filename of the image.
   * @param aShowText              Should text be shown above the image or not.
   * @param aRelativeTextLocation  The location of the text relative to the upper left corner of the image, or relative to the lower right corner for negative coordinates.
   * @param aFont                  The text font, or <code>null</code> for the same font as a JTextField.
   * @param aForeground            The color of the text, or <code>null</code> for the default color.
   * @param aShowProgressBar       Should the progress of initialization be shown above.
   * @param aProgressBarHeight     The height of the progress bar.
   * @param aProgressBarColor      The color of the progress bar.
   * @param aLucyEnv               The Lucy env the splash screen is attached to.
   */
  public SplashScreenWindow(Frame aOwner, String aImageFileName,
                            boolean aShowText, Point aRelativeTextLocation, Font aFont, Color aForeground,
                            boolean aShowProgressBar, int aProgressBarHeight, Color aProgressBarColor,
                            final ILcyLucyEnv aLucyEnv) {
    super(aOwner);
    TLcdIOUtil io = new TLcdIOUtil();
    io.setSourceName(aImageFileName);
    // A null URL from the IO utility falls through to a plain file check, then to a placeholder
    // sized from the screen.
    final URL imageURL = io.getURL();
    final Icon splash_icon;
    if (imageURL != null) {
      splash_icon = new ImageIcon(imageURL);
    } else if (aImageFileName != null && new File(aImageFileName).exists()) {
      splash_icon = new ImageIcon(aImageFileName);
    } else {
      sLogger.error("Could not load splash image " + aImageFileName);
      sLogger.error("Using placeholder icon as fallback");
      // Only the placeholder path sets this field, so setForeground can recolor the fallback text
      // later.
      placeholderIcon = new PlaceholderIcon();
      splash_icon = placeholderIcon;
    }

    buildLayout(splash_icon, aShowText, aRelativeTextLocation, aFont, aForeground, aShowProgressBar, aProgressBarHeight, aProgressBarColor);
  }


  private void buildLayout(final Icon aSplashIcon, boolean aShowText, Point aTextLocation,
                           Font aFont, Color aForeground, boolean aShowProgressBar,
                           int aProgressBarHeight, final Color aProgressBarColor) {
    JLabel splash_image = new JLabel(aSplashIcon);
    JLayeredPane layered = new JLayeredPane();
    // OverlayLayout stacks all layers at the same bounds; the image's preferred size sets the
    // window size after pack.
    layered.setLayout(new OverlayLayout(layered));

    // put the splash image in the background, the text on top of it.
    layered.add(splash_image, Integer.valueOf(0));

    // text label drawn over the image
    textLabel = new JLabel() {
      // Unbounded maximum size lets OverlayLayout stretch the label over the whole image, so
      // borders and alignment place the text.
      public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
      }
    };

    // build a progress panel with a progress bar.
    progressPanel = new JComponent() {
      @Override
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Zero or negative progress draws nothing, which covers the notifier's initial -1.
        if (progress > 0d) {
          g.setColor(aProgressBarColor);
          // The bar sits on the bottom edge; width scales with progress, e.g. 0.5 on a 400 px
          // panel fills 200 px.
          g.fillRect(0, getHeight() - aProgressBarHeight, (int) (progress * getWidth()), aProgressBarHeight);
        }
      }

      @Override
      public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
      }
    };

    if (aShowProgressBar) {
      progressPanel.setOpaque(false);
      // The empty bottom border reserves the bar's height inside the panel.
      progressPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, aProgressBarHeight, 0));
      layered.add(progressPanel, Integer.valueOf(1));
    }

    // if we show text, use font and alignment.
    if (aShowText && aTextLocation != null) {
      if (aFont != null) {
        textLabel.setFont(aFont);
      } else {
        textLabel.setFont(new JTextField().getFont());
      }

      textLabel.setOpaque(false);

      int x = aTextLocation.x;
      int y = aTextLocation.y;
      // Positive offsets pad from the top/left, negative ones from the bottom/right; e.g. (10,
      // -20) gives top 0, left 10, bottom 20, right 0.
      textLabel.setBorder(BorderFactory.createEmptyBorder(
              Math.max(0, y), Math.max(0, x),
              Math.max(0, -y),
              Math.max(0, -x)
      ));
      // Alignment follows the sign so the text hugs the corner that the offsets are measured from.
      textLabel.setHorizontalAlignment(x >= 0 ? JLabel.LEFT : JLabel.RIGHT);
      textLabel.setVerticalAlignment(y >= 0 ? JLabel.TOP : JLabel.BOTTOM);
      layered.add(textLabel, Integer.valueOf(2));
    }

    if (aForeground != null) {
      setForeground(aForeground);
    }

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(layered);
    // pack must run before centering, since setLocationRelativeTo uses the packed size.
    pack();
    // center on parent
    setLocationRelativeTo(getParent());

    // hide while another window becomes active, show again once that window is shown
    ActiveWindowDisposer.disposeWhenInactive(this);
  }

  /**{@inheritDoc}*/
  public void setText(String t) {
    textLabel.setText(t);
    updateUI();
  }

  /**{@inheritDoc}*/
  public void setProgress(double aProgress) {
    // Only stores the value; the bar repaints on the next setText or a normal repaint.
    progress = aProgress;
  }

  private void updateUI() {
    // paintImmediately is only valid on the event dispatch thread; calls from other threads skip
    // the immediate paint.
    if (EventQueue.isDispatchThread()) {
      textLabel.paintImmediately(textLabel.getBounds());
      progressPanel.paintImmediately(progressPanel.getBounds());
    }
  }

  public void setForeground(Color c) {
    // Called from the constructor before textLabel exists? No: buildLayout creates textLabel
    // first, so this order must be kept.
    super.setForeground(c);
    textLabel.setForeground(c);
    if (placeholderIcon != null) {
      placeholderIcon.setForeground(c);
    }
  }

  private class PlaceholderIcon implements Icon {
    private final int fWidth;
    private final int fHeight;
    private Color background = UIManager.getColor("control");
    private Color foreground = UIManager.getColor("controlText");

    public PlaceholderIcon() {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // A quarter of the screen in each dimension, e.g. 1920x1080 gives 480x270.
      fWidth = screenSize.width / 4;
      fHeight = screenSize.height / 4;
    }

    public Color getBackground() {
      return background;
    }

    public void setBackground(Color aBackground) {
      background = aBackground;
    }

    public Color getForeground() {
      return foreground;
    }

    public void setForeground(Color aForeground) {
      foreground = aForeground;
    }

    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
      // fill rectangle with background color
      aGraphics.setColor(background);
      aGraphics.fillRect(aX, aY, getIconWidth(), getIconHeight());

      aGraphics.setColor(foreground);

      final String splash_not_found_text = TLcyLang.getString("Splash image could not be loaded");
      Rectangle2D bounds = aGraphics.getFontMetrics().getStringBounds(splash_not_found_text, aGraphics);
      // This averages origin and size rather than origin plus half size, so it centers only when
      // aX and aY are 0.
      int midx = (aX + getIconWidth()) / 2;
      int midy = (aY + getIconHeight()) / 2;
      int x = midx - (int) bounds.getWidth() / 2;
      int y = midy + (int) bounds.getHeight() / 2;

      // center the text around the middle
      aGraphics.drawString(splash_not_found_text, x, y);
    }

    public int getIconWidth() {
      return fWidth;
    }

    public int getIconHeight() {
      return fHeight;
    }
  }

  /**
   * <h5>Comments/Hints</h5>
   * Hides a window when another window becomes active, and shows it again once that other
   * window has been shown.
   */
  private static class ActiveWindowDisposer implements PropertyChangeListener {

    private static final String ACTIVE_WINDOW_PROPERTY = "activeWindow";

    // weak reference so the listener does not keep the window alive
    private final WeakReference<Window> windowRef;

    /**
     * Registers a listener on the active window property for the given window.
     */
    static void disposeWhenInactive(final Window aWindowToDispose) {
      // Listener registration runs on the dispatch thread and waits for it; removing first avoids
      // a double registration of an equal listener.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        public void run() {
          final ActiveWindowDisposer disposer = new ActiveWindowDisposer(aWindowToDispose);
          KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(ACTIVE_WINDOW_PROPERTY, disposer);
          KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(ACTIVE_WINDOW_PROPERTY, disposer);
        }
      });
    }

    private ActiveWindowDisposer(Window aWindowToDispose) {
      windowRef = new WeakReference<Window>(aWindowToDispose);
    }

    public void propertyChange(PropertyChangeEvent aEvent) {
      final Window window = windowRef.get();
      // A null new active window keeps the listener registered for the next activation.
      if (window != null && window.isDisplayable() && aEvent.getNewValue() == null) {
        return;
      }
      ((KeyboardFocusManager) aEvent.getSource()).removePropertyChangeListener(ACTIVE_WINDOW_PROPERTY, this);

      // A disposed splash leaves the splash alone and the listener stays removed.
      if (window != null && window.isDisplayable() && aEvent.getNewValue() instanceof Window) {
        window.setVisible(false);

        // show the window again once the newly active window has been shown
        ((Window) aEvent.getNewValue()).addHierarchyListener(
                new HierarchyListener() {
                  public void hierarchyChanged(HierarchyEvent e) {
                    // Only SHOWING_CHANGED events matter; other hierarchy changes keep the
                    // listener attached.
                    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0L) {
                      ((Window) e.getSource()).removeHierarchyListener(this);
                      final Window win = windowRef.get();
                      if (win != null && win.isDisplayable()) {
                        win.setVisible(true);
                        // Re-arms the active-window listener so the next activation hides the
                        // splash again.
                        TLcdAWTUtil.invokeAndWait(new Runnable() {
                          public void run() {
                            KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(ACTIVE_WINDOW_PROPERTY, ActiveWindowDisposer.this);
                            KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(ACTIVE_WINDOW_PROPERTY, ActiveWindowDisposer.this);
                          }
                        });
                      }
                    }
                  }
                }
        );
      }
    }
  }

  /**
   * Keeps track of the progress of the splash screen.
   * <p>
   * The progress can be used to update a progress bar for instance.
   * </p>
   */
  public static class SplashScreenProgressNotifier {
    /**
     * -1 marks "not set yet", as the getter documents.
     */
    private double progress = -1;

    private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();

    /**
     * Returns the progress of the splash, normalized between 0.0 and 1.0. Negative values mean that
     * the initial progress has not been set yet.
     *
     * @return current progress
     */
    public double getProgress() {
      return progress;
    }

    /**
     * @param aProgress Call to update the progress on the splash screen.
     */
    public void setProgress(double aProgress) {
      this.progress = aProgress;
      // Listeners are notified on the calling thread; SplashScreenController moves updates onto
      // the dispatch thread.
      this.changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
    }

    /**
     * Can be used to followup the progress. Change events will be fired when {@link #setProgress(double)} is called.
     *
     * @param aListener listener to register.
     */
    public void addChangeListener(ILcdChangeListener aListener) {
      changeSupport.addChangeListener(aListener);
    }

    /**
     * Factory method to get or create a shared instance from the given {@link ILcyLucyEnv}.
     *
     * @param aLucyEnv lucy environment
     * @return the one and only instance for the current environment
     */
    public static SplashScreenProgressNotifier getOrCreate(ILcyLucyEnv aLucyEnv) {
      // Stored as a service so every caller on the same environment shares one notifier.
      SplashScreenProgressNotifier splashScreenProgressNotifier = aLucyEnv.getService(SplashScreenProgressNotifier.class);
      if (splashScreenProgressNotifier == null) {
        splashScreenProgressNotifier = new SplashScreenProgressNotifier();
        aLucyEnv.addService(splashScreenProgressNotifier);
      }
      return splashScreenProgressNotifier;
    }

    /**
     * Private so instances come only through getOrCreate.
     */
    private SplashScreenProgressNotifier() {
    }
  }
}
