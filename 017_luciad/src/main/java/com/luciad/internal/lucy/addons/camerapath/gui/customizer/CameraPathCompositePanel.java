/*
 * Builds the customizer for a camera path domain object from two sub-panels, a camera view panel
 * and a features panel. Each sub-panel sits in its own collapsible titled section, and the
 * sections are stacked in one column. Every object given to setObject goes to the base class first
 * and then to both sub-panels. This panel's own refresh is empty, and its apply step only reports
 * success.
 */
package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPathShape;
import com.luciad.internal.lucy.gui.TLinTitledCollapsiblePane;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.ILcdFilter;

import java.awt.Component;

import javax.swing.Box;

class CameraPathCompositePanel extends ALcyCustomizerPanel {

  /**
   * Shared by this panel, both sub-panels and CameraPathCustomizerPanelFactory2, so all of them
   * accept the same contexts.
   */
  public static final ILcdFilter DOMAIN_OBJECT_FILTER = new CameraPathObjectFilter();
  public static final ILcdFilter MODEL_FILTER = new IntegerIndexedModelFilter();

  private ILcyCustomizerPanel cameraViewPanel;
  private ILcyCustomizerPanel featuresPanel;

  public CameraPathCompositePanel( ILcyLucyEnv aLucyEnv ) {
    super( DOMAIN_OBJECT_FILTER );
    this.cameraViewPanel = new CameraViewCustomizerPanel( aLucyEnv, DOMAIN_OBJECT_FILTER );
    this.featuresPanel = new CameraPathFeaturesCustomizerPanel( aLucyEnv, DOMAIN_OBJECT_FILTER );

    TLinTitledCollapsiblePane titled_part1 = new TLinTitledCollapsiblePane( "Camera view", (Component) cameraViewPanel );
    TLinTitledCollapsiblePane titled_part2 = new TLinTitledCollapsiblePane( "Features", (Component) featuresPanel );

    // One column spec that fills and grows horizontally, with no row specs; the builder appends a
    // row for each component added below.
    this.setLayout( new FormLayout( "fill:default:grow", "" ) );
    DefaultFormBuilder builder = new DefaultFormBuilder( (FormLayout) this.getLayout(), this );
    builder.opaque( true );

    builder.append( titled_part1 );
    builder.nextLine();
    builder.append( titled_part2 );
    builder.nextLine();
    // Leaves a 5-pixel vertical gap below the two sections.
    builder.append( Box.createVerticalStrut( 5 ) );
  }

  @Override
  public void setObject( Object aObject ) {
    // The base class is updated first; both sub-panels then receive the same object, so all three
    // work on one context.
    super.setObject( aObject );
    cameraViewPanel.setObject( aObject );
    featuresPanel.setObject( aObject );
  }

  @Override
  protected void updateCustomizerPanelFromObject() {

  }

  @Override
  protected boolean applyChangesImpl() {
    return true;
  }

  private static class CameraPathObjectFilter implements ILcdFilter {

    @Override
    public boolean accept( Object aObject ) {
      // Only domain-object contexts qualify, and only when the object they hold is a
      // CameraPathShape; anything else, including null, is rejected.
      if ( aObject instanceof TLcyDomainObjectContext ) {
        Object object = ( (TLcyDomainObjectContext) aObject ).getDomainObject();
        return object instanceof CameraPathShape;
      }
      return false;
    }

  }

  private static class IntegerIndexedModelFilter implements ILcdFilter {
    @Override
    public boolean accept( Object aObject ) {
      if ( aObject instanceof TLcyModelContext ) {
        TLcyModelContext context = (TLcyModelContext) aObject;
        return context.getModel() instanceof ILcdIntegerIndexedModel && context.getModel().getModelDescriptor() instanceof ILcdFeaturedDescriptor;
      }
      return false;
    }
  }
}
