package com.luciad.format.s57;

import com.luciad.internal.format.s57.AttributeBase;
import com.luciad.internal.format.s57.S57ValueParser;

import java.io.Serializable;

/**
 * An attribute that wraps a text value and returns it when {@link #getText()} is called.
 */
public class TextAttribute extends AttributeBase implements TextValue, Serializable {

  /**
   * Kept fixed so serialized forms stay readable by this class; change it only when the serialized
   * layout changes incompatibly.
   */
  static final long serialVersionUID = -7531267200580782544L;

  private String text;

  /**
   * Creates a new attribute with the given user code and text.
   * @param userCode the user code
   * @param text the text value of this attribute
   */
  public TextAttribute(int userCode, String text) {
    // Builds a definition that carries only the code, with no acronym and no type.
    super(new AttributeDefinition(userCode));
    this.text = text;
  }

 /**
  * Creates a new attribute with the given definition and text.
  * @param definition the attribute definition.
  * @param text the text value of this attribute
  */
  public TextAttribute(AttributeDefinition definition, String text) {
    // A null definition is replaced by one with code 0, so the parent class always receives a
    // definition.
    super(definition != null ? definition : new AttributeDefinition(0));
    this.text = text;
  }

  /**
   * Returns the text value of this attribute.
   * @return the text value of this attribute.
   */
  @Override
  public String getText() {
    return text;
  }

  /**
   * Returns the integer value of the text of this attribute.
   * @return the integer value of the text of this attribute.
   */
  @Override
  public int getIntValue() {
    // Parsing is left to S57ValueParser. The stored text itself is never changed.
    return S57ValueParser.parseIntValue(text);
  }

  /**
   * Returns the float value of the text of this attribute.
   * @return the float value of the text of this attribute.
   */
  @Override
  public float getFloatValue() {
    return S57ValueParser.parseFloatValue(text);
  }

  @Override
  public boolean equals(Object o) {
    // The parent equality check runs first. After that, two null texts count as equal.
    if(super.equals(o) && (o instanceof TextAttribute)) {
      TextAttribute textAttribute = (TextAttribute) o;
      return text != null ?
            text.equals(textAttribute.text) :
            textAttribute.text == null;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A null text adds 0, which matches equals treating null texts as equal.
    result = 31 * result + (text != null ? text.hashCode() : 0);
    return result;
  }
}
