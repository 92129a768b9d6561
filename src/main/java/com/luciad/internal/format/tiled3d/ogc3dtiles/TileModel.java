/*
 * Describes a tiled 3D model. The root path, title and description go to TLcdModelDescriptor,
 * while this class holds one data model, one data type and a label. The constructor rejects a null
 * data model or data type with a NullPointerException carrying the given message. getModelTypes
 * exposes the data type as an immutable one-element set.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.DataModelDescriptor;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public class TileModel extends TLcdModelDescriptor implements DataModelDescriptor {

  private final TLcdDataModel dataModel;
  private final TLcdDataType dataType;

  private final String label;

  public TileModel(String rootPath, String title,
                     String description, TLcdDataModel dataModel, TLcdDataType dataType, String label) {
    super(rootPath, title, description);
    this.dataModel = Objects.requireNonNull(dataModel, "Data model should be specified");
    this.dataType = Objects.requireNonNull(dataType, "Data type should be specified");
    // The label is not checked, so getLabel may return null.
    this.label = label;
  }

  public final TLcdDataModel getDataModel() {
    return this.dataModel;
  }

  @Override
  public final Set<TLcdDataType> getModelElementTypes() {
    return null;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return Collections.singleton(dataType);
  }

  public String getLabel() {
    return label;
  }
}
