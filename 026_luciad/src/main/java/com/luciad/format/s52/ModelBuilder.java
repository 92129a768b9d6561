/*
 * Splits the features of a source model into a tree of vector models grouped by display priority
 * and geometry. The setters pass the source model, dictionary and style sheet on to the shared
 * classifier. buildModel uses the classifier to give each feature a category that picks one of ten
 * priority groups, and its primitive type picks one of three slots inside that group. The style
 * sheet must be set before building, because buildModel sets its orientation for every feature.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.AttributeCodeTable;
import com.luciad.format.s57.CodeTable;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.MeasuredFeature;
import com.luciad.format.s57.ReadOnlyModel;
import com.luciad.internal.format.s52.CachedBoundsDescriptor;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelTreeNode;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.lock.ModelLock;
import com.luciad.util.lock.ModelLocks;

import java.util.Enumeration;

class ModelBuilder {

  private AttributeCodeTable sourceModel;
  private CodeTable dictionary;
  private SymbolContext styleSheet;
  /**
   * Replacing the classifier through setClassifier hands the new one only the style sheet, not the
   * source model or dictionary.
   */
  private SymbolizationContext classifier = new ConditionalSymbolizer();
  private boolean includeSpatial = true;

  public void setSourceModel( AttributeCodeTable sourceModel ) {
    this.sourceModel = sourceModel;
    classifier.setLibrary( this.sourceModel );
  }

  public AttributeCodeTable getSourceModel() {
    return sourceModel;
  }

  public void setDictionary( CodeTable dictionary ) {
    this.dictionary = dictionary;
    classifier.setCatalog( this.dictionary );
  }

  public CodeTable getDictionary() {
    return dictionary;
  }

  public void setStyleSheet( SymbolContext styleSheet ) {
    this.styleSheet = styleSheet;
    classifier.setContext( this.styleSheet );
  }

  public SymbolContext getStyleSheet() {
    return styleSheet;
  }

  public void setClassifier( SymbolizationContext classifier ) {
    this.classifier = classifier;
    this.classifier.setContext( styleSheet );
  }

  public SymbolizationContext getClassifier() {
    return classifier;
  }

  public boolean isIncludeSpatial() {
    return includeSpatial;
  }

  public void setIncludeSpatial( boolean includeSpatial ) {
    this.includeSpatial = includeSpatial;
  }

  /**
   * Synchronized, because building changes shared state: the style sheet orientation and the
   * classifier. The source must be an ILcd2DBoundsIndexedModel, and every element must be a
   * FeatureView.
   */
  public synchronized ModelTreeNode buildModel( ILcdModel source ) {

    ILcdModelDescriptor descriptor = source.getModelDescriptor();
    ILcdModelReference reference = source.getModelReference();

    ModelTreeNode model = new CachedBoundsDescriptor( descriptor );

    // Ten priority groups by three geometry slots, so every category from classify must lie
    // between 0 and 9.
    int span = 10;
    int layers = 3;

    TLcdVectorModel[][] tree = new TLcdVectorModel[span][layers];

    try (ModelLock ignored = ModelLocks.acquire( source )) {
      for (int i = 0; i < span; i++) {
        for (int j = 0; j < layers; j++) {
          // Each group takes the source bounds, or null bounds when the source has zero width or
          // height.
          ILcdBounds bounds = ( (ILcd2DBoundsIndexedModel) source ).getBounds();

          if (bounds.getWidth() == 0 || bounds.getHeight() == 0) bounds = null;
          TLcdVectorModel group = new TLcdVectorModel( bounds );
          group.setModelReference( reference );
          group.setModelDescriptor( descriptor );
          tree[i][j] = group;
        }
      }
    }

    try (ModelLock ignored = ModelLocks.acquire( source )) {
      for (Enumeration enumeration = source.elements(); enumeration.hasMoreElements(); ) {
        FeatureView view = (FeatureView)enumeration.nextElement();

        // With includeSpatial off, MeasuredFeature elements are left out of every group.
        if (!includeSpatial && view instanceof MeasuredFeature) {
          continue;
        }

        // Primitive type 0 gives orientation 1, type 1 gives 3, and any other type gives 4; it is
        // set before each classify call.
        int orientation = ( view.getPrimitiveType() == 0 ? 1 :
                            ( view.getPrimitiveType() == 1 ? 3 :
                              4 ) );

        styleSheet.setOrientation( orientation );

        SymbolDescriptor desc = classifier.classify( view );
        // features without a presentation go to category 7
        int displayPriority = ( desc != null ) ? desc.getCategory() : 7;

        // Slot 1 holds primitive type 1, slot 2 holds type 0, and slot 0 holds every other type.
        int index = 0;

        if (view.getPrimitiveType() == 1) {
          index = 1;
        } else if (view.getPrimitiveType() == 0) {
          index = 2;
        }

        TLcdVectorModel group = tree[displayPriority][index];
        group.addElement( view, 2 );
      }
    }

    // Each priority becomes one node holding its three slot groups, and each is added with a
    // filter on that group's own contents.
    for (int i = 0; i < span; i++) {
      ModelTreeNode displayedGroup = new ModelTreeNode( descriptor );

      for (int j = 0; j < layers; j++) {
        TLcdVectorModel group = tree[i][j];

        // Priority 8, slot 1 is wrapped together with a read-only view of a model taken from model
        // position 1, so a node must already be at that position when the loop reaches i == 8.
        if (i == 8 && j == 1) {
          // read-only view of the first model of the second group
          ReadOnlyModel readOnlyText = new ReadOnlyModel( (ILcd2DBoundsIndexedModel)( (ModelContainer)model.getModel( 1 ) ).getModel( 0 ) );

          // put the group and the read-only model in a single subgroup
          ModelTreeNode customGroup = new ModelTreeNode( group.getModelDescriptor() );
          customGroup.addModel( group );
          customGroup.addModel( readOnlyText );
          displayedGroup.addModel( customGroup, new ModelContainsFilter( group ) );
        } else {
          displayedGroup.addModel( group, new ModelContainsFilter( group ) );
        }
      }

      model.addModel( displayedGroup, new ModelContainsFilter( displayedGroup ) );
    }

    return model;
  }
}
