package com.luciad.lucy.map.actions.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.map.contextmenu.LightspeedMapImageSaveAction;
import com.luciad.internal.lucy.util.ArgumentChecks;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.actions.ActionFactory;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

import javax.swing.JComponent;

/**
 * Factory enabling the creation of a set of predefined actions.
 */
public class LightspeedActionFactory {

  private LightspeedActionFactory() {
  }

  /**
   * Creates an action that saves the given lucy component as an image.
   *
   * @param aLucyComponent The lucy component to save.
   * @param aLucyEnv       Lucy back end.
   * @return An action that can perform the save operation.
   */
  public static ILcdAction createForComponent(JComponent aLucyComponent, ILcyLucyEnv aLucyEnv) {
    // Component saving is shared with the GXY factory.
    return ActionFactory.createForComponent(aLucyComponent, aLucyEnv);
  }

  /**
   * Narrows to the lightspeed map component and delegates.
   */
  public static ILcdAction create(com.luciad.lucy.map.lightspeed.MapComponent mapComponent, ILcyLucyEnv aLucyEnv) {
    return createForMapComponent(mapComponent, aLucyEnv);
  }

  /**
   * Creates an action that saves the given map component as an image.
   *
   * @param aMapComponent The map component to save.
   * @param aLucyEnv      A Lucy back end.
   * @return MenuAction  An action that can perform the save operation.
   */
  public static ILcdAction createForMapComponent(ILcyGenericMapComponent<? extends LightspeedView, ? extends ILspInteractivePaintableLayer> aMapComponent, ILcyLucyEnv aLucyEnv) {
    ArgumentChecks.checkNotNull(aMapComponent, "The map component must not be null");
    ArgumentChecks.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");

    return new LightspeedMapImageSaveAction(aMapComponent, aLucyEnv);
  }
}
