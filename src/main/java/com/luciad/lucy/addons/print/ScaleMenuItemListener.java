/*
 * When a menu entry is chosen, its paper ratio is converted back to a view scale and set on the
 * view.
 */
package com.luciad.lucy.addons.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.luciad.util.TLcdConstant;

class ScaleMenuItemListener implements ActionListener {

  final ScaleBarView scaleLabel;
  private int fIndex;
  private String itemText;

  public ScaleMenuItemListener(ScaleBarView aScaleLabel, int aIndex, String aItemText) {
    scaleLabel = aScaleLabel;
    this.fIndex = aIndex;
    this.itemText = aItemText;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    int paperDensity = scaleLabel.scaleValues[fIndex];
    // Inverts the formula in updateText: a ratio of 283465 with factor 1 gives a scale of about
    // 0.01.
    double mapScale = 1.0 / ((double) paperDensity) / scaleLabel.scaleFactor * 72.0 / TLcdConstant.I2CM * 100.0;
    scaleLabel.view.setScale(mapScale);
  }
}
