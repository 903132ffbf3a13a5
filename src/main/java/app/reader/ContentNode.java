package app.reader;

import java.util.ArrayList;

/**
 * A body or seq element of a SMIL media overlay, holding its parallels and nested sequences in
 * document order.
 */
public class ContentNode extends ParElement {
    public String textRef = new String();
    public ArrayList children = new ArrayList();

    public ContentNode() {
        this.isSequence = true;
    }

    public void addChild(ParElement child) {
        children.add(child);
    }

    /** The parallels of this node and of its nested sequences, in document order. */
    public ArrayList getParallels() {
        ArrayList parallels = new ArrayList();
        for (Object child : children) {
            if (child instanceof ContentNode) parallels.addAll(((ContentNode) child).getParallels());
            else parallels.add(child);
        }
        return parallels;
    }
}
