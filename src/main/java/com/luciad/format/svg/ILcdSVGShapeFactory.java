package com.luciad.format.svg;

import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;

import org.xml.sax.Attributes;

/**
 * <p> Interface for all the supported shape factories. This factory creates shapes from the
 * attributes of SVG elements. It is also responsible for creating composite shapes for nested
 * shapes (groups in SVG format).
 * </p>
 */
public interface ILcdSVGShapeFactory {


  /**
   * Creates an ILcdCircle based on the svg attributes.
   *
   * @param aAttrs     the attributes.
   * @return <code>ILcdCircle</code> object when successful, null otherwise.
   */
  public ILcdCircle createCircle( Attributes aAttrs );

  /**
   * Creates an ILcdPolyline based on the svg attributes.
   *
   * @param aAttrs     the attributes.
   * @return <code>ILcdPolyline</code> object when successful, null otherwise.
   */
  public ILcdPolyline createPolyline( Attributes aAttrs );

  /**
   * Creates an ILcdPolyline based on the svg attributes.
   *
   * @param aAttrs     the attributes.
   * @return <code>ILcdPolyline</code> object when successful, null otherwise.
   */
  public ILcdPolyline createLine( Attributes aAttrs );

  /**
   * Creates an ILcdPolygon based on the svg attributes.
   *
   * @param aAttrs     the attributes.
   * @return <code>ILcdPolygon</code> object when successful, null otherwise.
   */
  public ILcdPolygon createPolygon( Attributes aAttrs );

  /**
   * Returns the general shape type, since a path is not tied to one shape kind. Callers must test
   * the result with instanceof before using it as a specific shape.
   */
  public ILcdShape createPath( Attributes aAttrs );

  /**
   * Creates an ILcdBounds based on the svg attributes.
   *
   * @param aAttrs     the attributes.
   * @return <code>ILcdBounds</code> object when successful, null otherwise.
   */
  public ILcdBounds createBounds( Attributes aAttrs );

  /**
   * Creates an ILcdText based on the svg attributes.
   *
   * @param aAttrs     the attributes.
   * @return <code>ILcdText</code> object when successful, null otherwise.
   */
  public ILcdText createText( Attributes aAttrs );

  /**
   * Creates an empty shape list; the shapes positioned in it will be contained in it.
   * This is useful to save hierarchy information.
   *
   * @param aAttrs     the attributes.
   * @return <code>ILcdShapeList</code> object when successful, null otherwise.
   */
  public ILcdShapeList createEmptyShapeList( Attributes aAttrs );

  /**
   * <p> Creates an ILcdShapeList based on the given shape list, containing the specified shape
   * elements.</p>
   *
   * @param aShapeList the shape list.
   * @param aShapes    the shapes.
   * @return null if it could not build the ILcdShapeList object.
   */
  public ILcdShapeList createShapeList( ILcdShapeList aShapeList, ILcdShape[] aShapes );

  /**
   * Creates an ILcdPoint based on the svg attributes.
   *
   * @param aAttrs     the attributes.
   * @return <code>ILcdPoint</code> object when successful, null otherwise.
   */
  public ILcdPoint createPoint( Attributes aAttrs );

  /**
   * Creates an ILcdEllipse based on the svg attributes.
   *
   * @param aAttrs     the attributes.
   * @return <code>ILcdEllipse</code> object when successful, null otherwise.
   */
  public ILcdEllipse createEllipse( Attributes aAttrs );

  /**
   * Creates an ILcdArcBand based on the svg attributes.
   *
   * @param aAttrs     the attributes.
   * @return <code>ILcdArcBand</code> object when successful, null otherwise.
   */
  public ILcdArcBand createArcBand( Attributes aAttrs );

  /**
   * Unlike the create methods, this changes an existing text rather than building one from
   * attributes, and returns nothing. The default unit comes in as a separate argument.
   */
  public void setText( ILcdText text, String aDefaultUnit );

  /**
   * Creates a shape from an unknown type.
   *
   * @param aAttrs the attributes of the element
   * @param aType the type of the element
   * @return the created shape
   */
  public ILcdShape createUnknownShape( Attributes aAttrs, String aType );

  /**
   * Notifies the factory that an unknown shape has ended.
   */
  public void endUnknownShape();

   /**
    * Belongs with createUnknownShape and endUnknownShape. The first argument is typed Object, so
    * nothing at compile time ties it to a shape made by this factory.
    */
   public void setUnknownShapeText( Object aDrapeContextObject, String aText );
}
