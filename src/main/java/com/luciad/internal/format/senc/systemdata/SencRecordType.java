/*
 * Reads a graph of data objects back from a SENC stream in the encoder's layout. decode and
 * decodeWithModels open the source through the stream factory. They then read the model header
 * with DataModelDecoder, against the given data models plus the system data model, and then read
 * the root. decodeFrom skips the header and uses an id-to-type map supplied by the caller. Each
 * call gets a fresh DecodingContext, holding that map, an object counter and an array of decoded
 * objects indexed by number for back-references.
 */
package com.luciad.internal.format.senc.systemdata;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SencRecordType implements ILcdInputStreamFactoryCapable {

  /**
   * The initial size of the object table. It grows once an object number reaches its length.
   */
  private static final int DEFAULT_CAPACITY = 100000;

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public Object decode(String aSource) throws IOException {
    DecodingContext decoder = new DecodingContext();
    return decoder.decodeFromSource(aSource);
  }

  public Object decodeWithModels(String aSource, TLcdDataModel... aDataModels) throws IOException {
    DecodingContext decoder = new DecodingContext();
    return decoder.decodeFromSource(aSource, aDataModels);
  }

  /**
   * aInput must already be positioned at the root value, and aTypeMapping must hold the ids the
   * writer used.
   */
  public Object decodeFrom(SencDataReader aInput, Map<Integer, TLcdDataType> aTypeMapping) throws IOException {
    DecodingContext decoder = new DecodingContext();
    return decoder.decodeInput(aInput, aTypeMapping);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  private class DecodingContext {

    private SencDataReader input;
    private Map<Integer, TLcdDataType> typeMapping = new HashMap<Integer, TLcdDataType>();

    private int referenceCount = 0;
    /**
     * Index 0 stays empty, because numbering starts at 1, as it does in the encoder.
     */
    private Object[] objects = new Object[DEFAULT_CAPACITY];

    public Object decodeFromSource(String aSource, TLcdDataModel... aDataModels) throws IOException {
      InputStream inputStream = inputStreamFactory.createInputStream(aSource);
      try {
        SencDataReader input = new SencDataReader(new SencFile(aSource, inputStream));
        // Copied into a mutable list so the system model can be appended without touching the
        // varargs array.
        List<TLcdDataModel> knownDataModels = new ArrayList<TLcdDataModel>(Arrays.asList(aDataModels));
        knownDataModels.add(SencSystemDataModel.DATA_MODEL);

        DataModelDecoder modelDecoder = new DataModelDecoder();
        // Fills this context's typeMapping, which decodeInput then assigns again to the same map.
        modelDecoder.decode(input, knownDataModels, typeMapping);

        return decodeInput(input, typeMapping);
      } finally {
        inputStream.close();
      }
    }

    public Object decodeInput(SencDataReader aInput, Map<Integer, TLcdDataType> aTypeMapping) throws IOException {
      this.input = aInput;
      this.typeMapping = aTypeMapping;

      // A null type with polymorph true makes readValue take the type from the first varint,
      // matching how the encoder writes the root.
      Object result = readValue(null, true, false);

      return result;
    }

    private Object readValue(TLcdDataType aType, boolean aPolymorph, boolean aReferenceable) throws IOException {
      // Only primitive types of the core model or of the system model are read as plain values.
      // The system model's object types, such as DataTypeType, fall through to the object branch.
      if (aType != null && aType.isPrimitive() && TLcdCoreDataTypes.getDataModel().equals(aType.getDataModel())) {
        return readPrimitive(aType);
      } else if (aType != null && aType.isPrimitive() && SencSystemDataModel.DATA_MODEL.equals(aType.getDataModel())) {
        return readCompactValue(aType);
      } else if (aType == null || aType.isDataObjectType() || aReferenceable) {

        // The short-circuit leaves the flag unread at non-referenceable positions, matching the
        // encoder, which writes the flag only at referenceable ones.
        boolean reference = aReferenceable && input.readBoolean();
        ILcdDataObject dataObject;
        if (reference) {
          // A back-reference returns the instance already built, so a shared object or a cycle is
          // restored as a single object.
          dataObject = (ILcdDataObject) getObject(input.readVarInt());
        } else {
          ++referenceCount;

          if (aPolymorph) {
            int typeId = input.readVarInt();
            aType = typeMapping.get(typeId);
            if (aType == null) {
              throw new IOException("Unknown type id: " + typeId);
            }
          }

          dataObject = aType.newInstance();
          // Stored before its properties are read, so a property that points back to this object,
          // even to itself, resolves.
          storeObject(referenceCount, dataObject);

          for (TLcdDataProperty property : aType.getProperties()) {
            // The flag is read only for nullable properties. True leaves the property as the new
            // instance started.
            boolean isNull = property.isNullable() && input.readBoolean();
            if (isNull) {
              // null value: nothing to read
            } else if (property.isCollection()) {
              // Elements are appended to the list the new instance already holds; no new list is
              // set.
              List collection = (List) dataObject.getValue(property);
              // Example: for a nullable list, the encoder writes true for an empty list, so a size
              // is read here only when the flag was false.
              int collectionSize = input.readVarInt();
              if (collectionSize < 0) {
                throw new IOException("Invalid collection size: " + collectionSize);
              }
              for (int i = 0; i < collectionSize; i++) {
                collection.add(readProperty(property));
              }
            } else {
              dataObject.setValue(property, readProperty(property));
            }
          }
        }
        return dataObject;
      }
      return null;
    }

    private Object readProperty(TLcdDataProperty aProperty) throws IOException {
      SencPropertyAnnotation annotation = aProperty.getAnnotation(SencPropertyAnnotation.class);
      if (annotation != null) {
        return readValue(aProperty.getType(), annotation.isPolymorphic(), annotation.isReferenceable());
      } else {
        // Same default as the encoder: non-primitive types are read as polymorphic and
        // referenceable, and primitive ones as neither.
        return readValue(aProperty.getType(), !aProperty.getType().isPrimitive(), !aProperty.getType().isPrimitive());
      }
    }

    private Object readPrimitive(TLcdDataType aType) throws IOException {
      if (TLcdCoreDataTypes.BOOLEAN_TYPE.equals(aType)) {
        return input.readBoolean();
      } else if (TLcdCoreDataTypes.BYTE_TYPE.equals(aType)) {
        return input.readByte();
      } else if (TLcdCoreDataTypes.SHORT_TYPE.equals(aType)) {
        return input.readShort();
      } else if (TLcdCoreDataTypes.INTEGER_TYPE.equals(aType)) {
        return input.readInt();
      } else if (TLcdCoreDataTypes.LONG_TYPE.equals(aType)) {
        return input.readLong();
      } else if (TLcdCoreDataTypes.FLOAT_TYPE.equals(aType)) {
        return input.readFloat();
      } else if (TLcdCoreDataTypes.DOUBLE_TYPE.equals(aType)) {
        return input.readDouble();
      } else if (TLcdCoreDataTypes.STRING_TYPE.equals(aType)) {
        return input.readUTF();
      } else {
        throw new IOException("Unsupported type: " + aType.getDataModel().getName() + aType.getName());
      }
    }

    private Object readCompactValue(TLcdDataType aType) throws IOException {
      if (SencSystemDataModel.COMPACT_INT_TYPE.equals(aType)) {
        return input.readVarInt();
      } else if (SencSystemDataModel.COORD_X_TYPE.equals(aType)) {
        // The value is taken from the reader's coordinate array, at the index the reserve call
        // returns.
        return input.getFloatCoordsX()[input.reserveBytes(1)];
      } else if (SencSystemDataModel.COORD_Y_TYPE.equals(aType)) {
        return input.getFloatCoordsY()[input.reserveBlock(1)];
      } else {
        throw new IOException("Unsupported type: " + aType.getDataModel().getName() + ":" + aType.getName());
      }
    }

    private void storeObject(int aReference, Object aObject) {
      ensureCapacity(aReference);
      objects[aReference] = aObject;
    }

    /**
     * Grows to twice the requested index. Example: storing number 100000 into the initial table of
     * 100000 slots allocates 200000.
     */
    private void ensureCapacity(int aSize) {
      if (objects.length <= aSize) {
        Object[] newObjects = new Object[aSize * 2];
        System.arraycopy(objects, 0, newObjects, 0, objects.length);
        objects = newObjects;
      }
    }

    private Object getObject(int aIndex) throws IOException {
      // An index above referenceCount would name an object not yet decoded, so it is rejected.
      if (aIndex < 0 || aIndex > referenceCount || aIndex >= objects.length) {
        throw new IOException("Invalid object reference: " + aIndex);
      }
      return objects[aIndex];
    }

  }

}
