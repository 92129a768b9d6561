/*
 * Toolbar action that pans or zooms the view of a Lightspeed print page by one fixed step. A
 * TLcyLspPrintPreviewFactory action id chooses its icon, tooltip and behaviour. Pans move the view
 * between its centre and a point offset from that centre, and zooms scale about the centre. Every
 * run ends by invalidating the page so the printable layout is recomputed. Ids outside the six
 * move and zoom ids get no icon or tooltip and only trigger the invalidation.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.shape2D.EditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.navigation.LspNavigator;

import java.awt.event.ActionEvent;

class PanZoomAction extends ALcdAction {

  private final LspPrintPage preview;
  private final int actionIndex;

  PanZoomAction( LspPrintPage preview, int actionIndex ) {
    this.preview = preview;
    this.actionIndex = actionIndex;
    // The name is empty, so the icon and tooltip are what identify the action.
    setName( "" );
    setIcon( getIcon( actionIndex ) );
    setShortDescription( describeAction( actionIndex ) );
  }

  private static ILcdIcon getIcon( int actionIndex ) {
    ILcdIcon result = null;
    switch ( actionIndex ) {
      case TLcyLspPrintPreviewFactory.MOVE_LEFT_ACTION:
        result = TLcdIconFactory.create( "move_left" );
        break;
      case TLcyLspPrintPreviewFactory.MOVE_RIGHT_ACTION:
        result = TLcdIconFactory.create( "move_right" );
        break;
      case TLcyLspPrintPreviewFactory.MOVE_UP_ACTION:
        result = TLcdIconFactory.create( "move_up" );
        break;
      case TLcyLspPrintPreviewFactory.MOVE_DOWN_ACTION:
        result = TLcdIconFactory.create( "move_down" );
        break;
      case TLcyLspPrintPreviewFactory.ADD_ITEM_ACTION:
        result = TLcdIconFactory.create( "add_item" );
        break;
      case TLcyLspPrintPreviewFactory.REMOVE_ITEM_ACTION:
        result = TLcdIconFactory.create( "remove_item" );
        break;
    }
    return result;
  }

  private static String describeAction( int actionIndex ) {
    String result = null;
    switch ( actionIndex ) {
      case TLcyLspPrintPreviewFactory.MOVE_LEFT_ACTION:
      case TLcyLspPrintPreviewFactory.MOVE_RIGHT_ACTION:
      case TLcyLspPrintPreviewFactory.MOVE_UP_ACTION:
      case TLcyLspPrintPreviewFactory.MOVE_DOWN_ACTION:
        result = Language.getString( "Pan" );
        break;
      case TLcyLspPrintPreviewFactory.ADD_ITEM_ACTION:
      case TLcyLspPrintPreviewFactory.REMOVE_ITEM_ACTION:
        result = Language.getString( "Zoom" );
        break;
    }
    return result;
  }

  @Override
  public void actionPerformed( ActionEvent evt ) {
    LspView lspView = preview.getView();
    // Integer halves of the view size; for example, an 801 by 600 view gives the anchor (400,
    // 300).
    com.luciad.shape.shape2D.TLcdXYPoint anchorLocation = new com.luciad.shape.shape2D.TLcdXYPoint( lspView.getWidth() / 2, lspView.getHeight() / 2 );
    switch ( actionIndex ) {
      case TLcyLspPrintPreviewFactory.MOVE_LEFT_ACTION:
      case TLcyLspPrintPreviewFactory.MOVE_RIGHT_ACTION:
      case TLcyLspPrintPreviewFactory.MOVE_UP_ACTION:
      case TLcyLspPrintPreviewFactory.MOVE_DOWN_ACTION: {
        // The offset from createMoveOffset is relative; translating it by the anchor turns it into
        // the absolute view point used for the pan.
        EditablePoint offset = createMoveOffset( actionIndex, lspView.getWidth(), lspView.getHeight() );
        offset.translate2D( anchorLocation.getX(), anchorLocation.getY() );
        new LspNavigator( lspView ).pan( anchorLocation, offset );
        break;
      }
      case TLcyLspPrintPreviewFactory.ADD_ITEM_ACTION:
      case TLcyLspPrintPreviewFactory.REMOVE_ITEM_ACTION: {
        double zoomFactor = getZoomFactor( actionIndex );
        new LspNavigator( lspView ).zoom( anchorLocation, zoomFactor );
        break;
      }
    }
    // Runs for every action id so that the printable layout follows the new view position.
    preview.invalidate();
  }

  private EditablePoint createMoveOffset( int actionIndex, int w, int h ) {
    // The step is 2.5 percent of the smaller view side, but at least 5. For example, 800 by 600
    // gives max(5, 15) = 15, while 150 by 100 gives 5. Left then gives (15, 0), so with the anchor
    // at (400, 300) the pan target is (415, 300); right, up and down use (-15, 0), (0, 15) and (0,
    // -15).
    double step = Math.max( 5, Math.min( w, h ) * 0.025 );

    switch ( actionIndex ) {
      case TLcyLspPrintPreviewFactory.MOVE_LEFT_ACTION:
        return new com.luciad.shape.shape2D.TLcdXYPoint( step, 0 );
      case TLcyLspPrintPreviewFactory.MOVE_RIGHT_ACTION:
        return new com.luciad.shape.shape2D.TLcdXYPoint( -step, 0 );
      case TLcyLspPrintPreviewFactory.MOVE_UP_ACTION:
        return new com.luciad.shape.shape2D.TLcdXYPoint( 0, step );
      case TLcyLspPrintPreviewFactory.MOVE_DOWN_ACTION:
        return new com.luciad.shape.shape2D.TLcdXYPoint( 0, -step );
      default:
        // Not reached from actionPerformed, which calls this only for the four move ids.
        return null;
    }
  }

  private double getZoomFactor( int actionIndex ) {
    // Zooming in uses 1.05 and zooming out uses 1 / 1.05, about 0.952, so the two factors multiply
    // to 1. Any other id gives the neutral factor 1.
    double step = 1.05;

    switch ( actionIndex ) {
      case TLcyLspPrintPreviewFactory.ADD_ITEM_ACTION:
        return step;
      case TLcyLspPrintPreviewFactory.REMOVE_ITEM_ACTION:
        return 1 / step;
      default:
        return 1;
    }
  }
}
