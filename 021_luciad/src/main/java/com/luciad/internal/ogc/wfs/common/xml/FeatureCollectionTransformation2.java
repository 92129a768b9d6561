/*
 * Converts in both directions between a ServiceMetadata object and a GML 3.1 feature collection.
 * transform builds a Gml31FeatureCollection from a ServiceMetadata, and invert builds a
 * ServiceMetadata from a Gml31FeatureCollection. Both hand every element of the source's
 * enumeration to a freshly created target, then copy three properties through copyProperty.
 * copyProperty asks the shared provider for a value transformation for each property's type pair.
 * The feature count is named numberReturned on the ServiceMetadata side and numberOfFeatures on
 * the collection side, so the two methods swap those names.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.datamodel.transformation.TLcdObjectTransformationProvider;
import com.luciad.format.gml31.model.Gml31FeatureCollection;
import com.luciad.internal.ogc.wfs.common.model.ServiceMetadata;
import com.luciad.internal.ogc.wfs.common.model.WfsDataModel;

import java.util.Enumeration;
import java.util.Map;

class FeatureCollectionTransformation2 extends ALcdObjectTransformation {

  /**
   * Looked up on every copyProperty call, so the value transformations it holds decide how nested
   * values such as boundedBy are converted.
   */
  final TLcdObjectTransformationProvider transformationProvider;

  FeatureCollectionTransformation2(TLcdObjectTransformationProvider aTransformationProvider) {
    transformationProvider = aTransformationProvider;
  }

  /**
   * Copies one property whose name may differ between source and target. The type pair comes from
   * the declared property types of both data types, not from the runtime class of the value. If
   * the provider returns no transformation for that pair, the value is set as is; a null source
   * value takes the same path.
   */
  private void copyProperty(ILcdDataObject aSource, ILcdDataObject aTarget, String aSourceName, String aTargetName, Map<Object, Object> aContext) {
    TLcdDataProperty sourceProperty = aSource.getDataType().getProperty(aSourceName);
    TLcdDataProperty targetProperty = aTarget.getDataType().getProperty(aTargetName);

    Object sourceValue = aSource.getValue(aSourceName);
    Object targetValue = sourceValue;

    // aContext is passed on so that nested transformations share the caller's context map.
    ILcdObjectTransformation objectTransformation = transformationProvider.getObjectTransformation(sourceProperty.getType(), targetProperty.getType());
    if(objectTransformation != null) {
      targetValue = objectTransformation.transform(sourceValue, aContext);
    }

    aTarget.setValue(aTargetName, targetValue);
  }

  @Override
  protected Object invert(Object aObject, Map<Object, Object> aContext) {
    // Any input other than a Gml31FeatureCollection fails this cast with a ClassCastException.
    Gml31FeatureCollection featureCollection = (Gml31FeatureCollection) aObject;
    // The instance comes from the schema type so its data type declares the boundedBy,
    // numberReturned and timeStamp properties that copyProperty looks up.
    ServiceMetadata serviceMetadata = (ServiceMetadata) SchemaTypes.serviceMetadataType.newInstance();

    // The elements are passed to the new object in the source's enumeration order.
    for (Enumeration e = featureCollection.elements(); e.hasMoreElements();) {
      serviceMetadata.addElement(e.nextElement(), 2);
    }

    copyProperty(featureCollection, serviceMetadata, "boundedBy", "boundedBy", aContext);
    // Renames the count, for example numberOfFeatures on the collection becomes numberReturned on
    // the metadata.
    copyProperty(featureCollection, serviceMetadata, "numberOfFeatures", "numberReturned", aContext);
    copyProperty(featureCollection, serviceMetadata, "timeStamp", "timeStamp", aContext);

    return serviceMetadata;
  }

  @Override
  public Object transform(Object aObject, Map<Object, Object> aContext) {
    // Any input other than a ServiceMetadata fails this cast with a ClassCastException.
    ServiceMetadata serviceMetadata = (ServiceMetadata ) aObject;
    // The instance comes from the WFS data model type so it declares boundedBy, numberOfFeatures
    // and timeStamp for the lookups below.
    Gml31FeatureCollection featureCollection = (Gml31FeatureCollection) WfsDataModel.featureCollectionType.newInstance();

    for (Enumeration e = serviceMetadata.elements(); e.hasMoreElements();) {
      featureCollection.addElement(e.nextElement(), 2);
    }

    copyProperty(serviceMetadata, featureCollection, "boundedBy", "boundedBy", aContext);
    // The reverse rename of the one in invert: numberReturned becomes numberOfFeatures.
    copyProperty(serviceMetadata, featureCollection, "numberReturned", "numberOfFeatures", aContext);
    copyProperty(serviceMetadata, featureCollection, "timeStamp", "timeStamp", aContext);

    return featureCollection;
  }
}
