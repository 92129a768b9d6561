/*
 * Gathers static helpers for Lightspeed styling: building and using a composite style codec,
 * looking up styles and style contexts in lists or layers, checking whether a selection of style
 * contexts all describe the same kind of data, and building small Swing warning widgets.
 * createProperties depends on createStyleCodec, filterContexts depends on the private null-aware
 * equals, and createWarningPanel depends on createMessageTextArea. All the other helpers stand
 * alone, hold no state, and work only on the arguments they are given.
 */
package com.luciad.internal.lucy.map.lightspeed;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.CompositeStyleContextCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.DataObjectLabelTextProviderStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.DensityFillStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.DensityLineStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.DensityPointStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.FeaturedLabelTextProviderStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.FillStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.IconStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.ImageProcessingStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.IndexColorModelStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.LabelBoxStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.LabelOpacityStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.LineStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedFillStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedIconStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.ParameterizedLineStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.PinLineStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.PointCloudStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.RasterStyleCodec;
import com.luciad.internal.lucy.style.codec.lightspeed.CustomizableTextStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspStyledLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Utility methods for logic related to styles.
 *
 */
public final class LspStyleUtil {

  /**
   * Private and empty so that no instances are made; every member is static.
   */
  private LspStyleUtil() {
  }

  /**
   * Create a style codec that supports all default style types.
   *
   * @param aMode a {@link AbstractCustomizableStyleContextCodec.KeyMode} to define which keys to use in the resulting properties
   *
   * @return a CompositeStyleContextCodec containing all default codecs
   */
  public static CompositeStyleContextCodec createStyleCodec(AbstractCustomizableStyleContextCodec.KeyMode aMode, ILcyLucyEnv aLucyEnv) {
    // Every child codec gets the same key mode before it is added, so all parts of the composite
    // write and read the same kind of property keys.
    CompositeStyleContextCodec codec = new CompositeStyleContextCodec();

    FillStyleCodec fillStyleContextCodec = new FillStyleCodec();
    fillStyleContextCodec.setKeyMode(aMode);
    codec.add(fillStyleContextCodec);

    IconStyleCodec iconStyleContextCodec = new IconStyleCodec();
    iconStyleContextCodec.setKeyMode(aMode);
    codec.add(iconStyleContextCodec);

    LineStyleCodec lineStyleContextCodec = new LineStyleCodec();
    lineStyleContextCodec.setKeyMode(aMode);
    codec.add(lineStyleContextCodec);

    RasterStyleCodec rasterStyleContextCodec = new RasterStyleCodec();
    rasterStyleContextCodec.setKeyMode(aMode);
    codec.add(rasterStyleContextCodec);

    CustomizableTextStyleCodec textStyleContextCodec = new CustomizableTextStyleCodec();
    textStyleContextCodec.setKeyMode(aMode);
    codec.add(textStyleContextCodec);

    LabelBoxStyleCodec labelStyleContextCodec = new LabelBoxStyleCodec();
    labelStyleContextCodec.setKeyMode(aMode);
    codec.add(labelStyleContextCodec);

    DataObjectLabelTextProviderStyleCodec dataObjectCodec = new DataObjectLabelTextProviderStyleCodec();
    dataObjectCodec.setKeyMode(aMode);
    codec.add(dataObjectCodec);

    FeaturedLabelTextProviderStyleCodec featuredCodec = new FeaturedLabelTextProviderStyleCodec();
    featuredCodec.setKeyMode(aMode);
    codec.add(featuredCodec);

    PinLineStyleCodec pinLineStyleContextCodec = new PinLineStyleCodec();
    pinLineStyleContextCodec.setKeyMode(aMode);
    codec.add(pinLineStyleContextCodec);

    LabelOpacityStyleCodec labelOpacityStyleContextCodec = new LabelOpacityStyleCodec();
    labelOpacityStyleContextCodec.setKeyMode(aMode);
    codec.add(labelOpacityStyleContextCodec);

    ImageProcessingStyleCodec imageProcessingStyleContextCodec = new ImageProcessingStyleCodec(aLucyEnv);
    imageProcessingStyleContextCodec.setKeyMode(aMode);
    codec.add(imageProcessingStyleContextCodec);

    DensityLineStyleCodec densityLineStyleContextCodec = new DensityLineStyleCodec();
    densityLineStyleContextCodec.setKeyMode(aMode);
    codec.add(densityLineStyleContextCodec);

    DensityFillStyleCodec densityFillStyleContextCodec = new DensityFillStyleCodec();
    densityFillStyleContextCodec.setKeyMode(aMode);
    codec.add(densityFillStyleContextCodec);

    DensityPointStyleCodec densityPointStyleContextCodec = new DensityPointStyleCodec();
    densityPointStyleContextCodec.setKeyMode(aMode);
    codec.add(densityPointStyleContextCodec);

    IndexColorModelStyleCodec indexColorModelStyleCodec = new IndexColorModelStyleCodec();
    indexColorModelStyleCodec.setKeyMode(aMode);
    codec.add(indexColorModelStyleCodec);

    ParameterizedLineStyleCodec parameterizedLineStyleContextCodec = new ParameterizedLineStyleCodec();
    parameterizedLineStyleContextCodec.setKeyMode(aMode);
    codec.add(parameterizedLineStyleContextCodec);

    ParameterizedFillStyleCodec parameterizedFillStyleContextCodec = new ParameterizedFillStyleCodec();
    parameterizedFillStyleContextCodec.setKeyMode(aMode);
    codec.add(parameterizedFillStyleContextCodec);

    // The parameterized icon codec is added twice, once with false and once with true; the second
    // instance is the one stored under the symbol-named variable.
    ParameterizedIconStyleCodec parameterizedIconStyleContextCodec = new ParameterizedIconStyleCodec(false);
    parameterizedIconStyleContextCodec.setKeyMode(aMode);
    codec.add(parameterizedIconStyleContextCodec);

    ParameterizedIconStyleCodec parameterizedIconStyleSymbolContextCodec = new ParameterizedIconStyleCodec(true);
    parameterizedIconStyleSymbolContextCodec.setKeyMode(aMode);
    codec.add(parameterizedIconStyleSymbolContextCodec);

    PointCloudStyleCodec pointCloudStyleContextCodec = new PointCloudStyleCodec();
    pointCloudStyleContextCodec.setKeyMode(aMode);
    codec.add(pointCloudStyleContextCodec);

    // Two more codecs are handed to CodecRegistrar after the built-in ones; only the hypsometric
    // one also receives the Lucy environment.
    CodecRegistrar.registerHypsometricCodec(aMode, aLucyEnv, codec);
    CodecRegistrar.registerRadarVideoCodec(aMode, codec);

    // The caller owns this new composite; each call builds a fresh set of child codecs.
    return codec;
  }

  /**
   * Create properties representing the given layer style.
   *
   * @param aLayerStyle a layer style
   * @param aPrefix     a prefix for all properties keys
   *
   * @return properties representing the given layer style
   */
  public static ALcyProperties createProperties(CustomizableLayerStyle aLayerStyle, String aPrefix, ILcyLucyEnv aLucyEnv) {
    // Style contexts come back in the layer style's own order, and they are encoded in that order
    // into one shared properties object.
    List<TLcyLspCustomizableStyleContext> styleContexts = aLayerStyle.getStyleContexts();

    // The codec is built with PUBLIC_KEYS_ONLY here, whatever mode other callers use, so the
    // result holds only the public keys.
    CompositeStyleContextCodec customizableStyleContextCodec = LspStyleUtil.createStyleCodec(AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_KEYS_ONLY,
                                                                                             aLucyEnv);
    TLcyStringProperties result = new TLcyStringProperties();
    for (TLcyLspCustomizableStyleContext styleContext : styleContexts) {
      // Contexts that no child codec supports are skipped without any error, so a layer style with
      // no supported contexts gives an empty properties object.
      if (customizableStyleContextCodec.supports(styleContext)) {
        customizableStyleContextCodec.encode(styleContext, aPrefix, result);
      }
    }
    return result;
  }

  /**
   * Returns the first context, in list order, whose paint state is the same instance as the
   * state's paint state, whose paint representation is equal, and whose wrapped style is an
   * instance of the searched class or of a subclass of it. Returns null when no context matches.
   */
  public static <T extends ALspStyle> TLcyLspCustomizableStyleContext findStyleContext(List<TLcyLspCustomizableStyleContext> aStyleContexts,
                                                                                       TLspPaintRepresentationState aPaintRepresentationState,
                                                                                       Class<T> aSearchedStyleClass) {
    for (TLcyLspCustomizableStyleContext styleContext : aStyleContexts) {
      // Paint state is compared with ==, but paint representation is compared with equals(), which
      // is called on the state's representation.
      if (aPaintRepresentationState.getPaintState() == styleContext.getPaintState() &&
          aPaintRepresentationState.getPaintRepresentation().equals(styleContext.getPaintRepresentation()) &&
          aSearchedStyleClass.isInstance(styleContext.getStyle().getStyle())) {
        return styleContext;
      }
    }
    return null;
  }

  /**
   * Returns the first wrapper whose inner style equals the given style, or null; the list is not
   * changed.
   */
  public static TLspCustomizableStyle findCustomizableStyle(List<TLspCustomizableStyle> aStyles, ALspStyle aStyle) {
    for (TLspCustomizableStyle customizableStyle : aStyles) {
      if (customizableStyle.getStyle().equals(aStyle)) {
        return customizableStyle;
      }
    }
    return null;
  }

  /**
   * Only the styler for REGULAR_BODY is searched, so styles used only for selected or label states
   * are not found. Returns null when the layer is not styled, when that styler is not
   * customizable, or when no style matches.
   */
  public static TLspCustomizableStyle findStyleInLayer(ILspLayer aLayer, Class<? extends ALspStyle> aStyleClass) {
    if (aLayer instanceof ILspStyledLayer) {
      ILspStyledLayer styledLayer = (ILspStyledLayer) aLayer;
      ILspStyler styler = styledLayer.getStyler(TLspPaintRepresentationState.REGULAR_BODY);
      if (styler instanceof ILspCustomizableStyler) {
        ILspCustomizableStyler customizableStyler = (ILspCustomizableStyler) styler;
        Collection<TLspCustomizableStyle> styles = customizableStyler.getStyles();
        // The first match follows the collection's iteration order; subclasses of aStyleClass also
        // match.
        return styles.stream().filter(s -> aStyleClass.isInstance(s.getStyle())).findFirst().orElse(null);
      }
    }
    return null;
  }

  /**
   * Finds the first context whose wrapped ALspStyle equals aStyle, or returns null; the caller's
   * list is only read.
   */
  public static TLcyLspCustomizableStyleContext findContextByStyle(List<TLcyLspCustomizableStyleContext> aContexts,
                                                                   ALspStyle aStyle) {
    for (TLcyLspCustomizableStyleContext context : aContexts) {
      if (context.getStyle().getStyle().equals(aStyle)) {
        return context;
      }
    }
    return null;
  }

  /**
   * Returns a new list with the matching contexts in their original order; the input list is left
   * unchanged. A null representation or state matches only contexts where that value is null too.
   */
  public static List<TLcyLspCustomizableStyleContext> filterContexts(List<TLcyLspCustomizableStyleContext> aContexts,
                                                                     TLspPaintRepresentation aPaintRepresentation,
                                                                     TLspPaintState aPaintState) {
    List<TLcyLspCustomizableStyleContext> result = new ArrayList<>();
    for (TLcyLspCustomizableStyleContext context : aContexts) {
      if (equals(context.getPaintRepresentation(), aPaintRepresentation) &&
          equals(context.getPaintState(), aPaintState)) {
        result.add(context);
      }
    }
    return result;
  }

  /**
   * Treats two nulls as equal and one null as unequal, and otherwise defers to equals();
   * filterContexts needs this because it may be given null arguments.
   */
  private static boolean equals(Object aObject, Object anotherObject) {
    if (aObject != null && anotherObject != null) {
      return aObject.equals(anotherObject);
    }
    return aObject == null && anotherObject == null;
  }

  /**
   * The unchecked cast cannot fail, because the instance check just before it has passed for that
   * element. Returns the first match in iteration order, or null.
   */
  @SuppressWarnings("unchecked")
  public static <T extends ALspStyle> T findStyle(Collection<ALspStyle> aStyles, Class<T> aSearchedStyleClass) {
    for (ALspStyle style : aStyles) {
      if (aSearchedStyleClass.isInstance(style)) {
        return (T) style;
      }
    }
    return null;
  }

  /**
   * Returns false as soon as an element is not a style context. Only contexts whose style class is
   * exactly aStyleClassToCheck (subclasses excluded) are checked; each of those must have a layer
   * and an ILcdFeaturedDescriptor equal to the first one found. For example, with FillStyle
   * checked and [fill on D, line, fill on D], the result is true; if the last fill were on E, it
   * would be false.
   */
  public static boolean allShareFeaturedDescriptor(Object[] aMixedArray, Class<?> aStyleClassToCheck) {
    ILcdFeaturedDescriptor previousDescriptor = null;
    for (Object element : aMixedArray) {
      if (!(element instanceof TLcyLspCustomizableStyleContext)) {
        return false;
      }
      TLcyLspCustomizableStyleContext context = (TLcyLspCustomizableStyleContext) element;
      // getClass().equals means a subclass of aStyleClassToCheck is not counted, unlike the
      // isInstance checks used elsewhere in this class.
      if (context.getStyle().getStyle().getClass().equals(aStyleClassToCheck)) {
        ILspLayer layer = context.getLayer();
        if (layer == null) {
          return false;
        }
        ILcdModelDescriptor newModelDescriptor = layer.getModel().getModelDescriptor();
        if (newModelDescriptor == null) {
          return false;
        }
        if (!(newModelDescriptor instanceof ILcdFeaturedDescriptor)) {
          return false;
        }
        // The first qualifying descriptor becomes the reference; the equality test below then
        // compares it with itself once and with each later one.
        if (previousDescriptor == null) {
          previousDescriptor = (ILcdFeaturedDescriptor) newModelDescriptor;
        }
        if (!previousDescriptor.equals(newModelDescriptor)) {
          return false;
        }
      }
    }
    // When no element had the checked style class, nothing was compared, and the answer is false
    // rather than true.
    return previousDescriptor != null;
  }

  /**
   * Works like allShareFeaturedDescriptor, but compares the sets of model element types instead of
   * the descriptors themselves. Two layers with different descriptor objects count as sharing when
   * their type sets are equal, and any element that is not a style context gives false.
   */
  public static boolean allShareDataModelDescriptor(Object[] aMixedArray, Class<?> aStyleClassToCheck) {
    ILcdDataModelDescriptor previousDataModelDescriptor = null;
    Set<TLcdDataType> previousModelElementTypes = null;
    for (Object element : aMixedArray) {
      if (!(element instanceof TLcyLspCustomizableStyleContext)) {
        return false;
      }
      TLcyLspCustomizableStyleContext context = (TLcyLspCustomizableStyleContext) element;
      if (context.getStyle().getStyle().getClass().equals(aStyleClassToCheck)) {
        ILspLayer layer = context.getLayer();
        if (layer == null) {
          return false;
        }
        ILcdModelDescriptor newModelDescriptor = layer.getModel().getModelDescriptor();
        if (newModelDescriptor == null) {
          return false;
        }
        if (!(newModelDescriptor instanceof ILcdDataModelDescriptor)) {
          return false;
        }
        ILcdDataModelDescriptor newDataModelDescriptor = (ILcdDataModelDescriptor) newModelDescriptor;
        Set<TLcdDataType> newModelElementTypes = newDataModelDescriptor.getModelElementTypes();
        // When the descriptor gives no model element types, the code falls back to every type in
        // its data model; if both are null, the result is false.
        if (newModelElementTypes == null) {
          newModelElementTypes = newDataModelDescriptor.getDataModel().getTypes();
        }
        if (newModelElementTypes == null) {
          return false;
        }
        // The first qualifying context only sets the baseline; each later one must have an equal
        // type set. The baseline then moves to the newest descriptor, which still holds the same
        // types.
        if (previousDataModelDescriptor != null) {
          if (!newModelElementTypes.equals(previousModelElementTypes)) {
            return false;
          }
        }
        previousDataModelDescriptor = newDataModelDescriptor;
        previousModelElementTypes = newModelElementTypes;
      }
    }
    // The result is false when no element had exactly the checked style class.
    return previousDataModelDescriptor != null;
  }

  /**
   * The icon is looked up through TLcdIconFactory by its identifier and wrapped for Swing. The
   * 5-pixel empty border keeps it apart from the text.
   */
  public static JPanel createWarningPanel(String aMessage, String anIconIdentifier) {
    ILcdIcon warningIcon = TLcdIconFactory.create(anIconIdentifier);
    JLabel warningLabel = new JLabel(new TLcdSWIcon(warningIcon));
    warningLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    JTextArea warningTextArea = createMessageTextArea(aMessage);

    JPanel warningPanel = new JPanel();
    // X_AXIS places the icon to the left of the message, in the order the two are added below.
    warningPanel.setLayout(new BoxLayout(warningPanel, BoxLayout.X_AXIS));

    warningPanel.add(warningLabel);
    warningPanel.add(warningTextArea);
    return warningPanel;
  }

  /**
   * Gives a read-only, word-wrapped, see-through text area, so a long message reads like a label
   * that flows onto several lines; createWarningPanel uses it for its text.
   */
  public static JTextArea createMessageTextArea(String aMessage){
    JTextArea warningTextArea = new JTextArea();
    warningTextArea.setText(aMessage);
    warningTextArea.setLineWrap(true);
    warningTextArea.setWrapStyleWord(true);
    warningTextArea.setEditable(false);
    warningTextArea.setDragEnabled(false);
    warningTextArea.setOpaque(false);
    // Setting opaque to false and an alpha-0 background both let the parent show through, so the
    // text area looks like part of the panel behind it.
    warningTextArea.setBackground(new Color(255, 255, 255, 0));
    // A 1x1 minimum size lets a layout that honours minimum sizes shrink the area, which then
    // wraps its text again at the narrower width.
    warningTextArea.setMinimumSize(new Dimension(1, 1));
    warningTextArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    return warningTextArea;
  }
}
