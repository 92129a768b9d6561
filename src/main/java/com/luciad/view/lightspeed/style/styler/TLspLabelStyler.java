package com.luciad.view.lightspeed.style.styler;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.util.Collection;
import java.util.Collections;

/**
 * <p>
 * Styler for labels.
 * </p>
 * <p>
 * Usage example:
 * <pre>
 * TLspLabelStyler labelstyler = TLspLabelStyler
 *   .newBuilder()
 *   .algorithm(new TLspLabelingAlgorithm(
 *       new TLspLabelLocationProvider(TLspLabelLocationProvider.Location.CENTER_CENTER)))
 *   .styler(TLspTextStyle.newBuilder().build())
 *   .build();
 * </pre>
 * </p>
 *
 */
public final class TLspLabelStyler extends ALspLabelStyler implements ILspCustomizableStyler {

  /**
   * Every property is nullable; null means "not set", and the collector keeps its own value for
   * that property.
   */
  private String group;
  private Integer priority;
  private ILspLabelPriorityProvider priorityProvider;
  private ILspLabelingAlgorithm algorithm;
  private ILspLabelingAlgorithmProvider algorithmProvider;
  private ILspStyler styler;
  private final StyleChangeRelay styleChangeRelay = new StyleChangeRelay();

  private TLspLabelStyler(Builder aBuilder) {
    group = aBuilder.group;
    priority = aBuilder.priority;
    priorityProvider = aBuilder.priorityProvider;
    algorithm = aBuilder.algorithm;
    algorithmProvider = aBuilder.algorithmProvider;
    styler = aBuilder.styler;
    if (styler != null) {
      // Passes the delegate's change events on as if this styler had fired them, so layers restyle
      // when the delegate changes. setStyler moves the relay to a replacement delegate.
      styler.addStyleChangeListener(styleChangeRelay);
    }
  }

  /**
   * Returns a new builder.
   * @return a new builder.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Returns a new builder with all settings set as in {@code this} styler.
   * @return a new builder.
   */
  public Builder asBuilder() {
    return newBuilder().all(this);
  }

  /*
   * Styles the objects semantically, by filling the placeholder style with any explicitly set attributes of
   * the builder.
   *
   * @param aDomainObjects objects to style
   * @param aCollector a style collector for ALspLabelStyle objects.
   * @param aContext the context in which the objects will be styled.
   * @see ILspStyler#style(Collection, ALspStyleCollector, com.luciad.view.lightspeed.TLspContext)
   */
  @Override
  public void style(Collection<?> aDomainObjects, ALspLabelStyleCollector aCollector, TLspContext aContext) {
    // Hidden placeholder submission: it carries only the label settings (group, priority,
    // algorithm) and no visual style. The delegate supplies the visual style afterwards.
    aCollector.objects(aDomainObjects).hide();
    if (group != null) {
      aCollector.group(group);
    }
    if (priority != null) {
      aCollector.priority(priority);
    }
    // The fixed priority and the provider are both passed if both are set. Which one wins depends
    // on the collector, not on this class.
    if (priorityProvider != null) {
      aCollector.priority(priorityProvider);
    }
    if (algorithm != null) {
      aCollector.algorithm(algorithm);
    }
    if (algorithmProvider != null) {
      aCollector.algorithm(algorithmProvider);
    }
    // This submit must come before the delegate call, because the delegate reuses the same
    // collector and submits its own style.
    aCollector.submit();

    // A null delegate leaves only the hidden placeholder, so labels get their settings but no
    // visual style.
    if (styler != null) {
      styler.style(aDomainObjects, aCollector, aContext);
    }
  }

  /**
   * Convenience method to set the location of a label, making the label a discrete label.
   * This is equivalent to calling
   * <pre>
   *   setAlgorithm(new TLspLabelingAlgorithm(new TLspLabelLocationProvider(aShift, aLocations)));
   * </pre>
   * @param aShift the amount of pixels that the label is shifted away from the position it occupies in {@link TLspLabelLocationProvider.Location#CENTER_CENTER}
   * @param aLocations a list of label locations; e.g. {@link TLspLabelLocationProvider.Location#NORTH_WEST}
   */
  public void setLocations(int aShift, TLspLabelLocationProvider.Location... aLocations) {
    setAlgorithm(new TLspLabelingAlgorithm(new TLspLabelLocationProvider(aShift, aLocations)));
  }

  /**
   * Convenience method to set the location of a label, making the label a discrete label.
   * This is equivalent to calling
   * <pre>
   *   setAlgorithm(new TLspLabelingAlgorithm(new TLspLabelLocationProvider(aLocations)));
   * </pre>
   * @param aLocations a list of label locations; e.g. {@link TLspLabelLocationProvider.Location#NORTH_WEST}
   */
  public void setLocations(TLspLabelLocationProvider.Location... aLocations) {
    setAlgorithm(new TLspLabelingAlgorithm(new TLspLabelLocationProvider(aLocations)));
  }

  /**
   * Sets the labeling algorithm that this styler should use to place a style.
   * @param aAlgorithm the algorithm to use
   * @see #setAlgorithmProvider(ILspLabelingAlgorithmProvider)
   */
  public void setAlgorithm(ILspLabelingAlgorithm aAlgorithm) {
    this.algorithm = aAlgorithm;
    fireStyleChangeEvent();
  }

  /**
   * Returns the current labeling algorithm that this styler is using.
   * @return the current labeling algorithm
   * @see #setAlgorithmProvider(ILspLabelingAlgorithmProvider)
   */
  public ILspLabelingAlgorithm getAlgorithm() {
    return algorithm;
  }

  /**
   * Sets the labeling algorithm provider.
   * <p>
   * If set, it is passed to the label style collector in addition to the algorithm
   * set through {@link #setAlgorithm(ILspLabelingAlgorithm)}.
   * </p>
   * @param aAlgorithmProvider the labeling algorithm provider
   * @see #setAlgorithm(ILspLabelingAlgorithm)
   */
  public void setAlgorithmProvider(ILspLabelingAlgorithmProvider aAlgorithmProvider) {
    this.algorithmProvider = aAlgorithmProvider;
    fireStyleChangeEvent();
  }

  /**
   * Returns the labeling algorithm provider.
   * @return the labeling algorithm provider
   * @see #setAlgorithmProvider(ILspLabelingAlgorithmProvider)
   */
  public ILspLabelingAlgorithmProvider getAlgorithmProvider() {
    return algorithmProvider;
  }

  /**
   * Sets the styler that this {@link TLspLabelStyler} should use to actually style the label
   * visually. The style collector passed to the implementation of this styler is exactly the
   * same as the one to the specified delegate styler, so if the delegate tries to provide
   * label related settings through that collector, the result may be undesirable.
   * @param aDelegateStyler the styler that actually styles the label
   * @see #setStyles(ALspStyle[])
   * @see #setCustomizableStyles(TLspCustomizableStyle[])
   */
  public void setStyler(ILspStyler aDelegateStyler) {
    if (styler != null) {
      styler.removeStyleChangeListener(styleChangeRelay);
    }
    this.styler = aDelegateStyler;
    if (styler != null) {
      styler.addStyleChangeListener(styleChangeRelay);
    }
    fireStyleChangeEvent();
  }

  /**
   * Returns the styler that is used to style the label style.
   * @return the styler that is used to style the label style
   */
  public ILspStyler getStyler() {
    return styler;
  }

  /**
   * Sets styles to this label styler. This is identical to creating a
   * {@link TLspCustomizableStyler} with these styles and setting that styler with {@link #setStyler(ILspStyler)}.
   * @param aStyles the styles to apply to the labels
   * @see #setStyler(ILspStyler)
   * @see #setCustomizableStyles(TLspCustomizableStyle[])
   */
  public void setStyles(ALspStyle... aStyles) {
    setStyler(new TLspCustomizableStyler(aStyles));
  }

  /**
   * Sets customizable styles to this label styler. This is identical to creating a
   * {@link TLspCustomizableStyler} with these styles and setting that styler with {@link #setStyler(ILspStyler)}.
   * @param aStyles the styles to apply to the labels
   * @see #setStyler(ILspStyler)
   * @see #setStyles(ALspStyle[])
   */
  public void setCustomizableStyles(TLspCustomizableStyle... aStyles) {
    setStyler(new TLspCustomizableStyler(aStyles));
  }

  /**
   * Sets the layer label group associated with this label styler.
   * @param aGroup the group for this label styler
   * @see #getGroup()
   */
  public void setGroup(String aGroup) {
    this.group = aGroup;
    fireStyleChangeEvent();
  }

  /**
   * Returns the layer label group associated with this label styler.
   * @return the layer label group associated with this label styler, {@code null} if none explicitly set.
   */
  public String getGroup() {
    return group;
  }

  /**
   * Sets the label priority for this styler.
   * <p>
   * This value is used to solve any conflicts between the label produced by this styler, and other labels.
   * </p>
   *
   * @param aPriority the priority for this style
   * @see #getPriority()
   * @see #getPriorityProvider()
   */
  public void setPriority(Integer aPriority) {
    this.priority = aPriority;
    fireStyleChangeEvent();
  }

  /**
   * Returns the label priority for this styler.
   * @return the label priority for this styler, {@code null} if none explicitly set
   */
  public Integer getPriority() {
    return priority;
  }

  /**
   * Sets the label priority provider for this styler.
   * @param aPriorityProvider the label priority provider
   * @see #getPriorityProvider()
   * @see #getPriority()
   */
  public void setPriorityProvider(ILspLabelPriorityProvider aPriorityProvider) {
    this.priorityProvider = aPriorityProvider;
    fireStyleChangeEvent();
  }

  /**
   * Returns the label priority provider for this styler.
   * @return the label priority provider for this styler.
   * @see #setPriorityProvider(ILspLabelPriorityProvider)
   * @see #getPriority()
   */
  public ILspLabelPriorityProvider getPriorityProvider() {
    return priorityProvider;
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    // Customizable styles are exposed only when the delegate itself is customizable; any other
    // delegate yields an empty, immutable list.
    if (styler instanceof ILspCustomizableStyler) {
      ILspCustomizableStyler lspCustomizableStyler = (ILspCustomizableStyler) styler;
      return lspCustomizableStyler.getStyles();
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * A fluent API to build a TLspLabelStyler.
   */
  public static class Builder {
    private String group;
    private Integer priority;
    private ILspLabelPriorityProvider priorityProvider;
    private ILspLabelingAlgorithm algorithm;
    private ILspLabelingAlgorithmProvider algorithmProvider;
    /**
     * Unlike the other fields, the builder's styler defaults to a text style rather than null. A
     * styler built with no styler call therefore draws text labels.
     */
    private ILspStyler styler = TLspTextStyle.newBuilder().build();

    /**
     * Sets the label group for the new styler.
     * <p>
     * If set, the styled label will be added to the layer label group with that name.
     * </p>
     * @param aGroupID the label group ID for this styler.
     * @return this builder
     */
    public Builder group(String aGroupID) {
      this.group = aGroupID;
      return this;
    }

    /**
     * Sets the priority for the new styler.
     * @param aPriority the priority for this style
     * @return this builder
     */
    public Builder priority(int aPriority) {
      // The int is autoboxed, so priority 0 counts as explicitly set; only null means unset.
      this.priority = aPriority;
      return this;
    }

    /**
     * Sets priority provider for the styled label.
     * @param aPriorityProvider the priority provider for this style
     * @return this builder
     */
    public Builder priority(ILspLabelPriorityProvider aPriorityProvider) {
      this.priorityProvider = aPriorityProvider;
      return this;
    }

    /**
     * Convenience method to set the location of a label, making the label a discrete label.
     * @param aShift the amount of pixels that the label is shifted away from the position it occupies in {@link TLspLabelLocationProvider.Location#CENTER_CENTER}
     * @param aLocations an ordered list of possible locations
     * @return this builder
     */
    public Builder locations(int aShift, TLspLabelLocationProvider.Location... aLocations) {
      return algorithm(new TLspLabelingAlgorithm(new TLspLabelLocationProvider(aShift, aLocations)));
    }

    /**
     * Convenience method to set the location of a label, making the label a discrete label.
     * @param aLocations an ordered list of possible locations
     * @return this builder
     */
    public Builder locations(TLspLabelLocationProvider.Location... aLocations) {
      return algorithm(new TLspLabelingAlgorithm(new TLspLabelLocationProvider(aLocations)));
    }

    /**
     * Sets the labeling algorithm for this style.
     * @param aAlgorithm the algorithm to use
     * @return this builder
     */
    public Builder algorithm(ILspLabelingAlgorithm aAlgorithm) {
      this.algorithm = aAlgorithm;
      return this;
    }

    /**
     * Sets the labeling algorithm provider.
     * @param aProvider the algorithm provider to use
     * @return this builder
     */
    public Builder algorithm(ILspLabelingAlgorithmProvider aProvider) {
      this.algorithmProvider = aProvider;
      return this;
    }

    /**
     * Sets the styler that this {@link com.luciad.view.lightspeed.style.styler.TLspLabelStyler.Builder} should use to actually style the label
     * visually. The style collector passed to the implementation of this styler is exactly the
     * same as the one to the specified delegate styler, so if the delegate tries to provide
     * label related settings through that collector, the result may be undesirable.
     * <p>
     * The default delegate styler is a default {@link TLspTextStyle}.
     * </p>
     * @param aDelegateStyler the styler that actually styles the label
     * @return this builder
     */
    public Builder styler(ILspStyler aDelegateStyler) {
      this.styler = aDelegateStyler;
      return this;
    }

    /**
     * Sets styles to this label styler. This is identical to creating a
     * {@link TLspCustomizableStyler} with these styles and setting that styler with {@link #styler(ILspStyler)}.
     * @param aStyles the styles to apply to the labels
     * @return this builder
     * @see #styler(ILspStyler)
     * @see #customizableStyles(TLspCustomizableStyle[])
     */
    public Builder styles(ALspStyle... aStyles) {
      styler = new TLspCustomizableStyler(aStyles);
      return this;
    }

    /**
     * Sets customizable styles to the built label styler.
     * This is identical to creating a {@link TLspCustomizableStyler} style and setting that with {@link #styler(ILspStyler)}.
     * @param aStyles the styles to apply
     * @return this builder
     * @see #styler(ILspStyler)
     * @see #styles(ALspStyle[])
     */
    public Builder customizableStyles(TLspCustomizableStyle... aStyles) {
      styler = new TLspCustomizableStyler(aStyles);
      return this;
    }

    /**
     * Sets all properties as in the passed label styler.
     * @param aLabelStyler The label styler to copy
     * @return this builder
     */
    public Builder all(TLspLabelStyler aLabelStyler) {
      group = aLabelStyler.group;
      priority = aLabelStyler.priority;
      priorityProvider = aLabelStyler.priorityProvider;
      algorithm = aLabelStyler.algorithm;
      algorithmProvider = aLabelStyler.algorithmProvider;
      // The delegate is shared, not copied. After build(), both the original and the new styler
      // relay that delegate's changes.
      styler = aLabelStyler.styler;
      return this;
    }

    /**
     * Builds a new label styler.
     * @return a new label styler.
     */
    public TLspLabelStyler build() {
      return new TLspLabelStyler(this);
    }

  }

  /**
   * Inner (non-static) class, so it keeps its outer styler alive for as long as the delegate holds
   * this listener.
   */
  private class StyleChangeRelay implements ILspStyleChangeListener {
    @Override
    public void styleChanged(TLspStyleChangeEvent aEvent) {
      TLspLabelStyler.this.fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
    }
  }
}
