package com.luciad.format.vpf.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.vpf.ILcdVPFFACCFeature;
import com.luciad.format.vpf.ILcdVPFFeature;
import com.luciad.format.vpf.ILcdVPFLayerFactoryModel;
import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFGeoSymProvider;
import com.luciad.format.vpf.TLcdVPFLayerFactoryModel;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.vpf.VpfPainterStyler;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectPolylineLabelPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

/**
 * <p>Provided painters:</p>
 * <TABLE WIDTH="50%">
 * <TR>
 * <th>Feature Type</th><th>Painter</th>
 * </TR>
 * <TR>
 * <TD>point</TD><TD>TLcdGXYIconPainter</TD>
 * </TR>
 * <TR>
 * <TD>line, edge</TD><TD>TLcdGXYPointListPainter painting the polyline of the shape</TD>
 * </TR>
 * <TR>
 * <TD>area</TD><TD>TLcdGXYPointListPainter painting the polygon of the shape</TD>
 * </TR>
 * <TR>
 * <TD>text</TD><TD>TLcdGXYTextPainter</TD>
 * </TR>
 * </TABLE>
 * <p/>
 */
public class TLcdVPFGXYPainterProvider implements ILcdGXYLabelPainterProvider, ILcdGXYPainterProvider {

  private ILcdVPFLayerFactoryModel layerFactoryModel = new TLcdVPFLayerFactoryModel();
  private TLcdVPFGeoSymProvider geoSymProvider;

  private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();
  private TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter();
  private TLcdGXYTextPainter textPainter = new TLcdGXYTextPainter();

  //The painters needed to paint ILcdShapeList
  private TLcdGXYShapeListPainter iconShapeListPainter = new TLcdGXYShapeListPainter();
  private TLcdGXYShapeListPainter lineShapeListPainter = new TLcdGXYShapeListPainter();
  private TLcdGXYShapeListPainter textShapeListPainter = new TLcdGXYShapeListPainter();

  private TLcdGXYDataObjectPolylineLabelPainter polylineLabelPainter = new TLcdGXYDataObjectPolylineLabelPainter();
  private TLcdGXYDataObjectLabelPainter dataObjectLabelPainter = new TLcdGXYDataObjectLabelPainter();

  private VpfPainterStyler geoSymStyler;
  private static final String fontName;
  private static final Font DEFAULT_FONT;

  //Initialization of the font.
  static {
    // A system property can override the font name; without it the name falls back to "Serial".
    String font = System.getProperty( "luciad.testfont" );
    fontName = font != null ? font : "Serial";
    DEFAULT_FONT = new Font( fontName, Font.PLAIN, 10 );
  }

  /**
   * Creates a new painter provider.
   */
  public TLcdVPFGXYPainterProvider() {

    //Initialization of the painters only needed in the TLcdShapeLists.
    iconShapeListPainter.setShapeGXYPainterProvider( iconPainter );
    // The shape list painters delegate each element to the single-shape painters, so styling set
    // on those painters also applies to list elements.
    lineShapeListPainter.setShapeGXYPainterProvider( pointListPainter );
    textShapeListPainter.setShapeGXYPainterProvider( textPainter );
  }

  /**
   * Sets the layer factory model, which provides the styling parameters to be
   * used for painting the feature instances.
   *
   * @param aVPFLayerFactoryModel the new layer factory model.
   */
  public void setVPFLayerFactoryModel( ILcdVPFLayerFactoryModel aVPFLayerFactoryModel ) {
    this.layerFactoryModel = aVPFLayerFactoryModel;
  }

  /**
   * Returns the layer factory model, which provides the styling parameters
   * to be used for painting the feature instances.
   *
   * @return the layer factory model.
   */
  public ILcdVPFLayerFactoryModel getVPFLayerFactoryModel() {
    return layerFactoryModel;
  }

  /**
   * Sets the TLcdVPFGeoSymProvider to be used when styling feature instances.
   *
   * @param aGeoSymProvider the new TLcdVPFGeoSymProvider to be used. When null,
   *                        feature instances will be styled based on the parameters provided by
   *                        the layer factory model, see {@link
   *                        #setVPFLayerFactoryModel(com.luciad.format.vpf.ILcdVPFLayerFactoryModel)
   }.
   */
  public void setGeoSymProvider( TLcdVPFGeoSymProvider aGeoSymProvider ) {
    this.geoSymProvider = aGeoSymProvider;
    // A null provider clears geoSymProvider but leaves any earlier geoSymStyler in place;
    // getGXYPainter only uses the styler when geoSymProvider is non-null.
    if ( geoSymProvider != null ) {
      geoSymStyler = new VpfPainterStyler( aGeoSymProvider );
    }
  }

  /**
   * Returns the TLcdVPFGeoSymProvider to be used when styling feature instances.
   *
   * @return the TLcdVPFGeoSymProvider to be used.
   */
  public TLcdVPFGeoSymProvider getGeoSymProvider() {
    return geoSymProvider;
  }

  /**
   * Sets whether or not the paint cache optimization is to be used when painting.
   *
   * @param aPaintCache when true, the paint cache optimization will be enabled.
   */
  public void setUsePaintCache( boolean aPaintCache ) {
    // Only the point list painter takes the paint cache setting, so it affects line and area
    // features only.
    pointListPainter.setPaintCache( aPaintCache );
  }

  /**
   * Indicates whether or not the paint cache optimization is used when painting.
   *
   * @return true when the paint cache optimization will be enabled.
   */
  public boolean isUsePaintCache() {
    return pointListPainter.getPaintCache();
  }

  /**
   * Returns a painter to paint the given object.
   *
   * @param aObject An object to paint.
   *
   * @return A painter for an ILcdShape.
   */
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    // built-in painter for ILcdShapes and ILcdShapeLists
    ILcdVPFFACCFeature vpfFeature = ( ( ILcdVPFFACCFeature ) aObject );
    // The same shared painter instances are reconfigured and returned on each call, so a returned
    // painter is only valid until the next call.
    TLcdVPFFeatureClass featureClass = ( ( ILcdVPFFeature ) vpfFeature ).getVPFFeatureClass();

    // Without a GeoSym provider, all styling comes from the layer factory model per feature class;
    // with one, point, line and area styling comes per feature from the styler.
    if ( geoSymProvider == null ) {
      switch ( featureClass.getFeatureClassType() ) {
      case 0: // point
        ILcdIcon defaultIcon = layerFactoryModel.getPointIcon( featureClass );
        ILcdIcon selectionIcon = layerFactoryModel.getPointSelectionIcon( featureClass );

        iconPainter.setIcon( defaultIcon );
        iconPainter.setSelectionIcon( selectionIcon );
        if ( aObject instanceof ILcdShapeList ) {
          iconShapeListPainter.setObject( aObject );
          return iconShapeListPainter;
        }
        iconPainter.setObject( aObject );
        return iconPainter;
      case 1: // line
      case 2: // area
        pointListPainter.setLineStyle( layerFactoryModel.getLineStyle( featureClass ) );
        if ( featureClass.getFeatureClassType() == 1 ) {
          // Lines are drawn as polylines; areas are drawn filled or outlined as polygons depending
          // on the layer factory model.
          pointListPainter.setMode( TLcdGXYPointListPainter.POLYLINE );
        } else {
          boolean filled = layerFactoryModel.isAreaFilled( featureClass );
          if ( filled ) {
            pointListPainter.setMode( TLcdGXYPointListPainter.FILLED );
          } else {
            pointListPainter.setMode( TLcdGXYPointListPainter.POLYGON );
          }
          pointListPainter.setFillStyle( layerFactoryModel.getFillStyle( featureClass ) );
        }
        if ( aObject instanceof ILcdShapeList ) {
          lineShapeListPainter.setObject( aObject );
          return lineShapeListPainter;
        }
        pointListPainter.setObject( aObject );
        return pointListPainter;
      case 3: // text
        Color color = layerFactoryModel.getTextForeground( featureClass );
        Font font = layerFactoryModel.getTextFont( featureClass );
        // TextPainterStyle throws a NullPointerException when the layer factory model returns no
        // font for this class.
        textPainter.setFontStyle( new TextPainterStyle( color, color, font, featureClass ) );
        if ( aObject instanceof ILcdShapeList ) {
          textShapeListPainter.setObject( aObject );
          return textShapeListPainter;
        }
        textPainter.setObject( aObject );
        return textPainter;
      }
    } else {
      switch ( featureClass.getFeatureClassType() ) {
      case 0: // point
        geoSymStyler.applyPointIcon( iconPainter, ( ILcdVPFFACCFeature ) aObject );
        if ( aObject instanceof ILcdShapeList ) {
          iconShapeListPainter.setObject( aObject );
          return iconShapeListPainter;
        }
        iconPainter.setObject( aObject );
        return iconPainter;
      case 1: // line
      case 2: // area
        if ( featureClass.getFeatureClassType() == 1 ) {
          geoSymStyler.applyLineIcon( pointListPainter, ( ILcdVPFFACCFeature ) aObject );
        } else {
          geoSymStyler.applyAreaIcons( pointListPainter, ( ILcdVPFFACCFeature ) aObject );
        }
        if ( aObject instanceof ILcdShapeList ) {
          lineShapeListPainter.setObject( aObject );
          return lineShapeListPainter;
        }
        pointListPainter.setObject( aObject );
        return pointListPainter;
      case 3: // text
        Color textColor = Color.black;
        Font textFont = DEFAULT_FONT;
        // Black and DEFAULT_FONT are the fallback text style; the layer factory model overrides
        // them for every ILcdVPFFeature.
        if ( vpfFeature instanceof ILcdVPFFeature ) {
          textColor = layerFactoryModel.getTextForeground( featureClass );
          textFont = layerFactoryModel.getTextFont( featureClass );
        }
        textPainter.setFontStyle( new TextPainterStyle( textColor, textColor, textFont, null ) );
        if ( aObject instanceof ILcdShapeList ) {
          textShapeListPainter.setObject( aObject );
          return textShapeListPainter;
        }
        textPainter.setObject( aObject );
        return textPainter;
      }
    }

    // unknown feature class type
    return null;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch ( CloneNotSupportedException e ) {
      return null;
    }
  }

  public ILcdGXYLabelPainter getGXYLabelPainter( Object aObject ) {
    ILcdVPFFeature vpfFeature = ( ILcdVPFFeature ) aObject;
    TLcdVPFFeatureClass featureClass = vpfFeature.getVPFFeatureClass();

    // If any index is past the end of the data type's properties, no expressions are used at all,
    // so such a feature is drawn without labels.
    int[] featureIndices = getLabelIndices2( featureClass );
    List<TLcdDataProperty> properties = ( ( ILcdDataObject ) aObject ).getDataType().getProperties();
    boolean indicesValid = true;
    for ( int i = 0; featureIndices != null && i < featureIndices.length; i++ ) {
      if ( featureIndices[ i ] >= properties.size() ) {
        indicesValid = false;
        break;
      }
    }

    String[] expressions;
    if ( featureIndices != null && indicesValid ) {
      expressions = new String[ featureIndices.length ];
      for ( int i = 0; i < expressions.length; i++ ) {
        // Negative indices leave a null entry at that position of the expressions array.
        if ( featureIndices[ i ] >= 0 ) {
          expressions[ i ] = ( ( ILcdDataObject ) aObject ).getDataType().getProperties().get( featureIndices[ i ] ).getName();
        }
      }
    } else {
      expressions = new String[ 0 ];
    }
    switch ( featureClass.getFeatureClassType() ) {
    case 1: // line
      polylineLabelPainter.setObject( aObject );
      polylineLabelPainter.setExpressions( expressions );
      return polylineLabelPainter;
    case 2: // area
      dataObjectLabelPainter.setObject( aObject );
      dataObjectLabelPainter.setExpressions( expressions );
      return dataObjectLabelPainter;
    case 3: // text
      // Text features get no label painter, as the text painter already draws their content.
      return null; // special case
    default:
      dataObjectLabelPainter.setObject( aObject );
      dataObjectLabelPainter.setExpressions( expressions );
      return dataObjectLabelPainter;
    }
  }

  private int[] getLabelIndices2( TLcdVPFFeatureClass aVPFFeatureClass ) {
    if ( layerFactoryModel instanceof TLcdVPFLayerFactoryModel ) {
      return ( ( TLcdVPFLayerFactoryModel ) layerFactoryModel ).getLabelIndices( aVPFFeatureClass );
    }
    // Other layer factory models supply no label indices, so their features get an empty
    // expression list.
    return new int[ 0 ];
  }
}
