/*
 * Hosts the camera view editor in a collapsible pane titled "Camera views" and narrows the
 * selection it is given to the contexts that editor can handle. CAMERA_VIEW_FILTER decides which
 * selections get this customizer: an array of domain object contexts holding only CameraViews,
 * CameraPaths or ContextualCameraViews, with at least one CameraView that is neither of the latter
 * two. setObject passes only those plain CameraView contexts to the editor. This panel applies and
 * refreshes nothing itself; that work happens in the wrapped editor.
 */
package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.internal.lucy.addons.camerapath.shape.ContextualCameraView;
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
import java.util.ArrayList;

import javax.swing.Box;

/**
 * Customizer panel that wraps the {@link CameraViewEditorPanel}.
 */
class CameraViewsCustomizerPanel extends ALcyCustomizerPanel {

  /**
   * Shared by this panel's superclass, the wrapped editor and the factory, so all three accept the
   * same selections.
   */
  public static final ILcdFilter CAMERA_VIEW_FILTER = new CameraViewFilter();
  public static final ILcdFilter MODEL_FILTER = new ModelFilter();

  private ILcyCustomizerPanel editorPanel;

  /**
   * Initializes this panel with a given ILcyLucyEnv. The use of the Lucy environment will allow for the panel to
   * listen to changes in the Lucy environment.
   * @param aLucyEnv    The environment.
   */
  public CameraViewsCustomizerPanel( final ILcyLucyEnv aLucyEnv ) {
    super( CAMERA_VIEW_FILTER );

    editorPanel = new CameraViewEditorPanel( aLucyEnv, CAMERA_VIEW_FILTER );

    TLinTitledCollapsiblePane titled_part = new TLinTitledCollapsiblePane( "Camera views", (Component) editorPanel );
    setLayout( new FormLayout( "fill:default:grow", "" ) );
    // The builder fills this panel's FormLayout: one growing column, the titled pane on the first
    // row and a 5-pixel strut below it.
    DefaultFormBuilder builder = new DefaultFormBuilder( (FormLayout) getLayout(), this );
    builder.opaque( true );
    builder.append( titled_part );
    builder.nextLine();
    builder.append( Box.createVerticalStrut( 5 ) );
  }

  @Override
  public void setObject( Object aObject ) {
    super.setObject( aObject );
    // The editor receives only the plain CameraView contexts; an object that is not a context
    // array becomes null.
    editorPanel.setObject(filterCameraViewContexts(aObject));
  }

  @Override
  protected boolean applyChangesImpl() {
    // Reports success without doing anything, since the wrapped editor applies its own changes.
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
  }

  private static TLcyDomainObjectContext[] filterCameraViewContexts( Object aObject ) {
    if ( aObject instanceof TLcyDomainObjectContext[] ) {
      ArrayList<TLcyDomainObjectContext> new_object_list = new ArrayList<TLcyDomainObjectContext>();
      for ( TLcyDomainObjectContext context : ( TLcyDomainObjectContext[] ) aObject ) {
        // e.g. contexts holding a plain CameraView, a CameraPath and a ContextualCameraView yield
        // a one-element array with only the first.
        if ( isCameraView( context ) && !isIgnorable( context ) ) {
          new_object_list.add( context );
        }
      }
      return new_object_list.toArray( new TLcyDomainObjectContext[new_object_list.size()] );
    }
    return null;
  }

  private static boolean isCameraView( TLcyDomainObjectContext aDomainObjectContext ) {
    return aDomainObjectContext.getDomainObject() instanceof CameraView;
  }

  private static boolean isIgnorable( TLcyDomainObjectContext aDomainObjectContext ) {
    return aDomainObjectContext.getDomainObject() instanceof CameraPath ||
           aDomainObjectContext.getDomainObject() instanceof ContextualCameraView;
  }

  private static class ModelFilter implements ILcdFilter {
    @Override
    public boolean accept( Object aObject ) {
      // Accepts a model context only if its model is integer-indexed and its descriptor is
      // featured; any other object is rejected.
      if ( aObject instanceof TLcyModelContext ) {
        TLcyModelContext context = (TLcyModelContext) aObject;
        return (context.getModel() instanceof ILcdIntegerIndexedModel) && (context.getModel().getModelDescriptor()
                                                                                    instanceof ILcdFeaturedDescriptor);
      }
      return false;
    }
  }

  /**
   * Accepts context arrays that hold only camera views or ignorable objects, with at least one usable camera view.
   */
  private static class CameraViewFilter implements ILcdFilter {
    @Override
    public boolean accept( Object aObject ) {
      if ( aObject instanceof TLcyDomainObjectContext[] ) {
        boolean has_usable_objects = false;
        for ( TLcyDomainObjectContext context : ( TLcyDomainObjectContext[] ) aObject ) {
          boolean is_usable_object = isCameraView( context );
          boolean is_ignorable_object = isIgnorable( context );

          // Any object that is neither usable nor ignorable rejects the whole array.
          if ( !is_usable_object && !is_ignorable_object) {
            return false;
          }
          // Only a CameraView that is not ignorable counts as usable, so an array of paths or
          // contextual views alone, or an empty array, is rejected.
          has_usable_objects |= is_usable_object && !is_ignorable_object;
        }
        return has_usable_objects;
      }
      return false;
    }
  }

}
