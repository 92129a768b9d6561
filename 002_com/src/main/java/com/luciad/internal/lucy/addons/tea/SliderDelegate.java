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
class SliderDelegate extends ValueChoice {
  /**
   * The slider this delegate drives. It also owns the change listener that is detached here.
   */
  final SliderField slider;

  SliderDelegate(SliderField slider, ALcyProperties p, String name, double[] vals, String unit,
                 String[] labels, String label, double msk,
                 ILcyLucyEnv env) {
    // the slider must be known before the super constructor calls back into this delegate
    this.slider = slider;
    super(p, name, vals, unit, labels, label, msk, env);
  }

  @Override
  public void setSelectedIndex(int i) {
    // Detaching the change listener keeps this programmatic move from being passed back to the
    // choice as if the user had moved the slider.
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
    // Slider positions are indices into vals. Snapping to ticks keeps the value on whole indices,
    // for example 0 to 3 for four values.
    slider.setMaximum(vals.length - 1);

    Dictionary d = new Hashtable();
    // Width is 15 pixels per value plus both label widths. For example, 4 values with 30 and 50
    // pixel labels give 60 + 80 = 140. The label widths are truncated to int.
    int width = vals.length * 15;

    slider.fastLabel = new SliderTickLabel(Language.getString("fast"));
    // Labels are placed only at the first and last index. With one value, both use key 0 and the
    // accurate label wins.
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
