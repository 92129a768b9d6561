/*
 * Declares the data types for E57 point cloud content and builds a per-image type on demand. The
 * static block fills one shared builder with an E57 type, a primitive point type and five object
 * types that wrap reader classes. It then creates the model and stores the built types and
 * properties in the final fields. createImage2DType builds a separate Image2D type for a single
 * image. It adds only the properties that the image info actually carries, plus the image URL, one
 * projection representation chosen from the header, and the pose.
 */
package com.luciad.internal.format.e57.lidar;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.e57.reader.ImageExtension;
import com.luciad.internal.format.e57.reader.ImageHeader;
import com.luciad.internal.format.e57.reader.ImageInfo;
import com.luciad.internal.format.e57.reader.ImageLimits;
import com.luciad.internal.format.e57.reader.ImageSize;
import com.luciad.internal.format.e57.reader.IndexRange;
import com.luciad.internal.format.e57.reader.Pose;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ShapeDataTypes;
import com.luciad.util.TLcdHasGeometryAnnotation;

/**
 * Represents the structure of read point clouds.
 */

public class E57DataModel {

  /**
   * Shared builder that the static block below fills once; createImage2DType does not add to it
   * and uses its own builder with the same model name.
   */
  public final static TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("pointcloud.e57.sensorpoint");

  /**
   * All of these are assigned once in the static block; createImage2DType reads the representation
   * and pose types, and class initialization completes that block before any static method can
   * run.
   */
  public static final TLcdDataModel dataModel;
  public static final TLcdDataType e57Type;
  public static final TLcdDataType sphericalType;
  public static final TLcdDataType visualReferenceType;
  public static final TLcdDataType pinholeType;
  public static final TLcdDataType cylindricalType;
  public static final TLcdDataType poseType;
  public static final TLcdDataProperty sensorCenterProperty;
  public static final TLcdDataProperty guidProperty;
  public static final TLcdDataProperty imagesProperty;
  /**
   * Names under which types are declared and later looked up again with getDeclaredType, so a
   * declaration and its lookup must use the same constant.
   */
  public static final String E57TypeName = "E57";
  public static final String Image2DTypeName = "Image2D";
  public static final String PoseTypeName = "Pose";

  public static final String SphericalTypeName = "SphericalRepresentation";
  public static final String PinholeTypeName = "PinholeRepresentation";
  public static final String CylindricalTypeName = "CylindricalRepresentation";
  public static final String VisualReferenceTypeName = "VisualReferenceRepresentation";

  public static final String SensorCenterPropertyName = "sensorCenter";
  public static final String GuidPropertyName = "guid";
  public static final String LocationPropertyName = "location";
  public static final String PosePropertyName = "pose";

  public static final String SphericalPropertyName = "sphericalRepresentation";
  public static final String PinholePropertyName = "pinholeRepresentation";
  public static final String CylindricalPropertyName = "cylindricalRepresentation";
  public static final String VisualReferencePropertyName = "visualReferenceRepresentation";

  public static final String ImagesPropertyName = "images";
  public static final String NamePropertyName = "name";
  /**
   * Same string as GuidPropertyName, but it sits on a different type: it is an integer on the E57
   * type and a string on each Image2D type.
   */
  public static final String ImageGuidPropertyName = "guid";
  public static final String DescriptionPropertyName = "description";
  public static final String AssociatedData3DGuidPropertyName = "associatedData3DGuid";
  public static final String SensorVendorPropertyName = "sensorVendor";
  public static final String SensorModelPropertyName = "sensorModel";
  public static final String SensorSerialNumberPropertyName = "sensorSerialNumber";
  public static final String AcquisitionDateTimePropertyName = "acquisitionDateTime";

  public static final String ImageUrlPropertyName = "imageUrl";

  static {
    // The E57 type builder is taken before the point type is declared; the properties added to it
    // name "PointType" and the Image2D type by their name strings.
    TLcdDataTypeBuilder builder = modelBuilder.typeBuilder(E57TypeName);

    // The point type is marked primitive with ILcdPoint as its instance class, so sensorCenter
    // holds a point value rather than a nested data object.
    modelBuilder.typeBuilder("PointType")
                .superType(ShapeDataTypes.POINT_TYPE)
                .primitive(true)
                .instanceClass(ILcdPoint.class);

    builder.addProperty(SensorCenterPropertyName, "PointType");
    builder.addProperty(GuidPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
    // As a LIST collection, images lets one E57 object hold any number of Image2D values,
    // including none.
    builder.addProperty(ImagesPropertyName, Image2DTypeName).collectionType(TLcdDataProperty.CollectionType.LIST);

    // Each of the five object types that follow wraps one reader class as an opaque value: Pose,
    // ImageSize for spherical, ImageLimits for pinhole, ImageExtension for cylindrical and
    // IndexRange for visual reference.
    modelBuilder.typeBuilder(PoseTypeName)
                .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                .instanceClass(Pose.class);

    modelBuilder.typeBuilder(SphericalTypeName)
                .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                .instanceClass(ImageSize.class);

    modelBuilder.typeBuilder(PinholeTypeName)
                .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                .instanceClass(ImageLimits.class);

    modelBuilder.typeBuilder(CylindricalTypeName)
                .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                .instanceClass(ImageExtension.class);

    modelBuilder.typeBuilder(VisualReferenceTypeName)
                .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                .instanceClass(IndexRange.class);

    // The model is built only after every declaration above, and the lookups below read types from
    // the finished model, not from the builder.
    dataModel = modelBuilder.createDataModel();

    e57Type = dataModel.getDeclaredType(E57TypeName);
    sphericalType = dataModel.getDeclaredType(SphericalTypeName);
    visualReferenceType = dataModel.getDeclaredType(VisualReferenceTypeName);
    pinholeType = dataModel.getDeclaredType(PinholeTypeName);
    cylindricalType = dataModel.getDeclaredType(CylindricalTypeName);
    poseType = dataModel.getDeclaredType(PoseTypeName);
    guidProperty = e57Type.getProperty(GuidPropertyName);
    sensorCenterProperty = e57Type.getProperty(SensorCenterPropertyName);
    imagesProperty = e57Type.getProperty(ImagesPropertyName);

    // The annotation names sensorCenter as the geometry property of E57 objects.
    e57Type.addAnnotation(new TLcdHasGeometryAnnotation(e57Type.getProperty(SensorCenterPropertyName)));
  }

  /**
   * Builds a fresh model whose only declared type is Image2D, so each image can get a different
   * property set. For example, an info with name "scan1", an empty description and an unset
   * acquisition time, together with a pinhole header, yields name, imageUrl, pinholeRepresentation
   * and pose.
   */
  public static TLcdDataType createImage2DType(ImageInfo info, ImageHeader header) {

    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("pointcloud.e57.sensorpoint");
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(Image2DTypeName);

    // The same rule applies to each string field: null and "" both count as absent, and no
    // property is declared for them.
    if (info.name != null && info.name.length() != 0) {
      typeBuilder.addProperty(NamePropertyName, TLcdCoreDataTypes.STRING_TYPE);
    }

    if (info.guid != null && info.guid.length() != 0) {
      typeBuilder.addProperty(ImageGuidPropertyName, TLcdCoreDataTypes.STRING_TYPE);
    }

    if (info.description != null && info.description.length() != 0) {
      typeBuilder.addProperty(DescriptionPropertyName, TLcdCoreDataTypes.STRING_TYPE);
    }

    if (info.originalGuid != null && info.originalGuid.length() != 0) {
      typeBuilder.addProperty(AssociatedData3DGuidPropertyName, TLcdCoreDataTypes.STRING_TYPE);
    }

    if (info.sensorVendor != null && info.sensorVendor.length() != 0) {
      typeBuilder.addProperty(SensorVendorPropertyName, TLcdCoreDataTypes.STRING_TYPE);
    }

    if (info.sensorModel != null && info.sensorModel.length() != 0) {
      typeBuilder.addProperty(SensorModelPropertyName, TLcdCoreDataTypes.STRING_TYPE);
    }

    if (info.sensorSerial != null && info.sensorSerial.length() != 0) {
      typeBuilder.addProperty(SensorSerialNumberPropertyName, TLcdCoreDataTypes.STRING_TYPE);
    }

    // The date property depends on isSet() rather than on a string length.
    if (info.acquisitionTime != null && info.acquisitionTime.isSet()) {
      typeBuilder.addProperty(AcquisitionDateTimePropertyName, TLcdCoreDataTypes.DATE_TYPE);
    }

    // imageUrl and pose are declared for every image, whatever the info holds.
    typeBuilder.addProperty(ImageUrlPropertyName, TLcdCoreDataTypes.STRING_TYPE);

    // The switch has no default case, so a projection type other than these four adds no
    // representation property.
    switch (header.projectionType) {
      case E57_SPHERICAL:
        typeBuilder.addProperty(SphericalPropertyName, sphericalType);
        break;
      case E57_VISUAL:
        typeBuilder.addProperty(VisualReferencePropertyName, visualReferenceType);
        break;
      case E57_PINHOLE:
        typeBuilder.addProperty(PinholePropertyName, pinholeType);
        break;
      case E57_CYLINDRICAL:
        typeBuilder.addProperty(CylindricalPropertyName, cylindricalType);
        break;
    }

    typeBuilder.addProperty(PosePropertyName, poseType);

    // The returned type belongs to this new model and refers to the shared representation and pose
    // types as type objects.
    return builder.createDataModel()
                  .getDeclaredType(Image2DTypeName);
  }
}
