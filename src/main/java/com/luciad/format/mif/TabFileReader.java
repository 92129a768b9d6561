/*
 * Parses the text header of a .TAB table description from a stream into a version, a character
 * set, a table type and an array of field definitions. The constructor makes two passes over one
 * buffered reader, in this order: readHeader scans lines until the field count line, allocates the
 * field array and stops there, and readFieldDefinitions then reads one line per field. Malformed
 * or truncated input is reported as an IOException.
 */
package com.luciad.format.mif;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Reader for the .TAB files.
 */
class TabFileReader {

  static final int UNDEFINED_TYPE = -1;
  static final int TYPE_NATIVE = 1;
  static final int TYPE_DBF = 2;

  /**
   * Set by both !version and !edit_version, so whichever of the two comes later in the file wins.
   */
  private int fVersion;
  private String charset;

  private int tableType;
  private int fieldCount;
  private FieldDefinition[] fields;

  TabFileReader(InputStream aStream) throws IOException {
    // No charset is passed, so the bytes are decoded with the platform default charset.
    BufferedReader reader = new BufferedReader(new InputStreamReader(aStream));
    // readHeader must run first: it allocates fields and leaves the reader on the first field
    // definition line.
    readHeader(reader);
    readFieldDefinitions(reader);
  }

  private void readHeader(BufferedReader aReader) throws IOException {
    boolean inside_tabledef = false;
    int line_index = 0;

    for (String line; (line = aReader.readLine()) != null; ) {
      line_index++;
      // Parentheses, commas and semicolons split tokens just like spaces, so "Char (10)" yields
      // "Char" and "10".
      StringTokenizer tokenizer = new StringTokenizer(line, " \t(),;");
      // Blank lines yield no tokens and are skipped.
      if (tokenizer.countTokens() > 0) {
        try {
          String token = tokenizer.nextToken();
          if (token.equalsIgnoreCase("!version")) {
            fVersion = Integer.valueOf(tokenizer.nextToken());
            if (fVersion == 100) {
              // Version 100 files have no table definition header.
              inside_tabledef = true;
              charset = "Neutral";
              tableType = TYPE_NATIVE;
            }
          } else if (token.equalsIgnoreCase("!edit_version")) {
            fVersion = Integer.valueOf(tokenizer.nextToken());
          } else if (token.equalsIgnoreCase("!charset")) {
            charset = tokenizer.nextToken();
          } else if (token.equalsIgnoreCase("Definition") && tokenizer.nextToken().equalsIgnoreCase("Table")) {
            inside_tabledef = true;
          } else if (inside_tabledef && (token.equalsIgnoreCase("Type") || token.equalsIgnoreCase("FORMAT:"))) {
            token = tokenizer.nextToken();
            if (token.equalsIgnoreCase("NATIVE") || token.equalsIgnoreCase("LINKED")) {
              tableType = TYPE_NATIVE;
            } else if (token.equalsIgnoreCase("DBF")) {
              tableType = TYPE_DBF;
              throw new IOException("Unsupported table type: " + token + " in .TAB file, at line " + line_index);
            } else {
              throw new IOException("Unsupported table type: " + token + " in .TAB file, at line " + line_index);
            }
          } else if (inside_tabledef && (token.equalsIgnoreCase("Fields") || token.equalsIgnoreCase("FIELDS:"))) {
            // A non-numeric count throws NumberFormatException, which this catch block does not
            // convert.
            fieldCount = Integer.valueOf(tokenizer.nextToken());
            // Only counts from 1 to 2048 are accepted.
            if (fieldCount < 1 || fieldCount > 2048) {
              throw new IOException("Invalid number of lines in the .TAB file: " + fieldCount + ", at line " + line_index);
            }
            fields = new FieldDefinition[fieldCount];
            for (int i1 = 0; i1 < fieldCount; i1++) {
              fields[i1] = new FieldDefinition();
            }
            // Returning here keeps the next line unread, so field parsing starts right after the
            // Fields line.
            return;
          }
        } catch (NoSuchElementException ex) {
          throw new IOException("Failed to parse the .TAB file, line" + line_index);
        }
      }
    }
  }

  /**
   * Reads the "Fields" definitions of a TAB file.
   *
   * @param aReader a reader, positioned at the first field definition line.
   */
  private void readFieldDefinitions(BufferedReader aReader) throws IOException {
    for (int i = 0; i < fields.length; i++) {
      String line = aReader.readLine();
      if (line == null) {
        throw new IOException("Missing field definition [" + i + "]");
      }

      StringTokenizer tokenizer = new StringTokenizer(line, " \t(),;");
      // A line with fewer than two tokens is consumed but leaves its FieldDefinition at its
      // defaults.
      if (tokenizer.countTokens() >= 2) {
        String attr_name = tokenizer.nextToken();
        String attr_type = tokenizer.nextToken();
        fields[i].fName = attr_name;

        // A Char without a length falls through to the unrecognized-type error. Example: "Name
        // Char (20) Index 1" gives name "Name", type 0, length 20 and, below, index 1.
        if (attr_type.equalsIgnoreCase("char") && tokenizer.countTokens() >= 1) {
          fields[i].type = 0;
          fields[i].fLength = Integer.valueOf(tokenizer.nextToken());
        } else if (attr_type.equalsIgnoreCase("integer")) {
          fields[i].type = 1;
          fields[i].fLength = 4;
        } else if (attr_type.equalsIgnoreCase("smallint")) {
          fields[i].type = 2;
          fields[i].fLength = 2;
        } else if (attr_type.equalsIgnoreCase("decimal") && tokenizer.countTokens() >= 2) {
          fields[i].type = 3;
          fields[i].fLength = Integer.valueOf(tokenizer.nextToken());
          fields[i].precision = Integer.valueOf(tokenizer.nextToken());
        } else if (attr_type.equalsIgnoreCase("float")) {
          fields[i].type = 4;
          fields[i].fLength = 8;
        } else if (attr_type.equalsIgnoreCase("date")) {
          fields[i].type = 5;
          fields[i].fLength = 4;
        } else if (attr_type.equalsIgnoreCase("datetime")) {
          fields[i].type = 7;
          fields[i].fLength = 8;
        } else if (attr_type.equalsIgnoreCase("logical")) {
          fields[i].type = 6;
          fields[i].fLength = 1;
        } else {
          throw new IOException("Unrecognized field type in the .TAB file  [" + line + "]");
        }

        // Only a trailing "Index n" pair is used; any other keyword pair is ignored.
        if (tokenizer.countTokens() >= 2) {
          String keyword = tokenizer.nextToken();
          if (keyword.equalsIgnoreCase("index")) {
            fields[i].fIndex = Integer.valueOf(tokenizer.nextToken());
          }
        }
      }
    }
  }

  /**
   * Returns the internal array itself, not a copy.
   */
  FieldDefinition[] getFields() {
    return fields;
  }

}
