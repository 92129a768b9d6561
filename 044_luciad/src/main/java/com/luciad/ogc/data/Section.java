/*
 * A list of text lines plus a content value. toString gives each line followed by a newline, then
 * the content.
 */
package com.luciad.ogc.data;

public class Section extends StringListBase {

  public void addLine(String aLine) {
    getLines().add(aLine);
  }

  public int lineCount() {
    return getLines().size();
  }

  public void removeLine(int aIndex) {
    getLines().remove(aIndex);
  }

  public String getLine(int aIndex) {
    return (String)getLines().get(aIndex);
  }

  @Override
  public String toString() {
    // For example, lines "a" and "b" with content "c" give "a\nb\nc". A null content is appended
    // as the text "null".
    StringBuffer sb = new StringBuffer();
    for (String aStringList : getLines()) {
      sb.append(aStringList);
      sb.append('\n');
    }

    sb.append(getContent());
    return sb.toString();
  }
}
