/*
 * Does the same for Post request methods as the Get variant does for Get. The forward direction
 * copies the href of the source's linkInfo into the onlineResource value of a new instance of the
 * given type. The inverse wraps that onlineResource string in a new LinkInfo on an OWS request
 * method object.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.format.xml.bind.link.model.LinkInfo;
import com.luciad.internal.format.ows.model.OwsDataModel;

import java.util.Map;

class PostOnlineResourceTransformation extends ALcdObjectTransformation {

  /**
   * Target type instantiated by transform; invert always builds the OWS request method type.
   */
  final TLcdDataType type;

  PostOnlineResourceTransformation( TLcdDataType aType ) {
    type = aType;
  }

  @Override
  public Object transform( Object source, Map<Object, Object> transformationHints ) {
    ILcdDataObject dataObject = type.newInstance();
    final LinkInfo linkInfo = (LinkInfo) ( (ILcdDataObject) source ).getValue( "linkInfo" );
    dataObject.setValue( "onlineResource", linkInfo.getHref() );
    return dataObject;
  }

  @Override
  public Object invert( Object source, Map<Object, Object> transformationHints ) {
    ILcdDataObject dataObject = OwsDataModel.requestMethodType.newInstance();
    final LinkInfo linkInfo = new LinkInfo(
        (String) ( (ILcdDataObject) source ).getValue( "onlineResource" ) );
    dataObject.setValue( "linkInfo", linkInfo );
    return dataObject;
  }
}
