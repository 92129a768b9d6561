/*
 * Saves and restores a TLcdGLIconPainter2's vertical offset, icon size, scaling mode, and the
 * shape and colors of its regular and selection TLcdSymbols. Size is persisted as two numbers, a
 * world size and a view size, with the inactive one filled from a default; a boolean picks which
 * one becomes the size factor on load. On load the regular symbol is rebuilt first and handed to
 * the SelectionIconProvider before the selection symbol is rebuilt. Both providers therefore end
 * up with new TLcdSymbol instances built from stored or current values.
 */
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
 * <p>Codec for an icon painter.</p>
 *
 */
public class IconPainterStyleCodec implements PainterStyleCodec {

  /**
   * Written as the world size when the painter is in view mode, and read back when no world size
   * key exists.
   */
  private static final double DEFAULT_WORLD_SIZE = 10000;
  /**
   * Counterpart of DEFAULT_WORLD_SIZE: it is written as the view size in world mode and used as
   * the load fallback, so a map with no size keys loads in view mode with factor 0.5.
   */
  private static final double DEFAULT_VIEW_SIZE = 0.5;
  /**
   * Pixel size given to both symbols when loading in world mode, replacing the stored or current
   * symbol size.
   */
  private static final int WORLD_ICON_SIZE = 128;

  private String prefix;

  /**
   * Default constructor.
   *
   * @param aPrefixCodec the prefix to use.
   */
  public IconPainterStyleCodec(String aPrefixCodec) {
    prefix = aPrefixCodec;
  }

  /**
   * <p>Encodes an icon painter style to the properties map.</p>
   *
   * @param aLayer           The current layer.
   * @param aPainter         The current painter.
   * @param aPrefix          The layer prefix.
   * @param aStyleProperties The properties map.
   */
  @Override
  public void saveToProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof TLcdGLIconPainter2) {
      TLcdGLIconPainter2 painter = (TLcdGLIconPainter2) aPainter;

      // Save the extra vertical offset
      float vertical_icon_offset = painter.getVerticalIconOffset();
      // The float is widened to a double for storage, and load reads it back with getFloat.
      aStyleProperties.putDouble(aPrefix + prefix + "verticalIconOffset", vertical_icon_offset);

      // Save size and scaling mode
      double size = painter.getSizeFactor();
      // Any mode other than WORLD is stored as false, which load maps to VIEW.
      boolean worldscaling = painter.getIconScalingMode().equals(TLcdGLIconPainter2.IconScalingMode.WORLD);
      aStyleProperties.putBoolean(aPrefix + prefix + "icon.scalingMode", worldscaling);

      double worldsize;
      double viewsize;
      // Only the active size carries the painter's value, e.g. world mode with factor 2000 writes
      // worldSize 2000 and size 0.5, while view mode with 1.5 writes worldSize 10000 and size 1.5.
      if (worldscaling) {
        worldsize = size;
        viewsize = DEFAULT_VIEW_SIZE;
      } else {
        worldsize = DEFAULT_WORLD_SIZE;
        viewsize = size;
      }
      aStyleProperties.putDouble(aPrefix + prefix + "icon.worldSize", worldsize);
      aStyleProperties.putDouble(aPrefix + prefix + "icon.size", viewsize);

      // Symbol settings are saved only for a constant provider holding a TLcdSymbol; other
      // providers or icons produce no icon keys. The symbol size is not saved: "icon.size" holds
      // the view size factor.
      ILcdObjectIconProvider iconProvider = painter.getIconProvider();
      if (iconProvider instanceof ConstantIconProvider) {
        ILcdIcon icon = ((ConstantIconProvider) iconProvider).getIcon();
        if (icon instanceof TLcdSymbol) {
          TLcdSymbol symbol = (TLcdSymbol) icon;
          aStyleProperties.putInt(aPrefix + getPrefixCodec() + "icon." + "shape", symbol.getShape());
          aStyleProperties.putColor(aPrefix + getPrefixCodec() + "icon." + "borderColor", symbol.getBorderColor());
          aStyleProperties.putColor(aPrefix + getPrefixCodec() + "icon." + "fillColor", symbol.getFillColor());
        }
      }
      ILcdObjectIconProvider selectionIconProvider = painter.getSelectionIconProvider();
      if (selectionIconProvider instanceof SelectionIconProvider) {
        ILcdIcon selectionIcon = ((SelectionIconProvider) selectionIconProvider).getSelectionIcon();
        if (selectionIcon instanceof TLcdSymbol) {
          TLcdSymbol icon = (TLcdSymbol) selectionIcon;
          aStyleProperties.putInt(aPrefix + getPrefixCodec() + "selectionIcon." + "shape", icon.getShape());
          aStyleProperties.putColor(aPrefix + getPrefixCodec() + "selectionIcon." + "borderColor", icon.getBorderColor());
          aStyleProperties.putColor(aPrefix + getPrefixCodec() + "selectionIcon." + "fillColor", icon.getFillColor());
          // The selection symbol's size is stored only in view mode, since a world-mode load
          // overwrites it with WORLD_ICON_SIZE.
          if (!worldscaling) {
            aStyleProperties.putInt(aPrefix + getPrefixCodec() + "selectionIcon." + "size", icon.getSize());
          }
        }
      }
    }
  }

  /**
   * <p>Decodes an icon painter style from the properties map.</p>
   *
   * @param aLayer           The current layer.
   * @param aPainter         The current painter.
   * @param aPrefix          The layer prefix.
   * @param aStyleProperties The properties map.
   */
  @Override
  public void loadFromProperties(ILcdGLLayer aLayer, ILcdGLPainter aPainter, String aPrefix, ALcyProperties aStyleProperties) {
    if (aPainter instanceof TLcdGLIconPainter2) {
      TLcdGLIconPainter2 painter = (TLcdGLIconPainter2) aPainter;

      // Load the extra vertical offset; a key without the codec prefix takes precedence
      painter.setVerticalIconOffset(aStyleProperties.getFloat(aPrefix + prefix + "verticalIconOffset", painter.getVerticalIconOffset()));
      if (aStyleProperties.containsKey(aPrefix + "verticalIconOffset")) {
        painter.setVerticalIconOffset(aStyleProperties.getFloat(aPrefix + "verticalIconOffset", painter.getVerticalIconOffset()));
      }

      // Load icon size and scaling mode
      double worldSize = aStyleProperties.getDouble(aPrefix + prefix + "icon.worldSize", DEFAULT_WORLD_SIZE);
      double viewSize = aStyleProperties.getDouble(aPrefix + prefix + "icon.size", DEFAULT_VIEW_SIZE);
      painter.setSizeFactor((float) worldSize);

      // A missing scaling key means view mode, regardless of which size keys are present.
      boolean worldscaling = aStyleProperties.getBoolean(aPrefix + prefix + "icon.scalingMode", false);
      TLcdGLIconPainter2.IconScalingMode scalingmode = (worldscaling ? TLcdGLIconPainter2.IconScalingMode.WORLD : TLcdGLIconPainter2.IconScalingMode.VIEW);
      painter.setIconScalingMode(scalingmode);
      // The factor comes from the stored size of the chosen mode, e.g. scalingMode false with size
      // 1.5 sets 1.5, and true with worldSize 2000 sets 2000.
      painter.setSizeFactor((worldscaling ? (float) worldSize : (float) viewSize));

      TLcdSymbol regularIcon = null;
      ILcdObjectIconProvider iconProvider = painter.getIconProvider();
      if (iconProvider instanceof ConstantIconProvider) {
        ILcdIcon icon = ((ConstantIconProvider) iconProvider).getIcon();
        if (icon instanceof TLcdSymbol) {
          TLcdSymbol symbol = (TLcdSymbol) icon;
          int shape = aStyleProperties.getInt(aPrefix + getPrefixCodec() + "icon." + "shape", symbol.getShape());
          int size = symbol.getSize();
          // World mode ignores the symbol's own size, e.g. 24 becomes 128.
          if (worldscaling){
            size = WORLD_ICON_SIZE;
          }
          Color borderColor = aStyleProperties.getColor(aPrefix + getPrefixCodec() + "icon." + "borderColor", symbol.getBorderColor());
          Color fillColor = aStyleProperties.getColor(aPrefix + getPrefixCodec() + "icon." + "fillColor", symbol.getFillColor());
          // A new symbol is built and set on the provider rather than changing the existing one in
          // place.
          symbol = new TLcdSymbol(shape, size, borderColor, fillColor);
          ((ConstantIconProvider) iconProvider).setIcon(symbol);
          regularIcon = symbol;
        }
      }
      ILcdObjectIconProvider selectionIconProvider = painter.getSelectionIconProvider();
      if (selectionIconProvider instanceof SelectionIconProvider) {
        // regularIcon is non-null only when the constant provider held a TLcdSymbol, so otherwise
        // the selection provider's regular icon stays as it was.
        if (regularIcon != null) {
          ((SelectionIconProvider) selectionIconProvider).setRegularIcon(regularIcon);
        }
        ILcdIcon selectionIcon = ((SelectionIconProvider) selectionIconProvider).getSelectionIcon();
        if (selectionIcon instanceof TLcdSymbol) {
          TLcdSymbol symbol = (TLcdSymbol) selectionIcon;
          int shape = aStyleProperties.getInt(aPrefix + getPrefixCodec() + "selectionIcon." + "shape", symbol.getShape());
          // Unlike the regular symbol, the selection symbol's size can come from the map, but only
          // in view mode.
          int size = aStyleProperties.getInt(aPrefix + getPrefixCodec() + "selectionIcon." + "size", symbol.getSize());
          if (worldscaling) {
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
    return prefix;
  }
}
