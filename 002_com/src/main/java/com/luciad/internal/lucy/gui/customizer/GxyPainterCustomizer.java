package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.ActionBar;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYPainter;

/**
 * Customizer for the GXY painter of a layer.
 */
public abstract class GxyPainterCustomizer extends ActionBar {

  /**
   * Creates a new customizer for the given selection.
   *
   * @param aLayerFilter the filter that defines which selections will be accepted
   */
  protected GxyPainterCustomizer(ILcdFilter aLayerFilter) {
    // Falls back to a localized default title.
    this(Language.getString("Painter customizer"), aLayerFilter);
  }

  /**
   * Creates a new customizer for the given selection and title.
   *
   * @param aLayerFilter the filter that defines which selections will be accepted
   */
  protected GxyPainterCustomizer(String aTitle, ILcdFilter aLayerFilter) {
    super(aLayerFilter, aTitle);
  }

  /**
   * Returns the view of this customizer.
   *
   * @return the view of this customizer.
   */
  protected ILcdView getView() {
    // Every accessor here returns null when no ViewLayerContext is customized.
    ViewLayerContext lSelectedObject = getCustomizedObject();
    return (lSelectedObject == null) ? null : lSelectedObject.getView();
  }

  /**
   * Returns the layer being customized.
   *
   * @return the layer being customized.
   */
  protected ILcdLayer getLayer() {
    ViewLayerContext lSelectedItem = getCustomizedObject();
    return (lSelectedItem == null) ? null : lSelectedItem.getLayer();
  }

  /**
   * Returns the model context provider of the model to be updated.
   *
   * @return the model context provider of the model to be updated.
   */
  protected ILcdModel getModel() {
    ViewLayerContext lSelectedItem = getCustomizedObject();
    return (lSelectedItem == null) ? null : lSelectedItem.getModel();
  }

  /**
   * Returns the GXY painter of the customized GXY layer.
   *
   * @return the GXY painter of the customized GXY layer.
   */
  protected ILcdGXYPainter getGxyProvider() {
    ViewLayerContext lSelectedItem = getCustomizedObject();
    // This returns the painter of the context, not a painter provider, despite the method name.
    return (lSelectedItem == null) ? null : lSelectedItem.getPainter();
  }

  /**
   * Checks whether this customizer can edit the given object.
   *
   * @return whether this customizer can edit the given object
   */
  @Override
  public boolean canSetObject(Object aNewObject) {
    // Null is accepted to clear the customizer. Anything else must be a ViewLayerContext that the
    // superclass also accepts.
    return (aNewObject == null) || ((aNewObject instanceof ViewLayerContext) && super.canSetObject(aNewObject));
  }

  /**
   * Returns the customized object, if any.
   *
   * @return The customized object, if any.
   */
  protected final ViewLayerContext getCustomizedObject() {
    // This cast relies on canSetObject admitting only ViewLayerContext or null.
    return (ViewLayerContext) getObject();
  }

  @Override
  protected abstract void updateCustomizerPanelFromObject();
}
