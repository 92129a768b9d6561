package com.luciad.view.lightspeed.painter.label.style;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

/**
 * Abstract super class for styles that provide the text of labels.
 */
public abstract class ALspLabelTextProviderStyle extends ALspStyle implements ILcdCloneable {

  /**
   * Transparency never changes for a text provider, so no change-tracking value is needed and 0 is
   * passed.
   */
  protected ALspLabelTextProviderStyle() {
    super(0);
  }

  // Override from ALspStyle

  @Override
  public boolean isTransparent() {
    // Text providers draw nothing themselves, so they never count as transparent.
    return false;
  }

  // Label text code

  /**
   * Returns the text of the label with the given sub-label ID for the given domain object.
   * The default implementation returns the {@code toString()} of the domain object.
   *
   * @param aDomainObject the domain object for which one wants to obtain the label text.
   * @param aSubLabelID   The sub-label ID of the label for which one wants to obtain the label text.
   * @param aContext      the context in which we wish to obtain the label text.
   * @return the label text for the given sub-label.
   */
  public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
    // One array element per line of label text. A null domain object throws here; overriding
    // styles should keep a non-null result.
    return new String[]{aDomainObject.toString()};
  }

  /// Cloning code

  @Override
  public ALspLabelTextProviderStyle clone() {
    try {
      return (ALspLabelTextProviderStyle) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /// Builder code

  @Override
  public Builder<?> asBuilder() {
    // The builder starts from a clone of this style, so building never hands out this instance
    // itself.
    return new Builder() {
      @Override
      public ALspLabelTextProviderStyle build() {
        // When all() received no ALspLabelTextProviderStyle, an anonymous subclass using the
        // default getText is built instead.
        if (builtStyle == null) {
          builtStyle = new ALspLabelTextProviderStyle() {
          };
        }
        return builtStyle;
      }
    }.all(this);
  }

  /**
   * Builder for {@link ALspLabelTextProviderStyle}.
   */
  public static abstract class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {
    ALspLabelTextProviderStyle builtStyle;

    protected Builder() {
    }

    @Override
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof ALspLabelTextProviderStyle) {
        final ALspLabelTextProviderStyle style = (ALspLabelTextProviderStyle) aStyle;
        // A clone is kept so later builder changes never alter the style passed in.
        this.builtStyle = style.clone();
      }
      return (B) this;
    }

    @Override
    public abstract ALspLabelTextProviderStyle build();
  }

}
