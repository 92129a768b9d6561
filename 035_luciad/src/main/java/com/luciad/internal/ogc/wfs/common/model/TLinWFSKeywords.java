package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.ows.model.TLcdOWSCode;
import com.luciad.ogc.ows.model.TLcdOWSLanguageString;

import java.util.List;

/**
 * This class represents an XML element of type {@code wfs:KeywordsType} in a WFS XML schema.
 */
public class TLinWFSKeywords extends TLcdDataObject {

  /**
   * Index 0 is the keyword list and index 1 the type, following KeywordsType's declared order. A
   * change in that order breaks both accessors.
   */
  TLcdDataProperty KEYWORD_PROPERTY = SuperWFSDataTypes.KeywordsType.getDeclaredProperties().get( 0 );
  TLcdDataProperty TYPE_PROPERTY = SuperWFSDataTypes.KeywordsType.getDeclaredProperties().get( 1 );

  public TLinWFSKeywords() {
    this( SuperWFSDataTypes.KeywordsType );
  }

  public TLinWFSKeywords(TLcdDataType aType) {
    super( aType );
  }

  /**
   * Returns the keywords.
   *
   * @return a list of {@link TLcdOWSLanguageString} values.
   */
  public List<TLcdOWSLanguageString> getKeyword() {
    // The cast is unchecked, so elements are assumed to be TLcdOWSLanguageString and only fail
    // when read as that type. There is no setter for the list.
    return (List<TLcdOWSLanguageString>) getValue( KEYWORD_PROPERTY );
  }

  /**
   * Returns the type of the keywords.
   *
   * @return a value of type {@link TLcdOWSCode}.
   */
  public TLcdOWSCode getType() {
    return (TLcdOWSCode) getValue( TYPE_PROPERTY );
  }

  /**
   * Sets the value of {@link #getType() type}.
   */
  public void setType( TLcdOWSCode aValue ) {
    setValue( TYPE_PROPERTY, aValue );
  }

}
