/*
 * Gives access to a code list's terms by count and by position.
 */
package com.luciad.format.gml3.model.base;

/**
 * A GML 3 code list (gml:CodeListType): a list of terms, such as coordinate reference system
 * identifiers or format names, written as one whitespace separated text.
 */
public interface ILcdGML3CodeList {

  int getValueCount();

  String getValue(int aIndex);
}
