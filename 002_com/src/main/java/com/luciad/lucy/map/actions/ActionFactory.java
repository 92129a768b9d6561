package com.luciad.lucy.map.actions;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ImageSaveAction;
import com.luciad.internal.lucy.map.actions.MapImageSaveAction;
import com.luciad.internal.lucy.util.ArgumentChecks;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import javax.swing.JComponent;

/**
 * Factory enabling the creation of a set of predefined actions.
 */
public final class ActionFactory {

  /**
   * Only static factory methods; no instances.
   */
  private ActionFactory() {}

  /**
   * Creates an action that saves the given lucy component as an image.
   * @param aLucyComponent The lucy component to save.
   * @param aLucyEnv Lucy back end.
   * @return An action that can perform the save operation.
   */
  public static ILcdAction createForComponent(JComponent aLucyComponent, ILcyLucyEnv aLucyEnv) {
    // Both arguments are checked before building the action, so a null fails here rather than
    // later during the save.
    ArgumentChecks.checkNotNull(aLucyComponent, "The component must not be null");
    ArgumentChecks.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");
    return new ImageSaveAction(aLucyComponent, aLucyEnv);
  }

  /**
   * Creates an action that saves the given map component as an image.
   * @param aMapComponent the mapComponent to save
   * @param aLucyEnv a Lucy back end
   * @return MenuAction an action that can perform the save operation
   */
  public static ILcdAction create(ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    // Same as createForMapComponent; ILcyMapComponent satisfies its wildcard bounds.
    return createForMapComponent(aMapComponent, aLucyEnv);
  }

  /**
   * Creates an action that saves the given map component as an image.
   * @param aMapComponent the map component to save
   * @param aLucyEnv a Lucy back end
   * @return MenuAction an action that can perform the save operation
   */
  public static ILcdAction createForMapComponent(ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> aMapComponent, ILcyLucyEnv aLucyEnv) {
    // Accepts any map component whose view and layers are GXY based.
    ArgumentChecks.checkNotNull(aMapComponent, "The map component must not be null");
    ArgumentChecks.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");
    return new MapImageSaveAction(aMapComponent, aLucyEnv);
  }
}
