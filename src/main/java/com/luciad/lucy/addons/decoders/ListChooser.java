/*
 * Builds a panel for choosing a subset of options: a label, a Select all check box and a
 * scrollable list of check boxes, one per option and in option order, all checked at first. One
 * shared SelectAllListener keeps the master box and the item boxes in step. A click on the master
 * pushes its state to every item, and a click on an item recomputes the master. chooseOptions
 * shows the panel in a modal dialog and turns the check states into a boolean array.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.gui.TLcdListLayout;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;

class ListChooser extends JPanel {
  private static final String BACKGROUND_KEY = "List.background";
  private static final String FOREGROUND_KEY = "List.foreground";

  private List options;
  private CheckBoxList checkBoxList;
  private JCheckBox selectAllBox;
  private JLabel label;
  private SelectAllListener selectAllListener;

  public ListChooser() {
    // With null options no item boxes are built; the label text is set to null.
    this(null, null);
  }

  public ListChooser(List aOptions, String aLabel) {
    // initGUI must run first because setOptions rebuilds checkBoxList, which it creates.
    initGUI();
    setOptions(aOptions);
    setLabel(aLabel);
  }

  private void initGUI() {
    setLayout(new BorderLayout());

    selectAllListener = new SelectAllListener();

    label = new JLabel(TLcyLang.getString("Choose:"));

    selectAllBox = new JCheckBox(TLcyLang.getString("Select all"), true);
    selectAllBox.addActionListener(selectAllListener);

    checkBoxList = new CheckBoxList();

    // Layout
    setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    final JPanel top_panel = new JPanel();
    top_panel.setLayout(new BoxLayout(top_panel, BoxLayout.Y_AXIS));

    top_panel.add(label);
    top_panel.add(Box.createVerticalStrut(10));
    top_panel.add(selectAllBox);
    add(top_panel, BorderLayout.NORTH);

    JScrollPane scroll = new JScrollPane(checkBoxList) {
      @Override
      public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        // The scroll pane's preferred size is capped at 400 by 500 pixels, so long option lists
        // scroll instead of growing the dialog.
        return new Dimension((int) Math.min(400, preferredSize.getWidth()), (int) Math.min(500, preferredSize.getHeight()));
      }
    };
    // The viewport takes the list background and foreground so empty space matches the check
    // boxes.
    LookAndFeel.installColors(scroll.getViewport(), BACKGROUND_KEY, FOREGROUND_KEY);
    add(scroll, BorderLayout.CENTER);
  }

  public List getOptions() {
    return options;
  }

  public void setOptions(List aOptions) {
    options = aOptions;
    // Rebuilding replaces every item box with a fresh checked one.
    checkBoxList.rebuildCheckBoxes();
  }

  public String getLabel() {
    return label.getText();
  }

  public void setLabel(String aLabel) {
    label.setText(aLabel);
  }

  /**
   * Indices follow option order and must lie between 0 and the option count minus 1, otherwise
   * getComponent throws.
   */
  public boolean isSelected(int aIndex) {
    return checkBoxList.isSelected(aIndex);
  }

  public void setOptionSelected(int aIndex, boolean aSelected) {
    checkBoxList.setCheckBoxSelected(aIndex, aSelected);
  }

  public static boolean[] chooseOptions(Component aParentComponent, String aTitle, String aLabel, List aOptions, TLinUserDialog aUserDialog) {
    String ok = TLcyLang.getString("OK");
    ListChooser list_chooser = new ListChooser(aOptions, aLabel);
    // The only button offered is OK, so only a result of 0 yields selections; any other result
    // returns null.
    int result = aUserDialog.showModalDialog(aParentComponent, list_chooser, aTitle, new String[]{ok}, ok);

    if (result == 0) {
      // The result holds one entry per option, in option order.
      boolean[] selected = new boolean[aOptions.size()];
      for (int index = 0;
           index < selected.length;
           index++) {
        selected[index] = list_chooser.isSelected(index);
      }

      return selected;
    }
    return null;
  }

  private class CheckBoxList extends JPanel {
    /**
     * Floor for the preferred size; the list is never preferred smaller than 200 by 150 pixels.
     */
    private Dimension minimumSize = new Dimension(200, 150);

    public CheckBoxList() {
      super(new TLcdListLayout());
      LookAndFeel.installColors(this, BACKGROUND_KEY, FOREGROUND_KEY);
    }

    public void rebuildCheckBoxes() {
      // Old boxes are removed first so that repeated setOptions calls do not stack boxes.
      removeAll();

      if (options == null) {
        return;
      }
      for (Object fOption : options) {
        JCheckBox check_box = new JCheckBox(String.valueOf(fOption), true);
        LookAndFeel.installColors(check_box, BACKGROUND_KEY, FOREGROUND_KEY);
        // Each item box shares the select-all listener, so toggling it makes the listener
        // re-evaluate the master box.
        check_box.addActionListener(selectAllListener);
        add(check_box);
      }
    }

    public boolean isSelected(int aIndex) {
      // The cast holds because rebuildCheckBoxes adds nothing but JCheckBox instances.
      return ((JCheckBox) getComponent(aIndex)).isSelected();
    }

    public void setCheckBoxSelected(int aIndex, boolean aSelected) {
      ((JCheckBox) getComponent(aIndex)).setSelected(aSelected);
    }

    @Override
    public Dimension getPreferredSize() {
      Dimension pref_size = super.getPreferredSize();
      pref_size.width = Math.max(pref_size.width, minimumSize.width);
      pref_size.height = Math.max(pref_size.height, minimumSize.height);
      return pref_size;
    }
  }

  private class SelectAllListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e1) {
      if (options == null) {
        return;
      }
      // setSelected fires no action events, so pushing the master state to the items does not
      // re-enter this listener.
      if (e1.getSource() == selectAllBox) {
        boolean selected = selectAllBox.isSelected();
        for (int index = 0;
             index < options.size();
             index++) {
          setOptionSelected(index, selected);
        }
      } else {
        // The scan stops at the first unchecked box: with three options and the second unchecked,
        // it checks index 0, then index 1, and ends with false.
        boolean all_selected = true;
        for (int index = 0;
             all_selected && index < options.size();
             ) {
          all_selected = isSelected(index++);
        }
        // The master box is changed only when its state differs from the computed one.
        if (selectAllBox.isSelected() != all_selected) {
          selectAllBox.setSelected(all_selected);
        }
      }
    }
  }
}
