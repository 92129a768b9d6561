/*
 * Builds one data model when the class is loaded, declaring eight primitive types that each map to
 * a JDBC value class such as Timestamp, Blob or Struct. The types are then looked up by name in
 * the built model and exposed as constants.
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

/**
 * Contains types defined within the database model.
 */
public class TLcdDatabaseDataTypes {

  private static final TLcdDataModel dataModel;
  
  public static final TLcdDataType TimestampType;
  public static final TLcdDataType TimeType;
  public static final TLcdDataType DateType;
  public static final TLcdDataType ArrayType;
  public static final TLcdDataType BlobType;
  public static final TLcdDataType ClobType;
  public static final TLcdDataType RefType;
  public static final TLcdDataType StructType;


  static {
    // Each name given to typeBuilder here is the key used by getDeclaredType below, so a rename
    // must be made in both places.
    TLcdDataModelBuilder m = new TLcdDataModelBuilder( "http://www.luciad.com/datamodel/database" );

    m.typeBuilder( "Timestamp" ).primitive( true ).instanceClass( Timestamp.class );
    m.typeBuilder( "Time" ).primitive( true ).instanceClass( Time.class );
    m.typeBuilder( "Date" ).primitive( true ).instanceClass( Date.class );
    m.typeBuilder( "Array" ).primitive( true ).instanceClass( Array.class );
    m.typeBuilder( "Blob" ).primitive( true ).instanceClass( Blob.class );
    m.typeBuilder( "Clob" ).primitive( true ).instanceClass( Clob.class );
    m.typeBuilder( "Ref" ).primitive( true ).instanceClass( Ref.class );
    m.typeBuilder( "Struct" ).primitive( true ).instanceClass( Struct.class );
    
    // The model is created only after all eight builders are registered, and the constants are
    // read from this finished model, not from the builders.
    dataModel = m.createDataModel();

    TimestampType = dataModel.getDeclaredType( "Timestamp" );
    TimeType = dataModel.getDeclaredType( "Time" );
    DateType = dataModel.getDeclaredType( "Date" );
    ArrayType = dataModel.getDeclaredType( "Array" );
    BlobType = dataModel.getDeclaredType( "Blob" );
    ClobType = dataModel.getDeclaredType( "Clob" );
    RefType = dataModel.getDeclaredType( "Ref" );
    StructType = dataModel.getDeclaredType( "Struct" );
  }
  
  /**
   * Private, so the class is never instantiated and only its static members are used.
   */
  private TLcdDatabaseDataTypes() {
    // not callable
  }

  /**
   * Returns the datamodel were all database types are declared.
   * @return The TLcdDataModel associated with the database specific datatypes.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }
}
