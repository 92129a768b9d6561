/*
 * Builds TLcyShapePainterProviderContainer instances for drawing shapes. Each method fills
 * different positions of the ten-argument constructor with a painter and its editor and leaves the
 * rest null. Before storing them, every method except the icon one sets styles on the painter
 * passed in. The caller's painter object is therefore changed, not copied.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.lucy.addons.drawing.format.TLcyShapePainterProviderContainer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

public class ShapeContainerFactory {
  /**
   * The painter goes in the first position and the editor provider in the sixth. The fill style is
   * set to EMPTY_STYLE and the line style to a selection line style built from aProperties.
   */
  public static TLcyShapePainterProviderContainer createAreaPainterContainer(ALcdGXYAreaPainter aLinePainter,
                                                                             ILcdGXYEditorProvider aEditorProvider,
                                                                             ALcyProperties aProperties) {

    aLinePainter.setFillStyle(TLcyShapePainterProviderContainer.EMPTY_STYLE);
    aLinePainter.setLineStyle(TLcyShapePainterProviderContainer.createSelectionLineStyle(aProperties));

    // Throws ClassCastException if the given painter does not implement ILcdGXYPainterProvider.
    return new TLcyShapePainterProviderContainer(
        (ILcdGXYPainterProvider) aLinePainter,
        null,
        null,
        null,
        null,
        aEditorProvider,
        null,
        null,
        null,
        null
    );
  }


  /**
   * Splits one painter into two: a clone in filled mode and the original in outlined mode. Both
   * use the same line style instance.
   */
  public static TLcyShapePainterProviderContainer createFilledAreaPainterContainer(ALcdGXYAreaPainter aAreaPainter,
                                                                                   ILcdGXYEditorProvider aEditorProvider,
                                                                                   ALcyProperties aProperties) {

    final ILcdGXYPainterStyle emptyStyle = TLcyShapePainterProviderContainer.createSelectionLineStyle(aProperties);

    // The clone is taken before the original's mode is changed, so it copies the other settings
    // aAreaPainter had on entry.
    ALcdGXYAreaPainter fillPainter = (ALcdGXYAreaPainter) aAreaPainter.clone();
    fillPainter.setMode(ALcdGXYAreaPainter.FILLED);
    fillPainter.setFillStyle(TLcyShapePainterProviderContainer.EMPTY_STYLE);
    fillPainter.setLineStyle(emptyStyle);

    aAreaPainter.setMode(ALcdGXYAreaPainter.OUTLINED);
    aAreaPainter.setLineStyle(emptyStyle);
    aAreaPainter.setFillStyle(TLcyShapePainterProviderContainer.EMPTY_STYLE);

    // The outline painter goes first and the fill painter second, with the same editor provider in
    // both editor positions.
    return new TLcyShapePainterProviderContainer(
        (ILcdGXYPainterProvider) aAreaPainter,
        (ILcdGXYPainterProvider) fillPainter,
        null,
        null,
        null,
        aEditorProvider,
        aEditorProvider,
        null,
        null,
        null
    );
  }

  public static TLcyShapePainterProviderContainer createIconPainterContainer() {
    final TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter() {
      @Override
      public void setSelectionIcon(ILcdIcon aSelectionIcon) {
        // The selection symbol gets the larger icon dimension plus 2; a 16x12 icon gives 18. This
        // needs a non-null current icon and a TLcdSymbol selection icon, or it throws.
        int size = Math.max(getIcon().getIconHeight(), getIcon().getIconWidth());
        ((TLcdSymbol) aSelectionIcon).setSize(size + 2); //Selection symbol is slightly larger than the icon
        super.setSelectionIcon(aSelectionIcon);
      }

      // The current selection icon must already be a TLcdSymbol, otherwise the cast throws before
      // the new icon is stored.
      @Override
      public void setIcon(ILcdIcon aIcon) {
        // The size is taken from the new icon.
        int size = Math.max(aIcon.getIconHeight(), aIcon.getIconWidth());
        ((TLcdSymbol) getSelectionIcon()).setSize(size + 2); //Selection symbol is slightly larger than the icon
        super.setIcon(aIcon);
      }
    };

    // One icon painter instance serves as painter in the third position and as editor in the
    // eighth.
    return new TLcyShapePainterProviderContainer(
        null,
        null,
        (ILcdGXYPainterProvider) iconPainter,
        null,
        null,
        null,
        null,
        iconPainter,
        null,
        null
    );
  }

  public static TLcyShapePainterProviderContainer createTextPainterContainer(TLcdGXYTextPainter aTextPainter,
                                                                             ILcdGXYEditorProvider aTextEditorProvider) {
    // All three text styles are emptied; the painter goes in the fourth position and the text
    // editor in the ninth.
    aTextPainter.setFillStyle(TLcyShapePainterProviderContainer.EMPTY_STYLE);
    aTextPainter.setFontStyle(TLcyShapePainterProviderContainer.EMPTY_STYLE);
    aTextPainter.setFrameStyle(TLcyShapePainterProviderContainer.EMPTY_STYLE);

    return new TLcyShapePainterProviderContainer(
        null,
        null,
        null,
        (ILcdGXYPainterProvider) aTextPainter,
        null,
        null,
        null,
        null,
        aTextEditorProvider,
        null
    );
  }

}
