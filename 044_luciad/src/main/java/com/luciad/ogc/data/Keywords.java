/*
 * Keeps a named list of keyword strings plus a list of Entry objects on top of DataObjectListBase.
 * The keywords live as KeywordItem children of an ObjectList held as the keyword data, and
 * addKeyword creates that list on first use. A list whose first child is a Marker holds no
 * keywords: getKeyword and getKeywords treat it as empty, and the next addKeyword clears it.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.ILcdDataObject;

import java.util.List;

public class Keywords extends DataObjectListBase {

  public Keywords() {
  }

  /**
   * aType is stored as the name. A null array throws NullPointerException.
   */
  public Keywords(String aType, String[] aKeywords) {
    setName(aType);
    for (int i = 0; i < aKeywords.length; i++) {
      addKeyword(aKeywords[i]);
    }
  }

  public void addKeyword(String aKeyword) {
    ILcdDataObject obj = getKeywordData();
    if (obj == null) {
      obj = new ObjectList();
      setKeywordData(obj);
    }
    // If the keyword data is set but is not an ObjectList, the keyword is not stored.
    if (obj instanceof ObjectList) {
      List children = ((ObjectList)obj).getChildren();
      // A placeholder Marker is removed before the first real keyword, so [Marker] becomes
      // [KeywordItem].
      if (children.size() != 0 && (children.get(0) instanceof Marker)) {
        children.clear();
      }
      KeywordItem kw = new KeywordItem();
      kw.setName(aKeyword);
      children.add(kw);
    }
  }

  /**
   * Counts every child, including a leading Marker.
   */
  public int keywordCount() {
    ILcdDataObject obj = getKeywordData();
    if (obj instanceof ObjectList) {
      return ((ObjectList)obj).getChildren().size();
    } else {
      return 0;
    }
  }

  /**
   * On an empty list nothing happens. Otherwise an out-of-range index throws
   * IndexOutOfBoundsException.
   */
  public void removeKeyword(int aIndex) {
    ILcdDataObject obj = getKeywordData();
    if (obj instanceof ObjectList) {
      List children = ((ObjectList)obj).getChildren();
      if (children.size() != 0) {
        children.remove(aIndex);
      }
    }
  }

  /**
   * Returns null when there is no ObjectList, the list is empty, or it starts with a Marker.
   */
  public String getKeyword(int aIndex) {
    ILcdDataObject obj = getKeywordData();
    if (obj instanceof ObjectList) {
      List children = ((ObjectList)obj).getChildren();
      if (children.size() != 0 && (children.get(0) instanceof KeywordItem)) {
        return ((KeywordItem)children.get(aIndex)).getName();
      }
    }
    return null;
  }

  public void addEntry(Entry aEntry) {
    getEntries().add(aEntry);
  }

  public int entryCount() {
    return getEntries().size();
  }

  public void removeEntry(int aIndex) {
    getEntries().remove(aIndex);
  }

  public Entry getEntry(int aIndex) {
    return (Entry)getEntries().get(aIndex);
  }

  /**
   * Never returns null; the result is an empty array when there are no keywords.
   */
  public String[] getKeywords() {
    String[] result = new String[0];
    ILcdDataObject obj = getKeywordData();
    if (obj instanceof ObjectList) {
      List children = ((ObjectList)obj).getChildren();
      if (children.size() != 0 && (children.get(0) instanceof KeywordItem)) {
        result = new String[children.size()];
        for (int i = 0; i < result.length; i++) {
          result[i] = ((KeywordItem)children.get(i)).getName();
        }
      }
    }
    return result;
  }
}
