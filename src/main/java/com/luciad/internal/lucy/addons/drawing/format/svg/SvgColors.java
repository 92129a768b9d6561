/*
 * Turns an SVG color value into an AWT Color. Text containing a '#' is read as hexadecimal digits
 * after it, and anything else is looked up in a fixed table of lowercase color keywords built once
 * when the class loads. Unknown keywords fall back to black. Both branches give fully opaque
 * colors, and a keyword returns the same shared Color instance on every call.
 */
package com.luciad.internal.lucy.addons.drawing.format.svg;

import java.awt.Color;
import java.util.HashMap;

/**
 * Utility class for handling SVG colors.
 */
class SvgColors {

  /**
   * Returned for any text that is not an exact table key; unknown names raise no exception.
   */
  private static final Color DEFAULT_COLOR = Color.black;

  /**
   * Filled only by the static initializer below and never modified afterwards. Keys are all
   * lowercase and matched exactly, with no trimming or case folding.
   */
  private static final HashMap<String, Color> colorsByName = new HashMap<>();

  static {
    // Several keywords are aliases with identical values, such as gray and grey, aqua and cyan,
    // fuchsia and magenta. Changing one spelling without its partner would make the two lookups
    // disagree.
    colorsByName.put("aliceblue", new Color(240, 248, 255));
    colorsByName.put("antiquewhite", new Color(250, 235, 215));
    colorsByName.put("aqua", new Color(0, 255, 255));
    colorsByName.put("aquamarine", new Color(127, 255, 212));
    colorsByName.put("azure", new Color(240, 255, 255));
    colorsByName.put("beige", new Color(245, 245, 220));
    colorsByName.put("bisque", new Color(255, 228, 196));
    colorsByName.put("black", new Color(0, 0, 0));
    colorsByName.put("blanchedalmond", new Color(255, 235, 205));
    colorsByName.put("blue", new Color(0, 0, 255));
    colorsByName.put("blueviolet", new Color(138, 43, 226));
    colorsByName.put("brown", new Color(165, 42, 42));
    colorsByName.put("burlywood", new Color(222, 184, 135));
    colorsByName.put("cadetblue", new Color(95, 158, 160));
    colorsByName.put("chartreuse", new Color(127, 255, 0));
    colorsByName.put("chocolate", new Color(210, 105, 30));
    colorsByName.put("coral", new Color(255, 127, 80));
    colorsByName.put("cornflowerblue", new Color(100, 149, 237));
    colorsByName.put("cornsilk", new Color(255, 248, 220));
    colorsByName.put("crimson", new Color(220, 20, 60));
    colorsByName.put("cyan", new Color(0, 255, 255));
    colorsByName.put("darkblue", new Color(0, 0, 139));
    colorsByName.put("darkcyan", new Color(0, 139, 139));
    colorsByName.put("darkgoldenrod", new Color(184, 134, 11));
    colorsByName.put("darkgray", new Color(169, 169, 169));
    colorsByName.put("darkgreen", new Color(0, 100, 0));
    colorsByName.put("darkgrey", new Color(169, 169, 169));
    colorsByName.put("darkkhaki", new Color(189, 183, 107));
    colorsByName.put("darkmagenta", new Color(139, 0, 139));
    colorsByName.put("darkolivegreen", new Color(85, 107, 47));
    colorsByName.put("darkorange", new Color(255, 140, 0));
    colorsByName.put("darkorchid", new Color(153, 50, 204));
    colorsByName.put("darkred", new Color(139, 0, 0));
    colorsByName.put("darksalmon", new Color(233, 150, 122));
    colorsByName.put("darkseagreen", new Color(143, 188, 143));
    colorsByName.put("darkslateblue", new Color(72, 61, 139));
    colorsByName.put("darkslategray", new Color(47, 79, 79));
    colorsByName.put("darkslategrey", new Color(47, 79, 79));
    colorsByName.put("darkturquoise", new Color(0, 206, 209));
    colorsByName.put("darkviolet", new Color(148, 0, 211));
    colorsByName.put("deeppink", new Color(255, 20, 147));
    colorsByName.put("deepskyblue", new Color(0, 191, 255));
    colorsByName.put("dimgray", new Color(105, 105, 105));
    colorsByName.put("dimgrey", new Color(105, 105, 105));
    colorsByName.put("dodgerblue", new Color(30, 144, 255));
    colorsByName.put("firebrick", new Color(178, 34, 34));
    colorsByName.put("floralwhite", new Color(255, 250, 240));
    colorsByName.put("forestgreen", new Color(34, 139, 34));
    colorsByName.put("fuchsia", new Color(255, 0, 255));
    colorsByName.put("gainsboro", new Color(220, 220, 220));
    colorsByName.put("ghostwhite", new Color(248, 248, 255));
    colorsByName.put("gold", new Color(255, 215, 0));
    colorsByName.put("goldenrod", new Color(218, 165, 32));
    colorsByName.put("gray", new Color(128, 128, 128));
    colorsByName.put("grey", new Color(128, 128, 128));
    colorsByName.put("green", new Color(0, 128, 0));
    colorsByName.put("greenyellow", new Color(173, 255, 47));
    colorsByName.put("honeydew", new Color(240, 255, 240));
    colorsByName.put("hotpink", new Color(255, 105, 180));
    colorsByName.put("indianred", new Color(205, 92, 92));
    colorsByName.put("indigo", new Color(75, 0, 130));
    colorsByName.put("ivory", new Color(255, 255, 240));
    colorsByName.put("khaki", new Color(240, 230, 140));
    colorsByName.put("lavender", new Color(230, 230, 250));
    colorsByName.put("lavenderblush", new Color(255, 240, 245));
    colorsByName.put("lawngreen", new Color(124, 252, 0));
    colorsByName.put("lemonchiffon", new Color(255, 250, 205));
    colorsByName.put("lightblue", new Color(173, 216, 230));
    colorsByName.put("lightcoral", new Color(240, 128, 128));
    colorsByName.put("lightcyan", new Color(224, 255, 255));
    colorsByName.put("lightgoldenrodyellow", new Color(250, 250, 210));
    colorsByName.put("lightgray", new Color(211, 211, 211));
    colorsByName.put("lightgreen", new Color(144, 238, 144));
    colorsByName.put("lightgrey", new Color(211, 211, 211));
    colorsByName.put("lightpink", new Color(255, 182, 193));
    colorsByName.put("lightsalmon", new Color(255, 160, 122));
    colorsByName.put("lightseagreen", new Color(32, 178, 170));
    colorsByName.put("lightskyblue", new Color(135, 206, 250));
    colorsByName.put("lightslategray", new Color(119, 136, 153));
    colorsByName.put("lightslategrey", new Color(119, 136, 153));
    colorsByName.put("lightsteelblue", new Color(176, 196, 222));
    colorsByName.put("lightyellow", new Color(255, 255, 224));
    colorsByName.put("lime", new Color(0, 255, 0));
    colorsByName.put("limegreen", new Color(50, 205, 50));
    colorsByName.put("linen", new Color(250, 240, 230));
    colorsByName.put("magenta", new Color(255, 0, 255));
    colorsByName.put("maroon", new Color(128, 0, 0));
    colorsByName.put("mediumaquamarine", new Color(102, 205, 170));
    colorsByName.put("mediumblue", new Color(0, 0, 205));
    colorsByName.put("mediumorchid", new Color(186, 85, 211));
    colorsByName.put("mediumpurple", new Color(147, 112, 219));
    colorsByName.put("mediumseagreen", new Color(60, 179, 113));
    colorsByName.put("mediumslateblue", new Color(123, 104, 238));
    colorsByName.put("mediumspringgreen", new Color(0, 250, 154));
    colorsByName.put("mediumturquoise", new Color(72, 209, 204));
    colorsByName.put("mediumvioletred", new Color(199, 21, 133));
    colorsByName.put("midnightblue", new Color(25, 25, 112));
    colorsByName.put("mintcream", new Color(245, 255, 250));
    colorsByName.put("mistyrose", new Color(255, 228, 225));
    colorsByName.put("moccasin", new Color(255, 228, 181));
    colorsByName.put("navajowhite", new Color(255, 222, 173));
    colorsByName.put("navy", new Color(0, 0, 128));
    colorsByName.put("oldlace", new Color(253, 245, 230));
    colorsByName.put("olive", new Color(128, 128, 0));
    colorsByName.put("olivedrab", new Color(107, 142, 35));
    colorsByName.put("orange", new Color(255, 165, 0));
    colorsByName.put("orangered", new Color(255, 69, 0));
    colorsByName.put("orchid", new Color(218, 112, 214));
    colorsByName.put("palegoldenrod", new Color(238, 232, 170));
    colorsByName.put("palegreen", new Color(152, 251, 152));
    colorsByName.put("paleturquoise", new Color(175, 238, 238));
    colorsByName.put("palevioletred", new Color(219, 112, 147));
    colorsByName.put("papayawhip", new Color(255, 239, 213));
    colorsByName.put("peachpuff", new Color(255, 218, 185));
    colorsByName.put("peru", new Color(205, 133, 63));
    colorsByName.put("pink", new Color(255, 192, 203));
    colorsByName.put("plum", new Color(221, 160, 221));
    colorsByName.put("powderblue", new Color(176, 224, 230));
    colorsByName.put("purple", new Color(128, 0, 128));
    colorsByName.put("red", new Color(255, 0, 0));
    colorsByName.put("rosybrown", new Color(188, 143, 143));
    colorsByName.put("royalblue", new Color(65, 105, 225));
    colorsByName.put("saddlebrown", new Color(139, 69, 19));
    colorsByName.put("salmon", new Color(250, 128, 114));
    colorsByName.put("sandybrown", new Color(244, 164, 96));
    colorsByName.put("seagreen", new Color(46, 139, 87));
    colorsByName.put("seashell", new Color(255, 245, 238));
    colorsByName.put("sienna", new Color(160, 82, 45));
    colorsByName.put("silver", new Color(192, 192, 192));
    colorsByName.put("skyblue", new Color(135, 206, 235));
    colorsByName.put("slateblue", new Color(106, 90, 205));
    colorsByName.put("slategray", new Color(112, 128, 144));
    colorsByName.put("slategrey", new Color(112, 128, 144));
    colorsByName.put("snow", new Color(255, 250, 250));
    colorsByName.put("springgreen", new Color(0, 255, 127));
    colorsByName.put("steelblue", new Color(70, 130, 180));
    colorsByName.put("tan", new Color(210, 180, 140));
    colorsByName.put("teal", new Color(0, 128, 128));
    colorsByName.put("thistle", new Color(216, 191, 216));
    colorsByName.put("tomato", new Color(255, 99, 71));
    colorsByName.put("turquoise", new Color(64, 224, 208));
    colorsByName.put("violet", new Color(238, 130, 238));
    colorsByName.put("wheat", new Color(245, 222, 179));
    colorsByName.put("white", new Color(255, 255, 255));
    colorsByName.put("whitesmoke", new Color(245, 245, 245));
    colorsByName.put("yellow", new Color(255, 255, 0));
    colorsByName.put("yellowgreen", new Color(154, 205, 50));
  }

  /**
   * A null argument throws NullPointerException at the contains check, because nothing guards
   * against null.
   */
  public static Color getColor(String aColorSpec) {
    // contains is used rather than startsWith, so the '#' may appear anywhere and text before it
    // is ignored: "fill:#0000ff" gives blue. Only the first '#' counts, so "#ab#cd" passes "ab#cd"
    // on and throws.
    if (aColorSpec.contains("#")) {
      // The hex digits go straight into the packed 0xRRGGBB constructor, so "#ff8000" gives red
      // 255, green 128, blue 0 with full alpha. A three-digit short form is expanded first, so
      // "#f00" gives red. Non-hex text or an empty remainder throws
      // NumberFormatException, and values wider than 24 bits lose their high bits to the
      // alpha-less constructor.
      String hex = aColorSpec.substring(aColorSpec.indexOf("#") + 1);
      // Only a length of exactly three is expanded, by doubling each digit: "1a2" becomes
      // "11aa22", which gives red 17, green 170, blue 34. Other short lengths are parsed
      // unexpanded, so "0fff" becomes 0x000fff, which gives red 0, green 15, blue 255.
      if (hex.length() == 3) {
        hex = new String(new char[]{hex.charAt(0), hex.charAt(0), hex.charAt(1), hex.charAt(1), hex.charAt(2), hex.charAt(2)});
      }
      // Integer.parseInt accepts a leading sign and rejects anything above 0x7fffffff. An
      // eight-digit value such as "ff000000" therefore throws NumberFormatException instead of
      // being cut to 24 bits, while "-1" sets all bits and so gives white.
      return new Color(Integer.parseInt(hex, 16));
    }
    // Without a '#' only keyword lookup is done. " red", "Red", the empty string and functional
    // forms such as "rgb(255,0,0)" all miss the table and give black.
    return colorsByName.getOrDefault(aColorSpec, DEFAULT_COLOR);
  }
}
