/*
 * Pairs a label with an icon for each option row; MoreOptionActivity builds them from its string
 * and drawable tables.
 */
package com.zendevio.voicechanger;

import android.graphics.drawable.Drawable;

/**
 * Holds the option rows that AdapterListArray shows.
 */
public class MoreListAct {
	public static class Item {
		private final String name;
		private final Drawable image;

		public Item(String name, Drawable image) {
			this.name = name;
			this.image = image;
		}

		public String getName() {
			return name;
		}

		public Drawable get() {
			return image;
		}
	}
}
