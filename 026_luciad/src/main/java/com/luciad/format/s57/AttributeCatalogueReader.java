/*
 * Reads a plain-text attribute catalogue line by line into an AttributeCatalogue. Lines starting
 * with "#" are skipped. Every other line is split on spaces into an acronym, an integer code and a
 * one-letter type, and FLOAT or INTEGER lines also carry a minimum and a maximum. Each line yields
 * one definition, added to the catalogue in file order. The stream comes from the current input
 * stream factory.
 */
package com.luciad.format.s57;

import com.luciad.internal.io.InputStreamFactories;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Parser unit that can read an S-57 attribute catalogue.
 */
public class AttributeCatalogueReader implements ILcdInputStreamFactoryCapable {

  private static final String COMMENT_PREFIX = "#";
  /**
   * Replaced through setInputStreamFactory, and used by every later read call.
   */
  private ILcdInputStreamFactory inputStreamFactory = InputStreamFactories.getDefault();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    this.inputStreamFactory = inputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Parses the given attribute catalogue file and returns an {@link com.luciad.format.s57.AttributeCatalogue} with the
   * data read.
   */
  public AttributeCatalogue read(String file) throws IOException {
    AttributeCatalogue c = new AttributeCatalogue();
    InputStream stream = inputStreamFactory.createInputStream(file);
    // No charset is given, so bytes are decoded with the platform default charset.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    try {
      // Counts from 1 and includes comment lines, so error messages name the physical line in the
      // file.
      int lineCounter = 0;
      String line = reader.readLine();
      lineCounter++;
      while (line != null) {
        // A blank line does not start with the prefix, so it reaches the tokenizer and fails with
        // "ACRONYM missing".
        if (!line.startsWith(COMMENT_PREFIX)) {
          // Tokenize
          StringTokenizer tokens = new StringTokenizer(line, " ");

          // Parse acronym
          if (!tokens.hasMoreTokens()) {
            throw new IOException("ACRONYM missing on line " + lineCounter + ".");
          }
          String acronym = tokens.nextToken();

          // Parse code
          if (!tokens.hasMoreTokens()) {
            throw new IOException("CODE missing on line " + lineCounter + ".");
          }
          // A non-numeric code throws NumberFormatException, not IOException, and it propagates
          // out of read.
          int code = Integer.parseInt(tokens.nextToken());

          // Parse type
          if (!tokens.hasMoreTokens()) {
            throw new IOException("TYPE missing on line " + lineCounter + ".");
          }
          // Only the first character of the token counts, so "Fx" is read as FLOAT.
          char typechar = tokens.nextToken().charAt(0);
          AttributeType type;
          try {
            type = AttributeType.fromCode(typechar);
          } catch (IllegalArgumentException argExc) {
            throw new IOException("Unknown TYPE " + typechar + " on line " + lineCounter + ".");
          }

          // Set type dependent values
          //
          // FLOAT
          // Additional field MIN VALUE
          // Additional field MAX VALUE
          //
          // INTEGER
          // Additional field MIN VALUE
          // Additional field MAX VALUE
          //
          // Other types
          // none
          //

          AttributeDefinition def;
          // Range types get a descriptor subclass so the casts below hold. Other types keep only
          // acronym, code and type, and extra tokens on their line are ignored.
          if (type == AttributeType.FLOAT) {
            def = new FloatRangeDescriptor();
          } else if (type == AttributeType.INTEGER) {
            def = new IntegerRangeDescriptor();
          } else {
            def = new AttributeDefinition();
          }
          def.setAcronym(acronym);
          def.setCode(code);
          def.setType(type);

          // FLOAT: Parse min value
          if (type == AttributeType.FLOAT) {
            FloatRangeDescriptor descriptor = (FloatRangeDescriptor) def;
            if (!tokens.hasMoreTokens()) {
              throw new IOException("MIN VALUE missing for float type on line " + lineCounter + ".");
            }
            String nextToken = tokens.nextToken();
            if (nextToken.equals("-")) {
              // A dash means no lower bound. This uses -Float.MAX_VALUE because Float.MIN_VALUE is
              // the smallest positive float.
              descriptor.setMinValue(-Float.MAX_VALUE);
            } else {
              descriptor.setMinValue(Float.parseFloat(nextToken));
            }

            // FLOAT: Parse max value
            if (!tokens.hasMoreTokens()) {
              throw new IOException("MAX VALUE missing for float type on line " + lineCounter + ".");
            }
            nextToken = tokens.nextToken();
            if (nextToken.equals("-")) {
              descriptor.setMaxValue(Float.MAX_VALUE);
            } else {
              descriptor.setMaxValue(Float.parseFloat(nextToken));
            }
          }

          // INTEGER: Parse min value
          if (type == AttributeType.INTEGER) {
            IntegerRangeDescriptor descriptor = (IntegerRangeDescriptor) def;
            if (!tokens.hasMoreTokens()) {
              throw new IOException("MIN VALUE missing for integer type on line " + lineCounter + ".");
            }
            String nextToken = tokens.nextToken();
            if (nextToken.equals("-")) {
              // For "ABC 12 I - -" the range becomes Integer.MIN_VALUE to Integer.MAX_VALUE.
              descriptor.setMinValue(Integer.MIN_VALUE);
            } else {
              descriptor.setMinValue(Integer.parseInt(nextToken));
            }

            // INTEGER: Parse max value
            if (!tokens.hasMoreTokens()) {
              throw new IOException("MAX VALUE missing for integer type on line " + lineCounter + ".");
            }
            nextToken = tokens.nextToken();
            if (nextToken.equals("-")) {
              descriptor.setMaxValue(Integer.MAX_VALUE);
            } else {
              descriptor.setMaxValue(Integer.parseInt(nextToken));
            }
          }
          // A later line with the same code replaces the earlier definition in the catalogue.
          c.add(def);
        }
        line = reader.readLine();
        lineCounter++;
      }
      return c;
    } finally {
      // Closing the reader closes the underlying stream, both on return and when an exception is
      // thrown.
      reader.close();
    }
  }
}
