package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;

/**
 * Base class for add-ons that provide a format, plugged in through a format tool.
 */
abstract class ALcyFormatAddOn extends ALcyPreferencesAddOn {

  private TLcyFormatTool formatTool;
  private ALcyFormat format;

  /**
   * Subclasses pass the prefixes through unchanged; plugInto builds the format and tool,
   * unplugFrom tears them down.
   */
  ALcyFormatAddOn(String aLongPrefix, String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  /**
   * Returns the format associated to this add-on
   */
  ALcyFormat getFormat() {
    return format;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The preferences are plugged in before the format is created, so the create methods can
    // already read them.
    super.plugInto(aLucyEnv);
    // create the base format
    ALcyFormat format = createBaseFormat();
    // A null base or wrapper format is allowed and simply leaves the add-on without a format tool;
    // getFormat then returns null.
    if (format != null) {
      // create the wrapper format
      this.format = createFormatWrapper(format);
      if (this.format != null) {
        // create our format tool
        formatTool = createFormatTool(this.format);

        // plug the tool into the Lucy environment
        formatTool.plugInto(aLucyEnv);
      }
    }
  }
  
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The format tool is only unplugged when plugInto created one, so unplugging after a null
    // format does nothing more.
    super.unplugFrom(aLucyEnv);
    // unplug format tool
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
    }
    format = null;
  }
  
  /**
   * Create a {@code TLcyFormatTool} based on the given format
   * @param aFormat   the format to wrap into a tool.
   */
  TLcyFormatTool createFormatTool(ALcyFormat aFormat) {
    return new TLcyFormatTool(aFormat);
  }

  /**
   * Creates the core format implementation
   */
  abstract ALcyFormat createBaseFormat();

  /**
   * Creates a format that wraps the given format. Used to add additional functionality to the basic format
   */
  abstract ALcyFormat createFormatWrapper(ALcyFormat aFormat);
}
