/*
 * Holds the output stream behind one negative write handle.
 */
package com.telneza.SimpleGame;

import java.io.FileOutputStream;

final class WriteHandle {
	public FileOutputStream stream;

	WriteHandle(FileOutputStream s) {
		this.stream = s;
	}
}
