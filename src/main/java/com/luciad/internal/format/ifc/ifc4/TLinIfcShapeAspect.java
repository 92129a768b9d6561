package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * An {@link TLinIfcShapeAspect} collects several shape models into different kinds of model representations which
 * describe the product with varying accuracy, and at different time instances of the life cycle.
 * <p/>
 * The keyword, {@code SHAPE_ASPECT}, in the Physical File format is a reserved word for this
 * supertype, and is therefore not allowed as a type name for other objects.
 * <p/>
 * Typical {@code ShapeAspects} of a product occurrence are 'basic shape', 'list of
 * reinforcement', 'reinforcement connection' and 'model for finite element analysis'.
 */
public class TLinIfcShapeAspect extends ALinIfc {

    /**
     * A List, so the order of the shape representations as supplied is kept.
     */
    private List<ALinIfcShapeModel> shapeRepresentations;
    private TLinIfcLabel name;
    private TLinIfcText description;
    private TLinIfcLogical productDefinitional;
    /**
     * Typed by the select interface, so any implementing class can be stored here; null until set.
     */
    private ILinIfcProductRepresentationSelect partOfProductDefinitionShape;

    /**
     * Returns the stored list itself, not a copy, so edits through it change this aspect.
     */
    public List<ALinIfcShapeModel> getShapeRepresentations() {
        return shapeRepresentations;
    }

    public void setShapeRepresentations(List<ALinIfcShapeModel> aShapeRepresentations) {
        shapeRepresentations = aShapeRepresentations;
    }

    public TLinIfcLabel getName() {
        return name;
    }

    public void setName(TLinIfcLabel aName) {
        name = aName;
    }

    public TLinIfcText getDescription() {
        return description;
    }

    public void setDescription(TLinIfcText aDescription) {
        description = aDescription;
    }

    public TLinIfcLogical getProductDefinitional() {
        return productDefinitional;
    }

    public void setProductDefinitional(TLinIfcLogical aProductDefinitional) {
        productDefinitional = aProductDefinitional;
    }

    public ILinIfcProductRepresentationSelect getPartOfProductDefinitionShape() {
        return partOfProductDefinitionShape;
    }

    public void setPartOfProductDefinitionShape(ILinIfcProductRepresentationSelect aPartOfProductDefinitionShape) {
        partOfProductDefinitionShape = aPartOfProductDefinitionShape;
    }

    /**
     * Visits only this aspect; the shape representations in the list are not visited from here.
     */
    public void accept(ILcdModelVisitor aVisitor) {
        aVisitor.visitIfcShapeAspect(this);
    }
}
