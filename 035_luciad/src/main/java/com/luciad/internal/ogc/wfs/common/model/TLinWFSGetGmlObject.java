/*
 * Models a GetGmlObject request over TLinWFSBaseRequest with an output format, an xlink traversal
 * depth and expiry, and a single resource id, using the four properties GetGmlObjectType declares
 * at indices 0 to 3.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;
import com.luciad.ogc.filter.model.TLcdOGCResourceId;

public class TLinWFSGetGmlObject
    extends TLinWFSBaseRequest
{
  TLcdDataProperty OUTPUT_FORMAT_PROPERTY = SuperWFSDataTypes.GetGmlObjectType.getDeclaredProperties().get(0);
  TLcdDataProperty TRAVERSE_XLINK_DEPTH_PROPERTY = SuperWFSDataTypes.GetGmlObjectType.getDeclaredProperties().get(1);
  TLcdDataProperty TRAVERSE_XLINK_EXPIRY_PROPERTY = SuperWFSDataTypes.GetGmlObjectType.getDeclaredProperties().get(2);
  TLcdDataProperty RESOURCE_ID_PROPERTY = SuperWFSDataTypes.GetGmlObjectType.getDeclaredProperties().get(3);

  public TLinWFSGetGmlObject() {
    this(SuperWFSDataTypes.GetGmlObjectType);
  }

  public TLinWFSGetGmlObject(TLcdDataType aType) {
    super(aType);
  }

  /**
   * When unset, reports "GML3" as the output format; the default is not stored, so the property
   * itself stays empty.
   */
  public String getOutputFormat() {
    String result = (String) getValue(OUTPUT_FORMAT_PROPERTY);
    if(result == null) {
      return "GML3";
    } else {
      return result;
    }
  }

  public void setOutputFormat(String aValue) {
    setValue(OUTPUT_FORMAT_PROPERTY, aValue);
  }

  /**
   * Depth is kept as a String and expiry as a nullable Long, neither with a default, so unset
   * values read as null.
   */
  public String getTraverseXlinkDepth() {
    return (String) getValue(TRAVERSE_XLINK_DEPTH_PROPERTY);
  }

  public void setTraverseXlinkDepth(String aValue) {
    setValue(TRAVERSE_XLINK_DEPTH_PROPERTY, aValue);
  }

  public Long getTraverseXlinkExpiry() {
    return (Long) getValue(TRAVERSE_XLINK_EXPIRY_PROPERTY);
  }

  public void setTraverseXlinkExpiry(Long aValue) {
    setValue(TRAVERSE_XLINK_EXPIRY_PROPERTY, aValue);
  }

  /**
   * Holds one resource id rather than the lists kept by the lock result types.
   */
  public TLcdOGCResourceId getResourceId() {
    return (TLcdOGCResourceId) getValue(RESOURCE_ID_PROPERTY);
  }

  public void setResourceId(TLcdOGCResourceId aValue) {
    setValue(RESOURCE_ID_PROPERTY, aValue);
  }

}
