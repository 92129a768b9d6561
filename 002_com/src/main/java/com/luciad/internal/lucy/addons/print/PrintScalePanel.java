/*
 * Shows a slider over a fixed list of print scale factors, with a label naming the selected
 * factor, kept in step with the previewOptions.printScale preference. The list is read from the
 * store or spread evenly between a stored minimum and maximum. The slider listener writes the
 * chosen factor back, and the weakly held preference listener moves the slider when the preference
 * changes elsewhere. Both listeners reach this panel through its package-visible fields.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.lucy.format.NumberFormatter;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.util.PropertyStore;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.text.Format;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

class PrintScalePanel extends JPanel {

  /**
   * Number of evenly spaced factors generated when no explicit list is stored.
   */
  private static final int SCALE_COUNT = 8;

  private final JLabel label = new JLabel();
  final JSlider slider = new JSlider(JSlider.HORIZONTAL);

  final PropertyStore preferences;
  final WeakScalePanelListener preferenceListener = new WeakScalePanelListener(this);
  final PrintScaleSliderListener sliderListener = new PrintScaleSliderListener(this);

  private final Format format = new NumberFormatter(true, 0);
  private final double[] scales;

  PrintScalePanel(PropertyStore preferences) {
    super(new BorderLayout());
    add(label, BorderLayout.WEST);
    add(slider, BorderLayout.SOUTH);                

    this.preferences = preferences;

    // Read or calculate the preferences
    double[] scales = preferences.getDoubleArray(PrintUtils.PREFIX + "previewOptions.printScaleItems", TLcyPrintAddOn.PRINT_SCALE_ITEMS_VALUE_DEFAULT);
    if(scales == null) {
      // only if there are no items defined, the min and max values are used
      double minValue = preferences.getDouble(PrintUtils.PREFIX + "previewOptions.printScaleMinimum", 0.5);
      double maxValue = preferences.getDouble(PrintUtils.PREFIX + "previewOptions.printScaleMaximum", 2.0);
      
      scales = new double[SCALE_COUNT];
      // Example: minimum 0.5 and maximum 2.0 give a step of 1.5 / 7 ≈ 0.214, so the factors run
      // 0.5, 0.714, … through 2.0.
      double delta = (maxValue - minValue) / (SCALE_COUNT - 1);
      for (int i = 0; i < SCALE_COUNT; i++) {
        scales[i] = minValue + delta * i;
      }
    }
    this.scales = scales;
    double currentScale = preferences.getDouble(PrintUtils.PREFIX + "previewOptions.printScale", 1.0);
    slider.setPaintTicks(true);
    slider.setSnapToTicks(true);
    slider.setMajorTickSpacing(1);
    // Slider positions are indices into scales, running from 0 to its length minus one, with one
    // tick per factor.
    slider.setMaximum(scales.length - 1);
    slider.setValue(indexOfScale(currentScale));
    slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
    updateLabel();

    // Both listeners are attached only after the initial setValue, so building the panel does not
    // write back to the preferences.
    this.preferences.addPropertyChangeListener(PrintUtils.PREFIX + "previewOptions.printScale", preferenceListener);
    slider.addChangeListener(sliderListener);
  }

  final void updateLabel() {
    String template = Language.getString("Font, line, icon sizes ({0})");
    label.setText(
        MessageFormat.format(template, new Object[]{format.format(scaleAt(slider.getValue()))}));
  }

  /**
   * Matching uses exact double equality. A scale that is not in the list, even one off only by
   * rounding, maps to index 0, the first factor.
   */
  final int indexOfScale(double scale) {
    for (int i = 0; i < scales.length; i++) {
      if (scale == scales[i]) {
        return i;
      }
    }
    return 0;
  }

  final double scaleAt(int index) {
    return scales[index];
  }


}
