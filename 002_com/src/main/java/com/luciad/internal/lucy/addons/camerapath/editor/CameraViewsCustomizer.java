/*
 * Shows the CameraView contexts of a selection in a titled CameraViewListPanel: setObject narrows
 * the selected DomainObjectContext array to the contexts whose domain object is a CameraView and
 * passes the result to the list panel. Applying does nothing and always reports success, and
 * refreshing does nothing; the static type tests are shared with CameraPathAcceptFilter.
 */
package com.luciad.internal.lucy.addons.camerapath.editor;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPathItem;
import com.luciad.internal.lucy.addons.camerapath.path.CameraView;
import com.luciad.internal.lucy.gui.TitledPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.AbstractCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.DomainObjectContext;
import com.luciad.util.ILcdFilter;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.Box;

/**
 * Customizer that displays all camera views in a {@link CameraViewListPanel}.
 */
class CameraViewsCustomizer extends AbstractCustomizerPanel {

  /**
   * Filter that only accepts {@link CameraView}, {@link CameraPath} and {@link CameraPathItem} contexts,
   * with at least one {@link CameraView}.
   */
  public static final ILcdFilter pathFilter = new CameraPathAcceptFilter();
  public static final ILcdFilter viewFilter = new CameraViewFilter();
  private ILcyCustomizerPanel viewList;

  public CameraViewsCustomizer( ILcyLucyEnv aLucyEnv ) {
    super( pathFilter );
    viewList = new CameraViewListPanel( aLucyEnv, pathFilter );

    TitledPanel p = new TitledPanel( "Camera views", (Component) viewList );

    // One column that grows to fill the width; the builder adds a row for the titled panel and
    // another for a 5-pixel strut below it.
    setLayout( new FormLayout( "fill:default:grow", "" ) );
    DefaultFormBuilder builder = new DefaultFormBuilder( (FormLayout) getLayout(), this );
    builder.opaque( true );

    builder.append( p );
    builder.nextLine();
    builder.append( Box.createVerticalStrut( 5 ) );
  }

  @Override
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    // The list panel gets the filtered array, or null when the input is not a DomainObjectContext
    // array.
    viewList.setObject( filterCameraPaths( aObject ) );
  }

  @Override
  protected boolean applyChangesImpl() {
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
  }

  /**
   * Keeps contexts whose domain object is a CameraView and not also a CameraPath or
   * CameraPathItem, in input order; for example [CameraView, CameraPath, CameraView] yields two
   * elements, and an array without CameraViews yields an empty array.
   */
  private static DomainObjectContext[] filterCameraPaths( Object input ) {
    if ( input instanceof DomainObjectContext[] ) {
      ArrayList<DomainObjectContext> result = new ArrayList<DomainObjectContext>();
      for ( DomainObjectContext element : (DomainObjectContext[]) input ) {
        if ( isCameraPath( element ) && !isCameraViewObject( element ) ) {
          result.add( element );
        }
      }
      return result.toArray( new DomainObjectContext[result.size()] );
    }
    return null;
  }

  /**
   * True when the context's domain object is a CameraView; a null domain object gives false.
   */
  static boolean isCameraPath( DomainObjectContext aContext ) {
    return aContext.getDomainObject() instanceof CameraView;
  }

  static boolean isCameraViewObject( DomainObjectContext aContext ) {
    return ( aContext.getDomainObject() instanceof CameraPath ||
        aContext.getDomainObject() instanceof CameraPathItem );
  }
}
