package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.render.Label;

/**
 * Holds the label options before and after a change to one label. None of them is checked for
 * null, and all are kept by reference.
 */
public class StyleChange {

  private Label renderedObject;
  private LabelOptions fromStyle;
  private LabelOptions toStyle;

  public StyleChange(Label aRenderedObject, LabelOptions aFromStyle, LabelOptions aToStyle) {
    renderedObject = aRenderedObject;
    fromStyle = aFromStyle;
    toStyle = aToStyle;
  }

  public Label getRenderedObject() {
    return renderedObject;
  }

  public LabelOptions getFromStyle() {
    return fromStyle;
  }

  public LabelOptions getToStyle() {
    return toStyle;
  }
}
