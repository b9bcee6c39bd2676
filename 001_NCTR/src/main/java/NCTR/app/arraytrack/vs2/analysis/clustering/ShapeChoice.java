/*
 * Pairs a display name with a VisAD geometry array; toString returns the name, so lists or combo
 * boxes holding these show it.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import visad.VisADGeometryArray;

class ShapeChoice {
	private String shapeName;
	private VisADGeometryArray geometryArray;
	
	 public ShapeChoice(String name, VisADGeometryArray geom_array) {
		 shapeName = name;
		 geometryArray = geom_array;
     }

     public String toString() {
         return shapeName;
     }
     
     public String getName() {
    	 return shapeName;
     }
     
     public VisADGeometryArray getGeometryArray() {
     	return geometryArray;
     }
}
