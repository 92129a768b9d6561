package com.luciad.lucy.map.action;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.SaveAsImageAction;
import com.luciad.internal.lucy.map.action.SaveMapViewAsImageAction;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import javax.swing.JComponent;

/**
 * Factory responsible for creating actions that take a screenshot
 * and save it as an image.
 * <p/>
 * Two types of actions can be created:
 * <ul>
 * <li>Tied to a map component: makes a screenshot of the map component.</li>
 * <li>Tied to a Swing component: makes a screenshot of the
 * given Swing {@link javax.swing.JComponent}.</li>
 * </ul>
 */
public final class TLcySaveAsImageActionFactory {

  /**
   * The private constructor keeps this factory static-only.
   */
  private TLcySaveAsImageActionFactory() {
    // Not to be instantiated
  }

  /**
   * Creates the action that will make a screenshot of the component
   * when it is triggered.
   *
   * @param aComponent The Swing component to take a screenshot from
   *                   when the action is triggered.
   * @param aLucyEnv   The back-end to use.
   * @return A 'save as image' action.
   */
  public static ILcdAction createActionForComponent(JComponent aComponent, ILcyLucyEnv aLucyEnv) {
    // Null arguments are rejected here, at creation time, rather than when the action is
    // triggered.
    TLinCheck.checkNotNull(aComponent, "The component must not be null");
    TLinCheck.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");

    return new SaveAsImageAction(aComponent, aLucyEnv);
  }

  /**
   * Creates the action that will make a screenshot of the map component
   * when it is triggered.
   *
   * @param aMapComponent The map component to take a screenshot from
   *                      when the action is triggered.
   * @param aLucyEnv      The back-end to use.
   * @return An 'save as image' action.
   */
  public static ILcdAction createActionForMapComponent(ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    // The cast selects the generic overload, so both entry points share the same null checks and
    // action type.
    return createActionForMapComponent((ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer>) aMapComponent, aLucyEnv);
  }

  /**
   * Creates the action that will make a screenshot of the map component
   * when it is triggered.
   *
   * @param aMapComponent The map component to take a screenshot from
   *                      when the action is triggered.
   * @param aLucyEnv      The back-end to use.
   * @return An 'save as image' action.
   */
  public static ILcdAction createActionForMapComponent(ILcyGenericMapComponent<? extends ILcdGXYView, ? extends ILcdGXYLayer> aMapComponent, ILcyLucyEnv aLucyEnv) {
    // This overload is the one that performs the null checks for both map entry points.
    TLinCheck.checkNotNull(aMapComponent, "The map component must not be null");
    TLinCheck.checkNotNull(aLucyEnv, "The Lucy back-end must not be null");

    return new SaveMapViewAsImageAction(aMapComponent, aLucyEnv);
  }
}
