package com.luciad.lucy.addons.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.lucy.gui.CompassIcon;
import com.luciad.internal.lucy.text.TLinDoubleFormat;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;
import com.luciad.view.gxy.controller.ALcdGXYController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

/**
 * A dial, spinner and reset button that rotate the view. The view is rotated either through
 * ILcdRotationCapableGXYView or by replacing its grid reference with a rotated one. fRotation and
 * pointerRotation are in degrees, positive anticlockwise.
 */
class RotationPanel extends JPanel {
    
    private double fRotation = 0.0; // Rotation set to the view in degree.
    private double pointerRotation = 0.0; // Rotation currently selected by the user using the rotation pointer.
  
    private DialComponent dialComponent = new DialComponent();
    private TLinDoubleFormat rotationFormat = new TLinDoubleFormat();
    private FormattedValueField rotationSpinner;
    private DialMouseHandler dialMouseHandler = new DialMouseHandler();
  
    private AffineTransform viewTransform = new AffineTransform();
    
    private ILcdGXYView gxyView;
    private GridReferenceListener gridReferenceListener = new GridReferenceListener();
    // Determines if the view has to be repainted while dragging the rotation pointer.
    private boolean continuousRepaint;
    // True while the spinner only displays the pointer angle during a drag.
    private boolean showingPointerInSpinner = false;
  
    // When true the view's rotation is used to rotate the view, otherwise the view's
    // grid reference is replaced by a rotated one.
    private boolean useViewRotation = true;
  
    public RotationPanel(boolean aContinuousRepaint, ILcyLucyEnv aLucyEnv) {
    	
      // With no fraction digits, the spinner shows whole degrees.
      rotationFormat.setMaximumFractionDigits( 0 );
      rotationSpinner = new FormattedValueField( rotationFormat, aLucyEnv );
      
      continuousRepaint = aContinuousRepaint;  
      
      dialComponent.addMouseListener(dialMouseHandler);
      dialComponent.addMouseMotionListener(dialMouseHandler);
  
      rotationSpinner.setValue(fRotation);
      rotationSpinner.addPropertyChangeListener("value", new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          // setRotation writes back into the spinner, which fires this listener again with the
          // same value. Its equality check ends that cycle.
          if ( !showingPointerInSpinner ) {
            setRotation(((Double) rotationSpinner.getValue()).doubleValue());
          }
        }
      });
  
      JButton reset_button = new JButton( TLcyLang.getString( "Reset" ));
      reset_button.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          setRotation(0);
        }
      });
  
      JPanel center_panel = new JPanel(new BorderLayout());
      center_panel.add(dialComponent, BorderLayout.CENTER);
      
      JPanel south_panel = new JPanel();
      south_panel.setLayout(new GridLayout(1, 0));
      south_panel.add(reset_button);
      south_panel.add(rotationSpinner);
        
      setLayout(new BorderLayout());
      add(center_panel, BorderLayout.CENTER);
      add(south_panel, BorderLayout.SOUTH);
      
      setBorder(BorderFactory.createEmptyBorder( 3, 3, 3, 3));
      center_panel.setBorder(new CompoundBorder(BorderFactory.createLoweredBevelBorder(),
                                                  BorderFactory.createEmptyBorder( 3, 3, 3, 3 )
      ));
    }
  
    public ILcdGXYView getGXYView() {
      return gxyView;
    }
  
    /**
     * The listener moves from the old view to the new one. The new view's current rotation is read
     * at once, so the dial matches the view.
     */
    public void setGXYView(ILcdGXYView aGXYView) {
      if (gxyView != null) {
        gxyView.removePropertyChangeListener( gridReferenceListener );
      }
      gxyView = aGXYView;
      if (gxyView != null) {
        gxyView.addPropertyChangeListener( gridReferenceListener );
        syncRotationFromView();
      }
    }
  
    public double getRotation() {
      return fRotation;
    }
  
    /**
     * pointerRotation is always overwritten, so any pending drag angle is dropped. The view, dial
     * and spinner are only touched when the value actually changes.
     */
    public void setRotation(double aRotation) {
      pointerRotation = aRotation;
      if (aRotation != fRotation) {
        fRotation = aRotation;
        if ( gxyView != null )
          applyRotationToView();
        dialComponent.repaint();
        updateSpinnerValue(fRotation);
      }
    }
  
    private void updateSpinnerValue(double aRotation) {
      rotationSpinner.setValue(aRotation);
    }
    
    private void syncRotationFromView() {
      if ( useViewRotation ) {
        // A non-rotation-capable view counts as 0. The loop below maps negative angles into [0,
        // 360), for example -30 becomes 330; values of 360 or more are kept as they are.
        double rotation = (gxyView instanceof ILcdRotationCapableGXYView) ? ((ILcdRotationCapableGXYView) gxyView).getRotation() : 0;
        // the rotation panel considers positive rotation to be oriented to the left/west/anti-clockwise
        while (rotation < 0.0)
          rotation += 360.0;
        setRotation ( rotation );
      }
      else {
        final ILcdGridReference grid_reference = (ILcdGridReference) gxyView.getXYWorldReference();
        // A grid rotation is in radians and positive clockwise, so it is mirrored into dial
        // degrees. For example, a grid rotation of pi/6 (30 degrees) gives 330, and 0 gives 360.
        setRotation ( 360.0-Math.toDegrees ( grid_reference.getRotation() ));
      }
    }
  
    /**
     * In grid mode the dial angle is mirrored and converted to radians. For example, dial 30
     * becomes 330 degrees, about 5.76 radians.
     */
    private void applyRotationToView() {
      if ( useViewRotation ) {
        final double new_rotation = getRotation();
        // The rotation of the view will be centered on the midpoint of the view, i.e.
        // the world origin must be the view origin and the view origin the midpoint of the view.
        final ILcdGXYViewXYWorldTransformation vwt = gxyView.getGXYViewXYWorldTransformation();
        // Integer halves of the view size, so odd sizes round down.
        final Point view_origin = new Point ( gxyView.getWidth() / 2, gxyView.getHeight() / 2 );
        final TLcdXYPoint world_origin = new TLcdXYPoint();
        vwt.viewAWTPoint2worldSFCT( view_origin, world_origin );
        // Auto update is off while both origins change, so the view does not redraw with only one
        // of them set. The finally block restores it even if a setter throws.
        final boolean auto_update_restore = gxyView.isAutoUpdate();
        gxyView.setAutoUpdate ( false );
        try {
          gxyView.setWorldOrigin ( world_origin, false, true );
          gxyView.setViewOrigin ( view_origin, false, true );
        }
        finally {
          gxyView.setAutoUpdate ( auto_update_restore );
        }
        // A view that cannot rotate is only re-centered.
        if ( gxyView instanceof ILcdRotationCapableGXYView )
          ((ILcdRotationCapableGXYView) gxyView).setRotation ( new_rotation, false );
      }
      else {
        // rotation dial: positive rotation is to to the left/west/anti-clockwise...
        // view's grid reference rotation: positive rotation is to the east/right/clockwise
        // consequently the rotation angle must be inverted
        final double new_rotation = Math.toRadians ( 360.0-getRotation() );
        // set rotation on the view by modifying the view's model (grid) reference
        final ILcdGridReference old_grid_reference = (ILcdGridReference) gxyView.getXYWorldReference();
        // The grid reference is rotated about the view center: the world point of the view center
        // is computed with the current grid reference, expressed in an intermediate grid reference
        // with the same datum and projection, and a derived grid reference is built whose
        // false origin and rotation keep that point at the view center.

        final ILcdGridReference intermediate_grid_reference = new TLcdGridReference(
            (ILcdGeodeticDatum) old_grid_reference.getGeodeticDatum().clone(),
            (ILcdProjection)    old_grid_reference.getProjection().clone()
        );
        final TLcdGridReferenceUtil grid_ref_util = new TLcdGridReferenceUtil();
        final ILcdGXYViewXYWorldTransformation vwt = gxyView.getGXYViewXYWorldTransformation(); // based on current grid reference
        final TLcdXYPoint view_center_in_grid_reference = new TLcdXYPoint();
        // The view center is mapped from the current grid to projection coordinates. It is then
        // mapped into the intermediate grid, which has the same datum and projection but no false
        // origin or rotation.
        vwt.viewXYPoint2worldSFCT ( gxyView.getWidth()/2, gxyView.getHeight()/2, view_center_in_grid_reference );
        final TLcdXYPoint view_center_in_projection_reference = new TLcdXYPoint();
        grid_ref_util.setGridReference ( old_grid_reference );
        grid_ref_util.grid2worldSFCT ( view_center_in_grid_reference.getX(), view_center_in_grid_reference.getY(), view_center_in_projection_reference );
        final TLcdXYPoint intermediate_world_origin = new TLcdXYPoint();
        grid_ref_util.setGridReference ( intermediate_grid_reference );
        grid_ref_util.world2gridSFCT ( view_center_in_projection_reference, intermediate_world_origin );
        // compute a new grid reference using the world origin of the intermediate grid
        final ILcd2DEditablePoint centerInDerivedGrid = intermediate_world_origin.cloneAs2DEditablePoint();
        // The same point is passed as both centers, so the view center keeps its coordinates while
        // the grid rotates around it.
        final TLcdGridReference new_grid_reference = GridReferenceFactory.getInstance().createDerivedGridReference ( 
            intermediate_grid_reference, intermediate_world_origin, centerInDerivedGrid, new_rotation 
        );
        // Now we change both the grid ref and set the world/view origin to the point that represents view center in model:
        // First set the origin in a derived grid
        final boolean auto_update_restore = gxyView.isAutoUpdate();
        gxyView.setAutoUpdate ( false );
        try {
          // The origins are set before the new grid is installed. This holds because the center's
          // coordinates in the derived grid equal centerInDerivedGrid.
          gxyView.setWorldOrigin( centerInDerivedGrid );
          gxyView.setViewOrigin( new Point( gxyView.getWidth()/2, gxyView.getHeight()/2 ));
        }
        finally {
          gxyView.setAutoUpdate ( auto_update_restore );
        }
        // then set the new derived grid
        gxyView.removePropertyChangeListener ( gridReferenceListener );
        // The listener is detached around this call and reattached afterwards. Otherwise the
        // view's own change would trigger syncRotationFromView and apply the rotation again.
        gxyView.setXYWorldReference ( new_grid_reference );
        gxyView.addPropertyChangeListener ( gridReferenceListener );
      }
    }

    private class GridReferenceListener implements PropertyChangeListener {

      @Override
      public void propertyChange( PropertyChangeEvent evt ) {
        // Only the property that matches the current mode triggers a resync. Property names are
        // compared without regard to case.
        if ( (!useViewRotation && evt.getPropertyName().equalsIgnoreCase( "XYWorldReference" )) ||
             (useViewRotation && evt.getPropertyName().equalsIgnoreCase( "rotation" )) ) {
          syncRotationFromView();
        }
      }
    }   

    /**
     * aRotation is in radians and turns the image about the view center. The view's background is
     * filled first, so corners the rotated image does not cover show no old content.
     */
    protected void paintRotatedView( Graphics aGraphics, double aRotation ) {
      if ( aGraphics instanceof Graphics2D ) {
        // rotate and draw the off screen image.
        final int width = getGXYView().getWidth();
        final int height = getGXYView().getHeight();
        Graphics2D graphics2D = (Graphics2D) aGraphics;
        graphics2D.setPaintMode();
        graphics2D.setColor(getGXYView().getBackground());
        graphics2D.fillRect( 0, 0, width, height );
        viewTransform.setToIdentity();
        viewTransform.rotate( aRotation, width / 2, height / 2 );
        graphics2D.setColor( getGXYView().getForeground() );
        graphics2D.drawImage( getGXYView().getImage(), viewTransform, null );
      }
    }
  
    private class DialComponent extends JComponent {
      private CompassIcon dialIcon = new CompassIcon();
      private Dimension iconSize = new Dimension();
  
      public DialComponent() {
          setMinimumSize( new Dimension( 75, 75 ) );
          setPreferredSize( new Dimension( 150, 150 ) );
      }
  
      @Override
      public void paintComponent(Graphics aGraphics) {
        super.paintComponents( aGraphics );
        final Insets insets = getInsets();
        iconSize.width = getWidth() - insets.left - insets.right;
        iconSize.height = getHeight() - insets.top - insets.bottom;
        dialIcon.setSize(iconSize);
        // The icon's needle and dial angles are the negated pointer rotation.
        dialIcon.setCenterRotation( -pointerRotation );
        dialIcon.setRotation( -pointerRotation );
        dialIcon.paintIcon( this, aGraphics, insets.left, insets.top );
      }
    }
   
    class DialMouseHandler extends MouseAdapter implements MouseMotionListener {
      private ILcdGXYController previousController;
      
      // Draws the view rotated during the drag, but without the edit objects.
      private ILcdGXYController rotationController = new ALcdGXYController() {
        @Override
        public void paint(Graphics aGraphics) {
          // Shows only the part of the rotation not yet applied, mirrored to the view's sense. For
          // example, fRotation 10 and pointer 40 give 330 degrees.
          paintRotatedView( aGraphics, Math.toRadians( 360.0 - (pointerRotation - fRotation) ) );
        }

        @Override
        public void terminateInteraction(ILcdGXYView aGXYView) {
          // Turns drawing of the off-screen image back on when this controller is replaced.
          aGXYView.setDrawOffScreenImageOnPaint( true );
          super.terminateInteraction( aGXYView );
        }
      };

      /**
       * Retrieves the current active controller of the view on which this dial rotates the view.
       * @return the active controller.
       */
      private ILcdGXYController getActiveController() {
        if( getGXYView() != null ) {
          return getGXYView().getGXYController();
        }
        else {
          return null;
        }
      }

      /**
       * Sets the current active controller of the view on which this dial rotates the view.
       * @param aController the controller to be set as active.
       */
      private void setActiveController( ILcdGXYController aController ) {
        if( getGXYView() != null ) {
          getGXYView().setGXYController( aController );
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        // Without continuous repaint, the view's controller is swapped for the preview controller.
        // The view then paints only the rotated preview image until release restores both.
        if( !continuousRepaint ) {
          previousController = getActiveController();
          setActiveController( rotationController );
          if ( getGXYView() != null )
            getGXYView().setDrawOffScreenImageOnPaint( false );
        }
        processMouseEvent(e);
        if ( getGXYView() != null )
          getGXYView().repaint();
      }
      
      @Override
      public void mouseDragged(MouseEvent e) {
        processMouseEvent(e);
        if ( getGXYView() != null )
          getGXYView().repaint();
      }
      
      @Override
      public void mouseMoved(MouseEvent e) {}
      
      @Override
      public void mouseReleased(MouseEvent e) {
        if( !continuousRepaint ) {
          if ( getGXYView() != null )
            getGXYView().setDrawOffScreenImageOnPaint( true );
          setActiveController( previousController );
          // In this mode the view is rotated once, with the final pointer angle.
          setRotation( pointerRotation );
        }
      }
  
      private void processMouseEvent(MouseEvent e) {
        // The angle is measured around the dial center, with 0 at the top and values growing
        // anticlockwise.
        int dx = e.getX() - dialComponent.getSize().width / 2;
        int dy = e.getY() - dialComponent.getSize().height / 2;
        double d = Math.sqrt(dx * dx + dy * dy);
        double cos = dx / d;
        double sin = dy / d;
        dialComponent.repaint();
        double angle_in_radian = Math.acos(cos);
        if (sin < 0.0)
            angle_in_radian = -angle_in_radian;
        // Worked values: right of center gives -90 + 360 = 270, left gives -270 + 360 = 90, and
        // below gives 180.
        pointerRotation = -(Math.toDegrees(angle_in_radian) + 90.0);
        if (pointerRotation < 0.0) {
          pointerRotation = 360.0 + pointerRotation;
        }
        if( continuousRepaint ) {
          setRotation(pointerRotation);
        }
        else {
          // Without continuous repaint, this sets the spinner to the pointer angle.
          showingPointerInSpinner = true;
          try {
            updateSpinnerValue(pointerRotation);
          }
          finally {
            showingPointerInSpinner = false;
          }
        }
      }
    }
  }
