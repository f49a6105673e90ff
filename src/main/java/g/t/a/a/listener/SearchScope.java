/*
 * A fixed set of four search choices, with ALL first in ordinal order.
 */
package g.t.a.a.listener;

public enum SearchScope { ALL, TAG, TITLE, CONTENT }
