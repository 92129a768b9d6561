package com.luciad.internal.lucy.style.codec.opengl.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.map.painter.ConstantIconProvider;
import com.luciad.internal.lucy.opengl.SelectionIconProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;

import java.awt.Color;

/**
 * Reads and writes the icon style of a TLcdGLIconPainter2 under keys built as prefix, then codec
 * prefix, then "icon." or "selectionIcon.". Painters of any other type are left untouched.
 */
public class IconPainterStyleCodec implements PainterStyleCodec {
  /**
   * Pixel size given to both symbols on load whenever world scaling is on; the world size itself
   * is held in the painter's size factor.
   */
  private static final int WORLD_ICON_SIZE = 128;

  private String prefixCodec;

  public IconPainterStyleCodec(String aPrefixCodec) {
    prefixCodec = aPrefixCodec;
  }

  /**
   * Saves the style settings of this painter to a properties set.
   *
   * @param aPrefix               the prefix for the properties.
   * @param aStylePropertiesSFCT  the properties set into which to write the style information.
   */
  @Override
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStylePropertiesSFCT) {
    if (aPainter instanceof TLcdGLIconPainter2) {
      TLcdGLIconPainter2 iconPainter = (TLcdGLIconPainter2) aPainter;
      // Scaling mode is stored as a boolean, true meaning WORLD, so any mode other than WORLD
      // loads back as VIEW.
      boolean worldScaling = iconPainter.getIconScalingMode().equals(TLcdGLIconPainter2.IconScalingMode.WORLD);
      aStylePropertiesSFCT.putBoolean(aPrefix + getPrefixCodec() + "icon.scalingMode", worldScaling);
      // The size factor is written in both modes, but on load it is only read back in world mode.
      aStylePropertiesSFCT.putFloat(aPrefix + getPrefixCodec() + "icon.worldSize", iconPainter.getSizeFactor());
      ILcdObjectIconProvider iconProvider = iconPainter.getIconProvider();
      // Symbol settings are saved only for a constant provider holding a TLcdSymbol; other
      // providers or icons produce no icon keys.
      if (iconProvider instanceof ConstantIconProvider) {
        ILcdIcon icon = ((ConstantIconProvider) iconProvider).getIcon();
        if (icon instanceof TLcdSymbol) {
          TLcdSymbol symbol = (TLcdSymbol) icon;
          aStylePropertiesSFCT.putInt(aPrefix + getPrefixCodec() + "icon." + "shape", symbol.getShape());
          aStylePropertiesSFCT.putColor(aPrefix + getPrefixCodec() + "icon." + "borderColor", symbol.getBorderColor());
          aStylePropertiesSFCT.putColor(aPrefix + getPrefixCodec() + "icon." + "fillColor", symbol.getFillColor());
          // In world mode the symbol size is not saved, because loading replaces it with
          // WORLD_ICON_SIZE anyway.
          if (!worldScaling) {
            aStylePropertiesSFCT.putInt(aPrefix + getPrefixCodec() + "icon." + "size", symbol.getSize());
          }
        }
      }
      ILcdObjectIconProvider selectionIconProvider = iconPainter.getSelectionIconProvider();
      if (selectionIconProvider instanceof SelectionIconProvider) {
        ILcdIcon selectionIcon = ((SelectionIconProvider) selectionIconProvider).getSelectionIcon();
        if (selectionIcon instanceof TLcdSymbol) {
          TLcdSymbol icon = (TLcdSymbol) selectionIcon;
          aStylePropertiesSFCT.putInt(aPrefix + getPrefixCodec() + "selectionIcon." + "shape", icon.getShape());
          aStylePropertiesSFCT.putColor(aPrefix + getPrefixCodec() + "selectionIcon." + "borderColor", icon.getBorderColor());
          aStylePropertiesSFCT.putColor(aPrefix + getPrefixCodec() + "selectionIcon." + "fillColor", icon.getFillColor());
          if (!worldScaling) {
            aStylePropertiesSFCT.putInt(aPrefix + getPrefixCodec() + "selectionIcon." + "size", icon.getSize());
          }
        }
      }
    }
  }

  /**
   * Loads the style settings of this painter from a properties set.
   *
   * @param aPrefix           the prefix for the properties.
   * @param aStyleProperties  the properties set containing the style information.
   */
  @Override
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainterSFCT, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainterSFCT instanceof TLcdGLIconPainter2) {
      TLcdGLIconPainter2 iconPainter = (TLcdGLIconPainter2) aPainterSFCT;
      // Each key falls back to the painter's current value, so a missing key keeps the current
      // setting.
      boolean worldScaling = aStyleProperties.getBoolean(aPrefix + getPrefixCodec() + "icon.scalingMode", iconPainter.getIconScalingMode().equals(TLcdGLIconPainter2.IconScalingMode.WORLD));
      iconPainter.setIconScalingMode(worldScaling ? TLcdGLIconPainter2.IconScalingMode.WORLD : TLcdGLIconPainter2.IconScalingMode.VIEW);
      if (worldScaling) {
        iconPainter.setSizeFactor(aStyleProperties.getFloat(aPrefix + getPrefixCodec() + "icon.worldSize", iconPainter.getSizeFactor()));
      } else {
        // View scaling resets the factor to 1, so a world size saved earlier does not leak into
        // view mode.
        iconPainter.setSizeFactor(1);
      }
      // Stays null unless a new regular symbol was built below; the selection provider is then
      // left with its old regular icon.
      TLcdSymbol regularIcon = null;
      ILcdObjectIconProvider iconProvider = iconPainter.getIconProvider();
      if (iconProvider instanceof ConstantIconProvider) {
        ILcdIcon icon = ((ConstantIconProvider) iconProvider).getIcon();
        if (icon instanceof TLcdSymbol) {
          TLcdSymbol symbol = (TLcdSymbol) icon;
          int shape = aStyleProperties.getInt(aPrefix + getPrefixCodec() + "icon." + "shape", symbol.getShape());
          int size = aStyleProperties.getInt(aPrefix + getPrefixCodec() + "icon." + "size", symbol.getSize());
          // World mode ignores any stored size, e.g. a saved 24 becomes 128.
          if (worldScaling){
            size = WORLD_ICON_SIZE;
          }
          Color borderColor = aStyleProperties.getColor(aPrefix + getPrefixCodec() + "icon." + "borderColor", symbol.getBorderColor());
          Color fillColor = aStyleProperties.getColor(aPrefix + getPrefixCodec() + "icon." + "fillColor", symbol.getFillColor());
          // A fresh symbol is built instead of editing the old one, and it replaces the icon in
          // the provider.
          symbol = new TLcdSymbol(shape, size, borderColor, fillColor);
          ((ConstantIconProvider) iconProvider).setIcon(symbol);
          regularIcon = symbol;
        }
      }
      ILcdObjectIconProvider selectionIconProvider = iconPainter.getSelectionIconProvider();
      if (selectionIconProvider instanceof SelectionIconProvider) {
        // The selection provider is given the newly built regular icon before its own selection
        // icon is replaced.
        if (regularIcon != null) {
          ((SelectionIconProvider) selectionIconProvider).setRegularIcon(regularIcon);
        }
        ILcdIcon selectionIcon = ((SelectionIconProvider) selectionIconProvider).getSelectionIcon();
        if (selectionIcon instanceof TLcdSymbol) {
          TLcdSymbol symbol = (TLcdSymbol) selectionIcon;
          int shape = aStyleProperties.getInt(aPrefix + getPrefixCodec() + "selectionIcon." + "shape", symbol.getShape());
          int size = aStyleProperties.getInt(aPrefix + getPrefixCodec() + "selectionIcon." + "size", symbol.getSize());
          if (worldScaling) {
            size = WORLD_ICON_SIZE;
          }
          Color borderColor = aStyleProperties.getColor(aPrefix + getPrefixCodec() + "selectionIcon." + "borderColor", symbol.getBorderColor());
          Color fillColor = aStyleProperties.getColor(aPrefix + getPrefixCodec() + "selectionIcon." + "fillColor", symbol.getFillColor());
          symbol = new TLcdSymbol(shape, size, borderColor, fillColor);
          ((SelectionIconProvider) selectionIconProvider).setSelectionIcon(symbol);
        }
      }
    }
  }

  protected String getPrefixCodec() {
    return prefixCodec;
  }

}
