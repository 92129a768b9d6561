package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.internal.view.gxy.labeling.path.support.PathLabelSupport;
import com.luciad.view.ObjectLocator;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.evaluation.PlacementEvaluator;

import java.awt.Graphics;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * A path labeling algorithm which aligns the labels to their path.
 * </p>
 * <p>
 * The relative position of the labels along the path can be set with the
 * {@link #setRelativePosition} method.
 * </p>
 * <p>
 * The alignment of a label is defined as its location relative to the path. This can be specified using the 
 * {@link VerticalAlignment} and {@link HorizontalAlignment} parameters. The offset is the offset relative to its path,
 * perpendicular to the position defined by the vertical and horizontal alignment. 
 * </p>
 */
public final class PathLabelingAlgorithm extends CurvedPathLabelingAlgorithm {

  /**
   * Most settings and all of collection and placement are forwarded to this delegate.
   */
  AbstractPathLabelingDelegate delegate;
  HorizontalAlignment horizontalAlignment;
  VerticalAlignment verticalAlignment;
  double horizontalOffset;
  double verticalOffset;
  /**
   * Always kept within [0, 1] through checkAndSetRelativePosition.
   */
  double relativePosition;

  /**
   * Constructs a path labeling algorithm with the given parameters.
   * @param aRelativePosition the relative position of the label along the path. A relative position of 0.5 means the
   * label is placed approximately in the middle of the path.
   * @param aVerticalAlignment the vertical label alignment. This aligns a label directly next to the path, or under or
   * above it.
   * @param aHorizontalAlignment the horizontal label alignment. This aligns a label along the path, making it appear
   * on its left or right side.
   * @param aVerticalOffset a custom offset, added to
   * the placement of the label by the alignment. A positive value typically moves the label further away from the path.
   * @param aHorizontalOffset a custom offset, used for horizontal alignments to move the label along the
   * path.
   */
  public PathLabelingAlgorithm( double aRelativePosition, VerticalAlignment aVerticalAlignment, HorizontalAlignment aHorizontalAlignment,
                                double aVerticalOffset, double aHorizontalOffset ) {
    this( aRelativePosition, aVerticalAlignment, aHorizontalAlignment, aVerticalOffset, aHorizontalOffset, new DefaultPathProvider() );
  }

  /**
   * Constructs a path labeling algorithm with the given parameters.
   * @param aRelativePosition the relative position of the label along the path. A relative position of 0.5 means the
   * label is placed approximately in the middle of the path.
   * @param aVerticalAlignment the vertical label alignment. This aligns a label directly next to the path, or under or
   * above it.
   * @param aHorizontalAlignment the horizontal label alignment. This aligns a label along the path, making it appear
   * on its left or right side.
   * @param aVerticalOffset a custom offset, added to
   * the placement of the label by the alignment. A positive value typically moves the label further away from the path.
   * @param aHorizontalOffset a custom offset, used for horizontal alignments to move the label along the
   * path.
   * @param aPathProvider the path provider used to compute the path of an object.
   */
  public PathLabelingAlgorithm( double aRelativePosition, VerticalAlignment aVerticalAlignment, HorizontalAlignment aHorizontalAlignment,
                                double aVerticalOffset, double aHorizontalOffset, PathProvider aPathProvider ) {
    // The base class and the delegate both get the path provider; setPathProvider updates both so
    // they stay the same.
    super( aPathProvider, new PathLabelSupport(), true );
    // The false flag is passed on as aDiscardLabelsWithoutPathInDownsampledView.
    delegate = new PathLabelingDelegate( this, aPathProvider, false );
    // At most one label is placed per object.
    delegate.setMaxLabelCount( 1 );
    verticalAlignment = aVerticalAlignment;
    verticalOffset = aVerticalOffset;
    horizontalAlignment = aHorizontalAlignment;
    horizontalOffset = aHorizontalOffset;
    // Set last, so an out-of-range value throws after the other fields are already set.
    setRelativePosition( aRelativePosition );
  }

  /**
   * Returns the horizontal label alignment. This aligns a label along the path, making it appear on its left or right
   * side.
   *
   * @return the horizontal alignment.
   */
  public HorizontalAlignment getHorizontalAlignment() {
    return horizontalAlignment;
  }

  /**
   * Sets the horizontal label alignment. This aligns a label along the path, making it appear on its left or right side.
   *
   * @param aHorizontalAlignment The horizontal alignment. Can not be null.
   */
  public void setHorizontalAlignment( HorizontalAlignment aHorizontalAlignment ) {
    // A null value is accepted here but fails later when the delegate calls getLabelPosition.
    this.horizontalAlignment = aHorizontalAlignment;
  }

  /**
   * Returns the horizontal offset, used for horizontal alignments to move the label along the path.
   *
   * @return the horizontal offset. To be used when the horizontal alignment is LEFT or RIGHT.
   */
  public double getHorizontalOffset() {
    return horizontalOffset;
  }

  /**
   * Sets the horizontal offset, used for horizontal alignments to move the label along the path.
   * @param aHorizontalOffset the horizontal offset. To be used when the horizontal alignment is LEFT or RIGHT.
   */
  public void setHorizontalOffset( double aHorizontalOffset ) {
    this.horizontalOffset = aHorizontalOffset;
  }

  /**
   * Returns the vertical label alignment. This aligns a label directly next to the path, or under or above it.
   *
   * @return The vertical alignment.
   */
  public VerticalAlignment getVerticalAlignment() {
    return verticalAlignment;
  }

  /**
   * Sets the vertical label alignment. This aligns a label directly next to the path, or under or above it.
   *
   * @param aVerticalAlignment The vertical alignment. Can not be null.
   */
  public void setVerticalAlignment( VerticalAlignment aVerticalAlignment ) {
    this.verticalAlignment = aVerticalAlignment;
  }

  /**
   * Returns the vertical offset, used to move the label relative to its path.
   *
   * @return the vertical offset.
   */
  public double getVerticalOffset() {
    return verticalOffset;
  }

  /**
   * Sets the vertical offset, used to move the label relative to its path.
   * 
   * @param aVerticalOffset the vertical offset.
   */
  public void setVerticalOffset( double aVerticalOffset ) {
    this.verticalOffset = aVerticalOffset;
  }

  /**
   * Returns the relative position of the label along the path.
   *
   * @return the relative position of the label along the path.
   */
  public double getRelativePosition() {
    return relativePosition;
  }

  /**
   * Sets the relative position of the label along the path. Use 0 to place the label at the beginning of the path; 1
   * to place the label at the end of the path.
   * 
   * @param aRelativePosition the relative position. Value must be between 0 and 1, inclusive.
   */
  public void setRelativePosition( double aRelativePosition ) {
    // Throws IllegalArgumentException for values outside [0, 1].
    checkAndSetRelativePosition( aRelativePosition );
  }

  /**
   * Returns the minimum path length below which no label will be placed on it.
   *
   * @return The minimum path length.
   */
  public double getMinPathLength() {
    return delegate.getMinPathLength();
  }

  /**
   * Sets the minimum path length below which no label will be placed on it.
   *
   * @param aMinPathLength The minimum path length.
   */
  public void setMinPathLength( double aMinPathLength ) {
    delegate.setMinPathLength( aMinPathLength );
  }

  /**
   * Returns whether the direction of labels may be reversed.
   *
   * @return <code>true</code> if labels are flipped to avoid that they appear upside down.
   */
  public boolean isFlipped() {
    return delegate.isFlipped();
  }

  /**
   * Sets whether the direction of labels may be reversed. This avoids upside-down paths.
   * 
   * @param aFlipped <code>true</code> if labels may be flipped to avoid that they appear upside down.
   */
  public void setFlipped( boolean aFlipped ) {
    delegate.setFlipped( aFlipped );
  }

  /**
   * Returns whether labels are aligned with their paths (rotated).
   *
   * @return <code>true</code> if path labels are aligned with their path, <code>false</code> if they are left
   * horizontal.
   */
  public boolean isAlignedToPath() {
    return delegate.isAlignedToPath();
  }

  /**
   * Sets whether labels are rotated such that they are aligned to their underlying path.
   * 
   * @param aAlignedToPath whether to align the labels with their path.
   */
  public void setAlignedToPath( boolean aAlignedToPath ) {
    delegate.setAlignedToPath( aAlignedToPath );
  }

  /**
   * Returns the path provider used to compute the path of an object.
   * @return The path provider.
   */
  @Override
  public PathProvider getPathProvider() {
    // Read from the delegate, not from the base class.
    return delegate.getPathProvider();
  }

  /**
   * Sets the path provider to generate the path geometry of the labeled object.
   *
   * @param aPathProvider the path provider.
   */
  @Override
  public void setPathProvider( PathProvider aPathProvider ) {
    super.setPathProvider( aPathProvider );
    delegate.setPathProvider( aPathProvider );
  }

  /**
   * Returns a copy of this algorithm.
   *
   * @return A copy of this algorithm.
   */
  public PathLabelingAlgorithm copy() {
    PathLabelingAlgorithm pathAlignedLabelingAlgorithm = (PathLabelingAlgorithm) super.clone();
    // The delegate is copied so that settings changed on the copy do not affect this instance.
    pathAlignedLabelingAlgorithm.delegate = delegate.copy();
    pathAlignedLabelingAlgorithm.horizontalAlignment = horizontalAlignment;
    pathAlignedLabelingAlgorithm.verticalAlignment = verticalAlignment;
    pathAlignedLabelingAlgorithm.horizontalOffset = horizontalOffset;
    pathAlignedLabelingAlgorithm.verticalOffset = verticalOffset;
    pathAlignedLabelingAlgorithm.relativePosition = relativePosition;
    return pathAlignedLabelingAlgorithm;
  }

  @Override
  public LabelCollection collectLabelInfo( List<ObjectLocator> objectLocators, Graphics graphics, ILcdGXYView gxyView ) {
    return delegate.collectLabelInfo( objectLocators, graphics, gxyView );
  }

  @Override
  protected Iterator<CollectedLabel> createLabelIterator( LabelCollection labelCollection, LabelContainer labelContainer, ILcdGXYView gxyView ) {
    return delegate.createLabelIterator( labelCollection, labelContainer, gxyView );
  }

  @Override
  protected Iterator<LabelPlacement> createLabelPlacementIterator( 
      CollectedLabel collectedLabel, LabelCollection labelCollection, LabelContainer labelContainer, ILcdGXYView gxyView ) {
    return delegate.createLabelPlacementIterator( collectedLabel, labelCollection, labelContainer, gxyView );
  }

  @Override
  protected PlacementEvaluator createLabelPlacementEvaluator( LabelCollection labelCollection, LabelContainer labelContainer, ILcdGXYView gxyView ) {
    return delegate.createLabelPlacementEvaluator( labelCollection, labelContainer, gxyView );
  }

  @Override
  PathInfo createPathInfo( LabelGeometry labelGeometry, List<PathLabel<LabelGeometry>> labels ) {
    return delegate.createPathInfo( labelGeometry, labels );
  }

  /**
   * Sets the relative position, checking that the value is valid.
   * @param aRelativePosition the relative position of the label, between 0.0 and 1.0.
   */
  private void checkAndSetRelativePosition( double aRelativePosition ) {
    if ( aRelativePosition < 0.0 || aRelativePosition > 1.0 ) {
      throw new IllegalArgumentException( "Relative path position must be between 0.0 and 1.0" );
    }
    relativePosition = aRelativePosition;
  }

  @Override
  public CurvedPathLabelingAlgorithm clone() {
    // Forwards to copy, which gives the copy its own delegate.
    return copy();
  }
}
