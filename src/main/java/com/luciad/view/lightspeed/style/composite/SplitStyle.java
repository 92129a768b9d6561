package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A style which splits the objects to style over two styles, depending on whether they match.
 *
 */
public abstract class SplitStyle extends StyleBase {

  private final ILspStyler matchingStyle;
  private final ILspStyler otherStyle;
  private final ILspStyleChangeListener listener;

  /**
   * Creates a new <code>SplitStyle</code> from two styles.
   *
   * @param otherStyle    the style for objects which do not match.
   * @param matchingStyle the style for objects which match.
   */
  protected SplitStyle(ILspStyler otherStyle, ILspStyler matchingStyle) {
    this.otherStyle = otherStyle;
    this.matchingStyle = matchingStyle;
    // One shared listener registered on both inner styles, so a change in either is re-fired by
    // this style.
    listener = new ForwardingStyleListener(this);
    this.matchingStyle.addStyleChangeListener(listener);
    this.otherStyle.addStyleChangeListener(listener);
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener listener) {
    super.addStyleChangeListener(listener);
  }

  @Override
  public void removeStyleChangeListener(ILspStyleChangeListener listener) {
    super.removeStyleChangeListener(listener);
  }

  @Override
  public void style(Collection<?> objects, ALspStyleCollector builder, TLspContext ref) {

    // Split the objects in two sets, one per style.
    List<Object> matching = new ArrayList<>(objects.size());
    // Both lists are sized for all objects, as any of them may end up on either side.
    List<Object> other = new ArrayList<>(objects.size());
    for (Object object : objects) {
      // Each object is tested once and goes to exactly one of the two styles.
      if (matches(object, ref)) {
        matching.add(object);
      } else {
        other.add(object);
      }
    }

    // An empty side is skipped, so a style is never called with no objects; the other style runs
    // before the matching one.
    if (other.size() > 0) {
      otherStyle.style(other, builder, ref);
    }
    if (matching.size() > 0) {
      matchingStyle.style(matching, builder, ref);
    }
  }

  /**
   * Returns true if this style uses the matching style for the given object.
   *
   * @param object the object to style
   * @param view   the view where the object is painted on.
   * @return true if the object matches.
   */
  protected abstract boolean matches(Object object, TLspContext view);

  /**
   * Returns the style used for objects that match {@link #matches(Object, TLspContext)}.
   *
   * @return the matching style.
   */
  public ILspStyler getMatchingStyle() {
    return matchingStyle;
  }

  /**
   * Returns the style used for objects that do not match {@link #matches(Object, TLspContext)}.
   *
   * @return the other style.
   */
  public ILspStyler getOtherStyle() {
    return otherStyle;
  }
}
