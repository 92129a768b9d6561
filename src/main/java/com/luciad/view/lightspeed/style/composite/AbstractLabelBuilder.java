package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.labeling.algorithm.LabelingAlgorithmProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Builds {@link Style label styles}.
 * <p>
 * Note that labels are styles too. If no styles are specified before submitting, the labels are hidden.
 * </p>
 *
 *
 */
public abstract class AbstractLabelBuilder extends ALspStyleCollector {

  /**
   * Set only through withStyleTargetProvider; its presence blocks a later anchor, so the two are
   * mutually exclusive within one submit.
   */
  private ALspStyleTargetProvider styleTargetProvider;
  private Object anchor;
  private TLspPaintRepresentation anchorPaint;
  private ILspLabelPriorityProvider priorityProvider;
  private String group;
  private LabelingAlgorithmProvider algorithmProvider;
  /**
   * Holds at most one label per submit cycle; null means no label is pending.
   */
  private Collection<Object> labels;

  /**
   * Constructor.
   *
   * @param object the objects for which the labels are built
   */
  protected AbstractLabelBuilder(Collection<?> object) {
    super(object);
  }

  /**
   * Returns if the builder has not yet been given labels to paint.
   */
  protected boolean hasNoLabels() {
    return this.getLabels() == null;
  }

  @Override
  protected void destroy() {
    // Every label setting is cleared by submit, so any non-null field here means settings were
    // given and never submitted.
    if (labels != null) {
      throw new IllegalStateException("Submit must be called after providing labels[" + labels + "].");
    }
    if (anchor != null) {
      throw new IllegalStateException("Submit must be called after providing label anchor[" + anchor + "].");
    }
    if (anchorPaint != null) {
      throw new IllegalStateException("Submit must be called after providing label anchor[" + anchorPaint + "].");
    }
    if (priorityProvider != null) {
      throw new IllegalStateException("Submit must be called after providing priority provider[" + priorityProvider + "].");
    }
    if (group != null) {
      throw new IllegalStateException("Submit must be called after providing group[" + group + "].");
    }
    if (algorithmProvider != null) {
      throw new IllegalStateException("Submit must be called after providing algorithm provider[" + algorithmProvider + "].");
    }
    // Reached only when all label state has been consumed by submit.
    super.destroy();
  }

  /**
   * Gets the labels that must be painted according to the style
   *
   * @return the labels connected as input to the style
   */
  protected Collection<Object> getLabels() {
    return labels;
  }

  /**
   * Returns the anchor object which defines where the text should appear.
   *
   * @return the anchor
   */
  protected Object getAnchor() {
    return anchor;
  }

  /**
   * Returns the paint representation of the anchor
   *
   * @return the paint representation
   */
  protected TLspPaintRepresentation getAnchorPaint() {
    return anchorPaint;
  }

  /**
   * Returns the priority provider of the labels.
   *
   * @return the priority provider
   */
  protected ILspLabelPriorityProvider getPriorityProvider() {
    return priorityProvider;
  }

  /**
   * Group of labels that should be painted together.
   *
   * @return the group
   */
  protected String getGroup() {
    return group;
  }

  /**
   * Provider of the algorithm used to display the label.
   *
   * @return the algorithm provider
   */
  protected LabelingAlgorithmProvider getAlgorithmProvider() {
    return algorithmProvider;
  }

  /**
   * Sets the geometry to which the label applies
   *
   * @param geometry geometry
   */
  public AbstractLabelBuilder withGeometry(ILcdShape geometry) {
    // Geometry is not recorded in styleTargetProvider, so it does not block a later anchor the way
    // withStyleTargetProvider does.
    super.geometry(geometry);
    return this;
  }

  /**
   * Sets the style target provider to which the label applies
   *
   * @param styleTargetProvider A style target provider
   */
  public AbstractLabelBuilder withStyleTargetProvider(ALspStyleTargetProvider styleTargetProvider) {
    super.geometry(styleTargetProvider);
    // Recorded after the superclass call so withAnchorPaint can reject an anchor once a target
    // provider is set.
    this.styleTargetProvider = styleTargetProvider;
    return this;
  }

  /**
   * Marks the style as hidden such that no style will be applied.
   */
  public AbstractLabelBuilder markHidden() {
    super.hide();
    return this;
  }

  /**
   * Add a given object as label for to the builder.
   *
   * @param label the label
   * @return {@link AbstractLabelBuilder}
   */
  public AbstractLabelBuilder withLabel(Object label) {
    if (label == null) {
      // Checked before the duplicate test, so a null label fails with NullPointerException even
      // when labels are already pending.
      throw new NullPointerException("Given label sublabel ID must not be null");
    }
    // A singleton list is immutable; one builder cycle carries exactly one label.
    Collection<Object> collectionValue = Collections.singletonList(label);
    if (labels != null) {
      // A second withLabel before submit is rejected rather than merged.
      throw new IllegalStateException("Labels[" + labels + "] were provided previously. Call submit before providing more objects.");
    }
    labels = collectionValue;
    return this;
  }

  /**
   * Specifies for which object the current style is.
   *
   * @param object the object to which this style must be applied
   * @return the builder
   */
  public AbstractLabelBuilder withObject(Object object) {
    super.object(object);
    return this;
  }

  /**
   * Specifies for which collection the current style is.
   *
   * @param collection the collection
   * @return the builder
   */
  public AbstractLabelBuilder withObjects(Collection<?> collection) {
    super.objects(collection);
    return this;
  }

  /**
   * Sets the style which applies to the given objects
   *
   * @param styles the style
   * @return the builder instance for more stylings
   */
  public AbstractLabelBuilder withStyle(ALspStyle styles) {
    super.style(styles);
    return this;
  }

  /**
   * Sets the styles which apply to the given objects
   *
   * @param styles the styles
   * @return the builder instance for more stylings
   */
  public AbstractLabelBuilder withStyles(ALspStyle... styles) {
    super.styles(styles);
    return this;
  }

  /**
   * Sets the styles which apply to the given objects
   *
   * @param styles the styles
   * @return the builder instance for more stylings
   */
  public AbstractLabelBuilder withStyleList(List<? extends ALspStyle> styles) {
    super.styles(styles);
    return this;
  }

  /**
   * @param anchor anchor used to indicate where the label will be positioned
   * @return builder instance
   * @see #withAnchorPaint(Representation, Object anchor)
   */
  public AbstractLabelBuilder withAnchor(Object anchor) {
    // Delegates with a null paint representation, so a plain anchor still counts as set and blocks
    // withAnchorPaint until submit.
    return withAnchorPaint(null, anchor);
  }

  /**
   * @param anchorPaint anchor representation used to determine where the label should be placed.
   * @param anchor      object used to know where the label should be painted.
   * @return builder instance
   */
  public AbstractLabelBuilder withAnchorPaint(TLspPaintRepresentation anchorPaint, Object anchor) {
    if (anchor == null) {
      throw new NullPointerException("Given anchor cannot be null");
    }
    // Anchor and paint are set together and must both be unset; a paint from a previous call also
    // blocks a new anchor.
    if (this.anchor != null) {
      throw new IllegalStateException("Label anchor already set to " + this.anchor);
    }
    if (this.anchorPaint != null) {
      throw new IllegalStateException("Label anchor paint representation already set to " + this.anchorPaint);
    }
    // An anchor cannot be combined with a style target provider set earlier in the same cycle.
    if (styleTargetProvider != null) {
      throw new IllegalStateException("Label geometry already set : " + styleTargetProvider);
    }
    this.anchor = anchor;
    this.anchorPaint = anchorPaint;
    return this;
  }

  /**
   * Uses a constant priority for the label.
   *
   * @param priority the priority of the label
   * @return builder instance
   */
  public AbstractLabelBuilder withPriority(int priority) {
    // Each call creates a new ConstantPriority; equality is by value, so two calls with the same
    // int give equal providers.
    return withPriorityProvider(new ConstantPriority(priority));
  }

  /**
   * Used to determine the priority of a label.
   *
   * @param priorityProvider Priority provider
   * @return builder instance
   */
  public AbstractLabelBuilder withPriorityProvider(ILspLabelPriorityProvider priorityProvider) {
    if (priorityProvider == null) {
      throw new NullPointerException("Given priority provider cannot be null ");
    }
    if (this.priorityProvider != null) {
      throw new IllegalStateException("Priority provider already set to " + this.priorityProvider);
    }
    this.priorityProvider = priorityProvider;
    return this;
  }

  /**
   * The group is used to design grouped behaviour of labels.
   *
   * @param group some unique string identifying a group
   * @return builder instance
   */
  public AbstractLabelBuilder withGroup(String group) {
    if (group == null) {
      throw new NullPointerException("Group cannot be null ");
    }
    if (this.group != null) {
      throw new IllegalStateException("Group already set to " + this.group);
    }
    this.group = group;
    return this;
  }

  /**
   * Algorithm for this label.
   *
   * @param algorithm The specific algorithm for this label
   * @return builder instance
   */
  public AbstractLabelBuilder withAlgorithm(ILspLabelingAlgorithm algorithm) {
    if (algorithm == null) {
      throw new NullPointerException("Algorithm cannot be null ");
    }
    // Wrapped in a ConstantAlgorithm, so it is subject to the same set-once rule as
    // withAlgorithmProvider.
    return withAlgorithmProvider(new ConstantAlgorithm(algorithm));
  }

  /**
   * Provider of an algorithm for this label.
   *
   * @param algorithmProvider An algorithm provider
   * @return builder instance
   */
  public AbstractLabelBuilder withAlgorithmProvider(LabelingAlgorithmProvider algorithmProvider) {
    if (algorithmProvider == null) {
      throw new NullPointerException("Algorithm provider cannot be null ");
    }
    if (this.algorithmProvider != null) {
      throw new IllegalStateException("Algorithm provider already set to " + this.algorithmProvider);
    }
    this.algorithmProvider = algorithmProvider;
    return this;
  }

  /**
   * Uses an algorithm that contains the given algorithm steps. See {@link TLspLabelLocationProvider} for more information.
   *
   * @param minimumLabelSize    the minimum label size
   * @param algorithmSteps the algorithm steps
   * @return a builder instance (never null)
   */
  public AbstractLabelBuilder withAlgorithmSteps(int minimumLabelSize, TLspLabelLocationProvider.Location... algorithmSteps) {
    // A StepSequence inside a PlacementStrategy, passed through withAlgorithm, so the null and
    // set-once checks still apply.
    return withAlgorithm(new TLspLabelingAlgorithm(new TLspLabelLocationProvider(minimumLabelSize, algorithmSteps)));
  }

  /**
   * Sends the style
   */
  @Override
  public void submit() {
    // Labels with no styles are submitted hidden, matching the class rule that unstyled labels are
    // not shown.
    if (this.getStyles() == null) {
      markHidden();
    }
    // State is reset only after the superclass submit returns; if it throws, the settings remain
    // and destroy will still report them.
    super.submit();
    labels = null;
    anchor = null;
    anchorPaint = null;
    priorityProvider = null;
    group = null;
    algorithmProvider = null;
    styleTargetProvider = null;
  }

  @Override
  protected abstract void submitImpl();

  @Override
  public ALspStyleCollector styles(ALspStyle[] styles) {
    // The ALspStyleCollector overrides route to the with-methods so subclasses that override those also
    // intercept calls made through the base type.
    return withStyles(styles);
  }

  @Override
  public ALspStyleCollector styles(List styles) {
    return withStyleList(styles);
  }

  @Override
  public ALspStyleCollector style(ALspStyle style) {
    return withStyle(style);
  }

  @Override
  public ALspStyleCollector hide() {
    return markHidden();
  }

  @Override
  public ALspStyleCollector geometry(ALspStyleTargetProvider styleTargetProvider) {
    return withStyleTargetProvider(styleTargetProvider);
  }

  @Override
  public ALspStyleCollector geometry(ILcdShape geometry) {
    return withGeometry(geometry);
  }

  @Override
  public ALspStyleCollector objects(Collection collection) {
    return withObjects(collection);
  }

  @Override
  public ALspStyleCollector object(Object object) {
    return withObject(object);
  }
}
