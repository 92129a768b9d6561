package com.luciad.lucy;

import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * UI layer for the MapComponentChooser.
 */
class MapComponentChooserUI {
  private final ILcyLucyEnv fLucyEnv;

  MapComponentChooserUI(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Shows the dialog and returns the chosen values as well as the result of the dialog.
   * @param aMapComponentsToChooseFrom the components which can be chosen from
   * @param aDialogTitle the dialog title
   * @param aMessage the message explaining what the selected map component will be loaded into
   * @param aIncludeOKForAll whether or not the option to accept all the same for the following data sources must be included
   * @param aParentComponent the dialog parent component
   * @return the choose result
   */
  public MapComponentChooserUIResult showChooserDialog(List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aMapComponentsToChooseFrom, String aDialogTitle, String aMessage, boolean aIncludeOKForAll, Component aParentComponent) {
    // A new renderer is created for each dialog, so that renderer holds no state between calls.
    TLinUserDialog.ListChooserReturnInfo returnInfo = TLinUserDialog.getSharedInstance(fLucyEnv).showListChooserDialogMultipleOptions(aParentComponent,
                                                                                                                                      aDialogTitle,
                                                                                                                                      aMessage,
                                                                                                                                      aMapComponentsToChooseFrom,
                                                                                                                                      new MapComponentListCellRenderer(),
                                                                                                                                      aIncludeOKForAll,
                                                                                                                                      null);

    int buttonPressed = returnInfo.getButtonPressed();
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> chosenMapComponents = extractChosenComponents(returnInfo);
    // Button 0 or 1 accepts, and only button 0 also asks for caching. Any other index, for example
    // 2, counts as cancelled.
    return new MapComponentChooserUIResult(chosenMapComponents, buttonPressed == 0 || buttonPressed == 1, buttonPressed == 0);
  }

  /**
   * Fetches the chooser values from the chooser return info; these must be castable to ILcyGenericMapComponent
   * @param aReturnInfo the return info
   * @return the chosen map components
   */
  private List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> extractChosenComponents(TLinUserDialog.ListChooserReturnInfo aReturnInfo) {
    List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> chosenMapComponents = new ArrayList<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>();
    Object mapComponentArray = aReturnInfo.getChosenValue();
    // A chosen value that is not an Object array, such as null, gives an empty list. Elements are
    // cast unchecked, so a non-map-component element throws ClassCastException here.
    if (mapComponentArray instanceof Object[]) {
      Object[] array = (Object[]) mapComponentArray;
      for ( Object anArray : array ) {
        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = (ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>) anArray;
        chosenMapComponents.add(mapComponent);
      }
    }
    return chosenMapComponents;
  }

  /**
   * Cell render for the <code>ILcyGenericMapComponent</code>; only for the map names.
   */
  private static class MapComponentListCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // Values that are not map components keep the text set by the default renderer.
      if (value instanceof ILcyGenericMapComponent) {
        setText(((ILcyGenericMapComponent) value).getMapName());
      }
      return this;
    }
  }

  /**
   * Immutable result holder. chosenComponents is never null when built by showChooserDialog,
   * because extractChosenComponents always returns a new list.
   */
  static final class MapComponentChooserUIResult {
    final boolean accepted;
    final boolean cacheChoice;
    final List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> chosenComponents;

    MapComponentChooserUIResult(List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> aChosenValues, boolean aAccepted, boolean aCacheChoice) {
      chosenComponents = aChosenValues;
      accepted = aAccepted;
      cacheChoice = aCacheChoice;
    }
  }
}
