/*
 * Adds a subcontractor and a job description text to the inherited construction resource values,
 * and sends visitors to visitIfcSubContractResource.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSubContractResource extends ALinIfcConstructionResource
{
    /**
     * Typed by the actor-select interface, so any implementing class can be stored here and
     * readers must check the concrete type themselves.
     */
    private ILinIfcActorSelect subContractor;
    private TLinIfcText jobDescription;

    public ILinIfcActorSelect getSubContractor()
    {
        return subContractor;
    }

    public void setSubContractor(ILinIfcActorSelect subContractor)
    {
        this.subContractor = subContractor;
    }

    public TLinIfcText getJobDescription()
    {
        return jobDescription;
    }

    public void setJobDescription(TLinIfcText jobDescription)
    {
        this.jobDescription = jobDescription;
    }



    @Override
    public void accept(ILcdModelVisitor aVisitor)
    {
        aVisitor.visitIfcSubContractResource(this);
    }
}
