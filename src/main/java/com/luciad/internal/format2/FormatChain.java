package com.luciad.internal.format2;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Wraps several formats into one.
 * <p>
 * Similar to the Swing ComboBoxModel, this format chain provides the possibility of
 * selecting one of the formats with which to format objects. This selection can
 * be made both by giving the format directly or by passing an index for a format
 * stored in this chain. On the parsing side, all formats that are stored in this
 * list will be tested against the given input string and the format that could
 * parse the most of the input before encountering an error is selected.
 * </p>
 * <p>
 * The parsing first checks if the selected format parses the whole string. If not,
 * every format in the chain will be checked to see if it can parse the string.
 * {@code parseObject} will then return the result of a format that can parse the
 * whole string, or it will give the result of the format which parses the most of the string.
 * This is a costly operation and should be avoided when possible.
 * </p>
 *
 */
public class FormatChain extends Format {

  private List<Format> formats = new Vector<Format>();

  /**
   * The index of the selected format in the list of formats.
   */
  private int selectedIndex = -1;

  /**
   * Creates a new <code>FormatChain</code> from a list of formats. The first
   * format this list contains will be the default selected format (if any).
   *
   * @throws NullPointerException when a <code>null</code> list of format is given.
   */
  public FormatChain(List<Format> aFormatList) {
    if (aFormatList == null) {
      throw new NullPointerException("List of formats must not be null");
    }

    for (Format format : aFormatList) {
      addFormat(format);
    }

    //set default selected
    if (aFormatList.size() > 0) {
      selectedIndex = 0;
    }
  }

  /**
   * Creates a new <code>FormatChain</code> with the given format as selected
   * format.
   */
  public FormatChain(Format aSelectedFormat) {
    // The chain starts empty, so this adds the format and makes it selected at index 0.
    select(aSelectedFormat);
  }

  /**
   * Creates a new <code>FormatChain</code> from a list of formats and the default selected
   * format.
   */
  public FormatChain(List<Format> aFormatList, Format aSelectedFormat) {
    if (aFormatList == null) {
      throw new NullPointerException("List of formats must not be null");
    }
    for (Format format : aFormatList) {
      addFormat(format);
    }
    // The selected format is appended when not already in the list, so it may end up last.
    select(aSelectedFormat);
  }

  /**
   * Selects the given format to be used with this <code>FormatChain</code>.
   * The format is added to the chain when it is not part of it yet.
   *
   * @throws NullPointerException when the <code>Format</code> object which has
   * to be set is <code>null</code>.
   */
  public void select(Format aFormat) {
    if (aFormat == null) {
      throw new NullPointerException("The format must not be null");
    }
    // indexOf uses equals, so an equal but distinct format selects the existing entry.
    int index = formats.indexOf(aFormat);
    if (index == -1) {
      formats.add(aFormat);
      selectedIndex = formats.indexOf(aFormat);
    } else {
      selectedIndex = index;
    }
  }

  /**
   * This method add the given format to the list of formats and returns whether
   * or not the format has been added successfully.
   *
   * @return <code>true</code> when the format has been added successfully to
   * the list of formats, <code>false</code> when this was not the case.
   */
  public boolean addFormat(Format aFormat) {
    if (aFormat != null) {
      boolean added = formats.add(aFormat);
      // The first non-null format added becomes selected; select finds it by equals, so a
      // duplicate picks the earlier copy.
      if (selectedIndex == -1 && added) {
        select(aFormat);
      }
      return added;
    }
    return false;
  }

  /**
   * Returns the selected format or <code>null</code> when there is no selected
   * <code>Format</code> at this stage.
   *
   * @return The selected format or <code>null</code>.
   */
  public Format getSelectedFormat() {
    try {
      // selectedIndex is -1 when nothing was added, which lands here and yields null.
      return formats.get(selectedIndex);
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  @Override
  public StringBuffer format(Object aTObj, StringBuffer aTVebuf, FieldPosition aFieldPosition) {
    Format lFormat = getSelectedFormat();
    if (lFormat != null) {
      return lFormat.format(aTObj, aTVebuf, aFieldPosition);
    } else {
      throw new IllegalArgumentException("No format available for formatting");
    }
  }

  @Override
  public Object parseObject(String aTXt, ParsePosition aParsePosition) {
    int currentIdx = aParsePosition.getIndex();
    int currentErrIdx = aParsePosition.getErrorIndex();

    // Attempts use a scratch position so the caller's position is only changed once a winner is
    // known.
    ParsePosition lPp = new ParsePosition(currentIdx);
    lPp.setErrorIndex(currentErrIdx);
    Object result = null;
    int bestMatchIdx = currentIdx;
    int bestMatchIndex = -1; //index of the format that parsed the most of the text
    if (getSelectedFormat() != null) {
      result = getSelectedFormat().parseObject(aTXt, lPp);
      if (result != null) {
        bestMatchIdx = lPp.getIndex();
        bestMatchIndex = selectedIndex;
      }
    }

    for (int i = 0; i < formats.size(); i++) {
      //if the last tried format could parse the whole string, we're done
      if (result != null && lPp.getIndex() == aTXt.length()) {
        aParsePosition.setIndex(lPp.getIndex());
        aParsePosition.setErrorIndex(lPp.getErrorIndex());
        return result;
      }

      Format lFormat = formats.get(i);
      // Every format restarts from the original index; the selected format is tried again inside
      // the loop.
      lPp.setIndex(currentIdx);
      lPp.setErrorIndex(currentErrIdx);
      result = lFormat.parseObject(aTXt, lPp);
      int idx = lPp.getIndex();
      // Strictly greater, so on ties the earliest format to reach that index wins.
      if (idx > bestMatchIdx) {
        bestMatchIdx = idx;
        bestMatchIndex = i; //index of the format that parsed the most of the text
      }
    }
    if (result != null && lPp.getIndex() == aTXt.length()) {
      aParsePosition.setIndex(lPp.getIndex());
      aParsePosition.setErrorIndex(lPp.getErrorIndex());
      return result;
    }
    //still not fully parsed.
    if (bestMatchIndex != -1) {
      //only redo the parsing for the format which parsed the highest number of
      //characters.
      Format highestMatchFormat = formats.get(bestMatchIndex);
      // Re-parses with the caller's position so it receives that format's own index and error
      // index.
      result = highestMatchFormat.parseObject(aTXt, aParsePosition);
      return result;
    } else {
      //no matching format was found at all. The positions of the last attempt are reported.
      aParsePosition.setIndex(lPp.getIndex());
      aParsePosition.setErrorIndex(lPp.getErrorIndex());
      return null;
    }
  }

  public Iterator<Format> iterator() {
    return formats.iterator();
  }

  /**
   * Returns the format with the given index.
   *
   * @return the format with the given index
   */
  public Format getFormat(int aIndex) {
    return formats.get(aIndex);
  }

  @Override
  public Object clone() {
    // The format list is deep-copied so selecting or configuring the clone leaves this chain
    // unchanged.
    FormatChain result = (FormatChain) super.clone();
    result.formats = new Vector<Format>();
    for (int i = 0; i < formats.size(); i++) {
      result.formats.add(i, (Format) (formats.get(i)).clone());
    }
    return result;
  }

}
