/*
 * Records the settings of a structural result group as plain fields behind getters and setters,
 * and hands itself to the matching visitor callback. It holds an analysis theory type, a load
 * group, a linearity flag and a set of analysis models.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcStructuralResultGroup extends TLinIfcGroup
{
    private ELinIfcAnalysisTheoryTypeEnum theoryType;
    private TLinIfcStructuralLoadGroup resultForLoadGroup;
    /**
     * Boxed so that null can mean unset; unboxing a null result of isIsLinear into a primitive
     * boolean throws a NullPointerException.
     */
    private Boolean isLinear;
    private Set<TLinIfcStructuralAnalysisModel> resultGroupFor;

    public ELinIfcAnalysisTheoryTypeEnum getTheoryType()
    {
        return theoryType;
    }

    public void setTheoryType(ELinIfcAnalysisTheoryTypeEnum theoryType)
    {
        this.theoryType = theoryType;
    }

    public TLinIfcStructuralLoadGroup getResultForLoadGroup()
    {
        return resultForLoadGroup;
    }

    public void setResultForLoadGroup(TLinIfcStructuralLoadGroup resultForLoadGroup)
    {
        this.resultForLoadGroup = resultForLoadGroup;
    }

    public Boolean isIsLinear()
    {
        return isLinear;
    }

    public void setIsLinear(Boolean isLinear)
    {
        this.isLinear = isLinear;
    }

    public Set<TLinIfcStructuralAnalysisModel> getResultGroupFor()
    {
        return resultGroupFor;
    }

    public void setResultGroupFor(Set<TLinIfcStructuralAnalysisModel> resultGroupFor)
    {
        this.resultGroupFor = resultGroupFor;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcStructuralResultGroup(this);
    }
}
