package com.luciad.view.lightspeed.style;

/**
 * Base class of the builders of {@link ALspStyle styles}: {@link #all(ALspStyle)} copies the
 * settings of an existing style, {@link #build()} creates the style.
 *
 * @param <B> the concrete builder type
 */
public abstract class StyleBuilder<B extends StyleBuilder<B>> {

  /**
   * Sets all properties of this builder to those of the given style.
   *
   * @param aStyle the style to copy
   * @return this builder
   */
  public abstract StyleBuilder all(ALspStyle aStyle);

  /**
   * Creates a new style with the settings of this builder.
   *
   * @return the new style
   */
  public abstract ALspStyle build();
}
