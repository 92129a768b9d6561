/*
 * Collects the styling a styler hands out, one submission at a time. Each submission holds a set
 * of objects, an optional geometry provider and a list of styles, where an empty list hides the
 * objects. Calls fill the three fields in any order, and each field may be given once. submit then
 * checks that objects and styles are present, passes the submission to submitImpl, and clears the
 * fields even if that throws. destroy fails if a submission was started but never submitted.
 */
package com.luciad.view.lightspeed.style.styler;

import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Collects what a styler submits: which objects, optionally which geometry of them, and which
 * styles (an empty list hides them). Each group is ended by {@link #submit()}, which hands it to
 * {@link #submitImpl()}.
 */
public abstract class ALspStyleCollector {

  /**
   * Fixed for the collector's lifetime; the other three fields hold only the current submission.
   */
  private final Collection<?> objectsToStyle;
  private Collection<?> objects;
  private ALspStyleTargetProvider styleTargetProvider;
  private List<ALspStyle> styles;

  protected ALspStyleCollector(Collection<?> aObjectsToStyle) {
    objectsToStyle = aObjectsToStyle;
  }

  /**
   * The objects that the styler was asked to style.
   */
  Collection<? extends Object> getObjectsToStyle() {
    return objectsToStyle;
  }

  /**
   * The objects of the current submission, or null if none were given yet.
   */
  protected Collection<? extends Object> getObjects() {
    return objects;
  }

  /**
   * The geometry provider of the current submission, or null to paint the objects themselves.
   */
  protected ALspStyleTargetProvider getStyleTargetProvider() {
    return styleTargetProvider;
  }

  /**
   * The styles of the current submission, empty if the objects are hidden, or null if none were
   * given yet. The list is a copy that the caller may add to.
   */
  protected List<ALspStyle> getStyles() {
    return styles;
  }

  public ALspStyleCollector object(Object aObject) {
    // A null object is accepted and becomes a one-element list holding null.
    return objects(Collections.singletonList(aObject));
  }

  public ALspStyleCollector objects(Collection<?> aObjects) {
    if (aObjects == null) {
      throw new NullPointerException("Given objects must not be null");
    }
    // A second call before submit throws instead of replacing or merging the earlier objects.
    if (objects != null) {
      throw new IllegalStateException("Objects[" + objects + "] were provided previously. Call submit before providing more objects.");
    }
    objects = aObjects;
    return this;
  }

  public ALspStyleCollector geometry(ILcdShape aGeometry) {
    // The shape is wrapped so that the same shape is the target for every object.
    return geometry(new ConstantStyleTargetProvider(aGeometry));
  }

  public ALspStyleCollector geometry(ALspStyleTargetProvider aStyleTargetProvider) {
    if (aStyleTargetProvider == null) {
      throw new NullPointerException("Given style target provider must not be null");
    }
    if (styleTargetProvider != null) {
      throw new IllegalStateException("Geometry[" + styleTargetProvider + "] was provided previously. Call submit before providing another geometry.");
    }
    styleTargetProvider = aStyleTargetProvider;
    return this;
  }

  public ALspStyleCollector style(ALspStyle aStyle) {
    // Like object, this wraps a single style in a one-element list and reaches styles(List), so
    // the rules there apply.
    return styles(Collections.singletonList(aStyle));
  }

  public ALspStyleCollector styles(ALspStyle... aStyles) {
    return styles(Arrays.asList(aStyles));
  }

  public ALspStyleCollector styles(List<? extends ALspStyle> aStyles) {
    if (aStyles == null) {
      throw new NullPointerException("Given styles must not be null");
    }
    if (styles != null) {
      throw new IllegalStateException("Styles[" + styles + "] were provided previously. Call submit before providing more styles.");
    }
    // Copies the list, so the caller's list can change afterwards without affecting the
    // submission.
    styles = new ArrayList<>(aStyles);
    return this;
  }

  /**
   * Hides the objects of the current submission: they get no styles.
   */
  public ALspStyleCollector hide() {
    // An empty list counts as given, so submit accepts it, while null means no styles yet.
    return styles(Collections.<ALspStyle>emptyList());
  }

  /**
   * Ends the current submission: hands it to {@link #submitImpl()} and starts a new one.
   */
  public void submit() {
    if (objects == null) {
      throw new IllegalStateException("No objects were provided. Call object or objects before submit.");
    }
    if (styles == null) {
      throw new IllegalStateException("No styles were provided for objects[" + objects + "]. Call style, styles or hide before submit.");
    }
    // The fields are cleared in a finally block, so a failing submitImpl still leaves the
    // collector ready for a new submission.
    try {
      submitImpl();
    } finally {
      objects = null;
      styleTargetProvider = null;
      styles = null;
    }
  }

  /**
   * Takes over the current submission, read through {@link #getObjects()},
   * {@link #getStyleTargetProvider()} and {@link #getStyles()}.
   */
  protected abstract void submitImpl();

  /**
   * Checks, when the collector is done with, that nothing was left without submit.
   */
  protected void destroy() {
    // Checks objects first, then geometry, then styles, and reports only the first field still
    // set.
    if (objects != null) {
      throw new IllegalStateException("Submit must be called after providing objects[" + objects + "].");
    }
    if (styleTargetProvider != null) {
      throw new IllegalStateException("Submit must be called after providing geometry[" + styleTargetProvider + "].");
    }
    if (styles != null) {
      throw new IllegalStateException("Submit must be called after providing styles[" + styles + "].");
    }
  }

  /**
   * Paints one fixed geometry for every object.
   */
  private static class ConstantStyleTargetProvider extends ALspStyleTargetProvider {

    private final ILcdShape geometry;

    ConstantStyleTargetProvider(ILcdShape aGeometry) {
      geometry = aGeometry;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // Ignores the object and the context; every object gets the same shape.
      aResultSFCT.add(geometry);
    }

    @Override
    public boolean equals(Object aObject) {
      return aObject instanceof ConstantStyleTargetProvider && ((ConstantStyleTargetProvider) aObject).geometry.equals(geometry);
    }

    @Override
    public int hashCode() {
      return geometry.hashCode();
    }

    @Override
    public String toString() {
      return String.valueOf(geometry);
    }
  }
}
