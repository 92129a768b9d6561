/*
 * Builds the lines of a label from a fixed template of components. buildLines resolves each
 * template text through a PlaceholderResolver, and applyFlags empties or rewrites values using the
 * line flags and the values resolved earlier. addSpacing then inserts separators, and joinGroups
 * merges each run of components with equal group ids into one HTML line, using the formatter that
 * SymbologyScale provides. texts, groupIds and styles are parallel lists indexed by component.
 */
package com.luciad.internal.symbology.label.text;

import com.luciad.internal.symbology.core.SymbologyScale;
import com.luciad.internal.symbology.mgcp.LineCode;
import com.luciad.internal.symbology.mgcp.TextSymbol;
import com.luciad.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StrokeDecorations {

  /**
   * Values that are not shown when {@link LineCode#LP9999} applies.
   */
  private static final List<String> placeholderTexts = Collections.unmodifiableList(Arrays.asList(
          "Unknown", "Other",
          "Multiple", "Not Populated", "Not Applicable",
          "N/A"));

  /**
   * Pairs of a text contained in a value and a text of an earlier value that make the value redundant.
   */
  private static final List<Pair<String, String>> abbreviationPairs = Collections.unmodifiableList(Arrays.asList(
          new Pair<>("hydrocarbons field", "field"),
          new Pair<>("military installation", "Base"),
          new Pair<>("racetrack", "raweway"),
          new Pair<>("racetrack", "superspeedway"),
          new Pair<>("recreational pier", "pier"),
          new Pair<>("recycling site", "recycling site"),
          new Pair<>("recycling site", "recycling center"),
          new Pair<>("stadium", "stadium"),
          new Pair<>("stadium", "arena"),
          new Pair<>("fairground", "fairground"),
          new Pair<>("geothermal outlet", "geyser"),
          new Pair<>("heating facility", "heating plant"),
          new Pair<>("site", "center"),
          new Pair<>("power plant", "nuclear plant"),
          new Pair<>("processing facility", "treatment plant"),
          new Pair<>("rest area", "rest stop"),
          new Pair<>("canal", "canal"),
          new Pair<>("zoo", "zoo")));

  /**
   * Template per component, resolved through the PlaceholderResolver and also passed to the
   * formatter as field code.
   */
  private final List<String> texts;

  private final List<Integer> groupIds;
  private final List<TextSymbol> styles;
  private final List<LineCode> flags;
  /**
   * Number of runs of equal consecutive group ids, and so the most lines buildLines can return.
   */
  private final int groupCount;

  public StrokeDecorations(List<String> aTexts, List<Integer> aGroupIds, List<TextSymbol> aStyles, List<LineCode> aFlags) {
    this.texts = aTexts;
    this.groupIds = aGroupIds;
    this.styles = aStyles;
    this.flags = Collections.unmodifiableList(aFlags);
    this.groupCount = countGroups(aGroupIds);
  }

  public List<LineCode> getFlags() {
    return flags;
  }

  /**
   * Counts runs, not distinct ids: [0,0,1,1,0] gives 3, since returning to an earlier id starts a
   * new line.
   */
  private int countGroups(List<Integer> aGroupIds) {
    int count = 1;
    for (int i = 1; i < aGroupIds.size(); i++) {
      if (aGroupIds.get(i).intValue() != aGroupIds.get(i - 1).intValue()) {
        ++count;
      }
    }
    return count;
  }

  public String[] buildLines(PlaceholderResolver aPlaceholderResolver) {
    return buildLines(aPlaceholderResolver, LabelCountMode.ALL);
  }

  /**
   * Returns an empty array when every resolved value is empty; otherwise it returns one string per
   * non-empty group, limited by the count mode.
   */
  public String[] buildLines(PlaceholderResolver aPlaceholderResolver, LabelCountMode aLabelCountMode) {

    List<String> values = collectTexts(aPlaceholderResolver);
    if (isBlank(values)) {
      return new String[0];
    }
    return joinGroups(values, aLabelCountMode);
  }

  /**
   * Only exact empty strings count as blank, so a single space does not; an empty list is blank.
   */
  public boolean isBlank(List<String> aValues) {
    boolean anyNonBlank = false;
    for (String value : aValues) {
      if (!value.equals("")) {
        anyNonBlank = true;
        break;
      }
    }
    return !anyNonBlank;
  }

  /**
   * Values resolve in template order, and each one is checked against the already filtered earlier
   * values for duplicates and abbreviations.
   */
  private List<String> collectTexts(PlaceholderResolver aPlaceholderResolver) {
    List<String> result = new ArrayList<>();
    for (String text : texts) {
      String resolved = aPlaceholderResolver.resolve(text);
      result.add(applyFlags(resolved, text, result));
    }
    addSpacing(result);
    return result;
  }

  private String[] joinGroups(List<String> aValues, LabelCountMode aLabelCountMode) {
    ArrayList aList = new ArrayList();
    int valueIndex = 0;
    for (int i = 0; i < groupCount; i++) {
      StringBuilder sb = new StringBuilder();
      int groupIndex = groupIds.get(valueIndex);
      while (valueIndex < groupIds.size() && groupIds.get(valueIndex) == groupIndex) {
        // Components outside the selected group are skipped but still advance valueIndex, so the
        // run still ends in the right place.
        if (aLabelCountMode == LabelCountMode.ALL || aLabelCountMode.getValue() == groupIndex) {
          String value = aValues.get(valueIndex);
          if (!value.equals("")) {
            String style = SymbologyScale.getLabelFormatter().formatStyledLabel(styles.get(valueIndex), value, texts.get(valueIndex));
            sb.append(style);
          }
        }
        ++valueIndex;
      }
      // Runs with no visible component add no line, so the result can be shorter than groupCount.
      String string = sb.toString().trim();
      if (!string.isEmpty()) {
        // The line-level wrapper uses the style of the run's last component.
        TextSymbol textSymbol = styles.get(valueIndex - 1);
        aList.add(SymbologyScale.getLabelFormatter().formatPlainLabel(textSymbol, string));
      }
    }

    return (String[]) aList.toArray(new String[0]);
  }

  /**
   * Each flag case tests the original resolved text, so a later flag in the list overrides an
   * earlier flag's result.
   */
  private String applyFlags(String aResolvedText, String aText, List<String> aPreviouslyResolved) {
    String result = aResolvedText;
    for (LineCode flag : flags) {
      switch (flag) {
        case LP4813:
          if (isDuplicate(aResolvedText, aPreviouslyResolved)){
            result = "";
          } else if (matchesAbbreviation(aResolvedText, aPreviouslyResolved)) {
            result = "";
          }
          break;
        case LP9999:
          if (placeholderTexts.contains(aResolvedText)) {
            result = "";
          }
          break;
        // The label "Under Construction" for the name "@FUN@" is shortened to "Construction".
        case LP9950:
          if (aText.equals("@FUN@") && aResolvedText.equals("Under Construction")) {
            result = "Construction";
          }
          break;
      }
    }
    // This check runs after the flags and rebuilds the result from the resolved text, replacing
    // whatever the flags set: after an earlier value "MINUS", "-5" becomes "5".
    if (aPreviouslyResolved.contains("MINUS") && aResolvedText.trim().startsWith("-")) {
      result = aResolvedText.trim().substring(1);
    }
    result = result.trim();
    return result;
  }

  /**
   * Compares trimmed values, ignoring case, against each earlier value: "Main St" after "main st"
   * is dropped.
   */
  private boolean isDuplicate(String candidate, List<String> aResolved) {
    for (String item : aResolved) {
      if (item.trim().equalsIgnoreCase(candidate.trim())) return true;
    }
    return false;
  }

  /**
   * True when the lower-cased candidate contains a pair's first text and some earlier value
   * contains its second text, ignoring case: "Stadium" after "City Arena" is dropped.
   */
  private boolean matchesAbbreviation(String candidate, List<String> aResolved) {
    boolean abbreviation = false;
    for (Pair<String, String> pair : abbreviationPairs) {
      abbreviation = matchesAlias(candidate, aResolved, pair.getKey(), pair.getValue());
      if (abbreviation) {
        break;
      }
    }
    return abbreviation;
  }

  private boolean matchesAlias(String aResolved, List<String> aDraft, String aFullText, String aAbbreviation) {
    return aResolved.toLowerCase().contains(aFullText) && containsText(aDraft, aAbbreviation);
  }

  private boolean containsText(List<String> aValue, String aCandidate) {
    for (String candidate : aValue) {
      String tmp = candidate.trim();
      String tmpCandidate = aCandidate.trim();
      if (tmp.toLowerCase().contains(tmpCandidate.toLowerCase())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Appends a space to each non-empty value except "(", a value followed by another group, and a
   * value followed by ")". The final value counts as same-group: ["Main","St","Park"] with groups
   * [0,0,1] becomes ["Main ","St","Park "].
   */
  private void addSpacing(List<String> aValues) {
    int count = aValues.size();
    for (int i = 0; i < count; i++) {
      String value = aValues.get(i);
      String next = i + 1 < count ? aValues.get(i + 1) : "";
      boolean sameGroup = i + 1 >= count || groupIds.get(i).equals(groupIds.get(i + 1));
      // Under LP9999, an opening parenthesis before an empty value, and a closing one after an
      // empty value, are blanked so that emptied placeholders leave no bare brackets.
      if (flags.contains(LineCode.LP9999)) {
        if (value.equals("(") && next.equals("")) {
          aValues.set(i, "");
        }
        if (value.equals(")")) {
          String previous = i > 0 ? aValues.get(i - 1) : "";
          if (previous.equals("")) {
            aValues.set(i, "");
          }
        }
      }
      if (!value.equals("") && !value.equals("(") && sameGroup && !next.equals(")")) {
        aValues.set(i, aValues.get(i) + " ");
      }
    }
  }

}
