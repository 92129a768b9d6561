/*
 * Shows two sorted, duplicate-free lists side by side: continents, the first letters of the
 * non-empty regions, and all regions. The loader asks isChosen for each region, which accepts a
 * region selected itself or one whose first letter is a selected continent. Each setter replaces
 * the whole selection of its list.
 */
package com.luciad.format.dafif.gui;

import com.luciad.util.ILcdStringTranslator;

import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lets the user choose the ICAO regions to load, one by one or by continent (the first letter of
 * the regions).
 */
public class TLcdDAFIFRegionChooser extends JPanel {

  private final JList<String> fContinents;
  private final JList<String> fRegions;

  TLcdDAFIFRegionChooser(Collection<String> aRegions, ILcdStringTranslator aTranslator) {
    super(new GridLayout(1, 2));
    TreeSet<String> continents = new TreeSet<>();
    // Empty regions are skipped since substring(0, 1) would throw; regions EB, ED and KZ give
    // continents E and K.
    aRegions.stream().filter(region -> !region.isEmpty()).forEach(region -> continents.add(region.substring(0, 1)));
    fContinents = new JList<>(continents.toArray(new String[0]));
    // An empty region still shows here and can be chosen only by selecting it.
    fRegions = new JList<>(new TreeSet<>(aRegions).toArray(new String[0]));
    JScrollPane continentPane = new JScrollPane(fContinents);
    continentPane.setBorder(BorderFactory.createTitledBorder(aTranslator.translate("Continents")));
    JScrollPane regionPane = new JScrollPane(fRegions);
    regionPane.setBorder(BorderFactory.createTitledBorder(aTranslator.translate("ICAO regions")));
    add(continentPane);
    add(regionPane);
  }

  public String[] getSelectedContinents() {
    return fContinents.getSelectedValuesList().toArray(new String[0]);
  }

  public void setSelectedContinents(String[] aContinents) {
    select(fContinents, aContinents);
  }

  public String[] getSelectedRegions() {
    return fRegions.getSelectedValuesList().toArray(new String[0]);
  }

  public void setSelectedRegions(String[] aRegions) {
    select(fRegions, aRegions);
  }

  /**
   * @return whether aRegion is chosen: itself, or through its continent
   */
  boolean isChosen(String aRegion) {
    // With continent E selected, ED is chosen without being selected itself; an empty region has
    // no continent.
    return Arrays.asList(getSelectedRegions()).contains(aRegion) ||
           (!aRegion.isEmpty() && Arrays.asList(getSelectedContinents()).contains(aRegion.substring(0, 1)));
  }

  private static void select(JList<String> aList, String[] aValues) {
    List<String> values = Arrays.asList(aValues);
    // Cleared first so values absent from aValues end deselected; values the list lacks are
    // ignored.
    aList.clearSelection();
    for (int i = 0; i < aList.getModel().getSize(); i++) {
      if (values.contains(aList.getModel().getElementAt(i))) {
        aList.addSelectionInterval(i, i);
      }
    }
  }
}
