/*
 * Holds a parameter value as an ordered list of text parts and expression parts. Each constructor
 * seeds the list with exactly one part. Readers walk the parts by index and test each one with
 * isContentText before casting it.
 */
package com.luciad.ogc.sld.model;

import com.luciad.ogc.filter.model.ILcdOGCExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of a Symbology Encoding parameter (a CSS parameter, a size, a rotation, a label, ...).
 * It holds mixed content: plain text parts and OGC expressions, in document order.
 */
public class TLcdSLDParameterValue {

  /**
   * Each element is either a {@code String} or an {@code ILcdOGCExpression}.
   */
  private final List<Object> fContent = new ArrayList<>();

  /**
   * Creates a parameter value holding the given text.
   *
   * @param aText the text content.
   */
  public TLcdSLDParameterValue(String aText) {
    fContent.add(aText);
  }

  /**
   * Creates a parameter value holding the given expression.
   *
   * @param aExpression the expression content.
   */
  public TLcdSLDParameterValue(ILcdOGCExpression aExpression) {
    fContent.add(aExpression);
  }

  /**
   * Returns the number of content parts (text and expressions).
   */
  public int getContentCount() {
    return fContent.size();
  }

  /**
   * Returns the content part at the given index: a {@code String} or an {@code ILcdOGCExpression}.
   */
  public Object getContent(int aIndex) {
    return fContent.get(aIndex);
  }

  /**
   * Returns whether the content part at the given index is text.
   */
  public boolean isContentText(int aIndex) {
    // A null part added through the String constructor is not an instance of String, so this
    // returns false for it.
    return fContent.get(aIndex) instanceof String;
  }

  /**
   * Returns the text part at the given index.
   *
   * @throws ClassCastException if that part is an expression.
   */
  public String getText(int aIndex) {
    return (String) fContent.get(aIndex);
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    // Parts are appended in order using their own string form, so an expression part shows as
    // whatever its toString returns, not as an evaluated value. For example, the text "Road "
    // followed by an expression gives "Road " plus that expression's text form.
    for (Object part : fContent) {
      result.append(part);
    }
    return result.toString();
  }
}
