/*
 * Labels VPF features from GeoSym symbol definitions. For each object it finds the primitive type,
 * looks up the symbols for that type, and submits one label per template of each symbol whose part
 * list is not empty. Each submission pairs a text provider with a text style whose font is derived
 * from the template's offsets. It also uses a labeling algorithm chosen by primitive type, filters
 * targets to the matching type, and is prioritised by the symbol's draw order. All four styling
 * hooks share the same path, so the base class dispatch only decides how often that path runs.
 */
package com.luciad.format.vpf.style;

import com.luciad.format.vpf.AttributeSource;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.internal.geosym.LabelInfo;
import com.luciad.internal.geosym.LabelTemplate;
import com.luciad.internal.geosym.SymbolDefinition;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.label.algorithm.LabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.placement.AreaLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.placement.LineLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.placement.LinePlacement;
import com.luciad.view.lightspeed.label.algorithm.placement.PointLabelingAlgorithm;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TextStyle;
import com.luciad.view.lightspeed.style.styler.StyleCollector;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.StyleTargetType;

import java.awt.Font;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Styles VPF features by drawing a label for each template associated with the feature.
 */

public class LabelStyle extends BaseStyle {
  /**
   * The labeling algorithm per primitive type
   */
  private Map<Integer, LabelingAlgorithm> renderers = new HashMap<Integer, LabelingAlgorithm>();
  /**
   * Target providers filtered from the constructor's set, one for each primitive type 0 to 3.
   * Point features use subcomponent targets.
   */
  private StyleTargetProvider pointTargetSet;
  private StyleTargetProvider lineTargetSet;
  private StyleTargetProvider areaTargetSet;
  private StyleTargetProvider labelTargetSet;

  public LabelStyle(String aFeatureTableID, boolean aSimplified) {
    // Defaults the target set to every provider shared by BaseStyle.
    this(aFeatureTableID, allTargets, aSimplified);
  }

  public LabelStyle(String aFeatureTableID, Set<StyleTargetProvider> aStyleTargetSet, boolean aSimplified) {
    super(aFeatureTableID, aSimplified);
    // The keys are 0 to 4. The point entry is replaced for each template in styleTemplates, and
    // types 2, 3 and 4 each get their own area algorithm.
    renderers.put(0, new PointLabelingAlgorithm());
    LineLabelingAlgorithm lineRenderer = new LineLabelingAlgorithm();
    lineRenderer.setPlacement(LinePlacement.ALONG_LINE);
    ((Map) renderers).put(1, lineRenderer);
    renderers.put(2, new AreaLabelingAlgorithm());
    renderers.put(3, new AreaLabelingAlgorithm());
    renderers.put(4, new AreaLabelingAlgorithm());

    // Style target providers per primitive type
    pointTargetSet = CompositeStyle.forTargetType(aStyleTargetSet, StyleTargetType.TARGET_SUBCOMPONENT);
    lineTargetSet = CompositeStyle.forTargetType(aStyleTargetSet, StyleTargetType.TARGET_LINE);
    areaTargetSet = CompositeStyle.forTargetType(aStyleTargetSet, StyleTargetType.TARGET_AREA);
    labelTargetSet = CompositeStyle.forTargetType(aStyleTargetSet, StyleTargetType.TARGET_LABEL);
  }

  void stylePoints(StyleCollector aPaintContext, Object aObject, AttributeSource aSource, LightspeedView aRC) {
    // Every hook takes the same path; styleDefinitions works out the primitive type again.
    styleDefinitions(aObject, aSource, aPaintContext, aRC);
  }

  void styleLines(StyleCollector aPaintContext, Object aObject, AttributeSource aSource, LightspeedView aRC) {
    styleDefinitions(aObject, aSource, aPaintContext, aRC);
  }

  void styleAreas(StyleCollector aPaintContext, Object aObject, AttributeSource aSource, LightspeedView aRC) {
    styleDefinitions(aObject, aSource, aPaintContext, aRC);
  }

  void styleLabels(StyleCollector aPaintContext, Object aObject, AttributeSource aSource, LightspeedView aRC) {
    styleDefinitions(aObject, aSource, aPaintContext, aRC);
  }

  private void styleDefinitions(Object aObject, AttributeSource aSource, StyleCollector aPaintContext, LightspeedView aRC) {
    // We don't really know the type here, so we assume it's a point
    int bat = 0;

    // In this particular case, feature itself will tell us which BAT it resides in
    if (aSource instanceof VpfDataObject) {
      bat = ((VpfDataObject) aSource).getTable().getPrimitiveType();
    }
    StyleTargetProvider styleTargetFilter = null;
    // Non-VPF sources keep type 0 and are labelled as points. Any type outside 0 to 3 leaves the
    // filter null.
    switch (bat) {
      case 0:
        styleTargetFilter = pointTargetSet;
        break;
      case 1:
        styleTargetFilter = lineTargetSet;
        break;
      case 2:
        styleTargetFilter = areaTargetSet;
        break;
      case 3:
        styleTargetFilter = labelTargetSet;
        break;
    }
    // A null result and an empty result both mean the feature gets no label.
    Collection<SymbolDefinition> symbols = getSymbolLibrary().getSymbolsAt(aSource, bat);
    if (symbols != null && !symbols.isEmpty()) {
      for (SymbolDefinition symbol : symbols) {
        // Symbols without templates are skipped.
        if (!symbol.getParts().isEmpty()) {
          styleTemplates(aObject, aSource, styleTargetFilter, symbol.getParts(), bat, symbol.getDrawOrder(), aPaintContext, aRC);
        }
      }
    }
  }

  private void styleTemplates(Object aObject, AttributeSource aSource, StyleTargetProvider aTargetSet, List<LabelTemplate> aLabelTemplates, int aBAT,
                              int aDrawOrder, StyleCollector aPaintContext, LightspeedView aRC) {
    // Submits a label for each template
    for (LabelTemplate template : aLabelTemplates) {
      // The template fills a LabelInfo from the feature's attributes and this style's symbol
      // settings.
      final LabelInfo li = template.toLabel(aSource, getSettings());
      // Native labels are those with horizontal align 10 on any non-line feature. Their style
      // comes from the HTML template in LabelText, so the font below stays plain and gets no
      // underline.
      boolean nativePreferred = li.getHorizontalAlign() == 10 && aBAT != 1;
      // For lines this is the shared along-line algorithm; for types 2 to 4 it is the area
      // algorithm stored for that type.
      LabelingAlgorithm renderer = renderers.get(aBAT);
      // Points get a new algorithm per template so that PointLabelLocation places this label by its
      // own anchor and offset.
      if (aBAT == 0) {
        renderer = new PointLabelingAlgorithm(new PointLabelLocation(this, li));
      }
      // The horizontal offset indexes fontFamilies, so it must be 0 or 1. The vertical offset
      // indexes fontStyles, so it must be 0 to 7. Example: offsets 1 and 3 with size 12 give a
      // bold italic Serif font of size 12.
      Font nativeFont = new Font(fontFamilies[li.getHorizontalOffset()], nativePreferred ? Font.PLAIN : fontStyles[li.getVerticalOffset()], li.getSize());
      // Vertical offsets 4 to 7 are the underlined styles. Font has no underline flag, so
      // underline is added as a text attribute; offset 5 gives bold plus underline.
      if (!nativePreferred && li.getVerticalOffset() > 3) {
        Map<TextAttribute, Integer> attributes = new HashMap<TextAttribute, Integer>();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        nativeFont = nativeFont.deriveFont(attributes);
      }
      // LabelText supplies the label strings and the TextStyle after it styles them. The symbol's
      // draw order becomes the label priority.
      aPaintContext.object(aObject)
              .styleTargetProvider(aTargetSet)
              .expression(template.getExpression())
              .styles(new ALspStyle[]{
                      new LabelText(this, li, nativePreferred),
                      TextStyle.newBuilder()
                      .textColor(li.getColor())
                      .haloThickness(0)
                      .font(nativeFont)
                      .build()
              })
              .algorithm(renderer)
              .priority(aDrawOrder)
              .submit();
    }
  }

  /**
   * Font family names used to render the label text in Lightspeed
   */
  private static final String[] fontFamilies = {
          "Sans Serif",
          "Serif",
  };

  /**
   * Font style names
   */
  private static final String[] fontStyleNames = {
          "Normal",
          "Bold",
          "Italic",
          "Bold Italic",
          "Underline",
          "Bold Underline",
          "Italic Underline",
          "Bold Italic Underline",
  };
  /**
   * HTML templates into which the actual label text is inserted at the '%' placeholder to render the label
   * according to the requested font style;
   */
  static final String[] htmlTemplates = {
          "<html><body>%</body></html>",
          "<html><body><b>%</b></body></html>",
          "<html><body><i>%</i></body></html>",
          "<html><body><b><i>%</i></b></body></html>",
          "<html><body><u>%</u></body></html>",
          "<html><body><u><b>%</b></u></body></html>",
          "<html><body><u><i>%</i></u></body></html>",
          "<html><body><u><b><i>%</i></b></u></body></html>",
  };

  /**
   * Index i matches fontStyleNames[i] and htmlTemplates[i]. Entries 4 to 7 repeat 0 to 3 because
   * underline is added separately in styleTemplates.
   */
  private static final int[] fontStyles = {
          Font.PLAIN,
          Font.BOLD,
          Font.ITALIC,
          Font.BOLD | Font.ITALIC,
          Font.PLAIN,
          Font.BOLD,
          Font.ITALIC,
          Font.BOLD | Font.ITALIC
  };

  /**
   * Names of the anchor positions
   */
  private static String[] anchorNames = {
          "Center Center",
          "Bottom Left",
          "Bottom Center",
          "Bottom Right",
          "Center Left",
          "Center Center",
          "Center Right",
          "Top Left",
          "Top Center",
          "Top Right",
          "Sounding Text",
  };

  /**
   * Anchor offsets in half label sizes, in the order of the anchor names
   */
  static Point[] anchorOffsets = {
          new Point(1, 1),
          new Point(0, 2),
          new Point(1, 2),
          new Point(2, 2),
          new Point(0, 1),
          new Point(1, 1),
          new Point(2, 1),
          new Point(0, 0),
          new Point(1, 0),
          new Point(2, 0),
          new Point(1, 1),
  };

}
