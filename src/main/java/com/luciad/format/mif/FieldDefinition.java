/*
 * Describes one attribute column: its name, a type code from the constants below, its byte length
 * and its precision, with -1 meaning not set. DatRecord switches on the type code and uses the
 * byte length for text fields and for skips.
 */
package com.luciad.format.mif;

/**
 * This class represents a field definition.
 */
class FieldDefinition {

  /**
   * Supported field types
   */
  public static final byte TYPE_NULL = -1;
  public static final byte TYPE_STRING = 0;
  public static final byte TYPE_INT = 1;
  public static final byte TYPE_SHORT = 2;
  public static final byte TYPE_FLOAT = 3;
  public static final byte TYPE_DOUBLE = 4;
  public static final byte TYPE_DATE = 5;
  public static final byte TYPE_BOOLEAN = 6;
  public static final byte TYPE_DATETIME = 7;

  /**
   * Field name
   */
  public String fName;

  /**
   * Field type
   */
  public byte type = TYPE_NULL;

  /**
   * Field byte length
   */
  public int fLength = -1;

  /**
   * Field precision
   */
  public int precision = -1;

  /**
   * Field index
   */
  public int fIndex = -1;

}
