/*
 * Holds one signinput row; ALL_COLUMNS lists the columns queried for it.
 */
package org.jalbetor.app.MoAKey.EasySignInput;

public class SignInfo {
	public int idx;
	public String file;
	public String word;
	public String key;

	public final static String[] ALL_COLUMNS = {"idx", "file", "word", "key", "datetime"};
}
