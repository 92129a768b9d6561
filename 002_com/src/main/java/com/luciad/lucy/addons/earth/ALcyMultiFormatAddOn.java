package com.luciad.lucy.addons.earth;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.util.preferences.PreferencesPlugin;

/**
 * Superclass for addons that have multiple formats.<br></br>
 * <br></br>
 * Subclasses must call the constructor to initialize the prefixes.<br></br>
 * Subclasses must implement the {@link #declaredFormatCount()},
 * {@link #createFormat(int)},
 * {@link #wrapFormat(int, FormatContext)}.
 * Subclasses can override {@link #createPreferencesTool()}
 * and/or {@link #createFormatPlugin(int, FormatContext)} if necessary.
 */
abstract class ALcyMultiFormatAddOn extends ALcyAddOn {

  private ILcyLucyEnv fLucyEnv;
  private PreferencesPlugin preferencesTool;
  private FormatPlugin[] formatWrappers;
  private ALcyFormat[] formats;

  /** The long prefix of this add-on. */
  private String longPrefix;
  /** The short prefix of this add-on. */
  private String shortPrefix;


  /**
   * Creates a new ALcyMultiFormatAddOn.
   *
   * @param aLongPrefix  the long prefix of this add-on.
   * @param aShortPrefix the short prefix of this add-on.
   */
  ALcyMultiFormatAddOn(String aLongPrefix, String aShortPrefix) {
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
  }

  /** Returns the long prefix of this addon */
  String getLongPrefix() {
    return longPrefix;
  }

  /** Returns the short prefix of this addon */
  String getShortPrefix() {
    return shortPrefix;
  }

  /** Returns the {@link ILcyLucyEnv} */
  ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Returns the {@link PreferencesPlugin} for this add-on.
   * The tool is available after {@link #plugInto(com.luciad.lucy.ILcyLucyEnv)}
   * has been called, and before {@link #unplugFrom(com.luciad.lucy.ILcyLucyEnv)}
   * is called.
   */
  PreferencesPlugin getPreferencesTool() {
    return preferencesTool;
  }

  /** Returns the number of formats in this add-on. */
  int getFormatCount() {
    // Returns 0 before plugInto and after unplugFrom, when no array exists.
    return formats != null ? formats.length : 0;
  }

  /** Returns the format at the given index. */
  ALcyFormat getFormatAt(int aIndex) {
    // Only valid between plugInto and unplugFrom, since the array is null otherwise. Entries may
    // be null.
    return formats[aIndex];
  }


  // Implementations of AbstractTool methods.

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Stored first, because createFormat implementations call getLucyEnv().
    fLucyEnv = aLucyEnv;

    // The preferences tool is created and plugged in before any format. createFormat
    // implementations read its preferences.
    preferencesTool = createPreferencesTool();
    preferencesTool.plugInto(aLucyEnv);

    // There is one slot per declared index. If createFormat or wrapFormat returns null, the slot
    // stays null and no format plug-in is created for it.
    formats = new ALcyFormat[declaredFormatCount()];
    formatWrappers = new FormatPlugin[formats.length];
    for (int i = 0; i < formats.length; i++) {
      ALcyFormat nextUnwrappedFormat = createFormat(i);

      if (nextUnwrappedFormat != null) {
        // Wrap the format and the format plugin around the newly created format.
        formats[i] = wrapFormat(i, nextUnwrappedFormat);
        if (formats[i] != null) {
          formatWrappers[i] = createFormatPlugin(i, formats[i]);
          formatWrappers[i].plugInto(aLucyEnv);
        }
      }
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    for (int i = 0; formatWrappers != null && i < formatWrappers.length; i++) {
      if (formatWrappers[i] != null) {
        formatWrappers[i].unplugFrom(aLucyEnv);
      }
    }
    // Assumes plugInto ran earlier; otherwise preferencesTool is null here.
    preferencesTool.unplugFrom(aLucyEnv);
    // From here on, getFormatCount returns 0 and getLucyEnv returns null.
    formats = null;
    fLucyEnv = null;
  }

  /**
   * Creates the format plug-in for the format at the given index.
   * By default, creates a regular format plug-in. Subclasses will want to override this
   * if a more specialized plug-in is needed.
   *
   * @return The format plug-in
   */
  FormatPlugin createFormatPlugin(int aFormatIndex, ALcyFormat aFormat) {
    return new FormatPlugin(aFormat);
  }

  /**
   * Returns the number of formats that this class can create.  Each format has an
   * associated index, which has a meaningful range of 0 to 1 less than the returned value.
   */
  abstract int declaredFormatCount();

  /**
   * Returns the format with the given index.
   */
  abstract ALcyFormat createFormat(int aFormatIndex);

  /**
   * Returns the wrapped version of the format with the given index.
   */
  abstract ALcyFormat wrapFormat(int aFormatIndex, ALcyFormat aFormat);

  /**
   * Creates the AbstractTool to be returned by {@link #getPreferencesTool()}.
   * By default, creates a regular preferences tool. Subclasses will want to override this
   * if a more specialized preferences tool is needed.
   *
   * @return The preferences tool.
   */
  PreferencesPlugin createPreferencesTool() {
    return new PreferencesPlugin(getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }
}
