package com.luciad.view.graphics;

import com.luciad.view.labeling.core.LabelBox;

/**
 * Public subclass of the label box.
 */
public class ScaledBox extends LabelBox {

  /**
   * Only exposes the constructors of LabelBox, adding no behaviour of its own.
   */
  public ScaledBox() {
  }

  public ScaledBox(int x, int y, int width, int height, double aScale) {
    super(x, y, width, height, aScale);
  }
}
