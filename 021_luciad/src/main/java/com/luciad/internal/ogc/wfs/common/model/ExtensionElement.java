/*
 * Data object with a single content property, read from the truncated response type once at class
 * load and shared by every instance through a public constant.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;
import com.luciad.ogc.common.model.ExtensionContent;

public class ExtensionElement extends TLcdDataObject {

  public static final TLcdDataProperty content;

  static {
    content = SchemaTypes.TRUNCATED_RESPONSE_TYPE.getDeclaredProperties().get(0);
  }


  public ExtensionElement() {
    this(SchemaTypes.TRUNCATED_RESPONSE_TYPE);
  }

  public ExtensionElement(TLcdDataType aDataType) {
    super(aDataType);
  }


  public ExtensionContent getContent(){
    return (ExtensionContent) getValue(content);
  }

  public void setContent(ExtensionContent aContent){
    // Stores the content under the shared property, and getContent casts it back to
    // ExtensionContent.
    setValue(content, aContent);
  }

}
