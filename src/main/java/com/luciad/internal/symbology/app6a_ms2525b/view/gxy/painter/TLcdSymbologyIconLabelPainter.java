/*
 * Builds the label layouts for an icon label painter from a JSON template resource that is parsed
 * once, when the class initializes, into a shared property tree. A template name selects one
 * sub-tree holding a row count, icon scale and offset, and a list of rows. Each row gives up to
 * three labels (left, middle, right), and each label is a list of fields resolved against the
 * symbology's modifiers. Labels are grouped by font scale into one layout per distinct scale. The
 * layout arrays are cached per symbology and template in a static map that all instances share.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.ILinModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.ModifierRegistry2;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.LabelLayout.Alignment;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.LabelLayout.Anchor;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.LabelLayout.LabelRule;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.LabelLayout.LabelField;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.LabelLayout.LabelPlacement;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.MappingJsonFactory;

class TLcdSymbologyIconLabelPainter extends ALcdMilitarySymbolIconLabelPainter {

  /**
   * The same logger is handed to the superclass in the constructor, so both report through it.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdSymbologyIconLabelPainter.class.getName());

  private static final String TEMPLATE_RESOURCE = "/labelTemplates/labelTemplates.json";

  private static final TLinPropertyTree TEMPLATE_TREE;


  static {
    try {
      TEMPLATE_TREE = loadTemplateTree();
    } catch (IOException e) {
      sLogger.error("", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * A layout whose labels all share one font scale; createSupports makes one per distinct scale.
   */
  private static class FontScaledSupport extends LabelLayout {

    private final double fontScale;

    public FontScaledSupport(int aRowCount, double aScaleIconX,
                             double aScaleIconY, double aOffsetIconY,
                             LabelRule[] aLabels,
                             double aFontScale) {
      super(aRowCount, aScaleIconX, aScaleIconY, aOffsetIconY, aLabels);
      fontScale = aFontScale;
    }

    @Override
    protected Font getLabelFont(Graphics aGraphics) {
      // A scale of exactly 1.0 keeps the superclass font untouched.
      if (fontScale == 1.0) {
        return super.getLabelFont(aGraphics);
      }
      ILinSymbologyStyle style = getStyle();
      // The size is ten points times the scale, scaled by symbol size against a 64 base; for
      // example a scale of 1.5 with symbol size 64 gives 15 points, and with symbol size 32 it
      // gives 7.5.
      return LabelUtil.getFont(aGraphics).deriveFont((float) (10 * fontScale) * style.getSizeSymbol() / 64.0f);
    }
  }

  TLcdSymbologyIconLabelPainter(String aTemplate, CommonSymbology aSymbology) {
    // Layouts come from the cache when the same symbology and template were used before, so
    // painters can share one array.
    super(getSupports(aTemplate, aSymbology));
    setLogger(sLogger);
  }

  private static TLinPropertyTree loadTemplateTree() throws IOException {
    URL propertiesURL = TLcdSymbologyIconLabelPainter.class.getResource(TEMPLATE_RESOURCE);
    // The try-with-resources block closes the stream even when parsing throws.
    try (
        InputStream inputStream = propertiesURL.openStream()
    ) {
      JsonFactory factory = new MappingJsonFactory();
      JsonParser parser = factory.createJsonParser(inputStream);
      // The whole JSON document becomes one tree; templates are looked up in it by name.
      return new TLinPropertyTree(parser.readValueAsTree());
    }
  }

  /**
   * Outer key is the symbology, inner key the template name; each pair is built at most once and
   * then reused.
   */
  private static final Map<CommonSymbology, Map<String, LabelLayout[]>> TEMPLATE_CACHE = new HashMap<>();

  private static LabelLayout[] getSupports(String aTemplate, CommonSymbology aSymbology) {
    // A null template is rejected before any cache lookup or insertion.
    if (aTemplate == null) {
      throw new IllegalArgumentException("Template should not be null");
    }
    Map<String, LabelLayout[]> templateMap = TEMPLATE_CACHE.get(aSymbology);
    if (templateMap == null) {
      templateMap = new HashMap<>();
      TEMPLATE_CACHE.put(aSymbology, templateMap);
    }

    // On a miss the layouts are built and stored, and later calls return the same array instance.
    LabelLayout[] support = templateMap.get(aTemplate);
    if (support == null) {
      support = createSupports(aTemplate, aSymbology);
      templateMap.put(aTemplate, support);
    }
    return support;
  }

  private static LabelLayout[] createSupports(String aTemplate, CommonSymbology aSymbology) {

    TLinPropertyTree templateTree = TEMPLATE_TREE.getTree(aTemplate);
    // rowCount has no default, while the icon scales default to 1.0 and the vertical offset to
    // 0.0.
    int rowCount = templateTree.getInt("rowCount");
    double scaleIconX = templateTree.getDouble("scaleX", 1.0);
    double scaleIconY = templateTree.getDouble("scaleY", 1.0);
    double offsetIconY = templateTree.getDouble("offsetY", 0.0);
    TLinPropertyTree labelsTree = templateTree.getTree("rows");

    List<FontScaledLabel> labels = buildLabels(labelsTree, aSymbology);

    // Split labels via their font scale
    Map<Double, List<LabelRule>> splitLabels = new LinkedHashMap<>();
    // The LinkedHashMap keeps scales in first-seen order; labels with scales 1.0, 0.8, 1.0 give
    // two layouts, the first holding labels one and three, the second holding label two.
    for (FontScaledLabel label : labels) {
      double fontScale = label.fontScale;
      List<LabelRule> labelsForFontScale = splitLabels.get(fontScale);
      if (labelsForFontScale == null) {
        labelsForFontScale = new ArrayList<>();
        splitLabels.put(fontScale, labelsForFontScale);
      }
      labelsForFontScale.add(label.label);
    }

    // Create one support per font scale
    List<LabelLayout> supportList = new ArrayList<>();
    for (Map.Entry<Double, List<LabelRule>> entry : splitLabels.entrySet()) {
      double fontScale = entry.getKey();
      List<LabelRule> labelsList = entry.getValue();
      LabelRule[] labelsArray = labelsList.toArray(new LabelRule[labelsList.size()]);
      // All layouts share the row count, icon scales and offset; only their labels and font scale
      // differ.
      FontScaledSupport support = new FontScaledSupport(rowCount, scaleIconX, scaleIconY, offsetIconY, labelsArray, fontScale);
      supportList.add(support);
    }
    // A template whose cells are all empty yields an empty array.
    return supportList.toArray(new LabelLayout[supportList.size()]);
  }

  private static List<FontScaledLabel> buildLabels(TLinPropertyTree aRowsTree, CommonSymbology aSymbology) {
    if (!aRowsTree.isArray()) {
      throw new IllegalArgumentException("Expected an array for the 'labels' field");
    }
    List<FontScaledLabel> labels = new ArrayList<>();

    // Labels are emitted row by row, and within a row in left, middle, right order; each row's
    // "index" sets its vertical slot.
    for (TLinPropertyTree rowTree : aRowsTree.subTrees()) {
      int rowIndex = rowTree.getInt("index");
      {
        TLinPropertyTree leftTree = rowTree.getTree("left");
        FontScaledLabel leftLabel = createLabel(leftTree, Alignment.LEFT, rowIndex, aSymbology);
        if (leftLabel != null) {
          labels.add(leftLabel);
        }
      }
      {
        TLinPropertyTree middleTree = rowTree.getTree("middle");
        FontScaledLabel middleLabel = createLabel(middleTree, Alignment.MIDDLE, rowIndex, aSymbology);
        if (middleLabel != null) {
          labels.add(middleLabel);
        }
      }
      {
        TLinPropertyTree rightTree = rowTree.getTree("right");
        FontScaledLabel rightLabel = createLabel(rightTree, Alignment.RIGHT, rowIndex, aSymbology);
        if (rightLabel != null) {
          labels.add(rightLabel);
        }
      }
    }

    return labels;
  }

  private static FontScaledLabel createLabel(TLinPropertyTree aLabelTree, Alignment aColumn, int aRowIndex,
                                             CommonSymbology aSymbology) {
    // A cell without "content" is empty and yields null, which buildLabels skips.
    TLinPropertyTree contentTree = aLabelTree.getTree("content", null);
    if (contentTree == null) {
      return null;
    }
    // The font scale defaults to 1.0 and the separator placed between field values to "/".
    double fontScale = aLabelTree.getDouble("fontScale", 1.0);
    String modifierSeparator = aLabelTree.getString("separator", "/");
    LabelPlacement labelPosition = createPlacement(aLabelTree, aColumn, aRowIndex);
    LabelField[] modifiers = createModifiers(contentTree, aSymbology);
    LabelRule label = new LabelRule(modifiers, modifierSeparator, labelPosition);

    return new FontScaledLabel(label, fontScale);
  }

  private static LabelPlacement createPlacement(TLinPropertyTree aLabelTree, Alignment aColumn, int aRowIndex) {
    // The anchor is optional; without it the placement is built from the column and row alone.
    Anchor alignment = aLabelTree.getEnum(Anchor.class, "alignment", null);
    return alignment == null ? new LabelPlacement(aColumn, aRowIndex) : new LabelPlacement(aColumn, alignment, aRowIndex);
  }


  /**
   * MODIFIER and MODIFIER_NO_DEFAULT_VALUE select the two named LabelField factories,
   * SPLIT_MODIFIER adds an index, and FIXED is literal text.
   */
  private enum ModifierType {
    MODIFIER,
    MODIFIER_NO_DEFAULT_VALUE,
    SPLIT_MODIFIER,
    FIXED
  }

  private static LabelField[] createModifiers(TLinPropertyTree aContentTree, CommonSymbology aSymbology) {
    if (!aContentTree.isArray()) {
      throw new IllegalArgumentException("Expected an array for the 'content' field");
    }
    List<LabelField> modifiers = new ArrayList<>();
    // Fields whose modifier is unknown to the symbology are dropped, so a label can end up with
    // fewer fields than listed, even none.
    for (TLinPropertyTree modifierTree : aContentTree.subTrees()) {
      LabelField modifier = createModifier(modifierTree, aSymbology);
      if (modifier != null) {
        modifiers.add(modifier);
      }
    }
    return modifiers.toArray(new LabelField[modifiers.size()]);
  }

  private static LabelField createModifier(TLinPropertyTree aModifierTree, CommonSymbology aSymbology) {
    ModifierType type = aModifierTree.getEnum(ModifierType.class, "type");
    switch (type) {
      case MODIFIER:
      case MODIFIER_NO_DEFAULT_VALUE:
      case SPLIT_MODIFIER: {
        String modifierKey = aModifierTree.getString("modifier");
        // The template key is resolved per symbology; a null result drops the field.
        ILinModifier modifier = ModifierRegistry2.getModifier(modifierKey, aSymbology);
        if (modifier == null) {
          return null;
        }
        // The field is built from the modifier's name, not from the template key.
        String modifierName = modifier.getName();
        if (type == ModifierType.MODIFIER) {
          return LabelField.withDefault(modifierName);
        }
        if (type == ModifierType.SPLIT_MODIFIER) {
          // SPLIT_MODIFIER entries must give both "index" and "allAfterIndex", which are passed to
          // LabelField.indexed as they are.
          int index = aModifierTree.getInt("index");
          boolean allAfterIndex = aModifierTree.getBoolean("allAfterIndex");
          return LabelField.indexed(modifierName, index, allAfterIndex);
        } else {
          return LabelField.withoutDefault(modifierName);
        }
      }
      case FIXED: {
        String fixedString = aModifierTree.getString("string");
        return LabelField.fixed(fixedString);
      }
    }
    // Each of the four constants returns inside the switch, so this line is reached only by a
    // constant without a case.
    throw new IllegalArgumentException("Unknown modifier type: " + type);
  }

  /**
   * Holds a rule with its font scale until createSupports groups rules by scale.
   */
  private static class FontScaledLabel {

    private final LabelRule label;
    private final double fontScale;

    public FontScaledLabel(LabelRule aLabel, double aFontScale) {
      label = aLabel;
      fontScale = aFontScale;
    }
  }
}
