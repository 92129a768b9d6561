package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Dimension;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * A slider delegate that displays labels for the fast and slow side.
 */
class LabelledSliderDelegate extends ValueChoice {
  /**
   * The slider this delegate drives. It also owns the change listener that is detached here.
   */
  final SliderField slider;

  LabelledSliderDelegate(SliderField slider, ALcyProperties p, String name, String base, double[] vals, String unit,
                         String[] labels, String label, double msk,
                         ILcyLucyEnv env) {
    // the slider must be known before the super constructor calls back into this delegate
    this.slider = slider;
    super(p, name, base, vals, unit, labels, label, msk, env);
  }

  @Override
  public void setSelectedIndex(int i) {
    // Detached so that moving the slider from the property side is not reported back to the choice
    // as a user selection.
    slider.removeChangeListener(slider.changeListener);
    slider.setValue(i);
    slider.addChangeListener(slider.changeListener);
  }

  @Override
  public void setValues(double[] vals) {
    slider.setMajorTickSpacing(1);
    slider.setPaintTicks(true);
    slider.setPaintLabels(true);
    slider.setSnapToTicks(true);
    // One snapped tick per value, so position i stands for vals[i]. For example, five values give
    // positions 0 to 4.
    slider.setMaximum(vals.length - 1);

    Dictionary d = new Hashtable();
    // Width allows 15 pixels per value plus both label widths. For example, 5 values with 40 and
    // 60 pixel labels give 75 + 100 = 175. The compound += truncates each width to int.
    int width = vals.length * 15;

    slider.fastLabel = new SliderTickLabel(Language.getString("fast"));
    // Only the two ends are labelled. With a single value, both labels use key 0 and the accurate
    // label replaces the fast one.
    d.put(0, slider.fastLabel);
    width += slider.fastLabel.getPreferredSize().getWidth();

    slider.accurateLabel = new SliderTickLabel(Language.getString("accurate"));
    d.put(vals.length - 1, slider.accurateLabel);
    width += slider.accurateLabel.getPreferredSize().getWidth();

    slider.setLabelTable(d);
    slider.setMinimumSize(new Dimension(width, slider.getMinimumSize().height));
    slider.setPreferredSize(new Dimension(width, slider.getPreferredSize().height));
  }

  @Override
  public void setLabels(String[] labels) {
    // the fast and accurate labels are set in setValues; other labels are ignored
  }

  @Override
  public void setEnabled(boolean enable) {
    slider.setEnabled(enable);
  }
}
