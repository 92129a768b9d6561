package com.luciad.internal.view.labeling;

import com.luciad.internal.view.decoration.label.LabelAnchor;
import com.luciad.internal.view.decoration.label.LabelStyleContext;
import com.luciad.view.lightspeed.ComponentView;
import com.luciad.view.lightspeed.ILspView;

import javax.swing.JComponent;

/**
 * Helper class for building up {@link AbstractLabel} components for labelling a view.
 *
 * @param <T> The type of {@link LabelStyleContext} for which the styles should be retrieved.
 */
public class LabelBuilder<T extends LabelStyleContext> {

  /**
   * Creates a new label builder instance
   *
   * @param <S> The type of {@link LabelStyleContext} for which the styles should be retrieved.
   * @return A new value of type LabelBuilder
   */
  public static <S extends LabelStyleContext> LabelBuilder<S> create() {
    // Each call returns a new builder with no view and the DEFAULT anchor.
    return new LabelBuilder<S>();
  }

  // The view to add the label to
  private ILspView view = null;
  // The anchor for the label
  private LabelAnchor anchor = LabelAnchor.DEFAULT;

  // Instances are created through create()
  private LabelBuilder() {
  }

  /**
   * Configures the label builder to use the given view for laying out the label component. If the given view is not a {@link ComponentView}, an
   * exception is thrown by {@link #build(Gate)}.
   *
   * @param view The view for which the label should be laid out.
   * @return This builder instance, fluent style.
   */
  public LabelBuilder<T> setView(ILspView view) {
    this.view = view;
    return this;
  }

  /**
   * Configures the label builder to use the given label anchor.
   * <p/>
   * If the given anchor is {@link LabelAnchor#NONE} the label is created by the gate without an anchor. All other values create a location label
   * for the given anchor.
   *
   * @param anchor The anchor to use for the label.
   * @return This builder instance, fluent style.
   */
  public LabelBuilder<T> setAnchor(LabelAnchor anchor) {
    this.anchor = anchor;
    return this;
  }

  /**
   * Copies the state from the given label builder instance to this one.
   *
   * @param other The builder instance to copy
   * @return This builder instance, fluent style.
   */
  public LabelBuilder<T> copyFrom(LabelBuilder<T> other) {
    // Shares the other builder's view reference rather than copying the view.
    this.setView(other.view);
    this.setAnchor(other.anchor);
    return this;
  }

  /**
   * Builds a new AWT component for labelling a view.
   *
   * @param gate The gate that creates the {@link AbstractLabel} instances.
   * @return A new instance, configured as requested by the builder method calls. Note that
   * you should still add the returned instance to the Swing layout yourself.
   */
  public JComponent build(Gate<T> gate) {
    // Both checks run at build time, so setView may be given any view or null beforehand.
    if (view == null) {
      throw new IllegalStateException("View is null, did you call view(ILspView) ?");
    }
    if (!(view instanceof ComponentView)) {
      throw new IllegalStateException("View should be an ILspAWTView");
    }
    ComponentView view = (ComponentView) this.view;

    // Without an anchor the gate creates the label directly,
    // for the other anchors a location label is created for that anchor.
    AbstractLabel label;
    // NONE lets the gate create a label without an anchor. Every other anchor, including MOUSE,
    // goes through the location-label factory.
    if (anchor == LabelAnchor.NONE) {
      label = gate.createLabel(view);
    } else {
      label = gate.createSingleSampleLocationLabel(view, anchor);
    }
    // Forces the first paint to format the text. The caller still has to add the label to a
    // layout.
    label.invalidateText();

    return label;
  }
}
