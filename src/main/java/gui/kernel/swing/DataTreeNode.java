package gui.kernel.swing;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Create a TreeNode with content
 */
public class DataTreeNode extends DefaultMutableTreeNode {

    public String content; // Content or category if any

    public String dim;

    /**
     * Construct tree node with value and content
     */
    public DataTreeNode(Object value, String content) {
        this(value, content, null);
    }

    /**
     * Construct tree node with value and content/dim
     */
    public DataTreeNode(Object value, String content, String dim) {
        // Every node allows children, so any node can get children later.
        super(value, true); // Always allows children

        this.content = content;
        this.dim = dim;
    }

}
