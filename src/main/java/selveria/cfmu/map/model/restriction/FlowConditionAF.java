package selveria.cfmu.map.model.restriction;

/**
 * Flow condition that differs from FlowCondition only by its flow condition type code and its
 * clone behaviour.
 */
public class FlowConditionAF extends FlowCondition {

    /**
     * Creates a new FlowCondition.
     *
     * @param type the type
     * @param aReferenceLocation the reference location
     */
    public FlowConditionAF(IFlowConditionElement[] aFlowConditionElements,
                           Enum type,
                           boolean aReferenceLocation) {
        super(aFlowConditionElements, type, aReferenceLocation);
    }

    /**
     * Returns the type of the flow condition.
     *
     * @return a type of flow
     */
    @Override
    public int getFlowConditionType() {
        return 16777216;
    }


    @Override
    public IFlowCondition cloneAsFlowCondition() {
        try {
            // Calls FlowCondition.clone directly, so unlike the base cloneAsFlowCondition the copy
            // keeps its restriction.
            FlowConditionAF object = (FlowConditionAF) super.clone();
            return object;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }


}
