/*
 * A coded value with a description, readable as an int or a float.
 */
package com.luciad.format.s57;

public interface TextValue {

  int getCode();

  String getDescription();

  int getIntValue();

  float getFloatValue();

}
