/*
 * Swing customizer panel that edits the print-area options held in a PrintViewBase's settings:
 * pages mode or scale mode, the page rows and columns, a specific scale, and whether to snap to
 * full pages. Every settings key is built from the prefix that getKeyPrefix returns. setObject
 * moves the change listener from the old object to the new one. updateCustomizerPanelFromObject
 * rebuilds the layout and loads the controls from the settings, and applyChangesImpl writes the
 * controls back under the same prefix. While updateControls sets values in code, it detaches the
 * change-tracking listeners.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.util.ScaleUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.PrintViewBase;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanel;
import com.luciad.lucy.util.Settings;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.MapScale;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpinnerNumberModel;

public class PrintAreaEditor extends AbstractCustomizerPanel {
  /**
   * Both radio buttons join one ButtonGroup in the constructor, so selecting one deselects the
   * other.
   */
  private JRadioButton pagesRadio = new JRadioButton(Language.getString("Print on a fixed number of pages"));
  private JRadioButton scaleRadio = new JRadioButton(Language.getString("Print on scale"));
  /**
   * Package-private so PagesRadioListener can reach it; its value is stored as the row count.
   */
  PageCountSpinner heightSpinner = new PageCountSpinner();
  PageCountSpinner widthSpinner = new PageCountSpinner();
  /**
   * Created in the constructor because it needs the environment's default scale format;
   * package-private for ScaleRadioListener.
   */
  GuardedFormatField scaleCombo;

  private JCheckBox snapToFullPagesBox = new JCheckBox(Language.getString("Snap to full pages"));

  /**
   * Each listener gets this editor; the mode, spinner, scale and snap listeners are attached only
   * in updateControls, after the controls hold their loaded values.
   */
  private PrintContextChangeListener printAddOnListener = new PrintContextChangeListener(this);
  private PrintOptionResetListener modeListener = new PrintOptionResetListener(this);
  private PageCountChangeListener spinnerListener = new PageCountChangeListener(this);
  private ChangesPendingSelectListener scaleListener = new ChangesPendingSelectListener(this);
  private ChangesPendingItemListener snapListener = new ChangesPendingItemListener(this);
  /**
   * When null, the choice is read from the settings again on every getKeyPrefix call.
   */
  private String printAreaChoice;

  /**
   * Creates a new print area customizer.
   *
   * @param aPrintAreaChoice the printing area whose options this editor changes. Specifying null means
   *                         the print area choice stored in the settings of the print view is used.
   * @param aPreviewEnv      The environment that supplies the format of the scale field
   */
  public PrintAreaEditor(String aPrintAreaChoice, ILcyLucyEnv aPreviewEnv) {
    super(PrintUtils.defaultSettings, Language.getString("PrintingArea settings"));
    scaleCombo = new GuardedFormatField(aPreviewEnv.getDefaultScaleFormat(), aPreviewEnv);
    printAreaChoice = aPrintAreaChoice;
    // Page counts range from 1 to 9999 in steps of 1, starting at 1.
    heightSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
    widthSpinner.setModel(new SpinnerNumberModel(1, 1, 9999, 1));
    // These two listeners stay attached for the editor's life, unlike the ones that updateControls
    // detaches and reattaches.
    pagesRadio.addItemListener(new PagesRadioListener(this));
    scaleRadio.addItemListener(new ScaleRadioListener(this));
    scaleCombo.setEditable(true);
    scaleCombo.setDecimalDigits(4);
    ButtonGroup group = new ButtonGroup();
    group.add(pagesRadio);
    group.add(scaleRadio);
  }

  /**
   * Example: a fixed choice "printArea" gives "TLcyPrintAddOn.printingArea.printArea.". With no
   * fixed choice and no object set, "viewExtents" is used.
   */
  private String getKeyPrefix() {
    String choice = "viewExtents";
    if (printAreaChoice != null) {// fixed choice
      choice = printAreaChoice;
    } else {// actual choice
      if (getPrintAddOn() != null) {
        choice = getPrintAddOn().getSettings().getString("TLcyPrintAddOn.printingArea.printAreaChoice", "viewExtents");
      }
    }
    return "TLcyPrintAddOn.printingArea." + choice + '.';
  }

  @Override
  public boolean canSetObject(Object obj) {
    // getPrintAddOn casts the object to PrintViewBase, so only such objects are accepted.
    return obj instanceof PrintViewBase;
  }

  @Override
  public void setObject(Object obj) {
    // Detach from the previous object before super replaces it, so the old object no longer
    // notifies this editor.
    if (getPrintAddOn() != null) {
      getPrintAddOn().removeChangeListener(printAddOnListener);
    }
    super.setObject(obj);
    if (getPrintAddOn() != null) {
      PrintViewBase printAddOn = getPrintAddOn();
      printAddOn.addChangeListener(printAddOnListener);
    }
  }

  @Override
  protected boolean applyChangesImpl() {
    // With no object nothing is written, yet the call still reports success.
    if (getPrintAddOn() != null) {
      int height = ((Number) heightSpinner.getValue()).intValue();
      int width = ((Number) widthSpinner.getValue()).intValue();
      // Relies on the selected item of the scale field being a Number.
      double scale = ((Number) scaleCombo.getSelectedItem()).doubleValue();
      boolean snapEnabled = snapToFullPagesBox.isSelected();
      Settings options = getPrintAddOn().getSettings();
      String keyPrefix = getKeyPrefix();
      // If neither button is selected, "PAGES" is stored.
      options.setString(keyPrefix + "scaleOrPages", pagesRadio.isSelected() ? "PAGES" : scaleRadio.isSelected() ? "SCALE" : "PAGES");
      options.setInt(keyPrefix + "rowCount", height);
      options.setInt(keyPrefix + "colCount", width);
      options.setDouble(keyPrefix + "specificScale", scale);
      options.setBoolean(keyPrefix + "snapToFullPagesSelected", snapEnabled);
    }
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    if (getPrintAddOn() != null) {
      // Drops the previously built layout panel, so each rebuild leaves exactly one.
      removeAll();
      buildPanel(getPrintAddOn().getSettings());
      updateControls(getPrintAddOn().getSettings());
    }
  }

  private PrintViewBase getPrintAddOn() {
    return (PrintViewBase) getObject();
  }

  private void buildPanel(Settings aOptions) {
    String keyPrefix = getKeyPrefix();
    // When this option is absent, the snap checkbox is shown.
    boolean snapToFullPagesIsVisible = aOptions.getBoolean(keyPrefix + "snapToFullPagesVisible", true);

    JPanel logicalPanel = new JPanel(new GridBagLayout());
    Insets radioInsets = new Insets(2, 0, 2, 0);
    Insets labelInsets = new Insets(2, 2, 2, 2);
    // Grid: column 0 holds the radio buttons and an indent strut, column 1 the labels, column 2
    // the spinners and scale field, column 3 the "page(s)" labels. Rows 0–2 are the pages mode,
    // rows 3–4 the scale mode, rows 5–6 the optional snap checkbox.
    GridBagConstraints gbcs = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, radioInsets, 0, 0);
    gbcs.gridx = 0;
    gbcs.gridy = 0;
    gbcs.weightx = 1;
    gbcs.gridwidth = GridBagConstraints.REMAINDER;
    logicalPanel.add(pagesRadio, gbcs);
    gbcs.gridx = 0;
    gbcs.gridy = 1;
    gbcs.weightx = 0;
    gbcs.gridwidth = 1;
    // A 30-pixel strut indents the width and height rows under the pages radio button.
    logicalPanel.add(Box.createHorizontalStrut(30), gbcs);
    gbcs.insets = labelInsets;
    gbcs.gridx = 1;
    gbcs.gridy = 1;
    gbcs.weightx = 0;
    gbcs.gridwidth = 1;
    logicalPanel.add(new JLabel(Language.getString("Width")), gbcs);
    gbcs.gridx = 2;
    gbcs.gridy = 1;
    gbcs.weightx = 0;
    gbcs.gridwidth = 1;
    logicalPanel.add(widthSpinner, gbcs);
    gbcs.gridx = 3;
    gbcs.gridy = 1;
    gbcs.weightx = 1;
    gbcs.gridwidth = GridBagConstraints.REMAINDER;
    logicalPanel.add(new JLabel(Language.getString("page(s)")), gbcs);
    gbcs.gridx = 1;
    gbcs.gridy = 2;
    gbcs.weightx = 0;
    gbcs.gridwidth = 1;
    logicalPanel.add(new JLabel(Language.getString("Height")), gbcs);
    gbcs.gridx = 2;
    gbcs.gridy = 2;
    gbcs.weightx = 0;
    gbcs.gridwidth = 1;
    logicalPanel.add(heightSpinner, gbcs);
    gbcs.gridx = 3;
    gbcs.gridy = 2;
    gbcs.weightx = 1;
    gbcs.gridwidth = GridBagConstraints.REMAINDER;
    logicalPanel.add(new JLabel(Language.getString("page(s)")), gbcs);
    gbcs.insets = radioInsets;
    gbcs.gridx = 0;
    gbcs.gridy = 3;
    gbcs.weightx = 1;
    gbcs.gridwidth = GridBagConstraints.REMAINDER;
    logicalPanel.add(scaleRadio, gbcs);
    gbcs.insets = labelInsets;
    gbcs.gridx = 1;
    gbcs.gridy = 4;
    gbcs.weightx = 0;
    gbcs.gridwidth = 1;
    logicalPanel.add(new JLabel(Language.getString("Scale")), gbcs);
    gbcs.gridx = 2;
    gbcs.gridy = 4;
    gbcs.weightx = 1;
    gbcs.gridwidth = GridBagConstraints.REMAINDER;
    // Only the scale field fills its cell; fill is set back to NONE right after for the snap rows.
    gbcs.fill = GridBagConstraints.BOTH;
    logicalPanel.add(scaleCombo, gbcs);
    gbcs.fill = GridBagConstraints.NONE;
    gbcs.insets = radioInsets;
    // When hidden, the checkbox is not added, but applyChangesImpl still stores its selected
    // state.
    if (snapToFullPagesIsVisible) {
      gbcs.gridx = 0;
      gbcs.gridy = 5;
      gbcs.weightx = 1;
      gbcs.gridwidth = GridBagConstraints.REMAINDER;
      logicalPanel.add(Box.createVerticalStrut(10), gbcs);

      gbcs.gridx = 0;
      gbcs.gridy = 6;
      gbcs.weightx = 1;
      gbcs.gridwidth = GridBagConstraints.REMAINDER;
      logicalPanel.add(snapToFullPagesBox, gbcs);
    }
    // The layout is set again on each rebuild; NORTH keeps the rows at the top of the panel.
    setLayout(new BorderLayout());
    add(logicalPanel, BorderLayout.NORTH);
  }

  final void updateControls(Settings aOptions) {
    String keyPrefix = getKeyPrefix();
    String scaleOrPages = aOptions.getString(keyPrefix + "scaleOrPages", "PAGES");
// the listeners are detached while the controls are updated from the options
    pagesRadio.removeItemListener(modeListener);
    scaleRadio.removeItemListener(modeListener);
    pagesRadio.setSelected("PAGES".equals(scaleOrPages));
    scaleRadio.setSelected("SCALE".equals(scaleOrPages));
    pagesRadio.addItemListener(modeListener);
    scaleRadio.addItemListener(modeListener);
    // Runs after both selections are set, so the enabled state matches the loaded mode.
    updateSpinnerEnabledState();

    // Missing row or column counts default to 1 page.
    int itemRows = aOptions.getInt(keyPrefix + "rowCount", 1);
    heightSpinner.removeChangeListener(spinnerListener);
    heightSpinner.setValue(itemRows);
    heightSpinner.addChangeListener(spinnerListener);
    int itemCols = aOptions.getInt(keyPrefix + "colCount", 1);
    widthSpinner.removeChangeListener(spinnerListener);
    widthSpinner.setValue(itemCols);
    widthSpinner.addChangeListener(spinnerListener);

    // Falls back to the print add-on's default list; the values are boxed because
    // DefaultComboBoxModel holds objects.
    double[] itemValues = aOptions.getDoubles(keyPrefix + "specificScaleItems", TLcyPrintAddOn.SPECIFIC_SCALE_ITEMS_VALUE_DEFAULT);
    Double[] items = new Double[itemValues.length];
    for (int i = 0; i < itemValues.length; i++) {
      items[i] = itemValues[i];
    }
    DefaultComboBoxModel<Double> model = new DefaultComboBoxModel<>(items);
    scaleCombo.setScaleModel(model);
// Now handle the actual preferred scale
    double currentScale = aOptions.getDouble(keyPrefix + "specificScale", 0);
    MapScale fmtScale = new MapScale(currentScale);
    ILcdView view = getPrintAddOn().getView();
    // A stored 0 means no scale was chosen; the map scale is derived from the view's scale and the
    // print scale. For views that are not ILcdGXYView, the zero scale stays.
    if (fmtScale.equals(MapScale.ZERO) && view instanceof ILcdGXYView) {// Use the map scale if the current scale is 0
      fmtScale = ScaleUtil.computeMapScale(((ILcdGXYView) view).getScale(), PrintUtils.getPrintScale(aOptions));
    }
    scaleCombo.removeItemListener(scaleListener);
    // The scale listener is detached so that setting the value in code does not mark changes as
    // pending.
    scaleCombo.setSelectedItem(fmtScale.getValue());
    scaleCombo.addItemListener(scaleListener);
    // Missing snap setting defaults to selected.
    boolean snapSelected = aOptions.getBoolean(keyPrefix + "snapToFullPagesSelected", true);
    snapToFullPagesBox.removeItemListener(snapListener);
    snapToFullPagesBox.setSelected(snapSelected);
    snapToFullPagesBox.addItemListener(snapListener);
  }

  /**
   * Updates the enabled state of the page count and scale controls from the selected mode.
   */
  final void updateSpinnerEnabledState() {
    // The spinners are enabled only in pages mode and the scale field only in scale mode, so one
    // set is enabled at a time.
    heightSpinner.setEnabledFlag(pagesRadio.isSelected());
    widthSpinner.setEnabledFlag(pagesRadio.isSelected());
    scaleCombo.setEnabledFlag(scaleRadio.isSelected());
  }

}
