/*
 * Formats through one chosen format and parses by trying several, keeping the result of whichever
 * format reaches the end of the text or, failing that, gets furthest. The format list and the
 * active position are shared by every method: the constructors and addFormat fill the list,
 * setActiveFormat picks the format used for output, and parseObject tries the active format first
 * and then each format in list order.
 */
package com.luciad.internal.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Format class combining several standard Format implementations for parsing.
 */
public class TLinCompositeFormat extends Format {

  private List<Format> formats = new Vector<>();
  /**
   * Stays -1 while no format is chosen; the first non-null format added becomes active.
   */
  private int activeIndex = -1;

  public TLinCompositeFormat(List<Format> aFormatList) {
    if (aFormatList == null) {
      throw new NullPointerException("List of formats must not be null");
    }
    for (Format anAFormatList : aFormatList) {
      addFormat(anAFormatList);
    }
    if (aFormatList.size() > 0) {
      activeIndex = 0;
    }
  }

  public TLinCompositeFormat(Format aFormat) {
    setActiveFormat(aFormat);
  }

  /**
   * The given active format is appended if the list has no equal entry, so it ends up active even
   * when it was not in the list.
   */
  public TLinCompositeFormat(List<Format> aFormatList, Format aActiveFormat) {
    if (aFormatList == null) {
      throw new NullPointerException("List of formats must not be null");
    }
    for (Format anAFormatList : aFormatList) {
      addFormat(anAFormatList);
    }
    setActiveFormat(aActiveFormat);
  }

  public void setActiveFormat(Format aFormat) {
    if (aFormat == null) {
      throw new NullPointerException("The format must not be null");
    }
    // Matching uses equals, so an equal but distinct format counts as already present and is not
    // added again.
    int index = formats.indexOf(aFormat);
    if (index == -1) {
      formats.add(aFormat);
      activeIndex = formats.indexOf(aFormat);
    } else {
      activeIndex = index;
    }
  }

  public boolean addFormat(Format aFormat) {
    if (aFormat != null) {
      boolean result = formats.add(aFormat);
      if (activeIndex == -1 && result) {
        setActiveFormat(aFormat);
      }
      return result;
    }
    return false;
  }

  /**
   * An active index of -1 throws inside the try and comes back as null, which format turns into an
   * IllegalArgumentException.
   */
  public Format getActiveFormat() {
    try {
      return formats.get(activeIndex);
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
      Format activeFormat = getActiveFormat();
      if (activeFormat != null) {
        return activeFormat.format(obj, toAppendTo, pos);
      }
      throw new IllegalArgumentException("No format available for formatting");
  }


  @Override
  public Object parseObject(String source, ParsePosition pos) {
    int originalpos = pos.getIndex();
    int originalerrorpos = pos.getErrorIndex();
    // Copy original position (to avoid polluting it unless we use this parse)
    ParsePosition copypos = new ParsePosition(originalpos);
    copypos.setErrorIndex(originalerrorpos);

    Object temp = null;
    // Tracks the furthest end index reached and which format reached it; -1 means no format has
    // parsed yet.
    int maxpos = originalpos;
    int maxindex = -1;

    // Try active format first
    if (getActiveFormat() != null) {
      temp = getActiveFormat().parseObject(source, copypos);
      if (temp != null) {
        maxpos = copypos.getIndex();
        maxindex = activeIndex;
      }
    }

    // Try all formats
    for (int i = 0; i < formats.size(); i++) {
      // Stops as soon as the previous attempt returned a value and consumed the whole source; only
      // then is the caller's position written.
      if (temp != null && copypos.getIndex() == source.length()) {
        pos.setIndex(copypos.getIndex());
        pos.setErrorIndex(copypos.getErrorIndex());

        // We parsed it correctly
        return temp;
      }
      Format format = formats.get(i);
      copypos.setIndex(originalpos);
      copypos.setErrorIndex(originalerrorpos);

      temp = format.parseObject(source, copypos);

      // An attempt counts only if its end index beats the best so far. If format A stops at 2 and
      // B at 1 on "12abc", A is kept.
      if (copypos.getIndex() > maxpos) {
        maxpos = copypos.getIndex();
        maxindex = i;
      }
    }
    if (temp != null && copypos.getIndex() == source.length()) {
      pos.setIndex(copypos.getIndex());
      pos.setErrorIndex(copypos.getErrorIndex());

      return temp;
    }
    // Parses again with the furthest-reaching format, this time on the caller's position, so the
    // result and index come from that format.
    if (maxindex != -1) {
      return formats.get(maxindex).parseObject(source, pos);
    } else {
      pos.setIndex(copypos.getIndex());
      pos.setErrorIndex(copypos.getErrorIndex());
      return null;
    }
  }

  public Iterator<Format> iterator() {
    return formats.iterator();
  }

  public Format get(int index) {
    return formats.get(index);
  }

  /**
   * Each format is cloned so the copy can be changed separately; the active index carries over to
   * the same list position.
   */
  @Override
  public Object clone() {
    TLinCompositeFormat clone = (TLinCompositeFormat) super.clone();
    clone.formats = new Vector<>();
    for (int i = 0; i < formats.size(); i++) {
      clone.formats.add(i, (Format) formats.get(i).clone());
    }
    return clone;
  }
}
