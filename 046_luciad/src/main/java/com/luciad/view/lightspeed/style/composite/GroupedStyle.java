package com.luciad.view.lightspeed.style.composite;

import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.Loggers;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A style that makes it easy to enable and disable some styles.
 */
public class GroupedStyle extends StyleContainer {

  static final Logger logger = Loggers.getLogger(GroupedStyle.class);
  /**
   * The single-list constructors use a null key, meaning no style target provider is set for that
   * group.
   */
  private final Map<ALspStyleTargetProvider, Collection<EnableableStyle>> groups;
  /**
   * Listens to every contained EnableableStyle, holding this style only weakly so that the wrapped
   * styles cannot keep it alive.
   */
  private final PropertyChangeListener listener = new WeakStyleListener(this);

  /**
   * Style containing the given styles, all enabled.
   *
   * @param styles the styles. Can not be <code>null</code>. May be empty.
   */
  public GroupedStyle(ALspStyle... styles) {
    Collection<EnableableStyle> list = new ArrayList<>();
    for (ALspStyle style : styles) {
      EnableableStyle key = new EnableableStyle(style, true);
      key.addPropertyChangeListener(this.listener);
      list.add(key);
    }
    // The resulting map is immutable and has the single null key.
    this.groups = Collections.singletonMap(null, list);
  }

  /**
   * Style containing the given styles.
   *
   * @param styles the styles. Can not be <code>null</code>. May be empty.
   */
  public GroupedStyle(EnableableStyle... styles) {
    Collection<EnableableStyle> list = new ArrayList<>();
    for (EnableableStyle style : styles) {
      style.addPropertyChangeListener(this.listener);
      list.add(style);
    }
    this.groups = Collections.singletonMap(null, list);
  }

  /**
   * Style containing the given groups containing the enableable styles.
   *
   * @param styleGroups the styleGroups. Can not be <code>null</code>. May be empty.
   */
  public GroupedStyle(Map<? extends ALspStyleTargetProvider, ? extends Collection<EnableableStyle>> styleGroups) {
    // An unmodifiable view, not a copy: later changes to the caller's map show through, but styles
    // added later get no listener.
    this.groups = Collections.unmodifiableMap(styleGroups);
    this.groups.values().stream().flatMap(Collection::stream).forEach(s -> s.addPropertyChangeListener(this.listener));
  }

  @Override
  public void style(Collection<?> objects, ALspStyleCollector builder, TLspContext ref) {
    for (Map.Entry<ALspStyleTargetProvider, Collection<EnableableStyle>> group : groups.entrySet()) {
      // Only enabled styles of the group are collected, in group order.
      List<ALspStyle> styles = new ArrayList<>(group.getValue().size());
      for (EnableableStyle style : group.getValue()) {
        if (style.isEnabled()) {
          styles.add(style.getStyle());
        }
      }
      // A group with no enabled styles submits nothing, leaving its objects unstyled for that
      // group.
      if (!styles.isEmpty()) {
        // Groups with the null key keep whatever geometry the builder already has.
        if (group.getKey() != null) {
          builder.geometry(group.getKey());
        }
        builder.objects(objects).styles(styles).submit();
      }
    }
  }

  /**
   * Returns all styles contained by this style object
   *
   * @return the styles
   */
  @Override
  public Collection<EnableableStyle> getStyles() {
    // A style held by several groups appears once, in first-seen order.
    return groups.values().stream().flatMap(Collection::stream)
            .distinct().collect(Collectors.toList());
  }

}
