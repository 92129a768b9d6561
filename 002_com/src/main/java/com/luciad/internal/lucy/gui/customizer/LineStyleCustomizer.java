/*
 * Edits the colors and line widths of a layer's painter style, handling LineStyle painters fully
 * and DefaultColorStyle painters for colors only. updateCustomizerPanelFromObject copies the
 * painter's values into two color pickers and two width combo boxes, and applyChangesImpl writes
 * them back and invalidates the view. Listeners on those four widgets call setChangesPending(true)
 * when a color or a selected width changes, so they are detached while the panel is filled from
 * the painter.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.util.TLcdInterval;
import com.luciad.internal.lucy.gui.ColorPickerPanel;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.FormattedComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.view.gxy.DefaultColorStyle;
import com.luciad.view.gxy.LineStyle;
import com.luciad.view.gxy.PainterStyle;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class LineStyleCustomizer extends GxyPainterCustomizer {
  /**
   * Accepts only a ViewLayerContext whose painter passes isSupported; handed to the superclass
   * constructor.
   */
  private static final ILcdFilter FILTER = new LineStyleFilter();
  /**
   * Bounds for both width combo boxes; initGUI also derives their preset items from it.
   */
  private static final ILcdInterval WIDTH_RANGE = new TLcdInterval(1.0, 10.0);

  private ColorPickerPanel lineColorChooser;
  private ColorPickerPanel selectionColorChooser;
  private FormattedComboBox lineWidthField;
  private FormattedComboBox selectionLineWidthField;

  /**
   * Shared by both color pickers and both width fields; each flags pending changes on this
   * customizer.
   */
  private ColorPropertyListener colorListener = new ColorPropertyListener(this);
  private ItemChangeListener itemListener = new ItemChangeListener(this);

  public LineStyleCustomizer(ILcyLucyEnv aAppEnv) {
    this(aAppEnv, Language.getString("Line style"));
  }

  public LineStyleCustomizer(ILcyLucyEnv aAppEnv, String aName) {
    super(aName, FILTER);
    lineColorChooser = new ColorPickerPanel(aAppEnv);
    selectionColorChooser = new ColorPickerPanel(aAppEnv);
    lineWidthField = new FormattedComboBox(WIDTH_RANGE, aAppEnv);
    selectionLineWidthField = new FormattedComboBox(WIDTH_RANGE, aAppEnv);
    initGUI();
  }

  private void initGUI() {
    lineWidthField.setEditable(true);
    selectionLineWidthField.setEditable(true);

    // The upper bound is exclusive, so a range of 1.0 to 10.0 adds the widths 1 through 9, nine
    // items per box.
    for (int index = (int) WIDTH_RANGE.getMin(); index < (int) WIDTH_RANGE.getMax(); index++) {
      lineWidthField.addItem(index);
      selectionLineWidthField.addItem(index);
    }

    JPanel fieldPanel = new JPanel();
    ComponentLabels.addLabelRow(fieldPanel, Language.getString("Line width"), lineWidthField);
    ComponentLabels.addLabelRow(fieldPanel, Language.getString("Selection line width"), selectionLineWidthField);
    ComponentLabels.addLabelRow(fieldPanel, Language.getString("Line Color"), lineColorChooser);
    ComponentLabels.addLabelRow(fieldPanel, Language.getString("Selection line color"), selectionColorChooser);

    setLayout(new BorderLayout());
    add(fieldPanel, BorderLayout.NORTH);
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    if (getCustomizedObject() != null) {
      PainterStyle gxyProvider = getGxyProvider();
      // Detaching first keeps the setColor and setSelectedItem calls below from flagging pending
      // changes; the listeners are re-attached once the fields hold the painter's values.
      lineColorChooser.removePropertyChangeListener(colorListener);
      selectionColorChooser.removePropertyChangeListener(colorListener);
      lineWidthField.removeItemListener(itemListener);
      selectionLineWidthField.removeItemListener(itemListener);
      // DefaultColorStyle has no widths here, so the width fields are disabled; any other provider
      // is cast to LineStyle.
      if (gxyProvider instanceof DefaultColorStyle) {
        DefaultColorStyle painter = (DefaultColorStyle) gxyProvider;
        lineColorChooser.setColor(painter.getDefaultColor());
        selectionColorChooser.setColor(painter.getSelectionColor());
        setWidthFieldsEditable(false);
      } else {
        LineStyle painter = (LineStyle) gxyProvider;
        lineColorChooser.setColor(painter.getColor());
        selectionColorChooser.setColor(painter.getSelectionColor());
        setWidthFieldsEditable(true);
        // Widths are truncated to int to match the integer items, so a width of 2.7 shows as 2.
        lineWidthField.setSelectedItem((int) painter.getLineWidth());
        selectionLineWidthField.setSelectedItem((int) painter.getSelectionLineWidth());
      }
      lineColorChooser.addPropertyChangeListener(colorListener);
      selectionColorChooser.addPropertyChangeListener(colorListener);
      lineWidthField.addItemListener(itemListener);
      selectionLineWidthField.addItemListener(itemListener);
    }
  }

  private void setWidthFieldsEditable(boolean aEditable) {
    lineWidthField.setEnabled(aEditable);
    lineWidthField.setEditable(aEditable);
    selectionLineWidthField.setEnabled(aEditable);
    selectionLineWidthField.setEditable(aEditable);
  }

  @Override
  protected boolean applyChangesImpl() {
    if (getCustomizedObject() != null) {
      PainterStyle gxyProvider = getGxyProvider();
      // Mirrors the branching of updateCustomizerPanelFromObject, writing the widget values back
      // into the painter.
      if (gxyProvider instanceof DefaultColorStyle) {
        DefaultColorStyle painter = (DefaultColorStyle) gxyProvider;
        painter.setDefaultColor(lineColorChooser.getColor());
        painter.setSelectionColor(selectionColorChooser.getColor());
        setWidthFieldsEditable(false);
      } else {
        LineStyle painter = (LineStyle) gxyProvider;
        painter.setColor(lineColorChooser.getColor());
        painter.setSelectionColor(selectionColorChooser.getColor());

        setWidthFieldsEditable(true);

        try {
          // Reads the selected item as a Number; on NumberFormatException the field is reset to
          // the painter's current width, which stays unchanged.
          painter.setLineWidth(((Number) lineWidthField.getSelectedItem()).doubleValue());
        } catch (NumberFormatException e) {
          lineWidthField.setSelectedItem((int) painter.getLineWidth());
        }
        try {
          painter.setSelectionLineWidth(((Number) selectionLineWidthField.getSelectedItem()).doubleValue());
        } catch (NumberFormatException e) {
          selectionLineWidthField.setSelectedItem((int) painter.getSelectionLineWidth());
        }
      }
      // Invalidates the view after the painter changed, passing this customizer and a short
      // message.
      getView().invalidate(true, this, "" + "ILcdGXYPainterStyle updated.");
    }
    // Reports success in every case, including when no object is set.
    return true;
  }

  /**
   * True only for LineStyle or DefaultColorStyle instances, the two painter kinds the update and
   * apply methods handle.
   */
  public static boolean isSupported(Object aCustomizedObject) {
    // See also FILTER
    return aCustomizedObject instanceof LineStyle || aCustomizedObject instanceof DefaultColorStyle;
  }
}
