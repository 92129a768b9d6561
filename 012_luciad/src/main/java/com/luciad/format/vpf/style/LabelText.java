/*
 * Supplies the one-line text of a label. When the subscript flag is set, the text is turned into
 * HTML styled by the label's vertical offset.
 */
package com.luciad.format.vpf.style;

import com.luciad.internal.geosym.LabelInfo;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.painter.label.content.TextProvider;

class LabelText extends TextProvider {
  final LabelInfo label;
  final boolean subscript;
  final LabelStyle style;

  LabelText(LabelStyle aStyle, LabelInfo aLabel, boolean aSubscript) {
    style = aStyle;
    label = aLabel;
    subscript = aSubscript;
  }

  public String[] getText(Object aShape, Object aLabel, LightspeedView aRenderingContext) {
    String label_text = label.getText();
    if (subscript) {
      // Example: align 10 with text 12.5 gives 12<sub>5</sub>; everything after the first dot goes
      // into the subscript. With vertical offset 1, the result is
      // <html><body><b>12<sub>5</sub></b></body></html>.
      if (label.getHorizontalAlign() == 10 && label_text.indexOf('.') >= 0) {
        label_text =
                label_text.substring(0, label_text.indexOf('.')) +
                        "<sub>" +
                        label_text.substring(label_text.indexOf('.') + 1) +
                        "</sub>";
      }
      label_text = LabelStyle.htmlTemplates[label.getVerticalOffset()].replace("%", label_text);
    }
    return new String[]{label_text};
  }
}
