package com.luciad.internal.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The TLinCompositeFormat combines several compatible formats
 * in one format. The active format represents the format to
 * use for formatting and the format that is tried first
 * to parse.
 *
 */
public class TLinCompositeFormat extends Format {

  /**
   * setActiveFormat finds formats with equals, while addFormat accepts duplicates.
   */
  private List<Format> formats;
  // points to a valid index of formats if there is at least one format
  private int activeIndex;

  /**
   * Creates a TLinCompositeFormat from the argument list.
   * @param aFormatList the list of formats
   * @throws NullPointerException when aFormatList is null
   */
  public TLinCompositeFormat(List<Format> aFormatList) {
    formats = new Vector<>();
    activeIndex = -1;
    if (aFormatList == null) {
      throw new NullPointerException("List of formats must not be null");
    }
    // Null entries are skipped by addFormat; the first non-null entry becomes active.
    for (Format format : aFormatList) {
      addFormat(format);
    }
    if (aFormatList.size() > 0) { // the active format is a valid format
      activeIndex = 0;
    }
  }

  public TLinCompositeFormat(Format aFormat) {
    formats = new Vector<>();
    activeIndex = -1;
    setActiveFormat(aFormat);
  }

  /**
   * Sets the active format.
   * If aFormat is not known, it is added.
   * @param aFormat the format to use when formatting with this composite format
   */
  public void setActiveFormat(Format aFormat) {
    if (aFormat == null) {
      throw new NullPointerException("The format must not be null");
    }

    // indexOf uses equals, so an equal format already in the list becomes active and nothing is
    // added.
    int index = formats.indexOf(aFormat);
    if (index == -1) {
      formats.add(aFormat);
      activeIndex = formats.indexOf(aFormat);
    } else {
      activeIndex = index;
    }

  }

  /**
   * Adds the aFormat to the list of formats.
   * If no format has a been added yet, it becomes the
   * active format.
   * @param aFormat the format to add
   * @return indication if the format has been added
   */
  public boolean addFormat(Format aFormat) {
    if (aFormat != null) {
      boolean result = formats.add(aFormat);
      // Only the first successful add makes a format active; later adds leave the active index
      // alone.
      if (activeIndex == -1 && result) {
        setActiveFormat(aFormat);
      }
      return result;
    }
    return false;
  }

  /**
   * Gets the active format or <code>null</code> if there is none.
   * @return the active format or <code>null</code>
   */
  public Format getActiveFormat() {
    // activeIndex is -1 while the list is empty; Vector.get then throws and null is returned.
    try {
      return formats.get(activeIndex);
    }
    catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Formats using the active format.
   * @throws IllegalArgumentException if there is no active format
   * @return the string representation of <code>obj</code>
   */
  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo,
                             FieldPosition pos) {
    Format activeFormat = getActiveFormat();
    if (activeFormat != null) {
      return activeFormat.format(obj, toAppendTo, pos);
    }
    throw new IllegalArgumentException("No format available for formatting");
  }

  /**
   * Parses with all formats and updates the position of pos to the one
   * that parsed the most, or full characters. The active format is tried
   * first; after it, the earliest added format that parses all characters is used.
   * @return the object as parsed with the most suitable format, or
   *         <code>null</code> if no format could parse.
   */
  @Override
  public Object parseObject(String source, ParsePosition pos) {
    // store the initial position and the end index
    int originalpos = pos.getIndex();
    int originalerrorpos = pos.getErrorIndex();

    // use a copy of pos and reset to the original values
    ParsePosition copypos = new ParsePosition(originalpos);
    copypos.setErrorIndex(originalerrorpos);

    // initialize
    Object temp = null;
    int maxpos = originalpos; // maximum position parsed so far
    int maxindex = -1; // index of the format that parsed the most

    // first parse with the active format
    if (getActiveFormat() != null) {
      // If the active format consumes the whole source, the first loop pass returns its result and
      // no other format is tried.
      temp = getActiveFormat().parseObject(source, copypos);
      if (temp != null) {
        maxpos = copypos.getIndex();
        maxindex = activeIndex;
      }
    }

    Format format;
    // Every format, the active one included again, restarts from the original position. Only a
    // strictly larger end index replaces the best so far, so on equal reach the active format,
    // then the earlier format, is kept.
    for (int i = 0; i < formats.size(); i++) {
      // if we could parse the complete source, formats further down the
      // list will never be able to parse more!
      if (temp != null && copypos.getIndex() == source.length()) {
        pos.setIndex(copypos.getIndex());
        pos.setErrorIndex(copypos.getErrorIndex());
        return temp;
      }

      // get the current format and it's original position
      format = formats.get(i);
      copypos.setIndex(originalpos);
      copypos.setErrorIndex(originalerrorpos);

      // parse and store the maximum index and format that has parsed as far
      // in the end
      temp = format.parseObject(source, copypos);
      // Only the end index is compared. The winner is parsed again into the caller's pos at the
      // end, so pos gets that format's final index and error index.
      if (copypos.getIndex() > maxpos) {
        maxpos = copypos.getIndex();
        maxindex = i;
      }
    }

    // maximum length parsed with a concrete parser?
    if (temp != null && copypos.getIndex() == source.length()) {
      // set the max. position and error index to the given parse
      // position and return the parsed value
      pos.setIndex(copypos.getIndex());
      pos.setErrorIndex(copypos.getErrorIndex());
      return temp;

    } else if (maxindex != -1) {
      // if there's a parser that handles most characters, use that one!
      return formats.get(maxindex).parseObject(source, pos);
    }

    // if all other cases, the parsing failed. We need to return the max
    // index and return null
    pos.setIndex(copypos.getIndex());
    pos.setErrorIndex(copypos.getErrorIndex());
    return null;
  }

  /**
   * Returns an iterator over the list of formats.
   * @return an iterator over the list of formats
   */
  public Iterator<Format> iterator() {
    return formats.iterator();
  }

  /**
   * Returns a format at <code>index</code> in the list.
   * @param index the format to get
   * @return a format at <code>index</code> in the list
   */
  public Format get(int index) {
    return formats.get(index);
  }

  /**
   * Returns a copy of this TLinCompositeFormat with a list of copies of all
   * formats in the original list.
   */
  @Override
  public Object clone() {
    // perform shallow clone
    TLinCompositeFormat clone = (TLinCompositeFormat) super.clone();
    // super.clone shares the list. A new Vector of cloned formats lets either copy change its
    // formats alone. activeIndex is copied as is, so the same position stays active.
    clone.formats = new Vector<>();
    // deep clone format list
    for (int i = 0; i < formats.size(); i++) {
      clone.formats.add(i, (Format) formats.get(i).clone());
    }
    return clone;
  }

}
