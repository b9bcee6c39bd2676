package NCTR.app.arraytrack.vs2.analysis.clustering;

// Marker type used to select the row header renderer
class TableHeader
{
   /**
    * Has no state. Only its class object is used, as a renderer key.
    */
   public TableHeader()
   {
   }
}
