/*
 * Defines, once at class initialization, a shared data model with a single type holding an integer
 * ObjectId, a string ObjectName and a string SourcePath, with ObjectId marked as the primary key.
 */
package com.luciad.tiled3d.processor;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.PrimaryKeyAnnotation;

public class DefaultMeshDataModel {

  private static final TLcdDataModel model;
  private static final TLcdDataType dataType;

  /**
   * These names are the property keys that data objects of this type are filled with.
   */
  public static final String OBJECT_ID = "ObjectId";
  public static final String OBJECT_NAME = "ObjectName";
  public static final String SOURCE_PATH = "SourcePath";

  static {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("default_mesh_model");
    String typeName = "defaultMeshType";

    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(typeName);
    typeBuilder.addProperty(OBJECT_ID, TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty(OBJECT_NAME, TLcdCoreDataTypes.STRING_TYPE);
    typeBuilder.addProperty(SOURCE_PATH, TLcdCoreDataTypes.STRING_TYPE);

    model = builder.createDataModel();
    dataType = model.getDeclaredType(typeName);
    // The annotation is added after the model is created, on the type looked up again by its name.
    dataType.addAnnotation(new PrimaryKeyAnnotation(dataType.getDeclaredProperty(OBJECT_ID)));
  }


  public static TLcdDataModel getModel() {
    return model;
  }

  public static TLcdDataType getDataType() {
    return dataType;
  }
}
