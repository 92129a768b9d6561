/*
 * Holds the tool tip texts for the chart display settings as constants. Each one is turned into
 * Swing HTML once, when the class is initialized, with a line break after every run of about 80
 * characters.
 */
package com.luciad.internal.samples.decoder.ecdis.common;

/**
 * Contains tool tips (explanations) used on the GUI.
 */
class ToolTips {

  /**
   * Wraps the text in html and p tags, so Swing renders the tip as HTML instead of one long
   * single-line label. Words are copied without escaping, so a '<' or '&' in a tip would be read
   * as markup.
   */
  private static String formatToolTip(String aToolTip) {
    StringBuilder tt = new StringBuilder("<html><p>");
    StringBuilder line = new StringBuilder();
    // Splitting on one space means two spaces in a row give an empty word, which adds one extra
    // space to the line. An empty input becomes a single space inside the paragraph.
    for (String word : aToolTip.split(" ")) {
      line.append(word).append(" ");
      // A line is flushed only after it passes 80 characters, so the word that crosses the limit
      // stays on that line. For example, twenty 4-letter words add 5 characters each: the 17th
      // word brings the line to 85, so the first line holds 17 words and the last 3 go on the next
      // line.
      if (line.length() > 80) {
        tt.append(line).append("<br/>");
        line = new StringBuilder();
      }
    }
    // Appends whatever is left even when it is empty. When the last word was the one that crossed
    // 80, the result ends with a break followed directly by the closing tags.
    return tt.append(line).append("</p></html>").toString();
  }

  /**
   * The static method runs while each field below is initialized, so every constant already holds
   * the finished HTML string. Texts joined with + become one string before wrapping, so the pieces
   * flow together as one paragraph.
   */
  public static final String dayColorSchemeTip = formatToolTip(
      "The day color scheme uses bright colors. Dusk and night use darker colors, ideal in low-light conditions.");


  public static final String paperSymbolsTip = formatToolTip(
      "Traditional paper chart symbols are best for printing. The simplified icons require less detail to " +
          "be distinguished, ideal for screens.");


  public static final String symbolizedBoundariesTip = formatToolTip(
      "Symbolized boundaries provide most information, plain boundaries only use solid or dashed lines.");


  public static final String lightSectorLengthTip = formatToolTip(
      "Short light sector lines have a fixed size on screen. Real length means they match the actual light visibility distance.");


  public static final String displayCategoryTip = formatToolTip(
      "The display category acts as a coarse filter for the amount of information on the map. Each object (anchor, beacon ...) " +
          "falls into one of these three display categories, defined by the S-52 symbology.");


  public static final String objectClassFilterTip = formatToolTip(
      "The object class filter can be used to show or hide specific classes." +
          "The filter is only active when display category is \"Other\".");


  public static final String depthSoundingsTip = formatToolTip(
      "Depth soundings are measurements of the sea depth at a given location. When zoomed in far enough, " +
          "they appear as small numbers on top of the depth areas. Soundings of unsafe depth are colored darker.");


  public static final String metadataTip = formatToolTip(
      "Metadata provides for example data quality information. " +
          "Metadata is only visible when the display category is set to Other, this setting is ignored otherwise.");


  public static final String landAreasTip = formatToolTip(
      "Sets whether land and built-up areas should be displayed or not. Hiding these areas can be used " +
          "to see other data on land, for example imagery.");


  public static final String textualInfoTip = formatToolTip(
      "Provides additional textual information such as the names of objects. " +
          "Turning it on may clutter the map, and may reduce the rendering performance.");


  public static final String abbreviationsTip = formatToolTip(
      "When text is displayed this setting allows the use of abbreviations, to reduce map clutter. " +
          "This setting currently only affects the NATSUR attribute.");


  public static final String nationalLanguageTip = formatToolTip(
      "When text is displayed, either the national language can be used, or the international names.");


  /**
   * This tip and the next two describe depth settings in meters, with shallow below safety and
   * deep above it. That order is only stated in the text and is not checked here.
   */
  public static final String safetyContourTip = formatToolTip(
      "Sets the ship's safety contour depth (in meter). The safety contour is a bold line " +
          "indicating the boundaries of the area in which the ship can safely navigate.");


  public static final String shallowContourTip = formatToolTip(
      "Sets the depth of the shallow contour (in meter). It should be a smaller value than the safety contour.");


  public static final String deepContourTip = formatToolTip(
      "Sets the depth of the deep contour (in meter). It should be a larger value than the safety contour.");


  public static final String depthShadesTip = formatToolTip(
      "Sets how many shades should be used to color the depth areas. Two shades allow to distinguish between safe and unsafe water. " +
          "When using four shades, both safe and unsafe water are again divided in two different shades.");


  public static final String unsafeWaterHatchingTip = formatToolTip(
      "All shades of unsafe water can additionally be hatched using slanted lines, to avoid solely relying on colors.");


  public static final String isolatedDangersTip = formatToolTip(
      "Isolated dangers (e.g. rocks) can be displayed even if they are in unsafe water that one isn't allowed to navigate in anyway.");


  public static final String navigationalPurposeBorderTip = formatToolTip(
      "Each cell has a dedicated navigational purpose. This setting shows a solid border between different navigational " +
          "purposes. It is only applicable to cells in catalogues, not for cells which are loaded individually.");


  public static final String scaleTooLargeHatchingTip = formatToolTip(
      "Uses a vertical hatching pattern when cells are being viewed on a scale larger than the intended " +
          "scale range (zoomed in too far). This setting is only applicable to cells in catalogues, not for " +
          "cells which are loaded individually.");


  /**
   * Longer tips such as this one produce several line breaks, one each time the running line
   * passes 80 characters.
   */
  public static final String cellOutlinesTip = formatToolTip(
      "Shows the outline of cells which are not yet visible because " +
          "the map scale is smaller than the intended scale range of the " +
          "cell (zoomed out too far). This setting is only applicable to " +
          "cells in catalogues, not for cells which are loaded individually. " +
          "It is not part of the S-52 specification.");


  /**
   * This tip explains how filters combine (an object must pass every filter). It is plain text
   * like the rest and adds no behaviour.
   */
  public static final String objectClassTip = formatToolTip(
      "Selects the S-57 object classes to be rendered. Each S-57 object belongs to exactly one object class. " +
          "This can be used as a fine-grained filter to display or hide groups of similar objects." +
          "All filters are combined using an AND operator: an object is only rendered if " +
          "it is accepted by all filters (display category filter, object class filter, specific type filters, ...)");
}
