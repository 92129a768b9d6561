/*
 * Stateless helpers for editing styles from a map context menu. createActions builds a
 * StyleCodecRegistry, and buildMenu passes a point's style bindings through that registry to fill
 * a string properties object. The find methods search lists of StyleLayerBinding, customizable
 * styles or plain styles by paint state, representation, wrapped style or style class, and each
 * returns the first hit or null; filterActions returns every match. hasSharedDescriptor and
 * hasSharedModelTypes test whether all selected bindings of one exact style class sit on models
 * with one descriptor or one type set. The last two methods build read-only text panels.
 */
package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.gui.swing.af;
import com.luciad.internal.lucy.style.context.codec.AreaStyleCodec;
import com.luciad.internal.lucy.style.codec.DensityLineStyleContextCodec;
import com.luciad.internal.lucy.style.codec.DensityPointStyleContextCodec;
import com.luciad.internal.lucy.style.codec.FeaturedLabelStyleContextCodec;
import com.luciad.internal.lucy.style.codec.FillStyleContextCodec;
import com.luciad.internal.lucy.style.codec.IconStyleCodec;
import com.luciad.internal.lucy.style.codec.ImageProcessingStyleCodec;
import com.luciad.internal.lucy.style.codec.IndexColorModelStyleCodec;
import com.luciad.internal.lucy.style.context.codec.KeyMode;
import com.luciad.internal.lucy.style.codec.LabelBoxStyleCodec;
import com.luciad.internal.lucy.style.codec.LabelOpacityStyleCodec;
import com.luciad.internal.lucy.style.context.codec.LabelStyleCodec;
import com.luciad.internal.lucy.style.codec.LineStyleCodec;
import com.luciad.internal.lucy.style.codec.ParameterizedFillStyleCodec;
import com.luciad.internal.lucy.style.codec.ParameterizedIconStyleCodec;
import com.luciad.internal.lucy.style.codec.ParameterizedLineStyleCodec;
import com.luciad.internal.lucy.style.codec.PinLineStyleCodec;
import com.luciad.internal.lucy.style.codec.PointCloudStyleCodec;
import com.luciad.internal.lucy.style.context.codec.PointStyleCodec;
import com.luciad.internal.lucy.style.context.codec.ShapeStyleCodec;
import com.luciad.internal.lucy.style.context.codec.StyleCodecRegistry;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.S;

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

public final class ContextMenus {

  /**
   * Private so the class is never instantiated; every member is static.
   */
  private ContextMenus() {
  }

  /**
   * This generates the currently handled style encoders. It contains all the styles which can be edited on a context menu.
   * @param aKeyMode The key mode.
   * @param aLucyEnv The Lucy environment.
   * @return The context menu registry that maps styles to their respective encoders/decoders.
   */
  public static StyleCodecRegistry createActions(KeyMode aKeyMode, ILcyLucyEnv aLucyEnv) {
    // Each codec below gets the same key mode before it is added, so the whole registry encodes
    // under one key policy.
    StyleCodecRegistry rResult = new StyleCodecRegistry();
    FillStyleContextCodec fillStyleCodec = new FillStyleContextCodec();
    fillStyleCodec.setKeyMode(aKeyMode);
    rResult.add(fillStyleCodec);
    IconStyleCodec iconStyleCodec = new IconStyleCodec();
    iconStyleCodec.setKeyMode(aKeyMode);
    rResult.add(iconStyleCodec);
    LineStyleCodec lineStyleCodec = new LineStyleCodec();
    lineStyleCodec.setKeyMode(aKeyMode);
    rResult.add(lineStyleCodec);
    LabelStyleCodec labelStyleCodec = new LabelStyleCodec();
    labelStyleCodec.setKeyMode(aKeyMode);
    rResult.add(labelStyleCodec);
    PointStyleCodec pointStyleCodec = new PointStyleCodec();
    pointStyleCodec.setKeyMode(aKeyMode);
    rResult.add(pointStyleCodec);
    LabelBoxStyleCodec labelBoxStyleCodec = new LabelBoxStyleCodec();
    labelBoxStyleCodec.setKeyMode(aKeyMode);
    rResult.add(labelBoxStyleCodec);
    AreaStyleCodec areaStyleCodec = new AreaStyleCodec();
    areaStyleCodec.setKeyMode(aKeyMode);
    rResult.add(areaStyleCodec);
    FeaturedLabelStyleContextCodec labelStyleContextCodec = new FeaturedLabelStyleContextCodec();
    labelStyleContextCodec.setKeyMode(aKeyMode);
    rResult.add(labelStyleContextCodec);
    PinLineStyleCodec pinLineStyleCodec = new PinLineStyleCodec();
    pinLineStyleCodec.setKeyMode(aKeyMode);
    rResult.add(pinLineStyleCodec);

    LabelOpacityStyleCodec labelOpacityStyleCodec = new LabelOpacityStyleCodec();
    labelOpacityStyleCodec.setKeyMode(aKeyMode);
    rResult.add(labelOpacityStyleCodec);

    ImageProcessingStyleCodec imgProcessingStyleCodec = new ImageProcessingStyleCodec(aLucyEnv);
    imgProcessingStyleCodec.setKeyMode(aKeyMode);
    rResult.add(imgProcessingStyleCodec);

    DensityLineStyleContextCodec densityLineStyleContextCodec = new DensityLineStyleContextCodec();
    densityLineStyleContextCodec.setKeyMode(aKeyMode);
    rResult.add(densityLineStyleContextCodec);

    DensityPointStyleContextCodec densityPointStyleContextCodec = new DensityPointStyleContextCodec();
    densityPointStyleContextCodec.setKeyMode(aKeyMode);
    rResult.add(densityPointStyleContextCodec);

    IndexColorModelStyleCodec indexColorModelStyleCodec = new IndexColorModelStyleCodec();
    indexColorModelStyleCodec.setKeyMode(aKeyMode);
    rResult.add(indexColorModelStyleCodec);

    ParameterizedLineStyleCodec parameterizedLineStyleCodec = new ParameterizedLineStyleCodec();
    parameterizedLineStyleCodec.setKeyMode(aKeyMode);
    rResult.add(parameterizedLineStyleCodec);

    ParameterizedFillStyleCodec parameterizedFillStyleCodec = new ParameterizedFillStyleCodec();
    parameterizedFillStyleCodec.setKeyMode(aKeyMode);
    rResult.add(parameterizedFillStyleCodec);

    ShapeStyleCodec shapeStyleCodec = new ShapeStyleCodec();
    shapeStyleCodec.setKeyMode(aKeyMode);
    rResult.add(shapeStyleCodec);

    // Two parameterized icon codecs are registered, one built with false and one with true, so the
    // registry holds both variants.
    ParameterizedIconStyleCodec iconStyleCodecPil = new ParameterizedIconStyleCodec( false );
    iconStyleCodecPil.setKeyMode(aKeyMode);
    rResult.add(iconStyleCodecPil);

    ParameterizedIconStyleCodec iconStyleCodecPin = new ParameterizedIconStyleCodec( true );
    iconStyleCodecPin.setKeyMode(aKeyMode);
    rResult.add(iconStyleCodecPin);

    PointCloudStyleCodec pointCloudStyleCodec = new PointCloudStyleCodec();
    pointCloudStyleCodec.setKeyMode(aKeyMode);
    rResult.add(pointCloudStyleCodec);

    // After the codecs listed here, both ContextCodecs.addCodecs overloads add further codecs to
    // the same registry; only one of them also receives the Lucy environment.
    ContextCodecs.addCodecs(aKeyMode, aLucyEnv, rResult);
    ContextCodecs.addCodecs(aKeyMode, rResult);

    return rResult;
  }

  /**
   * Creates an abstractProperties object in which the supported styles of the wrapper are encoded.
   * @param aWrapper The wrapper containing the style bindings to encode.
   * @param aDialogTitle The dialog title passed to the style encoders.
   * @param aLucyEnv a ILcyLucyEnv instance
   * @return The properties.
   */
  public static ALcyProperties buildMenu(SinglePointWrapper aWrapper, String aDialogTitle, ILcyLucyEnv aLucyEnv) {
    List<StyleLayerBinding> action_s = aWrapper.getStyleBindings();
    // A fresh registry is built on every call and always with PUBLIC_KEYS_ONLY, whatever key mode
    // other callers of createActions use.
    StyleCodecRegistry styleCodecRegistry = createActions(KeyMode.PUBLIC_KEYS_ONLY, aLucyEnv);
    ALcyProperties properties = new TLcyStringProperties();
    // Unsupported bindings are skipped rather than failing, so an empty or fully unsupported list
    // yields empty properties; supported ones are encoded in list order into the one shared
    // properties object.
    for (StyleLayerBinding style : action_s) {
      if (styleCodecRegistry.supports(style)) {
        styleCodecRegistry.encodeStyle(style, aDialogTitle, properties);
      }
    }
    return properties;
  }

  /**
   * Returns the first binding that passes all three tests: paint state by identity, representation
   * by equals, and an isInstance test on binding.getStyle().dhQ(), so subclasses of aStyleClass
   * match too; null when nothing matches or the list is empty.
   */
  public static <T extends com.luciad.view.lightspeed.k.e> StyleLayerBinding findAction(List<StyleLayerBinding> aStyleBindings, S aPaintStateKey, Class<T> aStyleClass) {
    for (StyleLayerBinding binding : aStyleBindings) {
      if (aPaintStateKey.getPaintState() == binding.getPaintState()) {
        // aPaintStateKey.cvx() is the receiver of equals, so a binding with a null representation
        // simply fails this test.
        if (aPaintStateKey.cvx().equals(binding.getRepresentation())) {
            if (aStyleClass.isInstance(binding.getStyle().dhQ())) {
            return binding;
          }
        }
      }
    }
    return null;
  }

  /**
   * Linear search by equals on each style's dhQ() result; returns the first equal entry or null.
   */
  public static com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle findStyle(List<com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle> aStyles, com.luciad.view.lightspeed.k.e aStyle) {
    for (com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle style : aStyles) {
      if (style.dhQ().equals(aStyle)) {
        return style;
      }
    }
    return null;
  }

  /**
   * Retrieves the style of the specified class from the styler that the layer uses for the
   * {@code S.WIV} paint representation state. Only layers of type {@code t} whose styler is a
   * {@code p} are searched.
   *
   * @param aLayer      the layer to search in
   * @param aStyleClass the style class to search for
   * @return the first matching style, or
   *     {@code null} if the layer or its styler is not of the searched type,
   *     or the styler doesn't contain a style of the specified {@code aStyleClass}.
   */
  public static com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle findStyleOf(com.luciad.view.lightspeed.layer.ILspLayer aLayer, Class<? extends com.luciad.view.lightspeed.k.e> aStyleClass) {
    if (aLayer instanceof com.luciad.view.lightspeed.layer.t) {
      com.luciad.view.lightspeed.style.styler.ILspStyler r = ((com.luciad.view.lightspeed.layer.t) aLayer).getStyler(S.WIV);
      if (r instanceof com.luciad.view.lightspeed.k.c.p) {
        // getStyles() is searched in its own order and the first style whose dhQ() is an instance
        // of aStyleClass wins, so a later matching style is never returned.
        return ((com.luciad.view.lightspeed.k.c.p) r).getStyles().stream().filter(aStyler -> aStyleClass.isInstance(aStyler.dhQ())).findFirst().orElse(null);
      }
    }
    return null;
  }
  /**
   * Same equality search as findStyle, but over bindings, comparing binding.getStyle().dhQ() with
   * aStyle and returning the first match or null.
   */
  public static StyleLayerBinding findActionByElement(List<StyleLayerBinding> aStyleBindings, com.luciad.view.lightspeed.k.e aStyle) {
    for (StyleLayerBinding binding : aStyleBindings) {
      if (binding.getStyle().dhQ().equals(aStyle)) {
        return binding;
      }
    }
    return null;
  }

  /**
   * Builds a new list holding, in input order, the bindings whose representation and paint state
   * both match under matches; a null argument selects only bindings whose own value is null.
   */
  public static List<StyleLayerBinding> filterActions(List<StyleLayerBinding> allActions, TLspPaintRepresentation aRepresentation, com.luciad.view.lightspeed.layer.TLspPaintState aPaintState) {
    List<StyleLayerBinding> filtered = new ArrayList<>();
    for (StyleLayerBinding action : allActions) {
      if ( matches(action.getRepresentation(), aRepresentation)) {
        if (matches(action.getPaintState(), aPaintState)) {
          filtered.add( action );
        }
      }
    }
    return filtered;
  }

  /**
   * Null-tolerant equality: two nulls match, a single null never does, and otherwise equals
   * decides, so matches(null, null) is true while matches(null, x) is false.
   */
  private static boolean matches(Object aO1, Object aO2) {
    if (aO1 == null || aO2 == null) {
      return aO1 == null && aO2 == null;
    } else {
      return aO1.equals(aO2);
    }
  }

  /**
   * Returns the first style in iteration order that is an instance of aStyleClass, cast to T after
   * that test, or null when none is found or the collection is empty.
   */
  public static <T extends com.luciad.view.lightspeed.k.e> T findInstance(Collection<com.luciad.view.lightspeed.k.e> aStyles, Class<T> aStyleClass) {
    for (com.luciad.view.lightspeed.k.e style : aStyles) {
      if (aStyleClass.isInstance(style)) {
        return (T) style;
      }
    }
    return null;
  }

  /**
   * True only when every element is a StyleLayerBinding and all bindings whose style class equals
   * aStyleClass exactly have layers with equal featured model descriptors. Bindings of other
   * classes, subclasses included, are skipped, while a binding of aStyleClass without a layer or
   * with another kind of descriptor makes the result false.
   */
  public static boolean hasSharedDescriptor(Object[] aObjectList, Class<?> aStyleClass) {
    com.luciad.util.ILcdFeaturedDescriptor rResult = null;
    for (Object o : aObjectList) {
      if (!(o instanceof StyleLayerBinding)) {
        return false;
      }
      StyleLayerBinding binding = (StyleLayerBinding) o;
      if (binding.getStyle().dhQ().getClass().equals(aStyleClass)) {
        com.luciad.view.lightspeed.layer.ILspLayer layer = binding.getLayer();
        if (layer == null) {
          return false;
        }
        com.luciad.model.ILcdModelDescriptor modelDescriptor = layer.getModel().getModelDescriptor();
        if (modelDescriptor == null) {
          return false;
        }
        if (!(modelDescriptor instanceof com.luciad.util.ILcdFeaturedDescriptor)) {
          return false;
        }
        // The first qualifying descriptor becomes the reference that later ones must equal; for
        // descriptors D, D, E the third binding returns false.
        if (rResult == null) {
          rResult = (com.luciad.util.ILcdFeaturedDescriptor) modelDescriptor;
        }
        if (!rResult.equals(modelDescriptor)) {
          return false;
        }
      }
    }
    // Null here means no binding of aStyleClass was seen, so an empty array or one holding only
    // other style classes gives false.
    return rResult != null;
  }

  /**
   * Same walk as hasSharedDescriptor, but each binding of exactly aStyleClass needs a data model
   * descriptor, and what must agree is its set of element types.
   */
  public static boolean hasSharedModelTypes(Object[] aObjectList, Class<?> aStyleClass) {
    com.luciad.model.ILcdDataModelDescriptor rShared = null;
    Set<?> sharedTypes = null;
    for (Object o : aObjectList) {
      if (!(o instanceof StyleLayerBinding)) {
        return false;
      }
      StyleLayerBinding binding = (StyleLayerBinding) o;
      if (binding.getStyle().dhQ().getClass().equals(aStyleClass)) {
        com.luciad.view.lightspeed.layer.ILspLayer layer = binding.getLayer();
        if (layer == null) {
          return false;
        }
        com.luciad.model.ILcdModelDescriptor modelDescriptor = layer.getModel().getModelDescriptor();
        if (modelDescriptor == null) {
          return false;
        }
        if (!(modelDescriptor instanceof com.luciad.model.ILcdDataModelDescriptor)) {
          return false;
        }
        com.luciad.model.ILcdDataModelDescriptor elementTypeModel = (com.luciad.model.ILcdDataModelDescriptor) modelDescriptor;

        // The descriptor's model element types are preferred; only when they are null are the data
        // model's types used, and if both are null the answer is false.
        Set<?> types = elementTypeModel.getModelElementTypes();
        if (types == null) {
          types = elementTypeModel.getDataModel().getTypes();
        }
        if (types == null) {
          return false;
        }
        // Each set is compared with the one stored from the previous binding, and since equality
        // must hold at every step, all sets end up equal to the first. Sets {A, B} and {B, A}
        // count as shared, because Set.equals ignores order.
        if (rShared != null) {
          if (types.equals(sharedTypes) == false) {
            return false;
          }
        }
        rShared = elementTypeModel;
        sharedTypes = types;
      }
    }
    // rShared is set only after a binding passes every check, so it stays null, and the result is
    // false, when no binding of aStyleClass is present.
    return rShared != null;
  }

  /**
   * Places the icon loaded from aIconPath to the left of the wrapping text from createTextArea in
   * a horizontal BoxLayout, with 5 pixel padding around the icon.
   */
  public static JPanel createLabeledPanel(String aText, String aIconPath){
    com.luciad.gui.ILcdIcon iconFromClassPath = com.luciad.gui.TLcdIconFactory.create(aIconPath);
    JLabel infoLabel = new JLabel(new af(iconFromClassPath));
    infoLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    final JTextArea info = createTextArea(aText);

    JPanel border = new JPanel();
    border.setLayout(new BoxLayout(border, BoxLayout.X_AXIS));
    border.add(infoLabel);
    border.add(info);

    return border;
  }

  /**
   * Configures the text area to read like a label: wrapped at word boundaries, not editable or
   * draggable, and see-through.
   */
  public static JTextArea createTextArea(String aText) {
    final JTextArea info = new JTextArea();
    info.setText(aText);
    info.setLineWrap(true);
    info.setWrapStyleWord(true);
    info.setEditable(false);
    info.setDragEnabled(false);
    // Non-opaque plus a background with alpha 0 lets the parent's background show behind the text.
    info.setOpaque(false);
    info.setBackground(new Color(255, 255, 255, 0));
    // A 1 by 1 minimum size lets a layout such as the BoxLayout in createLabeledPanel shrink the
    // text area below its preferred size.
    info.setMinimumSize(new Dimension(1, 1));
    info.setBorder(BorderFactory.createEmptyBorder(5 ,5 , 5, 5));
    return info;
  }

}
