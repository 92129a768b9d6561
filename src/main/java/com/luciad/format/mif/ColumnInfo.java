package com.luciad.format.mif;

/**
 * This object is used to store column information from a MID file.
 */
class ColumnInfo {

  /**
   * The name of the column, as specified in the MID file.
   */
  public String name = "";
  /**
   * The type of the column, as specified in the MID file. I.e: CHAR.
   */
  public String type = "CHAR";

  /**
   * The precision of the column, as specified in the MID file. I.e: CHAR(20) has precision 20.
   */
  public int precision = 0;

  /**
   * These codes index TYPE_CLASSES, so reordering either one breaks the mapping. For example,
   * TYPE_FLOAT (4) maps to Float.class.
   */
  private static final int TYPE_CHAR = 0;
  private static final int TYPE_INTEGER = 1;
  private static final int TYPE_SMALL_INT = 2;
  private static final int TYPE_DECIMAL = 3;
  private static final int TYPE_FLOAT = 4;
  private static final int TYPE_TEXT = 5;
  private static final int TYPE_LOGICAL = 6;

  /**
   * The instance classes of the column types, indexed by type code.
   */
  static final Class[] TYPE_CLASSES = {
      String.class,  //CHAR
      Integer.class, //INTEGER
      Short.class,   //SMALLINT
      Double.class,  //DECIMAL
      Float.class,   //FLOAT
      String.class,  //TEXT
      Boolean.class, //LOGICAL
  };

  @Override
  public String toString() {
    // The output is five spaces followed by the name and type, e.g. "     ID CHAR".
    return "     " + name + " " + type;
  }
}
