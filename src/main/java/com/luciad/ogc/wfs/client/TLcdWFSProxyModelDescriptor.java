/*
 * Describes a WFS proxy model. The capabilities and the feature type name are fixed at
 * construction. The data model and the element type set are replaced by the proxy model after each
 * load that yields a data model descriptor. Before that, the data model is an empty one named
 * after the type, and the element types are an empty set.
 */
package com.luciad.ogc.wfs.client;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.ogc.wfs.common.model.TLcdWFSCapabilities;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureType;

import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * The model descriptor of a {@link TLcdWFSProxyModel}: the capabilities of the service and the
 * name of the feature type whose features the model holds. Its data model is that of the features
 * the model last received from the service.
 */
public class TLcdWFSProxyModelDescriptor extends TLcdModelDescriptor implements ILcdDataModelDescriptor {

  private final TLcdWFSCapabilities capabilities;
  private final QName featureTypeName;
  private TLcdDataModel dataModel;
  private Set<TLcdDataType> elementTypes = Collections.emptySet();

  TLcdWFSProxyModelDescriptor(String aSourceName, TLcdWFSCapabilities aCapabilities, TLcdWFSFeatureType aFeatureType) {
    super(aSourceName, "WFS", aFeatureType.toString());
    capabilities = aCapabilities;
    featureTypeName = aFeatureType.getName();
    // The name joins the namespace and local part with a slash: urn:x and roads give
    // "urn:x/roads". A type without a namespace gives "/roads".
    dataModel = new TLcdDataModelBuilder(featureTypeName.getNamespaceURI() + "/" + featureTypeName.getLocalPart()).createDataModel();
  }

  public TLcdWFSCapabilities getCapabilities() {
    return capabilities;
  }

  public QName getFeatureTypeName() {
    return featureTypeName;
  }

  /**
   * Takes the data model and element types of the features that the model received.
   */
  void setDataModel(TLcdDataModel aDataModel, Set<TLcdDataType> aElementTypes) {
    // Called by the proxy model's load just before it swaps the features.
    dataModel = aDataModel;
    elementTypes = aElementTypes;
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // Model types and element types are the same set.
    return elementTypes;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    return elementTypes;
  }
}
