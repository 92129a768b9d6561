/*
 * Turns a domain object into label lines by reading selected features by index, and is built
 * through a self-typed builder that subclasses can extend. The builder collects the indices (by
 * default only index 0), and build hands them to the constructor, which keeps its own copy.
 * asBuilder turns a style back into a builder, and equals and hashCode combine the indices with
 * the parent style's state.
 */
package com.luciad.internal.view.lightspeed.painter.label.style;

import com.luciad.util.ILcdFeatured;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Label text style for featured objects: the features at the given indices give one line of label
 * text each (indices beyond the object's features are skipped). Objects that are not featured get
 * their string form.
 */
public class TLinFeaturedLabelTextProviderStyle extends ALspLabelTextProviderStyle {

  private final int[] featureIndices;

  protected TLinFeaturedLabelTextProviderStyle(Builder<?> aBuilder) {
    super();
    // Cloned so that a builder reused after build cannot change this style's indices.
    featureIndices = aBuilder.featureIndices.clone();
  }

  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  /**
   * @return the indices of the features shown, one per line of label text
   */
  public int[] getFeatureIndices() {
    // Returns a copy so callers cannot alter the array that equals and hashCode depend on.
    return featureIndices.clone();
  }

  @Override
  public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
    if (!(aDomainObject instanceof ILcdFeatured)) {
      return super.getText(aDomainObject, aSubLabelID, aContext);
    }
    ILcdFeatured featured = (ILcdFeatured) aDomainObject;
    List<String> text = new ArrayList<String>();
    for (int index : featureIndices) {
      // Checked against the feature count for each index, so negative or too-large indices give no
      // line. The result can have fewer lines than indices, or none at all.
      if (index >= 0 && index < featured.getFeatureCount()) {
        Object feature = featured.getFeature(index);
        // A null feature still takes a line, as an empty string, so each valid index keeps its own
        // line.
        text.add(feature == null ? "" : String.valueOf(feature));
      }
    }
    return text.toArray(new String[text.size()]);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!super.equals(o)) {
      return false;
    }
    return Arrays.equals(featureIndices, ((TLinFeaturedLabelTextProviderStyle) o).featureIndices);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Arrays.hashCode(featureIndices);
  }

  public static class Builder<B extends Builder<B>> extends ALspLabelTextProviderStyle.Builder<B> {

    private int[] featureIndices = {0};

    protected Builder() {
    }

    public B featureIndices(int... aFeatureIndices) {
      // Cloned for the same reason as in the constructor. A call with no arguments gives an empty
      // array, so the style then yields no lines for featured objects.
      featureIndices = aFeatureIndices.clone();
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      // Styles of other types leave this builder unchanged.
      if (aStyle instanceof TLinFeaturedLabelTextProviderStyle) {
        featureIndices(((TLinFeaturedLabelTextProviderStyle) aStyle).featureIndices);
      }
      return (B) this;
    }

    @Override
    public TLinFeaturedLabelTextProviderStyle build() {
      return new TLinFeaturedLabelTextProviderStyle(this);
    }
  }
}
