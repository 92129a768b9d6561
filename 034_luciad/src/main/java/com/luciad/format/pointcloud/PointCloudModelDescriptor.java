/*
 * Base for point cloud descriptors that keep a data model and leave the creation of a style for a
 * given data property to subclasses.
 */
package com.luciad.format.pointcloud;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.aa;
import com.luciad.model.e;
import com.luciad.util.K;

import java.util.Set;

/**
 * Point cloud model descriptor, backed by a data model.
 */
public abstract class PointCloudModelDescriptor extends aa implements e {

  /**
   * LidarLayerBuilder looks up these three names when it derives default attributes from a point
   * cloud descriptor; a missing property is skipped.
   */
  public static final String HEIGHT_PROPERTY = "Height";
  public static final String INTENSITY_PROPERTY = "Intensity";
  public static final String COLOR_PROPERTY = "Color";

  private final TLcdDataModel dataModel;

  /**
   * Create a new descriptor.
   */
  protected PointCloudModelDescriptor(String sourceName, String typeName, String displayName, TLcdDataModel dataModel) {
    super(sourceName, typeName, displayName);
    this.dataModel = dataModel;
  }

  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  public Set<TLcdDataType> getModelElementTypes() {
    return null;
  }

  /**
   * Each subclass decides how a single property maps to a style.
   */
  public abstract K createStyle(TLcdDataProperty property);

}
