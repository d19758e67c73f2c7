// Stand-in for db4o (not served): an object store kept in memory; objects are stored, found and deleted by identity.
package com.db4o;

import com.db4o.query.Predicate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ObjectContainer {

	private final List<Object> objects;

	ObjectContainer(List<Object> objects) {
		// Containers opened on one name share this list and stay usable after close, unlike db4o,
		// where a closed container throws on further use.
		this.objects = objects;
	}

	/** Adds the object, or keeps it as it is now when this very object is stored already. */
	public void store(Object obj) {
		synchronized (objects) {
			if (indexOf(obj) == -1) {
				objects.add(obj);
			}
		}
	}

	public void delete(Object obj) {
		synchronized (objects) {
			int index = indexOf(obj);
			if (index != -1) {
				objects.remove(index);
			}
		}
	}

	/** Every change is kept as soon as it is made, so there is nothing left to write. */
	public void commit() {
	}

	/** The objects stay with the file name for the next openFile. */
	public void close() {
	}

	/** A copy: the objects of that class stored now, in the order they were stored. */
	public <T> List<T> query(Class<T> clazz) {
		List<T> result = new ArrayList<T>();
		synchronized (objects) {
			for (Object obj : objects) {
				if (clazz.isInstance(obj)) {
					result.add(clazz.cast(obj));
				}
			}
		}
		return result;
	}

	public <T> List<T> query(Predicate<T> predicate) {
		List<T> result = new ArrayList<T>();
		for (T candidate : query(extentOf(predicate))) {
			if (predicate.match(candidate)) {
				result.add(candidate);
			}
		}
		return result;
	}

	private int indexOf(Object obj) {
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) == obj) {
				return i;
			}
		}
		return -1;
	}

	/** The class that the predicate's own match method takes. */
	@SuppressWarnings("unchecked")
	private static <T> Class<T> extentOf(Predicate<T> predicate) {
		for (Method method : predicate.getClass().getDeclaredMethods()) {
			if (method.getName().equals("match") && method.getParameterTypes().length == 1 && !method.isBridge()) {
				return (Class<T>) method.getParameterTypes()[0];
			}
		}
		return (Class<T>) Object.class;
	}
}
