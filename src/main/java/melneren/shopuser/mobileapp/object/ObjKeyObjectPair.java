/*
 * Pairs an int key and display text with an attached object; toString returns only the text, so a
 * list rendered by toString shows the label.
 */
package melneren.shopuser.mobileapp.object;

public class ObjKeyObjectPair {
    public int key = 0;
    public String value = "";
    public Object obj = null;

    public ObjKeyObjectPair() {
    }

    public ObjKeyObjectPair(int key, String value, Object obj) {
        this.key = key;
        this.value = value;
        this.obj = obj;
    }

    @Override
    public String toString() {
        return value;
    }
}
