package com.luciad.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.beans.PropertyChangeEvent;

/**
 * A point painter for ILcdShapeList. The painter delegates the painting of each
 * shape to a TLcdGXYIconPainter.
 */
public class TLcdGXYPointShapeListPainter extends TLcdGXYShapeListPainter {

  /**
   * This single icon painter is reused for every shape and rebound per call, so painters returned
   * earlier do not stay bound to their shape.
   */
  TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();

  public TLcdGXYPointShapeListPainter() {
    setDisplayName( "FeaturedPoint" );
    setShapeGXYPainterProvider( iconPainter );
  }

  /**
   * Creates a new painter with the given an icon that is used as the default icon.
   *
   * @param aDefaultIcon the icon to be painted.
   */
  public TLcdGXYPointShapeListPainter( ILcdIcon aDefaultIcon ) {
    this();
    setDefaultIcon( aDefaultIcon );
  }

  /**
   * Creates a new painter with the given an icon that is used as the default icon,
   * and an icon that is used when the object is selected.
   *
   * @param aDefaultIcon the icon to be painted under normal conditions.
   * @param aSelectionIcon the icon to be painted when selected.
   */
  public TLcdGXYPointShapeListPainter( ILcdIcon aDefaultIcon, ILcdIcon aSelectionIcon ) {
    this();
    setDefaultIcon( aDefaultIcon );
    setSelectionIcon( aSelectionIcon );
  }

  @Override
  protected final ILcdGXYPainter retrieveShapePainter( ILcdShapeList aShapeList, int aShapeIndex ) {
    // The painter returned here stays valid only until the next call rebinds it to another shape.
    iconPainter.setObject( aShapeList.getShape( aShapeIndex ) );
    return iconPainter;
  }

  /**
   * Returns the default icon.
   * @return the default icon, which may be <code>null</code>.
   */
  public ILcdIcon getDefaultIcon() {
    return iconPainter.getIcon();
  }

  /**
   * Sets the icon under normal conditions.
   * @param aIcon the new icon, which may be <code>null</code>.
   */
  public void setDefaultIcon( ILcdIcon aIcon ) {
    // The event fires only on a real change, comparing with equals and treating null as its own
    // value, so setting the same icon twice is silent.
    if ( iconPainter.getIcon() != null && !iconPainter.getIcon().equals( aIcon ) ||
         iconPainter.getIcon() == null && aIcon != null ) {
      ILcdIcon old_icon = iconPainter.getIcon();
      iconPainter.setIcon( aIcon );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "defaultIcon", old_icon, aIcon ) );
    }
  }

  /**
   * Returns the icon used when the object is selected.
   * @return the icon for a selected object, which may be <code>null</code>.
   */
  public ILcdIcon getSelectionIcon() {
    return iconPainter.getSelectionIcon();
  }

  /**
   * Sets the icon for a selected object.
   * @param aSelectionIcon the icon for a selected object, which may be <code>null</code>.
   */
  public void setSelectionIcon( ILcdIcon aSelectionIcon ) {
    // Same change test as for the default icon: no event when the selection icon is equal or both
    // are null.
    if ( iconPainter.getSelectionIcon() != null && !iconPainter.getSelectionIcon().equals( aSelectionIcon ) ||
         iconPainter.getSelectionIcon() == null && aSelectionIcon != null ) {
      ILcdIcon old_selection_icon = iconPainter.getSelectionIcon();
      iconPainter.setSelectionIcon( aSelectionIcon );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "selectionIcon", old_selection_icon, aSelectionIcon ) );
    }
  }

  @Override
  public Object clone() {
    TLcdGXYPointShapeListPainter clone = (TLcdGXYPointShapeListPainter) super.clone();
    // The icon painter is cloned, but the provider set in the constructor may still point to the
    // original's painter if the superclass clone copies that reference.
    clone.iconPainter = (TLcdGXYIconPainter) iconPainter.clone();
    return clone;
  }

}
