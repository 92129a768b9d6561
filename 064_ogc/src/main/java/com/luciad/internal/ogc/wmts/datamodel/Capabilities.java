/*
 * Typed capabilities object over the data-object store inherited from AbstractCapabilities: each
 * accessor reads or writes one of four properties taken by index 0 to 3 from
 * WmtsDataModel.capabilitiesType. Only the contents property has a setter; the three list
 * properties are exposed through getters alone.
 */
package com.luciad.internal.ogc.wmts.datamodel;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.AbstractCapabilities;
import com.luciad.ogc.common.model.OnlineResource;

import java.util.List;

@SuppressWarnings({"UnusedDeclaration"})
public class Capabilities extends AbstractCapabilities {

  // These constants are resolved once, at class load, from the declared property list, so
  // reordering that list changes what every accessor here reads.
  @SuppressWarnings({"WeakerAccess"})
  public static final TLcdDataProperty FEATURE_COLLECTION_PROPERTY = WmtsDataModel.capabilitiesType.getDeclaredProperties().get( 0 );

  @SuppressWarnings({"WeakerAccess"})
  public static final TLcdDataProperty TEXT_PAYLOADS_PROPERTY = WmtsDataModel.capabilitiesType.getDeclaredProperties().get( 1 );

  @SuppressWarnings({"WeakerAccess"})
  public static final TLcdDataProperty BINARY_PAYLOADS_PROPERTY = WmtsDataModel.capabilitiesType.getDeclaredProperties().get( 2 );

  @SuppressWarnings({"WeakerAccess"})
  public static final TLcdDataProperty ANY_CONTENTS_PROPERTY = WmtsDataModel.capabilitiesType.getDeclaredProperties().get( 3 );

  public Capabilities() {
    this( WmtsDataModel.capabilitiesType );
  }

  public Capabilities( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public Contents getFeatureCollection() {
    return (Contents) getValue( FEATURE_COLLECTION_PROPERTY );
  }

  public void setFeatureCollection( Contents aFeatureCollection ) {
    setValue( FEATURE_COLLECTION_PROPERTY, aFeatureCollection );
  }

  // The cast is unchecked, so the element type is only as right as the type capabilitiesType
  // declares for this property.
  public List<Themes> getTextPayloads() {
    return (List<Themes>) getValue( TEXT_PAYLOADS_PROPERTY );
  }

  public List<OnlineResource> getBinaryPayloads() {
    return (List<OnlineResource>) getValue( BINARY_PAYLOADS_PROPERTY );
  }

  public List<OnlineResource> getAnyContents() {
    return (List<OnlineResource>) getValue( ANY_CONTENTS_PROPERTY );
  }
}
