/*
 * An int key with its display text; toString yields only the text, for views that render by
 * toString.
 */
package melneren.shopuser.mobileapp.object;

public class ObjKeyStringPair {
    public int key = 0;
    public String value = "";

    public ObjKeyStringPair() {
    }

    public ObjKeyStringPair(int key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
