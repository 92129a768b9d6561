package com.luciad.view.lightspeed.style.styler;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>Collector used by label stylers in order to fill a style collection.
 * In addition to the methods of {@link ALspStyleCollector}, it allows to specify the label
 * ({@link #label(Object)}), an anchor label ({@link #anchorLabel(Object)}), the priority
 * ({@link #priority(int)}, {@link #priority(ILspLabelPriorityProvider)}), the group ({@link #group(String)})
 * and the labeling algorithm ({@link #algorithm(ILspLabelingAlgorithm)}, {@link #algorithm(ILspLabelingAlgorithmProvider)},
 * {@link #locations(int, com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider.Location...)}).</p>
 *
 * <p>An anchor label cannot be set after a geometry was provided using {@link #geometry(ALspStyleTargetProvider)}.</p>
 *
 * <p>All label specific data is reset when {@link #submit()} is called.</p>
 */
public abstract class ALspLabelStyleCollector extends ALspStyleCollector {

  //Label style specific data
  //See method submit for expected invariant
  private Collection<Object> labels;
  private Object anchorLabel;
  private TLspPaintRepresentation anchorLabelPaintRepresentation;
  private ILspLabelPriorityProvider priorityProvider;
  private String group;
  private ILspLabelingAlgorithmProvider algorithmProvider;
  /**
   * Kept only to reject an anchor label set after a target-provider geometry; the shape overload
   * leaves it unset.
   */
  private ALspStyleTargetProvider styleTargetProvider;

  protected ALspLabelStyleCollector(Collection<?> aObjectsToStyle) {
    super(aObjectsToStyle);
  }

  /**
   * Convenience method used to test if no specific labels were provided using {@link #label(Object)}.
   * @return whether the labels that will need to be styled form all labels.
   */
  protected boolean isAllLabels() {
    return getLabels() == null;
  }

  @Override
  protected void destroy() {
    if (labels != null) {
      throw new IllegalStateException("Submit must be called after providing labels[" + labels + "].");
    }

    // The anchor ID and its paint representation are checked apart because the representation may
    // be set while the anchor is checked too.
    if (anchorLabel != null) {
      throw new IllegalStateException("Submit must be called after providing label anchor[" + anchorLabel + "].");
    }

    if (anchorLabelPaintRepresentation != null) {
      throw new IllegalStateException("Submit must be called after providing label anchor[" + anchorLabelPaintRepresentation + "].");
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

    // Runs only after all label checks pass, so the base cleanup never runs while label data is
    // left.
    super.destroy();
  }

  /**
   * Collection of provided sublabel IDs.
   *
   * @return the provided sublabel IDs, or {@code null} if none were provided.
   */
  protected Collection<Object> getLabels() {
    return labels;
  }

  /**
   * Returns the anchored label sublabel ID.
   *
   * @return the anchor sublabel ID or {@code null} if none was provided.
   */
  protected Object getAnchorLabel() {
    return anchorLabel;
  }

  /**
   * The paint representation of the anchor label.
   *
   * @return the paint representation of the anchor label, may be {@code null}.
   */
  protected TLspPaintRepresentation getAnchorLabelPaintRepresentation() {
    return anchorLabelPaintRepresentation;
  }

  /**
   * Accessor to the provided priority provider.
   *
   * @return the provided priority provider, may be {@code null}.
   */
  protected ILspLabelPriorityProvider getPriorityProvider() {
    return priorityProvider;
  }

  /**
   * Accessor to the provided group.
   *
   * @return the provided group, may be {@code null}.
   */
  protected String getGroup() {
    return group;
  }

  /**
   * Accessor to the provided algorithm provider.
   * @return the provided algorithm provider, may be {@code null}.
   */
  protected ILspLabelingAlgorithmProvider getAlgorithmProvider() {
    return algorithmProvider;
  }

  //
  // Overridden collect methods to be manipulated by the labelling API
  //

  @Override
  public ALspLabelStyleCollector geometry(ILcdShape aGeometry) {
    super.geometry(aGeometry);
    return this;
  }

  @Override
  public ALspLabelStyleCollector geometry(ALspStyleTargetProvider aStyleTargetProvider) {
    super.geometry(aStyleTargetProvider);
    // Recorded so anchorLabel can refuse to run after this call until submit.
    styleTargetProvider = aStyleTargetProvider;
    return this;
  }

  @Override
  public ALspLabelStyleCollector hide() {
    super.hide();
    return this;
  }

  //
  // Label geometry API
  //

  /**
   * Collects the object specified with {@link #object(Object)} (or {@link #objects(java.util.Collection)} as
   * label for the given sublabel.
   *
   * @param aSublabelID designates the label to which the object will be collected.
   *
   * @return this collector.
   * @throws NullPointerException if the provided sublabel ID is {@code null}.
   * @throws IllegalStateException if labels were provided before and {@link #submit()} was not called since.
   */
  public ALspLabelStyleCollector label(Object aSublabelID) {
    if (aSublabelID == null) {
      throw new NullPointerException("Given label sublabel ID must not be null");
    }
    // Built before the state check, so a null ID fails with NullPointerException even when labels
    // are already set.
    List<Object> sublabels = Collections.singletonList(aSublabelID);

    // Only one sublabel per submit; a second call without submit throws instead of adding to the
    // set.
    if (labels != null) {
      throw new IllegalStateException("Labels[" + labels + "] were provided previously. Call submit before providing more objects.");
    }
    labels = sublabels;
    return this;
  }

  @Override
  public ALspLabelStyleCollector object(Object aObject) {
    super.object(aObject);
    return this;
  }

  @Override
  public ALspLabelStyleCollector objects(Collection<?> aObjects) {
    super.objects(aObjects);
    return this;
  }

  @Override
  public ALspLabelStyleCollector style(ALspStyle aStyle) {
    super.style(aStyle);
    return this;
  }

  @Override
  public ALspLabelStyleCollector styles(ALspStyle... aStyles) {
    super.styles(aStyles);
    return this;
  }

  @Override
  public ALspLabelStyleCollector styles(List<? extends ALspStyle> aStyles) {
    super.styles(aStyles);
    return this;
  }

  //
  // Label anchor API
  //

  /**
   * Equivalent to {@link ALspLabelStyleCollector#anchorLabel(TLspPaintRepresentation, Object)} with a
   * {@code null} paint representation.
   *
   * @param aSublabelID The sublabel that must be anchored.
   * @return this collector.
   */
  public ALspLabelStyleCollector anchorLabel(Object aSublabelID) {
    // A null paint representation is allowed and is stored as null.
    return anchorLabel(null, aSublabelID);
  }

  /**
   * Collects the object specified with {@link #object(Object)} (or {@link #objects(java.util.Collection)} as
   * anchored label of the label for the given sublabel.
   *
   * @param aPaintRepresentation The paint representation that this label should be painted with.
   * @param aSublabelID designates the label to which the object will be collected.
   *
   * @return this collector.
   * @throws NullPointerException if the provided sublabel ID is {@code null}
   * @throws IllegalStateException in case an anchor label or its paint representation was already set.
   * Or, in case a geometry was provided using {@link #geometry(ALspStyleTargetProvider)}.
   */
  public ALspLabelStyleCollector anchorLabel(TLspPaintRepresentation aPaintRepresentation, Object aSublabelID) {
    if (aSublabelID == null) {
      throw new NullPointerException("Given anchor cannot be null");
    }

    // The anchor can be set once per submit; it checks the ID and the representation both.
    if (anchorLabel != null) {
      throw new IllegalStateException("Label anchor already set to " + anchorLabel);
    }

    if (anchorLabelPaintRepresentation != null) {
      throw new IllegalStateException("Label anchor paint representation already set to " + anchorLabelPaintRepresentation);
    }

    // An anchor label and a target-provider geometry exclude each other within one submit.
    if (styleTargetProvider != null) {
      throw new IllegalStateException("Label geometry already set : " + styleTargetProvider);
    }

    anchorLabel = aSublabelID;
    anchorLabelPaintRepresentation = aPaintRepresentation;
    return this;
  }

  //
  // Priority API
  //

  /**
   * Uses a fixed priority for the labels to which the objects were collected.
   *
   * @param aPriority the priority for the labels to which the objects were collected.
   *
   * @return this collector.
   * @throws IllegalStateException If a priority provider was provided before and {@link #submit()} was not called since.
   */
  public ALspLabelStyleCollector priority(int aPriority) {
    // Wraps the value in a provider, so this and the provider overload share the once-per-submit
    // rule.
    return priority(new ConstantPriorityProvider(aPriority));
  }

  /**
   * This priority provider is used to provide the priority of the labels to which the objects were collected.
   *
   * @param aPriorityProvider the priority provider that must be used.
   *
   * @return this collector.
   * @throws NullPointerException If the provided priority provider is {@code null}.
   * @throws IllegalStateException If a priority provider was provided before and {@link #submit()} was not called since.
   */
  public ALspLabelStyleCollector priority(ILspLabelPriorityProvider aPriorityProvider) {
    if (aPriorityProvider == null) {
      throw new NullPointerException("Given priority provider cannot be null ");
    }

    if (priorityProvider != null) {
      throw new IllegalStateException("Priority provider already set to " + priorityProvider);
    }

    priorityProvider = aPriorityProvider;
    return this;
  }

  /**
   * Sets the label group; one group per submit, and null is refused.
   */
  public ALspLabelStyleCollector group(String aGroup) {
    // the group can't be null
    if (aGroup == null) {
      throw new NullPointerException("Group cannot be null ");
    }

    // throw an illegalstateexception if the group is already set
    if (group != null) {
      throw new IllegalStateException("Group already set to " + group);
    }
    group = aGroup;
    return this;
  }

  //
  // Algorithm API
  //

  /**
   * Uses the given algorithm for the labels to which the objects were collected.
   *
   * @param aAlgorithm the algorithm that must be used.
   * @return this collector.
   * @throws NullPointerException If the provided algorithm is {@code null}.
   * @throws IllegalStateException If an algorithm was provided before and {@link #submit()} was not called since.
   */
  public ALspLabelStyleCollector algorithm(ILspLabelingAlgorithm aAlgorithm) {
    if (aAlgorithm == null) {
      throw new NullPointerException("Algorithm cannot be null ");
    }

    // Wraps the algorithm so the once-per-submit check in the provider overload applies to both
    // calls.
    return algorithm(new ConstantAlgorithmProvider(aAlgorithm));
  }

  /**
   * This algorithm provider is used to provide the algorithm of the labels to which the objects were collected.
   *
   * @param aAlgorithmProvider the algorithm provider that must be used.
   *
   * @return this collector.
   * @throws NullPointerException If the provided algorithm provider is {@code null}.
   * @throws IllegalStateException If an algorithm was provided before and {@link #submit()} was not called since.
   */
  public ALspLabelStyleCollector algorithm(ILspLabelingAlgorithmProvider aAlgorithmProvider) {
    if (aAlgorithmProvider == null) {
      throw new NullPointerException("Algorithm provider cannot be null ");
    }

    if (algorithmProvider != null) {
      throw new IllegalStateException("Algorithm provider already set to " + algorithmProvider);
    }

    algorithmProvider = aAlgorithmProvider;
    return this;
  }

  /**
   * Shortcut for using {@link TLspLabelingAlgorithm} with a {@link TLspLabelLocationProvider} for the given
   * shift and locations.
   *
   * @param aShift the shift passed to the location provider.
   * @param aLocations possible locations for the label.
   *
   * @return this collector.
   */
  public ALspLabelStyleCollector locations(int aShift, TLspLabelLocationProvider.Location... aLocations) {
    // Goes through algorithm, so it also fails if an algorithm was already set in this submit.
    return algorithm(new TLspLabelingAlgorithm(new TLspLabelLocationProvider(aShift, aLocations)));
  }

  @Override
  public void submit() {
    // With no style given the objects are hidden, so a submit never passes on objects without
    // styles.
    if (getStyles() == null) {
      hide();
    }

    super.submit();

    // Cleared only after super.submit returns; if it throws, the fields stay set and destroy
    // reports them.
    labels = null;
    anchorLabel = null;
    anchorLabelPaintRepresentation = null;
    priorityProvider = null;
    group = null;
    algorithmProvider = null;
    styleTargetProvider = null;
  }

  @Override
  protected abstract void submitImpl();

  /**
   * Priority provider that gives every label the same fixed priority.
   */
  private static class ConstantPriorityProvider implements ILspLabelPriorityProvider {

    private final int priority;

    public ConstantPriorityProvider(int aPriority) {
      priority = aPriority;
    }

    @Override
    public int getPriority(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
      return priority;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }

      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      ConstantPriorityProvider that = (ConstantPriorityProvider) o;

      // Equal by value, so two constant providers with the same priority match and hash alike.
      return priority == that.priority;
    }

    @Override
    public int hashCode() {
      return priority;
    }
  }

  /**
   * Algorithm provider that gives every label the same algorithm; the caller keeps it non-null.
   */
  private static class ConstantAlgorithmProvider implements ILspLabelingAlgorithmProvider {

    private final ILspLabelingAlgorithm algorithm;

    public ConstantAlgorithmProvider(ILspLabelingAlgorithm aAlgorithm) {
      algorithm = aAlgorithm;
    }

    @Override
    public ILspLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
      return algorithm;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }

      if (o == null || getClass() != o.getClass()) {
        return false;
      }

      ConstantAlgorithmProvider that = (ConstantAlgorithmProvider) o;

      if (!algorithm.equals(that.algorithm)) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return algorithm.hashCode();
    }
  }

}
