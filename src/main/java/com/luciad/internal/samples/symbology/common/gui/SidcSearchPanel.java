/*
 * Offers a searchable list of readable symbol names and reports the SIDC behind the chosen name
 * through onSidcSelected. rebuildIndex walks the MS2525 or APP6 node tree of the current
 * symbology's standard. It gives each accepted non-folder node a name unique within the index,
 * maps that name to the node's code mask, and hands the sorted names to the search panel. Changing
 * the symbology or the SIDC filter rebuilds the whole index, and selectDisplayName reads it back.
 */
package com.luciad.internal.samples.symbology.common.gui;

import com.luciad.internal.samples.common.search.SearchPanel;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.model.TLcdAPP6ANode;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bNode;
import com.luciad.util.ILcdFilter;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Search field specifically for searching for SIDCs.
 *
 * This class adapts the {@link SearchPanel} to search for SIDCs and their displayable names.
 * Subclasses can react to the selected SIDC by implementing {@link #onSidcSelected(String)}.
 * Optionally, the SIDCs can be filtered by a given {@link ILcdFilter}.
 */
public abstract class SidcSearchPanel extends SearchPanel {

  /**
   * Maps display name to SIDC code mask; the keys double as the search strings.
   */
  private final Map<String, String> searchIndex = new HashMap<String, String>();
  private CommonSymbology symbology;
  private ILcdFilter<String> sidcFilter;

  public SidcSearchPanel(CommonSymbology aSymbology) {
    setSymbology(aSymbology);
    setFont(new Font("Monospaced", Font.PLAIN, 14));
    Font f = new Font("Monospaced", Font.PLAIN, 12);
    getSearchComponent().setListFont(f);
    setListWidthFactor(2.0);
  }

  protected final void selectDisplayName(String aValue) {
    // A name that is not in the index yields a null SIDC for the subclass.
    onSidcSelected(searchIndex.get(aValue));
    setSearchStrings(getSearchComponent().getItems());
  }

  protected abstract void onSidcSelected(String aSidc);

  public void setSidcFilter(ILcdFilter<String> aSIDCFilter) {
    sidcFilter = aSIDCFilter;
    rebuildIndex();
  }

  public CommonSymbology getSymbology() {
    return symbology;
  }

  public void setSymbology(CommonSymbology aSymbology) {
    // Identity check: setting the same symbology again keeps the existing index without
    // rebuilding.
    if (symbology == aSymbology) {
      return;
    }
    symbology = aSymbology;
    rebuildIndex();
  }

  private void rebuildIndex() {
    searchIndex.clear();
    // A null symbology leaves the index and search list empty; a non-null standard of any other
    // type throws IllegalArgumentException.
    Object standard = symbology == null ? null : symbology.getStandard();
    if (standard instanceof ELcdMS2525Standard) {
      TLcdMS2525bNode node = TLcdMS2525bNode.getRoot((ELcdMS2525Standard) standard);
      indexNodes(node, searchIndex);
    } else if (standard instanceof ELcdAPP6Standard) {
      TLcdAPP6ANode node = TLcdAPP6ANode.getRoot((ELcdAPP6Standard) standard);
      indexNodes(node, searchIndex);
    } else if (standard != null) {
      throw new IllegalArgumentException("Unsupported standard " + symbology);
    }
    // Sorted so the list shows names alphabetically rather than in HashMap order.
    Set<String> searchStrings = searchIndex.keySet();
    List<String> sortedSearchStrings = new ArrayList<String>(searchStrings);
    Collections.sort(sortedSearchStrings);
    setSearchStrings(sortedSearchStrings.toArray(new String[sortedSearchStrings.size()]));
  }

  private void indexNodes(TLcdMS2525bNode aNode, Map<String, String> aSearchStringToSIDC) {
    // Folder-only nodes get no entry, but their children are still visited below.
    if (!aNode.isFolderOnly()) {
      String displayName = SymbolUtil.getDisplayName(new TLcdEditableMS2525bObject(aNode.getCodeMask(), aNode.getStandard()));
      TLcdMS2525bNode parent = aNode.getParent();
      // The direct parent name is always appended; further ancestors are added only while the name
      // collides with an existing key. Example: node X under P under G gets X plus P, and if that
      // key is already taken, G is appended as well. If the ancestors run out, put replaces the
      // earlier SIDC for that name.
      if (parent != null) {
        displayName = SymbolUtil.appendParentName(displayName, parent.getName());
        parent = parent.getParent();
      }
      while (aSearchStringToSIDC.containsKey(displayName) && parent != null) {
        displayName = SymbolUtil.appendParentName(displayName, parent.getName());
        parent = parent.getParent();
      }
      // The filter is checked after naming, so rejected nodes never claim a name and cannot force
      // other nodes' names to grow longer.
      if (accept(aNode.getCodeMask())) {
        aSearchStringToSIDC.put(displayName, aNode.getCodeMask());
      }
    }
    for (TLcdMS2525bNode node : aNode.getChildren()) {
      indexNodes(node, aSearchStringToSIDC);
    }
  }

  private void indexNodes(TLcdAPP6ANode aNode, Map<String, String> aSearchStringToSIDC) {
    if (!aNode.isFolderOnly()) {
      String displayName = SymbolUtil.getDisplayName(new TLcdEditableAPP6AObject(aNode.getCodeMask(), aNode.getStandard()));
      TLcdAPP6ANode parent = aNode.getParent();
      // Same naming and collision rule as the MS2525 variant above.
      if (parent != null) {
        displayName = SymbolUtil.appendParentName(displayName, parent.getName());
        parent = parent.getParent();
      }
      while (aSearchStringToSIDC.containsKey(displayName) && parent != null) {
        displayName = SymbolUtil.appendParentName(displayName, parent.getName());
        parent = parent.getParent();
      }
      if (accept(aNode.getCodeMask())) {
        aSearchStringToSIDC.put(displayName, aNode.getCodeMask());
      }
    }
    for (TLcdAPP6ANode node : aNode.getChildren()) {
      indexNodes(node, aSearchStringToSIDC);
    }
  }

  private boolean accept(String aCode) {
    // With no filter set, every code is accepted.
    return sidcFilter == null || sidcFilter.accept(aCode);
  }

}
