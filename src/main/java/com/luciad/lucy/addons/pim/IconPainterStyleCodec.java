/*
 * Stores and restores the colors and size of the default and selection symbols of an OpenGL icon
 * painter in Lucy style properties. Every key is built as aPrefix + the codec prefix + a fixed key
 * name, so saving and loading must use the same two prefixes. A painter is handled only when it is
 * a TLcdGLIconPainter2 whose icon providers are ConstantIconProvider instances holding a
 * TLcdSymbol; anything else is skipped without error. Loading also forces view-based icon scaling
 * at size factor 1, and applies the one stored size to both symbols.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.map.painter.ConstantIconProvider;
import com.luciad.internal.lucy.style.codec.opengl.painter.PainterStyleCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;

/**
 * Codec for store/restore icon painter.
 */
class IconPainterStyleCodec implements PainterStyleCodec {

  /**
   * Key names that end each property key; for example, aPrefix "layer." and codec prefix "icon."
   * give "layer.icon.defaultColor".
   */
  static final String DEFAULT_COLOR_KEY = "defaultColor";
  static final String SELECTION_COLOR_KEY = "selectionColor";
  static final String ICON_SIZE = "iconSize";

  /**
   * Middle segment of every key, fixed at construction and read through getPrefix.
   */
  private String codecPrefix;

  IconPainterStyleCodec(String aPrefixCodec) {
    codecPrefix = aPrefixCodec;
  }

   /**
    * Writes the default symbol's border color and size, and the selection symbol's border color;
    * no separate selection size is written, because loading reuses ICON_SIZE for both symbols.
    */
   @Override
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStylePropertiesSFCT) {
    if (aPainter instanceof TLcdGLIconPainter2) {
      TLcdGLIconPainter2 iconPainter = (TLcdGLIconPainter2) aPainter;
      ILcdObjectIconProvider iconProvider = iconPainter.getIconProvider();
      if (iconProvider instanceof ConstantIconProvider) {
        ILcdIcon icon = ((ConstantIconProvider) iconProvider).getIcon();
        if (icon instanceof TLcdSymbol) {
          TLcdSymbol symbol = (TLcdSymbol) icon;
          symbol = (TLcdSymbol) symbol.clone();
          aStylePropertiesSFCT.putColor(aPrefix + getPrefix() + DEFAULT_COLOR_KEY, symbol.getBorderColor());
          aStylePropertiesSFCT.putInt(aPrefix + getPrefix() + ICON_SIZE, symbol.getSize());
        }
      }

      // The selection provider is checked on its own, so its color is saved even when the default
      // icon is not a constant TLcdSymbol.
      ILcdObjectIconProvider selectionIconProvider = iconPainter.getSelectionIconProvider();
      if (selectionIconProvider instanceof ConstantIconProvider) {
        ILcdIcon icon = ((ConstantIconProvider) selectionIconProvider).getIcon();
        if (icon instanceof TLcdSymbol) {
          TLcdSymbol symbol = (TLcdSymbol) icon;
          aStylePropertiesSFCT.putColor(aPrefix + getPrefix() + SELECTION_COLOR_KEY, symbol.getBorderColor());
        }
      }
    }
  }

  /**
   * Each getInt or getColor call falls back to the symbol's current value, so a missing key leaves
   * that attribute unchanged rather than resetting it.
   */
  @Override
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainterSFCT, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainterSFCT instanceof TLcdGLIconPainter2) {
      TLcdGLIconPainter2 iconPainter = (TLcdGLIconPainter2) aPainterSFCT;

      // Scaling mode and size factor are set as soon as the painter type matches, even when
      // neither provider holds a TLcdSymbol.
      iconPainter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.VIEW);
      iconPainter.setSizeFactor(1f);

      ILcdObjectIconProvider iconProvider = iconPainter.getIconProvider();
      if (iconProvider instanceof ConstantIconProvider) {
        ILcdIcon icon = ((ConstantIconProvider) iconProvider).getIcon();
        if (icon instanceof TLcdSymbol) {
          TLcdSymbol symbol = (TLcdSymbol) icon;
          // The default symbol is changed in place and then set again on its provider.
          symbol.setSize(aStyleProperties.getInt(aPrefix + getPrefix() + ICON_SIZE, symbol.getSize()));
          symbol.setBorderColor(aStyleProperties.getColor(aPrefix + getPrefix() + DEFAULT_COLOR_KEY, symbol.getBorderColor()));
          ((ConstantIconProvider) iconProvider).setIcon(symbol);
        }
      }

      ILcdObjectIconProvider selectionIconProvider = iconPainter.getSelectionIconProvider();
      if (selectionIconProvider instanceof ConstantIconProvider) {
        ILcdIcon icon = ((ConstantIconProvider) selectionIconProvider).getIcon();
        if (icon instanceof TLcdSymbol) {
          TLcdSymbol symbol = (TLcdSymbol) icon;
          // The selection symbol is cloned, changed and installed as a new icon, so the icon
          // object the provider held before is left as it was.
          symbol = (TLcdSymbol) symbol.clone();
          symbol.setBorderColor(aStyleProperties.getColor(aPrefix + getPrefix() + SELECTION_COLOR_KEY, symbol.getBorderColor()));
          // Takes the same ICON_SIZE key as the default symbol; if that key is missing, the
          // selection symbol keeps its own size.
          symbol.setSize(aStyleProperties.getInt(aPrefix + getPrefix() + ICON_SIZE, symbol.getSize()));
          ((ConstantIconProvider) selectionIconProvider).setIcon(symbol);
        }
      }
    }
  }

  /**
   * Protected, so a subclass can override it to change the middle key segment for both saving and
   * loading.
   */
  protected String getPrefix() {
    return codecPrefix;
  }
}
