/*
 * Replaces every level and color of the customizer's color map with an evenly spaced series that
 * the user enters in a modal dialog as a minimum, maximum and step. actionPerformed shows a lazily
 * built LevelInputPanel and checks the parsed numbers against each other and against the map's
 * level interval. Only if every check passes does it call applyLevelRange, which builds the new
 * levels and samples the current map for each new color. Afterwards the customizer's visible
 * interval is adjusted to the new levels.
 */
package com.luciad.gui.swing;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUserDialog;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.Format;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <p>Action that overwrites all levels in a color map.
 * This action is enabled when there are at least two levels
 * in the color map.</p>
 */
class SetAllLevelsAction extends ColorMapAction {

  /**
   * Built on first use and then reused, so initValues can start from the numbers typed the
   * previous time.
   */
  private LevelInputPanel inputPanel;

  public SetAllLevelsAction(TLcdColorMapCustomizer aCustomizer) {
    super(aCustomizer, "Set all levels ...");
    setIcon(new TLcdGUIIcon((short) 99));
  }

  protected boolean isActionAvailable() {
    return getColorMap().getLevelCount() > 1;
  }

  private Format getLevelFormat() {
    return getCustomizer().getLevelFormat();
  }

  public void actionPerformed(ActionEvent e) {
    double min;
    double max;
    double delta;

    // The dialog's owner is the customizer's parent component if one is set, otherwise the frame
    // found from the event.
    Component parent = getCustomizer().getParentComponent();
    if (parent == null) {
      parent = TLcdAWTUtil.findParentFrame(e);
    }

    // First ask user for levels
    if (inputPanel == null) {
      inputPanel = new LevelInputPanel();
    }
    // showDialog returns the index of the pressed button, 0 for OK and 1 for Cancel, or -1 when
    // the dialog is closed without a button; only OK continues.
    int result = inputPanel.showDialog(parent, getCustomizer().translate("Enter levels"));
    if (result == 0) {
      try {
        min = inputPanel.getMinValue();
        max = inputPanel.getMaxValue();
        delta = inputPanel.getDelta();

        // The checks run in this order and only the first failing one is reported; for example,
        // min 10 and max 5 gives only this message, even if delta is also negative.
        if (min >= max) {
          TLcdUserDialog.message(getCustomizer().translate("Minimum must be smaller than maximum"),
                                 0, this, parent);
        } else if (min < getColorMap().getLevelInterval().getMin()) {
          // The requested range must lie inside the map's level interval; the bound is shown using
          // the customizer's level format.
          String message = getCustomizer().formatMessage("Minimum must be larger than {0}",
                                                         new Object[]{getLevelFormat().format(new Double(getColorMap().getLevelInterval().getMin()))});
          TLcdUserDialog.message(message, 0, this, parent);
        } else if (max > getColorMap().getLevelInterval().getMax()) {
          String message = getCustomizer().formatMessage("Maximum must be smaller than {0}",
                                                         new Object[]{getLevelFormat().format(new Double(getColorMap().getLevelInterval().getMax()))});
          TLcdUserDialog.message(message, 0, this, parent);
        } else if (delta <= 0) {
          // A zero or negative delta is rejected because the stepping loops in applyLevelRange
          // would then never pass max.
          String message = getCustomizer().formatMessage("Delta must be larger than {0}",
                                                         new Object[]{getLevelFormat().format(new Double(0))});
          TLcdUserDialog.message(message, 0, this, parent);
        } else {
          applyLevelRange(min, max, delta);
        }
      } catch (ParseException aPE) {
        // A field that fails to parse stops the whole update before the color map has been
        // touched.
        TLcdUserDialog.message(getCustomizer().translate("Could not parse one ore more values"),
                               0, this, parent);
      }
    }
  }

  /**
   * Maps aLevel's relative position in [aMin, aMax] onto the span from the current map's first
   * level to its last and reads the color there; aMin 0, aMax 100 and aLevel 25 with levels 10..50
   * give a fraction of 0.25 and sample 20.
   */
  private Color computeColor(double aMin, double aLevel, double aMax) {
    double fraction = (aLevel - aMin) / (aMax - aMin);

    // Sampling a clone at master opacity 255 keeps the real map unchanged and ignores its master
    // opacity for the new colors.
    TLcdColorMap colorMap = (TLcdColorMap)getColorMap().clone();
    colorMap.setMasterOpacity(255);

    Color color;
    if (colorMap.getLevelCount() >= 2) {
      double min = colorMap.getLevel(0);
      double max = colorMap.getLevel(colorMap.getLevelCount() - 1);
      color = colorMap.retrieveColor(min + (max - min) * fraction);
    } else if (colorMap.getLevelCount() == 1) {
      color = colorMap.retrieveColor(colorMap.getLevel(0));
    } else {
      // A map with no levels falls back to the customizer's default color.
      color = TLcdColorMapCustomizer.DEFAULT_COLOR;
    }

    return color;
  }

  /**
   * Levels run from aMin in steps of aDelta up to aMax inclusive; 0, 10 and 3 give 0, 3, 6 and 9.
   * All colors are sampled before removeAll, so they come from the old map.
   */
  private void applyLevelRange(double aMin, double aMax, double aDelta) {
    // Compute new values
    Vector levels = new Vector();
    Vector colors = new Vector();

    // A non-gradient map has one more color than it has levels, one per band, and each band's
    // color is sampled at the middle of that band.
    if (!getColorMap().isGradient()) {
      // The first band starts at the bottom of the level interval, so its midpoint lies between
      // that bound and aMin.
      double previous_level = getColorMap().getLevelInterval().getMin();
      double current_level;
      for (current_level = aMin; current_level <= aMax; current_level += aDelta) {
        levels.add(new Double(current_level));
        colors.add(computeColor(aMin, (current_level + previous_level) / 2, aMax));
        previous_level = current_level;
      }
      // After the loop, current_level is one step past the last level; with 0, 9 and 3 the last
      // level is 9 and current_level is 12, so the top band is sampled at 10.5, or at the interval
      // maximum if that is lower.
      double last_level = Math.min(getColorMap().getLevelInterval().getMax(), (current_level + previous_level) / 2);
      colors.add(computeColor(aMin, last_level, aMax));
    } else {
      // A gradient map gets exactly one color per level, sampled at the level itself.
      for (double current_level = aMin; current_level <= aMax; current_level += aDelta) {
        levels.add(new Double(current_level));
        colors.add(computeColor(aMin, current_level, aMax));
      }
    }

    // The edits below read the first and last level, so they run only when at least one level was
    // produced.
    if (levels.size() > 0) {
      // Modify color map
      getColorMap().removeAll();
      for (int index = 0; index < levels.size(); index++) {
        Double level = (Double)levels.elementAt(index);
        getColorMap().insertLevel(index, level);
      }
      for (int index = 0; index < colors.size(); index++) {
        Color color = (Color)colors.elementAt(index);
        getColorMap().insertColor(index, color);
      }

      // With more than two levels, the visible interval becomes exactly the first to the last
      // level; otherwise each end of the display interval is compared with the first and last
      // level.
      if (getColorMap().getLevelCount() > 2) {
        getCustomizer().setVisibleInterval(new TLcdInterval(getColorMap().getLevel(0),
                                                            getColorMap().getLevel(getColorMap().getLevelCount() - 1)));
      } else {
        ILcdInterval visible = getCustomizer().getDisplayInterval();
        double min = getColorMap().getLevel(0);
        if (visible.getMin() > min) {
          getCustomizer().setVisibleInterval(new TLcdInterval(min, visible.getMax()));
        }
        double max = getColorMap().getLevel(getColorMap().getLevelCount() - 1);
        if (visible.getMax() < max) {
          getCustomizer().setVisibleInterval(new TLcdInterval(visible.getMin(), max));
        }
      }
    }
  }

  /**
   * Holds three labelled text fields for the minimum, maximum and delta, and builds its own modal
   * dialog; the button listeners write the chosen index into selectedOption, which showModalDialog
   * then returns.
   */
  private class LevelInputPanel extends JPanel {
    /**
     * Shared across addRow calls so that each new row continues on the next free grid row.
     */
    private GridBagConstraints constraints;

    private JTextField minField = new JTextField();
    private JTextField maxField = new JTextField();
    private JTextField deltaField = new JTextField();

    /**
     * Index of the button that closed the dialog, reset to -1 before each showing.
     */
    private int selectedOption;

    public LevelInputPanel() {
      super(new BorderLayout());
      addRow(this, getCustomizer().translate("Minimum"), minField);
      addRow(this, getCustomizer().translate("Maximum"), maxField);
      addRow(this, getCustomizer().translate("Delta"), deltaField);
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /**
     * The translated OK is passed as the default option, so pressing Enter selects index 0.
     */
    public int showDialog(Component aParent, String aTitle) {
      initValues();
      String ok = getCustomizer().translate("OK");
      String cancel = getCustomizer().translate("Cancel");
      return showModalDialog(aParent, this, aTitle, new String[]{ok, cancel}, ok);
    }

    /**
     * Starts from the first and last level when the map has two or more levels, else from the
     * display interval, or the level interval if there is none; delta defaults to a fifth of the
     * span, so 0..100 gives 20. Parsable field values then narrow min and max and replace delta.
     */
    private void initValues() {
      ILcdInterval interval = getCustomizer().getDisplayInterval();
      if (interval == null) {
        interval = getColorMap().getLevelInterval();
      }
      double min = interval.getMin();
      double max = interval.getMax();
      if (getColorMap().getLevelCount() >= 2) {
        min = getColorMap().getLevel(0);
        max = getColorMap().getLevel(getColorMap().getLevelCount() - 1);
      }
      double delta = (max - min) / 5;

      try {
        min = Math.max(min, getMinValue());
      } catch (ParseException aE) {
        ;
      }
      try {
        max = Math.min(max, getMaxValue());
      } catch (ParseException aE) {
        ;
      }

      try {
        delta = getDelta();
      } catch (ParseException aE) {
        ;
      }
      minField.setText(getLevelFormat().format(new Double(min)));
      maxField.setText(getLevelFormat().format(new Double(max)));
      deltaField.setText(getLevelFormat().format(new Double(delta)));
    }

    public double getMinValue() throws ParseException {
      return parseLevel(minField.getText());
    }

    public double getMaxValue() throws ParseException {
      return parseLevel(maxField.getText());
    }

    public double getDelta() throws ParseException {
      return parseLevel(deltaField.getText());
    }

    /**
     * Parses the text with the customizer's level format, so input must follow that format; a null
     * result is turned into a ParseException.
     */
    private double parseLevel(String aLevelAsText) throws ParseException {
      if (aLevelAsText == null && aLevelAsText.length() == 0) {
        throw new ParseException(aLevelAsText, -1);
      }
      Number min = (Number)getLevelFormat().parseObject(aLevelAsText);
      if (min != null) {
        return min.doubleValue();
      } else {
        throw new ParseException(aLevelAsText, 0);
      }
    }

    /**
     * Adds a label-editor pair as a new row to the given <code>Container</code>.
     * If the container does not use a <code>GridBagLayout</code> yet, its layout
     * is replaced by one, so that the labels and editors of all rows are aligned.
     */
    protected void addRow(Container aContainer, String aLabel, Component aEditor) {
      if (!(aContainer.getLayout() instanceof GridBagLayout)) {
        aContainer.setLayout(new GridBagLayout());
      }

      // The first row sits at gridy 0; each later row first adds a 2-pixel strut across all three
      // columns, so fields end up on rows 0, 2 and 4 and spacers on rows 1 and 3.
      if (constraints == null) {
        constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
      } else {
        // insert row spacing
        constraints.gridx = 0;
        constraints.gridwidth = 3;
        constraints.gridy++;
        aContainer.add(Box.createVerticalStrut(2), constraints);

        constraints.gridwidth = 1;
        constraints.gridy++;
      }

      // create label
      constraints.gridx = 0;
      constraints.weightx = 0.0;
      JLabel label = new JLabel(aLabel, SwingConstants.RIGHT);
      // A label beside an editor taller than 20 pixels is aligned to the top instead of the
      // centre.
      if (aEditor.getPreferredSize().height > 20) {
        label.setVerticalAlignment(SwingConstants.TOP);
      }
      aContainer.add(label, constraints);

      // insert column spacing
      constraints.gridx++;
      // Column 1 is a 5-pixel gap and column 2 holds the editor, the only cell with weightx 1, so
      // it takes any extra width.
      aContainer.add(Box.createHorizontalStrut(5), constraints);

      // create editor
      constraints.gridx++;
      constraints.weightx = 1.0;
      aContainer.add(aEditor, constraints);
    }

    /**
     * Creates a modal JDialog owned by the window around aParentComponent, with one button per
     * option, and blocks in setVisible until a button hides it; returns that button's index, or -1
     * if the dialog was closed another way.
     */
    private int showModalDialog(Component aParentComponent, Component aContent, String aTitle, String[] aOptions,
                                String aDefaultOption) {
      if (aOptions == null) {
        throw new NullPointerException("Options cannot be null");
      }

      if (aOptions.length == 0) {
        throw new IllegalArgumentException("Options cannot have length 0");
      }

      Window parent_window = TLcdAWTUtil.findParentWindow(aParentComponent);
      final JDialog dialog;

      if (parent_window instanceof Dialog) {
        dialog = new JDialog((Dialog)parent_window, aTitle, true);
      } else if (parent_window instanceof Frame) {
        dialog = new JDialog((Frame)parent_window, aTitle, true);
      } else {
        dialog = new JDialog((Frame)null, aTitle, true);
      }

      // Stops the user from shrinking the dialog below its minimum size by growing back any
      // dimension that became too small.
      dialog.addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          Dimension size = dialog.getSize();
          Dimension min_size = dialog.getMinimumSize();

          if ((size.width < min_size.width) ||
              (size.height < min_size.height)) {
            dialog.setSize(new Dimension(Math.max(min_size.width, size.width),
                                         Math.max(min_size.height, size.height)));
          }
        }
      });

      Container content_pane = dialog.getContentPane();
      content_pane.setLayout(new BorderLayout());
      content_pane.add(aContent, BorderLayout.CENTER);

      JPanel button_panel = new JPanel();
      button_panel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

      for (int index = 0; index < aOptions.length; index++) {
        JButton button = new JButton(aOptions[index]);
        button.addActionListener(new OptionButtonListener(index, dialog));
        button_panel.add(button);

        if (aOptions[index].equals(aDefaultOption)) {
          dialog.getRootPane().setDefaultButton(button);
        }
      }

      content_pane.add(button_panel, BorderLayout.SOUTH);

      selectedOption = -1;
      dialog.pack();

      // The dialog is centred over its owner when the owner is showing, otherwise on the screen.
      if ((dialog.getOwner() != null) &&
          (dialog.getOwner().isShowing())) {
        TLcdAWTUtil.centerWindow(dialog);
      } else {
        TLcdAWTUtil.centerWindowOnScreen(dialog);
      }

      // For a modal dialog setVisible(true) blocks until the dialog is hidden; dispose then
      // releases it, because a new dialog is built on every call.
      dialog.setVisible(true);
      dialog.dispose();

      return selectedOption;
    }

    /**
     * Stores its option index in the panel's selectedOption and hides the dialog, which lets
     * showModalDialog return.
     */
    private class OptionButtonListener implements ActionListener {
      private int optionIndex;
      private JDialog dialog;

      public OptionButtonListener(int aValue, JDialog aDialog) {
        optionIndex = aValue;
        dialog = aDialog;
      }

      public void actionPerformed(ActionEvent aEvent) {
        selectedOption = optionIndex;
        dialog.setVisible(false);
      }
    }
  }
}
