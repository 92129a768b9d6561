/*
 * Keeps names as LanguageStringObject entries in the attribute list and a single reference as a
 * CodeName geometry.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataType;

public class KeywordsObject extends AttributedRecord {

  public KeywordsObject() {
  }

  public KeywordsObject( TLcdDataType aType ) {
    super(aType);
  }

  public void addName( String aValue ) {
    // Only the text is set; the code space of the new entry stays unset.
    LanguageStringObject lsObject = new LanguageStringObject();
    lsObject.setText(aValue);
    getAttributes().add(lsObject);
  }

  public int getNameCount() {
    return getAttributes().size();
  }

  public void removeNameAt(int aIndex) {
    getAttributes().remove(aIndex);
  }
  
  public String getNameAt(int aIndex) {
    return ((LanguageStringObject)getAttributes().get(aIndex)).getText();
  }

  @Override
  public CodeName getGeometry() {
    return super.getGeometry();
  }

  public void addReference( com.luciad.format.gml3.bind.model.GmlCode aFrame ) {
    // Copies the value and code space of the GML code into a fresh CodeName; calling again
    // replaces the earlier reference.
    CodeName retVal = new CodeName(aFrame.getValue());
    retVal.setCodeSpace(aFrame.getCodeSpace());
    setGeometry(retVal);
  }
  
}
