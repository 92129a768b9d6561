package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.gui.dW;

/**
 * Editor that shows values below 1 as "Best value" and reads that text back as -1.
 */
class BestValueEditor extends dW {

  private final DecodersPanel owner;

  /**
   * Creates a new BestValueEditor.
   */
  BestValueEditor(DecodersPanel aDecodersPanel) {
    owner = aDecodersPanel;
  }

  /**
   * Text equal to the localized "Best value" label, ignoring case, is read back as -1. Any other
   * text is returned as typed, so parsing is left to the caller.
   */
  public Object getItem() {
    String text = editor.getText();
    return com.luciad.lucy.util.language.a.KG("Best value").equalsIgnoreCase(text) ? -1 : text;
  }

  public void setItem(Object anObject) {
    // Every Integer below 1, including 0 and -1, shows as "Best value". Null is not an Integer and
    // reaches toString in the else branch.
    if (anObject instanceof Integer && ((Integer) anObject).intValue() < 1) {
      editor.setText(com.luciad.lucy.util.language.a.KG("Best value"));
    } else {
      editor.setText(anObject.toString());
    }
  }
}
