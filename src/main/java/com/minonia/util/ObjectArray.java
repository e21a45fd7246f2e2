/*
 * Holds one array or list, set by whichever constructor is used, and renders it as bracketed text.
 */
package com.minonia.util;

import java.util.Arrays;
import java.util.List;

public class ObjectArray<T> {
	private T[] objects;
	private long[] longs;
	private int[] ints;
	private List<T> list;
	
	private ObjectArray() {
		
	}
	public ObjectArray(T[] objects) {
		this();
		this.objects = objects;
	}
	
	public ObjectArray(long[] longs) {
		this();
		this.longs = longs;
	}
	
	public ObjectArray(List<T> list) {
		this();
		this.list = list;
	}
	
	@Override
	public String toString() {
		// Uses the first non-null field in this order; a null constructor argument leaves all
		// unset, giving an empty string.
		return objects != null ? Arrays.toString(objects) : longs != null ? Arrays.toString(longs) : 
			ints != null ? Arrays.toString(ints) : list != null ? Arrays.toString(list.toArray()) : "";
	}	
}
