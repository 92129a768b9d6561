/*
 * Converts a request method object, whose linkInfo value holds a link, into an instance of the
 * given type whose onlineResource value is that link's href. The inverse goes back by wrapping the
 * onlineResource string in a new LinkInfo.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.format.xml.bind.link.model.LinkInfo;
import com.luciad.internal.format.ows.model.OwsDataModel;

import java.util.Map;

class GetOnlineResourceTransformation extends ALcdObjectTransformation {

  /**
   * Target type instantiated by transform; invert always produces the OWS request method type.
   */
  final TLcdDataType type;

  GetOnlineResourceTransformation( TLcdDataType aType ) {
    type = aType;
  }

  @Override
  public Object transform( Object source, Map<Object, Object> transformationHints ) {
    ILcdDataObject dataObject = type.newInstance();
    // The linkInfo value must be present, since its href is read unconditionally.
    final LinkInfo linkInfo = (LinkInfo) ( (ILcdDataObject) source ).getValue( "linkInfo" );
    dataObject.setValue( "onlineResource", linkInfo.getHref() );
    return dataObject;
  }

  @Override
  protected Object invert( Object source, Map<Object, Object> transformationHints ) {
    ILcdDataObject dataObject = OwsDataModel.requestMethodType.newInstance();

    LinkInfo linkInfo = new LinkInfo(
        (String) ( (ILcdDataObject) source ).getValue( "onlineResource" ) );
    dataObject.setValue( "linkInfo", linkInfo );
    return dataObject;
  }
}
