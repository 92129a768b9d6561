/*
 * Gathers text layout settings: indent, alignment, decoration, letter and word spacing, case
 * transformation and line height. It implements the text-style select interface, so it can fill
 * the textStyle slot of TLinIfcTextStyle, as TLinIfcTextStyleWithBoxCharacteristics also can.
 * accept hands this object to the visitor's text-model method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTextStyleTextModel
    extends ALinIfc
    implements ILinIfcTextStyleSelect {

  /**
   * The four size fields share ILinIfcSizeSelect, so each may hold any size variant on its own,
   * and no field is derived from another.
   */
  private ILinIfcSizeSelect textIndent;
  /**
   * Alignment, decoration and transformation use their own types rather than sizes, and every
   * field stays null until set.
   */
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
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTextStyleTextModel(this);
  }
}
