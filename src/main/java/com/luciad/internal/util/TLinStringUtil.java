package com.luciad.internal.util;

import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;

public class TLinStringUtil {

  private TLinStringUtil() {
    // Prevents instantiation
  }

  /**
   * Each set bit adds one phrase, in the fixed order 0x10, 8, 2, 1, 4. Code 3 gives "objects
   * added, objects changed"; code 0, or only unknown bits, gives an empty string.
   */
  public static String modelChangeEventCodeToString(int aCode) {
    StringBuilder codes = new StringBuilder();
    if ((aCode & 0x10) != 0) {
      append(codes, "all objects changed");
    }
    if ((aCode & 8) != 0) {
      append(codes, "all objects removed");
    }
    if ((aCode & 2) != 0) {
      append(codes, "objects added");
    }
    if ((aCode & 1) != 0) {
      append(codes, "objects changed");
    }
    if ((aCode & 4) != 0) {
      append(codes, "objects removed");
    }
    return codes.toString();
  }

  /**
   * The separator is written only between items, so the first item has no leading comma.
   */
  public static void append(StringBuilder aBuilder, String aText) {
    if (aBuilder.length() != 0) {
      aBuilder.append(", ");
    }
    aBuilder.append(aText);
  }

  /**
   * Returns a system independent String description for an array of Strings.
   * @param aStringArray an array of strings.
   * @return a system independent representation for this array of Strings.
   */
  public static String getSystemIndependentString(String[] aStringArray) {
    StringBuilder sb = new StringBuilder();
    sb.append('[');
    // Without this guard, setLength would cut off the '['; an empty array yields "[]".
    if (aStringArray.length > 0) {
      for (String string : aStringArray) {
        appendEscaped(string, sb);
        sb.append(',').append(' ');
      }
      // Drops the ", " written after the last element.
      sb.setLength(sb.length() - 2);
    }
    sb.append(']');
    return sb.toString();
  }

  /**
   * Returns a system independent String for a String.
   * @param aString a String.
   * @return a system independent representation for this String.
   */
  public static String getSystemIndependentString(String aString) {
    StringBuilder sb = new StringBuilder();
    appendEscaped(aString, sb);
    return sb.toString();
  }

  private static void appendEscaped(String aString, StringBuilder aBuilder) {
    for (int i = 0; i < aString.length(); i++) {
      char c = aString.charAt(i);
      if (c < 128) {
        aBuilder.append(c);
      } else {
        aBuilder.append("\\u").append(Integer.toHexString(c));
      }
    }
  }

  public static String layeredToString(ILcdLayered aLayered) {
    StringBuilder builder = new StringBuilder();
    // Layers are listed from the highest index down, one per line.
    for (int i = aLayered.layerCount() - 1; i >= 0; i--) {
      ILcdLayer layer = aLayered.getLayer(i);
      builder.append(labelOf(layer));
      appendNewline(builder);
    }
    return builder.toString();
  }

  public static String treeStructureToString(ILcdLayerTreeNode aNode) {
    StringBuilder builder = new StringBuilder();
    appendTree(aNode, 0, builder);
    return builder.toString();
  }

  private static void appendTree(ILcdLayerTreeNode aNode, int aLevel, StringBuilder aBuilderSFCT) {
    appendIndent(aLevel, aBuilderSFCT);
    aBuilderSFCT.append(labelOf(aNode));
    appendNewline(aBuilderSFCT);
    for (int i = aNode.layerCount() - 1; i >= 0; i--) {
      ILcdLayer layer = aNode.getLayer(i);
      // Nested tree nodes recurse one tab deeper; plain layers are printed at the child level.
      if (layer instanceof ILcdLayerTreeNode) {
        appendTree((ILcdLayerTreeNode) layer, aLevel + 1, aBuilderSFCT);
      } else {
        appendIndent(aLevel + 1, aBuilderSFCT);
        aBuilderSFCT.append(labelOf(layer));
        appendNewline(aBuilderSFCT);
      }
    }
  }

  private static String labelOf(ILcdLayer aLayer) {
    // The identity hash code tells apart layers with the same label. A null layer prints as
    // "null".
    return aLayer != null ? aLayer.getLabel() + "(@" + System.identityHashCode(aLayer) + ")" : "null";
  }

  private static void appendIndent(int aNumberOfIndentations, StringBuilder aBuilderSFCT) {
    for (int i = 0; i < aNumberOfIndentations; i++) {
      aBuilderSFCT.append("\t");
    }
  }

  private static void appendNewline(StringBuilder aBuilderSFCT) {
    aBuilderSFCT.append("\n");
  }
}
