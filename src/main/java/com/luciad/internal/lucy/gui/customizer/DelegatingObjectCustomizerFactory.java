package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyObjectCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.Customizer;
import java.util.NoSuchElementException;

/**
 * Lucy specific implementation of the delegation pattern. This factory will be registered as an {@link ILcyObjectCustomizerFactory},
 * but will internally forward all calls to a {@link ILcyCustomizerPanelFactory}.
 */
public class DelegatingObjectCustomizerFactory implements ILcyObjectCustomizerFactory {

  private final ILcyCustomizerPanelFactory panelFactory;
  private final ILcyLucyEnv fLucyEnv;
  private final String fName;
  private final ILcdFilter modelFilter;

  /**
   * Registers the given (delegate) customizer panel factory with the context of the given Lucy Environment,
   * so it will be used by the context-aware components.
   * This method wraps the delegate to create a {@link DelegatingObjectCustomizerFactory} that is used
   * by the Lucy Object Customizer GUI.
   *
   * @param aLucyEnv       the Lucy environment
   * @param aFactory       the factory that will be used
   * @param aDisplayName   the display name in the GUI
   * @param aModelFilter    the condition under which this object customizer panel can be used
   */
  public static void register(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aFactory, String aDisplayName, ILcdFilter aModelFilter) {
    // Register the customizer panel factory
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addCustomizerPanelFactory(aFactory);
    // Register the wrapping object customizer factory
    aLucyEnv.addObjectCustomizerFactory(new DelegatingObjectCustomizerFactory(aLucyEnv, aFactory, aDisplayName, aModelFilter));
  }

  /**
   * Removes the given customizer panel factory from the context of the given Lucy Environment,
   * so it can no longer be used by the context-aware components.
   *
   * @param aLucyEnv  the Lucy environment
   * @param aFactory  the factory that will no longer be used
   */
  public static void unregister(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aFactory) {
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).removeCustomizerPanelFactory(aFactory);
    // The index only advances when nothing was removed, because removing an entry shifts the later
    // ones down and the count is re-read each pass; advancing after a removal would skip the next
    // factory.
    for (int i = 0; i < aLucyEnv.getObjectCustomizerFactoryCount(); ) {
      ILcyObjectCustomizerFactory customizerFactory = aLucyEnv.getObjectCustomizerFactory(i);
      // Matching is by identity with the delegate, so every wrapper around the same panel factory
      // is removed, whatever its display name or filter.
      if (customizerFactory instanceof DelegatingObjectCustomizerFactory && aFactory == ((DelegatingObjectCustomizerFactory) customizerFactory).getPanelFactory()) {
        aLucyEnv.removeObjectCustomizerFactory(customizerFactory);
      } else {
        i++;
      }
    }
  }

  /**
   * Creates a new object customizer factory instance that internally delegates to another
   * {@link ILcyCustomizerPanelFactory}.
   * <p/>
   * Instances created by this method have to be registered as
   * {@link ILcyObjectCustomizerFactory objectCustomizerFactory} on a Lucy Env.
   *
   * @param aLucyEnv       the Lucy environment
   * @param aDelegateFactory  the delegate customizer panel factory
   * @param aModelFilter    the condition under which this object customizer panel can be used
   */
  public DelegatingObjectCustomizerFactory(ILcyLucyEnv aLucyEnv, ILcyCustomizerPanelFactory aDelegateFactory, String aName, ILcdFilter aModelFilter) {
    fLucyEnv = aLucyEnv;
    panelFactory = aDelegateFactory;
    fName = aName;
    modelFilter = aModelFilter;
  }

  /**
   * Identity of this delegate is what unregister uses to find and remove the wrapper.
   */
  public ILcyCustomizerPanelFactory getPanelFactory() {
    return panelFactory;
  }

  @Override
  public boolean canCreateObjectCustomizer(
          Object aObject, ILcdModel aModel, ILcdGXYView aGXYView) {
    if (!modelFilter.accept(aModel)) {
      return false;
    }
    TLcyDomainObjectContext context = createContext(aGXYView, aModel, aObject);
    return panelFactory.canCreateCustomizerPanel(context);
  }

  /**
   * The layer is looked up from the given model, and the context's model is then taken from that
   * layer, not from aModel directly.
   */
  private static TLcyDomainObjectContext createContext(ILcdGXYView aGXYView, ILcdModel aModel, Object aObject) {
    ILcdLayer layer;
    // A model that is not in the view yields a context with null layer and null model instead of
    // failing the check.
    try {
      layer = aGXYView.layerOf(aModel);
    } catch (NoSuchElementException ex) {
      layer = null;
    }
    ILcdModel model = layer == null ? null : layer.getModel();
    return new TLcyDomainObjectContext(aObject, model, layer, aGXYView);
  }

  @Override
  public String createObjectCustomizerDisplayName(
          Object aObject, ILcdModel aModel, ILcdGXYView aGXYView) {
    return fName;
  }

  @Override
  public Customizer createObjectCustomizer(
          Object aObject, ILcdModel aModel, ILcdGXYView aGXYView) {
    ILcyCustomizerPanel customizerPanel = panelFactory.createCustomizerPanel(
            createContext(aGXYView, aModel, aObject));
    // Every panel created here reports its undoable edits to the environment's undo manager.
    customizerPanel.addUndoableListener(fLucyEnv.getUndoManager());
    // The model filter is used when checking, not when creating; it applies again later, when an
    // object is set on the returned customizer.
    return new ViewObjectCustomizer(customizerPanel, modelFilter, aGXYView);
  }

  private static class ViewObjectCustomizer extends CustomizerPanelHost {

    private final ILcdGXYView view;
    private final ILcdFilter modelFilter;

    public ViewObjectCustomizer(ILcyCustomizerPanel aCustomizerPanel, ILcdFilter aModelFilter, ILcdGXYView aView) {
      super(aCustomizerPanel);
      this.modelFilter = aModelFilter;
      this.view = aView;
    }

    @Override
    public void setObject(Object aObject) {
      // The layer is searched again from the view and filter for each object, so the layer given
      // at creation time plays no part here.
      ILcdLayer layer = com.luciad.internal.lucy.map.ApplicationPaneUtil.findLayer(view, modelFilter, aObject);
      if (layer == null) {
        // Objects that are in no matching layer, or that the panel refuses, are rejected with an
        // IllegalArgumentException instead of being ignored.
        throw new IllegalArgumentException();
      }
      TLcyDomainObjectContext context = new TLcyDomainObjectContext(aObject, layer.getModel(), layer, view);
      if (customizerPanel.canSetObject(context)) {
        customizerPanel.setObject(context);
      } else {
        throw new IllegalArgumentException();
      }
    }
  }

}
