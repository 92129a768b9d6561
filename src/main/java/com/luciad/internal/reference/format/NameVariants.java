/*
 * Expands a name into a set of spelling variants. The static block assembles one StringTransformer
 * tree. CompositeTransformer unions what each delegate returns, and ChainTransformer keeps its
 * delegate's results and adds the second transformer's output for each of them. Each leaf
 * transformer returns one altered string, or an empty set when it does not apply. variants runs
 * that tree, and the input itself always comes first in the insertion-ordered result.
 */
package com.luciad.internal.reference.format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class NameVariants {

  /**
   * withoutD contributes only for names starting with "D_", because its prefix removal runs before
   * the underscore replacements and an empty result leaves nothing to replace.
   */
  private static final StringTransformer TRANSFORMER;

  static {
    //keep the string, replace " " with "_", replace "-" with "", and remove all " " occurrences
    StringTransformer basic = compositeOf(
        identityTransformer(),
        replaceTransformer(" ", "_"),
        replaceTransformer("-", ""),
        replaceTransformer(" ", "")
    );

    //drop "D_" prefix, then replace "_" with " " or remove "_"
    StringTransformer withoutD = chainOf(
        compositeOf(
            replaceTransformer("_", " "),
            replaceTransformer("_", "")
        ),
        prefixRemover("D_")
    );

    // apply transformations above
    StringTransformer transformers = compositeOf(basic, withoutD);

    // truncate at ( after applying transformations
    transformers = chainOf(truncateAt("("), transformers);

    // shorten 19xx years to xx after applying transformations
    transformers = chainOf(yearStripper(), transformers);

    // Worked example: "D_North_American_1927" gets no basic variant besides itself; withoutD adds
    // "North_American_1927", "North American 1927" and "NorthAmerican1927"; with no "(" nothing is
    // truncated; the year step adds each of the four with "27" in place of "1927", giving eight
    // names.
    TRANSFORMER = transformers;
  }

  /**
   * aString must not be null, because the replace steps call contains on it. An empty string
   * yields just {""}, and each call returns a new set.
   */
  public static Set<String> variants(String aString) {
    return TRANSFORMER.transform(aString);
  }

  private interface StringTransformer {
    /**
     * Returns the specified string, transformed in one or more alternatives.
     *
     * @param aString the string to transform
     *
     * @return a set of altered strings
     */
    Set<String> transform(String aString);
  }

  private static StringTransformer identityTransformer() {
    return new IdentityTransformer();
  }

  private static StringTransformer replaceTransformer(String aStringToMatch, String aReplacement) {
    return new ReplaceTransformer(aStringToMatch, aReplacement);
  }

  private static StringTransformer prefixRemover(String aStringToMatch) {
    return new PrefixRemover(aStringToMatch);
  }

  private static StringTransformer compositeOf(StringTransformer... aTransformers) {
    List<StringTransformer> stringTransformers = new ArrayList<StringTransformer>();
    Collections.addAll(stringTransformers, aTransformers);
    return new CompositeTransformer(stringTransformers);
  }

  private static StringTransformer chainOf(StringTransformer aStringTranslatorToApply, StringTransformer aDelegate) {
    return new ChainTransformer(aStringTranslatorToApply, aDelegate);
  }

  private static StringTransformer yearStripper() {
    return new YearStripper();
  }

  private static StringTransformer truncateAt(String aStringToMatch) {
    return new TruncateTransformer(aStringToMatch);
  }

  private static class IdentityTransformer implements StringTransformer {
    @Override
    public Set<String> transform(String aString) {
      // Keeps the input, which is why every result contains the original name.
      return Collections.singleton(aString);
    }
  }

  private static class ReplaceTransformer implements StringTransformer {

    private final String match;
    private final String replacement;

    private ReplaceTransformer(String aStringToMatch, String aReplacement) {
      match = aStringToMatch;
      replacement = aReplacement;
    }

    @Override
    public Set<String> transform(String aString) {
      // Returns nothing when the text is absent, so a composite adds no duplicate of the unchanged
      // input.
      if (aString.contains(match)) {
        String newString = aString.replace(match, replacement);
        return Collections.singleton(newString);
      } else {
        return Collections.emptySet();
      }
    }
  }

  private static class PrefixRemover implements StringTransformer {

    private final String prefix;

    private PrefixRemover(String aStringToMatch) {
      prefix = aStringToMatch;
    }

    @Override
    public Set<String> transform(String aString) {
      if (aString.startsWith(prefix)) {
        return Collections.singleton(aString.substring(prefix.length()));
      } else {
        return Collections.emptySet();
      }
    }
  }

  private static class CompositeTransformer implements StringTransformer {

    private final List<StringTransformer> delegates;

    private CompositeTransformer(List<StringTransformer> aDelegates) {
      delegates = aDelegates;
    }

    @Override
    public Set<String> transform(String aString) {
      Set<String> newStrings = new LinkedHashSet<String>();
      // Every delegate runs on the same input, not on another delegate's output; the LinkedHashSet
      // drops duplicates and keeps the order in which strings were first seen.
      for (StringTransformer delegate : delegates) {
        Set<String> strings = delegate.transform(aString);
        newStrings.addAll(strings);
      }
      return newStrings;
    }
  }

  private static class ChainTransformer implements StringTransformer {

    private final StringTransformer transformer;
    private final StringTransformer delegate;

    private ChainTransformer(StringTransformer aStringTranslatorToApply, StringTransformer aDelegate) {
      transformer = aStringTranslatorToApply;
      delegate = aDelegate;
    }

    @Override
    public Set<String> transform(String aString) {
      // The delegate runs first and all its results are kept; the applied transformer then runs
      // once on each, e.g. a truncation chain over {"A (b)"} yields {"A (b)", "A "}.
      Set<String> strings = delegate.transform(aString);
      Set<String> newStrings = new LinkedHashSet<String>(strings);
      for (String string : strings) {
        newStrings.addAll(transformer.transform(string));
      }
      return newStrings;
    }
  }

  private static class YearStripper implements StringTransformer {

    @Override
    public Set<String> transform(String aString) {
      // Only the first "19" is examined: "ED1950" becomes "ED50", but in "Ab19x1955" the first
      // match is followed by "x1", so no variant is produced.
      int index = aString.indexOf("19");
      if (index > -1 && aString.length() >= index + 4) {
        char char1 = aString.charAt(index + 2);
        char char2 = aString.charAt(index + 3);
        if (Character.isDigit(char1) && Character.isDigit(char2)) {
          String newString = aString.substring(0, index) + char1 + char2;
          if (aString.length() > index + 4) {
            newString = newString + aString.substring(index + 4);
          }
          return Collections.singleton(newString);
        }
      }
      return Collections.emptySet();
    }
  }

  private static class TruncateTransformer implements StringTransformer {

    private final String delimiter;

    private TruncateTransformer(String aStringToMatch) {
      delimiter = aStringToMatch;
    }

    @Override
    public Set<String> transform(String aString) {
      int index = aString.indexOf(delimiter);
      // The test is index > 0, so a name starting with the delimiter is not cut to an empty
      // string; the kept part retains any space before "(", e.g. "Foo (x)" gives "Foo ".
      if (index > 0) {
        String newString = aString.substring(0, index);
        return Collections.singleton(newString);
      } else {
        return Collections.emptySet();
      }
    }
  }

}
