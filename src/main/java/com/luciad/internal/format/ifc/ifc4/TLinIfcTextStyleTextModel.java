/*
 * Layout settings for text that group indent, alignment, decoration, letter and word spacing,
 * transformation and line height. The four size-like settings share the size-select interface,
 * while alignment, decoration and transformation use their own wrapper types; nothing here
 * converts units or checks ranges.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcTextStyleTextModel extends ALinIfcPresentationItem {

  /**
   * Indent, letter spacing, word spacing and line height are all size-select values, so each can
   * carry whatever kind of size an implementation of that interface holds.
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

  public void setTextIndent( ILinIfcSizeSelect textIndent ) {
    this.textIndent = textIndent;
  }

  public TLinIfcTextAlignment getTextAlign() {
    return textAlign;
  }

  public void setTextAlign( TLinIfcTextAlignment textAlign ) {
    this.textAlign = textAlign;
  }

  public TLinIfcTextDecoration getTextDecoration() {
    return textDecoration;
  }

  public void setTextDecoration( TLinIfcTextDecoration textDecoration ) {
    this.textDecoration = textDecoration;
  }

  public ILinIfcSizeSelect getLetterSpacing() {
    return letterSpacing;
  }

  public void setLetterSpacing( ILinIfcSizeSelect letterSpacing ) {
    this.letterSpacing = letterSpacing;
  }

  public ILinIfcSizeSelect getWordSpacing() {
    return wordSpacing;
  }

  public void setWordSpacing( ILinIfcSizeSelect wordSpacing ) {
    this.wordSpacing = wordSpacing;
  }

  public TLinIfcTextTransformation getTextTransform() {
    return textTransform;
  }

  public void setTextTransform( TLinIfcTextTransformation textTransform ) {
    this.textTransform = textTransform;
  }

  public ILinIfcSizeSelect getLineHeight() {
    return lineHeight;
  }

  public void setLineHeight( ILinIfcSizeSelect lineHeight ) {
    this.lineHeight = lineHeight;
  }

  /**
   * Dispatches to the text-model visitor callback.
   */
  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcTextStyleTextModel( this );
  }
}
