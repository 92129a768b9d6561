package com.luciad.internal.symbology.label.text;

import com.luciad.internal.symbology.mgcp.LineCode;
import com.luciad.internal.symbology.mgcp.TextSymbol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builder of a {@link StrokeDecorations}
 */
class LabelBuilderSpec {

  /**
   * List of strings and placeholders, one for each component of the line
   */
  private List<String> texts = new ArrayList<>();
  /**
   * Group index for each component of the line (used for line counting)
   */
  private List<Integer> groups = new ArrayList<>();
  /**
   * TextStyle of each component of the line
   */
  private List<TextSymbol> styles = new ArrayList<>();
  /**
   * Flags that apply to the full line
   */
  private List<LineCode> flags = new ArrayList<>();

  /**
   * Every add appends in call order; texts, groups and styles must reach the same length, since
   * StrokeDecorations reads them by shared index.
   */
  LabelBuilderSpec addTexts(String... aText) {
    this.texts.addAll(Arrays.asList(aText));
    return this;
  }

  LabelBuilderSpec addGroups(Integer... aGroup) {
    this.groups.addAll(Arrays.asList(aGroup));
    return this;
  }

  LabelBuilderSpec addStyles(TextSymbol... aLabelStyle) {
    this.styles.addAll(Arrays.asList(aLabelStyle));
    return this;
  }

  LabelBuilderSpec addFlags(LineCode... aLineCode) {
    this.flags.addAll(Arrays.asList(aLineCode));
    return this;
  }

  /**
   * The lists themselves are handed over, not copies, so later adds also change the built
   * instance.
   */
  public StrokeDecorations build() {
    return new StrokeDecorations(texts, groups, styles, flags);
  }
}
