package com.luciad.view.lightspeed.k.c;

import com.luciad.shape.L;
import com.luciad.view.lightspeed.k.e;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * The <code>ALspStyleCollector</code> is responsible for collecting the styling instructions that will be applied to styling targets.
 * </p>
 * <p>
 * The collector is passed to {@link Styler#style(java.util.Collection, StyleCollector, com.luciad.view.lightspeed.TLspContext)}.
 * Objects, an optional geometry and styles are provided, after which {@link #submit()} hands them over.
 * </p>
 */
public abstract class StyleCollector {

  /**
   * Shared by every collector; trace and warn output below goes through it.
   */
  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(StyleCollector.class);

  //Null until objects are provided, reset on submit
  private Collection<? extends Object> objects;

  /**
   * Optional per submission; null means no geometry was given and stays legal at submit.
   */
  private StyleTargetProvider styleTargetProvider;
  /**
   * An empty list is a valid value and means hide; only null means nothing was provided yet.
   */
  private List<? extends e> styles;
  /**
   * Fixed at construction; object() compares against it by reference and objects() checks
   * membership against it at trace level.
   */
  private final Collection<? extends Object> allObjects;

  /**
   * Cleared only by destroy() and never set back, so once cleared every later submit() throws.
   */
  private boolean usable = true;

  /**
   * Constructs a new instance of <code>ALspStyleCollector</code>.
   */
  protected StyleCollector(Collection<? extends Object> allObjects) {
    this.allObjects = allObjects;
  }

  Collection<? extends Object> getAllObjects() {
    return allObjects;
  }

  /**
   * Makes this collector unusable. Fails when objects, geometry or styles were provided without a submit.
   */
  protected void destroy() {
    // Checked in this order, so with several pending values the message names objects first, then
    // geometry, then styles.
    if (objects != null) {
      throw new IllegalStateException("Submit must be called after providing objects[" + objects + "].");
    } else if (styleTargetProvider != null) {
      throw new IllegalStateException("Submit must be called after providing geometry[" + styleTargetProvider + "].");
    } else if (styles != null) {
      throw new IllegalStateException("Submit must be called after providing styles[" + styles + "].");
    }
    // Reached only when nothing is pending; a failed check leaves the collector usable.
    usable = false;
  }

  /**
   * Returns the last objects that were submitted. This method is intended to be called from the {@link #submitImpl()} method.
   */
  protected Collection<? extends Object> getObjects() {
    return objects;
  }

  /**
   * Returns the last style target provider that was submitted. This method is intended to be called from the {@link #submitImpl()} method.
   */
  protected StyleTargetProvider getStyleTargetProvider() {
    return styleTargetProvider;
  }

  /**
   * Returns the last styles that were submitted. This method is intended to be called from the {@link #submitImpl()} method.
   */
  protected List<e> getStyles() {
    // Unchecked cast from a wildcard list; callers should treat the result as read-only since it
    // may be a caller's list.
    return (List<e>) styles;
  }

  /**
   * Subclasses can implement this method to handle the submission of the style collector. During this method, information about the submission
   * can be obtained through the following methods:
   * <ul>
   * <li>{@link #getObjects()}</li>
   * <li>{@link #getStyleTargetProvider()}</li>
   * <li>{@link #getStyles()}</li>
   * </ul>
   */
  protected abstract void submitImpl();

  /**
   * Only submit() calls this, after objects and styles were checked non-null, so the trace loop
   * cannot hit a null collection.
   */
  private void logAndSubmit() {
    if (LOGGER.isTraceEnabled()) {
      StringBuilder builder = new StringBuilder();
      builder.append("The following objects/styles are set on the ALspStyleCollector");
      // Appends one block per object and logs the growing builder each time, so with three objects
      // the first block is logged three times.
      for (Object object : getObjects()) {
        builder.append("\n").append("-- [").append(object).append("] --");

        List<e> styles = getStyles();
        builder.append("\n").append("  Styles: ");
        for (e style : styles) {
          builder.append("\n").append("    ").append(style);
        }
        StyleTargetProvider styleTargetProvider = getStyleTargetProvider();
        builder.append("\n").append("  Style target provider: ").append(styleTargetProvider);
        LOGGER.trace(builder.toString());
      }
    }
    // Runs whether or not tracing is on; the trace code only builds text.
    submitImpl();
  }

  /**
   * Registers one object for styling. Styles are to be provided with one of the {@link #hide() hide} or {@link #style(e) style}
   * methods.
   * <p>
   * Note that multiple objects can be styled with the same styles by using {@link #objects(java.util.Collection) objects(..)} instead.
   * <p>
   * This method can only be called once for each call to {@link #submit() submit} + {@link #hide() hide}/{@link #style(e)}.
   * <p>
   * Refer to {@link #objects(java.util.Collection) objects(..)} for a code example.
   *
   * @param object one of the objects that will be styled. To be provided with styles by calling
   *               {@link #hide() hide} or {@link #style(e) styles}.
   * @return this collector. Objects can be provided with {@link #geometry(L) geometry}, and styles can be
   *         provided with {@link #hide()} or {@link #styles(List) styles} (you can only provide objects,
   *         styles, and geometry once).
   * @throws java.lang.IllegalArgumentException when the given object is the collection passed to the constructor.
   * @throws java.lang.IllegalStateException when objects were provided before without calling {@link #submit() submit}.
   */
  public StyleCollector object(Object object) {
    // Reference check only: an equal but distinct collection passes this test and gets the warning
    // below instead.
    if (object == allObjects) {
      throw new IllegalArgumentException(
          "The ALspStyleCollector#object(Object aObject) method can not be called with a collection of objects. " +
              "Please check your ILspStyler implementation.");
    } else if (object instanceof Collection<?>) {
      LOGGER.warn("A collection [" + object + "] is added to a style collector using the object method. " +
                  "Perhaps the collection should be added using the ALspStyleCollector#objects method.");
    }
    // A null object is allowed here and becomes a one-element list holding null.
    return objects(Collections.singletonList(object));
  }

  /**
   * Registers objects for styling.  Styles are to be provided with one of the {@link #hide() hide} or {@link #style(e) style}
   * methods.
   * <p>
   * This method can only be called once for each call to {@link #submit() submit} + {@link #hide() hide}/{@link #style(e)}.
   * <p>
   * The following snippet shows how to render two objects with a default style, apart from a third object which is rendered with another style:
   * <pre>{@code
   *   public void style(Collection<?> objects, ALspStyleCollector collector, r view) {
   *     collector.objects(objects).styles(DEFAULT_ICON_STYLE).submit();
   *     collector.object(theSpecialObject).styles(SPECIAL_ICON_STYLE).submit();
   *   }
   * }</pre>
   *
   * @param objects collection of objects that will be styled. To be provided with styles by calling
   *                {@link #hide() hide} or {@link #style(e) styles}.
   * @return this collector. Objects can be provided with {@link #geometry(L) geometry}, and styles can be
   *         provided with {@link #hide()} or {@link #styles(List) styles} (you can only provide objects,
   *         styles, and geometry once).
   * @throws java.lang.NullPointerException when <code>objects</code> is <code>null</code>.
   * @throws java.lang.IllegalStateException when objects were provided before without calling {@link #submit() submit}.
   */
  public StyleCollector objects(Collection<? extends Object> objects) {
    if (objects == null) {
      throw new NullPointerException("Given objects must not be null");
    }
    // Null is the "not provided" marker, so a second call before submit fails even when given the
    // same collection.
    if (this.objects != null) {
      throw new IllegalStateException("Objects[" + this.objects + "] were provided previously. Call submit before providing more objects.");
    }
    // The collection is kept by reference, not copied; changes by the caller before submit are
    // seen by submitImpl.
    this.objects = objects;
    if (LOGGER.isTraceEnabled()) {
      for (Object object : objects) {
        // Membership check costs one contains per object, which is why it only runs when tracing
        // is enabled.
        if (!this.allObjects.contains(object)) {
          LOGGER.error("The ALspStyleCollector#objects method is called with a Collection which contains an object "
                       + "which was not passed in the constructor. Object [" + object + "]");
        }
      }
    }
    return this;
  }

  /**
   * Registers the geometries that will be styled for multiple objects. Use this method after calling
   * {@link #object(Object)} or {@link #objects(java.util.Collection)}.
   * <p>
   * This is a convenience method for {@link #geometry(StyleTargetProvider)}.
   *
   * @param geometry the shape of the objects that will be rendered.
   * @return this collector for method chaining.
   * @throws java.lang.IllegalStateException if invoked multiple times (and no {@link #submit()} in between).
   */
  public StyleCollector geometry(L geometry) {
    // A fresh provider is created per call; its equality is identity of the geometry, so two calls
    // with one shape give equal providers.
    return geometry(new GeometryTargetProvider(geometry));
  }

  /**
   * Registers the geometries that will be styled for multiple objects. Use this method after calling
   * {@link #object(Object)} or {@link #objects(java.util.Collection)}.
   *
   * @param targetProvider provides the location of the objects that will be rendered.
   * @return this collector for method chaining.
   * @throws java.lang.IllegalStateException if invoked multiple times (and no {@link #submit()} in between).
   * @throws java.lang.NullPointerException  if <code>targetProvider</code> is <code>null</code>.
   * @see StyleTargetProvider
   */
  public StyleCollector geometry(StyleTargetProvider targetProvider) {
    if (targetProvider == null) {
      throw new NullPointerException("Given target provider must not be null");
    }
    // Geometry is optional, but it too may be given only once per submission.
    if (this.styleTargetProvider != null) {
      throw new IllegalStateException("Style target provider [" + this.styleTargetProvider + "] was already provided. Call submit first.");
    }
    this.styleTargetProvider = targetProvider;
    return this;
  }

  /**
   * Instructs that the last objects that were provided via {@link #object(Object) object} should be hidden.
   *
   * @return this collector. To invoke this method again, call {@link #submit() submit} first.
   * @throws java.lang.IllegalStateException when {@link #submit() submit} was not called after this method was called.
   */
  public StyleCollector hide() {
    // An empty style list is how hiding is encoded, so it passes the null checks and counts as
    // provided styles.
    return styles(Collections.<e>emptyList());
  }

  /**
   * Instructs that the last objects that were provided (see {@link #object(Object) object}) should be styled using only one style.
   *
   * @param style the style that will be used to render the last provided objects
   *              (see {@link #object(Object) object}).
   * @return this collector. To invoke this method again, call {@link #submit() submit} first.
   * @throws java.lang.IllegalArgumentException if the given style is <code>null</code>
   * @throws java.lang.IllegalStateException    when {@link #submit() submit} was not called after this method was called.
   */
  public StyleCollector style(e style) {
    if (style == null) {
      throw new IllegalArgumentException("Given style should not be null");
    }
    return styles(Collections.singletonList(style));
  }

  /**
   * Instructs that the last objects that were provided (see {@link #object(Object) object}) should be styled by the given styles.
   *
   * @param styles the styles that will be used to render the last provided objects
   *               (see {@link #object(Object) object}).
   * @return this collector. To invoke this method again, call {@link #submit() submit} first.
   * @throws java.lang.NullPointerException when <code>styles</code> is <code>null</code>
   * @throws java.lang.IllegalArgumentException when one of the styles is null.
   * @throws java.lang.IllegalStateException when {@link #submit() submit} was not called after this method was called.
   */
  public StyleCollector styles(List<? extends e> styles) {
    if (styles == null) {
      throw new NullPointerException("Given styles must not be null");
    }
    // Null elements are rejected before the already-provided check, so a bad list throws
    // IllegalArgumentException even when styles are pending.
    for (int i = 0; i < styles.size(); i++) {
      if (styles.get(i) == null) {
        throw new IllegalArgumentException("Given style should not be null");
      }
    }
    // Validation succeeds before this throw, so a rejected call leaves the earlier styles in
    // place.
    if (this.styles != null) {
      throw new IllegalStateException("Styles[" + this.styles + "] were provided previously. Call submit before providing more styles.");
    }
    this.styles = styles;
    return this;
  }

  /**
   * Instructs that the last objects that were provided (see {@link #object(Object) object}) should be styled by the given styles.
   *
   * @param styles the styles that will be used to render the last provided objects
   *               (see {@link #object(Object) object}).
   * @return this collector. To invoke this method again, call {@link #submit() submit} first.
   * @throws java.lang.IllegalArgumentException when one of the styles is null.
   * @throws java.lang.IllegalStateException when {@link #submit() submit} was not called after this method was called.
   */
  public StyleCollector styles(e... styles) {
    // A null varargs array reaches Arrays.asList, which throws NullPointerException.
    return styles(Arrays.asList(styles));
  }

  /**
   * Instructs the renderer to process the styling request with the information provided in the collector.
   */
  public void submit() {
    // Checked first so a destroyed collector reports misuse after the styling call instead of a
    // missing-argument error.
    if (!usable) {
      throw new IllegalStateException("This collector must not be used after the ILspStyler.style method has returned");
    }
    if (objects == null) {
      throw new IllegalStateException("Objects must be provided before calling submit");
    }
    if (styles == null) {
      throw new IllegalStateException("Styles must be provided before calling submit");
    }

    // All state is still set during this call so submitImpl can read it through the getters.
    logAndSubmit();

    // Reset only after submitImpl returns normally; if it throws, the values stay set and the next
    // objects() call or destroy() will fail.
    objects = null;
    styleTargetProvider = null;
    styles = null;
  }

}
