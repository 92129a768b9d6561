/*
 * Text paired with a language tag. The text handle can come from a super type, while the language
 * handle is this type's own first declared property. Reading the language falls back to "en" when
 * none is stored.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class LocalizedText extends TLcdDataObject {
  // The first property of the type, which may be inherited from a super type.
  public static final TLcdDataProperty text = (TLcdDataProperty) SchemaTypes.LOCALIZED_TEXT_TYPE.getProperties().get(0);
  /**
   * Unlike text, this indexes only the properties declared on this type, so index 0 here can
   * differ from index 0 in the line above.
   */
  public static final TLcdDataProperty language = (TLcdDataProperty) SchemaTypes.LOCALIZED_TEXT_TYPE.getDeclaredProperties().get(0);

  public LocalizedText() {
    this(SchemaTypes.LOCALIZED_TEXT_TYPE);
  }

  public LocalizedText(TLcdDataType type) {
    super(type);
  }

  public String getText() {
    return (String) this.getValue(text);
  }

  public void setText(String newText) {
    this.setValue(text, newText);
  }

  // An unset language reads as "en".
  public String getLanguage() {
    String value = (String) this.getValue(language);
    // For example, new LocalizedText().getLanguage() returns "en", while after setLanguage("fr")
    // it returns "fr".
    return value == null ? "en" : value;
  }

  public void setLanguage(String newLanguage) {
    this.setValue(language, newLanguage);
  }
}
