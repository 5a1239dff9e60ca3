/*
 * Turns a reply body into a table of rows and cells: parseRows finds each bracketed group and
 * hands its inside to splitFields.
 */
package com.fenrirex.mergelife.protocol;

import java.util.ArrayList;

/**
 * Bodies are groups "[a#b][c]": one row per group, cells split on '#'.
 */
public final class PacketParser {

	public static ArrayList<ArrayList<String>> parseRows(String data) {
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		int start = data.indexOf('[');
		while (start >= 0) {
			int end = data.indexOf(']', start + 1);
			// An unclosed '[' ends parsing, and text outside brackets is skipped.
			if (end < 0)
				break;
			rows.add(splitFields(data.substring(start + 1, end), '#'));
			start = data.indexOf('[', end + 1);
		}
		return rows;
	}

	public static ArrayList<String> splitFields(String s, char sep) {
		ArrayList<String> fields = new ArrayList<String>();
		int start = 0;
		int end;
		while ((end = s.indexOf(sep, start)) >= 0) {
			fields.add(s.substring(start, end));
			start = end + 1;
		}
		// The tail always becomes a cell, so "a#" gives "a" and "", and "" gives one empty cell.
		fields.add(s.substring(start));
		return fields;
	}
}
