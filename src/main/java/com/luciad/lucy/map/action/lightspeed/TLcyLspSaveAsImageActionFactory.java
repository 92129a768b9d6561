package com.luciad.lucy.map.action.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.map.lightspeed.MapImageExportAction;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.action.TLcySaveAsImageActionFactory;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import javax.swing.JComponent;

/**
 * Factory class to create actions that take a snapshot of a Swing component and
 * save it to an image file.
 */
public class TLcyLspSaveAsImageActionFactory {

  // not meant to be instantiated
  private TLcyLspSaveAsImageActionFactory() {
  }

  /**
   * This will create a save image action to render the content of a JComponent
   *
   * @param aComponent A component to render
   * @param aLucyEnv   A local environment
   *
   * @return a new save image action
   */
  public static ILcdAction createActionForComponent(JComponent aComponent, ILcyLucyEnv aLucyEnv) {
    // Delegates to the general, non-Lightspeed factory, which works on any JComponent.
    return TLcySaveAsImageActionFactory.createActionForComponent(aComponent, aLucyEnv);
  }

  /**
   * This will create a save image action to render the content of a map component
   *
   * @param aMapComponent A map component to render
   * @param aLucyEnv      A local environment
   *
   * @return a new save image action
   */
  public static ILcdAction createActionForMapComponent(ILcyLspMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    // The cast selects the generic overload. Without it, overload resolution would pick this more
    // specific method again and recurse without end.
    return createActionForMapComponent((ILcyGenericMapComponent<? extends ILspView, ? extends ILspLayer>) aMapComponent, aLucyEnv);
  }

  /**
   * This will create a save image action to render the content of a map component
   *
   * @param aMapComponent A map component to render
   * @param aLucyEnv      A local environment
   *
   * @return a new save image action
   */

  public static ILcdAction createActionForMapComponent(ILcyGenericMapComponent<? extends ILspView, ? extends ILspLayer> aMapComponent, ILcyLucyEnv aLucyEnv) {
    TLinCheck.checkNotNull(aMapComponent, "The map component must not be null");
    TLinCheck.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");

    // The export action is only created once both checks have passed.
    return new MapImageExportAction(aMapComponent, aLucyEnv);
  }

}
