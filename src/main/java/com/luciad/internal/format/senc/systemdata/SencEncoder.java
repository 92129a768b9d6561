/*
 * Writes a graph of data objects to a binary stream. The descriptions of the root's data model go
 * first, then the root and everything reachable from its properties, depth first. Each encode or
 * encodeTo call gets a fresh EncodingContext, so type ids and back-reference numbers never carry
 * over between calls. Values are dispatched by data model: core primitives, compact system-model
 * values, or data objects. A data object's properties are written in order, with null flags,
 * collection sizes, type ids for polymorphic values and back-references to objects already
 * written.
 */
package com.luciad.internal.format.senc.systemdata;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdFileOutputStreamFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SencEncoder implements ILcdOutputStreamFactoryCapable {

  /**
   * Used only by encode. encodeTo writes to a stream that the caller already holds.
   */
  private ILcdOutputStreamFactory streamFactory = new TLcdFileOutputStreamFactory();

  /**
   * Throws ClassCastException unless the root is an ILcdDataObject. The data model of the root's
   * type decides which types get ids.
   */
  public void encode(Object aObject, String aDestination) throws IOException {
    TLcdDataModel dataModel = ((ILcdDataObject) aObject).getDataType().getDataModel();
    EncodingContext context = new EncodingContext();
    context.encodeToFile(aObject, dataModel, aDestination);
  }

  /**
   * Leaves aOutput open after writing; closing it is up to the caller.
   */
  public void encodeTo(SencOutputStream aOutput, Object aObject) throws IOException {
    TLcdDataModel dataModel = ((ILcdDataObject) aObject).getDataType().getDataModel();
    EncodingContext context = new EncodingContext();
    context.encodeWith(aOutput, aObject, dataModel);
  }

  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return streamFactory;
  }

  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    streamFactory = aOutputStreamFactory;
  }

  /**
   * Per-call state: the target stream, the type-to-id map, and the objects already written at
   * referenceable positions, keyed by equals and hashCode.
   */
  private class EncodingContext {

    private SencOutputStream output;
    private Map<TLcdDataType, Integer> typeIds = new HashMap<TLcdDataType, Integer>();

    /**
     * Incremented for every data object written in full, whether referenceable or not, so the
     * numbering matches the decoder, which counts the same way. The first object gets 1.
     */
    private int referenceCount = 0;
    private Map<Object, Integer> references = new HashMap<Object, Integer>();

    public void encodeToFile(Object aObject, TLcdDataModel aDataModel, String aDestination) throws IOException {
      OutputStream outputStream = streamFactory.createOutputStream(aDestination);
      SencOutputStream output = null;
      try {
        output = new SencOutputStream(outputStream);
        encodeWith(output, aObject, aDataModel);
      } finally {
        // If the SencOutputStream constructor failed, output is still null, and the raw stream is
        // closed directly.
        if (output != null) {
          output.close();
        } else {
          outputStream.close();
        }
      }
    }

    public void encodeWith(SencOutputStream aOutput, Object aObject, TLcdDataModel aDataModel) throws IOException {
      this.output = aOutput;

      // The model description is written before any value. The returned map supplies the ids
      // written for polymorphic values, so a reader must consume this header before the root.
      typeIds = new SencSystemData().encode(aOutput, aDataModel);

      // The root is written as polymorphic, so its type id leads the value. It is not
      // referenceable, so no back-reference flag precedes it.
      writeValue(aObject, ((ILcdDataObject) aObject).getDataType(), true, false);
    }

    private void writeValue(Object aObject, TLcdDataType aType, boolean aPolymorph, boolean aReferenceable) throws IOException {
      // Dispatches on the owning data model: core types go to writePrimitive, and CompactInt,
      // CoordX and CoordY go to writeCompactValue. Anything else is written only if it is a data
      // object type.
      if (TLcdCoreDataTypes.getDataModel().equals(aType.getDataModel())) {
        writePrimitive(aObject, aType);
      } else if (SencSystemDataModel.DATA_MODEL.equals(aType.getDataModel())) {
        writeCompactValue(aObject, aType);
      } else if (aType.isDataObjectType()) {
        ILcdDataObject dataObject = (ILcdDataObject) aObject;

        Integer reference = references.get(aObject);
        // The flag is written only at referenceable positions. True means the object was written
        // before, and only its number follows.
        if (aReferenceable) {
          output.writeBoolean(reference != null);
        }
        if (aReferenceable && reference != null) {
          output.writeVarInt(reference);
        } else {
          // Example: the root gets 1 and its first child 2. If that child reappears at a
          // referenceable position, only true and varint 2 are written.
          ++referenceCount;

          if (aReferenceable) {
            registerReference(aObject, referenceCount);
          }

          // At a polymorphic position the runtime type replaces the declared one, and its id lets
          // the reader instantiate the subtype.
          if (aPolymorph) {
            aType = ((ILcdDataObject) aObject).getDataType();

            int typeId = typeIds.get(aType);
            if (aType == null) {
              throw new IOException("Unknown type id: " + typeId);
            }

            output.writeVarInt(typeId);
          }

          // Properties are written in getProperties order, and the reader walks them in the same
          // order, so the two must agree.
          for (TLcdDataProperty property : aType.getProperties()) {
            Object value = dataObject.getValue(property);

            if (property.isCollection()) {
              List collection = (List) value;
              // For a nullable collection the flag is true when the list is empty, and then no
              // size follows. An empty nullable list is therefore written exactly like an absent
              // one.
              if (property.isNullable()) {
                output.writeBoolean(collection.isEmpty());
              }
              if (!property.isNullable() || !collection.isEmpty()) {
                output.writeVarInt(collection.size());
                for (Object collectionValue : collection) {
                  writeProperty(collectionValue, property);
                }
              }
            } else {
              // A nullable single value gets a flag, true for null, and nothing further is written
              // when it is null.
              if (property.isNullable()) {
                output.writeBoolean(value == null);
              }
              if (!property.isNullable() || value != null) {
                writeProperty(value, property);
              }
            }
          }
        }
      }
    }

    /**
     * Without a SencPropertyAnnotation, non-primitive property types are written as both
     * polymorphic and referenceable, and primitive ones as neither. The annotation overrides both
     * choices.
     */
    private void writeProperty(Object aValue, TLcdDataProperty aProperty) throws IOException {
      SencPropertyAnnotation annotation = aProperty.getAnnotation(SencPropertyAnnotation.class);
      if (annotation != null) {
        writeValue(aValue, aProperty.getType(), annotation.isPolymorphic(), annotation.isReferenceable());
      } else {
        writeValue(aValue, aProperty.getType(), !aProperty.getType().isPrimitive(), !aProperty.getType().isPrimitive());
      }
    }

    /**
     * A null primitive is written as its default, so false, 0 or the empty string is read back
     * instead of null. Any core type outside these eight raises IOException.
     */
    private void writePrimitive(Object aValue, TLcdDataType aType) throws IOException {
      if (TLcdCoreDataTypes.BOOLEAN_TYPE.equals(aType)) {
        output.writeBoolean(aValue != null ? (Boolean) aValue : false);
      } else if (TLcdCoreDataTypes.BYTE_TYPE.equals(aType)) {
        output.writeByte(aValue != null ? (Byte) aValue : 0);
      } else if (TLcdCoreDataTypes.SHORT_TYPE.equals(aType)) {
        output.writeShort(aValue != null ? (Short) aValue : 0);
      } else if (TLcdCoreDataTypes.INTEGER_TYPE.equals(aType)) {
        output.writeInt(aValue != null ? (Integer) aValue : 0);
      } else if (TLcdCoreDataTypes.LONG_TYPE.equals(aType)) {
        output.writeLong(aValue != null ? (Long) aValue : 0);
      } else if (TLcdCoreDataTypes.FLOAT_TYPE.equals(aType)) {
        output.writeFloat(aValue != null ? (Float) aValue : 0);
      } else if (TLcdCoreDataTypes.DOUBLE_TYPE.equals(aType)) {
        output.writeDouble(aValue != null ? (Double) aValue : 0);
      } else if (TLcdCoreDataTypes.STRING_TYPE.equals(aType)) {
        output.writeUTF(aValue != null ? (String) aValue : "");
      } else {
        throw new IOException("Unsupported type: " + aType.getDataModel().getName() + "." + aType.getName());
      }
    }

    /**
     * CoordX and CoordY go through the stream's coordinate writers rather than being written as
     * raw floats. A null value becomes 0.
     */
    private void writeCompactValue(Object aValue, TLcdDataType aType) throws IOException {
      if (SencSystemDataModel.COMPACT_INT_TYPE.equals(aType)) {
        output.writeVarInt(aValue != null ? (Integer) aValue : 0);
      } else if (SencSystemDataModel.COORD_X_TYPE.equals(aType)) {
        output.writeFloatCoordX(aValue != null ? (Float) aValue : 0);
      } else if (SencSystemDataModel.COORD_Y_TYPE.equals(aType)) {
        output.writeFloatCoordY(aValue != null ? (Float) aValue : 0);
      } else {
        throw new IOException("Unsupported type: " + aType.getDataModel().getName() + "." + aType.getName());
      }
    }

    /**
     * Stores aReference for an object seen for the first time. An object already present keeps its
     * earlier number.
     */
    private int registerReference(Object aObject, int aReference) {
      Integer reference = references.get(aObject);
      if (reference == null) {
        reference = references.size();
        references.put(aObject, aReference);
      }
      return reference;
    }

  }

}
