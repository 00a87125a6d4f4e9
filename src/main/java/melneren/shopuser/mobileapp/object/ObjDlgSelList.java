package melneren.shopuser.mobileapp.object;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection list of a dialog. The key of an item is the index it was added at; it stays valid when
 * items are later removed from getList().
 */
public class ObjDlgSelList<T> {
    public ArrayList<T> list = new ArrayList<>();
    private final ArrayList<T> keyedItems = new ArrayList<>();

    public void add(T item) {
        list.add(item);
        keyedItems.add(item);
    }

    public List<T> getList() {
        return list;
    }

    public T getObject(int key) {
        return keyedItems.get(key);
    }
}
