/*
 * Learns a schema from JSON object nodes and turns it into a data model type. Each call to learn
 * records the keys it has not seen before, in first-seen order. It infers each new key's schema
 * from that key's first value and hands later values to the stored schema. It also gives each key
 * a unique name made of letters, digits and underscores. Call learn first, then either toDataType
 * for a nested type or buildType for the top-level feature type; both build a fresh model from the
 * current state.
 */
package com.luciad.internal.format.geojson;

import com.fasterxml.jackson.databind.JsonNode;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.PrimaryKeyAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Schema for JSON objects.
 */
class ObjectType implements PropertyType {

  private final Map<String, PropertyType> propertyTypes;
  private final List<String> propertyNames;
  final JsonTypeResolver factory;
  /**
   * Maps each raw key to its sanitized name; the values stay unique within this object.
   */
  private final Map<String, String> sanitizedNames;

  ObjectType(JsonTypeResolver aFactory) {
    factory = aFactory;
    propertyTypes = new HashMap<>();
    propertyNames = new ArrayList<>();
    sanitizedNames = new HashMap<>();
  }

  @Override
  public void learn(JsonNode aNode) {
    if (aNode != null) {
      Iterator<Map.Entry<String, JsonNode>> fieldIterator = aNode.fields();
      while (fieldIterator.hasNext()) {
        Map.Entry<String, JsonNode> entry = fieldIterator.next();
        PropertyType type = propertyTypes.get(entry.getKey());
        if (type != null) {
          type.learn(entry.getValue());
        } else {
          // A key's first value fixes which PropertyType handles all its later values.
          propertyTypes.put(entry.getKey(), factory.inferType(entry.getValue()));
          propertyNames.add(entry.getKey());
          // For example, "a-b" becomes "a_b"; if "a_b" is already taken, the loop tries "a_b2",
          // "a_b3" and so on.
          String sanitizedName = entry.getKey().replaceAll("[^a-zA-Z0-9_]", "_");
          if (sanitizedNames.containsValue(sanitizedName)) {
            int counter = 2;
            while (sanitizedNames.containsValue(sanitizedName + counter)) {
              counter++;
            }
            sanitizedName += counter;
          }
          sanitizedNames.put(entry.getKey(), sanitizedName);
        }
      }
    }
  }

  @Override
  public TLcdDataType toDataType(String aPath) {
    TLcdDataTypeBuilder builder = createBuilder(aPath);
    String name = builder.getName();
    TLcdDataModelBuilder modelBuilder = builder.getDataModelBuilder();
    return modelBuilder.createDataModel().getDeclaredType(name);
  }

  TLcdDataType buildType(boolean aAddPrimaryKey) {
    TLcdDataTypeBuilder builder = createBuilder("");
    builder.instanceClass(GeoJsonFeature.class);
    String uid = "uid";
    if (aAddPrimaryKey) {
      int counter = 0;
      // Avoids clashing with learned names: tries "uid", then "uid0", "uid1", and so on.
      while (sanitizedNames.containsValue(uid)) {
        uid = "uid" + counter;
        counter++;
      }
      builder.addProperty(uid, TLcdCoreDataTypes.STRING_TYPE);
    }

    TLcdDataModelBuilder modelBuilder = builder.getDataModelBuilder();
    // createBuilder("") named the type parentKey plus an empty path, so this lookup finds it.
    TLcdDataType result = modelBuilder.createDataModel().getDeclaredType(factory.parentKey);

    if (aAddPrimaryKey) {
      TLcdDataProperty property = result.getProperty(uid);
      result.addAnnotation(new PrimaryKeyAnnotation(property));
    }

    return result;
  }

  private TLcdDataTypeBuilder createBuilder(String aPath) {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(factory.key + aPath);
    TLcdDataTypeBuilder builder = modelBuilder.typeBuilder(factory.parentKey + aPath);

    for (String key : propertyNames) {
      String name = sanitizedNames.get(key);
      PropertyType schema = propertyTypes.get(key);
      // Nested types get the path aPath + "_" + name, so each nested object gets its own model and
      // type name.
      TLcdDataPropertyBuilder propertyBuilder = builder.addProperty(name, schema.toDataType(aPath + "_" + name));
      if (schema.isCollection() == Boolean.TRUE) {
        propertyBuilder.collectionType(TLcdDataProperty.CollectionType.LIST);
      }
      if (!name.equals(key)) {
        JsonTypeResolver.logger.debug(String.format("geojson property '%s' has unsupported characters in its name. Replacing with '%s'.", key, name));
        // Keeps the original key so values can still be matched to the JSON field.
        propertyBuilder.sourceName(key);
      }
    }
    return builder;
  }
}
