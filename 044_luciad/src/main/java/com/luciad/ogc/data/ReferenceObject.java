/*
 * Reference record over OwsDataModel.referenceType holding a source CodeName, a list of names, a
 * format string and a list of Entry links. The source and format have getters and setters; the two
 * lists have getters only.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class ReferenceObject extends AbstractReferenceBaseObject {

  /**
   * The four properties are chosen by position, so indices 0 to 3 must follow the order in which
   * referenceType declares them.
   */
  public static final TLcdDataProperty source =
          OwsDataModel.referenceType.getDeclaredProperties().get(0);

  public static final TLcdDataProperty names =
          OwsDataModel.referenceType.getDeclaredProperties().get(1);

  public static final TLcdDataProperty format =
          OwsDataModel.referenceType.getDeclaredProperties().get(2);

  public static final TLcdDataProperty links =
          OwsDataModel.referenceType.getDeclaredProperties().get(3);

  public ReferenceObject() {
    this(OwsDataModel.referenceType);
  }

  public ReferenceObject( TLcdDataType aType ) {
    super(aType);
  }

  public CodeName getSource() {
    return (CodeName)getValue(source);
  }

  public void setSource( CodeName aValue ) {
    setValue(source, aValue);
  }

  public List<LanguageStringObject> getNames() {
    return (List<LanguageStringObject>)getValue(names);
  }

  public String getFormat() {
    return (String)getValue(format);
  }

  public void setFormat( String aValue ) {
    setValue(format, aValue);
  }

  public List<Entry> getLinks() {
    return (List<Entry>)getValue(links);
  }

}
