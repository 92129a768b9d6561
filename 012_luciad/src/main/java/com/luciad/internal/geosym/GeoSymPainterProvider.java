package com.luciad.internal.geosym;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.vpf.AttributeSource;
import com.luciad.format.vpf.VPFTable;
import com.luciad.format.vpf.VpfDataObject;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.AreaLabelPainter;
import com.luciad.view.gxy.FillStyle;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.GXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.LineLabelPainter;
import com.luciad.view.gxy.painter.IconPainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.TextPainter;
import com.luciad.view.gxy.painter.WrapperPainter;

import java.awt.Color;
import java.awt.Font;

/**
 * Painter provider for GeoSym Layers.
 */
public class GeoSymPainterProvider implements ILcdGXYPainterProvider, GXYLabelPainterProvider {

    /**
     * A symbol library loaded by this library
     */
    private SymbolLibrary symbolLibrary;
    /**
     * Built in setSymbolLibrary and null until then, so getGXYPainter needs a library to be set
     * first.
     */
    private SymbolStyleCache styler;

    /**
     * Class for painting points
     */
    private IconPainter pointPainter = new IconPainter();
    /**
     * Class for painting lines and areas
     */
    private TLcdGXYShapePainter linePainter = new TLcdGXYShapePainter();
    /**
     * Class for painting text
     */
    private TextPainter textPainter = new TextPainter();
    /**
     * wrapper around the point painter, used for shape objects
     */
    private WrapperPainter pointWrapper = new WrapperPainter();
    /**
     * wrapper around the line painter, used for shape objects
     */
    private WrapperPainter lineWrapper = new WrapperPainter();
    /**
     * wrapper around the text painter, used for shape objects
     */
    private WrapperPainter textWrapper = new WrapperPainter();
    /**
     * class for painting labels on lines
     */
    private LineLabelPainter lineLabelPainter = new LineLabelPainter();
    /**
     * Class for painting labels on areas
     */
    private AreaLabelPainter areaLabelPainter = new AreaLabelPainter();

    /**
     * Create a new, blank GeoSymPainterProvider.
     */
    public GeoSymPainterProvider() {
        // The wrappers forward to the shared painters, so configuring a painter also configures
        // the wrapper that delegates to it.
        pointWrapper.setDelegate( pointPainter );
        lineWrapper.setDelegate( linePainter );
        textWrapper.setDelegate( textPainter );
    }

    /**
     *
     * @param aSymbolLibrary The SymbolLibrary to use for feature rendering.
     * To create one, see {@link SymbolLibrary#load}.
     */
    public void setSymbolLibrary( SymbolLibrary aSymbolLibrary ) {
      symbolLibrary = aSymbolLibrary;
      // A new style cache per library keeps styles from the previous library from being reused.
      styler = new SymbolStyleCache(symbolLibrary);
    }

    /**
     * returns the SymbolLibrary used by this painter provider.
     * @return the SymbolLibrary.
     * @see #setSymbolLibrary
     */
    public SymbolLibrary getSymbolLibrary() {
        return symbolLibrary;
    }

    /**
     * Sets whether paints should be cached or not.
     *
     * @param aPaintCache true if paints should be cached.
     */
    public void setPaintCache( boolean aPaintCache ) {
        // Only the line painter caches paints. The point and text painters are not affected.
        linePainter.setPaintCache( aPaintCache );
    }

    /**
     * Returns whether paints should be cached or not
     *
     * @return true if paints should be cached
     */
    public boolean isPaintCache() {
        return linePainter.getPaintCache();
    }

    /**
     * Every call reconfigures the same painter instances, so a returned painter keeps its settings
     * only until the next call.
     */
    public ILcdGXYPainter getGXYPainter( Object aObject ) {
        AttributeSource obj = (AttributeSource) aObject;
        // Objects must be VpfDataObject instances that also implement AttributeSource. Other
        // objects fail with a ClassCastException.
        VPFTable tab = ((VpfDataObject)obj).getTable();

        switch( tab.getFeatureType() ) {
        case 0: // Point Features
            pointPainter.setIcon( styler.getIcon( obj ) );
            pointPainter.setSelectionIcon( SymbolStyleCache.DEFAULT_ICON );
            // Shapes are painted through the wrapper. Other objects are set on the painter
            // directly.
            if( aObject instanceof ILcdShape ) {
                pointWrapper.setObject( aObject );
                return pointWrapper;
            }
            pointPainter.setObject( aObject );
            return pointPainter;

        case 1: // Line Features
        case 2: // Area Features
            if( tab.getFeatureType() == 1 ) {
                // line features
                linePainter.setLineStyle( styler.getLineStyle( obj ) );
                linePainter.setMode( 4 );
            }
            else {
                // area features
                linePainter.setLineStyle( styler.getLineStyle( obj ) );
                FillStyle fs = styler.getAreaStyle( obj );
                linePainter.setFillStyle( fs );
                // Without a fill style the area is painted in mode 0 instead of mode 2.
                linePainter.setMode( fs == null? 0: 2 );
            }

            if( aObject instanceof ILcdShape ) {
                lineWrapper.setObject( aObject );
                return lineWrapper;
            }

            linePainter.setObject( aObject );
            return linePainter;
        case 3: // Text Features
            // Text features always use black and the default font. The symbol library is not
            // consulted.
            Color textColor = Color.BLACK;
            Font textFont = SymbolStyleCache.DEFAULT_FONT;

            textPainter.setFontStyle( new TextStyle( textColor, textColor, textFont, null ) );

            if( aObject instanceof ILcdShape ) {
                textWrapper.setObject( aObject );
                return textWrapper;
            }

            textPainter.setObject( aObject );
            return textPainter;
        default:
            // Feature types other than 0 to 3 get no painter.
            return null; // Other Features
        }
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies fields by reference, so the clone shares the painters, the
            // library and the style cache.
            return (GeoSymPainterProvider)super.clone();
        }
        catch( CloneNotSupportedException e ) {
            return null;
        }
    }

  public GXYLabelPainter getGXYLabelPainter(Object aObject) {
    VPFTable tab = ((VpfDataObject)aObject).getTable();

    String[] expressions;
    int[] indices = getLabelPropertyIndices(tab);
    if (indices != null) {
      expressions = new String[indices.length];
      for (int i = 0; i < expressions.length; i++) {
        // A negative index leaves that expression null.
        if (indices[i] >= 0) {
          expressions[i] = ((TLcdDataProperty)((ILcdDataObject)aObject).getDataType().getProperties().get(indices[i])).getName();
        }
      }
    }
    else {
      expressions = new String[0];
    }

    switch( tab.getFeatureType() ) {
    case 1: // Line Features
      lineLabelPainter.setObject(aObject);
      lineLabelPainter.setExpressions(expressions);
      return lineLabelPainter;
    case 2: // Area Features
      areaLabelPainter.setObject(aObject);
      areaLabelPainter.setExpressions(expressions);
      return areaLabelPainter;
    case 3:
      // Text features get no label painter.
      return null;
    default:
      // Other features, such as points, also use the area label painter.
      areaLabelPainter.setObject(aObject);
      areaLabelPainter.setExpressions(expressions);
      return areaLabelPainter;
    }
  }

  private int[] getLabelPropertyIndices(VPFTable aTable) {
    return new int[0];
  }
}
