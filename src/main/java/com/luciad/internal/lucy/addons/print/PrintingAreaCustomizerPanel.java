/*
 * A Swing customizer for a print context's printing-area settings. The user prints either on a
 * fixed grid of pages, set with width and height spinners, or at a scale chosen in an editable
 * combo box, with an optional snap-to-full-pages check box. setObject moves a change listener onto
 * the current context. updateCustomizerPanelFromObject rebuilds the layout and loads values from
 * the context properties, and applyChangesImpl writes them back; both use keys built by
 * getPrintingAreaPrefix. While loading, the pending-change listeners are detached so that only
 * user edits call setChangesPending(true).
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.internal.util.TLinPrintUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.ALcyPrintContext;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Format;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel that allows setting the printing area properties.
 */
public class PrintingAreaCustomizerPanel extends ALcyCustomizerPanel {

  private JRadioButton pagesRadioButton;
  private JRadioButton scaleRadioButton;
  private PageCountSpinner heightSpinner;
  private PageCountSpinner widthSpinner;
  private ScaleComboBox scaleComboBox;
  private JCheckBox snapToFullPagesCheckBox;

  /**
   * Listeners are kept in fields so the same instances can be removed and re-added around
   * programmatic updates.
   */
  private ContextChangeListener contextChangeListener = new ContextChangeListener();
  private ScaleOrPagesListener scaleOrPagesListener = new ScaleOrPagesListener();
  private SpinnerChangeListener spinnerChangeListener = new SpinnerChangeListener();
  private ScaleItemListener scaleItemListener = new ScaleItemListener();
  private SnapToPagesListener snapItemListener = new SnapToPagesListener();

  /**
   * When non-null, fixes the area key segment. When null, the context's printAreaChoice property
   * decides.
   */
  private String printingAreaChoice;

  public PrintingAreaCustomizerPanel(String aPrintingAreaChoice, ILcyLucyEnv aLucyEnv) {
    super(PrintSupport.PRINT_CONTEXT_FILTER, TLcyLang.getString("PrintingArea settings"));
    pagesRadioButton = new JRadioButton(TLcyLang.getString("Print on a fixed number of pages"));
    scaleRadioButton = new JRadioButton(TLcyLang.getString("Print on scale"));
    heightSpinner = new PageCountSpinner();
    widthSpinner = new PageCountSpinner();
    snapToFullPagesCheckBox = new JCheckBox(TLcyLang.getString("Snap to full pages"));
    scaleComboBox = new ScaleComboBox(aLucyEnv.getDefaultScaleFormat(), aLucyEnv);

    printingAreaChoice = aPrintingAreaChoice;

    // Page counts range from 1 to 9999 in steps of 1, starting at 1.
    heightSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
    widthSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
    // These listeners only record the requested enabled state. The subclasses also require their
    // user-enable flag, which updateEnabledStates sets from the same radio selection.
    pagesRadioButton.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent aEvent) {
        heightSpinner.setEnabled(aEvent.getStateChange() == ItemEvent.SELECTED);
        widthSpinner.setEnabled(aEvent.getStateChange() == ItemEvent.SELECTED);
      }
    });
    scaleRadioButton.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent aEvent) {
        scaleComboBox.setEnabled(aEvent.getStateChange() == ItemEvent.SELECTED);
      }
    });

    scaleComboBox.setEditable(true);
    scaleComboBox.setHorizontalAlignment(SwingConstants.RIGHT);

    // The group makes the two radio buttons mutually exclusive.
    ButtonGroup page_scale_choice = new ButtonGroup();
    page_scale_choice.add(pagesRadioButton);
    page_scale_choice.add(scaleRadioButton);
  }

  /**
   * Example: a null choice with printAreaChoice "viewExtents" gives
   * "TLcyPrintAddOn.printingArea.viewExtents.". "viewExtents" is also the fallback when there is
   * no choice and no context.
   */
  private String getPrintingAreaPrefix() {
    String printing_area_prefix = "viewExtents";
    if (printingAreaChoice != null) {
      printing_area_prefix = printingAreaChoice;
    } else if (getPrintContext() != null) {
      printing_area_prefix = getPrintContext().getProperties().getString("TLcyPrintAddOn.printingArea.printAreaChoice", "viewExtents");
    }
    return "TLcyPrintAddOn.printingArea." + printing_area_prefix + ".";
  }

  @Override
  public boolean canSetObject(Object aObject) {
    return aObject instanceof ALcyPrintContext;
  }

  @Override
  public void setObject(Object aObject) {
    // The listener is detached from the previous context before super replaces it, so only the
    // current context updates the panel.
    if (getPrintContext() != null) {
      getPrintContext().removeChangeListener(contextChangeListener);
    }
    super.setObject(aObject);
    if (getPrintContext() != null) {
      getPrintContext().addChangeListener(contextChangeListener);
    }
  }

  protected boolean applyChangesImpl() {
    if (getPrintContext() != null) {
      int row_count = ((Number) heightSpinner.getValue()).intValue();
      int col_count = ((Number) widthSpinner.getValue()).intValue();
      // The selected combo item must be a Number, or this cast fails.
      double scale = ((Number) scaleComboBox.getSelectedItem()).doubleValue();
      boolean snap = snapToFullPagesCheckBox.isSelected();

      TLcyProperties properties = getPrintContext().getProperties();
      String area_prefix = getPrintingAreaPrefix();
      // "PAGES" is stored when neither radio button is selected.
      properties.putString(area_prefix + "scaleOrPages", pagesRadioButton.isSelected() ? "PAGES" : scaleRadioButton.isSelected() ? "SCALE" : "PAGES");
      properties.putInt(area_prefix + "rowCount", row_count);
      properties.putInt(area_prefix + "colCount", col_count);
      properties.putDouble(area_prefix + "specificScale", scale);
      properties.putBoolean(area_prefix + "snapToFullPagesSelected", snap);
    }
    // Reports success even when there is no context and nothing is written.
    return true;
  }

  protected void updateCustomizerPanelFromObject() {
    if (getPrintContext() != null) {
      // The controls are reused across rebuilds. removeAll clears the previous layout, because
      // buildLayout adds them again and shows the snap check box only when a property allows it.
      removeAll();
      buildLayout(getPrintContext().getProperties());
      updateFromProperties(getPrintContext().getProperties());
    }
  }

  private ALcyPrintContext getPrintContext() {
    return (ALcyPrintContext) getObject();
  }

  private void buildLayout(TLcyProperties aProperties) {
    // The snap check box is shown unless "snapToFullPagesVisible" is false under the area prefix.
    boolean add_snap_button = aProperties.getBoolean(getPrintingAreaPrefix() + "snapToFullPagesVisible", true);
    JPanel page_scale_panel = new JPanel(new GridBagLayout());
    Insets topBottom = new Insets(2, 0, 2, 0);
    Insets all = new Insets(2, 2, 2, 2);
    // Column 0 holds full-row radio buttons. A 30-pixel strut there indents the label, control and
    // "page(s)" rows beneath each radio button.
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, topBottom, 0, 0);
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    page_scale_panel.add(pagesRadioButton, c);
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0;
    c.gridwidth = 1;
    page_scale_panel.add(Box.createHorizontalStrut(30), c);
    c.insets = all;
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 0;
    c.gridwidth = 1;
    page_scale_panel.add(new JLabel(TLcyLang.getString("Width")), c);
    c.gridx = 2;
    c.gridy = 1;
    c.weightx = 0;
    c.gridwidth = 1;
    page_scale_panel.add(widthSpinner, c);
    c.gridx = 3;
    c.gridy = 1;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    page_scale_panel.add(new JLabel(TLcyLang.getString("page(s)")), c);
    c.gridx = 1;
    c.gridy = 2;
    c.weightx = 0;
    c.gridwidth = 1;
    page_scale_panel.add(new JLabel(TLcyLang.getString("Height")), c);
    c.gridx = 2;
    c.gridy = 2;
    c.weightx = 0;
    c.gridwidth = 1;
    page_scale_panel.add(heightSpinner, c);
    c.gridx = 3;
    c.gridy = 2;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    page_scale_panel.add(new JLabel(TLcyLang.getString("page(s)")), c);
    c.insets = topBottom;
    c.gridx = 0;
    c.gridy = 3;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    page_scale_panel.add(scaleRadioButton, c);
    c.insets = all;
    c.gridx = 1;
    c.gridy = 4;
    c.weightx = 0;
    c.gridwidth = 1;
    page_scale_panel.add(new JLabel(TLcyLang.getString("Scale")), c);
    c.gridx = 2;
    c.gridy = 4;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    // Only the scale combo is stretched. fill is reset to NONE for the optional snap rows after
    // it.
    c.fill = GridBagConstraints.BOTH;
    page_scale_panel.add(scaleComboBox, c);
    c.fill = GridBagConstraints.NONE;
    c.insets = topBottom;
    if (add_snap_button) {
      c.gridx = 0;
      c.gridy = 5;
      c.weightx = 1.0;
      c.gridwidth = GridBagConstraints.REMAINDER; //end row
      page_scale_panel.add(Box.createVerticalStrut(10), c);
      c.gridx = 0;
      c.gridy = 6;
      c.weightx = 1.0;
      c.gridwidth = GridBagConstraints.REMAINDER; //end row
      page_scale_panel.add(snapToFullPagesCheckBox, c);
    }
    setLayout(new BorderLayout());
    add(page_scale_panel, BorderLayout.NORTH);
  }

  private void updateFromProperties(TLcyProperties aProperties) {
    String area_prefix = getPrintingAreaPrefix();
    String scale_or_pages = aProperties.getString(area_prefix + "scaleOrPages", "PAGES");
    // Listeners are detached while selections are set from properties, so loading does not mark
    // changes pending.
    pagesRadioButton.removeItemListener(scaleOrPagesListener);
    scaleRadioButton.removeItemListener(scaleOrPagesListener);
    pagesRadioButton.setSelected("PAGES".equals(scale_or_pages));
    scaleRadioButton.setSelected("SCALE".equals(scale_or_pages));
    pagesRadioButton.addItemListener(scaleOrPagesListener);
    scaleRadioButton.addItemListener(scaleOrPagesListener);
    // Called explicitly because the detached ScaleOrPagesListener would otherwise have done it.
    updateEnabledStates();
    int row_count = aProperties.getInt(area_prefix + "rowCount", 1);
    heightSpinner.removeChangeListener(spinnerChangeListener);
    heightSpinner.setValue(row_count);
    heightSpinner.addChangeListener(spinnerChangeListener);
    int col_count = aProperties.getInt(area_prefix + "colCount", 1);
    widthSpinner.removeChangeListener(spinnerChangeListener);
    widthSpinner.setValue(col_count);
    widthSpinner.addChangeListener(spinnerChangeListener);
    // Primitive doubles are boxed into a Double array for the combo model.
    double[] scales = aProperties.getDoubleArray(area_prefix + "specificScaleItems", TLcyPrintAddOn.SPECIFIC_SCALE_ITEMS_VALUE_DEFAULT);
    Double[] items = new Double[scales.length];
    for (int i = 0; i < scales.length; i++) {
      items[i] = scales[i];
    }
    scaleComboBox.setModel(new DefaultComboBoxModel<Double>(items));
    double current_scale = aProperties.getDouble(area_prefix + "specificScale", 0);
    if (current_scale == 0) {
      current_scale = 0;
    }
    // A stored scale of 0 means none is set. For a GXY view, a scale is then derived from the view
    // scale and the print scale.
    ILcdView view = getPrintContext().getView();
    if (current_scale == 0 && view instanceof ILcdGXYView) {
      current_scale = (TLinPrintUtil.calculateScale(((ILcdGXYView) view).getScale(),
                                                    PrintSupport.getPrintScale(aProperties)));
    }
    scaleComboBox.removeItemListener(scaleItemListener);
    // The combo is editable, so the selected value need not be one of the listed items.
    scaleComboBox.setSelectedItem(current_scale);
    scaleComboBox.addItemListener(scaleItemListener);
    // Snap to full pages defaults to true.
    boolean snap_to_full_pages = aProperties.getBoolean(area_prefix + "snapToFullPagesSelected", true);
    snapToFullPagesCheckBox.removeItemListener(snapItemListener);
    snapToFullPagesCheckBox.setSelected(snap_to_full_pages);
    snapToFullPagesCheckBox.addItemListener(snapItemListener);
  }

  /**
   * Spinners become enableable only in pages mode, and the scale combo only in scale mode.
   */
  private void updateEnabledStates() {
    heightSpinner.setUserEnabled(pagesRadioButton.isSelected());
    widthSpinner.setUserEnabled(pagesRadioButton.isSelected());
    scaleComboBox.setUserEnabled(scaleRadioButton.isSelected());
  }

  /**
   * Reloads values from the source context's properties. It does not rebuild the layout, so the
   * snap check box's visibility stays as it was.
   */
  private class ContextChangeListener implements ILcdChangeListener {
    public void stateChanged(TLcdChangeEvent aEvent) {
      updateFromProperties(((ALcyPrintContext) aEvent.getSource()).getProperties());
    }
  }

  /**
   * A radio switch fires DESELECTED on one button and SELECTED on the other. Acting only on
   * SELECTED makes the work happen once.
   */
  private class ScaleOrPagesListener implements ItemListener {
    public void itemStateChanged(ItemEvent aEvent) {
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        updateEnabledStates();
        setChangesPending(true);
      }
    }
  }

  private class SpinnerChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent aEvent) {
      setChangesPending(true);
    }
  }

  private class ScaleItemListener implements ItemListener {
    public void itemStateChanged(ItemEvent aEvent) {
      if (aEvent.getStateChange() == ItemEvent.SELECTED) {
        setChangesPending(true);
      }
    }
  }

  /**
   * Fires on both selection and deselection, so either toggle marks changes pending.
   */
  private class SnapToPagesListener implements ItemListener {
    public void itemStateChanged(ItemEvent aEvent) {
      setChangesPending(true);
    }
  }

  /*
   * A spinner whose enabled state can additionally be restricted by a flag
   */
  private static class PageCountSpinner extends JSpinner {

    /**
     * Capping the maximum at the preferred size keeps layouts from stretching the spinner.
     */
    @Override
    public Dimension getMaximumSize() {
      return getPreferredSize();
    }

    private boolean enableable = true;
    private boolean requestedEnabled = true;

    /**
     * Stores the flag and re-applies the last requested state. Example: requested true with the
     * flag false leaves it disabled; setting the flag to true later enables it.
     */
    public void setUserEnabled(boolean aEnableable) {
      enableable = aEnableable;
      setEnabled(requestedEnabled);
    }

    /**
     * The spinner is enabled only when both the request and the user-enable flag are true.
     */
    public void setEnabled(boolean aEnabled) {
      requestedEnabled = aEnabled;
      super.setEnabled(enableable && aEnabled);
    }

    /**
     * Narrows the default text field to 2 columns.
     */
    protected JComponent createEditor(SpinnerModel model) {
      JComponent editor = super.createEditor(model);
      if (editor instanceof JSpinner.DefaultEditor) {
        ((JSpinner.DefaultEditor) editor).getTextField().setColumns(2);
      }
      return editor;
    }
  }

  /*
   * A combobox whose enabled state can additionally be restricted by a flag
   */
  private static class ScaleComboBox extends TLinValidatingComboBox {

    private boolean enableable = true;

    private boolean requestedEnabled = true;

    private ScaleComboBox(Format aFormat, ILcyLucyEnv aLucyEnv) {
      super(aFormat, aLucyEnv);
    }

    /**
     * Same scheme as the spinner: the combo is enabled only when both the last setEnabled request
     * and this flag are true.
     */
    public void setUserEnabled(boolean aEnableable) {
      enableable = aEnableable;
      setEnabled(requestedEnabled);
    }

    @Override
    public void setEnabled(boolean aEnabled) {
      requestedEnabled = aEnabled;
      super.setEnabled(enableable && aEnabled);
    }
  }
}
