/*
 * Provides an OpenGL map format for DWG models that groups their layers under one layer tree node.
 * createTool builds the format, wraps it in DwgLayerTreeNodeWrapper and hands that to a format
 * tool. The wrapper's factory calls the inner factory, then gives the resulting node a label and
 * icon and can re-order its child layers. Each accepted DWG model gets a draped StyledModelLayer
 * painted by a CompositePainter. That painter dispatches every object by its DWG type code to one
 * of several painters and builds its geometry through a matching paintable factory. Line and fill
 * styles are cached for each distinct combination of their inputs.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dwg.ILcdDWGShape;
import com.luciad.format.dwg.TLcdDWGCompositeRing;
import com.luciad.format.dwg.TLcdDWGLineType;
import com.luciad.format.dwg.TLcdDWGModelDescriptor;
import com.luciad.format.dwg.TLcdDWGPolyline2D;
import com.luciad.format.dwg.gxy.TLcdDWGGXYFillStyle;
import com.luciad.format.dwg.gxy.TLcdDWGGXYLineStyle;
import com.luciad.format.dwg.gxy.TLcdDWGGXYPainterProvider;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.map.opengl.StyledLayerTreeNode;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.opengl.TextPainterBase;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdEditableModelListDescriptor;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLPathFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLCartesianPathFactory;
import com.luciad.view.opengl.TLcdGLGeodeticPathFactory;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLArcPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLCirclePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLEllipsePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolylinePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLRingPaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter2;
import com.luciad.view.opengl.painter.TLcdGLShapeListPainter;
import com.luciad.view.opengl.painter.TLcdGLTextureFont;
import com.luciad.view.opengl.style.ILcdGLObjectStyleProvider;
import com.luciad.view.opengl.style.ILcdGLStyleMode;
import com.luciad.view.opengl.style.TLcdGLFillStyle;
import com.luciad.view.opengl.style.TLcdGLOutlineStyle;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * DWG format for the OpenGL view, which groups the layers of a DWG model in a layer tree node.
 */
class DwgFormat extends ALcyGLFormatWithStyle {

  /**
   * Used only by createPaintable, to report a DWG type code that no paintable factory handles.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( DwgFormat.class.getName() );

  /**
   * Order for the child layers of the grouped node, chosen from the "sortLayers" property in the
   * wrapper constructor.
   */
  private enum SortMode {NONE, ASCENDING, DESCENDING}

  // Icon for the layer groups
  private static final TLcdImageIcon dwgIcon = new TLcdImageIcon( "lucy/decoders/dwg.gif" );

  /**
   * The long and short prefixes are taken from aSHPFormat, so this format's property keys derive
   * from that format's prefixes; the constructor appends "2" to the long one.
   */
  static ALcyTool createTool( ILcyLucyEnv aLucyEnv, ALcyFormat aSHPFormat,
                              ALcyProperties aConfiguration ) {
    DwgFormat dwg_format = new DwgFormat( aLucyEnv, aSHPFormat.getLongPrefix(), aSHPFormat.getShortPrefix(), aConfiguration );
    // create a layer tree node wrapper around the format, which will create a layer tree node around the multiple layers
    // that will be created from the input model by the DWG format
    DwgLayerTreeNodeWrapper formatWrapper = new DwgLayerTreeNodeWrapper( dwg_format );
    // The layer tree node wrapper is wrapped once more by createFormatWrapper before it reaches
    // the tool, so layer creation goes through DwgLayerTreeNodeWrapper's factory.
    return new TLcyGLFormatTool( TLinInternalGLFormatTool.createFormatWrapper( formatWrapper ) );
  }

  public DwgFormat( ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties ) {
    // Appending "2" gives this format a long prefix that differs from the one it was derived from.
    super( aLucyEnv, aLongPrefix + "2", aShortPrefix, aProperties );
  }

  /**
   * Creates the layer factory for the DWG format.
   * @return the DWG format layer factory
   */
  @Override
  protected ILcdGLLayerFactory createGLLayerFactory() {
    return new DwgLayerFactory();
  }

  /**
   * Checks whether a given model is a model of this format.
   * @param aModel an ILcdModel
   * @return whether the given model is a DWG model, or a model list whose first model is a DWG model
   */
  @Override
   public boolean isModelOfFormat( ILcdModel aModel ) {
    // A model list is accepted when its first descriptor is a DWG descriptor; the remaining
    // entries are not checked.
    if ( aModel.getModelDescriptor() instanceof TLcdDWGModelDescriptor ) {
      return true;
    }
    else if ( aModel.getModelDescriptor() instanceof TLcdEditableModelListDescriptor ) {
      // An empty list is rejected here so that getModelDescriptor( 0 ) is never called on it.
      if ( ( (TLcdEditableModelListDescriptor) aModel.getModelDescriptor() ).getModelDescriptorCount() == 0 ) {
        return false;
      }
      return ( ( (TLcdEditableModelListDescriptor) aModel.getModelDescriptor() ).getModelDescriptor( 0 ) instanceof TLcdDWGModelDescriptor );
    }
    else {
      return false;
    }
  }

  /**
   * Acts both as the layer's painter and as the paintable factory of its own paintable and
   * shape-list painters: createPaintable decides the geometry for an object while selectPainter
   * decides which painter renders it.
   */
  private static class CompositePainter implements ILcdGLPaintableFactory, ILcdGLPainter {

    private final ILcdGLPainter outlinePainter;
    private final ILcdGLPainter fillPainter;
    private final ILcdGLPainter textPainter;
    private final ILcdGLPainter iconPainter;
    private final ILcdGLPainter shapeListPainter;

    private final TLcdGLCirclePaintableFactory circleFactory = new TLcdGLCirclePaintableFactory();
    private final TLcdGLEllipsePaintableFactory ellipseFactory = new TLcdGLEllipsePaintableFactory();
    private final TLcdGLArcPaintableFactory arcFactory = new TLcdGLArcPaintableFactory();
    private final TLcdGLPolygonPaintableFactory polygonFactory = new TLcdGLPolygonPaintableFactory();
    private final TLcdGLPolylinePaintableFactory polylineFactory = new TLcdGLPolylinePaintableFactory();
    private final TLcdGLRingPaintableFactory ringFactory = new TLcdGLRingPaintableFactory();

    /**
     * Builds five painters once per instance; since DwgLayerFactory creates a new CompositePainter
     * for each layer, every layer also has its own style caches.
     */
    private CompositePainter() {
      {
        // Outline-only painter, the fallback for every type code that selectPainter does not route
        // elsewhere; selection painting is off.
        TLcdGLPaintablePainter2 painter = new TLcdGLPaintablePainter2( this );
        painter.setPaintOutline( true );
        painter.setPaintFill( false );
        painter.setOutlineStyleProvider( new LineStyleProvider() );
        painter.setFillStyleProvider( new FillStyleProvider() );
        painter.setPaintSelection( false );
        outlinePainter = painter;
      }
      {
        // Painter that draws both outline and fill; selectPainter routes type 31 here.
        TLcdGLPaintablePainter2 spainter = new TLcdGLPaintablePainter2( this );
        spainter.setPaintOutline( true );
        spainter.setPaintFill( true );
        spainter.setOutlineStyleProvider( new LineStyleProvider() );
        spainter.setFillStyleProvider( new FillStyleProvider() );
        spainter.setPaintSelection( false );
        fillPainter = spainter;
      }
      {
        // Bold 100-point white texture font without halo; the text painter gets a colour whose
        // alpha is 0.
        TLcdGLTextureFont textureFont = new TLcdGLTextureFont( new Font( "Dialog", Font.BOLD, 100 ), Color.white, Color.white );
        textureFont.setHaloEnabled( false );
        textPainter = new TextPainterBase( textureFont, new Color( 0xff, 0x80, 0x80, 0 ) );
      }
      {
        // One shared symbol for every object that reaches the icon painter, coloured from a fixed
        // entry of the default DWG colour table.
        final ILcdIcon icon = new TLcdSymbol( 6, 5, TLcdDWGGXYPainterProvider.DEFAULT_COLOR_TABLE[ 0xFF ] );

        TLcdGLIconPainter2 iconPainter = new TLcdGLIconPainter2();
        iconPainter.setIconScalingMode( TLcdGLIconPainter2.IconScalingMode.VIEW );
        // The provider ignores its argument, and canGetIcon returns true, so every object gets the
        // same icon.
        iconPainter.setIconProvider( new ILcdObjectIconProvider() {

          @Override
          public ILcdIcon getIcon( Object aC2DShape ) throws IllegalArgumentException {
            return icon;
          }

          @Override
          public boolean canGetIcon( Object aC2DShape ) {
            return true;
          }
        } );

        this.iconPainter = iconPainter;
      }
      // The shape list painter is also built on this factory, so its sub-shapes get their
      // paintables from createPaintable as well.
      shapeListPainter = new TLcdGLShapeListPainter( this );
    }

    // Selects the painter from the DWG entity type
    private ILcdGLPainter selectPainter( Object aObject ) {
      // Requires an ILcdDWGShape, otherwise the cast throws; codes 4, 1, 27 and 31 go to the shape
      // list, text, icon and fill painters, and any other code goes to the outline painter.
      short type = ( (ILcdDWGShape) aObject ).getDWGType();
      if ( type == 4 ) {
        return shapeListPainter;
      }
      else if ( type == 1 ) {
        return textPainter;
      }
      else if ( type == 27 ) {
        return iconPainter;
      }
      else if ( type == 31 ) {
        return fillPainter;
      }
      return outlinePainter;
    }

    // Selects the paintable factory from the DWG entity type
    @Override
    public ILcdGLPaintable createPaintable(
        ILcdGLDrawable aGLDrawable,
        Object aObject,
        TLcdGLPaintableFactoryMode aMode,
        ILcdGLContext aContext ) {
      // Picks the factory by type code: for example, a type 15 object that is closed becomes a
      // polygon and an open one a polyline, while 16 and 19 are always polylines and 28 a polygon.
      short type = ( (ILcdDWGShape) aObject ).getDWGType();
      // The && short-circuits, so the cast to TLcdDWGPolyline2D only runs on type 15 objects.
      if ( type == 15 && ( (TLcdDWGPolyline2D) aObject ).isClosed() ) {
        return polygonFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
      }
      else if ( type == 15 ) {
        return polylineFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
      }
      else if ( type == 16 ) {
        return polylineFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
      }
      else if ( type == 19 ) {
        return polylineFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
      }
      else if ( type == 28 ) {
        return polygonFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
      }
      else if ( type == 18 ) {
        return circleFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
      }
      else if ( type == 35 ) {
        return ellipseFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
      }
      else if ( type == 17 ) {
        return arcFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
      }
      else if ( type == 31 && aObject instanceof TLcdDWGCompositeRing ) {
        return ringFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
      }
      else if ( type == 31 ) {
        return polygonFactory.createPaintable( aGLDrawable, aObject, aMode, aContext );
      }
      else if ( type == 1 ) {
        // Text objects are drawn by textPainter, which is not built on this factory, so null is
        // returned here without logging.
        return null;
      }
      else {
        // Any other code is logged as an error and yields null.
        LOGGER.error( "Unknown: " + type + ", " + aObject );
      }
      return null;
    }

    /**
     * Derives an OpenGL outline style from each object's DWG colour, weight and line type, and
     * reuses one style object per distinct key.
     */
    private static class LineStyleProvider implements ILcdGLObjectStyleProvider<TLcdGLOutlineStyle> {
      private final TLcdDWGGXYLineStyle lineStyle =
          new TLcdDWGGXYLineStyle( TLcdDWGGXYPainterProvider.DEFAULT_COLOR_TABLE, Color.RED );
      private final Map<String, TLcdGLOutlineStyle> styleCache =
          new HashMap<String, TLcdGLOutlineStyle>();

      @Override
      public TLcdGLOutlineStyle getStyle( Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLStyleMode aILcdGLStyleMode, ILcdGLContext aContext ) {
        // Objects painted as selected take the selection colour regardless of their own colour.
        Color color = aILcdGLPaintMode.isPaintAsSelected() ? lineStyle.getSelectionColor() : lineStyle.retrieveColor( (ILcdDWGShape) aObject );
        int width = lineStyle.retrieveWeight( (ILcdDWGShape) aObject );
        TLcdDWGLineType type = lineStyle.retrieveLineType( (ILcdDWGShape) aObject );
        // A line counts as dashed when its line type has a non-empty dash array; the dash lengths
        // themselves are not used, so all dashed lines share one stipple pattern.
        boolean stipple = type != null && type.getDashes() != null && type.getDashes().length > 0;
        // The key joins the string forms, e.g. red, weight 2, not dashed gives
        // "java.awt.Color[r=255,g=0,b=0]-2-false".
        String key = "" + color + "-" + width + "-" + stipple;
        TLcdGLOutlineStyle style = styleCache.get( key );
        if ( style == null ) {
          style = new TLcdGLOutlineStyle( color );
          // The weight is multiplied by 5 with a floor of 0.01, so weight 2 gives width 10 and
          // weight 0 or below gives 0.01.
          style.getLineStyle().setWidth( Math.max( 0.01f, width * 5 ) );
          if ( stipple ) {
            style.getLineStyle().setStipple( true );
            // Every dashed line uses this one fixed 16-bit stipple pattern.
            style.getLineStyle().setStipplePattern( (short) 0xFF00 );
          }
          // Entries are never removed, so the cache grows with each distinct colour, weight and
          // dash combination seen.
          styleCache.put( key, style );
        }
        return style;
      }
    }

    /**
     * Fill styles are keyed by colour alone; unlike the line provider, the paint mode is ignored,
     * so selected objects keep their own fill colour.
     */
    private static class FillStyleProvider implements ILcdGLObjectStyleProvider<TLcdGLFillStyle> {
      private final TLcdDWGGXYFillStyle fillStyle = new TLcdDWGGXYFillStyle( TLcdDWGGXYPainterProvider.DEFAULT_COLOR_TABLE, Color.RED );
      private final Map<Color, TLcdGLFillStyle> styleCache = new HashMap<Color, TLcdGLFillStyle>();

      @Override
      public TLcdGLFillStyle getStyle( Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLStyleMode aILcdGLStyleMode, ILcdGLContext aContext ) {
        Color color = fillStyle.retrieveColor( (ILcdDWGShape) aObject );
        TLcdGLFillStyle style = styleCache.get( color );
        if ( style == null ) {
          style = new TLcdGLFillStyle( color );
          styleCache.put( color, style );
        }
        return style;
      }
    }


    @Override
    public boolean isModeSupported( TLcdGLPaintableFactoryMode aTLcdGLPaintableFactoryMode ) {
      // Every paintable mode is reported as supported, whatever the mode.
      return true;
    }

    @Override
    public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
      // Listeners are registered only on the outline painter, so property changes of the other
      // four painters do not reach them.
      outlinePainter.addPropertyChangeListener( aPropertyChangeListener );
    }

    @Override
    public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
      outlinePainter.removePropertyChangeListener( aPropertyChangeListener );
    }

    @Override
    public void anchorPointSFCT( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aContext, ILcd3DEditablePoint aILcd3DEditablePoint ) throws TLcdNoBoundsException {
      // Anchor point, bounds and painting all go through selectPainter, so each object is measured
      // by the same painter that draws it.
      selectPainter( aObject ).anchorPointSFCT( aGLDrawable, aObject, aILcdGLPaintMode, aContext, aILcd3DEditablePoint );
    }

    @Override
    public void boundsSFCT( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aContext, ILcd3DEditableBounds aILcd3DEditableBounds ) throws TLcdNoBoundsException {
      selectPainter( aObject ).boundsSFCT( aGLDrawable, aObject, aILcdGLPaintMode, aContext, aILcd3DEditableBounds );
    }

    @Override
    public void paint( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aILcdGLPaintMode, ILcdGLContext aContext ) {
      selectPainter( aObject ).paint( aGLDrawable, aObject, aILcdGLPaintMode, aContext );
    }

  }

  /**
   * Layer factory for the DWG format.
   */
  private class DwgLayerFactory implements ILcdGLLayerFactory {

    /**
     * Creates a draped layer for a DWG model.
     */
    @Override
    public ILcdGLLayer createLayer( ILcdModel aModel, ILcdGLView aGLView ) {
      if ( !isValidModel( aModel, aGLView ) ) {
        return null;
      }

      // Labels are turned off, draping is on, and the path factory follows the model reference.
      TLcdGLLayer layer = new StyledModelLayer( aModel, getShortPrefix() );
      layer.setModel( aModel );
      layer.setDrapingEnabled( true );
      layer.setPainter( new CompositePainter() );
      layer.setPathFactory( createPathFactory( aModel ) );
      layer.setLabeledSupported( false );
      return layer;
    }

    private ILcdGLPathFactory createPathFactory( ILcdModel aModel ) {
      // A geodetic model reference gets the geodetic path factory; any other reference, including
      // none, gets the Cartesian one.
      return aModel.getModelReference() instanceof ILcdGeodeticReference ? new TLcdGLGeodeticPathFactory() : new TLcdGLCartesianPathFactory();
    }

    /**
     * Returns whether this factory supports the given model and view combination.
     * @param aModel the model for the layer to be created
     * @param aGLView  the view for the layer to be created
     * @return true for valid combinations
     */
    @Override
    public boolean isValidModel( ILcdModel aModel, ILcdGLView aGLView ) {
      // Accepts only models whose own descriptor is a DWG descriptor, whereas isModelOfFormat also
      // accepts model lists that start with one.
      return aModel.getModelDescriptor() instanceof TLcdDWGModelDescriptor;
    }
  }

  /**
   * Wraps the format and creates a layer tree node around the multiple layers that will be created from the input model
   */
  private static class DwgLayerTreeNodeWrapper extends TLcyGLLayerTreeNodeFormatWrapper {

    /**
     * Stays NONE when the property is missing or has an unrecognised value.
     */
    private SortMode sortMode = SortMode.NONE;

    /**
     * Create a wrapper that groups the layers of each new DWG model into a layer tree node.
     * @param aFormat a DWG format instance.
     */
    public DwgLayerTreeNodeWrapper( DwgFormat aFormat ) {
      super( aFormat );
      // The value is compared case-sensitively, so for example "Ascending" leaves the mode at
      // NONE.
      String sort = aFormat.getProperties().getString( "sortLayers", "none" );
      if ( "none".equals( sort ) ) {
        sortMode = SortMode.NONE;
      }
      else if ( "ascending".equals( sort ) ) {
        sortMode = SortMode.ASCENDING;
      }
      else if ( "descending".equals( sort ) ) {
        sortMode = SortMode.DESCENDING;
      }
    }

    /**
     * Creates a layer factory that labels the layer tree node and optionally sorts its layers.
     */
    @Override
    protected ILcdGLLayerFactory createLayerFactory() {
      // The factory from the superclass produces the layer; the anonymous factory below
      // post-processes its result.
      final ILcdGLLayerFactory factory = super.createLayerFactory();
      return new ILcdGLLayerFactory() {

        /**
         * Uses the original layer factory to create a new layer tree node around multiple layers.
         */
        @Override
        public ILcdGLLayer createLayer( ILcdModel aModel, ILcdGLView aView ) {
          //check if the model is of the right type
          if ( !isValidModel( aModel, aView ) ) {
            return null;
          }
          //create layer
          ILcdGLLayer layerDWG = factory.createLayer( aModel, aView );
          // Only a StyledLayerTreeNode result gets a label, an icon and sorting; any other result,
          // including null, is returned unchanged.
          if ( layerDWG instanceof StyledLayerTreeNode ) {
            StyledLayerTreeNode nodeDWG = (StyledLayerTreeNode) layerDWG;
            nodeDWG.setLabel( TLinStringUtil.getDefaultLayerLabel( aModel ) );
            nodeDWG.setIcon( dwgIcon );
            if ( sortMode != SortMode.NONE ) {
              // The children are copied into a list so that Collections.sort can order them before
              // they are moved back into the node.
              List<ILcdGLLayer> list = new ArrayList<ILcdGLLayer>( nodeDWG.layerCount() );
              int n = nodeDWG.layerCount();
              for ( int i = 0; i < n; i++ ) {
                list.add( (ILcdGLLayer) nodeDWG.getLayer( i ) );
              }
              Collections.sort( list, new Comparator() {
                public int compareLayers( ILcdGLLayer o1, ILcdGLLayer o2 ) {
                  String label1 = o1.getLabel();
                  String label2 = o2.getLabel();
                  int comparison;
                  // Two null labels compare equal, and a null label ranks below any non-null one
                  // before the sign is applied.
                  if ( label1 == null && label2 == null ) {
                    comparison = 0;
                  }
                  else if ( label1 == null ) {
                    comparison = -1;
                  }
                  else if ( label2 == null ) {
                    comparison = 1;
                  }
                  else {
                    // Uses a collator for the default locale, so the order is locale-sensitive; a
                    // new collator is fetched for every comparison.
                    Collator collator = Collator.getInstance();
                    comparison = collator.compare( label1, label2 );
                  }
                  // ASCENDING flips the collator's sign and DESCENDING keeps it: for labels "a"
                  // and "b" the collator gives a negative value, so ASCENDING returns a positive
                  // one and "b" sorts first.
                  return sortMode == SortMode.ASCENDING ? -comparison : comparison;
                }

                @Override
                public int compare( Object o, Object o1 ) {
                  return compareLayers( (ILcdGLLayer) o, (ILcdGLLayer) o1 );
                }
              } );
              //reposition layer according to their label
              ListIterator<ILcdGLLayer> it = list.listIterator();
              ILcdGLLayer layer;
              // Walks the sorted list from index 0 upward and moves each layer to the index it has
              // in that list.
              while ( it.hasNext() ) {
                int i = it.nextIndex();
                layer = it.next();
                nodeDWG.moveLayerAt( i, layer );
              }
            }
          }
          return layerDWG;
        }

        /**
         * Delegates the model type check to the wrapped format.
         */
        @Override
        public boolean isValidModel( ILcdModel aModel, ILcdGLView aTargetView ) {
          // Defers to the format's check, so model lists whose first entry is a DWG model pass
          // here too.
          return isModelOfFormat( aModel );
        }
      };
    }
  }
}
