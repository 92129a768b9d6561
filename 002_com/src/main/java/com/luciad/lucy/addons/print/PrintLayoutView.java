/*
 * Keeps a separate print map view laid out to match the chosen print area and page options, and
 * exposes it as a Printable for printing and preview. The constructor snapshots the print view's
 * scale, size and origin, creates the PrintPreview and installs the print map component behind the
 * source map component in one of its side panels. PrintPreview.configurePreview calls
 * applyPrintLayout, which centres the view on the print area and then calls layoutView to set the
 * scale and size the map component, with preview.update between steps. The resulting print bounds
 * are kept in printBounds, while tile counts are read from the preview.
 */
package com.luciad.lucy.addons.print;

import com.luciad.internal.util.ViewSupport;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.editable.DefaultBounds;
import com.luciad.shape.editable.EditableBounds;
import com.luciad.shape.editable.EditablePoint;
import com.luciad.view.MapScale;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Lays out the print map component for the Lucy print framework, sets up the
 * print preview and keeps track of the print bounds and the view scale.
 */
public class PrintLayoutView extends PrintViewBase<com.luciad.view.gxy.ILcdGXYView> {

  /**
   * The print map component whose view and size every layout step changes; PrintPreview renders
   * the same component.
   */
  private final com.luciad.lucy.addons.print.PrintMapComponent mapComponent;
  private final PrintPreview preview;

  /**
   * Read by PrintPreview when it builds the page decorator.
   */
  final com.luciad.lucy.ILcyLucyEnv lucyEnv;

  /**
   * Starts out as empty bounds; applyPrintLayout replaces it by editable bounds when it has to
   * move it.
   */
  private ILcdBounds printBounds = new DefaultBounds();
  /**
   * Pixel size of the print view captured once in the constructor; applyPrintLayout divides it by
   * savedScale to get the world size of the current view.
   */
  private Dimension pageSize;
  /**
   * Horizontal position of the saved view origin as a fraction of the view width;
   * fitViewToComponent multiplies it by the new width to keep the same relative point in view.
   */
  private double centerRatioX;
  private double centerRatioY;
  /**
   * Scale and view origin from the constructor snapshot, restored by applyPrintLayout when the
   * options ask for the current view.
   */
  private double savedScale;
  private Point savedCenter;

  /**
   * Needs a map component with at least one non-null side panel; otherwise a NullPointerException
   * is thrown after the preview has already been attached.
   */
  PrintLayoutView(ILcyGenericMapComponent aMapComponent, com.luciad.lucy.addons.print.PrintMapComponent aPrintMapComponent, com.luciad.lucy.util.LucyProperties aOptionsPage, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    super((com.luciad.view.gxy.ILcdGXYView) aPrintMapComponent.getView(), aOptionsPage);

    this.lucyEnv = aLucyEnv;

    mapComponent = aPrintMapComponent;
    // PrintPreview builds its printable in its constructor and reads lucyEnv from this instance,
    // so lucyEnv must be assigned before this line.
    preview = new PrintPreview(this, aPrintMapComponent);
    preview.attachTo(aPrintMapComponent.getComponent());

    PrintMapComponent lPreviewMapComponent = getMapComponent();

    // getMapComponent returns the print map component passed in, so the snapshot comes from the
    // print view before any layout changes it.
    setView(lPreviewMapComponent.getGXYView());


    // The print map component is placed in the first available side panel
    // of the original map component.
    Container lCenterComp = aMapComponent.getEastPanel();
    // Side panels are tried in the order east, west, north, south; the first non-null one becomes
    // the container.
    if (lCenterComp == null){
      lCenterComp = aMapComponent.getWestPanel();
    }
    if (lCenterComp == null){
      lCenterComp = aMapComponent.getNorthPanel();
    }
    if (lCenterComp == null){
      lCenterComp = aMapComponent.getSouthPanel();
    }

    if (lCenterComp == null){
      throw new NullPointerException("This map component is not compatible for printing. Make sure that at least one of the east/west/north/south panels is not null.");
    }
    
    final Container lCC = lCenterComp;
    // The print map component is placed behind the source map component inside the chosen panel;
    // dispose reverses this with ViewSupport.uninstall.
    ViewSupport.installBehind(aPrintMapComponent.getComponent(), aMapComponent.getComponent(), lCC);
  }

  /**
   * Disposes the preview before uninstalling the print map component installed by the constructor.
   */
  @Override
  public void dispose() {
    preview.dispose();
    ViewSupport.uninstall(mapComponent.getComponent());
  }

  public com.luciad.lucy.addons.print.PrintMapComponent getMapComponent() {
    return mapComponent;
  }

  public ILcdBounds getPrintBounds() {
    return printBounds;
  }

  @Override
  public void invalidate() {
    preview.invalidate();
  }

  @Override
  public Printable getPrintable() {
    return preview.getPrintView();
  }

  /**
   * Tile counts come from the preview, so they reflect the most recent preview.update call.
   */
  public int getTilesAcross() {
    return preview.getTilesAcross();
  }

  public int getTilesDown() {
    return preview.getTilesDown();
  }

  private void setView(com.luciad.view.gxy.ILcdGXYView aSourceView) {
    com.luciad.view.gxy.ILcdGXYView lSourceView = aSourceView;
    savedScale = lSourceView.getScale();
    pageSize = new Dimension(lSourceView.getWidth(), lSourceView.getHeight());
    savedCenter = lSourceView.getViewOrigin();
    // Example: an origin of (400, 300) in an 800 by 600 view gives ratios 0.5 and 0.5, so the
    // origin sits at the middle.
    centerRatioX = lSourceView.getViewOrigin().getX() / lSourceView.getWidth();
    centerRatioY = lSourceView.getViewOrigin().getY() / lSourceView.getHeight();
  }

  /**
   * Lays out the print view for the given options and returns the resulting map scale, or
   * MapScale.UNDEFINED when the print area has zero width or height. The area comes from the
   * options unless they ask for the current view; then the saved scale and origin are restored and
   * the area is replaced by one the size of the saved view, centred on the world origin.
   */
  final MapScale applyPrintLayout(com.luciad.internal.lucy.addons.print.APP6ACodedPointWrapper aOptions) {
    ILcdBounds lBounds = aOptions.getPrintArea();
    if (aOptions.isUseCurrentView()) {
      getView().setScale(savedScale);
      getView().setViewOrigin(savedCenter);
      // Example: a saved page size of 800 by 600 pixels at scale 2 gives a 400 by 300 world-unit
      // area with zero depth.
      EditableBounds lPrintBounds = lBounds.cloneAs3DEditableBounds();
      lPrintBounds.setWidth(pageSize.width / savedScale);
      lPrintBounds.setHeight(pageSize.height / savedScale);
      lPrintBounds.setDepth(0.0);
      // The area's location becomes the world origin minus half its size on each axis, which
      // centres it on that origin.
      lPrintBounds.move3D(
              getView().getWorldOrigin().getX() - lPrintBounds.getWidth() / 2,
              getView().getWorldOrigin().getY() - lPrintBounds.getHeight() / 2,
              getView().getWorldOrigin().getZ() - lPrintBounds.getDepth() / 2);
      lBounds = lPrintBounds;
    }

    // A zero-width or zero-height area cannot be fitted to a page, so the else branch only stores
    // an editable copy of it and skips layout.
    if (lBounds.getWidth() != 0 && lBounds.getHeight() != 0) {

      // The centre is the location shifted by half the size; rotateAround then gets the location,
      // the negated orientation in radians and that centre, so an oriented area is centred along
      // its rotation, while bounds that are not Oriented use angle 0.
      EditablePoint lCenter = lBounds.getLocation().cloneAs3DEditablePoint();
      lCenter.translate2D(lBounds.getWidth() / 2, lBounds.getHeight() / 2);
      double angle = lBounds instanceof com.luciad.util.Oriented
                     ? ((com.luciad.util.Oriented) lBounds).getOrientation() : 0;
      com.luciad.internal.lucy.addons.print.PrintAreaShape.rotateAround(lBounds.getLocation(), -Math.toRadians (angle), lCenter);

      getView().setWorldOrigin(lCenter);

      // The world origin is set to the centre before layoutView changes scale, component size and
      // view origin.
      layoutView(aOptions, lBounds);
            
      // Only when the stored bounds differ from the laid-out area is it moved: it keeps its own
      // width and height (possibly just replaced by layoutSinglePage or layoutPreviewBounds) and
      // its location becomes the centre minus half that size, rotated the same way, so it stays
      // centred on the print area.
      if (!this.printBounds.equals(lBounds)) {
        EditablePoint lLocation = lCenter.cloneAs3DEditablePoint();
        lLocation.translate2D(-this.printBounds.getWidth() / 2, -this.printBounds.getHeight() / 2);

        com.luciad.internal.lucy.addons.print.PrintAreaShape.rotateAround(lCenter, -Math.toRadians (angle), lLocation);

        // Non-editable stored bounds are replaced by an editable copy so move3D can be applied.
        EditableBounds lStoredBounds = this.printBounds instanceof EditableBounds
                                       ? (EditableBounds) this.printBounds : this.printBounds.cloneAs3DEditableBounds();
        lStoredBounds.move3D(lLocation);
        this.printBounds = lStoredBounds;
      }

      // The view scale is converted to a map scale with the options' pixel size.
      return ViewSupport.toMapScale(getView().getScale(), aOptions.getPixelSize());

    } else {
      printBounds = lBounds.cloneAs3DEditableBounds();
      
      return MapScale.UNDEFINED;
    }

  }

  /**
   * Sets the view scale, then sizes the map component for a single page or for fixed pages,
   * calling preview.update after each sizing step so the tiled follow-up step reads tile counts
   * from an updated preview.
   */
  private void layoutView(com.luciad.internal.lucy.addons.print.APP6ACodedPointWrapper aOptions, ILcdBounds aBounds) {
    double lPixelSize = aOptions.getPixelSize();
    // Fit-to-page example: imageable width 500 over 2 pages across for an area 1000 wide gives
    // 1.0, imageable height 700 over 1 page down for an area 1400 high gives 0.5; the smaller,
    // 0.5, divided by a pixel size of 0.25 gives view scale 2.
    if (aOptions.isFitToPage()) {
      PageFormat lPrintFormat = aOptions.getPageFormat();
      double lPageSpaceWidth = lPrintFormat.getImageableWidth() * aOptions.getPagesAcross() / aBounds.getWidth();
      double lPageSpaceHeight = lPrintFormat.getImageableHeight() * aOptions.getPagesDown() / aBounds.getHeight();
      double lNewScale = Math.min(lPageSpaceWidth, lPageSpaceHeight);
      getView().setScale(lNewScale / lPixelSize);
    } else {
      getView().setScale(ViewSupport.toViewScale(aOptions.getScale(), lPixelSize));
    }

    if (aOptions.isSinglePage()) {
      layoutSinglePage(aOptions, aBounds);
      preview.update(aOptions);
      if (aOptions.isTiled()) {
        layoutPreviewBounds(aOptions, aBounds);
        preview.update(aOptions);
      }
    } else {
      fitViewToComponent(aOptions, aBounds);
      preview.update(aOptions);
      if (aOptions.isTiled()) {
        layoutFixedPages(aOptions, aBounds);
        preview.update(aOptions);
      }
    }
  }

  /**
   * Sets the view's preferred size to the area in pixels, validates, and reads the resulting
   * preferred size of the whole map component. If fit-to-page is on and that exceeds the pixel
   * space of all pages, the component is shrunk by the limiting ratio, the scale refitted to the
   * area, and the component resized again only when its new preferred size fits.
   */
  private void fitViewToComponent(com.luciad.internal.lucy.addons.print.APP6ACodedPointWrapper aOptions, ILcdBounds aBounds) {
    Dimension lOldViewBounds = new Dimension(
        (int)(aBounds.getWidth()*getView().getScale()),
        (int)(aBounds.getHeight()*getView().getScale()));
    ((JComponent) getView()).setPreferredSize(lOldViewBounds);
    ((JComponent) getView()).invalidate();
    ((JComponent) getView()).validate();
    Component lMapComp = getMapComponent().getComponent();
    Dimension lOldBounds = lMapComp.getPreferredSize();
    PageFormat lPrintFormat = aOptions.getPageFormat();

    // Example: imageable width 500 times 2 pages across with pixel size 0.5 gives a limit of 2000
    // pixels.
    int lMaxWidth = (int)(lPrintFormat.getImageableWidth()*aOptions.getPagesAcross()/aOptions.getPixelSize());
    int lMaxHeight = (int)(lPrintFormat.getImageableHeight()*aOptions.getPagesDown()/aOptions.getPixelSize());
    if (aOptions.isFitToPage() && (lOldBounds.width > lMaxWidth || lOldBounds.height > lMaxHeight)) {
      // Example: a preferred size of 4000 by 1000 against limits 2000 by 2000 gives ratio min(0.5,
      // 2.0) = 0.5, so the component becomes 2000 by 500.
      double lRatio = Math.min((double)lMaxWidth/(double)lOldBounds.width,
                               (double)lMaxHeight/(double)lOldBounds.height);
      setComponentSize(
              (int)(lOldBounds.width*lRatio),
              (int)(lOldBounds.height*lRatio));
      // The new scale is the largest that fits the whole area into the view's current size.
      getView().setScale(
          Math.min(
              getView().getWidth()/ aBounds.getWidth(),
              getView().getHeight()/ aBounds.getHeight()));

      Dimension lNewViewBounds = new Dimension(
          (int)(aBounds.getWidth()*getView().getScale()),
          (int)(aBounds.getHeight()*getView().getScale()));
      ((JComponent) getView()).setPreferredSize(lNewViewBounds);
      ((JComponent) getView()).invalidate();
      ((JComponent) getView()).validate();

      // If the refitted preferred size still exceeds a limit, the component keeps the size set
      // from the ratio.
      Dimension lNewBounds = lMapComp.getPreferredSize();
      // Only resize when the component now fits.
      if (lNewBounds.width <= lMaxWidth && lNewBounds.height <= lMaxHeight) {
        setComponentSize(lNewBounds.width, lNewBounds.height);
      }
    } else {
      // Just set the component bounds to the preferred size.
      setComponentSize(lOldBounds.width, lOldBounds.height);
    }

    // Scroll the view to the center.
    getView().setViewOrigin(new Point((int)(getView().getWidth() * centerRatioX), (int)(getView().getHeight() * centerRatioY)));
  }

  /**
   * Sizes the map component to the area in pixels at the current scale, shrinking it by the
   * limiting ratio when fit-to-page is on and it exceeds the page space; then places the view
   * origin so the area is centred in the component and stores a copy of the area as printBounds.
   */
  private void layoutSinglePage(com.luciad.internal.lucy.addons.print.APP6ACodedPointWrapper aOptions, ILcdBounds aBounds) {
    Dimension lViewBounds = new Dimension(
        (int)(aBounds.getWidth()*getView().getScale()),
        (int)(aBounds.getHeight()*getView().getScale()));

    PageFormat lPrintFormat = aOptions.getPageFormat();
    double lScaleOnPaper = aOptions.getPixelSize();
    int lMaxWidth = (int)(lPrintFormat.getImageableWidth()*aOptions.getPagesAcross()/lScaleOnPaper);
    int lMaxHeight = (int)(lPrintFormat.getImageableHeight()*aOptions.getPagesDown()/lScaleOnPaper);

    // Example: an area 1000 by 500 at scale 2 gives 2000 by 1000 pixels; against limits 1500 by
    // 1500 the ratio is min(0.75, 1.5) = 0.75, giving 1500 by 750.
    if (aOptions.isFitToPage() && (lViewBounds.width > lMaxWidth || lViewBounds.height > lMaxHeight)) {
      double lRatio = Math.min((double)lMaxWidth/(double)lViewBounds.width,
                               (double)lMaxHeight/(double)lViewBounds.height);
      setComponentSize(
              (int)(lViewBounds.width*lRatio),
              (int)(lViewBounds.height*lRatio));
    } else {
      setComponentSize(lViewBounds.width, lViewBounds.height);
    }

    // Scroll the view to the center of the map component.
    Component lComp = (Component) getView();
    Component lMapComp = getMapComponent().getComponent();
    Rectangle lView2Bounds = SwingUtilities.convertRectangle(lComp, lComp.getBounds(), lMapComp);
    // The view's offset inside the map component is subtracted because the view origin is in the
    // view's own pixel coordinates.
    getView().setViewOrigin(new Point(
                        lMapComp.getWidth() / 2 - lView2Bounds.x,
                        lMapComp.getHeight() / 2 - lView2Bounds.y));

    printBounds = aBounds.cloneAs3DEditableBounds();
  }

  /**
   * Resizes the map component to exactly the pixel space of the preview's tiles, optionally refits
   * the scale, and shifts the view origin by half the change in view size so the same point stays
   * in the middle.
   */
  private void layoutFixedPages(com.luciad.internal.lucy.addons.print.APP6ACodedPointWrapper aOptions, ILcdBounds aBounds) {
    int lWidth = getView().getWidth();
    int lHeight = getView().getHeight();
    PageFormat lPrintFormat = aOptions.getPageFormat();
    double lPixelSize = aOptions.getPixelSize();
    setComponentSize(
            (int)(lPrintFormat.getImageableWidth()*getTilesAcross()/lPixelSize),
            (int)(lPrintFormat.getImageableHeight()*getTilesDown()/lPixelSize));
    if (aOptions.isFitToPage()) {
      getView().setScale(
          Math.min(
              getView().getWidth()/ aBounds.getWidth(),
              getView().getHeight()/ aBounds.getHeight()));
    }
    // Example: a view growing from 800 to 1000 pixels wide moves the origin 100 pixels right; the
    // change is halved with integer division, so an odd change loses half a pixel.
    getView().setViewOrigin(new Point(
                        (int)(getView().getViewOrigin().getX() + (getView().getWidth() - lWidth) / 2),
                        (int)(getView().getViewOrigin().getY() + (getView().getHeight() - lHeight) / 2)));
  }

  /**
   * Like layoutFixedPages it sizes the component to the tile pages, but fit-to-page uses that
   * target size instead of the view size, and printBounds becomes an area at the original location
   * covering the world size of those pixels at the final scale.
   */
  private void layoutPreviewBounds(com.luciad.internal.lucy.addons.print.APP6ACodedPointWrapper aOptions, ILcdBounds aBounds) {
    PageFormat lPrintFormat = aOptions.getPageFormat();
    int lWidth = (int)(lPrintFormat.getImageableWidth()*getTilesAcross()/aOptions.getPixelSize());
    int lHeight = (int)(lPrintFormat.getImageableHeight()*getTilesDown()/aOptions.getPixelSize());
    setComponentSize(lWidth, lHeight);
    if (aOptions.isFitToPage()) {
      getView().setScale(
          Math.min(
              lWidth/ aBounds.getWidth(),
              lHeight/ aBounds.getHeight()));
    }
    // Scroll the view to the center of the map component.
    Component lComp = (Component) getView();
    Component lMapComp = getMapComponent().getComponent();
    Rectangle lView2Bounds = SwingUtilities.convertRectangle(lComp, lComp.getBounds(), lMapComp);
    getView().setViewOrigin(new Point(
                        lMapComp.getWidth() / 2 - lView2Bounds.x,
                        lMapComp.getHeight() / 2 - lView2Bounds.y));

    // Example: 2000 by 1000 pixels at scale 4 gives bounds 500 by 250 world units with zero depth.
    EditableBounds lPBounds = aBounds.cloneAs3DEditableBounds();
    lPBounds.setWidth(lWidth/getView().getScale());
    lPBounds.setHeight(lHeight/getView().getScale());
    lPBounds.setDepth(0.0);
    printBounds = lPBounds;
  }

  /**
   * invalidate and validate right after setSize lay out the component's children at once, so
   * callers that read sizes straight afterwards, such as the view width in layoutFixedPages, see
   * the new layout.
   */
  private void setComponentSize(int aWidth, int aHeight) {
    Component lMapComp = getMapComponent().getComponent();
    lMapComp.setSize(aWidth, aHeight);
    lMapComp.invalidate();
    lMapComp.validate();
  }

}
