/*
 * Pairs a ClusterTreeNode subtree, initially null, with an unset visited flag.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

class GoThroughTree
{
   ClusterTreeNode SubTree;
   boolean bVisited = false;
   public GoThroughTree()
   {
      SubTree = null;
   }
};
