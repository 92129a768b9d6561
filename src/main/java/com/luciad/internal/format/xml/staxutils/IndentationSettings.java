/*
 * Defines default indent and line-break strings, and accessors for reading and changing both
 * settings.
 */
package com.luciad.internal.format.xml.staxutils;

public interface IndentationSettings {
   static final String INDENT = "  ";
   static final String NEW_LINE = "\n";

  void setIndent( String indent );

  String getIndent();

  void setNewLine( String newLine );

  String getNewLine();
}
