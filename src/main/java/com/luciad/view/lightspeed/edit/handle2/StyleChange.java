/*
 * Records a label's change from one set of label options to another, keyed by the label's ID.
 * Fields are set only in the constructor, and the class has no setters.
 */
package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

public class StyleChange {

  private TLspLabelID renderedObject;
  private LabelOptions fromStyle;
  private LabelOptions toStyle;

  public StyleChange(TLspLabelID aRenderedObject, LabelOptions aFromStyle, LabelOptions aToStyle) {
    renderedObject = aRenderedObject;
    fromStyle = aFromStyle;
    toStyle = aToStyle;
  }

  public TLspLabelID getRenderedObject() {
    return renderedObject;
  }

  public LabelOptions getFromStyle() {
    return fromStyle;
  }

  public LabelOptions getToStyle() {
    return toStyle;
  }
}
