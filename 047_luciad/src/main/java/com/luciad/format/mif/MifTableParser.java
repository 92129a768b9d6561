package com.luciad.format.mif;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Parses the <code>.TAB file</code> containing the table structure. <p/> DBF tables are not supported.
 * <h3>The header part looks like:</h3>
 * <pre>
 * !version 730
 * !charset WindowsLatin1
 * <p/>
 * Definition Table
 * File cntry98.tab
 * Type NATIVE Charset "WindowsLatin1"
 * Fields 6
 * CNTRY_NAME Char(50)
 * AREA Float
 * POP_CNTRY Float
 * POP_CNT96 Float
 * COLOR SmallInt
 * OBJID Integer
 * </pre>
 * <p/>
 * Use the <code>toString</code> method to obtain an overview of the fields.
 */
class MifTableParser {

  static final int TABLE_UNKNOWN = -1;
  static final int TABLE_NATIVE = 1;  // .DAT file
  static final int TABLE_DBF = 2;     // .DBF file

  /**
   * Version of the table file.
   */
  private int version;

  /**
   * Character set used in the attributes associated to the top level objects in the <code>.MIF</code> file.
   */
  private String charset;

  /**
   * Indicates where the attribute values are stored: in the <code>.DAT</code> (Native data) or <code>.DBF</code> file.
   */
  private int tableType;

  /**
   * The number of attributes.
   */
  private int fieldCount;

  /**
   * The attributes and their class information.
   */
  private MifTableField fields[];


  /**
   * Creates a new parser.
   */
  MifTableParser(InputStream aInputStream) throws IOException {
    // Lines are decoded with the platform default charset.
    BufferedReader inp = new BufferedReader(new InputStreamReader(aInputStream));
    // readHeader returns right after the Fields line, so readFields continues on the same reader
    // at the first field definition.
    readHeader(inp);
    readFields(inp);
  }


  /**
   * The header contains a description of the table.
   */
  private void readHeader(BufferedReader aReader) throws IOException {
    boolean foundTableType = false;
    String line;
    String token;
    StringTokenizer tokenizer;
    int lineNr = 0;

    // If the input ends before a Fields line, fields stays unset.
    while ((line = aReader.readLine()) != null) {
      lineNr++;
      // Parentheses, commas and semicolons are separators, so "Char(50)" yields "Char" and "50".
      tokenizer = new StringTokenizer(line, " \t(),;");
      if (tokenizer.countTokens() > 0) { // Skip empty lines
        try {
          token = tokenizer.nextToken();
          if (token.equalsIgnoreCase("!version")) {
            version = Integer.parseInt(tokenizer.nextToken());
            // Version 100 is treated as a native table with the Neutral charset and needs no
            // "Definition Table" line.
            if (version == 100) {
              foundTableType = true;
              charset = "Neutral";
              tableType = TABLE_NATIVE;
            }
          }
          else if (token.equalsIgnoreCase("!edit_version")) {
            version = Integer.parseInt(tokenizer.nextToken());
          }
          else if (token.equalsIgnoreCase("!charset")) {
            charset = tokenizer.nextToken();
          }
          else if (token.equalsIgnoreCase("Definition") &&
                   tokenizer.nextToken().equalsIgnoreCase("Table")) {
            foundTableType = true;
          }
          else if (foundTableType &&
                   (token.equalsIgnoreCase("Type") ||
                    token.equalsIgnoreCase("FORMAT:"))) {
            token = tokenizer.nextToken();
            if (token.equalsIgnoreCase("NATIVE") ||
                token.equalsIgnoreCase("LINKED")) {
              tableType = TABLE_NATIVE;
            }
            else if (token.equalsIgnoreCase("DBF")) {
              tableType = TABLE_DBF;
              throw new IOException("Unsupported table type: " + token +
                                    " in .TAB file, at line " + lineNr);
            }
            else { // unsupported table type
              throw new IOException("Unsupported table type: " + token +
                                    " in .TAB file, at line " + lineNr);
            }
          }
          // Did we encounter the fields?
          else if (foundTableType &&
                   (token.equalsIgnoreCase("Fields") ||
                    token.equalsIgnoreCase("FIELDS:"))) {
            fieldCount = Integer.parseInt(tokenizer.nextToken());
            // The count must be within 1..2048. Each slot gets an empty MifTableField so
            // readFields can fill it in place.
            if (fieldCount < 1 || fieldCount > 2048) {
              throw new IOException(
                  "Invalid number of lines in the .TAB file: " + fieldCount +
                  ", at line " + lineNr);
            }
            else { // create field information
              fields = new MifTableField[fieldCount];
              for (int i = 0; i < fieldCount; i++) {
                fields[i] = new MifTableField();
              }
            }
            return;
          }
        } catch (NoSuchElementException e) {
          throw new IOException("Failed to parse the .TAB file, line" + lineNr);
        }
      }
    }
  }


  /**
   * Reads the fields in the table.
   */
  private void readFields(BufferedReader aReader) throws IOException {
    for (int idx = 0; idx < fields.length; idx++) {
      String line = aReader.readLine();
      if (line == null) {
        throw new IOException("Missing field definition [" + idx + "]");
      }
      StringTokenizer t = new StringTokenizer(line, " \t(),;");
      // A line with fewer than two tokens still uses up a slot, and that field keeps its default
      // values.
      if (t.countTokens() < 2) {
        continue;
      }

      String token1 = t.nextToken();  // Column name
      String token2 = t.nextToken();  // Column type
      fields[idx].name = token1;
      // Char needs a length token and decimal needs length and precision. Without them the line
      // falls through to the unrecognised-type exception.
      if (token2.equalsIgnoreCase("char") && t.countTokens() >= 1) {
        // Column is char type
        fields[idx].type = 0;
        fields[idx].length = Integer.parseInt(t.nextToken());
      }
      else if (token2.equalsIgnoreCase("integer")) {
        fields[idx].type = 1;
        fields[idx].length = 4;  // 4 bytes long
      }
      else if (token2.equalsIgnoreCase("smallint")) {
        fields[idx].type = 2;
        fields[idx].length = 2;  // 2 bytes long
      }
      else if (token2.equalsIgnoreCase("decimal") && t.countTokens() >= 2) {
        fields[idx].type = 3;
        fields[idx].length = Integer.parseInt(t.nextToken());
        fields[idx].precision = Integer.parseInt(t.nextToken());
      }
      else if (token2.equalsIgnoreCase("float")) {
        fields[idx].type = 4;
        fields[idx].length = 8;  // 8 bytes long
      }
      else if (token2.equalsIgnoreCase("date")) {
        fields[idx].type = 5;
        fields[idx].length = 4; // length not given, set it arbitrary
      }
      else if (token2.equalsIgnoreCase("datetime")) {
        fields[idx].type = 7;
        fields[idx].length = 8;
      }
      else if (token2.equalsIgnoreCase("logical")) {
        fields[idx].type = 6;
        fields[idx].length = 1; // length not given, set it arbitrary
      }
      else {
        // Unrecognized field type
        throw new IOException("Unrecognized field type in the .TAB file " +
                              " [" + line + "]");
      }

      // Extract the Index if one is given
      if (t.countTokens() >= 2) {
        if (t.nextToken().equalsIgnoreCase("index")) {
          fields[idx].fIndex = Integer.parseInt(t.nextToken());
        }
      }

    }
  }


  /**
   * Returns the field introspection information for the parsed table.
   */
  MifTableField[] getFields() {
    return fields;
  }


  /**
   * Returns a human readable string representation of the table.
   */
  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer("Version: " + version + "\n");
    buffer.append("Character set: ").append(charset).append("\n");
    buffer.append("Table type: ");
    switch (tableType) {
      case TABLE_UNKNOWN:
        buffer.append("Unknown\n");
        break;
      case TABLE_NATIVE:
        buffer.append(".DAT (Native)\n");
        break;
      case TABLE_DBF:
        buffer.append(".DBF\n");
        break;
    }
    buffer.append("Number of fields: ").append(fieldCount).append("\n");
    // fieldCount stays 0 until a Fields line has been parsed, so no fields are listed before that.
    for (int i = 0; i < fieldCount; i++) {
      buffer.append("\n\tField ").append(i).append(": ");
      buffer.append(fields[i].toString());
    }
    return new String(buffer);
  }

}
