/*
 * Shows a modeless progress dialog with an optional description, a progress bar with a formatted
 * text, and an optional cancel button. Callers first call reset with the step range and then call
 * update with each step value. The first update shows the dialog and disables the owner frame.
 * Closing the window or pressing cancel goes through CancelListener, which hides the dialog and
 * sets the cancelled flag. Callers poll isCancelled, and updates are ignored until reset clears
 * the flag. The bar counts in hundredths of a step, so fractional progress moves it.
 */
package com.luciad.internal.gui;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Progress dialog to be displayed during bulk operations.
 */
public class TLinProgressDialog extends JDialog {
  public static final int MARGIN = 10;

  private JProgressBar progressBar;
  private JButton cancelButton;
  private boolean cancelled = false;
  /**
   * Created during field initialization, before the constructor body runs, so it already exists
   * when the window listener and the cancel button register it.
   */
  private CancelListener listener = new CancelListener(this);

  /**
   * Construct a progress dialog
   *
   * @param aParentFrame    The owner frame.
   * @param aTitle          The title of the dialog.
   * @param aDescription    The short description of the process being executed.
   * @param aCancelText     The text to use on the "Cancel" button.
   * @param aMaxUpdateString A maximum text to use to determine the width of the overlay dialog
   *                        (will be used as a maximum text for the percentages and will be used to
   *                         determine the percentage text width)
   */
  public TLinProgressDialog(Frame aParentFrame, String aTitle, String aDescription, String aCancelText, String aMaxUpdateString) {
    // false makes the dialog modeless, so the calling code keeps running while it is shown.
    // Instead, setVisible disables the owner.
    super(aParentFrame, aTitle, false);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(listener);

    setContentPane(buildContentPane(aMaxUpdateString, aCancelText, aDescription));

    setResizable(false);
    pack();
    TLcdAWTUtil.centerWindow(this);
  }

  private Container buildContentPane(String aMaxUpdateString, String aCancelText, String aDescription) {
    // The layout has one column, and each row advances gridy. Rows fill horizontally and share any
    // extra space.
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));

    if (aDescription != null) {
      panel.add(new JLabel(aDescription), c);
      c.gridy++;

      // A 5-pixel strut row separates the description from the bar.
      panel.add(Box.createVerticalStrut(5), c);
      c.gridy++;
    }

    progressBar = createProgressBar(aMaxUpdateString);
    panel.add(progressBar, c);

    if (aCancelText != null) {
      c.gridy++;
      panel.add(Box.createVerticalStrut(5), c);
      c.gridy++;

      // Unlike the stretched rows above, the cancel button keeps its preferred size and is
      // centered.
      c.fill = GridBagConstraints.NONE;
      cancelButton = createCancelButton(aCancelText);
      panel.add(cancelButton, c);
    }

    return panel;
  }

  private JButton createCancelButton(String aCancelText) {
    JButton cancelButton = new JButton(aCancelText);
    cancelButton.addActionListener(listener);

    return cancelButton;
  }

  private JProgressBar createProgressBar(String aMaxUpdateString) {
    int textWidth = 0;
    if (aMaxUpdateString != null) {
      // The sample is formatted with 100 as both the current and the maximum value, so three-digit
      // numbers are what gets measured.
      aMaxUpdateString = formatMessage(aMaxUpdateString, 100, 100);
      // Measured with the owner's graphics font metrics. This needs an owner whose getGraphics is
      // non-null, which means a displayable one.
      textWidth = (int) getOwner().getGraphics().getFontMetrics().getStringBounds(aMaxUpdateString, getGraphics()).getWidth();
    }
    final int finalTextWidth = textWidth;
    // Both the minimum and the preferred size are widened so the bar is never narrower than the
    // measured text. With no sample text the width is 0 and the default size applies.
    JProgressBar bar = new JProgressBar() {
      @Override
      public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        return new Dimension(Math.max(finalTextWidth, size.width), size.height);
      }

      @Override
      public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(Math.max(finalTextWidth, size.width), size.height);
      }
    };
    bar.setStringPainted(true);
    return bar;
  }


  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(boolean aCancelled) {
    cancelled = aCancelled;
  }

  public void setVisible(boolean aVisible) {
    // Disables the owner while the dialog is shown and re-enables it on hide, in place of real
    // modality.
    getOwner().setEnabled(!aVisible);
    super.setVisible(aVisible);
  }

  /**
   * aValue is in steps, the same unit as reset's bounds. aTranslatedPattern is a MessageFormat
   * pattern in which {0} is the current step and {1} the maximum.
   */
  public void update(double aValue, String aTranslatedPattern) {
    if (!isCancelled()) {
      if (!isVisible()) {
        setVisible(true);
      }

      // Scaled by 100 to match the bar's range, so a value of 2.5 becomes 250.
      progressBar.setValue((int)(aValue * 100));
      int maxValue = progressBar.getMaximum() / 100;
      // The shown step is truncated and then clamped to 1..maximum. For example, after reset(0,
      // 10), update(2.7, ...) shows 2 of 10 and update(0.4, ...) shows 1 of 10.
      int currentValue = Math.min(Math.max(1, (int)aValue), maxValue);
      String message = formatMessage(aTranslatedPattern, maxValue, currentValue);
      progressBar.setString(message);
      // Resizing and painting happen only on the event thread; from any other thread only the
      // bar's value and string change.
      if (EventQueue.isDispatchThread()) {
        JComponent contentPane = (JComponent) getContentPane();
        // Grows the dialog to fit the content pane but never shrinks it. It then paints
        // synchronously, so progress shows even while the event thread is busy with the work
        // itself.
        setSize(Math.max(getWidth(), contentPane.getWidth()), Math.max(getHeight(), contentPane.getHeight()));
        contentPane.paintImmediately(0,0, contentPane.getWidth(), contentPane.getHeight());
      }
    }
  }

  private String formatMessage(String aTranslatedPattern, int aMaxValue, int aCurrentValue) {
    // Arguments are passed current first, then maximum, matching {0} and {1}.
    return MessageFormat.format(aTranslatedPattern, new Integer(aCurrentValue), new Integer(aMaxValue));
  }


  /**
   * initialize the progress dialog.
   */
  public void reset(int aMinimum, int aMaximum) {
    // Clears an earlier cancel so later updates are shown again.
    setCancelled(false);

    if (cancelButton != null) {
      // Cancel is enabled only when the maximum exceeds 1, so reset(0, 1) leaves it disabled.
      cancelButton.setEnabled(aMaximum > 1);
    }

    // Bounds are stored times 100 so that update can set fractional steps; reset(0, 10) gives a
    // range of 0..1000.
    progressBar.setMinimum(aMinimum * 100);
    progressBar.setValue(aMinimum * 100);
    progressBar.setMaximum(aMaximum * 100);
  }


  private static class CancelListener extends WindowAdapter implements ActionListener {
    /**
     * Held weakly so the listener does not itself keep the dialog reachable.
     */
    private WeakReference<TLinProgressDialog> dialogRef = null;

    /**
     * Hides and cancels the dialog when it is closed or its cancel button is pressed.
     */
    public CancelListener(TLinProgressDialog aObject) {
      dialogRef = new WeakReference<TLinProgressDialog>(aObject);
    }

    public void windowClosing(WindowEvent aEvent) {
      cancel();
    }

    public void actionPerformed(ActionEvent aEvent) {
      cancel();
    }

    private void cancel() {
      // Does nothing if the dialog has already been collected. Hiding goes through
      // setVisible(false), which also re-enables the owner, before the flag is set.
      TLinProgressDialog object = dialogRef.get();
      if (object != null) {
        object.setVisible(false);
        object.setCancelled(true);
      }
    }
  }


}
