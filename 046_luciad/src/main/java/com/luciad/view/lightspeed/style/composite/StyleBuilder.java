/*
 * Holds one pending submission at a time, made of objects, an optional style target provider and
 * styles, and hands it to submitImpl on submit before clearing it. Each setter rejects null and
 * refuses a second value before submit, so every group must follow objects, then geometry, then
 * styles, then submit. allObjects bounds which objects may be passed. After destroy, submit always
 * fails, so the builder cannot be used once the styler returns.
 */
package com.luciad.view.lightspeed.style.composite;

import com.luciad.shape.ILcdShape;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Collects the styles that a {@link PaintRequest} gives to objects. A styler calls
 * {@link #objects(Collection)} (or {@link #object(Object)}), optionally {@link #geometry(StyleTargetProvider)},
 * then {@link #styles(List)} (or {@link #style(ALspStyle)} or {@link #hide()}), and ends each
 * submission with {@link #submit()}. Subclasses receive each submission in {@link #submitImpl()}.
 */
public abstract class StyleBuilder {

  private static final Logger LOGGER = LoggerFactory.getLogger(StyleBuilder.class);

  // Null until objects are provided, reset on submit
  private Collection<? extends Object> objects;

  private StyleTargetProvider styleTargetProvider;
  private List<? extends ALspStyle> styles;
  /**
   * This is the full set the styler was asked to style. object() rejects it as a single object,
   * and objects() checks membership against it only when trace logging is on.
   */
  private final Collection<? extends Object> allObjects;

  /**
   * This becomes false only in destroy; submit checks it, but the setters do not.
   */
  private boolean usable = true;

  protected StyleBuilder(Collection<? extends Object> aAllObjects) {
    allObjects = aAllObjects;
  }

  protected Collection<? extends Object> getAllObjects() {
    return allObjects;
  }

  /**
   * Marks this builder as no longer usable, once the styler has returned. Fails when a submission
   * is still pending.
   */
  public void destroy() {
    // Pending parts are checked objects first, then geometry, then styles, so the message names
    // the first unsubmitted part.
    if (objects != null) {
      throw new IllegalStateException("Submit must be called after providing objects[" + objects + "].");
    } else if (styleTargetProvider != null) {
      throw new IllegalStateException("Submit must be called after providing geometry[" + styleTargetProvider + "].");
    } else if (styles != null) {
      throw new IllegalStateException("Submit must be called after providing styles[" + styles + "].");
    }
    // This is reached only when nothing is pending.
    usable = false;
  }

  protected Collection<? extends Object> getObjects() {
    return objects;
  }

  protected StyleTargetProvider getStyleTargetProvider() {
    return styleTargetProvider;
  }

  @SuppressWarnings("unchecked")
  protected List<ALspStyle> getStyles() {
    // The list may be the caller's own, a singleton or an empty list, so adding to it can throw.
    return (List<ALspStyle>) styles;
  }

  /**
   * Handles one submission: the objects, styles and style target provider are available through
   * {@link #getObjects()}, {@link #getStyles()} and {@link #getStyleTargetProvider()}.
   */
  protected abstract void submitImpl();

  public StyleBuilder object(Object aObject) {
    // Reference equality catches the whole constructor collection being passed as one object. Any
    // other collection only logs a warning and is styled as a single object.
    if (aObject == allObjects) {
      throw new IllegalArgumentException("The object(Object) method can not be called with a collection of objects. " +
                                         "Please check your styler implementation.");
    } else if (aObject instanceof Collection<?>) {
      LOGGER.warn("A collection [" + aObject + "] is added to a style builder using the object method. " +
                  "Perhaps the collection should be added using the objects method.");
    }
    // Wrapping the object routes it through objects(), so the same pending check applies; a null
    // object is allowed and becomes a list holding null.
    return objects(Collections.singletonList(aObject));
  }

  public StyleBuilder objects(Collection<? extends Object> aObjects) {
    if (aObjects == null) {
      throw new NullPointerException("Given objects must not be null");
    }
    // The null check and the pending check both run before storing, so a rejected call leaves the
    // pending submission unchanged.
    if (objects != null) {
      throw new IllegalStateException("Objects[" + objects + "] were provided previously. Call submit before providing more objects.");
    }
    objects = aObjects;
    // The scan makes one contains call per object, so it runs only under trace logging, and it
    // logs instead of throwing.
    if (LOGGER.isTraceEnabled()) {
      for (Object object : aObjects) {
        if (!allObjects.contains(object)) {
          LOGGER.error("The objects method is called with a Collection which contains an object "
                       + "which was not passed in the constructor. Object [" + object + "]");
        }
      }
    }
    return this;
  }

  public StyleBuilder geometry(ILcdShape aGeometry) {
    // The shape is wrapped, so both overloads share the one-per-submission check.
    return geometry(new GeometryStyleTargetProvider(aGeometry));
  }

  public StyleBuilder geometry(StyleTargetProvider aStyleTargetProvider) {
    if (aStyleTargetProvider == null) {
      throw new NullPointerException("Given target provider must not be null");
    }
    if (styleTargetProvider != null) {
      throw new IllegalStateException("Style target provider [" + styleTargetProvider + "] was already provided. Call submit first.");
    }
    styleTargetProvider = aStyleTargetProvider;
    return this;
  }

  /**
   * Hides the objects: submits them with no styles.
   */
  public StyleBuilder hide() {
    // An empty list is non-null, so submit accepts it and submitImpl receives the objects with no
    // styles.
    return styles(Collections.<ALspStyle>emptyList());
  }

  public StyleBuilder style(ALspStyle aStyle) {
    if (aStyle == null) {
      // This overload throws IllegalArgumentException for null, while the list overload throws
      // NullPointerException for a null list.
      throw new IllegalArgumentException("Given style should not be null");
    }
    return styles(Collections.singletonList(aStyle));
  }

  public StyleBuilder styles(List<? extends ALspStyle> aStyles) {
    if (aStyles == null) {
      throw new NullPointerException("Given styles must not be null");
    }
    // Every element is checked before anything is stored, so a null at any index rejects the whole
    // list.
    for (int i = 0; i < aStyles.size(); i++) {
      if (aStyles.get(i) == null) {
        throw new IllegalArgumentException("Given style should not be null");
      }
    }
    if (styles != null) {
      throw new IllegalStateException("Styles[" + styles + "] were provided previously. Call submit before providing more styles.");
    }
    styles = aStyles;
    return this;
  }

  public StyleBuilder styles(ALspStyle... aStyles) {
    // Arrays.asList wraps the array without copying it, so later changes to the array show in the
    // pending styles.
    return styles(Arrays.asList(aStyles));
  }

  public void submit() {
    // The setters still accept values after destroy; the failure surfaces here.
    if (!usable) {
      throw new IllegalStateException("This builder must not be used after the style method of the styler has returned");
    }
    if (objects == null) {
      throw new IllegalStateException("Objects must be provided before calling submit");
    }
    // Geometry is optional, so a null target provider passes through to submitImpl.
    if (styles == null) {
      throw new IllegalStateException("Styles must be provided before calling submit");
    }
    if (LOGGER.isTraceEnabled()) {
      StringBuilder builder = new StringBuilder("The following objects/styles are set on the style builder");
      for (Object object : objects) {
        builder.append("\n-- [").append(object).append("] --\n  Styles: ");
        for (ALspStyle style : styles) {
          builder.append("\n    ").append(style);
        }
        builder.append("\n  Style target provider: ").append(styleTargetProvider);
      }
      LOGGER.trace(builder.toString());
    }
    // submitImpl runs before the fields are cleared, so the getters return this submission's
    // values inside it. If submitImpl throws, the values stay pending and the next setter call
    // fails.
    submitImpl();
    // Clearing all three lets the next group start and lets destroy succeed.
    objects = null;
    styleTargetProvider = null;
    styles = null;
  }
}
