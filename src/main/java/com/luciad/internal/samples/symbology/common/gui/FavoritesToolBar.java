/*
 * Builds a flat Swing toolbar with one button per favorite symbol, wrapped here rather than
 * subclassed so subclasses can swap the toolbar via createToolBar. A weak collection listener on
 * the favorites rebuilds every button whenever a favorite is added or removed. Clicking a button
 * reports its symbology and SIDC pair to the abstract onFavoriteSelected. A right click opens a
 * shared popup whose Remove item deletes that favorite, which in turn triggers the rebuild. Each
 * button stores its own symbology and SIDC as client properties, and both the click handler and
 * the popup read them back from there.
 */
package com.luciad.internal.samples.symbology.common.gui;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdResizeableIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.util.TLcdPair;
import com.luciad.util.collections.ILcdCollection;
import com.luciad.util.collections.ILcdCollectionListener;
import com.luciad.util.collections.TLcdCollectionEvent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Toolbar showing the favorite symbols as buttons.
 */
public abstract class FavoritesToolBar {

  /**
   * These client-property keys link each button to the favorite it shows and are read by both the
   * click handler and the popup's Remove action.
   */
  private static final String SIDC_KEY = "SIDC";
  private static final String SYMBOLOGY_KEY = "SYMBOLOGY";

  /**
   * This is the pixel size of symbol icons, and it also sets the icon providers' resolution.
   */
  private int fSymbolSize = 32;
  private final int fButtonHeight;
  private final JPopupMenu popup;
  private final ILcdCollectionListener fCollectionListener;
  private final SymbologyFavorites fFavorites;
  private ILcdObjectIconProvider fIconProvider;
  private ILcdObjectIconProvider fFallbackIconProvider;
  private final ILcdUndoableListener fUndoManager;
  private final JToolBar fToolBar;

  /**
   * Order matters here: icon providers and the popup must exist before rebuildToolBar creates
   * buttons that use them. Because the constructor calls the overridable addFavoriteButtons, an
   * override runs before the subclass's own fields are initialized.
   */
  public FavoritesToolBar( final SymbologyFavorites aFavorites, ILcdUndoableListener aUndoManager ) {
    fFavorites = aFavorites;
    fUndoManager = aUndoManager;
    // The button height is measured once, from the initial 32-pixel size, and later setSymbolSize
    // calls do not change it.
    fButtonHeight = getButtonHeight();

    updateIconProviders();
    popup = createPopupMenu();
    // The listener holds the toolbar only weakly, so registering it on the long-lived favorites
    // collection does not keep the toolbar alive.
    fCollectionListener = new WeakFavoritesListener( this );
    fFavorites.getAllFavorites().addCollectionListener( fCollectionListener );

    fToolBar = createToolBar();
    ComponentSizes.makeFlat( fToolBar );

    FlowLayout toolBarLayout = new FlowLayout( FlowLayout.LEFT );
    toolBarLayout.setVgap( 0 );
    fToolBar.setLayout( toolBarLayout );
    fToolBar.addPropertyChangeListener(
        new PropertyChangeListener() {
          public void propertyChange( PropertyChangeEvent aEvent ) {
          }
        }
    );
    setSymbolSize( fSymbolSize );
    rebuildToolBar();
  }

  protected JToolBar createToolBar() {
    return new JToolBar();
  }

  public JToolBar getToolBar() {
    return fToolBar;
  }

  public void setOpaque( boolean aOpaque ) {
    fToolBar.setOpaque( aOpaque );
  }

  private void updateIconProviders() {
    fIconProvider = SymbolUtil.createIconProvider( fSymbolSize );
    fFallbackIconProvider = SymbolUtil.createFallbackIconProvider( fSymbolSize );
  }

  private int getButtonHeight() {
    // A dummy button with an empty icon of the symbol size yields the height that real favorite
    // buttons will have.
    JButton button = new JButton( new TLcdSWIcon( new TLcdResizeableIcon( null, fSymbolSize, fSymbolSize ) ) );
    return button.getPreferredSize().height;
  }

  /**
   * Only new buttons use the new size, and existing buttons keep their icons until the next
   * rebuild.
   */
  public void setSymbolSize( int aSymbolSize ) {
    fSymbolSize = aSymbolSize;
    updateIconProviders();
  }

  public ILcdCollectionListener getCollectionListener() {
    return fCollectionListener;
  }

  public ILcdUndoableListener getUndoManager() {
    return fUndoManager;
  }

  private JPopupMenu createPopupMenu() {
    JPopupMenu popup = new JPopupMenu();
    popup.add( new JMenuItem( new AbstractAction( "Remove" ) {
      public void actionPerformed( ActionEvent aActionEvent ) {
        // The invoker is the favorite button that was right-clicked, and removing from the
        // favorites fires ELEMENT_REMOVED, which rebuilds the toolbar without this button.
        String sidc = (String) ( (JComponent) popup.getInvoker() ).getClientProperty( SIDC_KEY );
        CommonSymbology symbology = (CommonSymbology) ( (JComponent) popup.getInvoker() ).getClientProperty( SYMBOLOGY_KEY );
        fFavorites.getFavoritesFor( symbology ).remove( sidc );
      }
    } ) );

    return popup;
  }

  public SymbologyFavorites getFavorites() {
    return fFavorites;
  }

  protected abstract void onFavoriteSelected( TLcdPair<CommonSymbology, String> aSymbol );

  /**
   * The fallback provider is tried only when the primary provider cannot render the symbol, and
   * null is returned when neither can.
   */
  private ILcdIcon getSymbolIcon( Object aSymbol ) {
    ILcdIcon icon = null;
    if ( fIconProvider.canGetIcon( aSymbol ) ) {
      icon = fIconProvider.getIcon( aSymbol );
    }
    else if ( fFallbackIconProvider.canGetIcon( aSymbol ) ) {
      icon = fFallbackIconProvider.getIcon( aSymbol );
    }
    return icon;
  }

  protected void rebuildToolBar() {
    fToolBar.removeAll();
    // The strut keeps the toolbar at button height even when there are no favorites to show.
    fToolBar.add( Box.createRigidArea( new Dimension( 1, fButtonHeight ) ) ); // force the correct height for the toolbar
    addFavoriteButtons();
    fToolBar.revalidate();
    fToolBar.repaint();
  }

  protected void addFavoriteButtons() {
    final ILcdCollection<TLcdPair<CommonSymbology, String>> favorites = getFavorites().getAllFavorites();
    favorites.removeCollectionListener( fCollectionListener ); // disable collection listener while adding/removing individual buttons

    for ( TLcdPair<CommonSymbology, String> pair : favorites ) {
      JButton btn = createFavoriteButton( pair.getKey(), pair.getValue() );
      fToolBar.add( btn );
    }
    favorites.addCollectionListener( fCollectionListener );
  }

  protected JButton createFavoriteButton( CommonSymbology aSymbology, String aSIDC ) {
    final JButton btn = new JButton();
    btn.addActionListener(
        new ActionListener() {
          public void actionPerformed( ActionEvent aActionEvent ) {
            onFavoriteSelected( new TLcdPair<CommonSymbology, String>( (CommonSymbology)btn.getClientProperty( SYMBOLOGY_KEY ), (String) btn.getClientProperty( SIDC_KEY ) ) );
          }
        }
    );
    btn.addMouseListener( new PopupTriggerListener() );
    btn.putClientProperty( SIDC_KEY, aSIDC );
    btn.putClientProperty( SYMBOLOGY_KEY, aSymbology );

    configureButton( aSymbology, aSIDC, btn );
    return btn;
  }

  /**
   * A temporary symbol is built from the SIDC so its name, shape type and colour can be queried.
   * Lines get a coloured square labelled with an acronym. Other symbols use the icon providers,
   * and the SIDC itself becomes the button text when no icon is available.
   */
  private void configureButton( CommonSymbology aSymbology, String aSIDC, JButton aBtn ) {
    Object symbol = SymbolUtil.createSymbol( aSymbology, false );
    SymbolUtil.setSIDC( symbol, aSIDC );
    String symbolName = getSymbolName( symbol );

    ILcdIcon symbolIcon;
    if ( isLine( symbol ) ) {
      symbolIcon = new AreaLabelIcon( fSymbolSize, fSymbolSize, getAreaColor( symbol ), createAcronym( symbolName ) );
    }
    else {
      symbolIcon = getSymbolIcon( symbol );
    }

    if ( symbolIcon != null ) {
      aBtn.setIcon( new TLcdSWIcon( symbolIcon ) );
      ComponentSizes.makeSquare( aBtn );
    }
    else {
      aBtn.setText( aSIDC );
    }
    aBtn.setToolTipText( symbolName );
  }

  private String getSymbolName( Object aSymbol ) {
    return SymbolUtil.getDisplayName( aSymbol );
  }

  /**
   * Each match is a run of non-whitespace, and group 1 captures its first character only when that
   * is a letter. For example, "Minimum Risk Route" gives "MRR", while a word starting with a digit
   * adds nothing.
   */
  private String createAcronym( String aString ) {
    Pattern pattern = Pattern.compile( "([A-Za-z]?)[^\\s]*" );
    Matcher matcher = pattern.matcher( aString );
    StringBuilder acronymBuilder = new StringBuilder();
    while ( matcher.find() ) {
      acronymBuilder.append( matcher.group( 1 ) );
    }
    return acronymBuilder.toString();
  }

  private boolean isLine( Object aSymbol ) {
    return SymbolUtil.isLine( aSymbol );
  }

  private Color getAreaColor( Object aSymbol ) {
    return SymbolUtil.getColor( aSymbol, SymbolUtil.getColorSetting( aSymbol ) );
  }

  /**
   * A press with the right button opens the shared popup on the pressed button, so the popup's
   * invoker identifies which favorite to remove.
   */
  private class PopupTriggerListener extends MouseAdapter {
    @Override
    public void mousePressed(MouseEvent aMouseEvent) {
      if (SwingUtilities.isRightMouseButton(aMouseEvent)) {
        popup.show(aMouseEvent.getComponent(), aMouseEvent.getX(), aMouseEvent.getY());
      }
    }
  }

  private static class WeakFavoritesListener implements ILcdCollectionListener {
    private final WeakReference<FavoritesToolBar> fToolBarRef;

    private WeakFavoritesListener( final FavoritesToolBar aToolbar ) {
      fToolBarRef = new WeakReference<FavoritesToolBar>( aToolbar );
    }

    /**
     * Once the toolbar has been garbage collected, the listener unregisters itself on the next
     * event. Added and removed events both rebuild the whole toolbar, and other event types are
     * ignored.
     */
    public void collectionChanged( TLcdCollectionEvent aCollectionEvent ) {
      FavoritesToolBar favoritesToolbar = fToolBarRef.get();
      if ( favoritesToolbar == null ) {
        aCollectionEvent.getSource().removeCollectionListener( this );
        return;
      }
      switch ( aCollectionEvent.getType() ) {
        case ELEMENT_ADDED:
          favoritesToolbar.rebuildToolBar();
          break;
        case ELEMENT_REMOVED:
          favoritesToolbar.rebuildToolBar();
          break;
      }
    }
  }

  /**
   * Draws a filled square in the area colour with a black border and centres up to two lines of
   * three label characters inside it, so at most six characters show.
   */
  private static class AreaLabelIcon implements ILcdIcon {
    private static final Font LABEL_FONT = new Font( "dialog", Font.PLAIN, 10 );
    private static final int BORDER_WIDTH = 1;
    private static final int CHARS_PER_LINE = 3;
    private static final int MAX_LINES = 2;

    private final int width;
    private final int height;
    private final Color areaColor;
    private final String label;

    private AreaLabelIcon( int aWidth, int aHeight, Color aAreaColor, String aLabel ) {
      width = aWidth;
      height = aHeight;
      areaColor = aAreaColor;
      label = aLabel;
    }

    public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
      Graphics2D g = (Graphics2D) aGraphics;
      // The anti-aliasing hint and the stroke are restored afterwards so the shared Graphics is
      // left as it was found.
      Object previous = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
      g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
      g.setColor( areaColor );
      g.fillRect( aX, aY, width, height );
      g.setColor( Color.BLACK );
      Stroke oldStroke = g.getStroke();
      g.setStroke( new BasicStroke( BORDER_WIDTH ) );
      g.drawRect( aX, aY, width, height );
      g.setStroke( oldStroke );
      g.setFont( LABEL_FONT );

      FontMetrics fontMetrics = aGraphics.getFontMetrics();
      String[] lines = splitLabel( label, CHARS_PER_LINE );
      int lineCount = Math.min( MAX_LINES, lines.length );
      // This local width is the widest label line and shadows the icon width, which is why the
      // centring below uses this.width.
      int width = 0;
      for ( int i = 0; i < lineCount; i++ ) {
        Rectangle2D bounds = fontMetrics.getStringBounds( lines[ i ], aGraphics );
        width = Math.max( width, (int) bounds.getWidth() );
      }
      int x = ( this.width - width ) / 2;
      // The baseline is centred vertically, then raised by half a line height for each extra line.
      // If the ascent were 12 and the line height 13 with a 32-pixel icon, one line would sit at
      // (32 + 8) / 2 = 20, and two lines would sit at 14 and 27.
      int y = (int) ( height + fontMetrics.getAscent() / 1.5f ) / 2 - ( lineCount - 1 ) * fontMetrics.getHeight() / 2;
      for ( int i = 0; i < lineCount; i++ ) {
        aGraphics.drawString( lines[ i ], aX + x, aY + y );
        y += fontMetrics.getHeight();
      }
      g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, previous );
    }

    /**
     * The string is cut into consecutive chunks of aPartLength characters. For example, "ABCDE"
     * with length 3 gives "ABC" and "DE", and an empty string gives an empty array, so no text is
     * drawn.
     */
    private String[] splitLabel( String aString, int aPartLength ) {
      int index = 0;
      List<String> parts = new ArrayList<String>();
      while ( index < aString.length() ) {
        parts.add( aString.substring( index, Math.min( aString.length(), index += aPartLength ) ) );
      }
      return parts.toArray( new String[parts.size()] );
    }

    public int getIconWidth() {
      return width;
    }

    public int getIconHeight() {
      return height;
    }

    /**
     * Makes a shallow copy through Object.clone and rethrows CloneNotSupportedException as an
     * unchecked UnsupportedOperationException.
     */
    public Object clone() {
      try {
        return super.clone();
      }
      catch ( CloneNotSupportedException e ) {
        throw new UnsupportedOperationException( e );
      }
    }
  }
}
