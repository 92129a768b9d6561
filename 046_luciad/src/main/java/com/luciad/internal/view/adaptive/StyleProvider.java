package com.luciad.internal.view.adaptive;

import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.List;

/**
 * Defines the actual styles to be applied to each individual element of the model.
 * @see ElementStyler
 */
public interface StyleProvider {
  /**
   * Creates the style entries for domain objects.
   *
   * @param aElements the objects in the model
   * @param aRef the reference for which the styles are created
   * @param aViewRef the view reference for which the styles are created
   */
  Collection<TLcdPair<ALspStyleTargetProvider, Object>> createStyleEntries(Collection<Object> aElements, ILcdModelReference aRef, TLspContext aViewRef);

  /**
   * Retrieves the styles for the given object.
   *
   * @param aObject the object to return the styles for
   * @param aViewRef the view reference for which the styles are requested
   * @return a list containing the styles, or {@code null} to skip painting the object
   */
  List<? extends ALspStyle> getStyles(Object aObject, TLspContext aViewRef);

  /**
   * Returns the declutter group to which the given object belongs.
   *
   * @param aObject the object to get the declutter group for
   * @param aViewRef the view reference for which the group is requested
   * @return the group to which the object belongs
   */
  String getDeclutterGroup(Object aObject, TLspContext aViewRef);

  /**
   * Returns the label placement algorithm for the given object's label.
   *
   * @param aObject the object for which a label is rendered
   * @param aStyle the style of the label that is rendered
   * @param aViewRef the view reference for which the algorithm is requested
   * @return the label placement algorithm
   */
  AbstractLabelPlacer getPlacement(TLspLabelID aObject, TLspPaintState aStyle, TLspContext aViewRef);

  /**
   * Returns the priority of the given object.
   *
   * @param aObject the object whose priority is requested
   * @param aStyle the style of the object for which the priority is requested
   * @param aViewRef the view reference for which the priority is requested
   *
   * @return the object's priority
   */
  int getPriority(TLspLabelID aObject, TLspPaintState aStyle, TLspContext aViewRef);
}
