/*
 * Swing panel that lets the user pick one numeric filter group of a FilterModel from a combo box
 * and set its current index with a vertical slider, plus a horizontal slider for the first
 * Date-typed group found. The combo model, the two PropertyRangeModels and the sliders are wired
 * by small listener classes: combo changes queue a RefreshTask that rebinds the models, and model
 * changes refresh the end labels. The date slider and both tooltips live in the host container,
 * inserted by PanelAttachListener when this panel is added there. destroy detaches the models and
 * combo model from the source.
 */
package com.luciad.internal.samples.common.filter.ui;

import com.luciad.internal.samples.common.dimension.filter.FilterGroupKey;
import com.luciad.internal.samples.common.dimension.filter.FilterModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.measure.TLcdMeasureFormatUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Component for filtering a specific numeric dimension.
 * It lets the user select one of the filterable dimensions using a dropdown, and then
 * select a value for it using a slider.
 * The potential value range is determined by the underlying {@link FilterModel}.<br>
 * If the filter has a property of type {@link java.util.Date} this class will also
 * show a slider for that property.
 */
public class RangeFilterPanel extends JPanel {
  final FilterModel source;
  /**
   * Host into which the date slider and the tooltips are placed, next to this panel.
   */
  final JComponent container;
  final JComboBox<FilterGroupKey> combo;
  /**
   * Bound to the group selected in the combo; drives the primary vertical slider.
   */
  final PropertyRangeModel minModel;
  /**
   * Bound to dateProperty; drives the secondary horizontal slider.
   */
  final PropertyRangeModel maxModel;
  /**
   * Not final: RefreshTask recomputes it after each combo change.
   */
  FilterGroupKey dateProperty;
  final RangeSliderPanel primarySlider;
  final RangeSliderPanel secondarySlider;
  private final NumberFormat wholeNumberFormat;
  private final NumberFormat decimalFormat;
  private final DateFormat dateFormat;

  public RangeFilterPanel(FilterModel source, JComponent component) {
    wholeNumberFormat = NumberFormat.getInstance();
    decimalFormat = NumberFormat.getInstance();
    dateFormat = DateFormat.getDateInstance();
    setOpaque(false);
    setLayout(new GridBagLayout());
    setMinimumSize(new Dimension(80, 200));
    // Whole numbers print without fractions and other numbers with exactly three decimals, e.g.
    // 2.5 as 2.500 in an English locale.
    wholeNumberFormat.setMaximumFractionDigits(0);
    decimalFormat.setMinimumFractionDigits(3);
    decimalFormat.setMaximumFractionDigits(3);

    this.source = source;
    this.container = component;
    // Built first because minModel starts on its initial selection, the first non-Date group in
    // display order.
    FilterComboModel comboModel = new FilterComboModel(source);
    this.minModel = new PropertyRangeModel(this.source,
                                           comboModel.getSelectedProperty());
    this.dateProperty = findDateProperty();
    this.maxModel = new PropertyRangeModel(this.source,
                                           this.dateProperty);
    // combo must exist before getComboModel is used below, since that reads the model back from
    // it.
    this.combo = new JComboBox<>(comboModel);
    this.combo.setRenderer(new FilterCellRenderer(this));

    comboModel.addListDataListener(new DefaultSelectionListener(comboModel));
    comboModel.addListDataListener(new ComboChangeListener(this));

    minModel.addChangeListener(new LabelRefreshListener(this));
    maxModel.addChangeListener(new SecondaryLabelListener(this));

    this.primarySlider = new RangeSliderPanel(SwingConstants.VERTICAL,
                                              minModel,
                                              source,
                                              this::formatValue);

    FilterGroupKey group = getComboModel().getSelectedProperty();
    if (null != group) {
      // Inverted when the group is not positive; RefreshTask repeats this for later selections.
      primarySlider.getSlider().setInverted(!group.isPositive());
    }
    this.secondarySlider = new RangeSliderPanel(SwingConstants.HORIZONTAL, maxModel, source, this::formatValue);

    // Stays hidden until the first RefreshTask, which shows it only if a date property exists.
    this.secondarySlider.setVisible(false);

    // Must run after both sliders and the combo exist, as it pushes the translator into each.
    setStringTranslator(TLcdCompositeStringTranslator.createDefault());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.weightx = 1;
    constraints.gridy = GridBagConstraints.RELATIVE;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    add(combo, constraints);
    add(Box.createVerticalStrut(5), constraints);
    add(primarySlider, constraints);


    // Only takes effect when this panel is added to component after this point; an earlier add
    // would not insert the slider and tooltips.
    component.addContainerListener(new PanelAttachListener(this));

    // Fills the labels once, since LabelRefreshListener only reacts to later model changes.
    updateLabels();

  }

  final void updateLabels() {
    FilterGroupKey group = getComboModel().getSelectedProperty();
    // For a positive group the upper label, which sits below the vertical slider, shows the
    // minimum, matching the non-inverted slider whose minimum is at the bottom; otherwise the two
    // ends swap.
    boolean invert = group != null && group.isPositive();
    primarySlider.getUpperLabel().setText(formatValue(invert ? source.getMinValue(group) : source.getMaxValue(group)));
    primarySlider.getUpperLabel().repaint();
    primarySlider.getLowerLabel().setText(formatValue(invert ? source.getMaxValue(group) : source.getMinValue(group)));
    primarySlider.getLowerLabel().repaint();
  }


  /**
   * Returns the first Date-assignable group in the source's order, or null; any further date
   * groups get no slider.
   */
  final FilterGroupKey findDateProperty() {
    for (FilterGroupKey group : source.getFilterGroupKeys()) {
      if (java.util.Date.class.isAssignableFrom(group.getType())) {
        return group;
      }
    }
    return null;
  }

  public void destroy() {
    // Each call removes listeners from source; without them the filter model keeps reaching this
    // panel through the combo and range model listener chains.
    getComboModel().destroy();
    minModel.destroy();
    maxModel.destroy();
  }


  public void setLabelHaloColor(Color color) {
    primarySlider.getUpperLabel().setHaloColor(color);
    primarySlider.getLowerLabel().setHaloColor(color);
  }

  public void setLabelTextColor(Color color) {
    primarySlider.getUpperLabel().setTextColor(color);
    primarySlider.getLowerLabel().setTextColor(color);
  }


  /**
   * Checks run in order: measures, then dates, then whole-number boxed types, then any other
   * Number, then toString; null gives an empty string.
   */
  final String formatValue(Object value) {
    if (value == null) {
      return "";
    }
    if (value instanceof ILcdISO19103Measure) {
      ILcdISO19103Measure measure = (ILcdISO19103Measure) value;
      // Formats the single measure and returns the only entry of the result list.
      return TLcdMeasureFormatUtil.formatMeasures(new ILcdISO19103Measure[]{measure},
                                                  TLcdMeasureFormatUtil.MeasureTypeMode.NEVER).get(0);
    }
    if (Date.class.isAssignableFrom(value.getClass())) {
      return dateFormat.format(value);
    }

    // Integer, Long and Short print with grouping and no decimals, e.g. 12345 as 12,345 in an
    // English locale; other Numbers such as Double fall through to three decimals.
    if (Integer.class.isAssignableFrom(value.getClass()) ||
        Long.class.isAssignableFrom(value.getClass()) ||
        Short.class.isAssignableFrom(value.getClass())) {
      return wholeNumberFormat.format(value);
    }

    if (Number.class.isAssignableFrom(value.getClass())) {
      return decimalFormat.format(value);
    }
    return value.toString();
  }

  public FilterModel getSource() {
    return source;
  }

  JComboBox<FilterGroupKey> getCombo() {
    return combo;
  }

  FilterComboModel getComboModel() {
    // The cast holds because the constructor installs a FilterComboModel.
    return (FilterComboModel) combo.getModel();
  }

  PropertyRangeModel getMinModel() {
    return minModel;
  }

  PropertyRangeModel getMaxModel() {
    return maxModel;
  }

  RangeSliderPanel getPrimarySlider() {
    return primarySlider;
  }

  RangeSliderPanel getSecondarySlider() {
    return secondarySlider;
  }

  public void setStringTranslator(ILcdStringTranslator translator) {
    primarySlider.setStringTranslator(translator);
    secondarySlider.setStringTranslator(translator);
    getComboModel().setStringTranslator(translator);
  }


  public void setInsets(String input) {
    // Expects four comma-separated integers in top, left, bottom, right order, e.g. 4,8,4,8;
    // parseInt does not trim, so 4, 8, 4, 8 throws NumberFormatException.
    String[] split = input.split(",");
    if (split.length != 4) {
      throw new IllegalArgumentException("Illegal input format for insets. " + input);
    }
    Insets insets = new Insets(Integer.parseInt(split[0]),
                               Integer.parseInt(split[1]),
                               Integer.parseInt(split[2]),
                               Integer.parseInt(split[3]));
    // Only the primary slider's layout receives the insets.
    primarySlider.setInsets(insets);
  }
}
