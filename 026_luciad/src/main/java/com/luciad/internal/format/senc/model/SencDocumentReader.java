package com.luciad.internal.format.senc.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the type definitions from the SENC input and builds the corresponding data model.
 * Types of known data models are referenced directly; the types of the other layers are
 * built in a data model named after the first layer.
 */
class SencDocumentReader {

  private SencDataInput input;
  private Map<String, TLcdDataModel> modelsByName = new HashMap<String, TLcdDataModel>();

  SencDocumentReader(SencDataInput aInput) {
    input = aInput;
  }

  /**
   * Null when the type's layer is not a known model or that model does not declare the name.
   */
  private TLcdDataType findType(SencTypeDef aType) {
    TLcdDataModel model = modelsByName.get(aType.getLayer().getName());
    return model != null ? model.getDeclaredType(aType.getName()) : null;
  }

  public TLcdDataModel read(List<TLcdDataModel> aCheckModels, Map<Integer, TLcdDataType> aTypes) throws IOException {

    for (TLcdDataModel model : aCheckModels) {
      //register the known models and their dependencies
      modelsByName.put(model.getName(), model);
      // Dependencies are registered too, so layers naming them count as known; an entry with the
      // same name overwrites the earlier one.
      for (TLcdDataModel dep : (Set<TLcdDataModel>) (Set) model.getDependencies()) {
        modelsByName.put(dep.getName(), dep);
      }
    }

    //read document
    SencReader reader = new SencReader();
    SencDocument doc = (SencDocument) reader.readStream(input, SencTypes.ROOT_TYPE);

    // findType reads getLayer, so the back-references must be set before any lookup.
    for (SencLayer layer : doc.getLayers()) {
      for (SencTypeDef td : layer.getTypes()) {
        td.setLayer(layer);
      }
    }

    //the first layer names the data model
    String modelName = doc.getLayers().get(0).getName();
    TLcdDataModel model;

    if (!modelsByName.containsKey(modelName)) {

      //build the data models; known types are referenced directly
      TLcdDataModelBuilder mbuilder = new TLcdDataModelBuilder(modelName);

      // Every check model becomes a dependency so that types found through findType resolve in the
      // built model.
      for (TLcdDataModel dependency : aCheckModels) {
        mbuilder.addDependency(dependency);
      }

      for (SencLayer layer : doc.getLayers()) {
        //skip layers of known data models
        if (!modelsByName.containsKey(layer.getName())) {

          // Each unknown layer becomes a nested data model, registered as a dependency of the main
          // one.
          TLcdDataModelBuilder layerModelBuilder = mbuilder.dataModelBuilder(layer.getName());
          mbuilder.addDependency(layerModelBuilder);

          for (SencTypeDef st : layer.getTypes()) {

            TLcdDataTypeBuilder tb = layerModelBuilder.typeBuilder(st.getName());

            for (SencProperty p : st.getProperties()) {
              SencTypeDef propType = p.getType();

              TLcdDataPropertyBuilder propb;

              //reference known types
              TLcdDataType targetType = findType(propType);
              if (targetType != null) {
                propb = tb.addProperty(p.getName(), targetType);
              } else {
                //otherwise reference the type built for the layer of the property type
                TLcdDataModelBuilder propLayerModelBuilder = mbuilder.dataModelBuilder(propType.getLayer().getName());
                TLcdDataTypeBuilder propTypeBuilder = propLayerModelBuilder.typeBuilder(propType.getName());
                propb = tb.addProperty(p.getName(), propTypeBuilder);
              }

              propb.nullable(p.isNullable())
                   .contained(p.isContained())
                   .collectionType(p.getCollectionKind() == -1 ? TLcdDataProperty.CollectionType.LIST : null)
                   .annotate(new SencAnnotationBuilder()
                                 .editable(p.isEditable())
                                 .searchable(p.isSearchable())
                                 .build()
                   );
            }
          }
        }
      }

      model = mbuilder.createDataModel();
    } else {
      //reuse known model if exist
      model = modelsByName.get(modelName);
    }

    //map the type ids read from the stream to the types of the model
    for (SencLayer layer : doc.getLayers()) {
      //retrieve corresponding model: secondary data model or its dependency
      TLcdDataModel lmodel = model.getName().equals(layer.getName()) ? model : model.getDependency(layer.getName());
      for (SencTypeDef st : layer.getTypes()) {
        aTypes.put(st.getTypeId(), lmodel.getDeclaredType(st.getName()));
      }
    }

    return model;
  }
}
