package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.view.ScaleMode;
import com.luciad.view.gxy.ILcdGXYView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JLabel;

/**
 * Class that represents a label Component that prints the current scale.
 */
class ScaleLabel extends JLabel {
  private static final String SCALE_NAME = "Scale";

  private GxyView view;
  private DecimalFormat decimalFormat;
  private ILcyLucyEnv lucyEnv;

  /**
   * Constructor that takes a {@link GxyView} as input.
   *
   * @param aGXYView The {@link GxyView} to print scale information from.
   */
  public ScaleLabel(GxyView aGXYView, ILcyLucyEnv aLucyEnv) {
    view = aGXYView;
    lucyEnv = aLucyEnv;
    decimalFormat = createFormat();
    // Only "Scale" property changes refresh the text.
    view.addPropertyChangeListener(new ScalePropertyListener(this));
    updateText();
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void setLucyEnv(ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  public boolean isGroupingUsed() {
    return decimalFormat.isGroupingUsed();
  }

  public void setGroupingUsed(boolean aUseGrouping) {
    decimalFormat.setGroupingUsed(aUseGrouping);
  }

  /**
   * Updates the text displayed by this label.
   */
  final void updateText() {
    double scaleFactor = view.getScale(ScaleMode.DEFAULT).getValue();

    // Scales up to 1 print as "1 : N" and larger ones as "N : 1". For example, 0.0001 gives "1 :
    // 10.000" and 2500 gives "2.500 : 1".
    if (scaleFactor <= 1.0) {
      setText("1 : " + decimalFormat.format(Math.round(1.0 / scaleFactor)));
    } else {
      setText(decimalFormat.format(Math.round(scaleFactor)) + " : 1");
    }
  }

  /**
   * Creates a {@link DecimalFormat}.
   *
   * @return Returns a {@link DecimalFormat} instance.
   */
  private DecimalFormat createFormat() {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    // The dot is the thousands separator whatever the default locale says.
    symbols.setGroupingSeparator('.');
    decimalFormat = new DecimalFormat("#,##0", symbols);
    decimalFormat.setGroupingSize(3);
    decimalFormat.setGroupingUsed(true);
    // Values are rounded to whole numbers before formatting, so no fraction is ever shown.
    decimalFormat.setMaximumFractionDigits(0);
    return decimalFormat;
  }
}
