/*
 * Puts a SIDC search panel and a browse panel side by side in a flat toolbar and routes a SIDC
 * chosen in either panel to one abstract onSidcSelected callback. The panels are always both
 * created, but only those named in the component set are added. Symbology and filter changes are
 * pushed to both panels so they stay consistent.
 */
package com.luciad.internal.samples.symbology.common.gui;

import com.luciad.internal.samples.common.SwingUtil;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdStringTranslator;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.EnumSet;

import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Toolbar containing a search field and a browse panel to choose a symbol.
 */
public abstract class SymbolChooserToolBar extends JToolBar {

  private final SidcSearchPanel searchPanel;
  private final BrowsePanel browsePanel;

  /**
   * Shows both SEARCH and BROWSE and uses no SIDC filter.
   */
  public SymbolChooserToolBar( CommonSymbology aSymbology, ILcdStringTranslator aStringTranslator ) {
    this( EnumSet.allOf( ChooserComponent.class ), aSymbology, null, aStringTranslator );
  }

  public SymbolChooserToolBar( EnumSet<ChooserComponent> aComponents, CommonSymbology aSymbology, ILcdFilter<String> aSIDCFilter, ILcdStringTranslator aStringTranslator ) {
    FlowLayout layout = new FlowLayout( FlowLayout.LEFT );
    layout.setVgap( 0 );
    setLayout( layout );
    // Both anonymous panel subclasses forward their selection to the toolbar's abstract
    // onSidcSelected, so subclasses handle a pick from either panel in one place.
    browsePanel = new BrowsePanel( aSymbology, aSIDCFilter, aStringTranslator ) {
      @Override
      protected void onSidcSelected( String aSIDC ) {
        SymbolChooserToolBar.this.onSidcSelected( aSIDC );
      }

      @Override
      public void setText( String aText ) {
        // Text longer than 28 characters is cut to its first 25 plus "...", so a 30-character
        // label becomes exactly 28 characters.
        if ( aText != null && aText.length() > 28 ) {
          aText = aText.substring( 0, 25 ) + "...";
        }
        super.setText( aText );
      }
    };
    searchPanel = new SidcSearchPanel( aSymbology ) {
      @Override
      protected void onSidcSelected( String aSIDC ) {
        SymbolChooserToolBar.this.onSidcSelected( aSIDC );
      }
    };
    if ( aComponents.contains( ChooserComponent.SEARCH ) ) {
      add( searchPanel );
    }
    // The enum has two values, so a size above one means both panels are shown and a separator
    // goes between them.
    if ( aComponents.size() > 1 ) {
      addSeparator();
    }
    if ( aComponents.contains( ChooserComponent.BROWSE ) ) {
      add( browsePanel );
    }
    SwingUtil.makeFlat( this );
  }

  public BrowsePanel getBrowsePanel() {
    return browsePanel;
  }

  protected abstract void onSidcSelected( String aSIDC );

  /**
   * Only the browse panel receives the default SIDC, while the search panel just switches
   * symbology.
   */
  public void setSymbology( CommonSymbology aSymbology, String aDefaultSIDC ) {
    searchPanel.setSymbology( aSymbology );
    browsePanel.setSymbology( aSymbology, aDefaultSIDC );
  }

  public ILcdFilter<String> getSIDCFilter() {
    return browsePanel.getSIDCFilter();
  }

  /**
   * The filter is applied to both panels, but the getter reads it back from the browse panel only.
   */
  public void setSIDCFilter( ILcdFilter<String> aFilter ) {
    browsePanel.setSIDCFilter( aFilter );
    searchPanel.setSidcFilter( aFilter );
  }

  /**
   * The symbology is read from the search panel, which setSymbology keeps in step with the browse
   * panel.
   */
  public CommonSymbology getSymbology() {
    return searchPanel.getSymbology();
  }

  /**
   * Enabling the toolbar alone would not reach the child controls, so the search field and the
   * browse panel are switched explicitly.
   */
  @Override
  public void setEnabled( boolean aEnabled ) {
    super.setEnabled( aEnabled );
    searchPanel.getSearchField().setEnabled( aEnabled );
    browsePanel.setEnabled( aEnabled );
  }

  /**
   * Returning the preferred size for both the minimum and the maximum pins the toolbar to its
   * preferred size in layouts that honour those limits.
   */
  @Override
  public Dimension getMinimumSize() {
    return super.getPreferredSize();
  }

  @Override
  public Dimension getMaximumSize() {
    return super.getPreferredSize();
  }

  public void setSearchHint( String aSearchHint ) {
    searchPanel.setSearchHint( aSearchHint );
  }

  public void setSelectButtonText( String aSelectButtonText ) {
    browsePanel.setSelectButtonText( aSelectButtonText );
  }

  public JTextField getSearchField() {
    return searchPanel.getSearchField();
  }

  public enum ChooserComponent {
    SEARCH,
    BROWSE
  }
}
