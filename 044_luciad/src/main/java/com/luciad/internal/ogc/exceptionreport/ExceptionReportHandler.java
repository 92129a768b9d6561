/*
 * Builds a LocalizedText from exception report elements within the element-handler framework.
 * createResult supplies the empty report, and applyVersion copies the parsed version attribute
 * onto it. readException turns each parsed child element into a Section with its text lines, code
 * and locator. getDefaultHandler returns the single XmlDocumentParser created in the constructor,
 * the same one on every call.
 */
package com.luciad.internal.ogc.exceptionreport;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.AbstractElementHandler;
import com.luciad.format.xml.ElementHandler;
import com.luciad.format.xml.ElementReader;
import com.luciad.format.xml.HandlerConfiguration;
import com.luciad.format.xml.HandlerState;
import com.luciad.format.xml.ParsedElement;
import com.luciad.format.xml.ReaderContext;
import com.luciad.internal.ogc.util.binding.XmlDocumentParser;
import com.luciad.ogc.data.Section;
import com.luciad.ogc.data.LocalizedText;
import com.luciad.util.PropertyMap;

public class ExceptionReportHandler extends AbstractElementHandler {

  /**
   * These are unqualified attribute names. CODE_KEY and EXCEPTION_CODE_KEY both carry the
   * exception code, and CODE_KEY wins when both are set.
   */
  public static final TLcdXMLName VERSION_KEY = TLcdXMLName.getInstance(null, "version");
  public static final TLcdXMLName CODE_KEY = TLcdXMLName.getInstance(null, "code");
  public static final TLcdXMLName EXCEPTION_CODE_KEY = TLcdXMLName.getInstance(null, "exceptionCode");
  public static final TLcdXMLName LOCATOR_KEY = TLcdXMLName.getInstance(null, "locator");

  private XmlDocumentParser defaultHandler;

  public ExceptionReportHandler(HandlerConfiguration aConfig, ReaderContext aReader) {
    super(aConfig, aReader);
    defaultHandler = new XmlDocumentParser(aConfig, aReader);
  }

  protected Object createResult(ElementReader reader, PropertyMap data, HandlerState state) {
    return new LocalizedText();
  }

  protected void applyVersion(ElementReader reader, PropertyMap data, HandlerState state) {
    String version = (String) data.get(VERSION_KEY);
    // The result held in state must be a LocalizedText, or this cast fails with
    // ClassCastException.
    LocalizedText result = (LocalizedText) getResult(state);
    result.setVersion(version);
  }

  public ElementHandler getDefaultHandler(ElementReader reader, PropertyMap data, HandlerState state) {
    return defaultHandler;
  }

  public void readException(ElementReader reader, Object value, HandlerState state) {
    ParsedElement object = (ParsedElement) value;
    LocalizedText result = (LocalizedText) getResult(state);
    Section section = new Section();
    // Each non-null child becomes one line via its toString, in document order. Null children are
    // skipped, so an element without usable children gives a Section with no lines.
    for (int i = 0, count = object.getChildCount(); i < count; i++) {
      Object content = object.getChild(i);
      if (content != null) {
        section.addLine(content.toString());
      }
    }
    String serviceCode = (String) object.getAttribute(CODE_KEY);
    String deprecatedCode = (String) object.getAttribute(EXCEPTION_CODE_KEY);
    // Prefers code over exceptionCode. With code absent and exceptionCode="InvalidParameterValue",
    // the Section code is InvalidParameterValue; when both are absent it is null.
    section.setCode(serviceCode != null ? serviceCode : deprecatedCode);
    section.setLocator((String) object.getAttribute(LOCATOR_KEY));
    result.addSection(section);
  }
}
