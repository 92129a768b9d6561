package com.luciad.internal.view.d.offsetlabel;

import com.luciad.view.ObjectLocator;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.CollectedObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Iterator that returns a label with a parent label identifier only after the label of that parent, unless the
 * label is known to have a placement for that parent. Labels that are known to have no placement for their parent
 * are skipped.
 */
class LabelFilterIterator implements Iterator<CollectedLabel> {
  //the base iterator:
  private Iterator<CollectedLabel> baseIterator;
  //the current label to return: (null --> not defined, notice that next time this should be calculate again)
  private CollectedLabel currentLabel = null;
  //Map of delayed labels by parent identifier.  When a label with that identifier is returned, its delayed
  //child labels are returned next:
  private Map<ObjectLocator, List<CollectedLabel>> labelsByParent = new HashMap<ObjectLocator, List<CollectedLabel>>();
  //child labels that are waiting to be returned:
  private List<CollectedLabel> delayedLabels = new ArrayList<CollectedLabel>();

  public LabelFilterIterator(Iterator<CollectedLabel> baseIterator) {
    this.baseIterator = baseIterator;
  }

  @Override
  public boolean hasNext() {
    //find the next valid label:
    currentLabel = findNextLabel();
    return currentLabel != null;
  }

  public CollectedLabel nextLabel(){
    CollectedLabel retVal = currentLabel;
    currentLabel = null;
    return retVal;
  }

  @Override
  public void remove() {
    //remove is not supported:
    throw new UnsupportedOperationException("Removing labels is not supported for this Iterator : " + this);
  }

  //Internal method to find the next label.
  private CollectedLabel findNextLabel(){
    // hasNext may run more than once before next. Keeping currentLabel stops it from skipping
    // labels.
    if (currentLabel != null){
      //return the current label.
      return currentLabel;
    } else if (delayedLabels.size() > 0) {
      //there are child labels waiting to be placed
      return releaseChildren(delayedLabels.remove(0));
    } else if (!baseIterator.hasNext()) {
      //if there are no more labels, the iterator is at the end:
      return null;
    } else {
      //normal runtime.  Fetch the next label from the baseIterator:
      CollectedLabel candidateLabel = baseIterator.next();

      ObjectLocator parentLabelIdentifier = candidateLabel.getParentLabelIdentifier();

      if (parentLabelIdentifier == null){
        return releaseChildren(candidateLabel);
      } else {
        CollectedObject collectedObject = candidateLabel.getCollectedObject();
        // Child labels whose object lists their parent as having no placement are dropped for
        // good.
        Set<ObjectLocator> notAvailableParentIdentifiers = (Set<ObjectLocator>) collectedObject.getProperties().get("offsetNoLabelPlacementsKey");
        if (notAvailableParentIdentifiers != null && notAvailableParentIdentifiers.contains(parentLabelIdentifier)) {
          //this candidate label does not have a label for the parent identifier.  don't show the candidate.
          return findNextLabel();
        }
        Map<ObjectLocator, Object> availableParentIdentifiers = (Map<ObjectLocator, Object>) collectedObject.getProperties().get("offsetLabelPlacementsKey");
        if (availableParentIdentifiers != null && availableParentIdentifiers.containsKey(parentLabelIdentifier)) {
          //this candidate label has a label for the parent identifier.  show the candidate!
          return releaseChildren(candidateLabel);
        }

        //we do not know if this candidate label has a label for the parent identifier.  delay the candidate.
        List<CollectedLabel> collectedLabels = labelsByParent.get(parentLabelIdentifier);
        if (collectedLabels == null) {
          collectedLabels = new ArrayList<CollectedLabel>();
          labelsByParent.put(parentLabelIdentifier, collectedLabels);
        }
        collectedLabels.add(candidateLabel);
        // This recurses once per skipped or delayed label, so a long run of them deepens the
        // stack. Children whose parent never appears are never returned.
        return findNextLabel();
      }
    }
  }

  private CollectedLabel releaseChildren(CollectedLabel aLabel) {
    // Children held back for this label are queued to be returned straight after it.
    final List<CollectedLabel> childLabels = labelsByParent.remove(aLabel.getLabelIdentifier());
    if (childLabels != null) {
      delayedLabels.addAll(childLabels);
    }
    return aLabel;
  }

  @Override
  public CollectedLabel next(){
    return nextLabel();
  }

}
