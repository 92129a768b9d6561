package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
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

/**
 * Customizer panel for {@link CameraPath} objects in Lucy. It combines a camera path panel
 * and a features panel, each shown in a collapsible pane.
 */
class CameraPathCustomizerPanel extends ALcyCustomizerPanel {

  /**
   * ILcdFilter that accepts domain object contexts whose domain object is a CameraPath.
   */
  public static final ILcdFilter PATH_FILTER = new CameraPathFilter();
  /**
   * ILcdFilter that accepts model contexts of integer indexed models with a featured model descriptor.
   */
  public static final ILcdFilter MODEL_FILTER = new ModelFeatureFilter();

  private ILcyCustomizerPanel cameraPathPanel;
  private ILcyCustomizerPanel featuresPanel;

  /**
   * Constructs a new CameraPathCustomizerPanel
   *
   * @param aLucyEnv the Lucy env passed to the sub-panels
   */
  public CameraPathCustomizerPanel(ILcyLucyEnv aLucyEnv) {
    // Both sub-panels get the same filter as this panel, so all three are active for exactly the
    // same contexts.
    super(PATH_FILTER);
    this.cameraPathPanel = new CameraPathPropertiesPanel(aLucyEnv, PATH_FILTER);
    this.featuresPanel = new CameraPathObjectPanel(aLucyEnv, PATH_FILTER);

    // Wrap the cameraPathPanel and the featuresPanel in collapsible panes, laid out below each other.
    TLinTitledCollapsiblePane titled_part1 = new TLinTitledCollapsiblePane("Camera path", (Component) cameraPathPanel);
    TLinTitledCollapsiblePane titled_part2 = new TLinTitledCollapsiblePane("Features", (Component) featuresPanel);

    // One growing column and no predefined rows; the builder appends rows as components are added.
    setLayout(new FormLayout("fill:default:grow", ""));
    DefaultFormBuilder builder = new DefaultFormBuilder((FormLayout) getLayout(), this);
    builder.opaque(true);
    builder.append(titled_part1);
    builder.nextLine();
    builder.append(titled_part2);
    builder.nextLine();
    // Trailing 5 pixel gap below the features pane.
    builder.append(Box.createVerticalStrut(5));
  }


  @Override
  public void setObject(Object aObject) {
    // The sub-panels are updated directly here, which is why updateCustomizerPanelFromObject has
    // nothing to do.
    super.setObject(aObject);
    cameraPathPanel.setObject(aObject);
    featuresPanel.setObject(aObject);
  }

  @Override
  protected boolean applyChangesImpl() {
    //Always return true, as the customizers of the sub-components apply their own changes.
    //This panel just combines two other panels and doesn't modify the object itself.
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // This panel updates upon calls to setObject.
  }

  /**
   * Contexts of any other type, and contexts whose domain object is not a CameraPath, are
   * rejected.
   */
  private static class CameraPathFilter implements ILcdFilter {
    /**
     * Returns <code>true</code> for domain object contexts whose domain object is a {@link CameraPath}.
     */
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext) {
        Object object = ((TLcyDomainObjectContext) aObject).getDomainObject();
        return object instanceof CameraPath;
      }
      return false;
    }
  }

  /**
   * Both conditions must hold; an integer indexed model without a featured descriptor is rejected.
   */
  private static class ModelFeatureFilter implements ILcdFilter {
    /**
     * Returns <code>true</code> for model contexts of {@link ILcdIntegerIndexedModel}s that have a {@link ILcdFeaturedDescriptor}
     */
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyModelContext) {
        TLcyModelContext context = (TLcyModelContext) aObject;
        return context.getModel() instanceof ILcdIntegerIndexedModel && context.getModel().getModelDescriptor() instanceof ILcdFeaturedDescriptor;
      }
      return false;
    }
  }
}
