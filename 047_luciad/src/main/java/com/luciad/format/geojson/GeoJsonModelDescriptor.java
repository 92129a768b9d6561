/*
 * Builds the descriptor of a decoded GeoJSON model, either by copying names from a model
 * descriptor and data-model content from a data-model descriptor, or from explicit values.
 */
package com.luciad.format.geojson;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.model.CompositeDescriptor;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

import java.util.Collection;

/**
 * A composite descriptor for {@link TLcdGeoJsonModelDecoder}.
 */
public class GeoJsonModelDescriptor extends CompositeDescriptor implements DataModelDescriptor, ILcdModelDescriptor {

  public static final String FORMAT_NAME = "JSON";

  public GeoJsonModelDescriptor(DataModelDescriptor aDataModelDescriptor, ILcdModelDescriptor aModelDescriptor) {
    super(
        aModelDescriptor.getSourceName(),
        aModelDescriptor.getTypeName(),
        aModelDescriptor.getDisplayName(),
        aDataModelDescriptor.getDataModel(),
        aDataModelDescriptor.getModelElementTypes(),
        aDataModelDescriptor.getModelTypes()
    );
  }

  public GeoJsonModelDescriptor(
      String aSourceName,
      String displayName,
      TLcdDataModel aDataModel,
      Collection<TLcdDataType> aTypes) {
    // FORMAT_NAME becomes the type name, and aTypes is passed twice, so the element types and the
    // model types are the same collection.
    super(aSourceName, FORMAT_NAME, displayName, aDataModel, aTypes, aTypes);
  }
}
