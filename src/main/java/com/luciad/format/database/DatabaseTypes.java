/*
 * Registers eight SQL value classes as primitive types of one data model, built once when the
 * class loads. They are timestamp, time, date, array, blob, clob, ref and struct. Each public
 * constant is looked up in that model by the name its type was declared with. The private
 * constructor means the class is used only through its static members.
 */
package com.luciad.format.database;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;

public class DatabaseTypes {
    private static final TLcdDataModel DATA_MODEL;
    public static final TLcdDataType TIMESTAMP_TYPE;
    public static final TLcdDataType TIME_TYPE;
    public static final TLcdDataType DATE_TYPE;
    public static final TLcdDataType ARRAY_TYPE;
    public static final TLcdDataType BLOB_TYPE;
    public static final TLcdDataType CLOB_TYPE;
    public static final TLcdDataType REF_TYPE;
    public static final TLcdDataType STRUCT_TYPE;

    private DatabaseTypes() {
    }

    public static TLcdDataModel getDataModel() {
        return DATA_MODEL;
    }

    static {
        TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/datamodel/database");
        builder.typeBuilder("Timestamp").primitive(true).instanceClass(Timestamp.class);
        builder.typeBuilder("Time").primitive(true).instanceClass(Time.class);
        builder.typeBuilder("Date").primitive(true).instanceClass(Date.class);
        builder.typeBuilder("Array").primitive(true).instanceClass(Array.class);
        builder.typeBuilder("Blob").primitive(true).instanceClass(Blob.class);
        builder.typeBuilder("Clob").primitive(true).instanceClass(Clob.class);
        builder.typeBuilder("Ref").primitive(true).instanceClass(Ref.class);
        builder.typeBuilder("Struct").primitive(true).instanceClass(Struct.class);
        DATA_MODEL = builder.createDataModel();
        // The lookups run after createDataModel, and each name has to match the one given to
        // typeBuilder above.
        TIMESTAMP_TYPE = DATA_MODEL.getDeclaredType("Timestamp");
        TIME_TYPE = DATA_MODEL.getDeclaredType("Time");
        DATE_TYPE = DATA_MODEL.getDeclaredType("Date");
        ARRAY_TYPE = DATA_MODEL.getDeclaredType("Array");
        BLOB_TYPE = DATA_MODEL.getDeclaredType("Blob");
        CLOB_TYPE = DATA_MODEL.getDeclaredType("Clob");
        REF_TYPE = DATA_MODEL.getDeclaredType("Ref");
        STRUCT_TYPE = DATA_MODEL.getDeclaredType("Struct");
    }
}
