/*
 * Adapts a TLcyPrintableComponentFactory to the PrintPreviewBuilder hooks for GXY views. The print
 * view is the factory's view 0, the overview is its view 1, and numbered components come straight
 * from the factory. The scale icon, scale text, legend details and attach hooks each cast their
 * ILcdView argument to GxyView and forward to a GXY-typed method below. Views reaching those hooks
 * must therefore be GxyView instances, or a ClassCastException follows.
 */
package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.print.PrintPreviewBuilder;
import com.luciad.internal.lucy.map.LayerComponentFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * {@link com.luciad.internal.lucy.addons.print.PrintPreviewBuilder PrintPreviewBuilder} implementation for GXY views,
 * backed by a {@link TLcyPrintableComponentFactory}.
 */
class GxyPrintableAdapter extends PrintPreviewBuilder {
  /**
   * Source of the print view, the overview and the numbered components, fixed at construction and
   * read by every getter.
   */
  final TLcyPrintableComponentFactory factory;

  GxyPrintableAdapter( TLcyPrintableComponentFactory factory ) {
    this.factory = factory;
  }

  /**
   * Passes the Lucy environment to the base builder; createOverlayPanel and the component builders
   * read it back through getLucyEnv.
   */
  GxyPrintableAdapter( TLcyPrintableComponentFactory factory, ILcyLucyEnv lucyEnv ) {
    super( lucyEnv );
    this.factory = factory;
  }

  /**
   * Adds the view object itself to the container, so the view must also be an AWT Component or the
   * cast fails.
   */
  protected void addToContainer( ILcdGXYView view, Container container, Object constraint ) {
    container.add( (Component) view, constraint );
  }

  protected ILcdGXYView getPrintView() {
    return factory.getGXYView( 0 );
  }

  @Override
  protected ILcdView getOverviewComponent() {
    return factory.getGXYView( 1 );
  }

  @Override
  protected Component getComponent( int i ) {
    return factory.getComponent( i );
  }

  /**
   * Builds one row for each LayerComponentFactory service that yields at least one component for
   * the view, and stacks the rows top to bottom. Returns null when the view is null, when no
   * services are registered, or when no service yields anything, so callers must cope with a
   * missing legend. Example: two services, the first giving only a secondary component and the
   * second giving both, produce two rows; in the second row the secondary component sits left of
   * the center one.
   */
  protected Component createOverlayPanel( ILcdGXYView view ) {
    JPanel panel = null;
    List<LayerComponentFactory> factories = getLucyEnv().getServices( LayerComponentFactory.class );
    if ( factories != null && view != null ) {
      for ( LayerComponentFactory factory : factories ) {
        Component centerComponent = factory.createComponent( view );
        Component rightComponent = factory.createSecondaryComponent( view );
        if ( centerComponent != null || rightComponent != null ) {
          // Zero gaps and left alignment keep each row tight, and the non-opaque panel lets the
          // background show through.
          JPanel smallPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
          smallPanel.setOpaque( false );
          if ( rightComponent != null ) {
            smallPanel.add( rightComponent );
          }
          if ( centerComponent != null ) {
            smallPanel.add( centerComponent );
          }
          // The outer panel is created only once a first row exists, which is what makes the null
          // return possible.
          if ( panel == null ) {
            panel = new JPanel();
            panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
            // Alignment 0 is left alignment, which applies when this stack is itself placed in a
            // BoxLayout.
            panel.setAlignmentX( 0 );
            panel.setOpaque( false );
          }
          panel.add( smallPanel );
        }
      }
    }
    return panel;
  }

  protected Component createPageComponent( ILcdGXYView view, PropertyMap properties ) {
    return new PrintScaleController( view, properties, getLucyEnv() );
  }

  protected Component createPreviewComponent( ILcdGXYView view, PropertyMap properties ) {
    return new GxyPrintPreviewComponent( getLucyEnv(), view );
  }

  @Override
  protected Component createScaleIcon( ILcdView oView, PropertyMap properties ) {
    // The scale icon slot is filled by a GxyPrintPreviewComponent built for the view; that builder
    // ignores the properties.
    return createPreviewComponent( (GxyView) oView, properties );
  }

  @Override
  protected Component createScaleText( ILcdView oView, PropertyMap properties ) {
    // The scale text slot is filled by a PrintScaleController, which does receive the properties.
    return createPageComponent( (GxyView) oView, properties );
  }

  @Override
  protected Component createLegendDetails( ILcdView oView ) {
    return createOverlayPanel( (GxyView) oView );
  }

  @Override
  protected ILcdView getView() {
    return getPrintView();
  }

  @Override
  protected void attachView( ILcdView oView, Container container, Object constraint ) {
    addToContainer( (GxyView) oView, container, constraint );
  }

}
