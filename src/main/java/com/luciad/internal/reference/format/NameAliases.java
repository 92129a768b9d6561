package com.luciad.internal.reference.format;

import java.util.Locale;

/**
 * Practical representation of the case insensitive EPSG-like names and their aliases.
 * The first name is treated as preferred name.
 */
public final class NameAliases {
  // A list of aliases. The first one is the preferred name.
  private final String[] aliases;

  /**
   * Creates a new {@link NameAliases} instance for a single name
   * @param name The given name
   */
  public NameAliases(String name) {
    this(new String[]{name});
  }

  /**
   * Creates a new {@link NameAliases} instance with an array of names, aliases of each other
   * @param aliases The array of aliases
   */
  public NameAliases(String... aliases) {
    // The array is stored as given, not copied. It must hold at least one name, since getName
    // reads index 0.
    this.aliases = aliases;
  }

  /**
   * Returns a reference to the name variants
   * @return The name variants
   */
  public String[] getAliases() {
    // Changing this array changes the instance, and also any index built from it.
    return aliases;
  }

  /**
   * Returns the first alias, which is the preferred name.
   * @return The preferred name
   */
  public String getName() {
    return aliases[0];
  }

  /**
   * Matches the given name against every alias.
   * The equality check is case insensitive and also normalizes the name to match it against every version of the name.
   * @param name The given name
   * @return {@code true} if the given name matches any of the aliases,
   * {@code false} otherwise.
   */
  public boolean matchesName(String name) {
    // An exact match is tried first. The normalized form only helps when the aliases themselves
    // contain no separators.
    if (equalsAnyAlias(name)) {
      return true;
    }
    return equalsAnyAlias(normalizeName(name));
  }

  /**
   * Normalizes a given name by removing characters like: '-', '_', '(', ')', ' ', '/'
   * @param name The name to normalize
   * @return A normalized version of the name
   */
  public static String normalizeName(String name) {
    StringBuilder result = new StringBuilder(name.length());
    for (int i = 0; i < name.length(); i++) {
      char ch = name.charAt(i);
      if (!(ch == '_'
                || ch == '-'
                || ch == '('
                || ch == ')'
                || ch == ' '
                || ch == '/')){
        result.append(ch);
      }
    }
    return result.toString();
  }

  private boolean equalsAnyAlias(String name) {
    for (String alias : aliases) {
      if (alias.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return aliases[0];
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NameAliases that = (NameAliases) o;
    return this.getName().equalsIgnoreCase(that.getName());
  }

  @Override
  public int hashCode() {
    // case insensitive, consistent with equals
    return getName().toLowerCase(Locale.ROOT).hashCode();
  }
}
