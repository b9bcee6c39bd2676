/*
 * Contract for any class able to report its selected genes as strings.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

public interface GenesSelectable {
   public String[] getSelectedGenes();
}
