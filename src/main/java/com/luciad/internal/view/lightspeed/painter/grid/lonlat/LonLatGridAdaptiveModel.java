package com.luciad.internal.view.lightspeed.painter.grid.lonlat;

import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.lightspeed.context.ALinRunnableWithContext;
import com.luciad.internal.view.lightspeed.painter.adaptive.TLin3DAdaptiveModel;
import com.luciad.internal.view.lightspeed.painter.adaptive.TLinViewBasedUpdateSupport;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adaptive model which generates a lon/lat grid, with update support per registered view.
 */
public class LonLatGridAdaptiveModel extends TLin3DAdaptiveModel {

  // View-specific update support objects.
  private final Map<ILspView, TLinViewBasedUpdateSupport> updateSupports = new WeakHashMap<ILspView, TLinViewBasedUpdateSupport>();

  public LonLatGridAdaptiveModel(TLcdModelDescriptor aDescriptor, ILinAdaptiveDataProvider aProvider) {
    super(aDescriptor, aProvider, 3);
  }

  /**
   * Registers a view to this adaptive model.
   *
   * @param aView the view to register.
   */
  public void registerView(ILspView aView) {
    TLinViewBasedUpdateSupport updateSupport = updateSupports.get(aView);
    assert updateSupport == null : "registerView: Update support should be null for view: " + aView;

    // Each view gets its own update support, which schedules the update runnable in that view's
    // context.
    updateSupport = new TLinViewBasedUpdateSupport(createUpdateRunnable());
    updateSupports.put(aView, updateSupport);
  }

  /**
   * Unregisters a view from this adaptive model.
   *
   * @param aView the view to unregister.
   */
  public void unregisterView(ILspView aView) {
    // Removing a view that was never registered gives null; with assertions off, the dispose call
    // then throws a NullPointerException.
    TLinViewBasedUpdateSupport updateSupport = updateSupports.remove(aView);
    assert updateSupport != null : "unregisterView: Update support should not be null for view: " + aView;

    updateSupport.dispose();
  }

  @Override
  public boolean update(ILinViewContext aContext) {
    final TLinLspViewContext viewContext = (TLinLspViewContext) aContext;
    final ILspView view = viewContext.getContext().getView();

    // update is only valid for views passed to registerView first.
    TLinViewBasedUpdateSupport updateSupport = updateSupports.get(view);
    assert updateSupport != null : "update: Update support should not be null for view: " + view;

    updateSupport.update(viewContext.getContext());
    // Always reports true; the actual model update is left to the per-view update support.
    return true;
  }

  // Creates a runnable to only update this model in the context of the view for which the update is invoked.
  private ALinRunnableWithContext createUpdateRunnable() {
    // Invoke the default update mechanism of TLin3DAdaptiveModel.
    return new ALinRunnableWithContext(true) {
      @Override
      protected void run(TLspContext aContext) {
        // Calls the superclass update directly, because calling this class's update would route
        // back through the update support.
        LonLatGridAdaptiveModel.super.update(new TLinLspViewContext(aContext));
      }
    };
  }

}
