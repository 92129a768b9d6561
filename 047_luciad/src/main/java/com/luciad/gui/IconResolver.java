/*
 * Maps an icon name and a requested size to an icon, and to the ordered list of resource paths
 * that are tried for it. Resolvers form a parent chain. resolve asks this resolver's own lookup if
 * it has one, and otherwise defers to the parent. listCandidates lists this resolver's paths
 * before the parent's. For each resolver, sizes are tried exact first, then larger, then smaller.
 */
package com.luciad.gui;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helper for resolving built-in icons.
 */
public final class IconResolver {

  public static final IconResolver DEFAULT = new IconResolver(null, "images/icons/{0}_{1}.{2}", new BusyIconFactory());
  /**
   * Declared after DEFAULT because static fields initialize in order, so DEFAULT is already set
   * here. With no lookup, resolve goes to DEFAULT, while this theme's paths are listed ahead of
   * DEFAULT's.
   */
  public static final IconResolver WHITE_THEME = new IconResolver(DEFAULT, "images/white_theme/icons/{0}_{1}.{2}", null);

  private static final String[] EXTENSIONS = new String[]{"png"};

  private final IconResolver parent;
  private final MessageFormat format;

  // Resolves icons directly; when null, resolution is delegated to the parent.
  private final IconLookup provider;

  private IconResolver(IconResolver aParent, String aPathFormat, IconLookup aProvider) {
    parent = aParent;
    // Slots {0}, {1} and {2} receive the name, the size value and the extension; Locale.US keeps
    // the number rendered the same under any default locale.
    format = new MessageFormat(aPathFormat, Locale.US);
    provider = aProvider;
  }

  ILcdIcon resolve(String aIconName, IconSize aIconSize) {
    if (provider != null) {
      return provider.resolve(aIconName, aIconSize);
    }
    return parent != null ? parent.resolve(aIconName, aIconSize) : null;
  }

  List<String> listCandidates(String aIconName, IconSize aIconSize) {
    List<String> result = new ArrayList<String>();
    for (IconSize size : fallbackSizes(aIconSize)) {
      for (String extension : EXTENSIONS) {
        result.add(format.format(new Object[]{aIconName, size.getValue(), extension}));
      }
    }
    if (parent != null) {
      result.addAll(parent.listCandidates(aIconName, aIconSize));
    }
    return result;
  }

  static List<IconSize> fallbackSizes(IconSize aSize) {
    List<IconSize> result = new ArrayList<IconSize>();
    // Try the exact resolution first
    result.add(aSize);
    // Then any higher resolution
    for (IconSize candidate : IconSize.values()) {
      if (candidate.getValue() > aSize.getValue()) {
        result.add(candidate);
      }
    }
    // Then any lower resolution
    for (int i = IconSize.values().length - 1; i >= 0; i--) {
      IconSize candidate = IconSize.values()[i];
      if (candidate.getValue() < aSize.getValue()) {
        result.add(candidate);
      }
    }
    return result;
  }
}
