/*
 * Holds seven text layout settings for a presentation item. Indent, letter spacing, word spacing
 * and line height are ILinIfcSizeSelect values, while alignment, decoration and transformation
 * each have their own wrapper type. Each value is stored and returned unchanged through its getter
 * and setter, and accept dispatches to visitIfcTextStyleTextModel.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTextStyleTextModel extends ALinIfcPresentationItem {

  /**
   * The four size fields share one interface type, so a value meant for one of them can be passed
   * to another setter without a compile error. Callers must pick the setter that matches the
   * setting they intend.
   */
  private ILinIfcSizeSelect textIndent;
  private TLinIfcTextAlignment textAlign;
  private TLinIfcTextDecoration textDecoration;
  private ILinIfcSizeSelect letterSpacing;
  private ILinIfcSizeSelect wordSpacing;
  private TLinIfcTextTransformation textTransform;
  private ILinIfcSizeSelect lineHeight;

  public ILinIfcSizeSelect getTextIndent() {
    return textIndent;
  }

  public void setTextIndent(ILinIfcSizeSelect textIndent) {
    this.textIndent = textIndent;
  }

  public TLinIfcTextAlignment getTextAlign() {
    return textAlign;
  }

  public void setTextAlign(TLinIfcTextAlignment textAlign) {
    this.textAlign = textAlign;
  }

  public TLinIfcTextDecoration getTextDecoration() {
    return textDecoration;
  }

  public void setTextDecoration(TLinIfcTextDecoration textDecoration) {
    this.textDecoration = textDecoration;
  }

  public ILinIfcSizeSelect getLetterSpacing() {
    return letterSpacing;
  }

  public void setLetterSpacing(ILinIfcSizeSelect letterSpacing) {
    this.letterSpacing = letterSpacing;
  }

  public ILinIfcSizeSelect getWordSpacing() {
    return wordSpacing;
  }

  public void setWordSpacing(ILinIfcSizeSelect wordSpacing) {
    this.wordSpacing = wordSpacing;
  }

  public TLinIfcTextTransformation getTextTransform() {
    return textTransform;
  }

  public void setTextTransform(TLinIfcTextTransformation textTransform) {
    this.textTransform = textTransform;
  }

  public ILinIfcSizeSelect getLineHeight() {
    return lineHeight;
  }

  public void setLineHeight(ILinIfcSizeSelect lineHeight) {
    this.lineHeight = lineHeight;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTextStyleTextModel(this);
  }
}
