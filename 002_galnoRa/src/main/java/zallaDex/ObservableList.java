/*
 * Wraps a List as both a Swing list model and a Collection, so a JList can show it while code
 * edits it through Collection methods. Each mutating method forwards to the wrapped list and then
 * fires contentsChanged with indexes -1, -1, which signals an unspecified change. Reads delegate
 * without notifying.
 */
package zallaDex;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;

public class ObservableList<T> extends AbstractListModel implements Collection<T> {
	/**
	 * Holds the caller's list itself, not a copy, so changes made through that list, or through
	 * iterator().remove, fire nothing until refresh is called.
	 */
	final protected List<T> items;

	public ObservableList() {
		this(null);
	}

	public ObservableList(List<T> listModel) {
		// With null, it starts from an empty LinkedList.
		if (listModel != null) 
			items = listModel;
		else
			items = new LinkedList<T>();
	}

	public Object getElementAt(int index) {
		return items.get(index);
	}

	@Override
	public int getSize() {
		return items.size();
	}

	public void refresh() {
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public boolean add(T item) {
		boolean result = items.add(item);
		// The event fires even when the list was left unchanged and the result is false; the same
		// holds for each mutator below.
		fireContentsChanged(this, -1, -1);
		return result;
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		boolean result = items.addAll(c);
		fireContentsChanged(this, -1, -1);
		return result;
	}

	@Override
	public void clear() {
		items.clear();
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public boolean contains(Object o) {
		return items.contains(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return items.containsAll(c);
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	@Override
	public boolean remove(Object o) {
		boolean result = items.remove(o);
		fireContentsChanged(this, -1, -1);
		return result;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean result = items.removeAll(c);
		fireContentsChanged(this, -1, -1);
		return result;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		boolean result = items.retainAll(c);
		fireContentsChanged(this, -1, -1);
		return result;
	}

	@Override
	public int size() {
		// Routes through getSize so that both size methods report the same count.
		return getSize();
	}

	@Override
	public Object[] toArray() {
		return items.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return items.toArray(a);
	}

}
