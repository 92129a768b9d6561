/*
 * Language-tagged text built from an ordered list of Section objects held by LanguageBase.
 * Language and sections are read and changed through LanguageBase's lang value and section list.
 */
package com.luciad.ogc.data;

public class LocalizedText extends LanguageBase {

  public String getLanguage() {
    return getLang();
  }

  public void setLanguage(String lang) {
    setLang(lang);
  }

  public void addSection(Section section) {
    getSections().add(section);
  }

  public int sectionCount() {
    return getSections().size();
  }

  public void removeSection(int index) {
    getSections().remove(index);
  }

  public Section getSection(int index) {
    return (Section)getSections().get(index);
  }

  @Override
  public String toString() {
    // Each section's text is followed by a newline. For example, sections "A" and "B" give
    // "A\nB\n", and no sections give "".
    StringBuffer sb = new StringBuffer();
    for (Section aTSectionList : getSections()) {
      sb.append(aTSectionList);
      sb.append('\n');
    }
    return sb.toString();
  }
}
