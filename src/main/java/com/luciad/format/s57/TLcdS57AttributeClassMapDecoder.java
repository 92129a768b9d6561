package com.luciad.format.s57;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Decoder for S-57 attribute class map files.
 *
 */
public class TLcdS57AttributeClassMapDecoder implements ILcdInputStreamFactoryCapable {

  /**
   * Prefix of comment lines.
   */
  private static final String COMMENT_PREFIX = "#";

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Decodes an S-57 attribute class map file.
   * @param aSourceName the file name of the attribute class map file.
   * @return the map containing all attribute class descriptors in the file.
   * @throws IOException if the decoding of the attribute class map file failed.
   */
  public TLcdS57AttributeClassMap decodeS57AttributeClassMap(String aSourceName) throws IOException {

    TLcdS57AttributeClassMap map = new TLcdS57AttributeClassMap();

    InputStream stream = inputStreamFactory.createInputStream(aSourceName);
    // Decoded with the platform default charset.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    try {
      int line_count = 0;
      String line = reader.readLine();
      // line_count is 1-based and advanced after every read, comment lines included, so messages
      // name the line just read.
      line_count++;
      while (line != null) {
        //skip comments
        if (!line.startsWith(COMMENT_PREFIX)) {
          //all attributes are on one line, separated by a space
          StringTokenizer tokenizer = new StringTokenizer(line, " ");
          if (!tokenizer.hasMoreTokens())
            throw new IOException("ACRONYM missing on line " + line_count + ".");
          String acronym = tokenizer.nextToken();
          if (!tokenizer.hasMoreTokens())
            throw new IOException("CODE missing on line " + line_count + ".");
          int code = Integer.parseInt(tokenizer.nextToken());
          if (!tokenizer.hasMoreTokens())
            throw new IOException("TYPE missing on line " + line_count + ".");
          // Only the first character counts, so "Fxyz" reads as float.
          char type_char = tokenizer.nextToken().charAt(0);
          TLcdS57AttributeClassDescriptor.Type type;
          try {
            type = TLcdS57AttributeClassDescriptor.Type.fromCode(type_char);
          } catch (IllegalArgumentException e) {
            throw new IOException("Unknown TYPE " + type_char + " on line " + line_count + ".");
          }

          //create a descriptor of the required type
          TLcdS57AttributeClassDescriptor descriptor;

          // The subclass must be chosen here because the min and max setters below exist only on
          // these subclasses, and the casts rely on that.
          if (type == TLcdS57AttributeClassDescriptor.Type.FLOAT) {
            descriptor = new TLcdS57FloatAttributeClassDescriptor();
          } else if (type == TLcdS57AttributeClassDescriptor.Type.INTEGER) {
            descriptor = new TLcdS57IntegerAttributeClassDescriptor();
          } else {
            //in other cases we can use the basic descriptor
            descriptor = new TLcdS57AttributeClassDescriptor();
          }

          //set the values we have for all types
          descriptor.setAcronym(acronym);
          descriptor.setCode(code);
          descriptor.setType(type);


          //if we have a float type, we need to get the min and max values
          if (type == TLcdS57AttributeClassDescriptor.Type.FLOAT) {
            TLcdS57FloatAttributeClassDescriptor float_descriptor = (TLcdS57FloatAttributeClassDescriptor) descriptor;
            if (!tokenizer.hasMoreTokens())
              throw new IOException("MIN VALUE missing for float type on line " + line_count + ".");
            String min_value = tokenizer.nextToken();
            // "-" means unbounded. -Float.MAX_VALUE is the most negative float, whereas
            // Float.MIN_VALUE is the smallest positive one.
            if (min_value.equals("-")) {
              float_descriptor.setMinFloatValue(-Float.MAX_VALUE);
            } else {
              float_descriptor.setMinFloatValue(Float.parseFloat(min_value));
            }
            if (!tokenizer.hasMoreTokens())
              throw new IOException("MAX VALUE missing for float type on line " + line_count + ".");
            String max_value = tokenizer.nextToken();
            if (max_value.equals("-")) {
              float_descriptor.setMaxFloatValue(Float.MAX_VALUE);
            } else {
              float_descriptor.setMaxFloatValue(Float.parseFloat(max_value));
            }

          } else
            //if we have an integer type, we need to the min and max values
            if (type == TLcdS57AttributeClassDescriptor.Type.INTEGER) {
              TLcdS57IntegerAttributeClassDescriptor int_descriptor = (TLcdS57IntegerAttributeClassDescriptor) descriptor;
              if (!tokenizer.hasMoreTokens())
                throw new IOException("MIN VALUE missing for integer type on line " + line_count + ".");
              String min_value = tokenizer.nextToken();
              if (min_value.equals("-")) {
                // "-" means no lower bound.
                int_descriptor.setMinIntValue(Integer.MIN_VALUE);
              } else {
                int_descriptor.setMinIntValue(Integer.parseInt(min_value));
              }
              if (!tokenizer.hasMoreTokens())
                throw new IOException("MAX VALUE missing for integer type on line " + line_count + ".");
              String max_value = tokenizer.nextToken();
              if (max_value.equals("-")) {
                int_descriptor.setMaxIntValue(Integer.MAX_VALUE);
              } else {
                int_descriptor.setMaxIntValue(Integer.parseInt(max_value));
              }
            }

          // A repeated code replaces the descriptor read earlier.
          map.addDescriptor(descriptor);
        }
        //read again
        line = reader.readLine();
        line_count++;
      }
    } finally {
      //close
      reader.close();
    }

    return map;
  }
}
