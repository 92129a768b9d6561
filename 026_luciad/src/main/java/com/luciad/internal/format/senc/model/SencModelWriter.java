/*
 * Serializes a data model and each of its dependencies as a SENC document: the document type id,
 * the number of models, then each model's name and declared types. A type's full definition, with
 * its properties, is written the first time it is met, whether as a declared type or as a property
 * type. Later meetings write only a flag and a back-reference id taken from the nextId counter.
 */
package com.luciad.internal.format.senc.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the data types of a data model and of its dependencies. A type is written once;
 * later occurrences are written as a reference to it.
 */
class SencModelWriter {

  /**
   * Advances once for the document, once per model, once per property and once per new type, so
   * the order of writes decides the back-reference ids.
   */
  private int nextId = 0;

  private SencOutput out;

  private Map<TLcdDataType, Integer> typeIds; //Type to write type ref id

  private Map<TLcdDataType, Integer> writtenTypes = new HashMap<TLcdDataType, Integer>(); //Type to type ref id

  SencModelWriter(SencOutput aOut, Map<TLcdDataType, Integer> aTypeIds) throws IOException {
    out = aOut;
    typeIds = aTypeIds;
  }

  public void writeModel(TLcdDataModel aModel) throws IOException {
    nextId++;

    out.writeCount(typeIds.get(SencTypes.DOCUMENT));
    out.writeCount(aModel.getDependencies().size() + 1);

    writeDataModel(aModel);

    for (TLcdDataModel m : (Set<TLcdDataModel>) (Set) aModel.getDependencies()) {
      writeDataModel(m);
    }
  }

  private void writeDataModel(TLcdDataModel aModel) throws IOException {
    nextId++;

    out.writeUTF(aModel.getName());

    out.writeCount(aModel.getDeclaredTypes().size());
    for (TLcdDataType type : (Set<TLcdDataType>) (Set) aModel.getDeclaredTypes()) {
      writeType(type);
    }
  }

  private void writeType(TLcdDataType aType) throws IOException {
    Integer id = writtenTypes.get(aType);
    out.writeBoolean(id != null);
    if (id == null) {
      //the type has not yet been written
      id = ++nextId;
      // The type is registered before its properties are written, so a type that refers to itself,
      // directly or through its properties, is written as a back reference instead of recursing
      // forever.
      writtenTypes.put(aType, id);
      out.writeCount(typeIds.get(aType));

      out.writeUTF(aType.getName());
      out.writeCount(aType.getProperties().size());

      for (TLcdDataProperty property : (List<TLcdDataProperty>) (List) aType.getProperties()) {
        writeProperty(property);
      }
    } else {
      //the type has been written
      out.writeCount(id);
    }
  }

  private void writeProperty(TLcdDataProperty aProperty) throws IOException {
    nextId++;
    SencAnnotation oldAnnotations = (SencAnnotation) aProperty.getAnnotation(SencAnnotation.class);

    out.writeUTF(aProperty.getName());
    writeType(aProperty.getType());
    // -1 marks a collection, which SencDocumentReader turns into a list property; 1 marks a single
    // value.
    out.writeCount(aProperty.isCollection() ? -1 : 1);
    out.writeBoolean(aProperty.isNullable());
    out.writeBoolean(aProperty.isContained());

    // Without a SencAnnotation, editable and searchable default to true for non-primitive property
    // types and false for primitive ones; with an annotation, its values are written.
    out.writeBoolean((oldAnnotations == null && !aProperty.getType().isPrimitive()) ||
                         (oldAnnotations != null && oldAnnotations.isEditable()));
    out.writeBoolean((oldAnnotations == null && !aProperty.getType().isPrimitive()) ||
                         (oldAnnotations != null && oldAnnotations.isSearchable()));
  }
}
