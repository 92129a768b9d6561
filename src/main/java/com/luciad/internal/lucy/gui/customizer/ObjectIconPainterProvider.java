/*
 * Offers a customizer panel only for layer contexts that the filter accepts and whose GXY layer
 * paints with a TLcdGXYIconPainter showing a TLcdSymbol. symbolPainter holds that check and is run
 * again when the panel loads and when it applies. The panel reads the symbol's size and border
 * color, and marks changes pending after edits. On apply it swaps the painter's icons for new
 * symbols inside the asynchronous paint facade, then invalidates the layer.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyLayerCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Makes the customizer panels of the icons of the objects of a layer: for a layer context that its
 * filter accepts, whose layer paints its objects with a {@link TLcdGXYIconPainter} of symbols, a
 * panel to choose the color and size of the symbol.
 */
public class ObjectIconPainterProvider implements ILcyCustomizerPanelFactory {

  private final ILcyLucyEnv fLucyEnv;
  private final ILcdFilter fLayerContextFilter;

  /**
   * @param aLayerContextFilter accepts the layer contexts ({@link TLcyLayerContext}) of the layers
   *                            whose icons the panels customize
   */
  public ObjectIconPainterProvider(ILcyLucyEnv aLucyEnv, ILcdFilter aLayerContextFilter) {
    fLucyEnv = aLucyEnv;
    fLayerContextFilter = aLayerContextFilter;
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    // The filter runs first, so symbolPainter only inspects objects the filter accepted.
    return fLayerContextFilter.accept(aObject) && symbolPainter(aObject) != null;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    // aObject is not used here; the panel finds its context through getLayerContext.
    return new IconPanel();
  }

  /**
   * Returns null for a non-context, a non-GXY layer, another painter provider or a non-symbol
   * icon, and every caller treats null as not customizable.
   */
  private static TLcdGXYIconPainter symbolPainter(Object aObject) {
    if (aObject instanceof TLcyLayerContext context && context.getLayer() instanceof TLcdGXYLayer layer &&
        layer.getGXYPainterProvider() instanceof TLcdGXYIconPainter painter && painter.getIcon() instanceof TLcdSymbol) {
      return painter;
    }
    return null;
  }

  private class IconPanel extends ALcyLayerCustomizerPanel {

    private final SpinnerNumberModel fSize = new SpinnerNumberModel(9, 3, 64, 1);
    private final JButton fColorButton = new JButton(TLcyLang.getString("Color"));
    private Color fColor = Color.BLUE;

    IconPanel() {
      // Passing the factory's own check as the panel's filter makes the panel accept exactly what
      // the factory accepts.
      super(ObjectIconPainterProvider.this::canCreateCustomizerPanel, TLcyLang.getString("Icon"));
      setLayout(new FlowLayout(FlowLayout.LEFT));
      add(new JLabel(TLcyLang.getString("Size")));
      JSpinner spinner = new JSpinner(fSize);
      spinner.addChangeListener(e -> setChangesPending(true));
      add(spinner);
      fColorButton.addActionListener(e -> {
        Color color = JColorChooser.showDialog(this, TLcyLang.getString("Icon color"), fColor);
        // A null result means the dialog was cancelled, so the previous color and pending state
        // stay as they were.
        if (color != null) {
          fColor = color;
          fColorButton.setForeground(color);
          setChangesPending(true);
        }
      });
      add(fColorButton);
    }

    @Override
    protected void updateCustomizerPanelFromObject() {
      TLcdGXYIconPainter painter = symbolPainter(getLayerContext());
      if (painter != null) {
        TLcdSymbol symbol = (TLcdSymbol) painter.getIcon();
        fSize.setValue(symbol.getSize());
        // Only the border color is edited; the fill color is carried over in symbol.
        fColor = symbol.getBorderColor();
        fColorButton.setForeground(fColor);
      }
    }

    @Override
    protected boolean applyChangesImpl() {
      // The layer's painter may have changed since the panel was built, so the check is repeated
      // and false reports that nothing was applied.
      if (symbolPainter(getLayerContext()) == null) {
        return false;
      }
      // Size and color are copied to locals before the call, so the lambda captures fixed values.
      int size = fSize.getNumber().intValue();
      Color color = fColor;
      TLcdGXYLayer layer = (TLcdGXYLayer) getLayer();
      try {
        // The painter is changed while the layer is not being painted.
        fLucyEnv.getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer(layer, safeLayer -> {
          TLcdGXYIconPainter painter = (TLcdGXYIconPainter) ((TLcdGXYLayer) safeLayer).getGXYPainterProvider();
          painter.setIcon(symbol((TLcdSymbol) painter.getIcon(), size, color));
          if (painter.getSelectionIcon() instanceof TLcdSymbol selection) {
            // The selection icon takes the new size but keeps its own border color.
            painter.setSelectionIcon(symbol(selection, size, selection.getBorderColor()));
          }
        });
      } catch (InterruptedException e) {
        // Restores the interrupt flag and reports the apply as failed.
        Thread.currentThread().interrupt();
        return false;
      }
      if (getView() instanceof ILcdGXYView view) {
        view.invalidateGXYLayer(layer, true, this, "Icon changed");
      }
      return true;
    }

    private ILcdIcon symbol(TLcdSymbol aSymbol, int aSize, Color aColor) {
      // Builds a new symbol with the old shape and the given size and color; for example, size 12
      // and red give a size-12 red symbol whose fill matches the old one.
      TLcdSymbol symbol = new TLcdSymbol(aSymbol.getShape(), aSize, aColor);
      symbol.setFillColor(aSymbol.getFillColor());
      return symbol;
    }
  }
}
