/*
 * Builds and processes a binary dendrogram: leaves hold a sample number and value, and inner nodes
 * hold the distance at which their two subtrees merged plus the leaf count of each side. Most work
 * goes through PostOrderTree, an iterative post-order walk that applies one operation code to
 * every node, so children are always handled before their parent. The operations lay out
 * coordinates, draw branches and labels, hit-test a point, write nodes as text, recolor, renumber
 * leaves, reorder children and average values. Layout and drawing settings sit in static fields
 * shared by every tree, so the scale bounds must be set before INITCOORDINATE and walks must not
 * overlap.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.util.HashMap;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * The codes below select what PostOrderTree does at each node, and the type of its operation
 * argument depends on the code: BufferedWriter for OUTPUTTREE, Color for SETTREECOLOR, BoolPoint
 * for SELECTTREE and SETSTATE, int[] for GETLEAFNO, Float for SETPENWIDTH, float[] for SETVALUE
 * and HashMap for INITSAMPLECOLOR.
 */
public class ClusterTreeNode {
	//the alternative operations when post-Tree  
    static final int INITCOORDINATE = 0;
    static final int OUTPUTTREE = 1;
    static final int SETTREECOLOR = 2;
    static final int DRAWTREE = 3;
    static final int SELECTTREE = 4;
    static final int SETSTATE = 5;
    static final int GETLEAFNO = 6;
    static final int SETLEAFNO = 7;
    static final int SETPENWIDTH = 8;
    static final int GETMINEXP = 9;
    static final int ADJUSTTREE = 10;
    static final int SETVALUE = 11;
    static final int INITSAMPLECOLOR = 12;
    
    /**
     * Scratch points for one three-point polyline, shared by all nodes and overwritten by each
     * DrawNode call.
     */
    final static int[] m_xPoints = new int[3];
    final static int[] m_yPoints = new int[3];
    /**
     * Reset to 0 at the start of every PostOrderTree call; it numbers leaves in visit order, which
     * is top to bottom.
     */
    static int m_count = 0;
    static int m_gap = 16;   //the distance between two adjoining leaf
    static boolean m_bLogExp = false;
    /**
     * Distance range mapped onto the x axis by InitialCoordinate; GETMINEXP only ever lowers
     * m_minExp, never raises it.
     */
    static double m_minExp = 0.0;
    static double m_maxExp = 0.0;
	/**
	 * A node at distance m_maxExp lands at x = m_treeHeight, and one at m_minExp lands at x =
	 * m_leafHeight.
	 */
	static int m_treeHeight = 100;
	static int m_leafHeight = 6;
	static boolean m_bLeftAlignment = false;
	static Font m_Font = null;
	static boolean m_bLabel = true;
	/**
	 * When m_bLeftAlignment is set, every label starts at x = -m_ExtentOfLabel instead of ending
	 * just left of its leaf.
	 */
	static int m_ExtentOfLabel = 0;
	static DrawNode m_drawNode = null;

	int[] m_set = null;
	float m_value = Float.NaN;             //store value of sample or mean value of its sub tree
    float m_DisOfCombine = Float.MAX_VALUE; //the  distance of this node to its parent node
                            //(the smaller is much more similar); the initial value of leaf is Float.MAX(value).

    ClusterTreeNode m_left = null;       //descend tree about 0
    ClusterTreeNode m_right = null;      //descend tree about 1
    ClusterTreeNode m_parent = null;

    int m_nNoOfNode = -1;         //temporarily storing the leaf ID in the tree
    /**
     * The defaults 1 and 0 make a leaf count as exactly one leaf, so a parent can sum both counts
     * of each child.
     */
    int m_nNumOfLeftLeaf = 1;	  //the number of leaf nodes of the left child
    int m_nNumOfRightLeaf = 0;	  //the number of leaf nodes of the right child
    
	float m_penWidth = 1.0F;
	boolean m_bSelected = false;
	Point m_NodeCoordinate = new Point(0, 0);	 //the coordinate of this node used to draw lines
	Color m_color = Color.black;      //color of tree node
	/**
	 * Indices 0 and 1 hold the horizontal extent of the view, 2 and 3 the vertical extent;
	 * DrawNode reads only 2 and 3.
	 */
	static int[] m_vertex = new int[4];    // viewRect

    public ClusterTreeNode() {
    }
    //set the No and parent node
    public ClusterTreeNode(int No, ClusterTreeNode parent) {
        m_nNoOfNode = No;
        m_parent = parent;
    }
    //each leaf node stores seperated sample's ID and expression value
    public ClusterTreeNode(int No, float value, float dis) {
        m_nNoOfNode = No;
        m_value = value;
        m_DisOfCombine = dis;
    }
    // initial leaf node
    public ClusterTreeNode(int No, float value) {
        m_nNoOfNode = No;
        m_value = value;
    }
    //set left and right, as well as value
    public ClusterTreeNode(int No, float value, ClusterTreeNode left, ClusterTreeNode right) {
        m_nNoOfNode = No;
        m_value = value;
        m_left = left;
        m_right = right;
        if (m_left != null) {
            m_nNumOfLeftLeaf = m_left.m_nNumOfLeftLeaf + m_left.m_nNumOfRightLeaf;
            m_nNumOfRightLeaf = m_right.m_nNumOfLeftLeaf + m_right.m_nNumOfRightLeaf;
        }
    }

    /**
     * Relies on post-order: the children's coordinates must already be set before an inner node
     * takes the midpoint of their y values.
     */
    private void InitialCoordinate() {
        if (m_left != null) {
            m_NodeCoordinate.y = (m_left.m_NodeCoordinate.y + m_right.m_NodeCoordinate.y) / 2;
        } else {
            // With m_gap 16, the first leaf gets y = 16 - 8 = 8 and the second gets 24, so leaves
            // sit one gap apart, centred in their slots.
            m_NodeCoordinate.y = m_gap * (++m_count) - m_gap / 2;
        }
        double tmp;
        if (m_bLogExp) {
        	// Log mode maps log(d + 1) linearly between the logs of the bounds, spreading small
        	// distances wider than large ones.
        	double mm = Math.log(m_minExp + 1);
            tmp = (Math.log(m_DisOfCombine + 1) - mm) / (Math.log(m_maxExp + 1) - mm);
        } else {
            tmp = (m_DisOfCombine - m_minExp) / (m_maxExp - m_minExp);
        }
        // Linear example: bounds 0 and 10 with distance 5 give tmp 0.5, so x = 0.5 * (100 - 6) + 6
        // = 53.
        m_NodeCoordinate.x = (int) (tmp * (m_treeHeight - m_leafHeight) + m_leafHeight);
    }
    
    /**
     * Draws the elbow linking this node to its parent: a horizontal run at this node's y from the
     * left child's x (0 for a leaf) to its own x, then a vertical run up to the parent's y; the
     * root draws nothing.
     */
    private void DrawNode() {
        if (m_parent != null) {
            m_xPoints[0] = (m_left != null ? m_left.m_NodeCoordinate.x : 0);
            // Skips nodes whose own y and whose parent's y both fall outside the visible vertical
            // range.
            if ((m_NodeCoordinate.y >= m_vertex[2] && m_NodeCoordinate.y <= m_vertex[3]) || 
            	(m_parent.m_NodeCoordinate.y >= m_vertex[2] && m_parent.m_NodeCoordinate.y <= m_vertex[3])) {
                m_xPoints[1] = m_NodeCoordinate.x;
                m_yPoints[1] = m_NodeCoordinate.y;
                m_xPoints[2] = m_NodeCoordinate.x;
                m_yPoints[2] = m_parent.m_NodeCoordinate.y;
                m_yPoints[0] = m_NodeCoordinate.y;
                m_drawNode.m_g2.setColor(m_bSelected ? Color.cyan : m_color);
                m_drawNode.m_g2.setStroke(new BasicStroke(m_penWidth));
                m_drawNode.m_g2.drawPolyline(m_xPoints, m_yPoints, 3);
                if (m_bLabel && m_left == null && m_drawNode.m_label[m_nNoOfNode] != null && m_drawNode.m_label[m_nNoOfNode].length() > 0) {
                    //to get string bounds if want to correctly locate.
                    FontRenderContext frc = m_drawNode.m_g2.getFontRenderContext();
                    TextLayout layout = new TextLayout(m_drawNode.m_label[m_nNoOfNode], m_Font, frc);
                    Rectangle2D rect = layout.getBounds();
                    // Right-aligned labels end one pixel left of the line start, which for a leaf
                    // is x 0.
                    int x = (m_bLeftAlignment ? -m_ExtentOfLabel : m_xPoints[0] - (int) rect.getWidth() - 1);
                    // Centres the text on the branch: y is half the text height above the line,
                    // and the baseline is drawn a full height below that.
                    int y = m_yPoints[0] - (int) rect.getHeight() / 2;
                    m_drawNode.m_g2.drawString(m_drawNode.m_label[m_nNoOfNode], x, y + (int)rect.getHeight());
                }
            }
        }
    }

    //post order travel tree
    public static ClusterTreeNode PostOrderTree(ClusterTreeNode root, int method, Object operation) {
        if (root == null) {
            return null;
        }
        // Resetting here lets each leaf-numbering operation and each layout restart from zero.
        m_count = 0;
        double angle = -Math.PI/2;	//rotate by 90 degrees when drawing horizontally
    	if ((method == INITCOORDINATE || method == DRAWTREE || method == SELECTTREE) && operation instanceof DrawNode) {
            m_drawNode = (DrawNode) operation;
            if (method == DRAWTREE) {
            	// The translate and optional quarter-turn rotation set here are undone after the
            	// loop, in reverse order.
            	m_drawNode.m_g2.translate(m_drawNode.m_point.x, m_drawNode.m_point.y);
                m_vertex[0] = m_drawNode.m_view.x;
            	m_vertex[1] = m_drawNode.m_view.x+ m_drawNode.m_view.width;
            	m_vertex[2] = m_drawNode.m_view.y;
            	m_vertex[3] = m_drawNode.m_view.y + m_drawNode.m_view.height;
            	if (m_drawNode.m_bHoriz) {
            		m_drawNode.m_g2.rotate(angle);
            	} 
            }   
        }
        // Each stack entry carries a visited flag: on first sight the children are pushed, and on
        // the second sight the operation runs and the entry is popped.
        Stack<GoThroughTree> tree = new Stack<GoThroughTree>();
        GoThroughTree node = new GoThroughTree();
        node.SubTree = root;
        tree.push(node);
        while (!tree.empty()) {
            node = tree.peek();
            if (node.bVisited) {
                switch (method) {
                    case INITCOORDINATE:
                    	node.SubTree.InitialCoordinate();
                         break;
                    case OUTPUTTREE:
                        BufferedWriter out = (BufferedWriter)operation;
                    	try{
                        	// Writes one line per node: number, left and right leaf counts, value,
                        	// color, pen width, distance, selected flag, x, y, then its own
                        	// identity number and its parent's, or -1 for the root.
                        	out.write(Integer.toString(node.SubTree.m_nNoOfNode) + " ");
                        	out.write(Integer.toString(node.SubTree.m_nNumOfLeftLeaf) + " ");
                        	out.write(Integer.toString(node.SubTree.m_nNumOfRightLeaf) + " ");
                        	out.write(Double.toString(node.SubTree.m_value) + " ");
                        	out.write(Integer.toString(Cluster.ColorToInt(node.SubTree.m_color)) + " ");
                        	out.write(Double.toString(node.SubTree.m_penWidth) + " ");
                        	out.write(Double.toString(node.SubTree.m_DisOfCombine) + " ");
                        	out.write(Cluster.BooleanToString(node.SubTree.m_bSelected) + " ");
                        	out.write(Integer.toString(node.SubTree.m_NodeCoordinate.x) + " ");
                        	out.write(Integer.toString(node.SubTree.m_NodeCoordinate.y) + " ");
                        	if (node.SubTree != null) {
		                  		// The class does not override toString, so the text after '@' is
		                  		// the identity hash code in hex; converted to decimal, it lets a
		                  		// reader relink children to parents.
		                  		StringTokenizer t = new StringTokenizer(node.SubTree.toString(), "@");
		                  		t.nextToken();/* skip the class name, keep the hex hash code */
		                  		out.write(Long.valueOf(t.nextToken(), 16).toString() + " ");
		                  	}else {
		                  		out.write("-1 ");
		                  	}
		                  	if (node.SubTree.m_parent != null) {
		                  		StringTokenizer t = new StringTokenizer(node.SubTree.m_parent.toString(), "@");
		                  		t.nextToken();/* skip the class name, keep the hex hash code */
		                  		out.write(Long.valueOf(t.nextToken(), 16).toString() + "\n");
		                  	} else {
		                  		out.write("-1\n");
		                  	}
    	            	} catch (Exception ex) {
    	                	// A write failure ends the traversal and reaches the caller.
    	                	throw new RuntimeException(ex);
    	            	}
                    	break;
                    case SETTREECOLOR:
                    	node.SubTree.m_color = (Color)operation;
                        break;
                    case DRAWTREE:
                         node.SubTree.DrawNode();
                         // This counter serves only to count the nodes visited; the drawing does
                         // not read it.
                         m_count++;
                         break;
                    case SELECTTREE:
                    	BoolPoint select = (BoolPoint) operation;
                        // Post-order means the deepest subtree that matches the point is returned
                        // first, and the return ends the walk early.
                        ClusterTreeNode selected = node.SubTree.FindSelectRoot(select.m_bHoriz, select.m_point);
                        if (selected != null) {
                            return selected;
                        }
                        break;
                    case SETSTATE:
                    	BoolPoint state = (BoolPoint) operation;
                    	node.SubTree.m_bSelected = state.m_bHoriz;
                    	break;
                    case GETLEAFNO:
                        if (node.SubTree.m_left == null) {
                            int[] leafNo = (int[]) operation;
                            // The array must have room for every leaf in the subtree, or the write
                            // runs past its end.
                            leafNo[m_count++] = node.SubTree.m_nNoOfNode;
                        }
                        break;
                    case SETLEAFNO:
                        if (node.SubTree.m_left == null) {
                            node.SubTree.m_nNoOfNode = m_count++;
                        }
                        break;
                    case SETPENWIDTH:
                    	// intValue truncates, so a width of 2.7 becomes 2.0.
                    	node.SubTree.m_penWidth = ((Float)operation).intValue();
                        break;
                    case GETMINEXP:
                        // m_minExp is not reset here, so the caller must seed it with a starting
                        // value first.
                        if (node.SubTree.m_DisOfCombine < m_minExp) {
                            m_minExp = node.SubTree.m_DisOfCombine;
                        }
                        break;
                    case ADJUSTTREE:
                        // Compares only the children's m_value, so SETVALUE should run first for a
                        // meaningful order.
                        if (node.SubTree.m_left != null) {
                            // Puts the child with the smaller value on the left, with its leaf count.
                            if (node.SubTree.m_left.m_value > node.SubTree.m_right.m_value) {
                                ClusterTreeNode tmp = node.SubTree.m_left;
                                node.SubTree.m_left = node.SubTree.m_right;
                                node.SubTree.m_right = tmp;
                                int n = node.SubTree.m_nNumOfLeftLeaf;
                                node.SubTree.m_nNumOfLeftLeaf = node.SubTree.m_nNumOfRightLeaf;
                                node.SubTree.m_nNumOfRightLeaf = n;
                            }
                        }
                        break;
                    case SETVALUE:
                    	float[] value = (float[]) operation;
                    	if (node.SubTree.m_left == null) {
                            node.SubTree.m_value = value[node.SubTree.m_nNoOfNode];
                        } else {
                            // average left and right values
                            node.SubTree.m_value = ((node.SubTree.m_left.m_value * node.SubTree.m_nNumOfLeftLeaf + node.SubTree.m_right.m_value * node.SubTree.m_nNumOfRightLeaf) / 
                            					   		(node.SubTree.m_nNumOfLeftLeaf + node.SubTree.m_nNumOfRightLeaf));
                        }
                        break;
                    case INITSAMPLECOLOR:
                    	if (node.SubTree.m_left ==null) {
                    		HashMap<Integer, Color> colorMap = (HashMap<Integer, Color>)operation;
                    		// A leaf number missing from the map sets the node's color to null.
                    		node.SubTree.m_color = colorMap.get(new Integer(node.SubTree.m_nNoOfNode));
                    	}
                    	break;
                    default:
                         break;
                } //end of switch
                //the node and its subtrees are done
                tree.pop();
            } else {
                        // Pushing the right child first means the left child is popped and
                        // finished first, giving a left-to-right visit order; a leaf pushes
                        // nothing and is handled on the next pass.
                        tree.peek().bVisited = true;
                        if (node.SubTree.m_right != null) {
                        	GoThroughTree child = new GoThroughTree();
                        	child.SubTree = node.SubTree.m_right;
                        	tree.push(child);
                        	child = new GoThroughTree();
                        	child.SubTree = node.SubTree.m_left;
                        	tree.push(child);
                        }
                    }
                }
        	if (method == DRAWTREE) {
        		if (m_drawNode.m_bHoriz) {
        			m_drawNode.m_g2.rotate(-angle);
        		}
        		m_drawNode.m_g2.translate(-m_drawNode.m_point.x, -m_drawNode.m_point.y);
        	}
        return null;
    }
    //find the root(here not in array) of the selected subtree
    private ClusterTreeNode FindSelectRoot(boolean bHoriz, Point point) {
        if (m_left != null) {			//not leaf
            if ((m_left.m_NodeCoordinate.y < point.y) && (m_right.m_NodeCoordinate.y > point.y) && (point.x < m_NodeCoordinate.x) 
            	&& (point.x > m_left.m_NodeCoordinate.x)) {
                return this;
            }
        } else {
            if ((m_NodeCoordinate.y - 8 < point.y) && (m_NodeCoordinate.y + 8 > point.y) && (m_NodeCoordinate.x > point.x)) {
                return this;
            }
        }
        if (m_parent == null) {
            // The root also accepts any point beyond its left child's x within the children's y
            // span, including points past its own x.
            if ((m_left != null) && (m_left.m_NodeCoordinate.y < point.y) && (m_right.m_NodeCoordinate.y > point.y) && (point.x > m_left.m_NodeCoordinate.x)) {
                return this;
            }
        }
        return null;
    }
    //make a copy of subtree, with only the essential attributes being copied
    public static ClusterTreeNode Copy(ClusterTreeNode root) {
        if (root == null) {
            return null;
        }
        ClusterTreeNode Tmp = new ClusterTreeNode();
        Tmp.m_nNoOfNode = root.m_nNoOfNode;
        Tmp.m_nNumOfLeftLeaf = root.m_nNumOfLeftLeaf;
        Tmp.m_nNumOfRightLeaf = root.m_nNumOfRightLeaf;
        Tmp.m_color = root.m_color;
        Tmp.m_DisOfCombine = root.m_DisOfCombine;
        Tmp.m_bSelected = root.m_bSelected;
        // Cloned so that moving nodes in the copy leaves the source tree's coordinates unchanged.
        Tmp.m_NodeCoordinate = (Point)root.m_NodeCoordinate.clone();
        Tmp.m_penWidth = root.m_penWidth;
        Tmp.m_left = Copy(root.m_left); //recursive left
        Tmp.m_right = Copy(root.m_right); //recursive right
        if (Tmp.m_left != null) {
            Tmp.m_left.m_parent = Tmp;
        }
        if (Tmp.m_right != null) {
            Tmp.m_right.m_parent = Tmp;
        }
        return Tmp;
    }
}
